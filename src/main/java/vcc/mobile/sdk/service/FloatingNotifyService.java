/*
 * Draws four overlay windows through WindowManager: a draggable avatar icon, a title bar beside
 * it, a card pager below the screen top, and a bottom strip with a close button. onCreate builds
 * and attaches every window hidden, so it must run before the other callbacks, and onDestroy
 * detaches them. onStartCommand reads a JSON array of cards, shows the avatar and fills the bar
 * and pager. Touches on the avatar drive dockState: 0 keeps it docked on a side edge, and 1 moves
 * it to the top centre with the pager open. A long drag reveals the close strip, and releasing
 * over the enlarged close button stops the service.
 */
package vcc.mobile.sdk.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.util.LruCache;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AppPagerAdapter;
import unnamed.AppUtils;
import unnamed.FontConfig;
import unnamed.OnAppLaunchListener;

import vcc.mobile.sdk.run.SohaSDK;

public class FloatingNotifyService extends Service implements OnAppLaunchListener {
    private int gap;
    private Point touchOffset;
    /**
     * Static, so it outlives one service instance in the same process; onCreate sets a default
     * only when it is null, so the avatar reappears where it was last docked.
     */
    private static Point dockPoint = null;
    /**
     * Avatar position when raised: centred horizontally at the top, e.g. screen width 1080 and
     * icon 180 give x = 450.
     */
    private Point centerTopPoint;
    /**
     * Top y of the close-strip window: screen height minus cardHeight.
     */
    private int lowerLimit;
    private SohaSDK sdk;
    private FontConfig properties;
    private Handler handler;
    private RequestQueue requestQueue;
    private ImageLoader imageLoader;
    private AppPagerAdapter cardAdapter;
    private ScaleAnimation scaleAnim;
    private TranslateAnimation slideInAnim;
    private TranslateAnimation slideOutAnim;
    private NetworkImageView avatarView;
    private TextView titleView;
    private int androidVersion;
    private LinearLayout pagerContainer;
    private LinearLayout cardBar;
    private ImageView arrowLeft;
    private ImageView arrowRight;
    private ViewPager cardPager;
    private ImageView arrowUp;
    private int cardHeight;
    private final int defaultHeight = 200;
    private WindowManager windowManager = null;
    private Point dragStartPoint;
    /**
     * True while the finger is over the close button, which is then drawn 1.5 times larger; a
     * release in this state stops the service.
     */
    private boolean enlarged = false;
    private ImageView closeButton;
    /**
     * Keeps the slide-in from restarting on every move event of one drag; it is cleared on
     * release.
     */
    private boolean overlayShown = false;
    RelativeLayout overlay;
    int iconSize;
    /**
     * Height of the pager window: the screen height less the status bar, the icon and half a gap.
     */
    private int bottomBound;
    private int listTop;
    /**
     * 0 means docked on an edge at dockPoint; 1 means raised to centerTopPoint with the pager
     * shown.
     */
    private int dockState = 0;

    @Override
    @SuppressLint("NewApi")
    public void onCreate() {
        super.onCreate();

        sdk = SohaSDK.getInstance();
        properties = sdk.properties;

        handler = new Handler();
        requestQueue = Volley.newRequestQueue(this);
        androidVersion = sdk.deviceAndroidVersion;

        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        iconSize = (int) AppUtils.dpToPx(60, this);
        gap = (int) AppUtils.dpToPx(10, this);
        centerTopPoint = new Point((AppUtils.getScreenWidth(windowManager) - iconSize) / 2, 0);

        cardHeight = (int) AppUtils.dpToPx(defaultHeight, this);
        lowerLimit = AppUtils.getScreenHeight(windowManager) - cardHeight;
        // Initial dock sits gap pixels past the left edge, so part of the icon stays off screen.
        if (dockPoint == null) {
            dockPoint = new Point(-gap, 0);
        }
        touchOffset = new Point(0, 0);
        // Example with screen height 1920 and density 3: status bar 75, icon 180, gap 30 give 1920
        // - 75 - 180 - 15 = 1650.
        bottomBound = (int) (AppUtils.getScreenHeight(windowManager) - getStatusBarHeight() - iconSize - gap / 2);
        listTop = iconSize + gap / 2;
        // Drags are measured from where the avatar rests, which starts as the dock.
        dragStartPoint = new Point(dockPoint.x, dockPoint.y);

        imageLoader = new ImageLoader(requestQueue, new AvatarImageCache());
        // The adapter receives this service as its OnAppLaunchListener, whose resetToDock is
        // implemented below.
        cardAdapter = new AppPagerAdapter(this, requestQueue, imageLoader, this);

        // Grows from nothing with the pivot at the horizontal centre and the top edge, so the
        // pager unfolds downward from the top centre.
        scaleAnim = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0);
        scaleAnim.setDuration(200);
        // Slide-in rises 400 px into place; slide-out drops 400 px, and its listener then hides
        // the strip.
        slideInAnim = new TranslateAnimation(0, 0, 400, 0);
        slideInAnim.setDuration(200);
        slideInAnim.setAnimationListener(new SlideInListener());
        slideOutAnim = new TranslateAnimation(0, 0, 0, 400);
        slideOutAnim.setDuration(200);
        slideOutAnim.setAnimationListener(new SlideOutListener());

        // createLayoutParams takes y before x, so the avatar window opens at the dock point.
        WindowManager.LayoutParams avatarParams = createLayoutParams(iconSize, iconSize, dockPoint.y, dockPoint.x);

        avatarView = new NetworkImageView(this);
        avatarView.setScaleType(ImageView.ScaleType.FIT_XY);

        avatarView.setOnTouchListener(new DragTouchListener());

        // AvatarImageCache answers any key ending in this name with the preloaded bitmap, so the
        // default image shows without a network request.
        avatarView.setImageUrl("avatar_default.png", imageLoader);

        // Stays hidden until onStartCommand receives cards.
        avatarView.setVisibility(View.GONE);

        // Full-width bar at the dock height, as tall as the icon, so it lines up beside the
        // avatar.
        WindowManager.LayoutParams barParams = createLayoutParams(WindowManager.LayoutParams.MATCH_PARENT, iconSize, dockPoint.y, 0);

        cardBar = new LinearLayout(this);
        cardBar.setGravity(Gravity.CENTER_VERTICAL);
        cardBar.setOrientation(LinearLayout.HORIZONTAL);
        cardBar.setVisibility(View.GONE);

        LinearLayout.LayoutParams arrowParams = new LinearLayout.LayoutParams(
                gap / 2, LinearLayout.LayoutParams.WRAP_CONTENT);
        arrowParams.gravity = Gravity.CENTER_VERTICAL;

        arrowLeft = new ImageView(this);
        arrowLeft.setLayoutParams(arrowParams);
        arrowLeft.setImageBitmap(AppUtils.loadImage("icon_arrow_left.png", gap / 2));
        arrowLeft.setPadding(0, 0, 0, 0);

        arrowParams = new LinearLayout.LayoutParams(
                gap / 2, LinearLayout.LayoutParams.WRAP_CONTENT);
        arrowParams.gravity = Gravity.CENTER_VERTICAL;

        arrowRight = new ImageView(this);
        arrowRight.setLayoutParams(arrowParams);
        arrowRight.setImageBitmap(AppUtils.loadImage("icon_arrow_right.png", gap / 2));
        arrowRight.setPadding(0, 0, 0, 0);

        //Title view
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        GradientDrawable titleBackground = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{0xFFFFFFFF, 0xFFFFFFFF});
        // Eight values give x and y radii for each of the four corners.
        titleBackground.setCornerRadii(new float[]{gap / 2, gap / 2, gap / 2, gap / 2, gap / 2, gap / 2, gap / 2, gap / 2});

        titleView = new TextView(this);
        titleView.setLayoutParams(textParams);
        // setBackground exists only from API 16; older devices use setBackgroundDrawable.
        if (androidVersion >= 16) {
            titleView.setBackground(titleBackground);
        } else {
            titleView.setBackgroundDrawable(titleBackground);
        }
        titleView.setTextColor(0xFF000000);
        titleView.setPadding(gap, gap, gap, gap);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        // Keeps the title from running under the avatar.
        titleView.setMaxWidth(AppUtils.getScreenWidth(windowManager) - iconSize);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // -1 repeats the marquee without limit; marquee scrolling only runs while the view is
        // focused or selected, and the window takes no focus, so the view is selected.
        titleView.setMarqueeRepeatLimit(-1);
        titleView.setFocusable(true);
        titleView.setFocusableInTouchMode(true);
        titleView.setSelected(true);

        // Pager window spans the full width and starts just below the raised avatar at listTop,
        // with height bottomBound.
        WindowManager.LayoutParams pagerWindowParams = createLayoutParams(WindowManager.LayoutParams.MATCH_PARENT, bottomBound, listTop, 0);

        pagerContainer = new LinearLayout(this);
        pagerContainer.setOrientation(LinearLayout.VERTICAL);
        pagerContainer.setVisibility(View.GONE);
        pagerContainer.setGravity(Gravity.CENTER_HORIZONTAL);

        arrowParams = new LinearLayout.LayoutParams(gap, LinearLayout.LayoutParams.WRAP_CONTENT);
        arrowParams.gravity = Gravity.CENTER_HORIZONTAL;
        arrowUp = new ImageView(this);
        arrowUp.setLayoutParams(arrowParams);
        arrowUp.setImageBitmap(AppUtils.loadImage("icon_arrow_up.png", gap));
        arrowUp.setPadding(0, 0, 0, 0);

        LinearLayout.LayoutParams pagerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        pagerParams.setMargins(gap / 2, 0, gap / 2, gap / 2);

        GradientDrawable cardBackground = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{0xFFFFFFFF, 0xFFFFFFFF});
        cardBackground.setCornerRadii(new float[]{gap, gap, gap, gap, gap, gap, gap, gap});

        cardPager = new ViewPager(this);
        cardPager.setLayoutParams(pagerParams);
        if (androidVersion >= 16) {
            cardPager.setBackground(cardBackground);
        } else {
            cardPager.setBackgroundDrawable(cardBackground);
        }

        cardPager.setAdapter(cardAdapter);
        cardPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int pos) {
                Log.i("hide", "pos: " + pos);
                // Follows the pager: the avatar shows the selected card's icon; optString yields
                // an empty string when "icon" is absent.
                String iconUrl = cardAdapter.getItem(pos).optString("icon");
                avatarView.setImageUrl(iconUrl, imageLoader);
            }
        });

        // Strip at the bottom of the screen: its window starts at lowerLimit and is cardHeight
        // tall.
        WindowManager.LayoutParams overlayParams = createLayoutParams(WindowManager.LayoutParams.MATCH_PARENT, cardHeight, lowerLimit, 0);

        // Fades from fully transparent at the top to mostly opaque black at the bottom.
        GradientDrawable horizontalGradient = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{0x00000000, 0xBB000000}
        );

        overlay = new RelativeLayout(this);
        if (androidVersion >= 16) {
            overlay.setBackground(horizontalGradient);
        } else {
            overlay.setBackgroundDrawable(horizontalGradient);
        }
        overlay.setVisibility(View.GONE);

        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(iconSize, iconSize);
        buttonParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        closeButton = new ImageView(this);
        closeButton.setLayoutParams(buttonParams);
        closeButton.setImageBitmap(AppUtils.loadImage("btn_close.png", iconSize));
        closeButton.setAlpha(.5f);

        cardBar.addView(arrowLeft);
        cardBar.addView(titleView);
        cardBar.addView(arrowRight);
        windowManager.addView(cardBar, barParams);
        pagerContainer.addView(arrowUp);
        pagerContainer.addView(cardPager);
        windowManager.addView(pagerContainer, pagerWindowParams);
        windowManager.addView(avatarView, avatarParams);
        overlay.addView(closeButton);
        windowManager.addView(overlay, overlayParams);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops pending image requests before the views they would fill are torn down.
        requestQueue.stop();
        if (avatarView != null) {
            avatarView.setImageBitmap(null);
            windowManager.removeView(avatarView);
        }
        if (cardBar != null) {
            if (arrowLeft != null) arrowLeft.setImageBitmap(null);
            if (arrowRight != null) arrowRight.setImageBitmap(null);
            windowManager.removeView(cardBar);
        }
        if (overlay != null) {
            if (closeButton != null) closeButton.setImageBitmap(null);
            windowManager.removeView(overlay);
        }
        if (pagerContainer != null) {
            if (arrowUp != null) arrowUp.setImageBitmap(null);
            // Children are detached before the container window is removed.
            pagerContainer.removeAllViews();
            windowManager.removeView(pagerContainer);
        }
    }

    /**
     * Expects extra "cards", a JSON array string of objects with "icon" and "title". The first
     * card fills the bar and avatar, and every card goes to the pager. A null intent (a sticky
     * restart), a missing extra or an empty array shows nothing.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            String stringExtra = intent.getExtras().getString("cards");
            JSONArray cards = new JSONArray(stringExtra);
            JSONObject current = cards.optJSONObject(0);
            String iconUrl = current.optString("icon");
            String appName = current.optString("title");

            titleView.setText(appName);
            avatarView.setImageUrl(iconUrl, imageLoader);
            avatarView.setVisibility(View.VISIBLE);

            // Non-object entries become null items in the list, because optJSONObject returns null
            // for them.
            List<JSONObject> objects = new ArrayList<>();
            for (int i = 0; i < cards.length(); ++i) {
                objects.add(cards.optJSONObject(i));
            }
            cardAdapter.setItems(objects);
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) cardBar.getLayoutParams();
            // The bar is laid out toward the avatar's side. With iconSize 180 and gap 30, a
            // left-docked avatar spans x -30 to 150 and the bar content starts at 165. A
            // right-docked avatar is mirrored, and only the arrow on the avatar's side is shown.
            if (dockPoint.x < centerTopPoint.x) {
                cardBar.setPadding(iconSize - gap / 2, 0, gap, 0);
                cardBar.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                arrowRight.setVisibility(View.INVISIBLE);
                arrowLeft.setVisibility(View.VISIBLE);
            } else {
                cardBar.setPadding(gap, 0, iconSize - gap / 2, 0);
                cardBar.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                arrowRight.setVisibility(View.VISIBLE);
                arrowLeft.setVisibility(View.INVISIBLE);
            }
            // Moves the bar to the avatar's docked height.
            params.y = dockPoint.y;
            windowManager.updateViewLayout(cardBar, params);
            cardBar.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Hides every window and resets the drag state, but the windows stay attached until
        // onDestroy.
        avatarView.setVisibility(View.GONE);
        cardBar.setVisibility(View.GONE);
        pagerContainer.setVisibility(View.GONE);
        overlay.setVisibility(View.GONE);
        dockState = 0;
        enlarged = false;
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        Log.i("hide", "onRebind");
        super.onRebind(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns no binder, so binding clients get nothing to call.
        return null;
    }

    /**
     * Not-focusable windows leave key input to the app beneath. LAYOUT_NO_LIMITS lets x go past
     * the screen edges, as the docks at -gap and width - iconSize + gap do. Top-left gravity makes
     * x and y offsets from the top-left corner.
     */
    private static WindowManager.LayoutParams createLayoutParams(int width, int height, int y, int x) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                width, height,
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                        WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.x = x;
        params.y = y;
        return params;
    }

    // Moves the avatar a tenth past the target first, then settles it on the target.
    private Point animateMove(Point from, Point to) {
        // The midpoint overshoots the target by a tenth of the travel: moving from (0,0) to
        // (100,50) gives (110,55).
        final Point midPoint = new Point(to);
        midPoint.x += (to.x - from.x)/10;
        midPoint.y += (to.y - from.y)/10;
        // Over 400 ms, ticking every 5 ms, each tick places the avatar at from + delta * (elapsed
        // - 10) / 400. Example: delta 110 at 200 ms left gives 110 * 190 / 400 = 52 px.
        CountDownTimer timer = new CountDownTimer(400, 5) {
            private int duration = 400;
            private WindowManager.LayoutParams params = (WindowManager.LayoutParams) avatarView.getLayoutParams();
            private int deltaX = midPoint.x - from.x;
            private int deltaY = midPoint.y - from.y;

            @Override
            public void onTick(long millisUntilFinished) {
                Log.i("hide", "" + millisUntilFinished);
                params.x = from.x + (int) (deltaX * (duration - millisUntilFinished - 10) / duration);
                params.y = from.y + (int) (deltaY * (duration - millisUntilFinished - 10) / duration);
                windowManager.updateViewLayout(avatarView, params);
            }

            @Override
            public void onFinish() {
                // A 40 ms second phase brings the avatar back from the overshoot to the target.
                CountDownTimer timerFinish = new CountDownTimer(40,5) {
                    private int duration = 40;
                    private WindowManager.LayoutParams params = (WindowManager.LayoutParams) avatarView.getLayoutParams();
                    private int deltaX = to.x - midPoint.x;
                    private int deltaY = to.y - midPoint.y;

                    @Override
                    public void onTick(long millisUntilFinished) {
                        params.x = midPoint.x + (int) (deltaX * (duration - millisUntilFinished - 10) / duration);
                        params.y = midPoint.y + (int) (deltaY * (duration - millisUntilFinished - 10) / duration);
                        windowManager.updateViewLayout(avatarView, params);
                    }

                    @Override
                    public void onFinish() {
                        // The tick fractions never reach 1, so the final step places the avatar
                        // exactly on the target.
                        params.x = to.x;
                        params.y = to.y;
                        windowManager.updateViewLayout(avatarView, params);

                    }

                };
                timerFinish.start();
            }
        };
        timer.start();

        // Returns the target at once, while the timers are still running, so callers can store the
        // final dock position right away.
        return to;
    }

    private void setPanelVisible(boolean visible) {
        if (visible) {
            pagerContainer.setVisibility(View.VISIBLE);
            // Each opening replays the scale-in from the top centre; hiding has no animation.
            cardPager.startAnimation(scaleAnim);
        } else {
            pagerContainer.setVisibility(View.GONE);
        }
    }

    private float getStatusBarHeight() {
        Resources resources = getApplicationContext().getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // The status bar is taken as 25 dp, rounded up: density 2.75 gives 68.75, so 69 px.
        return (float) Math.ceil(25 * metrics.density);
    }

    @Override
    public final void resetToDock() {
        // Animates the avatar back from the top centre to its dock, hides the pager and returns to
        // state 0.
        animateMove(centerTopPoint, dockPoint);
        setPanelVisible(false);
        dockState = 0;
        dragStartPoint.x = dockPoint.x;
        dragStartPoint.y = dockPoint.y;
    }

    private final class DragTouchListener implements View.OnTouchListener {
        @SuppressLint({"ClickableViewAccessibility", "NewApi"})
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) avatarView.getLayoutParams();

            // Top-left position the finger would give the avatar, using the grab offset recorded
            // on ACTION_DOWN; the down branch itself does not use it.
            float x = event.getRawX() - touchOffset.x;
            float y = event.getRawY() - touchOffset.y;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Any touch hides the title bar.
                    cardBar.setVisibility(View.GONE);
                    // The drag start is reset to wherever the avatar currently rests in its state.
                    if (dockState == 1) {
                        dragStartPoint.x = centerTopPoint.x;
                        dragStartPoint.y = centerTopPoint.y;
                    } else if (dockState == 0) {
                        dragStartPoint.x = dockPoint.x;
                        dragStartPoint.y = dockPoint.y;
                    }

                    // Records where inside the icon the finger landed, so the icon moves without
                    // jumping under the finger.
                    touchOffset.x = (int) (event.getRawX() - params.x);
                    touchOffset.y = (int) (event.getRawY() - params.y);
                    return true;

                case MotionEvent.ACTION_UP:

                    if (enlarged) {
                        // Stopping the service leads to onDestroy, which removes all the windows.
                        stopSelf();
                        return false;
                    }

                    // Releasing anywhere else slides the close strip away.
                    if (overlay.getVisibility() == View.VISIBLE) {
                        overlayShown = false;
                        closeButton.startAnimation(slideOutAnim);
                    }

                    Point touchPoint = new Point((int) x, (int) y);

                    // Movement beyond 20 px on either axis counts as a drag; for example, 15 px
                    // right and 5 px down counts as a tap.
                    if (Math.abs(y - dragStartPoint.y) > 20
                            || Math.abs(x - dragStartPoint.x) > 20) {
                        if (dockState == 1) {
                            // A drag while raised returns the avatar to the top centre and reopens
                            // the pager after 400 ms, which matches the move animation.
                            animateMove(touchPoint, centerTopPoint);
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    setPanelVisible(true);
                                }
                            }, 400);
                        } else {
                            // Clamps the dock height so the whole icon stays above the bottom of
                            // the screen.
                            y = Math.min(Math.max(y, 0),
                                    (AppUtils.getScreenHeight(windowManager) - iconSize - getStatusBarHeight()));
                            // The side is chosen by which half of the screen the icon was released
                            // in. The right dock x is width - iconSize + gap: 1080 - 180 + 30 =
                            // 930, so the icon spans 930 to 1110.
                            if ((int) x > centerTopPoint.x) {
                                dockPoint = animateMove(
                                        touchPoint,
                                        new Point((AppUtils.getScreenWidth(windowManager) - iconSize + gap), (int) y)
                                );
                            } else {
                                dockPoint = animateMove(
                                        touchPoint,
                                        new Point(-gap, (int) y)
                                );
                            }
                        }
                    } else if (dockState == 0) {
                        // A tap while docked raises the avatar, shows the pager after the 400 ms
                        // animation and enters state 1.
                        animateMove(dockPoint, centerTopPoint);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setPanelVisible(true);
                            }
                        }, 400);
                        dockState = 1;
                        dragStartPoint.x = centerTopPoint.x;
                        dragStartPoint.y = centerTopPoint.y;
                    } else {
                        // A tap while raised sends the avatar back to its dock.
                        resetToDock();
                    }
                    return false;

                case MotionEvent.ACTION_MOVE:
                    // Raw screen coordinates of the finger itself, not of the icon's corner, are
                    // used for the close-button hit test.
                    Point managerCoor = new Point((int) event.getRawX(), (int) event.getRawY());

                    // Enlarge the close button while the finger is over it, shrink it back otherwise
                    if (managerCoor.x > closeButton.getX()
                            && managerCoor.x < closeButton.getX() + iconSize
                            && managerCoor.y > lowerLimit + getStatusBarHeight() + closeButton.getY()
                            && managerCoor.y < lowerLimit + getStatusBarHeight() + closeButton.getY() + iconSize) {
                        // Entering the button area grows it once: 180 becomes 270.
                        if (!enlarged) {
                            RelativeLayout.LayoutParams buttonParams = (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
                            if (!enlarged) {
                                buttonParams.height *= 1.5f;
                                buttonParams.width *= 1.5f;
                            } else if (enlarged) {
                                buttonParams.height /= 1.5f;
                                buttonParams.width /= 1.5f;
                            }
                            enlarged = !enlarged;

                            overlay.updateViewLayout(closeButton, buttonParams);
                        }
                    } else {
                        // Leaving the area shrinks it back once: 270 becomes 180.
                        if (enlarged) {
                            RelativeLayout.LayoutParams buttonParams = (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
                            if (!enlarged) {
                                buttonParams.height *= 1.5f;
                                buttonParams.width *= 1.5f;
                            } else if (enlarged) {
                                buttonParams.height /= 1.5f;
                                buttonParams.width /= 1.5f;
                            }
                            enlarged = !enlarged;

                            overlay.updateViewLayout(closeButton, buttonParams);
                        }
                    }

                    // A drag beyond 100 px on either axis reveals the close strip, once per drag
                    // because of overlayShown.
                    if ((Math.abs(y - dragStartPoint.y) > 100
                            || Math.abs(x - dragStartPoint.x) > 100)
                            && !overlayShown) {
                        overlayShown = true;
                        overlay.setVisibility(View.VISIBLE);
                        closeButton.startAnimation(slideInAnim);
                    }

                    // Dragging closes an open pager.
                    if (pagerContainer.getVisibility() == View.VISIBLE) {
                        setPanelVisible(false);
                    }

                    params.x = (int) x;
                    params.y = (int) y;
                    windowManager.updateViewLayout(avatarView, params);
                    return true;
            }
            return false;
        }

    }

    /**
     * An LruCache with the default sizeOf counts entries, so at most 10 bitmaps are kept.
     */
    private final class AvatarImageCache implements ImageLoader.ImageCache {
        private final LruCache<String, Bitmap> cache;
        private final Bitmap defaultBitmap;

        AvatarImageCache() {
            this.cache = new LruCache<>(10);
            // The default avatar is preloaded at icon size, for the key check in getBitmap.
            this.defaultBitmap = AppUtils.loadImage("avatar_default.png", iconSize);
        }

        @Override
        public final void putBitmap(String key, Bitmap bitmap) {
            this.cache.put(key, bitmap);
        }

        @Override
        public final Bitmap getBitmap(String key) {
            // A key ending in the default file name returns the preloaded bitmap and never reads
            // the LRU cache.
            return key.endsWith("avatar_default.png")?this.defaultBitmap:this.cache.get(key);
        }
    }

    /**
     * Has no actions; slide-in needs nothing at its end.
     */
    private static final class SlideInListener implements Animation.AnimationListener {
        @Override
        public final void onAnimationEnd(Animation animation) {
        }

        @Override
        public final void onAnimationRepeat(Animation animation) {
        }

        @Override
        public final void onAnimationStart(Animation animation) {
        }
    }

    private final class SlideOutListener implements Animation.AnimationListener {
        @Override
        public final void onAnimationEnd(Animation animation) {
            // After sliding out, the overlay is hidden but keeps its layout.
            overlay.setVisibility(View.INVISIBLE);
        }

        @Override
        public final void onAnimationRepeat(Animation animation) {
        }

        @Override
        public final void onAnimationStart(Animation animation) {
        }
    }
}
