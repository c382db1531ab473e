/*
 * Builds an account-info screen entirely in code and routes its taps. The screen invites the user
 * either to add extra security details or to go straight to play. buildContent creates the views,
 * gives most of them a fixed id derived from headerId, chains the scrolling content with
 * RelativeLayout BELOW rules and returns the root layout. releaseViews later finds the header and
 * logo again by those same ids in rootView to drop their images. onClick and the header's back
 * override dispatch on the ids: the add-info button hands the fragment arguments to
 * callback.showAddInfo, while the play button and back both call requestUserInfoAndFinish.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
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
import vcc.mobile.sdk.view.custom.button.AddInfoButton;
import vcc.mobile.sdk.view.custom.button.PlayButton;
import vcc.mobile.sdk.view.custom.textview.LightNoteTextView;
import vcc.mobile.sdk.view.custom.textview.NoteTextView;
import vcc.mobile.sdk.view.custom.textview.SeperateTextView;

public class AccountInfoFragment extends BaseFragment implements OnClickListener {
	public final String tag = AccountInfoFragment.class.getSimpleName();
	/**
	 * Base of the id block; the other ids are small offsets from it, for example playButtonId is
	 * 589829 and addInfoButtonId is 589830. Each id is a final int initialised from constants, so
	 * it is a compile-time constant, and that is what lets onClick use them as switch case labels.
	 * The offsets must stay distinct so findViewById and the RelativeLayout rules each resolve to
	 * one view.
	 */
	private final int headerId			= 589825;
	
	private final int logoId = headerId + 1;
	private final int securityNoteId = headerId + 2;
	
	private final int playNoteId = headerId + 3;
	private final int playButtonId = headerId + 4;
	
	private final int addInfoButtonId = headerId + 5;
	
	private final int loginHintRowId = headerId + 6;
	private final int loginHintId = headerId + 7;
	private final int registerPhoneId = headerId + 8;
	
	private final int separatorTextId = headerId + 9;
	
	private final int defaultState		= 1;
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
	}

	@Override
	protected final View buildContent() throws Exception {
		super.buildContent();
				
		Context m_context = getActivity();
		// Spacing of 5, 10 and 20 dp is passed through AppUtils.dpToPx, and the int casts truncate
		// each result to whole pixels.
		int smallPadding = (int)AppUtils.dpToPx(5.0f, m_context);
		int mediumPadding = (int)AppUtils.dpToPx(10, m_context);
		int largePadding = (int)AppUtils.dpToPx(20, m_context);

		/*
		 * build layout
		 */
		RelativeLayout layout = new RelativeLayout(m_context);
		layout.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// If the property is absent or not a valid colour string, Color.parseColor throws, and
		// buildContent fails because it catches nothing itself.
		layout.setBackgroundColor(Color.parseColor(properties.getProperty("color.background.main")));
		
		// Back in the header behaves like the play button: after the Header's own handling it
		// calls requestUserInfoAndFinish, printing any exception instead of propagating it.
		Header head = new Header(m_context) {
			@Override
			public final void onBack() {
				super.onBack();
				try {
					requestUserInfoAndFinish();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		head.setId(headerId);
		head.setMode(0);
		head.setTitle("THÔNG TIN TÀI KHOẢN");
		loadImage("icon_back.png", head.backIcon);
		
		
		
		Scroll scroll = new Scroll(m_context);
		RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		// The scroll fills the space between the header and the register-phone line pinned to the
		// bottom. RelativeLayout resolves these ids among siblings at layout time, so it does not
		// matter that head, uiRegisterPhone and scroll are added to the layout later.
		scrollParams.addRule(RelativeLayout.BELOW, headerId);
		scrollParams.addRule(RelativeLayout.ABOVE, registerPhoneId);
		scroll.setLayoutParams(scrollParams);
		
		
		
		RelativeLayout contentLayout = new RelativeLayout(m_context);
		// WRAP_CONTENT height lets the content be as tall as its chained children rather than
		// being sized to the scroll.
		contentLayout.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		

		
		/*
		 * build logo
		 */
		int logoHeight = (int)AppUtils.dpToPx(40, m_context);
		RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				logoHeight);
		
		logoParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		logoParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		// Only the top and bottom margins change; left and right are copied back from the params'
		// own current values.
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
		 * build security note
		 */
		RelativeLayout.LayoutParams securityNoteParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// From here each content view sits BELOW the previous one's id: logo, security note,
		// add-info button, separator, play note, play button, then the login-hint row. Changing an
		// id in this chain breaks the placement of every view after it.
		securityNoteParams.addRule(RelativeLayout.BELOW, logoId);
		securityNoteParams.setMargins(largePadding, mediumPadding, largePadding, largePadding);
		
		LightNoteTextView securityNote = new LightNoteTextView(m_context);
		securityNote.setId(securityNoteId);
		securityNote.setLayoutParams(securityNoteParams);
		securityNote.setGravity(Gravity.CENTER);
		securityNote.setTextSize(14);
		securityNote.setText("Bạn hãy điền thêm thông tin vào tài khoản để bảo mật nâng cao.");
		
		
		
		/*
		 * build add info button
		 */
		int buttonHeight = (int)AppUtils.dpToPx(40, m_context);
		RelativeLayout.LayoutParams addInfoParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				buttonHeight);
		addInfoParams.addRule(RelativeLayout.BELOW, securityNoteId);
		addInfoParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		addInfoParams.setMargins(mediumPadding, mediumPadding, mediumPadding, mediumPadding);
		
		AddInfoButton addInfoButton = new AddInfoButton(m_context);
		addInfoButton.setId(addInfoButtonId);
		addInfoButton.setLayoutParams(addInfoParams);
		addInfoButton.setText("THÊM BẢO MẬT NÂNG CAO");
		// Taps come back to onClick, which recognises this button by addInfoButtonId.
		addInfoButton.setOnClickListener(this);
		
		
		
		/*
		 * build seperated text
		 */
		RelativeLayout.LayoutParams separateParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		separateParams.addRule(RelativeLayout.BELOW, addInfoButtonId);
		separateParams.setMargins(largePadding, largePadding, largePadding, largePadding);
		
		SeperateTextView separateText = new SeperateTextView(m_context);
		separateText.setId(separatorTextId);
		separateText.setLayoutParams(separateParams);
		separateText.setText("Hoặc");
		separateText.setTextSizeSmall();
		separateText.setLineColor(Color.parseColor(properties.getProperty("color.background.seperateEnd")));
		
		
		
		/*
		 * build play note
		 */
		RelativeLayout.LayoutParams playNoteParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		playNoteParams.addRule(RelativeLayout.BELOW, separatorTextId);
		playNoteParams.setMargins(largePadding, mediumPadding, largePadding, largePadding);
		
		LightNoteTextView playNote = new LightNoteTextView(m_context);
		playNote.setId(playNoteId);
		playNote.setLayoutParams(playNoteParams);
		playNote.setGravity(Gravity.CENTER);
		playNote.setTextSize(14);
		playNote.setText("Bạn có thể chơi ngay.");
		
		
		
		/*
		 * build play button
		 */
		RelativeLayout.LayoutParams playParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT,
				buttonHeight);
		playParams.addRule(RelativeLayout.BELOW, playNoteId);
		playParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		playParams.setMargins(mediumPadding, mediumPadding, mediumPadding, mediumPadding);
		
		PlayButton playButton = new PlayButton(m_context);
		playButton.setId(playButtonId);
		playButton.setLayoutParams(playParams);
		playButton.setText("HOÀN THÀNH");
		playButton.setOnClickListener(this);
		
		

		/*
		 * build login hint
		 */
		RelativeLayout.LayoutParams loginHintRowParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		loginHintRowParams.addRule(RelativeLayout.BELOW, playButtonId);
		loginHintRowParams.setMargins(largePadding, mediumPadding, largePadding, mediumPadding);
		
		LinearLayout loginHintRow = new LinearLayout(m_context);
		loginHintRow.setId(loginHintRowId);
		loginHintRow.setOrientation(LinearLayout.HORIZONTAL);
		loginHintRow.setLayoutParams(loginHintRowParams);
		
		LinearLayout.LayoutParams loginHintParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		loginHintParams.setMargins(smallPadding, 0, smallPadding, 0);
		
		// Only segment 1 reacts, by asking callback to open the account web page; any other index
		// does nothing beyond the base handling.
		LightNoteTextView loginHint = new LightNoteTextView(m_context) {
			@Override
			public final void onSegmentClick(int segmentIndex) {
				super.onSegmentClick(segmentIndex);
				switch (segmentIndex) {
				case 1:
					try {
						callback.openWebPage("http://m.accounthub.example", "ACCOUNTHUB");
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
			}
		};

		loginHint.setId(loginHintId);
		loginHint.setLayoutParams(loginHintParams);
		loginHint.setGravity(Gravity.CENTER);
		loginHint.setTextSize(12);
		// The 1 here must match case 1 in onSegmentClick above, so the two have to change
		// together.
		int[] actives = {1};
		loginHint.setLinksWithoutUnderline(actives,
				properties.getProperty("color.text.special"),
				"Nếu bạn chơi ngay, hãy quay lại điền thông tin bảo mật bằng cách vào: ",
				"www.accounthub.example");
		
		
		
		/*
		 * build Dot
		 */
		int dotWidth = (int)AppUtils.dpToPx(7, m_context);
		int dotHeight = (int)AppUtils.dpToPx(7, m_context);
		LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(dotWidth, dotHeight);
		// getLineHeight works from the text size already set to 12, so it gives a value before the
		// view is laid out.
		int noteHeight = loginHint.getLineHeight();
		
		// Centres the dot on the first text line: with a 30 px line and a 10 px dot, the top
		// margin is (30 - 10) / 2 = 10 px. Integer division rounds odd differences down.
		dotParams.setMargins(0, (noteHeight - dotHeight)/2, 0, 0);
		
		Dot dot = new Dot(m_context);
		dot.setLayoutParams(dotParams);
		
		
		
		
		/*
		 * build register button
		 */
		RelativeLayout.LayoutParams registerPhoneParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		registerPhoneParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		registerPhoneParams.setMargins(largePadding, mediumPadding, largePadding, mediumPadding);
		
		NoteTextView uiRegisterPhone = new NoteTextView(m_context);
		uiRegisterPhone.setId(registerPhoneId);
		uiRegisterPhone.setLayoutParams(registerPhoneParams);
		uiRegisterPhone.setGravity(Gravity.CENTER);
		// OR-ing keeps the existing paint flags and only adds underlining.
		uiRegisterPhone.setPaintFlags((uiRegisterPhone.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG));
		uiRegisterPhone.setText("Đăng ký bằng điện thoại");
		uiRegisterPhone.setOnClickListener(this);
		
		// The line keeps its id, its params and its click listener, and the scroll is still
		// anchored above it, but it starts hidden with GONE.
		uiRegisterPhone.setVisibility(View.GONE);
		
		/*
		 * add to layout
		 */
		layout.addView(head);
		
		contentLayout.addView(logo);
		contentLayout.addView(securityNote);
		contentLayout.addView(addInfoButton);
		contentLayout.addView(separateText);
		contentLayout.addView(playNote);
		contentLayout.addView(playButton);
		
		// The dot is added before the hint, so it sits to the left in the horizontal row.
		loginHintRow.addView(dot);
		loginHintRow.addView(loginHint);
		contentLayout.addView(loginHintRow);
		
		scroll.addView(contentLayout);
		
		layout.addView(uiRegisterPhone);
		layout.addView(scroll);
		
		
		
		return layout;
	}
	
	@Override
	protected final void releaseViews() throws Exception {
		super.releaseViews();
		try {
			// Views are looked up again by id rather than held in fields, so a null result just
			// skips that step. The casts assume the ids still belong to a Header and an ImageView.
			Header head = (Header)rootView.findViewById(headerId);
			if (head != null) {
				head.clearImage();
			}
			ImageView logo = (ImageView)rootView.findViewById(logoId);
			if (logo != null) {
				logo.setImageBitmap(null);
			}
		} catch (Exception e) {
			// The exception is printed and dropped, so releaseViews does not fail after
			// super.releaseViews has already run.
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			// Any id without a case, including the register-phone line's, falls through to default
			// and does nothing.
			case addInfoButtonId:
				// The fragment's own arguments, which getArguments can return as null, are passed
				// unchanged to showAddInfo.
				Bundle bundle = this.getArguments();
				this.callback.showAddInfo(bundle);
				break;
			case playButtonId:
				this.requestUserInfoAndFinish();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
