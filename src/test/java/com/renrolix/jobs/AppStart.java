/*
 * Resolves the launch intent from the manifest, starts it through LocalSite.start, then walks the
 * window's view tree depth-first, printing each shown TextView's class and text. It calls
 * LocalSite's static start without extending it, so no local server runs and no system property is
 * set.
 */
package com.renrolix.jobs;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part of the README's start command, not a test: Robolectric creates the Application
 * named in the manifest, this starts the launcher activity as Android does and prints what its
 * screen shows. The database stand-in reads its default file, stubs/database.json.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        // Taken from the manifest's launcher entry, so the printed activity follows the manifest
        // rather than a class named here.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = LocalSite.start(launch);
        System.out.println(RuntimeEnvironment.getApplication().getClass().getSimpleName() + " started "
                + activity.getClass().getSimpleName() + ":");
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // isShown skips views that are hidden themselves or inside a hidden parent; buttons print
        // too, since Button extends TextView.
        if (view instanceof TextView && view.isShown()) {
            System.out.println("  " + view.getClass().getSimpleName() + " \"" + ((TextView) view).getText() + "\"");
        }
        // Children are visited after their parent and in index order, so output runs from the top
        // of the layout down.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
