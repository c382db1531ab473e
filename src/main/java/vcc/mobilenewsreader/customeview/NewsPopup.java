/*
 * Shows a popup anchored below a view that lists breaking and hot news, loading that list off the
 * UI thread and reporting progress on a progress wheel. loadData guards against overlapping loads
 * with mIsLoading and submits a TopNewsWorker to the application's gPool. The worker posts
 * progress updates and then the merged list back to the UI thread, where an ItemAdapter renders
 * each item with one of three row layouts. Tapping an item either opens the owning app (or its
 * store page) or, for this app's own items, stores the item URL in mDetailUrl and dismisses the
 * popup. A TimerTask can also cycle stock figures into the header text views until
 * pauseUpdateStock flags it.
 */
package vcc.mobilenewsreader.customeview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.PauseOnScrollListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import vcc.mobilenewsreader.activity.MainActivity;
import vcc.mobilenewsreader.cafebiz.R;
import vcc.mobilenewsreader.entity.NewsType;
import vcc.mobilenewsreader.entity.StockEntity;
import vcc.mobilenewsreader.entity.TopNews;
import vcc.mobilenewsreader.fragment.HomeFragment;
import unnamed.AppUtils;
import vcc.mobilenewsreader.helper.TimeUtils;
import vcc.mobilenewsreader.json.BreakingNewsJson;
import vcc.mobilenewsreader.json.HotNewsJson;
import vcc.mobilenewsreader.utils.Constant;
import vcc.mobilenewsreader.utils.L;
import vcc.mobilenewsreader.utils.MyApplication;

public class NewsPopup extends ActionPopup {

    /**
     * The activity that owns the popup; used for posting to the UI thread, launching intents and
     * reaching the application's gPool.
     */
    Activity activity;
    /**
     * A daemon timer, so its thread does not keep the process alive.
     */
    private Timer mTimer = new Timer(true);
    private TextView mTevStockName;
    private TextView mTevStockIndex;
    private TextView mTevStockChange;
    private TextView mTevHome1;
    private TextView mTevHome2;
    private TextView mTevHome3;
    private TextView mTevAway1;
    private TextView mTevAway2;
    private TextView mTevAway3;
    private TextView mTevScore1;
    private TextView mTevScore2;
    private TextView mTevScore3;
    private TextView mTevStockPercent;
    private TextView mTevStockValue;
    private ListView mLivTopNews;
    private LinearLayout mLilHeaderView;
    private ProgressBar mPrbLoading;
    private TextView mTevWeatherPlace;
    private TextView mTevWeatherTemp;
    private ImageView mImvWeatherIcon;
    private HomeFragment.NotifyListener notifyListener;
    private ImageButton mImbRefresh;
    private ProgressWheel mPrwRefresh;
    private UpdateStock mUpdateStock;
    /**
     * Set to the tapped item's URL only when that item belongs to this app; reset to null at every
     * tap, so after dismissal it is non-null only for an own-app selection.
     */
    public String mDetailUrl;
    /**
     * True from loadData until the worker's UI callback runs; read and written only on the UI
     * thread.
     */
    private boolean mIsLoading;

    private LayoutInflater inflater;

    public void setNotifyListener(HomeFragment.NotifyListener notifyListener) {
        this.notifyListener = notifyListener;
    }

    private ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions mOptions;

    public NewsPopup(Activity pActivity, View pAnchor) {
        super(pAnchor);
        activity = pActivity;
        // Rows show a stub image while loading, separate images for an empty URI and a failed
        // load, and cache images on disk and in memory.
        mOptions = new DisplayImageOptions.Builder().showStubImage(R.drawable.ic_stub).showImageForEmptyUri(R.drawable.ic_empty)
                .showImageOnFail(R.drawable.ic_error).cacheOnDisc().cacheInMemory().build();
    }

    /**
     * The activity is the anchor's context.
     */
    public NewsPopup(View pAnchor) {
        // The anchor must live in an Activity context, otherwise this cast throws
        // ClassCastException.
        this((Activity) pAnchor.getContext(), pAnchor);
    }

    @Override
    protected void createGUI() {
        super.createGUI();
        inflater = (LayoutInflater) mAnchor.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; setContentView at the end of this method hands the tree to
        // the popup.
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.popup_news, null);
        mLilHeaderView = (LinearLayout) view.findViewById(R.id.lil_header);
        mPrbLoading = (ProgressBar) view.findViewById(R.id.progressBar);
        mLivTopNews = (ListView) view.findViewById(R.id.liv_all_news);
        mImbRefresh = (ImageButton) view.findViewById(R.id.imb_refresh);
        mPrwRefresh = (ProgressWheel) view.findViewById(R.id.progressWheelBar);
        // The progress wheel is tinted with the colour parsed from Constant.APP_BG_COLOR.
        mPrwRefresh.setBarColor(Color.parseColor(Constant.APP_BG_COLOR));
        mLivTopNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                mDetailUrl = null;
                L.i("activity.getPackageName(): " + activity.getPackageName());
                TopNews topNews = (TopNews) adapterView.getItemAtPosition(position);
                if (topNews == null) {
                    return;
                }
                // Items whose SchemeAD names another package are handed to that app;
                // getLaunchIntentForPackage returns null when it is not installed, so setFlags
                // throws and the catch opens the store page for that package instead.
                if (!topNews.SchemeAD.equals(activity.getPackageName())) {
                    try {
                        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(topNews.SchemeAD);
                        // The two flags are distinct bits, so adding them equals OR-ing them; the
                        // target app receives ACTION_SHOW_TOPNEWS with the item URL under the
                        // "link" extra.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP + Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.setAction(MainActivity.ACTION_SHOW_TOPNEWS);
                        Bundle extras = new Bundle();
                        extras.putString("link", topNews.URL);
                        intent.putExtras(extras);
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        Intent iGotoMarket = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + topNews.SchemeAD));
                        activity.startActivity(iGotoMarket);
                    }
                } else if (topNews.SchemeAD.equals(activity.getPackageName())) {
                    // Own-app items are not opened here: the URL is left in mDetailUrl for whoever
                    // handles the dismissal.
                    mDetailUrl = topNews.URL;
                    dismiss();
                }
            }
        });
        mImbRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Header and list stay hidden behind the spinner until the worker's UI callback
                // shows them again.
                mLilHeaderView.setVisibility(View.GONE);
                mPrbLoading.setVisibility(View.VISIBLE);
                mLivTopNews.setVisibility(View.GONE);
                loadData();
            }
        });
        setContentView(view);
    }

    @Override
    protected void setAnimation() {
        super.setAnimation();
        // Replaces the animation style chosen by super.setAnimation with one that grows from the
        // top.
        mPopup.setAnimationStyle(R.style.Animations_GrowFromTop);
    }

    @Override
    public void loadData() {
        // A refresh is ignored while a TopNewsWorker is queued or running. The flag is set here on
        // the UI thread and cleared in the worker's UI-thread callback.
        if (mIsLoading) {
            return;
        }
        mIsLoading = true;
        super.loadData();
        ((MyApplication) activity.getApplication()).gPool.submit(new TopNewsWorker());
    }

    @Override
    public void showPopup() {

        // Loading starts before the popup is shown, so the spinner and progress wheel appear while
        // the worker runs.
        loadData();
        super.showPopup();
        int[] location = new int[2];
        mAnchor.getLocationOnScreen(location);
        // The anchor's bounds in screen coordinates; the popup is placed at the anchor's left
        // edge, directly below its bottom.
        Rect anchorRect = new Rect(location[0], location[1],
                location[0] + mAnchor.getWidth(), location[1] + mAnchor.getHeight());
        mRoot.measure(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        int offsetX = anchorRect.left;
        int offsetY = anchorRect.bottom;
        int widthParams = WindowManager.LayoutParams.MATCH_PARENT;
        // The popup fills the height left below the anchor: an anchor with top 100 and height 56
        // ends at 156, so on a 1920-pixel screen the popup is 1764 pixels tall.
        int heightParams = AppUtils.getScreenHeight(mContext) - anchorRect.bottom;
        mPopup.setWidth(widthParams);
        mPopup.setHeight(heightParams);
        mPopup.showAtLocation(mAnchor, Gravity.NO_GRAVITY, offsetX, offsetY);
    }

    /**
     * Only flags the task; the task checks the flag at the start of its next tick.
     */
    public void pauseUpdateStock() {
        if (mUpdateStock != null) {
            mUpdateStock.setStop(true);
        }
    }

    /**
     * Timer task that shows one stock per tick in the header, rotating through the list in order;
     * it writes the text views through runOnUiThread because the timer calls run on its own
     * thread.
     */
    private class UpdateStock extends TimerTask {

        boolean isStop = false;
        List<StockEntity> stocks;
        int count = 0;

        public UpdateStock(List<StockEntity> pStocks) {
            stocks = pStocks;
        }

        @Override
        public void run() {
            if (isStop) {
                this.cancel();
            }
            // With 3 stocks, ticks with count 0 to 4 show indexes 0, 1, 2, 0, 1. The list must not
            // be empty, since a size of zero makes the modulo throw ArithmeticException.
            final int index = count % stocks.size();
            // index is final, so the posted runnable shows the stock chosen for this tick even if
            // count moves on before it runs.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mTevStockName.setText(stocks.get(index).CenterName);
                    mTevStockIndex.setText(stocks.get(index).CurrentIndex);
                    mTevStockChange.setText(stocks.get(index).Change);
                    mTevStockPercent.setText(stocks.get(index).ChangePercent + " %");
                    mTevStockValue.setText("GTGD: " + stocks.get(index).Value + " tỷ VNĐ");
                }
            });

            if (count > Integer.MAX_VALUE) {
                count = 0;
            } else {
                count++;
            }
        }

        public void setStop(boolean pStop) {
            isStop = pStop;
        }
    }

    /**
     * Adapter over the merged news list; getItemViewType maps each item's NewsType to a row
     * layout, and getView inflates or reuses a row and fills it through a per-layout view holder.
     */
    private class ItemAdapter extends BaseAdapter {

        private List<TopNews> topNews;

        public ItemAdapter(List<TopNews> pTopNews) {
            topNews = pTopNews;
        }

        @Override
        public int getItemViewType(int position) {
            // BREAKING_NEWS maps to 2, VIDEO_TOP_NEWS to 1 and every other type to 0; getView has
            // a case for each of these three values.
            NewsType newsType = topNews.get(position)._Type;
            int result = 0;
            switch (newsType) {
                case BREAKING_NEWS:
                    result = 2;
                    break;
                case VIDEO_TOP_NEWS:
                    result = 1;
                    break;
                default:
                    break;
            }
            return result;
        }

        @Override
        public int getViewTypeCount() {
            // The ListView requires every value from getItemViewType to be less than this count,
            // so with types 0 to 2 NewsType must keep at least three constants.
            return NewsType.values().length;
        }

        @Override
        public int getCount() {
            return topNews.size();
        }

        @Override
        public Object getItem(int position) {
            return topNews.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            int type = getItemViewType(position);
            TopNews newsEntity = topNews.get(position);

            // PublishDate is parsed as month/day/year with 24-hour time, and the elapsed
            // milliseconds since then go through TimeUtils.millisToLongDHMS and get a suffix. When
            // PublishDate is null or fails to parse, the fixed fallback label is kept.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
            String fordmatTime = "không rõ";
            long gapTime = 0;
            try {
                if (newsEntity.PublishDate != null) {
                    Date publishDate = simpleDateFormat.parse(newsEntity.PublishDate);
                    gapTime = publishDate.getTime();
                    gapTime = System.currentTimeMillis() - gapTime;
                    fordmatTime = TimeUtils.millisToLongDHMS(gapTime);
                    fordmatTime += " trước";
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            switch (type) {
                case 0:
                    TextNewsHolder textNewsHolder;
                    // convertView is null only when the ListView has no recycled row of this view
                    // type; otherwise its tag already holds the matching holder, because rows are
                    // recycled per type.
                    if (convertView == null) {
                        convertView = inflater.inflate(R.layout.item_text_top_news, parent, false);
                        textNewsHolder = new TextNewsHolder();
                        textNewsHolder.topNews = (ImageView) convertView.findViewById(R.id.imv_top_news);
                        textNewsHolder.topChannel = (ImageView) convertView.findViewById(R.id.imv_top_channel);
                        textNewsHolder.topNewsTitle = (TextView) convertView.findViewById(R.id.tev_top_title);
                        textNewsHolder.topNewsChannel = (TextView) convertView.findViewById(R.id.tev_top_channel);
                        textNewsHolder.topPublish = (TextView) convertView.findViewById(R.id.tev_top_publish);
                        convertView.setTag(textNewsHolder);
                    } else {
                        textNewsHolder = (TextNewsHolder) convertView.getTag();
                    }
                    if (newsEntity != null) {
                        imageLoader.displayImage(newsEntity.Image, textNewsHolder.topNews, mOptions);
                        imageLoader.displayImage(newsEntity.Icon, textNewsHolder.topChannel, mOptions);
                        textNewsHolder.topNewsTitle.setText(newsEntity.Title);
                        textNewsHolder.topNewsChannel.setText(newsEntity.SourceName);
                        textNewsHolder.topPublish.setText("- " + fordmatTime);
                    }
                    return convertView;
                case 1:
                    VideoNewsHolder videoNewsHolder;
                    if (convertView == null) {
                        convertView = inflater.inflate(R.layout.item_video_top_news, parent, false);
                        videoNewsHolder = new VideoNewsHolder();
                        videoNewsHolder.videoNews = (ImageView) convertView.findViewById(R.id.imv_video_news);
                        videoNewsHolder.videoChannel = (ImageView) convertView.findViewById(R.id.imv_video_channel);
                        videoNewsHolder.videoNewsTitle = (TextView) convertView.findViewById(R.id.tev_video_title);
                        videoNewsHolder.videoNewsChannel = (TextView) convertView.findViewById(R.id.tev_video_channel);
                        videoNewsHolder.videoPublish = (TextView) convertView.findViewById(R.id.tev_video_publish);
                        convertView.setTag(videoNewsHolder);
                    } else {
                        videoNewsHolder = (VideoNewsHolder) convertView.getTag();
                    }
                    if (newsEntity != null) {
                        imageLoader.displayImage(newsEntity.Image, videoNewsHolder.videoNews, mOptions);
                        imageLoader.displayImage(newsEntity.Icon, videoNewsHolder.videoChannel, mOptions);
                        videoNewsHolder.videoNewsTitle.setText(newsEntity.Title);
                        videoNewsHolder.videoNewsChannel.setText(newsEntity.SourceName);
                        videoNewsHolder.videoPublish.setText("- " + fordmatTime);
                    }
                    return convertView;
                case 2:
                    BreakingNewsHolder holder;
                    if (convertView == null) {
                        convertView = inflater.inflate(R.layout.item_breaking_news, parent, false);
                        holder = new BreakingNewsHolder();
                        holder.breakingNews = (ImageView) convertView.findViewById(R.id.imv_breaking_news);
                        holder.breakingChannel = (ImageView) convertView.findViewById(R.id.imv_breaking_channel);
                        holder.breakingNewsTitle = (TextView) convertView.findViewById(R.id.tev_breaking_title);
                        holder.breakingNewsChannel = (TextView) convertView.findViewById(R.id.tev_breaking_channel);
                        holder.breakingPublish = (TextView) convertView.findViewById(R.id.tev_breaking_publish);
                        convertView.setTag(holder);
                    } else {
                        holder = (BreakingNewsHolder) convertView.getTag();
                    }
                    if (newsEntity != null) {
                        imageLoader.displayImage(newsEntity.Image, holder.breakingNews, mOptions);
                        imageLoader.displayImage(newsEntity.Icon, holder.breakingChannel, mOptions);
                        holder.breakingNewsTitle.setText(newsEntity.Title);
                        holder.breakingNewsChannel.setText(newsEntity.SourceName);
                        holder.breakingPublish.setText("- " + fordmatTime);
                    }
                    return convertView;
            }
            // Reached only if getItemViewType returns something other than 0, 1 or 2, which its
            // mapping never does.
            return null;
        }

        /**
         * Caches a row's child views so recycled rows skip the findViewById lookups.
         */
        private class TextNewsHolder {

            public ImageView topNews;
            public ImageView topChannel;
            public TextView topNewsTitle;
            public TextView topNewsChannel;
            public TextView topPublish;

        }

        private class VideoNewsHolder {

            public ImageView videoNews;
            public ImageView videoChannel;
            public TextView videoNewsTitle;
            public TextView videoNewsChannel;
            public TextView videoPublish;

        }

        private class BreakingNewsHolder {

            public ImageView breakingNews;
            public ImageView breakingChannel;
            public TextView breakingNewsTitle;
            public TextView breakingNewsChannel;
            public TextView breakingPublish;

        }

    }

    /**
     * Runs on the application's gPool: it creates both news objects, posting wheel progress of 10,
     * 40 and 90 percent around them, then hands the result to the UI thread.
     */
    private class TopNewsWorker implements Runnable {

        @Override
        public void run() {
            setPercent(10);
            final BreakingNewsJson breakingNewsJson = new BreakingNewsJson();
            setPercent(40);
            final HotNewsJson hotNewsJson = new HotNewsJson();
            setPercent(90);

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mPrwRefresh.setVisibility(View.GONE);
                    // Cleared here on the UI thread, which lets the next loadData through.
                    mIsLoading = false;
                    if (notifyListener != null) {
                        notifyListener.resetNotify();
                    }
                    mLilHeaderView.setVisibility(View.VISIBLE);
                    mPrbLoading.setVisibility(View.GONE);
                    mLivTopNews.setVisibility(View.VISIBLE);
                    List<TopNews> topNewses = new ArrayList<TopNews>();
                    // Breaking news come first in the list, followed by hot news, each in its
                    // source order.
                    for (int i = 0; i < breakingNewsJson.breakingNews.size(); i++) {
                        topNewses.add(breakingNewsJson.breakingNews.get(i));
                    }
                    for (int i = 0; i < hotNewsJson.hotNews.size(); i++) {
                        topNewses.add(hotNewsJson.hotNews.get(i));
                    }
                    // A new adapter is set on every load, replacing the previous list rather than
                    // updating it.
                    ItemAdapter adapter = new ItemAdapter(topNewses);
                    mLivTopNews.setAdapter(adapter);

                    // Pause image loading while the list is scrolled or flung
                    PauseOnScrollListener listener = new PauseOnScrollListener(imageLoader, true, true);

                    // Add the scroll listener
                    mLivTopNews.setOnScrollListener(listener);
                }
            });
        }
    }

    private int getAngle(int percentage) {
        // Converts a percentage to degrees for the progress wheel: 10 gives 36, 40 gives 144 and
        // 90 gives 324, with integer division truncating.
        return percentage * 360 / 100;
    }

    /**
     * Posted to the UI thread because the worker calls it from its own thread; it also hides the
     * header so the wheel takes its place.
     */
    private void setPercent(final int percentage) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mLilHeaderView.setVisibility(View.GONE);
                    mPrwRefresh.setVisibility(View.VISIBLE);
                    mPrwRefresh.setProgress(getAngle(percentage));
                }
            });
        }
    }

}
