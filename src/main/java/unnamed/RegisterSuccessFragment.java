/*
 * Shows the registration-success screen. buildContent stacks a header, a logo, a message and a
 * finish button in a RelativeLayout, placing each one below the previous one by id. The header's
 * back action and the button both call requestUserInfoAndFinish, which asks the SDK for user info
 * and then finishes the host activity. releaseViews, run from the base onDestroy, drops the header
 * image and the logo bitmap.
 */
package unnamed;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import vcc.mobile.sdk.view.custom.Header;
import vcc.mobile.sdk.view.custom.button.CompleteButton;
import vcc.mobile.sdk.view.custom.textview.LightNoteTextView;

public class RegisterSuccessFragment extends BaseFragment
	implements View.OnClickListener
{
	
	public final String TAG = RegisterSuccessFragment.class.getSimpleName();
	
	/**
	 * setId, the BELOW rules, releaseViews and onClick all use these ids.
	 */
	private final int headerId = 1376257;
  	private final int logoId = 1376258;
  	private final int messageId = 1376259;
  	private final int completeButtonId = 1376260;
  
  	/**
  	 * Adds nothing to the base behaviour; the view is fully built in buildContent.
  	 */
  	public void onViewCreated(View view, Bundle savedInstanceState) {
    	super.onViewCreated(view, savedInstanceState);
  	}
  
  	protected final View buildContent() throws Exception  {
  		// The base hook only returns null, so its result is discarded.
  		super.buildContent();
  
	  	//Unit
	  	int unit = (int)AppUtils.dpToPx(10, getActivity());
	  	// These are 10 dp and 20 dp as whole pixels; the casts truncate any fraction.
	  	int unit2 = (int)AppUtils.dpToPx(20, getActivity());
	    
	  	//Base View
	  	RelativeLayout rootView = new RelativeLayout(getActivity());
	  	ViewGroup.LayoutParams rootParam= new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	  	rootView.setLayoutParams(rootParam);
	  	// A missing or malformed colour property makes parseColor throw, and onCreateView then
	  	// shows a blank view.
	  	rootView.setBackgroundColor(Color.parseColor(this.properties.getProperty("color.background.main")));
	  	
	  	//Header
	  	Header header = new Header(getActivity()) {
	  		public final void onBack() {
	  			super.onBack();
	  			
	  			// Back and the finish button end the same way, and a failure here is only logged.
	  			try {
	  				RegisterSuccessFragment.this.requestUserInfoAndFinish();
	  			}
	  			catch (Exception ERR) {
	  				ERR.printStackTrace();
	  			}
	  		}
	  	};
	  	
	  	header.setId(headerId);
	  	header.setMode(0);
	  	header.setTitle("THÔNG TIN TÀI KHOẢN");
	  	// The icon is filled by name through loadImage; if no bitmap loads, it stays as Header set
	  	// it.
	  	loadImage("icon_back.png", header.backIcon);
	  	
	  	//ImageView
	  	RelativeLayout.LayoutParams logoParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int)AppUtils.dpToPx(40, getActivity()));
	  	logoParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
	  	// Each view sits below the previous one by id: logo under header, message under logo,
	  	// button under message.
	  	logoParam.addRule(RelativeLayout.BELOW, headerId);
	  	// Keeps the default left and right margins and sets 10 dp above and below.
	  	logoParam.setMargins(logoParam.leftMargin, unit, logoParam.rightMargin, unit);
	  	
	  	ImageView logoView = new ImageView(getActivity());
	  	
	  	logoView.setId(logoId);
	  	logoView.setLayoutParams(logoParam);
	  	logoView.setAdjustViewBounds(true);
	  	logoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
	  	// The logo file name comes from the SDK properties under image.logo.
	  	loadImage(this.properties.getProperty("image.logo"), logoView);
	  	
	  	//TextView
	  	RelativeLayout.LayoutParams msgParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	  	msgParam.addRule(RelativeLayout.BELOW, logoId);
	  	msgParam.setMargins(unit2, unit, unit2, unit);
	  	
	  	LightNoteTextView msgView = new LightNoteTextView(getActivity());
	  	msgView.setId(messageId);
	  	msgView.setLayoutParams(msgParam);
	  	msgView.setGravity(Gravity.CENTER);
	  	msgView.setText("Chúc mừng bạn đã đăng ký thành công tài khoản ViệtID.");
	  	
	  	//Button
	  	RelativeLayout.LayoutParams completeParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (int)AppUtils.dpToPx(40, getActivity()));
	  	completeParam.addRule(RelativeLayout.BELOW, messageId);
	  	completeParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
	  	completeParam.setMargins(unit, unit, unit, unit);
	  	
	  	CompleteButton completeButton = new CompleteButton(getActivity());
	  	completeButton.setId(completeButtonId);
	  	completeButton.setLayoutParams(completeParam);
	  	completeButton.setText("HOÀN THÀNH");
	  	// The tap is handled by this fragment's onClick.
	  	completeButton.setOnClickListener(this);
	  	
	  	// The order of adding doesn't decide position; the BELOW rules do. They resolve only
	  	// because every referenced id is set on a child of this same layout.
	  	rootView.addView(header);
	  	rootView.addView(logoView);
	  	rootView.addView(msgView);
	  	rootView.addView(completeButton);
	  	
	  	return rootView;
  	}
  
  	/**
  	 * Called from BaseFragment.onDestroy. Each lookup result is null-checked, and a null rootView
  	 * throws inside the try and is only logged, so release never propagates an error.
  	 */
  	protected final void releaseViews() throws Exception  {
  		super.releaseViews();
  	  
  		try {
	  		Header header = (Header)this.rootView.findViewById(headerId);
	  		if (header != null) {
	  			header.clearImage();
	  		}
	  		
	  		ImageView logoView = (ImageView)this.rootView.findViewById(logoId);
		  	if (logoView != null) {
		  		logoView.setImageBitmap(null);
		  	}
  		}
  		catch (Exception ERR) {
  			ERR.printStackTrace();
  		}
  	}
  
  
  	public void onClick(View view) {
  		try {
  			// Only the finish button acts; any other view passed in is ignored.
  			if (view.getId() == completeButtonId) {
  				requestUserInfoAndFinish();
  			}
  		}
  		catch (Exception ERR)
  		{
  			ERR.printStackTrace();
  		}
  	}
}
