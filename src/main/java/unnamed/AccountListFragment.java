/*
 * Shows the stored accounts as tappable rows, so the user can log in with one of them or add
 * another. buildContent builds the fixed tree: a header whose cancel ends the login flow, a scroll
 * area between that header and a bottom note with forgot-password and register links, and, inside
 * the scroll, either a logo or a switch button above an empty vertical accounts container.
 * onViewCreated runs after that tree exists. It loads the stored account list and adds one row for
 * each account that has both a username and a password. Tapping a row passes those credentials to
 * callback.showLogin. When no list is stored, it opens a blank login form. releaseViews frees the
 * header image.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import vcc.mobile.sdk.run.config.SDKLoginType;
import vcc.mobile.sdk.view.custom.Dot;
import vcc.mobile.sdk.view.custom.Header;
import vcc.mobile.sdk.view.custom.Scroll;
import vcc.mobile.sdk.view.custom.button.RoundWhiteButton;
import vcc.mobile.sdk.view.custom.textview.LightNoteTextView;
import vcc.mobile.sdk.view.custom.textview.NoteTextView;
import vcc.mobile.sdk.view.custom.textview.SeperateTextView;
import vcc.mobile.sdk.view.custom.titleedtitext.AccountEditText;

public class AccountListFragment extends BaseFragment implements View.OnClickListener
{
	//###############################################################################
	// DEFINE SECTION
	//###############################################################################
	public final String TAG = AccountListFragment.class.getSimpleName();
	
	//###############################################################################
	// ID SECTION
	//###############################################################################
	private final int HEADER_ID 		= 524289;
	/**
	 * Like HEADER_ID above, these ids connect views. RelativeLayout rules such as BELOW and ABOVE
	 * refer to them, and onViewCreated and releaseViews pass them to findViewById, so each must
	 * stay unique within this tree.
	 */
	private final int LOGO_ID 			= 524290;

	private final int SOHAGAME_BUTTON_ID= 524291;
	private final int BOTTOM_LAYOUT_ID	= 524292;
	private final int VIETID_TEXT_ID	= 524293;
	
	private final int ADD_ACCOUNT_NOTE_ID= 524294;
	/**
	 * onViewCreated finds the container to fill through ACCOUNTS_LAYOUT_ID. The add-account note
	 * is anchored below that container, so the note moves down as rows are added.
	 */
	private final int ACCOUNTS_LAYOUT_ID = 524295;

	
	//###############################################################################
	// ACTION SECTION
	//###############################################################################
	private final int ACTION_ADD_ACCOUNT	= 0;
	private final int ACTION_LOGIN			= 1;
	private final int ACTION_REGISTER		= 3;
	
	//###############################################################################
	// VARIABLE SECTION
	//###############################################################################
	public ArrayList<Account> accounts = null;
	
	//###############################################################################
	// BUILD SECTION
	//###############################################################################
	@Override public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		try{
			
			// - GET USERS -
			this.accounts 	= (ArrayList<Account>) this.store.load(12, new String[0]);
			// A null result means the store holds no account list, so the user goes straight to a
			// blank login form. An empty but non-null list adds no rows and leaves only the
			// add-account note below the top views.
			if (this.accounts == null){
				this.callback.showLogin(null, null);
			} else {
				
				// - BUILD USERS CELL -
				LinearLayout accountsLayout = (LinearLayout) rootView.findViewById(ACCOUNTS_LAYOUT_ID);
				// The container is cleared first, so a second onViewCreated on the same tree
				// rebuilds the rows instead of appending duplicates.
				accountsLayout.removeAllViews();
				for (final Account account : accounts)
				{
					// These values are held in finals, so each row's anonymous listener keeps its
					// own account's credentials rather than those of the last account in the loop.
					final String user 	= account.username;
					final String pass 	= account.password;
					
					// Check valid
					if (!AppUtils.isEmpty(user) && !AppUtils.isEmpty(pass)){
					
						// Account layout
						LinearLayout.LayoutParams accountEditTextParams = new LinearLayout.LayoutParams(
								ViewGroup.LayoutParams.MATCH_PARENT, 
								(int)AppUtils.dpToPx(50, getActivity()));
						// Both the row body and its edit area call showLogin with this row's
						// username and password. Exceptions from the callback are printed and not
						// passed on.
						AccountEditText accountEditText = new AccountEditText(getActivity()) {
							@Override public void onRootClick() throws Exception {
								super.onRootClick();
								try{
									callback.showLogin(user,pass);
								}catch(Exception e){
									e.printStackTrace();
								}
							}
							@Override public void onEditClick() throws Exception {
								super.onEditClick();
								try{
									callback.showLogin(user, pass);
								}catch(Exception e){
									e.printStackTrace();
								}
							}
						};
						// The input and title are hidden and the username is shown as hint text,
						// so the row displays the name without an editable field.
						accountEditText.hideEditText();
						accountEditText.hideTitle();
						accountEditText.setHintVisibility(RelativeLayout.VISIBLE);
						accountEditText.setLayoutParams(accountEditTextParams);
						accountEditText.setEditText(user);
						accountEditText.setHintText(user);
						accountEditText.setTrailingIconPadding((int)AppUtils.dpToPx(5, getActivity()));
						accountEditText.setClickListener();
						accountEditText.setEditClickListener();
						loadImage("icon_arrow.png", accountEditText.trailingIcon);

						// Add view
						accountsLayout.addView(accountEditText);

					}
				} // end for
				
			}
			
		}catch(Exception e){
			// Any failure only prints the trace, including a ClassCastException if the store
			// returns some other type. Rows added before the failure stay on screen.
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds every view that is later found by id. The accounts container is left empty here, and
	 * onViewCreated fills it.
	 */
	@Override protected final View buildContent() throws Exception {
		super.buildContent();

		// CONST
		final int padding10px = (int) AppUtils.dpToPx(10, getActivity());
		// Doubling the rounded 10dp value keeps the 20dp gaps exactly twice the 10dp ones. For
		// example, at a density of 1.5, 10dp gives 15px and this gives 30px.
		final int padding20px = padding10px * 2;
		
		// Layout
		RelativeLayout root = new RelativeLayout(this.getActivity());
		ViewGroup.LayoutParams rootLayouParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		root.setLayoutParams(rootLayouParams);
		// Color.parseColor throws on a missing or malformed property value, and nothing here
		// catches it, so the exception leaves buildContent.
		root.setBackgroundColor(Color.parseColor(this.properties.getProperty("color.background.main")));

		// Header
		Header header = new Header(getActivity()) {
			// Cancel calls cancelForcedLogin when sdk.sohaConfig.isForceLogin is set and
			// cancelLogin otherwise. Callback errors are printed.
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
		};
		header.setId(HEADER_ID);
		header.setMode(1);
		header.setTitle("ĐĂNG NHẬP");
		loadImage("icon_back.png",header.backIcon);

		// Bot Layout
		RelativeLayout.LayoutParams linearLayoutPress = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The bottom bar is pinned to the bottom edge with 10dp margins on every side. The scroll
		// area is placed ABOVE this bar by its id.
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
		// The cases match the indexes that setLinkedText below makes linkable. Index 1 is the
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
		// Centers the 7dp dot on the note's first line. With a 40px line height and 7dp equal to
		// 14px at density 2, the top margin is (40 - 14) / 2 = 13px. A line shorter than the dot
		// gives a negative margin.
		dotParams.setMargins(0, (note.getLineHeight() - (int)AppUtils.dpToPx(7, getActivity())) / 2, 0, 0);
		Dot dot = new Dot(getActivity());
		dot.setLayoutParams(dotParams);

		// Scroll Layout
		Scroll scroll = new Scroll(getActivity());
		RelativeLayout.LayoutParams svLayoutPress = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// The scroll takes only the space between the header and the bottom bar, so long content
		// scrolls instead of running under either one.
		svLayoutPress.addRule(RelativeLayout.BELOW, HEADER_ID);
		svLayoutPress.addRule(RelativeLayout.ABOVE, BOTTOM_LAYOUT_ID);
		scroll.setLayoutParams(svLayoutPress);

		// Content layout
		RelativeLayout contentLayout = new RelativeLayout(getActivity());
		FrameLayout.LayoutParams contentLayoutParams = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		contentLayout.setLayoutParams(contentLayoutParams);

		// topId names the lowest view above the accounts list. It starts as the logo and becomes
		// the separator text when the button branch runs.
		int topId = LOGO_ID;
		// Only the SOHAGAME login type shows the logo. Every other type gets the switch button and
		// a separator text instead.
		if (config.sdkLoginType == SDKLoginType.SOHAGAME){
			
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
			this.loadImage(properties.getProperty("image.logo"),logoView);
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
			// This fragment is the button's click listener, so onClick receives the button with
			// SOHAGAME_BUTTON_ID as its view id.
			loginSohagameButton.setOnClickListener(this);
			contentLayout.addView(loginSohagameButton);

			// Text
			RelativeLayout.LayoutParams sohagameTextParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			sohagameTextParams.setMargins(padding10px, padding20px, padding10px, padding10px);
			sohagameTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			// The text is anchored below the button by id, which works because both sit in the
			// same RelativeLayout, contentLayout.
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

		// Layout
		RelativeLayout.LayoutParams accountsLayoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		accountsLayoutParams.setMargins(padding20px, padding20px, padding20px, padding10px);
		// The list hangs under whichever view topId names, so the vertical order is correct in
		// both branches.
		accountsLayoutParams.addRule(RelativeLayout.BELOW, topId);
		LinearLayout accountsLayout = new LinearLayout(getActivity());
		accountsLayout.setId(ACCOUNTS_LAYOUT_ID);
		accountsLayout.setOrientation(LinearLayout.VERTICAL);
		accountsLayout.setLayoutParams(accountsLayoutParams);
		
		// Add account note
		RelativeLayout.LayoutParams addAccountParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		addAccountParams.setMargins(padding20px, padding10px, padding20px, 3 * padding10px);
		addAccountParams.addRule(RelativeLayout.BELOW, ACCOUNTS_LAYOUT_ID);
		addAccountParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		LightNoteTextView addAccount = new LightNoteTextView(getActivity()) {
			// Only segment 0, the single linked string set below, reacts to a tap. It opens a
			// blank login form for adding another account.
			@Override public void onSegmentClick(int segmentIndex) {
				super.onSegmentClick(segmentIndex);
				if (segmentIndex == 0){
					try{
						callback.showLogin(null, null);
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}
		};
		addAccount.setId(ADD_ACCOUNT_NOTE_ID);
		addAccount.setLayoutParams(addAccountParams);
		addAccount.setPadding(0, 0, 0, 0);
		addAccount.setLinkedText(new int[]{0}, null, "Thêm tài khoản");

		// Build up
		root.addView(header);
		root.addView(linearLayout);
		linearLayout.addView(dot);
		linearLayout.addView(note);
		
		root.addView(scroll);
		// At this point contentLayout already holds the logo, or the button and separator. The
		// accounts list and the add-account note join it here.
		scroll.addView(contentLayout);

		contentLayout.addView(accountsLayout);
		contentLayout.addView(addAccount);
		
		return root;
	}

	/**
	 * Runs the base release first, then clears the header's image. A missing header is skipped,
	 * and any error is only printed.
	 */
	@Override protected final void releaseViews() throws Exception {
		super.releaseViews();

		try{

			// Release image
			Header header = (Header) rootView.findViewById(HEADER_ID);
			if (header != null){
				header.clearImage();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	@Override public void onClick(View v) {
		try{
			
			int id = v.getId();
			switch(id){
			case ACTION_ADD_ACCOUNT:
				break;
			case ACTION_LOGIN:
				break;
			case ACTION_REGISTER:
				break;
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
}
