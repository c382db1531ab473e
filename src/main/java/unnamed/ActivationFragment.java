/*
 * Builds in code the screen that tells the user an activation email was sent. buildContent stacks
 * views in a RelativeLayout using BELOW rules: header, logo, message, finish button, then a
 * horizontal row holding a dot and a note with a tappable segment. The fixed ids link those rules
 * together, and they let releaseViews find the header and logo again to drop their images. The
 * back arrow and the finish button both end in requestUserInfoAndFinish. Tapping the note's linked
 * segment asks the callback for AUTH_RESEND_ACTIVE_MAIL with the email from the fragment
 * arguments.
 */
package unnamed;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import vcc.mobile.sdk.view.custom.Dot;
import vcc.mobile.sdk.view.custom.Header;
import vcc.mobile.sdk.view.custom.button.CompleteButton;
import vcc.mobile.sdk.view.custom.textview.BaseTextView;
import vcc.mobile.sdk.view.custom.textview.NoteTextView;

public class ActivationFragment extends BaseFragment implements OnClickListener {

	/**
	 * Sent as the tag argument of callback.request with the resend request. Its value is the
	 * simple class name.
	 */
	public final String tag = ActivationFragment.class.getSimpleName();
	
	// Ko được thay đổi các giá trị id này vì còn sử dụng
	private final int headerId = 0x00120001;
	private final int logoId = 0x00120002;
	private final int messageId = 0x00120003;
	private final int buttonId = 0x00120004;
	private final int rowId = 0x00120005;
	private final int noteId = 0x00120006;
	
	/**
	 * This segment number is passed to setLinkedText and compared in onSegmentClick. Both read
	 * this one field, so they stay in step.
	 */
	private final int noteType = 1;
	
	@Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        
        super.onViewCreated(view, savedInstanceState);
    }
	
	@Override
	protected final View buildContent() throws Exception {
	
		super.buildContent();
		
		// Every margin on this screen comes from these two values, 10 dp and 20 dp converted to
		// pixels for the current display.
		int padding = (int) AppUtils.dpToPx(10, getActivity());
		int padding2 = (int) AppUtils.dpToPx(20, getActivity());
		
		// Root layout
		RelativeLayout rootLayout = new RelativeLayout(getActivity());
		rootLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Color.parseColor throws IllegalArgumentException on an unrecognized color string. That
		// exception leaves buildContent, which declares throws Exception.
		rootLayout.setBackgroundColor(android.graphics.Color.parseColor(properties.getProperty("color.background.main")));
		
		// Header view
		Header headerView = new Header(getActivity())
		{
			@Override
			public final void onBack()
			{
				super.onBack();
				
				// super.onBack has already run, so a failure here is only printed and the back
				// press is not undone.
				try
				{
					ActivationFragment.this.requestUserInfoAndFinish();
				}
	        	
	        	catch (Exception e)
	        	{
	        		e.printStackTrace();
	        	}
			}
		};
		
		headerView.setId(headerId);
		headerView.setMode(0);
		headerView.setTitle("BẢO MẬT NÂNG CAO");
		loadImage("icon_back.png", headerView.backIcon);
		
		RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int) AppUtils.dpToPx(40, getActivity()));
		logoParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// BELOW headerId resolves because the header gets that id before it is added. Each later
		// view is anchored the same way to the view above it.
		logoParams.addRule(RelativeLayout.BELOW, headerId);
		logoParams.setMargins(logoParams.leftMargin, padding, logoParams.rightMargin, padding);
		
		// Logo view
		ImageView logoView = new ImageView(getActivity());
		logoView.setId(logoId);
		logoView.setLayoutParams(logoParams);
		logoView.setAdjustViewBounds(true);
		logoView.setScaleType(ScaleType.FIT_CENTER);
		
		loadImage(properties.getProperty("image.logo"), logoView);
		
		// Tvmessage
		RelativeLayout.LayoutParams tvParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		tvParams.addRule(RelativeLayout.BELOW, logoId);
		tvParams.setMargins(padding2, padding, padding2, padding2);
		
		BaseTextView tvMessage = new BaseTextView(getActivity());
		tvMessage.setId(messageId);
		tvMessage.setLayoutParams(tvParams);
		tvMessage.setGravity(Gravity.CENTER);
		tvMessage.setText("Bạn đã đăng ký thành công ViệtID. Hệ thống vừa gửi email cho bạn, bạn hãy kích hoạt email. Sau 4 tiếng, nếu bạn không kích hoạt thì hãy đăng ký lại bước bảo mật nâng cao");
		tvMessage.setTextColor(android.graphics.Color.parseColor(properties.getProperty("color.text.normal")));
		
		// Button
		RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int) AppUtils.dpToPx(40, getActivity()));
		btnParams.addRule(RelativeLayout.BELOW, messageId);
		btnParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		btnParams.setMargins(padding, padding, padding, padding);
		
		CompleteButton btnButton = new CompleteButton(getActivity());
		btnButton.setId(buttonId);
		btnButton.setLayoutParams(btnParams);
		btnButton.setText("HOÀN THÀNH");
		// Clicks arrive in this fragment's onClick, which acts only when the id is buttonId.
		btnButton.setOnClickListener(this);
		
		// Row view must be included : [Dot and notetv]
		RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		relParams.addRule(RelativeLayout.BELOW, buttonId);
		relParams.setMargins(padding2, padding, padding2, padding);
		
		LinearLayout rowLayout = new LinearLayout(getActivity());
		rowLayout.setId(rowId);
		rowLayout.setOrientation(LinearLayout.HORIZONTAL);
		rowLayout.setLayoutParams(relParams);
		
		// Notetv
		LinearLayout.LayoutParams noteParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The right margin adds 7 dp, the dot's width, to half the padding, so the text sits
		// equally far from both row edges. For example, with padding 20 px and 7 dp as 14 px: the
		// left inset is 14 + 10 = 24 and the right margin is 10 + 14 = 24.
		noteParams.setMargins(padding / 2,
				0, padding / 2 + (int) AppUtils.dpToPx(7, getActivity()), 0);
		
		NoteTextView tvNote = new NoteTextView(getActivity()) {
			@Override
			public final void onSegmentClick(int seg) {
				
				super.onSegmentClick(seg);
				
				// Nhấn vào segment "Ở Đây" thì load [xin cấp lại mã kích hoạt]
				if (seg == noteType) {
					
					try
			        {
						// The email is read from the fragment arguments under a key produced by
						// decodeUtf8. If the arguments are absent, the exception is printed and no
						// request is sent.
						String email = ActivationFragment.this.arguments.getString(ActivationFragment.decodeUtf8(StorageKeys.EMAIL_FIELD));
						
						Bundle pBundle = new Bundle();
			    		ActivationFragment.this.callback.request(ApiMethod.AUTH_RESEND_ACTIVE_MAIL, ActivationFragment.this.tag, pBundle, email);
			    		
			        }
			    	
			    	catch (Exception e)
			    	{
			    		e.printStackTrace();
			    	}
				}
			}
		};
		
		tvNote.setId(noteId);
		tvNote.setLayoutParams(noteParams);
		
		// Center text
		tvNote.setGravity(Gravity.CENTER);
		
		tvNote.setLinkedText(new int[]{noteType}, properties.getProperty("color.text.note"), "Nếu bạn chưa "
				+ "nhận được email kích hoạt thì hãy bấm ", "vào đây");
		
		// Dot 
		LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams((int) AppUtils.dpToPx(7, getActivity()), (int) AppUtils.dpToPx(7, getActivity()));
		// The top margin centers the 7 dp dot on the note's first line. For example, a line height
		// of 42 px and a 14 px dot give (42 - 14) / 2 = 14 px.
		dotParams.setMargins(0, (tvNote.getLineHeight() - (int) AppUtils.dpToPx(7, getActivity())) / 2, 0, 0);
		
		Dot dot = new Dot(getActivity());
		dot.setLayoutParams(dotParams);
		
		// Add view to container layout
		rootLayout.addView(headerView);
		rootLayout.addView(logoView);
		rootLayout.addView(tvMessage);
		rootLayout.addView(btnButton);
		
		// The dot is added before the note so the horizontal row places it on the left.
		rowLayout.addView(dot);
		rowLayout.addView(tvNote);
		
		rootLayout.addView(rowLayout);
		
		return rootLayout;
	}

	@Override
	protected final void releaseViews() throws Exception {
		super.releaseViews();
		
		// Each lookup is null-checked because findViewById returns null when the id is not found.
		// Exceptions are printed rather than thrown, after super.releaseViews has already run.
		try
		{
			// Header
			Header headerView = (Header) rootView.findViewById(headerId);

			if (headerView != null)
			{
				headerView.clearImage();
			}

			// Logo view
			ImageView logoView = (ImageView) rootView.findViewById(logoId);
			
			if (logoView != null)
			{
				logoView.setImageBitmap(null);
			}
		}
    	
    	catch (Exception e)
    	{
    		e.printStackTrace();
    	}
	}

	@Override
	public void onClick(View view) {
		
		try
		{
			// Only the finish button's id triggers requestUserInfoAndFinish. Clicks from any other
			// view do nothing.
			if (view.getId() == buttonId)
				requestUserInfoAndFinish();
		}
    	
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
