/*
 * Shows a swipeable, zoomable pager of remote images whose URLs, cache folder name and start index
 * come from the launching intent's extras. It loads images through a RemoteImageCache and shuts
 * that cache down in onDestroy. A "current/total" label tracks the page. The top buttons close the
 * viewer, open the share drawer or save the current image, and a drawer button closes it again.
 * Saving asks the cache for the current image, writes it as a JPEG under the public Pictures
 * directory, broadcasts a media scan and shows a notice.
 */
package vcc.mobilenewsreader.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.viewpagerindicator.PageIndicator;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.io.IOUtils;

import vcc.mobilenewsreader.adapter.HackyViewPager;
import vcc.mobilenewsreader.adapter.PhotoViewpagerAdapter;
import vcc.mobilenewsreader.cache.ImageCacheListener;
import vcc.mobilenewsreader.cache.ImageDetailInfo;
import vcc.mobilenewsreader.cache.RemoteImageCache;
import vcc.mobilenewsreader.cafebiz.R;
import vcc.mobilenewsreader.customeview.TypefacedTextView;
import vcc.mobilenewsreader.customeview.WrappingSlidingDrawer;
import vcc.mobilenewsreader.utils.Constant;
import vcc.mobilenewsreader.utils.L;
import vcc.mobilenewsreader.utils.Md5FileNameGenerator;

public class ImageViewActivity extends FragmentActivity implements View.OnClickListener {

    /**
     * These are intent extra keys: an array of image URLs, the cache folder name and the start
     * index. Their string values differ from the field names, so callers must use these constants
     * rather than literal strings.
     */
    public static String SOURCE_IMAGES = "SOURCES_IMAGE";
    public static String NAME_FOLDER = "NAME_FOLDER";
    public static String CURRENT_POSITION = "CURREMT_POSITION";

    PageIndicator mIndicator;
    ViewPager mPager;
    ProgressBar progressBar;
    public TypefacedTextView mLblPercent;
    public ImageButton btnShare;
    public Button btnSaveImage;
    public Button btnShare2FB;
    RelativeLayout lil_image_view;
    public Button btnClose;
    public Button btnLogout;
    public Button btnCloseSlide;
    public Dialog d;
    WrappingSlidingDrawer slide;
    private SharedPreferences mPrefs;
    String FILENAME = "AndroidSSO_data";
    public FragmentActivity mActivity;
    /**
     * Only ShareNewsToFacebookAction sets this field, and it sets it to false.
     */
    boolean isSharing = false;
    /**
     * This array is indexed by pager position when saving or building the post bundle, so its
     * order must match the adapter's pages.
     */
    private String[] mSourceImages;
    private RemoteImageCache imageCache;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // The no-title feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);


        this.setContentView(R.layout.layout_imageview);

        lil_image_view = (RelativeLayout) findViewById(R.id.lil_image_view);

        // sourceImage
        mSourceImages = getIntent().getExtras().getStringArray(SOURCE_IMAGES);
        // folder cache name
        String nameFolder = getIntent().getExtras().getString(NAME_FOLDER);
        // init cache
        if (imageCache == null) {
            imageCache = new RemoteImageCache(this, 2, null, nameFolder, 5 * 1024 * 1024);
        }

        progressBar = (ProgressBar) this.findViewById(R.id.progressBar);
        // The spinner is shown on start and hidden only by ShareNewsToFacebookAction.
        progressBar.setVisibility(View.VISIBLE);

        mLblPercent = (TypefacedTextView) findViewById(R.id.lbl_percent);

        // Button on Top
        btnClose = (Button) findViewById(R.id.btn_close_comment);
        btnClose.setOnClickListener(this);
        btnShare = (ImageButton) findViewById(R.id.btn_open_share_menu);
        btnShare.setOnClickListener(this);
        btnSaveImage = (Button) findViewById(R.id.btn_save_image);
        btnSaveImage.setOnClickListener(this);
        // Button on Slide
        btnCloseSlide = (Button) findViewById(R.id.btn_close_slide);
        btnCloseSlide.setOnClickListener(this);
        btnShare2FB = (Button) findViewById(R.id.btn_share_fb);
        btnShare2FB.setOnClickListener(this);

        slide = (WrappingSlidingDrawer) findViewById(R.id.slidingDrawer);

        // ViewPage for swipeview & zoomview
        final PhotoViewpagerAdapter mAdapter = new PhotoViewpagerAdapter(this, mSourceImages, imageCache);
        // The pager is built in code and added to lil_image_view rather than inflated from the
        // layout.
        mPager = new HackyViewPager(this);
        mPager.setAdapter(mAdapter);
        lil_image_view.addView(mPager);

        // The start page is set before the listener is attached, so onPageSelected does not fire
        // for it; the label is set by hand below for that reason.
        mPager.setCurrentItem(getIntent().getExtras().getInt(CURRENT_POSITION));
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                lil_image_view.setVisibility(View.VISIBLE);
                // The label is 1-based, so position 0 of 5 pages reads "1/5".
                mLblPercent.setText((position + 1) + "/" + mAdapter.getCount());
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        lil_image_view.setVisibility(View.VISIBLE);
        // This sets the label for the start page. For example, CURRENT_POSITION 2 with 5 images
        // gives "3/5"; a missing extra reads as 0 and gives "1/5".
        mLblPercent.setText((getIntent().getExtras().getInt(CURRENT_POSITION) + 1) + "/" + mAdapter.getCount());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_Logout:
                L.e("An Nut Thoat");
                break;
            case R.id.btn_close_comment:
                L.e("CLOSE");
                // Finishing leads to onDestroy, which shuts down the image cache.
                finish();
                break;
            case R.id.btn_close_slide:
                slide.close();
                break;
            case R.id.btn_open_share_menu:
                slide.open();
                break;
            case R.id.btn_save_image:
                // The pager's current item picks the URL to save. A null entry skips saving.
                String imageUrl = mSourceImages[mPager.getCurrentItem()];
                if (imageUrl != null) {
                    ImageDetailInfo info = new ImageDetailInfo();
                    // The MD5-derived id is both the cache key and the file name part, so saving
                    // the same URL again targets the same IMG_<id>.jpg file.
                    info.id = Md5FileNameGenerator.generate(imageUrl);
                    info.imageUrl = imageUrl;
                    info.sample = false;
                    // When the cache delivers the bitmap through onSuccess, the listener writes it
                    // to the gallery.
                    info.listener = new ImageCacheListener() {
                        @Override
                        public void onSuccess(ImageDetailInfo data, Bitmap photo) {
                            super.onSuccess(data, photo);
                            saveImageToGallery(photo, data.id);
                        }

                        @Override
                        public void onFailure(Throwable t, ImageDetailInfo data) {
                            super.onFailure(t, data);
                        }
                    };
                    // When the cache returns a bitmap straight away, it is saved here as well.
                    Bitmap bitmap = imageCache.getImage(info);
                    if (bitmap != null) {
                        saveImageToGallery(bitmap, info.id);
                    }
                }
                break;
            default:
                break;
        }
    }

    public void loginToFacebook() {
        // The stored token and expiry come from this activity's private preferences, defaulting to
        // null and 0 when absent.
        mPrefs = getPreferences(MODE_PRIVATE);
        String access_token = mPrefs.getString("access_token", null);
        long expires = mPrefs.getLong("access_expires", 0);
    }

    public void postToWall() {
        Bundle params = new Bundle();
        // The name comes from the sliding-menu library's R class, and the picture is the current
        // page's URL.
        params.putString("name", getResources().getString(com.slidingmenu.lib.R.string.app_name));
        params.putString("picture", mSourceImages[mPager.getCurrentItem()]);
    }

    /**
     * Builds Pictures/<Constant.NAME_APP>/IMG_<name>.jpg, creating the folder when needed. It
     * returns null only when mkdirs fails and does not create the file itself.
     */
    private File getOutputMediaFile(final String name) {
        File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), Constant.NAME_APP);

        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }

        // Create a media file name
        return new File(mediaStorageDir.getPath() + File.separator
                + "IMG_" + name + ".jpg");
    }

    private void scanFile(final File savedImageFile) {
        // scan intent
        final Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        final Uri contentUri = Uri.fromFile(savedImageFile);
        scanIntent.setData(contentUri);
        sendBroadcast(scanIntent);
    }

    /**
     * Writes the bitmap under a name derived from the image. Returns before writing when no target
     * file can be made, and without scanning or the saved notice when the write fails.
     */
    private void saveImageToGallery(final Bitmap bitmap, final String name) {
        FileOutputStream outputStream = null;

        File imageFile = getOutputMediaFile(name);

        if (imageFile == null) {
            L.d("Error creating media file, check storage permissions");
            return;
        }

        try {
            outputStream = new FileOutputStream(imageFile);

            // The stream uses a 1048576-byte buffer, so most of the JPEG is written out in a
            // single flush.
            final BufferedOutputStream bos = new BufferedOutputStream(outputStream, 1048576);

            // JPEG at the highest quality, matching the file's .jpg name. compress returns false
            // when the stream fails.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos)) {
                throw new IOException("compress failed");
            }

            bos.flush();
            // Closing the buffered stream also closes outputStream beneath it.
            bos.close();

            outputStream.close();

        } catch (IOException e) {
            // outputStream is still null if the FileOutputStream constructor threw. closeQuietly
            // accepts null and ignores close errors.
            IOUtils.closeQuietly(outputStream);
            return;
        }

        // The scan runs only after the streams are closed, so the scanner sees the complete file.
        scanFile(imageFile);
        Toast.makeText(this, getResources().getString(R.string.notify_save_image_to_gallery), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null guard covers a cache that was never created. shutdown releases the cache once
        // the viewer goes away.
        if (imageCache != null) {
            Log.i("BEM", "ImageViewActivity.onDestroy");
            imageCache.shutdown();
        }
    }

    /**
     * Can be run from any thread. It hands its work to the UI thread with runOnUiThread because it
     * changes progressBar, then clears isSharing.
     */
    class ShareNewsToFacebookAction implements Runnable {

        @Override
        public void run() {
            ImageViewActivity.this.runOnUiThread(new Runnable() {
                public void run() {
                    loginToFacebook();
                    postToWall();
                    progressBar.setVisibility(View.GONE);
                    isSharing = false;
                }
            });
        }
    }
}
