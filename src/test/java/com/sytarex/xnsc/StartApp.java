/*
 * Drives the app the way a user would: CheckActivity and its agreement dialog first, then
 * MainActivity and its three bottom-navigation tabs. After each step, show renders the screen to a
 * PNG and prints its text. Each step waits for a view or dialog that only exists once loading has
 * finished, so a screen is never captured half-built. The agreement has to be accepted before
 * CheckActivity records the intent that starts MainActivity.
 */
package com.sytarex.xnsc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.sytarex.xnsc.base.MainActivity;
import com.sytarex.xnsc.ui.CheckActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (README): runs the app from its launcher as a user would, against the
 * replacement server, printing each screen's text and writing its screenshot to target/screens/.
 * Not part of the test run: mvn -B test -Dtest=StartApp
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTestCase {

    @Test
    public void start() throws Exception {
        CheckActivity check = Robolectric.buildActivity(CheckActivity.class).setup().get();
        // The agreement dialog is not there straight after setup, so the test waits until one is
        // before capturing.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog agreement = ShadowDialog.getLatestDialog();
        show("1-check", check.getWindow().getDecorView());
        show("2-agreement", agreement.getWindow().getDecorView());
        // Accepting the agreement with btnleft is what makes CheckActivity start MainActivity, as
        // StartupTest also asserts.
        agreement.findViewById(R.id.btnleft).performClick();

        // The intent CheckActivity started is reused, so MainActivity gets the same extras it
        // would on a device.
        Intent next = shadowOf(check).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // An empty grid means the poem list has not loaded yet; capturing then would show a blank
        // screen.
        waitFor(() -> ((GridView) main.findViewById(R.id.gvSubject)).getCount() > 0);
        show("3-main-poems", main.getWindow().getDecorView());
        BottomNavigationView nav = main.findViewById(R.id.nav_view);
        // Item ids 1 and 2 pick the second and third tabs; each wait checks for a view that
        // belongs only to that tab.
        nav.setSelectedItemId(1);
        waitFor(() -> main.findViewById(R.id.btnStart) != null);
        show("4-main-challenge", main.getWindow().getDecorView());
        nav.setSelectedItemId(2);
        waitFor(() -> main.findViewById(R.id.listViewConfig) != null);
        show("5-main-mine", main.getWindow().getDecorView());
    }

    private static void show(String name, View root) throws Exception {
        // 720x1280 px is the configured w360dp-h640dp screen at xhdpi (360×2, 640×2). Without an
        // explicit measure and layout, the views would have no size and the bitmap would stay
        // blank.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and mkdirs creates target/screens when it
        // is missing. A run overwrites the same file names.
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + name + " (" + file + ")\n" + text(root));
    }
}
