/*
 * Shows a web page whose URL comes from the fragment arguments under "guide_url", with JavaScript
 * enabled, plus a back bar that hands control to the host activity's back handling.
 */
package vcc.mobilenewsreader.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import vcc.mobilenewsreader.cafebiz.R;

public class GuideFragment extends Fragment{
	
	private WebView wbGuide;
	
	private RelativeLayout mRelBack;
	
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {
		
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_guide, container, false);
		
		initUI(view);

		return view;
	}
	
	private void initUI(View view) {
				
		// Arguments must be attached before the view is created, as MenuFragment.runOtherApp does
		// when it builds this fragment.
		String url = getArguments().getString("guide_url");
		
		mRelBack = (RelativeLayout)view.findViewById(R.id.rel_back);
		
		mRelBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View clickedView) {
				
				// Leaves removal of this screen to the activity's own back handling, so it follows
				// whatever back stack the host keeps.
				getActivity().onBackPressed();
			}
		});
		
		wbGuide = (WebView)view.findViewById(R.id.wv_guide);
		wbGuide.getSettings().setJavaScriptEnabled(true);
		// Without a URL the WebView stays blank instead of loading anything.
		if (url != null)
			wbGuide.loadUrl(url);
	}
	
}
