/*
 * Builds one zoomable PhotoView page per image URL in the given array, using the remote image
 * cache for the pictures. Each page shows a stub drawable first and asks the cache for its image
 * under an id made from the MD5 of the URL. A bitmap returned right away replaces the stub at
 * once. Otherwise the page keeps the stub until the listener swaps in the loaded bitmap or an
 * error drawable. Each page view is also the key object the pager tracks, so removing a page only
 * detaches that view.
 */
package vcc.mobilenewsreader.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import uk.co.senab.photoview.PhotoView;

import vcc.mobilenewsreader.cache.ImageCacheListener;
import vcc.mobilenewsreader.cache.ImageDetailInfo;
import vcc.mobilenewsreader.cache.RemoteImageCache;
import vcc.mobilenewsreader.cafebiz.R;
import vcc.mobilenewsreader.utils.Md5FileNameGenerator;

public class PhotoViewpagerAdapter extends PagerAdapter {

	private Context mContext;
	private RemoteImageCache mImageCache;
	public String[] mSourceImages = null;
	private int mCount = 0;

	public PhotoViewpagerAdapter(Context context, String[] sources,
			RemoteImageCache imageCache) {
		this.mSourceImages = sources;
		// The page count is fixed here from the array length, so sources must be non-null, and
		// later changes to mSourceImages do not change getCount().
		this.mCount = mSourceImages.length;
		mContext = context;
		mImageCache = imageCache;
	}

	@Override
	public int getCount() {
		return mCount;
	}

	@Override
	public View instantiateItem(ViewGroup container, int position) {
		final PhotoView ptView = new PhotoView(mContext);
		ptView.setImageResource(R.drawable.ic_stub);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		ptView.setLayoutParams(params);
		final ImageDetailInfo info = new ImageDetailInfo();
		// The cache key is the MD5-derived name of the URL, so equal URLs on different pages share
		// one cached image.
		info.id = Md5FileNameGenerator.generate(mSourceImages[position]);
		info.imageUrl = mSourceImages[position];
		info.sample = false;
		info.listener = new ImageCacheListener() {
			@Override
			public void onSuccess(ImageDetailInfo newInfo, Bitmap bitmap) {
				super.onSuccess(newInfo, bitmap);
				ptView.setImageBitmap(bitmap);
			}
			
			@Override
			public void onFailure(Throwable e, ImageDetailInfo info) {
				super.onFailure(e, info);
				ptView.setImageResource(R.drawable.ic_error);
			}
		};
		// This lookup may return a bitmap at once; when it returns null, the stub stays until a
		// listener callback replaces it.
		Bitmap bitmap = mImageCache.getImage(info);
		if(bitmap!=null){
			ptView.setImageBitmap(bitmap);
		}
		container.addView(ptView, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		return ptView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the key, so an identity check is enough to
		// match a page to its view.
		return view == object;
	}

}
