/*
 * Starts the replacement backend, then launches the main activity once under Robolectric with
 * native graphics at a 360x640dp xhdpi size. The main looper is pumped for a while so replies can
 * reach the UI. The visible texts are then printed as an indented outline through dump, and the
 * decor view is rendered into a PNG.
 */
package com.velrano.smartlab.ucellb2c;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrano.smartlab.ucellb2c.fragments.tabs.MyVelranoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import backend.ReplacementBackend;

/**
 * The start: {@code mvn -B test -Dtest=StartApp}. Starts the replacement backend, launches the launcher activity
 * under Robolectric, prints the visible screen's texts and writes target/screen.png. SMS codes the backend "sends"
 * are appended to target/sms-outbox.txt.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        ReplacementBackend.start();
        MyVelranoActivity activity = Robolectric.buildActivity(MyVelranoActivity.class).setup().get();
        // 100 rounds of a real 20 ms sleep plus a looper idle give background replies about two
        // seconds to be posted back to the main thread before the screen is read.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View root = activity.getWindow().getDecorView();
        StringBuilder sb = new StringBuilder("=== screen of " + activity.getClass().getSimpleName() + " ===\n");
        dump(root, 0, sb);
        System.out.print(sb);

        // The bitmap takes the decor view's laid-out size. At xhdpi, the 360dp width becomes 720
        // pixels.
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File out = new File("target/screen.png");
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("screenshot " + bmp.getWidth() + "x" + bmp.getHeight() + " -> " + out.getAbsolutePath());
        System.out.println("SMS outbox -> " + new File("target/sms-outbox.txt").getAbsolutePath());
    }

    /**
     * Skips invisible subtrees entirely. Each non-empty TextView becomes one line, indented two
     * spaces per depth and tagged with its id's entry name when it has one; group children are
     * visited one level deeper, starting from depth 0 at the decor view.
     */
    static void dump(View v, int depth, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = "";
        try {
            if (v.getId() != View.NO_ID) id = v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException generatedId) {
            // View.generateViewId() ids have no resource name
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append("  ".repeat(depth)).append(v.getClass().getSimpleName());
            if (!id.isEmpty()) sb.append(" #").append(id);
            sb.append(" \"").append(((TextView) v).getText()).append("\"\n");
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1, sb);
        }
    }
}
