/*
 * Builds a screen for entering an activation code and sends that code, together with details from
 * the fragment arguments, through callback.callApi. buildContent reads verifyType (0 or 1), and
 * onViewCreated applies it to the note texts through onChangeVerifyType. The type then steers
 * onResume, which checks account activation for type 1, and the positive button, which takes
 * either the update path or the registration path depending on "params:udpateInfo". Views are
 * never stored in fields; every handler finds them again in rootView by the fixed ids, so the
 * views from buildContent must be in place and their ids must stay unchanged.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import vcc.mobile.sdk.view.custom.Dot;
import vcc.mobile.sdk.view.custom.Header;
import vcc.mobile.sdk.view.custom.Scroll;
import vcc.mobile.sdk.view.custom.button.NegativeButton;
import vcc.mobile.sdk.view.custom.button.PosetiveButton;
import vcc.mobile.sdk.view.custom.textview.BaseTextView;
import vcc.mobile.sdk.view.custom.textview.LightNoteTextView;
import vcc.mobile.sdk.view.custom.textview.NoteTextView;
import vcc.mobile.sdk.view.custom.titleedtitext.BaseTitleEditText;
import vcc.mobile.sdk.view.custom.titleedtitext.RoundEditText;

public class VerifyCodeFragment extends BaseFragment implements OnClickListener {
	public final String tag					= VerifyCodeFragment.class.getSimpleName();

	// 0 or 1, taken from the "params:verifyType" argument
	private int verifyType			= 0;

	/**
	 * Ids are constant offsets from headerId, for example codeAlertId 131085 and emailLinkId 131093.
	 * They must stay distinct and constant because onClick uses them as case labels.
	 */
	private final int headerId			= 131073;
	
	private final int logoId = headerId + 1;
	private final int codeNoteId = headerId + 2;
	private final int codeInputId = headerId + 3;
	
	private final int codeAlertId = headerId + 12;
	
	private final int bottomLayoutId = headerId + 13;
	private final int negativeButtonId = headerId + 14;
	private final int positiveButtonId = headerId + 15;
	
	private final int resendLayoutId = headerId + 16;
	private final int dotId = headerId + 17;
	private final int resendNoteId = headerId + 18;
	private final int switchLayoutId = headerId + 19;
	private final int emailLinkId = headerId + 20;
			
	private final int defaultState			= 1;
			
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		try {
			// onChangeVerifyType looks up codeNote and resend in rootView, so it runs here once
			// the views from buildContent exist rather than while they are being built.
			onChangeVerifyType(verifyType);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		try {
			// Only type 1 triggers an activation check, on every resume, with the account from the
			// arguments and a null bundle; type 0 makes no call here.
			if (this.verifyType == 1) {
				String account = this.arguments.getString("params:verifyAccount");
				this.callback.callApi(ApiMethod.AUTH_CHECK_ACCOUNT_ACTIVE, this.tag, null, account);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected final View buildContent() throws Exception {
		super.buildContent();
		
		try {
			// getInt returns 0 when the key is missing. The empty catch only absorbs a failure to
			// read the arguments, which leaves verifyType at its previous value. Any other number,
			// for example 5, is then forced back to 0 below.
			this.verifyType = arguments.getInt("params:verifyType");
		} catch (Exception e) {
		}
		if (verifyType != 0 && verifyType != 1) {
			verifyType = 0;
		}
				
		Context m_context = getActivity();
		int mediumPadding = (int)AppUtils.dpToPx(10, m_context);
		// The large spacing is twice the medium value rather than a separate conversion, for
		// example 10 px gives 20 px.
		int largePadding = mediumPadding * 2;
		
		
				
		/*
		 * build layout
		 * */
		RelativeLayout layout = new RelativeLayout(m_context);
		layout.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		layout.setBackgroundColor(Color.parseColor(properties.getProperty("color.background.main")));
		
		
				
		/*
		 * build header
		 * */
		Header head = new Header(m_context) {
			// Back in the header only calls callback.goBack, the same as the negative button, and
			// sends no code.
			@Override
			public final void onBack() {
				super.onBack();
				try {
					callback.goBack();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		head.setId(headerId);
		head.setMode(0);
		head.setTitle("NHẬP MÃ KÍCH HOẠT");
		loadImage("icon_back.png", head.backIcon);
		
		
		
		
		/*
		 * register type
		 * */
		RelativeLayout.LayoutParams switchLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		switchLayoutParams.setMargins(mediumPadding, mediumPadding, mediumPadding, mediumPadding);
		// The bottom row is pinned to the parent bottom, and the scroll is placed ABOVE it through
		// switchLayoutId.
		switchLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		
		LinearLayout switchLayout = new LinearLayout(m_context);
		// switchLayoutId identifies this bottom row. The scroll's ABOVE rule depends on that id.
		switchLayout.setId(switchLayoutId);
		switchLayout.setOrientation(LinearLayout.HORIZONTAL);
		switchLayout.setLayoutParams(switchLayoutParams);
		switchLayout.setGravity(Gravity.CENTER);
		
		int linkWidth = LayoutParams.WRAP_CONTENT;
		int linkHeight = LayoutParams.WRAP_CONTENT;
		
		LinearLayout.LayoutParams linkParams = new LinearLayout.LayoutParams(linkWidth, linkHeight);
		NoteTextView emailRegisterUI = new NoteTextView(m_context);
		// onClick treats emailLinkId clicks as the request to toggle verifyType.
		emailRegisterUI.setId(emailLinkId);
		emailRegisterUI.setLayoutParams(linkParams);
		emailRegisterUI.setText("Đăng ký bằng email");
		// OR-ing keeps the existing paint flags and adds an underline.
		emailRegisterUI.setPaintFlags((emailRegisterUI.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG));
		emailRegisterUI.setOnClickListener(this);
		
		
		
		/*
		 * Build layout scroll
		 * */
		Scroll scroll = new Scroll(m_context);
		RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		scrollParams.addRule(RelativeLayout.BELOW, headerId);
		scrollParams.addRule(RelativeLayout.ABOVE, switchLayoutId);
		scroll.setLayoutParams(scrollParams);
		
		
		
		/*
		 * build content layout 
		 * */
		RelativeLayout contentLayout = new RelativeLayout(m_context);
		contentLayout.setLayoutParams(new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));
		
		
		
		/*
		 * build logo
		 * */
		int logoHeight = (int)AppUtils.dpToPx(40, m_context);
		RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, logoHeight);
		logoParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		logoParams.setMargins(logoParams.leftMargin,
				mediumPadding,
				logoParams.rightMargin,
				mediumPadding);
		
		ImageView logo = new ImageView(m_context);
		logo.setId(logoId);
		logo.setLayoutParams(logoParams);
		logo.setAdjustViewBounds(true);
		logo.setScaleType(ScaleType.FIT_CENTER);
		loadImage(properties.getProperty("image.logo"), logo);
		
		
		
		/*
		 * build code note
		 * */
		RelativeLayout.LayoutParams codeNoteParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		codeNoteParams.setMargins(largePadding, mediumPadding, largePadding, mediumPadding);
		// Content is chained top to bottom by BELOW rules: logo, code note, code input, alert,
		// button row, then resend row. Each rule points at the previous view's id, so those ids
		// must be set on the views.
		codeNoteParams.addRule(RelativeLayout.BELOW, logoId);
		
		LightNoteTextView codeNote = new LightNoteTextView(m_context);
		codeNote.setId(codeNoteId);
		codeNote.setLayoutParams(codeNoteParams);
		codeNote.setText("Bạn nhập mã kích hoạt nhận được từ điện thoại vào ô dưới đây.");
		codeNote.setGravity(Gravity.CENTER_HORIZONTAL);
		
		
		
		/*
		 * build code input
		 * */
		int codeInputHeight = (int)AppUtils.dpToPx(50, m_context);
		RelativeLayout.LayoutParams codeInputParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, codeInputHeight);
		codeInputParams.setMargins(largePadding, mediumPadding, largePadding, mediumPadding);
		codeInputParams.addRule(RelativeLayout.BELOW, codeNoteId);
		
		RoundEditText codeEditText = new RoundEditText(m_context);
		codeEditText.setId(codeInputId);
		codeEditText.setLayoutParams(codeInputParams);
		codeEditText.hideTitle();
		codeEditText.setEditHint("Nhập mã");
		
		
		
		/*
		 * build alert text
		 * */
		RelativeLayout.LayoutParams codeAlertParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		codeAlertParams.setMargins(largePadding, mediumPadding, largePadding, mediumPadding);
		codeAlertParams.addRule(RelativeLayout.BELOW, codeInputId);
		
		// The alert starts with no text; onClick fills it when the code field is empty. Its colour
		// property must parse, or buildContent throws.
		BaseTextView codeAlert = new BaseTextView(m_context);
		codeAlert.setId(codeAlertId);
		codeAlert.setLayoutParams(codeAlertParams);
		codeAlert.setTextSize(12);
		codeAlert.setTextColor(Color.parseColor(properties.getProperty("color.text.alert")));
		
		
		
		/*
		 * build bottom layout  
		 * */
		RelativeLayout.LayoutParams bottomLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		bottomLayoutParams.setMargins(largePadding, mediumPadding, largePadding, mediumPadding);
		bottomLayoutParams.addRule(RelativeLayout.BELOW, codeAlertId);
		
		RelativeLayout bottomLayout = new RelativeLayout(m_context);
		bottomLayout.setId(bottomLayoutId);
		bottomLayout.setLayoutParams(bottomLayoutParams);
		

		
		/*
		 * build negative button
		 * */
		int negativeWidth = LayoutParams.WRAP_CONTENT;
		int negativeHeight = (int)AppUtils.dpToPx(40, m_context);
		RelativeLayout.LayoutParams negativeParams = new RelativeLayout.LayoutParams(negativeWidth, negativeHeight);
		// Inside the button row, the negative button is pinned to the left edge and the positive
		// button to the right edge, so they sit at opposite ends.
		negativeParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

		NegativeButton negativeButton = new NegativeButton(m_context);
		negativeButton.setId(negativeButtonId);
		negativeButton.setLayoutParams(negativeParams);
		negativeButton.setOnClickListener(this);
		
		
		
		/*
		 * build positive button
		 * */
		int buttonWidth = LayoutParams.WRAP_CONTENT;
		int buttonHeight = (int)AppUtils.dpToPx(40, m_context);
		RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);
		buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		PosetiveButton uiPosetiveButton = new PosetiveButton(m_context);
		uiPosetiveButton.setId(positiveButtonId);
		uiPosetiveButton.setLayoutParams(buttonParams);
		// Both buttons report to onClick, which tells them apart by negativeButtonId and
		// positiveButtonId.
		uiPosetiveButton.setOnClickListener(this);
		
		
		
		
		/*
		 * build resend
		 * */
		RelativeLayout.LayoutParams resendLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		resendLayoutParams.setMargins(largePadding, mediumPadding, largePadding, mediumPadding);
		resendLayoutParams.addRule(RelativeLayout.BELOW, bottomLayoutId);
		
		LinearLayout resendLayout = new LinearLayout(m_context);
		resendLayout.setId(resendLayoutId);
		resendLayout.setOrientation(LinearLayout.HORIZONTAL);
		resendLayout.setLayoutParams(resendLayoutParams);
		
		int resendWidth = LayoutParams.WRAP_CONTENT;
		int resendHeight = LayoutParams.WRAP_CONTENT;
		
		LinearLayout.LayoutParams resendParams = new LinearLayout.LayoutParams(resendWidth, resendHeight);
		// Only segment 1 reacts: it asks for the activation mail to be resent for the account in
		// the arguments, passing a new empty Bundle. A clickable segment 1 is set up only by
		// showEmailHint.
		LightNoteTextView resend = new LightNoteTextView(m_context) {
			@Override
			public final void onSegmentClick(int segmentIndex) {
				super.onSegmentClick(segmentIndex);
				
				switch (segmentIndex) {
				case 1:
					try {
						String account = arguments.getString("params:verifyAccount");
						Bundle bundle = new Bundle();
						callback.callApi(ApiMethod.AUTH_RESEND_ACTIVE_MAIL, VerifyCodeFragment.this.tag, bundle, account);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
				
			}
			
		};
		resend.setId(resendNoteId);
		resend.setLayoutParams(resendParams);
		resend.setGravity(Gravity.CENTER);
		resend.setPadding(0, 0, 0, 0);
		
		String emailNote = "Trong 60s nếu bạn chưa nhận được mã kích hoạt thì AccountHub sẽ gọi điện thoại cho bạn để cấp mã.";
		// An empty actives array makes no segment a link, so this initial phone wording has
		// nothing clickable. onViewCreated then either keeps this wording or replaces it with the
		// email hint.
		resend.setLinkedText(new int[0], null, emailNote);
		
		
		
		int dotWidth = (int)AppUtils.dpToPx(7, m_context);
		int dotHeight = (int)AppUtils.dpToPx(7, m_context);
		LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(dotWidth, dotHeight);
		// getLineHeight is based on the text's paint settings, so it gives a value before layout.
		int noteHeight = resend.getLineHeight();
		
		// Centres the dot on the first text line: with a 36 px line and a 14 px dot, the top
		// margin is (36 - 14) / 2 = 11 px.
		dotParams.setMargins(0, (noteHeight - dotHeight)/2, 0, 0);
		
		Dot dot = new Dot(m_context);
		dot.setId(dotId);
		dot.setLayoutParams(dotParams);
		

		
		
		
		
		/*
		 * add to layout  
		 * */
		layout.addView(head);
		
		// Containers are attached before their children are filled in; the RelativeLayout rules
		// only need the sibling ids to exist when layout runs.
		layout.addView(scroll);
		layout.addView(switchLayout);
		
		scroll.addView(contentLayout);
		
		contentLayout.addView(logo);
		contentLayout.addView(codeNote);
		contentLayout.addView(codeEditText);
		contentLayout.addView(codeAlert);
		contentLayout.addView(bottomLayout);
		
		bottomLayout.addView(negativeButton);
		bottomLayout.addView(uiPosetiveButton);

		contentLayout.addView(resendLayout);
	
		// The dot goes first, so it sits to the left of the note in the horizontal row.
		resendLayout.addView(dot);
		resendLayout.addView(resend);
		
		
		
		return layout;
	}
	
	@Override
	protected final void releaseViews() throws Exception {
		super.releaseViews();
		try {
			// Either lookup can miss, so each result is null-checked. Any exception is printed, so
			// the release does not fail after super.releaseViews has already run.
			Header head = (Header)rootView.findViewById(headerId);
			if (head != null) {
				head.clearImage();
			}
			ImageView logo = (ImageView)rootView.findViewById(logoId);
			if (logo != null) {
				logo.setImageBitmap(null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
		

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case emailLinkId:
				// A local copy is flipped, 0 to 1 and 1 to 0, and the field only changes inside
				// onChangeVerifyType, together with the matching texts.
				int verifyType = this.verifyType;
				if (verifyType == 0) {
					verifyType = 1;
				}
				else {
					verifyType = 0;
				}
				this.onChangeVerifyType(verifyType);
				break;
			case negativeButtonId:
				// The negative button leaves the screen without sending the code.
				callback.goBack();
				break;
			case positiveButtonId:
				// The field is found again by codeInputId; if it is missing, the click does
				// nothing.
				BaseTitleEditText codeEditText = (BaseTitleEditText)rootView.findViewById(codeInputId);
				if (codeEditText != null) {
					String activeCode = codeEditText.getEditText().toString();
					// An empty code shows the alert text and returns before any API call.
					if (TextUtils.isEmpty(activeCode)) {
						BaseTextView codeAlert = (BaseTextView)rootView.findViewById(codeAlertId);
						String alertText = "Chưa điền mã kích hoạt";
						if (TextUtils.isEmpty(alertText)) {
							codeAlert.setVisibility(View.INVISIBLE);
							codeAlert.setText("");
							return;
						}
						codeAlert.setVisibility(View.VISIBLE);
						codeAlert.setText(alertText);
						return;
					}
					
					// Update path: only type 1 sends anything, storing the code with
					// sdk.setSpecialKey and then calling AUTH_ACTIVE_MOBILE_SECURE with the
					// account and code. Type 0 returns without a call, and either way the
					// registration path below is skipped.
					boolean isUpdate = arguments.getBoolean("params:udpateInfo", false);
					if (isUpdate) {
						String account = arguments.getString("params:verifyAccount");
						Bundle bundle = new Bundle();
						
						switch (this.verifyType) {
						case 1:
							sdk.setSpecialKey(account, activeCode);
							callback.callApi(ApiMethod.AUTH_ACTIVE_MOBILE_SECURE, this.tag, bundle, account, activeCode);
							break;
						default:
							break;
						}
						return;
					}
					
					// Registration path: the bundle sent with the call carries the account,
					// nickname, password, current type and the isBackAlert flag.
					String account = arguments.getString("params:verifyAccount");
					String nickName = arguments.getString("params:verifyUserName");
					String password = arguments.getString("params:verifyPassWord");
					Bundle bundle = new Bundle();
					bundle.putBoolean("params:isBackAlert", true);
					bundle.putInt("params:verifyType", this.verifyType);
					bundle.putString("params:data", account);
					bundle.putString("params:nickname", nickName);
					bundle.putString("params:password", password);
					// Type 1 verifies an email registration with the account and code. Type 0, the
					// default, first stores the code with setSpecialKey and then registers by
					// mobile with the code, password and nickname.
					switch (this.verifyType) {
					case 1:
						callback.callApi(ApiMethod.AUTH_VERIFY_EMAIL, this.tag, bundle, account, activeCode);
						break;
					default:
						sdk.setSpecialKey(account, activeCode);
						callback.callApi(ApiMethod.AUTH_REGISTER_MOBILE, this.tag, bundle, account, activeCode, password, nickName);
						break;
					}
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	
	// type 0 shows the email hint only when updating info, type 1 only when not updating
	private void onChangeVerifyType(int type) throws Exception {
		// Any value other than 0 or 1 is ignored and leaves verifyType and both texts unchanged.
		if (type != 0 && type != 1) {
			return;
		}
		// The field is written only after that check, so a later onClick toggle or onResume sees
		// the validated type.
		this.verifyType = type;
		
		boolean updateInfo = arguments.getBoolean("params:udpateInfo", false);
		
		// Type 0 with update false, or type 1 with update true, skips the email hint and falls
		// through to restore the phone wording below.
		switch (type) {
		case 0:
			if (updateInfo) {
				this.showEmailHint();
				return;
			}
			break;
		case 1:
			if (!updateInfo) {
				this.showEmailHint();
				return;
			}
			break;
		default:
			return;
		}
		
		// The casts assume these ids still belong to LightNoteTextView instances. A missing view
		// makes the calls below throw, and the exception reaches the caller because this method
		// declares throws Exception.
		LightNoteTextView codeNote = (LightNoteTextView)rootView.findViewById(codeNoteId);
		LightNoteTextView resend = (LightNoteTextView)rootView.findViewById(resendNoteId);
		
		String resendNote = "Trong 60s nếu bạn chưa nhận được mã kích hoạt thì AccountHub sẽ gọi điện thoại cho bạn để cấp mã.";
		// These are the same texts buildContent sets, so switching back from the email hint
		// restores the initial phone wording.
		resend.setLinkedText(new int[0], null, resendNote);
		codeNote.setText("Bạn nhập mã kích hoạt nhận được từ điện thoại vào ô dưới đây.");
	}
	
	/**
	 * Switches both notes to the email wording and makes the resend note clickable.
	 */
	private void showEmailHint() throws Exception {
		LightNoteTextView codeNote = (LightNoteTextView)rootView.findViewById(codeNoteId);
		LightNoteTextView resend = (LightNoteTextView)rootView.findViewById(resendNoteId);
		
		String resendNote = "Nếu bạn chưa nhận được email kích hoạt thì hãy bấm ";
		int[] actives = {
				1
		};
		
		// The 1 in actives is the segment that the resend view's onSegmentClick maps to resending
		// the activation mail, so the two must change together.
		resend.setLinkedText(actives, null, resendNote, "vào đây");
		codeNote.setText("Mời bạn quay lại email đã đăng ký để nhận mã kích hoạt hoặc bấm vào link kích hoạt. Sau 4h không kích hoạt bạn phải đăng ký lại.");
	}
}
