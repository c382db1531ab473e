/*
 * Turns a list of JSON app-promotion items into pager pages, one view tree per item, each built in
 * code by ItemViewHolder and filled in instantiateItem from the item's fields. Each page carries
 * an action button whose InstallClickListener either starts the target package, if a launch intent
 * exists for it, or opens its download URL, and then calls the OnAppLaunchListener's resetToDock.
 * setItems swaps the backing list and notifies the pager, and destroyItem tears a page down
 * through the holder stored as the layout's tag. Cover and icon images load through the shared
 * Volley ImageLoader.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import vcc.mobile.sdk.run.SohaSDK;
import vcc.mobile.sdk.view.custom.textview.BaseTextView;

/**
 * Base adapter for pager item app
 *
 */

public final class AppPagerAdapter extends PagerAdapter {

    /**
     * Context
     */
    private Context context;

    /**
     * Backing list read by getCount, instantiateItem and getItem; it starts empty, so the pager
     * shows no pages until setItems is called.
     */
    private List<JSONObject> items;

    /**
     * Font settings taken from the SDK singleton; ItemViewHolder reads its boldFont for the title
     * and name views.
     */
    private FontConfig properties;

    private SohaSDK sdk;

    private RequestQueue requestQueue;

    /**
     * Passed to every NetworkImageView.setImageUrl call so cover and icon downloads share one
     * loader and its cache.
     */
    private ImageLoader imageLoader;

    /**
     * Called after every click on an action button, once the launch or view intent has been
     * started.
     */
    private OnAppLaunchListener listener;

    public AppPagerAdapter(Context context, RequestQueue requestQueue, ImageLoader imageLoader, OnAppLaunchListener listener) {
        this.context = context;
        this.items = new ArrayList<JSONObject>();
        this.requestQueue = requestQueue;
        this.imageLoader = imageLoader;
        this.sdk = SohaSDK.getInstance();
        this.properties = this.sdk.properties;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        // Counts the list currently held, so the count changes only through setItems.
        return this.items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page layout itself as the key object, so identity comparison
        // is enough to match a view to its key.
        return (view == object);
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        // The key is always the LinearLayout built in instantiateItem, whose tag holds the
        // ItemViewHolder, so both casts hold for pages made by this adapter.
        LinearLayout layout = (LinearLayout) view;
        ItemViewHolder holder = (ItemViewHolder) layout.getTag();
        // Dropping both bitmaps before removing the views lets the discarded page release its
        // image memory.
        holder.coverImage.setImageBitmap(null);
        holder.iconImage.setImageBitmap(null);
        layout.removeAllViews();
        collection.removeView(layout);
    }

    @Override
    public int getItemPosition(Object object) {
        // Keeps the PagerAdapter default, under which pages that already exist are reported as
        // unchanged, so after setItems the pager keeps their content rather than rebuilding them.
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        );

        // A fresh root layout is built for every page; nothing is recycled between positions.
        LinearLayout layout = new LinearLayout(this.context);
        layout.setLayoutParams(params);
        layout.setOrientation(LinearLayout.VERTICAL);

        // The holder is kept as the layout's tag so destroyItem can reach its image views later.
        ItemViewHolder holder = (ItemViewHolder) layout.getTag();

        if (holder == null) {
            holder = new ItemViewHolder(layout);
            layout.setTag(holder);
        }

        // Missing string fields come back from optString as empty strings, so an absent title or
        // sapo shows as blank text.
        JSONObject item = this.items.get(position);
        String appName = item.optString("app_name");
        String icon = item.optString("icon");
        String image = item.optString("image");
        String datetime = item.optString("datetime");
        String title = item.optString("title");
        String sapo = item.optString("sapo");
        String url = item.optString("url");
        // Both "target_app" and its "android" object must be present; if either is missing,
        // optJSONObject returns null and the chained call throws NullPointerException.
        JSONObject targetApp = item.optJSONObject("target_app").optJSONObject("android");
        String packageName = targetApp.optString("package_name");

        holder.headerView.setText(appName);
        holder.coverImage.setImageUrl(image, imageLoader);
        holder.titleView.setText(title);
        holder.sapoView.setText(sapo);
        holder.iconImage.setImageUrl(icon, imageLoader);
        holder.nameView.setText(appName);
        // datetime is read as seconds and multiplied by 1000 to get milliseconds, e.g. "1000"
        // becomes 1000000 ms. An empty or non-numeric value makes Long.parseLong throw
        // NumberFormatException.
        holder.dateView.setText(AppUtils.formatRelativeTime(Long.parseLong(datetime) * 1000, System.currentTimeMillis()));

        // The button label depends on whether the target package is installed; the same check
        // decides whether the item's url becomes the intent data.
        if (AppUtils.isPackageInstalled(context, packageName)) {
            holder.actionButton.setText("Xem");

            try {
                // This writes into a copy of the item's JSON, so the item url becomes the launch
                // data and the item keeps its own download_url for later rebuilds. When the package
                // is not installed, download_url is whatever target_app.android already holds.
                targetApp = new JSONObject(targetApp.toString());
                targetApp.putOpt("download_url", url);
            } catch (JSONException e) {
                // If the copy fails, targetApp may still point at the item's own object, and the
                // listener then uses its existing download_url.
                e.printStackTrace();
            }
        } else {
            holder.actionButton.setText("Cài đặt");
        }
        // Each page gets its own listener bound to the targetApp chosen above, so clicks never
        // depend on the current position.
        holder.actionButton.setOnClickListener(new InstallClickListener(targetApp));

        // The layout is added to the pager and returned as the key that isViewFromObject and
        // destroyItem expect.
        collection.addView(layout);

        return layout;
    }

    public final void setItems(List<JSONObject> items) {
        // The caller's list is held by reference, so later changes to it are seen by getCount and
        // getItem.
        this.items = items;
        this.notifyDataSetChanged();
    }

    /**
     * Builds the page's view tree in its constructor and keeps references to the views that
     * instantiateItem fills. The root gets a header, a 1-px border, a scrolling content area, an
     * overlaid info row and a lower border, in that order.
     */
    final class ItemViewHolder {

        public BaseTextView headerView;

        public NetworkImageView coverImage;

        public BaseTextView dateView;

        public BaseTextView sapoView;

        public BaseTextView titleView;

        public LinearLayout infoLayout;

        public LinearLayout contentLayout;

        public Button actionButton;

        public NetworkImageView iconImage;

        public BaseTextView nameView;

        public ItemViewHolder(LinearLayout layout) {
            int padding = (int) AppUtils.dpToPx(10F, context);
            int iconSize = (int) AppUtils.dpToPx(60F, context);
            // offset is the height reserved at the bottom of the scroll area. The info row and the
            // lower border are pulled up by this amount with negative top margins so they sit over
            // that reserved strip.
            int offset  = (int) AppUtils.dpToPx(60F, context);

            // header
            LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            this.headerView = new BaseTextView(context);
            this.headerView.setLayoutParams(headerParams);
            this.headerView.setPadding(padding, padding, padding, padding);
            this.headerView.setSingleLine();
            this.headerView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            // A repeat limit of -1 makes the marquee scroll forever. Single-line mode and
            // touch-mode focus let the marquee run on a long app name.
            this.headerView.setMarqueeRepeatLimit(-1);
            this.headerView.setFocusableInTouchMode(true);
            this.headerView.setGravity(Gravity.CENTER);
            this.headerView.setTextColor(Color.BLACK);
            this.headerView.setTypeface(null, Typeface.BOLD);
            this.headerView.setTextSize(16F);

            // border
            RelativeLayout borderView = new RelativeLayout(context);
            // A fixed height of 1 px draws a thin gray line under the header.
            borderView.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    1
            ));
            borderView.setBackgroundColor(Color.GRAY);

            // content
            LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );

            ScrollView contentView = new ScrollView(context);
            contentView.setLayoutParams(contentParams);
            // Bottom padding equal to offset lets the last content scroll clear of the info row,
            // which overlaps this strip.
            contentView.setPadding(0, 0, 0, offset);

            // content
            LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            this.contentLayout = new LinearLayout(context);
            this.contentLayout.setPadding(0, padding, 0, padding);
            this.contentLayout.setLayoutParams(contentLayoutParams);
            this.contentLayout.setOrientation(LinearLayout.VERTICAL);

            // cover
            LinearLayout.LayoutParams coverParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    AppUtils.getScreenWidth((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)) * 3 / 4
            );
            coverParams.setMargins(1, 0, 1, 0);
            this.coverImage = new NetworkImageView(context);
            this.coverImage.setLayoutParams(coverParams);
            this.coverImage.setBackgroundColor(Color.LTGRAY);
            this.coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // title
            LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            this.titleView = new BaseTextView(context);
            this.titleView.setLayoutParams(titleParams);
            this.titleView.setGravity(Gravity.LEFT);
            this.titleView.setTextColor(Color.BLACK);
            this.titleView.setTextSize(20);
            this.titleView.setPadding(padding, padding, padding, 0);
            this.titleView.setTypeface(properties.boldFont, Typeface.BOLD);

            // sapo
            LinearLayout.LayoutParams sapoParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            this.sapoView = new BaseTextView(context);
            this.sapoView.setLayoutParams(sapoParams);
            this.sapoView.setGravity(Gravity.LEFT);
            this.sapoView.setTextColor(Color.BLACK);
            this.sapoView.setPadding(padding, padding, padding, 0);

            // border
            RelativeLayout lowerBorderView = new RelativeLayout(context);
            lowerBorderView.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    1
            ));
            lowerBorderView.setBackgroundColor(Color.GRAY);
            LinearLayout.LayoutParams lowerBorderParams = (LinearLayout.LayoutParams) lowerBorderView.getLayoutParams();
            // This border follows the info row in the root layout, so the -offset top margin pulls
            // it up over the same reserved strip.
            lowerBorderParams.setMargins(0, -offset, 0, 0);

            // info
            LinearLayout.LayoutParams infoParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            // The -offset top margin moves the info row up into the scroll view's bottom padding
            // instead of below it.
            infoParams.setMargins(0, -offset, 0, 0);
            this.infoLayout = new LinearLayout(context);
            this.infoLayout.setLayoutParams(infoParams);
            this.infoLayout.setOrientation(LinearLayout.HORIZONTAL);
            this.infoLayout.setGravity(Gravity.CENTER_VERTICAL);

            // icon
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
                    iconSize,
                    iconSize
            );
            this.iconImage = new NetworkImageView(context);
            this.iconImage.setLayoutParams(iconParams);
            this.iconImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            this.iconImage.setPadding(padding / 2, padding / 2, padding / 2, padding / 2);

            // name + date
            LinearLayout.LayoutParams nameLayoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            );
            LinearLayout nameLayout = new LinearLayout(context);
            nameLayout.setLayoutParams(nameLayoutParams);
            nameLayout.setOrientation(LinearLayout.VERTICAL);
            // Right padding of offset * 2 keeps the name and date text out from under the button
            // box, which overlaps this layout's right end.
            nameLayout.setPadding(0, 0, offset * 2, 0);
            nameLayout.setGravity(Gravity.CENTER_VERTICAL);

            //name
            LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            this.nameView = new BaseTextView(context);
            this.nameView.setLayoutParams(nameParams);
            this.nameView.setSingleLine();
            this.nameView.setTypeface(properties.boldFont, Typeface.BOLD);
            this.nameView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            this.nameView.setTextColor(Color.BLACK);

            // date
            LinearLayout.LayoutParams dateParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            this.dateView = new BaseTextView(context);
            this.dateView.setLayoutParams(dateParams);
            this.dateView.setSingleLine();
            this.dateView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            this.dateView.setTextColor(Color.GRAY);

            // button layout
            LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(
                    offset * 2,
                    offset
            );
            // The box is offset * 2 wide, and a left margin of -offset * 2 slides it back over the
            // end of nameLayout, which is MATCH_PARENT wide. This places the button at the row's
            // right edge.
            buttonLayoutParams.setMargins(-offset * 2, 0, 0, 0);
            LinearLayout buttonLayout = new LinearLayout(context);
            buttonLayout.setLayoutParams(buttonLayoutParams);
            buttonLayout.setOrientation(LinearLayout.VERTICAL);
            buttonLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            buttonLayout.setPadding(padding, padding, padding, padding);

            //button
            LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            this.actionButton = new Button(context);
            this.actionButton.setLayoutParams(buttonParams);
            this.actionButton.setText("Xem");

            // render view
            layout.addView(this.headerView);
            layout.addView(borderView);
            this.contentLayout.addView(this.coverImage);
            this.contentLayout.addView(this.titleView);
            this.contentLayout.addView(this.sapoView);
            contentView.addView(this.contentLayout);
            layout.addView(contentView);
            this.infoLayout.addView(this.iconImage);
            nameLayout.addView(this.nameView);
            nameLayout.addView(this.dateView);
            this.infoLayout.addView(nameLayout);
            buttonLayout.addView(this.actionButton);
            this.infoLayout.addView(buttonLayout);
            layout.addView(this.infoLayout);
            layout.addView(lowerBorderView);
        }
    }

    final class InstallClickListener implements View.OnClickListener {

        private JSONObject targetApp;

        public InstallClickListener(JSONObject targetApp) {
            this.targetApp = targetApp;
        }

        @Override
        public final void onClick(View v) {
            // Both values come from the object chosen in instantiateItem. download_url holds the
            // item's url when the package was installed at binding time.
            String packageName = this.targetApp.optString("package_name");
            String downloadUrl = this.targetApp.optString("download_url");

            PackageManager packageManager = context.getPackageManager();
            // A null launch intent means the package has no launchable activity here, so the code
            // falls back to a generic ACTION_VIEW on the download URL.
            Intent intent = packageManager.getLaunchIntentForPackage(packageName);
            Intent sendIntent;

            if (intent != null) {
                sendIntent = intent;
            } else {
                sendIntent = new Intent(Intent.ACTION_VIEW);
            }

            // NEW_TASK lets startActivity work when the adapter's context is not an Activity.
            sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The URL is set as the data on both paths, including the launch intent, so the
            // started app receives the item's url.
            sendIntent.setData(Uri.parse(downloadUrl));
            context.startActivity(sendIntent);
            listener.resetToDock();
        }
    }

    public final JSONObject getItem(int position) {
        // Reads from the current list; a position outside it throws IndexOutOfBoundsException.
        return this.items.get(position);
    }

}
