/*
 * Launches whatever activity the manifest names as launcher and lets its start-up run for a while.
 * It then draws the window into a bitmap, writes it as a PNG, and prints the visible texts with
 * their positions. The test passes only if the sampled pixels hold more than two colours and at
 * least one text is shown. The server rule is stopped after the test and puts ServerConfig.baseUrl
 * back.
 */
package com.garrilix.wifi;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrilix.TestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

/**
 * The start: launches the manifest's launcher Activity under Robolectric (with the app's server
 * stand-in on a free port and the real step service bound), prints the texts it shows and saves
 * its window as target/screens/<Activity>.png. Run alone: mvn -B test -Dtest=StartScreenshotTest
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartScreenshotTest {
    @Rule
    public final TestSupport.Server server = new TestSupport.Server();

    @Test
    public void startLauncherActivityAndSaveScreenshot() throws Exception {
        // Started before the activity so that ServerConfig.baseUrl already points at the local
        // server when the activity makes its requests.
        server.start();
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no MAIN/LAUNCHER activity in the manifest", launch);
        // The class is taken from the launch intent, so the test follows whichever activity the
        // manifest marks as launcher.
        Class<? extends Activity> cls =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        // Twenty rounds of 50 ms of looper time, 1 s simulated in all. Each round also sleeps 20
        // ms of real time, so background threads can post results that the next round runs.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        View decor = activity.getWindow().getDecorView();
        // If the window was never laid out, it is measured and laid out at the display size:
        // 720x1280 px for the 360x640 dp xhdpi qualifiers.
        if (decor.getWidth() == 0 || decor.getHeight() == 0) {
            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            decor.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, dm.widthPixels, dm.heightPixels);
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The folder can be changed with the screens.dir system property, and mkdirs creates it
        // when it is missing.
        File out = new File(System.getProperty("screens.dir", "target/screens"), cls.getSimpleName() + ".png");
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            assertTrue("PNG encoding failed", bitmap.compress(Bitmap.CompressFormat.PNG, 100, os));
        }
        System.out.println("screenshot " + out.getAbsolutePath() + " " + bitmap.getWidth() + "x" + bitmap.getHeight());
        StringBuilder texts = new StringBuilder();
        collectTexts(decor, texts);
        System.out.print(texts);
        Set<Integer> colours = new HashSet<>();
        // Every fourth pixel in each direction is sampled, 1/16 of the picture. More than two
        // distinct colours counts as real content.
        for (int y = 0; y < bitmap.getHeight(); y += 4) {
            for (int x = 0; x < bitmap.getWidth(); x += 4) colours.add(bitmap.getPixel(x, y));
        }
        assertTrue("screenshot is a single colour", colours.size() > 2);
        assertTrue("no text on screen", texts.length() > 0);
    }

    /** Text of every shown TextView with a size, with its place in the window. */
    private static void collectTexts(View v, StringBuilder out) {
        // Hidden or zero-sized views are skipped together with all their children.
        if (!v.isShown() || v.getWidth() == 0 || v.getHeight() == 0) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            int[] xy = new int[2];
            v.getLocationInWindow(xy);
            out.append("  text: \"").append(((TextView) v).getText()).append("\" (")
                    .append(v.getClass().getSimpleName()).append(" at ").append(xy[0]).append(',').append(xy[1]).append(")\n");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectTexts(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
