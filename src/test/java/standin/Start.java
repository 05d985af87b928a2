package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.pengyouwan.sdk.web.PYWH5Plamform;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

// The start (README, "Start"): launches the app as Android does, from the manifest's launcher entry, with the
// stand-ins up, and prints what each screen shows. The CDN serves the game address -Dgame.url gives; the page then
// calls the bridge's init with -Dgame.id, an app the game server knows.
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Rule
    public final StandInRule standIns = new StandInRule();
    /**
     * Number of toasts already printed; `run` compares `ShadowToast`'s running count with it, so
     * each toast is printed once across every `run` call of the test.
     */
    private int toasts;

    @Test
    public void start() throws Exception {
        // Each property falls back to a default when it is not set on the command line.
        String gameUrl = System.getProperty("game.url", "https://localhost/jjdw/index.html?key=key-10001&channel=1");
        String gameId = System.getProperty("game.id", "10001");
        Application app = RuntimeEnvironment.getApplication();
        standIns.server().app(gameId);
        // The address is keyed by the app's own `pyw_gamekey` string resource; if that resource is
        // missing, `getIdentifier` gives 0 and `getString` throws `Resources.NotFoundException`.
        standIns.cdn().gameUrl(app.getString(app.getResources().getIdentifier("pyw_gamekey", "string", app.getPackageName())), gameUrl);
        System.out.println("CDN stand-in serves the game address " + gameUrl);

        // `getLaunchIntentForPackage` gives the intent for the manifest's launcher entry, so the
        // first screen is the same one a device would start.
        Activity start = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // `run(0)` still advances the looper one 50 ms step, because `run` takes at least 50 ms.
        run(0);
        // The first activity has started a request for permissions; `getNextStartedActivity` hands
        // back that request intent, and a second call gives the activity started after it.
        Intent request = shadowOf(start).getNextStartedActivity();
        String[] asked = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        System.out.println("system permission dialog: " + Arrays.toString(asked) + " -> allowed");
        // Answers the request as the system permission screen would, delivering `RESULT_OK` with
        // the names and grant results to the start activity as the result of that intent.
        shadowOf(start).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_GRANTED}));
        // A second of looper time lets the start activity act on the grant before its screen is
        // printed and its next activity is read.
        run(1000);
        show(start);

        Activity game = launch(shadowOf(start).getNextStartedActivity());
        WebView web = web(game);
        // The wait also ends when a toast appears, so an error the app shows as a toast is printed
        // rather than ending in a timeout.
        until("the game address", () -> shadowOf(web).getLastLoadedUrl() != null || ShadowToast.shownToastCount() > 0);
        show(game);

        System.out.println("the page calls AndroidPengYouWan.init(\"" + gameId + "\")");
        // `getJavascriptInterface` gives the object the app registered under that name with
        // `addJavascriptInterface`.
        PYWH5Plamform bridge = (PYWH5Plamform) shadowOf(web).getJavascriptInterface("AndroidPengYouWan");
        bridge.init(gameId);
        // Four seconds of looper time covers init's wait of up to 3 x 500 ms for an OAID.
        run(4000);
        // The answer reaches the page through `loadUrl("javascript:…")`, so the shadow's last
        // loaded URL starting with `javascript:` shows the bridge has called back.
        until("the answer to the page", () -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:"));
        show(game);
        System.out.println("    SDK initialised: " + bridge.isInit());
    }

    @SuppressWarnings("unchecked")
    private Activity launch(Intent intent) throws Exception {
        System.out.println("\n>>> start " + intent);
        // The intent must name an explicit component; its class name is loaded and cast unchecked
        // to an `Activity` type.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // `setup()` takes the activity through create, start and resume and makes it visible, so
        // its views exist for `findViewById` and `show`.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    // the system WebView (the X5 WebView falls back to it here) of the game screen
    private static WebView web(Activity activity) {
        View view = activity.findViewById(activity.getResources().getIdentifier("pyw_webview", "id", activity.getPackageName()));
        return view instanceof com.tencent.smtt.sdk.WebView ? (WebView) ((com.tencent.smtt.sdk.WebView) view).getView() : (WebView) view;
    }

    private void show(Activity activity) {
        System.out.println("--- screen " + activity.getClass().getName() + (activity.isFinishing() ? " (finished)" : ""));
        List<String> texts = new ArrayList<>();
        texts(activity.getWindow().getDecorView(), texts);
        System.out.println("    texts: " + texts);
        // Only the newest dialog is printed, and only while it is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            List<String> dialogTexts = new ArrayList<>();
            texts(dialog.getWindow().getDecorView(), dialogTexts);
            System.out.println("    dialog: " + dialogTexts);
        }
        // A screen without `pyw_webview` gets a null view here, and its WebView line is skipped.
        View view = activity.findViewById(activity.getResources().getIdentifier("pyw_webview", "id", activity.getPackageName()));
        if (view != null) {
            System.out.println("    game view (" + view.getClass().getName() + ") last loaded: " + shadowOf(web(activity)).getLastLoadedUrl());
        }
    }

    private static void texts(View view, List<String> out) {
        // `isShown` is false when the view or any ancestor is hidden, so a hidden subtree adds no
        // texts.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    // runs the main looper for millis of its clock, printing each toast shown
    private void run(long millis) throws InterruptedException {
        // Time moves in 50 ms steps, rounded up: `run(120)` steps at t = 0, 50 and 100, so it runs
        // 150 ms of looper time.
        for (long t = 0; t < Math.max(millis, 50); t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                System.out.println("    toast: " + ShadowToast.getTextOfLatestToast());
            }
            // The real sleep gives threads other than the main looper time to work between steps.
            Thread.sleep(10);
        }
    }

    private void until(String what, Callable<Boolean> done) throws Exception {
        // The limit is wall-clock time, while each `run(50)` moves the looper's clock 50 ms. About
        // 10 ms of sleep per step can therefore let well over 10 s of looper time pass before the
        // timeout.
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            run(50);
        }
    }
}
