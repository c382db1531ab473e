/*
 * Supplies common setup and image helpers for the SDK's fragment screens. onAttach casts the host
 * activity to SdkView and copies the SDK singleton's state into protected fields. onCreateView
 * stores the arguments and calls the subclass hook buildContent, and onDestroy removes handler
 * callbacks and calls the hook releaseViews. Subclasses read properties and callback inside
 * buildContent, so onAttach must have run first.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import vcc.mobile.sdk.run.SohaConfig;
import vcc.mobile.sdk.run.SohaSDK;
import vcc.mobile.sdk.run.config.SDKKey;

public abstract class BaseFragment extends Fragment implements StorageKeys, SDKKey
{
	protected SdkView callback = null;
	protected View rootView = null;
	protected Handler handler = null;
	protected ClassLoader classLoader = null;
	protected SohaSDK sdk = null;
	protected Properties properties = null;
	protected StatusBarHeightStore uiHelper = null;
	protected FileStorage store = null;
	protected SohaConfig config = null;
	protected Bundle arguments = null;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		try {
			// If the host is not an SdkView, this cast throws and the rest of the block is
			// skipped. Every field below then stays null, and the error is only logged.
			this.callback = (SdkView)activity;
			// The handler is made once and kept if the fragment is attached again.
			if (this.handler == null) {
				this .handler = new Handler();
			}
			
			this.sdk = SohaSDK.getInstance();
			this.properties = this.sdk.properties;
			this.uiHelper = new StatusBarHeightStore(activity);
			this.store = new FileStorage();
			this.config = this.sdk.sohaConfig;
			this.classLoader = BaseFragment.class.getClassLoader();	
		}
		catch (Exception ERR) {
			ERR.printStackTrace();
		}
	}
	
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
		try {
			this.arguments = getArguments();
			this.rootView = buildContent();
		}
		catch (Exception ERR) {
			ERR.printStackTrace();
			// Any failure while building, such as a bad colour property, gives a blank view
			// instead of a crash.
			this.rootView = new View(getActivity());
		}
		
		return rootView;
	}
	
	public void onDestroy() {
		  super.onDestroy();
		  
		  try {
		    // Both steps share one try, so if removing callbacks throws, releaseViews is skipped.
		    AppUtils.removeCallbacks(this.handler);
		    releaseViews();
		  }
		  catch (Exception ERR) {
		    ERR.printStackTrace();
		  }
	}
	
	protected final void requestUserInfoAndFinish() throws Exception {
		// An exception from the request skips finish and reaches the caller.
		this.sdk.requestUserInfo();
		getActivity().finish();
	}
	
	protected static void loadImage(String name, ImageView imageView) {
		if (imageView != null) {
			try {
				Bitmap bitmap = AppUtils.loadImage(name, 0);
				if (bitmap != null) {
					imageView.setImageBitmap(bitmap);
				}
			}
			catch (Exception ERR) {
				ERR.printStackTrace();
			}
		}
	}
	
	protected final BitmapDrawable loadAssetDrawable(String name, int width) {
		try (InputStream stream = this.classLoader.getResourceAsStream("vcc/mobile/sdk/data/image/" + name)) {
	    	BitmapDrawable bitmapDrawable;
	    	Bitmap bitmap;
	    	if (width > 0) {
	    		bitmap = BitmapFactory.decodeStream(stream);
	        	// The height keeps the aspect ratio using integer division: a 200x150 image at
	        	// width 80 becomes 80x60. If decoding yields no bitmap, getHeight throws and the
	        	// method returns null.
	        	bitmap = Bitmap.createScaledBitmap(bitmap, width, width * bitmap.getHeight() / bitmap.getWidth(), false);
	        	bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
	    	}
	    	else {
	        	bitmap = BitmapFactory.decodeStream(stream);
	        	bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
	    	}
	    
	    	return bitmapDrawable;
	    }
	    catch (Exception ERR){
	    	ERR.printStackTrace();
		    return null;
	    }
	}
	
	protected static String decodeUtf8(byte[] paramArrayOfByte) throws Exception { 
		return new String(paramArrayOfByte, "UTF-8");
	}
	
	static Bitmap correctOrientation(Bitmap bitmap, String filePath) {
		ExifInterface ei;
		
		try {
			ei = new ExifInterface(filePath);
			// EXIF orientation 1, the default when the tag is absent, means upright. Values 3, 6
			// and 8 need 180, 90 and 270 degrees of clockwise turn, and any other value leaves the
			// bitmap unchanged.
			int orientation = ei.getAttributeInt("Orientation", 1);
			switch (orientation) {
				case 3 :
					bitmap = rotateBitmap(bitmap, 180);
					break;
				case 6 :
					bitmap = rotateBitmap(bitmap, 90);
					break;
				case 8 :
					bitmap = rotateBitmap(bitmap, 270);
					break;
			}
		}
		catch (IOException e) {
			// An unreadable file or EXIF block returns the bitmap as given.
			e.printStackTrace();
		}
		return bitmap;
	}
	
	private static Bitmap rotateBitmap(Bitmap bitmap, float degree) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degree);
		Bitmap newBitmap;
		try {
			newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		}
		catch (OutOfMemoryError e) {
			e.printStackTrace();
			// Out of memory yields null, which correctOrientation passes on to its caller.
			newBitmap = null;
		}
		return newBitmap;
	}
	
	protected View buildContent() throws Exception {
		return null;
	}
	
	protected void releaseViews() throws Exception {}
}
