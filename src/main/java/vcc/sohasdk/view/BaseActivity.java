/*
 * Base activity that prepares shared UI helpers in onCreate and stands in as the web service
 * listener. Subclasses call super.onCreate first so the inflater, handler, image loader,
 * controller and screen width are set before use; the IWebServiceController callbacks are empty
 * here, so a subclass overrides the ones it needs.
 */
package vcc.sohasdk.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import unnamed.bc;

import vcc.sohasdk.controller.ApplicationController;
import vcc.sohasdk.model.BaseDTO;
import vcc.sohasdk.model.action.WebAction;
import vcc.sohasdk.util.Utils;
import vcc.sohasdk.view.listenner.IWebServiceController;

public class BaseActivity extends Activity implements IWebServiceController {
//	Fields
	/**Layout renderer class**/
	protected LayoutInflater inflater 							= null;
	/**Handler update UI**/
	protected Handler handler									= null;
	/**Access style, drawable and color**/
	protected Resources resources 								= null;
	/**Get source from asset**/
	protected AssetManager assetManager 						= null;
	/**Display image from URL**/
	protected ImageLoader imageLoader 							= null;
	/**Display image option cache, onfail, loading**/
	protected DisplayImageOptions displayImageOptions 			= null;
	/**Application controller**/
	protected ApplicationController applicationController 		= null;
	/**Width of screen**/
	protected int screenWidth									= 0;

//	Activity lifecycle
	@SuppressLint("Recycle")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Starts from a blank layout; subclasses can replace it with their own setContentView
		// after calling super.
		setContentView(bc.b.screen_blank);
		// Images are cached in memory only, because cacheInMemory is the only caching option set.
		this.displayImageOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(0).showImageForEmptyUri(0)
		.showImageOnFail(0).cacheInMemory(true)
		.build();
		this.inflater					= LayoutInflater.from(this);
		this.handler					= new Handler();
		this.resources					= getResources();
		this.assetManager				= getAssets();
		// Returns the shared loader; display calls need it to have been initialised with a
		// configuration before this activity uses it.
		this.imageLoader				= ImageLoader.getInstance();
		// The activity is passed twice, in both argument positions.
		this.applicationController		= new ApplicationController(this, this);
		// Measured once at creation; it is not recomputed if the screen size later changes.
		this.screenWidth				= Utils.getScreenWidth(this);
	}

//	IWebServiceController
	@Override
	public void complete(BaseDTO result) {
	}

	@Override
	public void update(BaseDTO result) {
		
	}

	@Override
	public void error(WebAction type, String errorMessage) {
		
	}

	@Override
	public void preLoad() {
		
	}
}
