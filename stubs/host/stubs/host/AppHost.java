package stubs.host;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.TreeMap;
import java.util.concurrent.ThreadPoolExecutor;

import stubs.server.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a phone, here Robolectric: starts the app the way Android would, with the
 * stand-in server. No taps, no checks. Run with
 * mvn -q test -Dtest=AppHost [-Dactivity=HomeActivity] [-Ddata=stubs/server-data]
 * It serves the data folder on a free local port and points the app at it, creates the
 * manifest's launcher activity (or the one named), starts in turn every activity that a screen
 * starts, lets the downloads finish, and prints each screen's visible text. The screen's size is
 * set in src/test/resources/robolectric.properties.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void start() throws Exception {
        ApiServer server = serve(new File(System.getProperty("data", "stubs/server-data")));
        try {
            String named = System.getProperty("activity");
            Intent intent = named == null
                    ? RuntimeEnvironment.getApplication().getPackageManager()
                            .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName())
                    : new Intent(RuntimeEnvironment.getApplication(),
                            Class.forName("com.galvilia.daily_brief.activity." + named));
            while (intent != null) {
                Activity activity = start(intent);
                System.out.println("== " + activity.getClass().getSimpleName());
                print(activity.getWindow().getDecorView());
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.isShowing()) {
                    System.out.println("-- dialog");
                    print(dialog.getWindow().getDecorView());
                }
                if (ShadowToast.getTextOfLatestToast() != null) {
                    System.out.println("-- toast: " + ShadowToast.getTextOfLatestToast());
                }
                intent = shadowOf(activity).getNextStartedActivity();
                if (intent != null && intent.getComponent() == null) {
                    System.out.println("-- starts " + intent);
                    intent = null;
                }
            }
        } finally {
            server.stop();
        }
    }

    /**
     * Serves the data folder on a free local port and points the app at it.
     */
    public static ApiServer serve(File data) throws IOException {
        ApiServer server = new ApiServer(data, 0);
        System.setProperty("daily_brief.server", server.getAddress());
        return server;
    }

    /**
     * Creates the app's activity that the intent names, takes it to the screen and lets it settle.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) throws Exception {
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /**
     * Runs the main looper, moving the clock on for delayed work such as Picasso's batches, until
     * the background tasks are done and nothing has been left to run for a while.
     */
    public static void settle() throws InterruptedException {
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        int quiet = 0;
        for (int i = 0; i < 100 && quiet < 3; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(50);
            boolean idle = tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty()
                    && shadowOf(Looper.getMainLooper()).isIdle();
            quiet = idle ? quiet + 1 : 0;
        }
    }

    /**
     * Prints the text a user sees in the window, from the top left down: the text views and
     * web pages on screen, and the text that a list's decorations draw, such as its headers.
     */
    private static void print(View root) {
        TreeMap<Long, String> lines = new TreeMap<>();
        collect(root, lines);
        for (String line : lines.values()) {
            System.out.println(line);
        }
    }

    private static void collect(View view, final TreeMap<Long, String> lines) {
        final Rect shown = new Rect();
        if (!view.isShown() || !view.getGlobalVisibleRect(shown)) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            add(lines, shown.top, shown.left, ((TextView) view).getText().toString());
        } else if (view instanceof WebView && shadowOf((WebView) view).getLastLoadDataWithBaseURL() != null) {
            add(lines, shown.top, shown.left,
                    shadowOf((WebView) view).getLastLoadDataWithBaseURL().data.replaceAll("<[^>]*>", " ").trim());
        } else if (view instanceof ViewGroup) {
            if (view instanceof RecyclerView) {
                RecyclerView list = (RecyclerView) view;
                Canvas recorder = new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)) {
                    @Override
                    public void drawText(String text, float x, float y, Paint paint) {
                        add(lines, shown.top + (int) y, shown.left + (int) x, text);
                    }
                };
                for (int i = 0; i < list.getItemDecorationCount(); i++) {
                    list.getItemDecorationAt(i).onDrawOver(recorder, list, new RecyclerView.State());
                }
            }
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), lines);
            }
        }
    }

    private static void add(TreeMap<Long, String> lines, int top, int left, String text) {
        lines.merge(top * 100000L + left, text, (first, second) -> first + "\n" + second);
    }
}
