/*
 * Runs the real app once under Robolectric rather than checking anything; it asserts nothing and
 * passes unless a step throws. It finds the launcher through the package manager, so it follows
 * whatever the manifest names. It then pumps the main looper until the Hot grid has children or 30
 * seconds pass, and dumps what is visible.
 */
package com.dalneno.telecom;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import themes.ThemesServer;

/**
 * The app's start here (README "Run"), not a test: starts the themes server stub, launches the
 * manifest's launcher activity under Robolectric, waits for the Hot tab's first page and prints
 * the texts that the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void run() throws Exception {
        // ThemesServer.start returns the port printed here.
        System.out.println("themes server stub: proxy at 127.0.0.1:" + ThemesServer.start());
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher is loaded by the class name in the intent's component so that Robolectric
        // can build it.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        RecyclerView hot = activity.findViewById(R.id.recyclerView);
        // Each pass advances the paused main looper by 10 ms and also sleeps real time, so work on
        // other threads can post back. After 30 s the run goes on even with an empty grid.
        long end = System.currentTimeMillis() + 30000;
        while (hot.getChildCount() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        System.out.println("== " + launcher.getSimpleName() + " (started "
                + shadowOf(activity).getNextStartedActivity().getComponent().getShortClassName() + " over it)");
        print(activity.getWindow().getDecorView());
        System.out.println("== Hot: " + hot.getAdapter().getItemCount() + " videos loaded");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== over it: " + dialog.getClass().getSimpleName());
            print(dialog.getWindow().getDecorView());
        }
    }

    /** Prints the texts of the views that are shown inside the screen, in layout order. */
    private static void print(View view) {
        // A view that is hidden, by itself or through a parent, or that lies wholly off screen is
        // skipped along with all its children.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
