/*
 * The device's part of the start command: starts the stand-in servers, starts the manifest's launcher
 * activity under Robolectric and, as the system would, builds each activity it starts from its intent, up to
 * the main screen. Then prints what that screen shows (texts, the pages its web views were given) and writes
 * target/main-screen.png; a dialog showing instead is printed too and written to target/dialog.png.
 * Run: mvn -B test -Dtest=Launcher -Dsurefire.failIfNoSpecifiedTests=false
 * (-Dlauncher.activity=... and -Dmain.activity=... name other activities).
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    private static final long WAIT_MS = 20000;

    @Test
    public void start() throws Exception {
        try {
            Class.forName("stubs.NewsServer").getMethod("start").invoke(null);
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            System.out.println("No stand-in news server (stubs.NewsServer.start) in the build.");
        }
        String main = System.getProperty("main.activity", "vcc.mobilenewsreader.activity.MainActivity");
        Activity activity = build(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), launcher()));
        while (!activity.getClass().getName().equals(main)) {
            Intent next = null;
            for (long end = System.currentTimeMillis() + WAIT_MS; next == null && dialog() == null
                    && System.currentTimeMillis() < end; ) {
                settle();
                next = shadowOf(activity).getNextStartedActivity();
                if (next != null && next.getComponent() == null) {
                    System.out.println("Started outside the app: " + next);
                    next = null;
                }
            }
            if (next == null) {
                break;
            }
            activity = build(next);
        }
        for (int i = 0; i < 30; i++) {
            settle();
        }
        System.out.println("== Screen: " + activity.getClass().getName());
        show(activity.getWindow().getDecorView(), "target/main-screen.png", View.MeasureSpec.EXACTLY);
        Dialog dialog = dialog();
        if (dialog != null) {
            System.out.println("== Dialog over it:");
            show(dialog.getWindow().getDecorView(), "target/dialog.png", View.MeasureSpec.AT_MOST);
        }
    }

    /** The launcher property, else the MAIN/LAUNCHER activity of the manifest, else the splash. */
    private static String launcher() {
        Context context = RuntimeEnvironment.getApplication();
        String name = System.getProperty("launcher.activity");
        if (name == null) {
            List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(new Intent(Intent.ACTION_MAIN)
                    .addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName()), 0);
            name = found.isEmpty() ? "vcc.mobilenewsreader.activity.LoadingActivity" : found.get(0).activityInfo.name;
        }
        return name;
    }

    private static Activity build(Intent intent) throws ClassNotFoundException {
        String name = intent.getComponent().getClassName();
        System.out.println("Starting " + name);
        return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
    }

    /** Runs what is due on the main looper, moving its clock on, and gives background threads time. */
    private static void settle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Thread.sleep(50);
    }

    private static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Lays the view out at 480x800 (or at most 800 high), prints its texts and web views' pages, writes a PNG. */
    private static void show(View view, String png, int heightMode) throws Exception {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, heightMode));
        view.layout(0, 0, 480, view.getMeasuredHeight());
        print(view);
        Bitmap bitmap = Bitmap.createBitmap(480, Math.max(1, view.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File(png);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getPath());
    }

    private static void print(View view) {
        if (view instanceof WebView) {
            ShadowWebView web = shadowOf((WebView) view);
            ShadowWebView.LoadDataWithBaseURL data = web.getLastLoadDataWithBaseURL();
            System.out.println(("web view: " + (web.getLastLoadedUrl() == null ? "" : "url " + web.getLastLoadedUrl() + " ")
                    + (data == null ? "" : "data at " + data.baseUrl + ": " + head(data.data))).trim());
        } else if (view instanceof TextView && head(((TextView) view).getText()).length() > 0) {
            System.out.println((view.isShown() ? "text: " : "text (hidden): ") + head(((TextView) view).getText()));
        }
        if (view instanceof AdapterView && ((ViewGroup) view).getChildCount() == 0
                && ((AdapterView<?>) view).getAdapter() != null) {
            // A list not laid out (e.g. in the closed side menu): its rows as the adapter makes them.
            Adapter adapter = ((AdapterView<?>) view).getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                System.out.println("list row (hidden): " + texts(adapter.getView(i, null, (ViewGroup) view)).trim());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static String texts(View view) {
        String s = view instanceof TextView ? head(((TextView) view).getText()) + " " : "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            s += texts(((ViewGroup) view).getChildAt(i));
        }
        return s;
    }

    private static String head(CharSequence text) {
        String s = text == null ? "" : text.toString().replaceAll("\\s+", " ").trim();
        return s.length() > 100 ? s.substring(0, 100) + "..." : s;
    }
}
