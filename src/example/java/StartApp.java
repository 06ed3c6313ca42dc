/*
 * Drives a Robolectric start-up of the app the way a device would. It first registers the step
 * service's binder for bindService, then resolves and builds the package's launcher activity and
 * grants whatever permissions that activity requested. Next it advances the main looper until the
 * splash starts another activity, builds that activity and drains its looper work. Finally it
 * prints the visible texts of that activity's view tree and draws its decor view into a PNG. The
 * binder is registered first so that any bindService made while the screens are set up receives
 * it.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.today.step.lib.TodayStepService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

/**
 * Starts the app as a phone would: `mvn -B test -Pstart`. The backend replacement is already
 * running (testsupport.BackendApp, robolectric.properties); this does the host's part only:
 * the launcher's intent, the user's answer to the permission dialog, the step service binding.
 * It prints the main screen's texts and writes target/main-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The host binds the step service for whoever asks.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TodayStepService.class),
                Robolectric.setupService(TodayStepService.class).onBind(null));

        // The launcher: the package's MAIN/LAUNCHER activity.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Takes the first resolved launcher activity; an empty result throws
        // IndexOutOfBoundsException and ends the run here.
        ResolveInfo info = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
        // An explicit class name plus FLAG_ACTIVITY_NEW_TASK matches a start coming from outside
        // any activity, as a launcher's is.
        launch.setClassName(info.activityInfo.packageName, info.activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        System.out.println("launching " + info.activityInfo.name);
        // setup() runs create, start, postCreate, resume and visible, so a permission request made
        // in any of those steps is recorded by the time it returns.
        Activity splash = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launch).setup().get();

        // The user allows every permission the dialog asks for.
        ShadowActivity.PermissionsRequest ask = shadowOf(splash).getLastRequestedPermission();
        // Null means no request was recorded during setup; granting is skipped and the wait below
        // still runs.
        if (ask != null) {
            System.out.println("permission dialog: " + Arrays.toString(ask.requestedPermissions) + " -> allow");
            // One result per requested permission, all PERMISSION_GRANTED; three permissions give
            // {0, 0, 0}.
            int[] results = new int[ask.requestedPermissions.length];
            Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            // The shadow application is granted first, so permission checks made inside the result
            // callback already see the grants.
            shadowOf(app).grantPermissions(ask.requestedPermissions);
            splash.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, results);
        }

        // Time passes: backend replies arrive, the splash ad runs its countdown.
        Intent next = null;
        // At most 200 rounds, each sleeping 50 ms of real time for other threads and advancing the
        // looper clock 50 ms so delayed posts fire; about 10 seconds of each before giving up.
        for (int i = 0; i < 200 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() == null) {
                next = null; // the permission dialog's own intent
            }
        }
        // Still null after all 200 rounds, or only component-less intents were seen.
        if (next == null) {
            throw new AssertionError("the splash did not go on");
        }
        System.out.println("splash started " + next.getComponent().getClassName());
        // The started intent is passed on unchanged, so its extras reach the next screen.
        Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
        // idle() runs only tasks already due without moving the clock; the 40 sleeps of 50 ms give
        // background work about 2 seconds to post results.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        View decor = main.getWindow().getDecorView();
        System.out.println("main screen texts:");
        printTexts(decor);
        // The bitmap takes the decor view's laid-out size, which comes from setup and the
        // w360dp-h740dp qualifier; createBitmap throws if either dimension is 0.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/main-screen.png");
        // mkdirs result is ignored; if the directory still cannot exist, FileOutputStream throws
        // below.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot " + png.getAbsolutePath() + " " + bitmap.getWidth() + "x" + bitmap.getHeight());
    }

    /**
     * Depth-first walk in pre-order that prunes the whole subtree of any view that is INVISIBLE or
     * GONE. Text of non-empty TextViews, including subclasses such as buttons, is printed indented
     * by two spaces.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
