/*
 * Drives one launch of the app under Robolectric. It points the database at a JSON file through a
 * system property and builds SplashStore from a launcher intent. It then repeatedly takes the next
 * Activity the application recorded as started and builds that one, idling the main looper after
 * each step. When no further start is recorded, or after ten hops, it prints the last screen's
 * visible texts and renders its window into a PNG.
 */
package com.melvivo.requeststore;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app with Robolectric as its host, from the manifest's launcher SplashStore,
 * on the stand-in database seeded from stubs/database.json. It follows each Activity that starts,
 * prints the screen it lands on (Activity name and the texts shown) and writes target/start-screen.png.
 * Run it with: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Set before the first Activity is built, so code that reads the property during startup
        // already sees it. The path is made absolute from the working directory.
        System.setProperty("firebase.database.json", new File("stubs/database.json").getAbsolutePath());
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), SplashStore.class.getName());
        Activity current = Robolectric.buildActivity(SplashStore.class, launcher).setup().get();
        idle();
        // Capped at ten hops so screens that keep starting one another cannot loop forever. Each
        // getNextStartedActivity call also removes that intent from the queue.
        for (int hop = 0; hop < 10; hop++) {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // An implicit intent names no class to build, so it ends the walk just as an empty
            // queue does.
            if (next == null || next.getComponent() == null) {
                break;
            }
            System.out.println("started: " + next.getComponent().getShortClassName());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            // The started intent is handed to the builder so the next screen receives the same
            // extras.
            current = Robolectric.buildActivity(screen, next).setup().get();
            idle();
        }
        System.out.println("screen: " + current.getClass().getSimpleName());
        View root = current.getWindow().getDecorView();
        printTexts(root);
        screenshot(root, new File("target/start-screen.png"));
    }

    /**
     * Advances the main looper five seconds, one second at a time, so work posted with a delay of
     * up to about five seconds runs before the next screen is checked.
     */
    private static void idle() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    private static void printTexts(View view) {
        // isShown is false when the view or any ancestor is not visible, so hidden subtrees are
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Empty text falls back to the hint, so an empty form field prints its hint instead.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                System.out.println("  " + view.getClass().getSimpleName() + ": " + shown);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    /**
     * Measures and lays out the window at a fixed 720 by 1280 before drawing, whatever the
     * emulated display size.
     */
    private static void screenshot(View root, File file) throws Exception {
        int width = 720;
        int height = 1280;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Creates the target folder if it is missing. The quality value 100 has no effect because
        // PNG is lossless.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getPath());
    }
}
