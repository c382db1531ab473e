/*
 * Builds the login screen: a header, a scroll form with username and password fields, login and
 * register buttons, and a bottom note linking to forgot-password and register. buildContent reads
 * properties and the fragment arguments to choose the header mode, prefill the username, and
 * decide between a logo and a switch button at the top of the form. onClick is the shared listener
 * for the buttons. Its login case checks both fields and passes them to callback.request. The
 * password field's icon toggles masking through the showPassword field, and releaseViews clears
 * images from those views that exist.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import vcc.mobile.sdk.run.config.SDKLoginType;
import vcc.mobile.sdk.view.custom.Dot;
import vcc.mobile.sdk.view.custom.Header;
import vcc.mobile.sdk.view.custom.Scroll;
import vcc.mobile.sdk.view.custom.button.LoginButton;
import vcc.mobile.sdk.view.custom.button.RegisterButton;
import vcc.mobile.sdk.view.custom.button.RoundWhiteButton;
import vcc.mobile.sdk.view.custom.textview.BaseTextView;
import vcc.mobile.sdk.view.custom.textview.NoteTextView;
import vcc.mobile.sdk.view.custom.textview.SeperateTextView;
import vcc.mobile.sdk.view.custom.titleedtitext.BaseTitleEditText;
import vcc.mobile.sdk.view.custom.titleedtitext.BotEditText;
import vcc.mobile.sdk.view.custom.titleedtitext.TopEditText;

public class LoginFragment extends BaseFragment implements View.OnClickListener
{
	// ###############################################################################
	// - DEFINE SECTION -
	// ###############################################################################
	public final String TAG = LoginFragment.class.getSimpleName();
	
	// ###############################################################################
	// - ID SECTION -
	// ###############################################################################
	private final int HEADER_ID 		= 262145;
	private final int LOGO_ID 			= 262146;

	private final int SOHAGAME_BUTTON_ID= 262147;
	private final int VIETID_TEXT_ID	= 262148;

	private final int INPUTS_LAYOUT_ID	= 262149;
	private final int USERNAME_EDIT_ID 	= 262150;
	/**
	 * The ids need to be distinct only within this tree. onClick and releaseViews look up views
	 * with them, and the alert text and the login and register buttons chain below one another
	 * through them.
	 */
	private final int PASSWORD_EDIT_ID 	= 262159;

	private final int ALERT_TEXT_ID 	= 262168;

	private final int LOGIN_BUTTON_ID 	= 262169;
	private final int REGISTER_BUTTON_ID= 262170;
	private final int BOTTOM_LAYOUT_ID	= 262171;
	
	// ###############################################################################
	// - ACTION SECTION -
	// ###############################################################################
	private final int ACTION_LOGIN		= 1;
	private final int ACTION_REGISTER	= 3;
	
	// ###############################################################################
	// - VARIABLE SECTION -
	// ###############################################################################
	private boolean showPassword = false;
	
	// ###############################################################################
	// - BUILD SECTION -
	// ###############################################################################
	@Override protected final View buildContent() throws Exception
	{
		super.buildContent();
		
		// Const
		final int padding10px = (int) AppUtils.dpToPx(10, getActivity());
		final int padding20px = (int) AppUtils.dpToPx(20, getActivity());
		// Only the exact string "1" turns multi-account on. A missing property returns null, for
		// which equals gives false, so the feature stays off.
		boolean isActiveMultiAcc = "1".equals(properties.getProperty("enableMultiAcc"));
		
		// Layout
		RelativeLayout root = new RelativeLayout(getActivity());
		ViewGroup.LayoutParams rootLayouParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		root.setLayoutParams(rootLayouParams);
		root.setBackgroundColor(Color.parseColor(properties.getProperty("color.background.main")));
		
		// Stays false when there are no arguments or when the key is absent.
		boolean isFirstLogin = false;
		if (arguments != null){
			isFirstLogin = arguments.getBoolean("params:firstLogin", false);
		}
		
		// Header
		Header header = new Header(getActivity()) {
			// Cancel calls cancelForcedLogin when sdk.sohaConfig.isForceLogin is set and
			// cancelLogin otherwise. Back goes to callback.goBack. Errors from both are printed.
			@Override public void onCancel() {
				super.onCancel();
				try{
					if (sdk.sohaConfig.isForceLogin){
						callback.cancelForcedLogin();
					} else {
						callback.cancelLogin();
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			@Override public void onBack() {
				super.onBack();
				try{
					callback.goBack();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		};
		header.setId(HEADER_ID);
		
		// Mode 0 is chosen only when multi-account is on and this is not the first login. For
		// example, enableMultiAcc "1" with firstLogin true still gives mode 1, as does any other
		// enableMultiAcc value.
		header.setMode((isActiveMultiAcc && !isFirstLogin) ? 0 : 1);
		header.setTitle("ĐĂNG NHẬP");
		loadImage("icon_back.png",header.backIcon);
		
		// Bot Layout
		RelativeLayout.LayoutParams linearLayoutPress = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		linearLayoutPress.setMargins(padding10px, padding10px, padding10px, padding10px);
		linearLayoutPress.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		LinearLayout linearLayout = new LinearLayout(getActivity());
		linearLayout.setId(BOTTOM_LAYOUT_ID);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout.setLayoutParams(linearLayoutPress);
		linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		
		// Note
		LinearLayout.LayoutParams lightNoteParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The cases match the indexes linked by setLinkedText below. Index 1 is the
		// forgot-password phrase and opens showForgotPassword. Index 3 is the register phrase and
		// opens showRegister. Any other index does nothing.
		NoteTextView note = new NoteTextView(getActivity()) {
			@Override public void onSegmentClick(int segmentIndex) {
				super.onSegmentClick(segmentIndex);
				try{
					switch(segmentIndex){
					case 1:
						callback.showForgotPassword();
						break;
					case 3:
						callback.showRegister();
						break;
					}
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		};
		note.setLayoutParams(lightNoteParams);
		note.setPadding(padding10px/2, 0, 0, 0);
		note.setGravity(Gravity.CENTER);
		note.setLinkedText(new int[]{1, 3}, null, "Bạn ", "quên mật khẩu"," hoặc muốn ", "đăng ký"," thành viên");
		
		// Dot
		LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(
				(int)AppUtils.dpToPx(7, getActivity()), (int)AppUtils.dpToPx(7, getActivity()));
		// Centers the 7dp dot on the note's first line. For example, with a 40px line height and
		// 14px for 7dp at density 2, the top margin is (40 - 14) / 2 = 13px.
		dotParams.setMargins(0, (note.getLineHeight() - (int)AppUtils.dpToPx(7, getActivity())) / 2, 0, 0);
		Dot dot = new Dot(getActivity());
		dot.setLayoutParams(dotParams);
		
		// Scroll Layout
		Scroll scroll = new Scroll(getActivity());
		RelativeLayout.LayoutParams svLayoutPress = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// The scroll fills only the band between the header and the bottom bar, so a tall form
		// scrolls instead of sliding under either one.
		svLayoutPress.addRule(RelativeLayout.BELOW, HEADER_ID);
		svLayoutPress.addRule(RelativeLayout.ABOVE, BOTTOM_LAYOUT_ID);
		scroll.setLayoutParams(svLayoutPress);
		
		// Content layout
		RelativeLayout contentLayout = new RelativeLayout(getActivity());
		FrameLayout.LayoutParams contentLayoutParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		contentLayout.setLayoutParams(contentLayoutParams);
		
		// topId names the lowest view above the inputs. It starts as the logo and becomes the
		// separator text when the button branch runs.
		int topId = LOGO_ID;
		// Any of these four login types shows the logo. Every other type gets the switch button
		// and separator instead.
		if (config.sdkLoginType == SDKLoginType.SOHAGAME 	||
			config.sdkLoginType == SDKLoginType.SOHACORP 	||
			config.sdkLoginType == SDKLoginType.MYSOHA		||
			config.sdkLoginType == SDKLoginType.VIETID){
			
			// Layout set up
			RelativeLayout.LayoutParams logoLayout = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, (int)AppUtils.dpToPx(40, getActivity()));
			logoLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
			// Keeps the existing side margins and sets only the top and bottom margins to 10dp.
			logoLayout.setMargins(logoLayout.leftMargin, padding10px, logoLayout.rightMargin, padding10px);
			
			// New ImageView
			ImageView logoView = new ImageView(getActivity());
			logoView.setId(LOGO_ID);
			logoView.setLayoutParams(logoLayout);
			logoView.setAdjustViewBounds(true);
			logoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			loadImage(properties.getProperty("image.logo"),logoView);
			contentLayout.addView(logoView);
		} else {
			
			// Layout set up
			RelativeLayout.LayoutParams loginSohagameParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, (int)AppUtils.dpToPx(50, getActivity()));
			loginSohagameParams.setMargins(padding20px, 2 * padding10px, padding20px, padding10px);
			RoundWhiteButton loginSohagameButton = new RoundWhiteButton(getActivity());
			loginSohagameButton.setId(SOHAGAME_BUTTON_ID);
			loginSohagameButton.setLayoutParams(loginSohagameParams);
			loginSohagameButton.setText("ĐĂNG NHẬP APP SOHAGAME");
			loginSohagameButton.setTypeface(null,Typeface.BOLD);
			loginSohagameButton.setTextSize(18);
			loginSohagameButton.setTextColor(Color.parseColor("#16559c"));
			loginSohagameButton.setCompoundDrawablesWithIntrinsicBounds(loadAssetDrawable("icon_switch.png", (int)AppUtils.dpToPx(30, getActivity())), 
					null,null, null);
			// This fragment is the button's click listener. In onClick, SOHAGAME_BUTTON_ID routes
			// to callback.showSohaGameLogin.
			loginSohagameButton.setOnClickListener(this);
			contentLayout.addView(loginSohagameButton);
		
			// Text
			RelativeLayout.LayoutParams sohagameTextParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			sohagameTextParams.setMargins(padding10px, 2 * padding10px, padding10px, padding10px);
			sohagameTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			sohagameTextParams.addRule(RelativeLayout.BELOW, SOHAGAME_BUTTON_ID);
			SeperateTextView seperateText = new SeperateTextView(getActivity());
			seperateText.setId(VIETID_TEXT_ID);
			seperateText.setLayoutParams(sohagameTextParams);
			seperateText.setText("Hoặc đăng nhập VietID");
			seperateText.applyStyle();
			seperateText.setTextColor(Color.parseColor("#63aeff"));
			contentLayout.addView(seperateText);
			
			topId = VIETID_TEXT_ID;
		}
		
		// Input layout
		RelativeLayout.LayoutParams inputsLayoutPress = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		inputsLayoutPress.setMargins(padding20px, padding10px, padding20px, padding10px);
		// The inputs hang below whichever view topId names, so they follow the logo or the
		// separator, depending on which branch ran.
		inputsLayoutPress.addRule(RelativeLayout.BELOW, topId);
		LinearLayout inputsLayout = new LinearLayout(getActivity());
		inputsLayout.setId(INPUTS_LAYOUT_ID);
		inputsLayout.setOrientation(LinearLayout.VERTICAL);
		inputsLayout.setLayoutParams(inputsLayoutPress);
		
		// Get username
		String username = "";
		// getString can return null when the key is absent. TextUtils.isEmpty below treats null
		// the same as "", so in either case the username field stays blank with only its hint.
		if (this.arguments != null){
			username = this.arguments.getString("params:selectedAccount");
		}

		// Username
		LinearLayout.LayoutParams usernameParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, (int)AppUtils.dpToPx(50, getActivity()));
		TopEditText usernameText = new TopEditText(getActivity());
		usernameText.setId(USERNAME_EDIT_ID);
		usernameText.hideTitle();
		usernameText.setLayoutParams(usernameParams);
		usernameText.setEditHint("Email/Số điện thoại");
		if (!TextUtils.isEmpty(username)){
			usernameText.setEditText(username);
		}

		// Password
		LinearLayout.LayoutParams passParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, (int)AppUtils.dpToPx(50, getActivity()));
		// Tapping the trailing icon flips the masking. From the masked start, the first tap shows
		// plain text with icon_pass_show and sets showPassword to true. The second tap masks the
		// text again with icon_pass and sets showPassword to false.
		BotEditText passText = new BotEditText(getActivity()) {
			@Override public void onIconClick() throws Exception {
				super.onIconClick();

				try{
					// PASSWORD_EDIT_ID is this same field's id, so the lookup returns the view
					// whose icon was tapped.
					BaseTitleEditText compoundEditText = (BaseTitleEditText) rootView.findViewById(PASSWORD_EDIT_ID);
					if (showPassword){
						loadImage("icon_pass.png",compoundEditText.trailingIcon);
						compoundEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);;
					} else {
						loadImage("icon_pass_show.png",compoundEditText.trailingIcon);
						compoundEditText.setInputType(InputType.TYPE_CLASS_TEXT);;
					}
					// The flag flips after the icon and input type change, so the next tap takes
					// the other branch.
					showPassword = !showPassword;
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		};
		passText.setId(PASSWORD_EDIT_ID);
		passText.setLayoutParams(passParams);
		passText.hideTitle();
		passText.setEditHint("Mật khẩu");
		passText.setTrailingIconPadding((int)AppUtils.dpToPx(3, getActivity()));
		// This masked start must match showPassword, reset to false with it, or the first icon tap
		// would show the wrong state.
		passText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		showPassword = false;
		loadImage("icon_pass.png", passText.trailingIcon);
		
		// Alert Text
		RelativeLayout.LayoutParams alertTextParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		alertTextParams.setMargins(padding20px, padding10px, padding20px, padding10px);
		// The alert text sits between the inputs and the login button in the BELOW chain, even
		// though no text is set on it here.
		alertTextParams.addRule(RelativeLayout.BELOW, INPUTS_LAYOUT_ID);
		BaseTextView alertText = new BaseTextView(getActivity());
		alertText.setId(ALERT_TEXT_ID);
		alertText.setLayoutParams(alertTextParams);
		alertText.setTextSize(12);
		// Color.parseColor throws on a missing or malformed property value, and nothing here
		// catches it, so the exception leaves buildContent.
		alertText.setTextColor(Color.parseColor(properties.getProperty("color.text.alert")));

		// Login button
		RelativeLayout.LayoutParams loginButtonParams = new RelativeLayout.LayoutParams(
				(int)AppUtils.dpToPx(120, getActivity()), (int)AppUtils.dpToPx(40, getActivity()));
		loginButtonParams.setMargins(padding10px, padding10px, padding10px, padding10px);
		loginButtonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// The login button hangs below the alert text, and the register button hangs below the
		// login button, so the four views stack in a fixed order.
		loginButtonParams.addRule(RelativeLayout.BELOW, ALERT_TEXT_ID);
		LoginButton loginButton = new LoginButton(getActivity());
		loginButton.setId(LOGIN_BUTTON_ID);
		loginButton.setLayoutParams(loginButtonParams);
		loginButton.setText("ĐĂNG NHẬP");
		loginButton.setTextSize(16);
		loginButton.setOnClickListener(this);

		// Register button
		RelativeLayout.LayoutParams registerButtonParams = new RelativeLayout.LayoutParams(
				(int)AppUtils.dpToPx(120, getActivity()), (int)AppUtils.dpToPx(40, getActivity()));
		registerButtonParams.setMargins(padding10px, padding10px, padding10px, padding10px);
		registerButtonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		registerButtonParams.addRule(RelativeLayout.BELOW, LOGIN_BUTTON_ID);
		RegisterButton registerButton = new RegisterButton(getActivity());
		registerButton.setId(REGISTER_BUTTON_ID);
		registerButton.setLayoutParams(registerButtonParams);
		registerButton.setText("ĐĂNG KÝ");
		registerButton.setTextSize(16);
		registerButton.setOnClickListener(this);

		// Build up
		root.addView(header);
		// Root's children are the header, the scroll and the bottom bar, which lets the scroll's
		// BELOW and ABOVE rules resolve against the other two.
		root.addView(scroll);
		root.addView(linearLayout);
		linearLayout.addView(dot);
		linearLayout.addView(note);
		
		scroll.addView(contentLayout);
		contentLayout.addView(inputsLayout);
		
		inputsLayout.addView(usernameText);
		inputsLayout.addView(passText);
		contentLayout.addView(alertText);
		contentLayout.addView(loginButton);
		contentLayout.addView(registerButton);

		return root;
	}

	/**
	 * Only one of the logo and the switch button exists, depending on the login-type branch in
	 * buildContent, so every lookup is null-checked. This clearing runs after the base release,
	 * and errors are only printed.
	 */
	@Override protected final void releaseViews() throws Exception {
		super.releaseViews();

		try{

			// Release image
			Header header = (Header) rootView.findViewById(HEADER_ID);
			if (header != null){
				header.clearImage();
			}
			ImageView logo = (ImageView) rootView.findViewById(LOGO_ID);
			if (logo != null){
				// Setting a null bitmap removes the logo image from the view.
				logo.setImageBitmap(null);
			}
			RoundWhiteButton loginButton = (RoundWhiteButton) rootView.findViewById(SOHAGAME_BUTTON_ID);
			if (loginButton != null){
				// Removing the compound drawables drops the switch icon that buildContent loaded
				// into the button.
				loginButton.setCompoundDrawables(null, null, null, null);
			}
			BaseTitleEditText usernameEdittext = (BaseTitleEditText) rootView.findViewById(USERNAME_EDIT_ID);
			if (usernameEdittext != null){
				usernameEdittext.clearImages();
			}
			BaseTitleEditText passEdittext = (BaseTitleEditText) rootView.findViewById(PASSWORD_EDIT_ID);
			if (passEdittext != null){
				passEdittext.clearImages();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	

	// ###################################################################################################
	// :::: ON CLICK ::::
	// ###################################################################################################
	@Override public void onClick(View v) {
		try{

			// Dispatches on the clicked view's id. The login and register buttons always register
			// this listener, and the switch button does so only in the button branch.
			int id = v.getId();
			switch(id){
			case SOHAGAME_BUTTON_ID:
				// Show SohaGame Login
				this.callback.showSohaGameLogin();
				break;
			case LOGIN_BUTTON_ID:
				// get controls
				BaseTitleEditText userEditText 	= (BaseTitleEditText) rootView.findViewById(USERNAME_EDIT_ID);
				BaseTitleEditText passEditText 	= (BaseTitleEditText) rootView.findViewById(PASSWORD_EDIT_ID);

				// Both lookups must succeed. If either field is missing, the click does nothing.
				if (userEditText != null && passEditText != null){

					// get data
					String username = userEditText.getEditText().toString();
					String password = passEditText.getEditText().toString();

					// The request is sent only when both values are non-empty. It goes out as
					// ApiMethod.AUTH_LOGIN with TAG, a null third argument, then the username and
					// the password.
					if (TextUtils.isEmpty(username)){
						Toast.makeText(getActivity(), "Chưa điền email/số điện thoại", Toast.LENGTH_SHORT).show();
					} else if (TextUtils.isEmpty(password)){
						Toast.makeText(getActivity(), "Chưa điền password", Toast.LENGTH_SHORT).show();
					}else {
						// request
						this.callback.request(
								ApiMethod.AUTH_LOGIN, TAG, null,
								username, password);
					}
				}

				break;
			case REGISTER_BUTTON_ID:
				this.callback.showRegister();
				break;
			}

		}catch(Exception e){
			// Any exception from the lookups or the callback is printed, and the click ends
			// without further effect.
			e.printStackTrace();
		}
	}
}
