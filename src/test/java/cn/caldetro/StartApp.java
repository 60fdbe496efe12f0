/*
 * Launches the app the way a launcher would, then records the screen it settles on. The launcher
 * activity comes from the package manager. It is started, and for up to five hops the activity it
 * starts next is started in turn. The chain stops when no activity is started or the next Intent
 * has no component. The last activity's window is laid out at 1080x1920, drawn into a bitmap and
 * written as a PNG to the path in the start.png system property. Its visible texts are then
 * printed.
 */
package cn.caldetro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app from the manifest's launcher activity against the server replacement, follows the
 * screens it opens, then leaves a PNG of the screen it reaches (target/start-screen.png) and prints
 * that screen's texts. Run it with: mvn test -Dtest=StartApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        // The device location is set before launch so that the start flow finds a city.
        setDevicePlace(31.82, 117.23, "合肥市");
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0).get(0);
        launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        Activity activity = startActivity(launch);
        for (int hop = 0; hop < 5; hop++) {
            Intent next = null;
            // Each hop waits up to 100 rounds. A round advances the main looper by 50 ms and
            // sleeps 20 ms of real time so that replies from other threads can be posted.
            for (int i = 0; i < 100 && next == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                Thread.sleep(20);
                next = shadowOf(activity).getNextStartedActivity();
            }
            // An implicit Intent without a component ends the chain, because startActivity needs a
            // class name.
            if (next == null || next.getComponent() == null) {
                break;
            }
            activity = startActivity(next);
        }
        // Lets the last screen's asynchronous loads finish before it is drawn.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        View root = activity.getWindow().getDecorView();
        // The window has no real screen size, so the view tree is measured and laid out at a fixed
        // 1080x1920 before drawing.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(System.getProperty("start.png", "target/start-screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen reached: " + activity.getClass().getName() + " (" + System.getProperty("start.png", "target/start-screen.png") + ")");
        printTexts(root);
    }

    private static Activity startActivity(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup drives the activity through create, start and resume, so it is visible when
        // returned.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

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
