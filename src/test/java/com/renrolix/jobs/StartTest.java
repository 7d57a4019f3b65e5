/*
 * Checks start-up: the Application must be ParseVar with ImageLoader initialised, and the
 * launcher's first three buttons must read Jobs, Admissions and Tenders and send types 1 to 3 to
 * the newspaper list.
 */
package com.renrolix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;

import org.robolectric.RuntimeEnvironment;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;

public class StartTest extends LocalSite {

    @Test
    public void launcherOpensTheNewspaperListWithEachType() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ParseVar);
        assertTrue(ImageLoader.getInstance().isInited());

        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.renrolix.jobs");
        MainActivity main = start(launch);
        ViewGroup buttons = (ViewGroup) main.findViewById(android.R.id.content);
        // The buttons are taken by position under the layout root, so reordering them breaks this
        // test.
        buttons = (ViewGroup) buttons.getChildAt(0);
        String[] words = {"Jobs", "Admissions", "Tenders"};
        for (int i = 0; i < 3; i++) {
            Button button = (Button) buttons.getChildAt(i);
            assertEquals(words[i], button.getText().toString());
            // getNextStartedActivity consumes the intent, so each round sees only its own button's
            // start.
            button.performClick();
            Intent list = shadowOf(main).getNextStartedActivity();
            assertEquals(CategoryListviewActivity.class.getName(), list.getComponent().getClassName());
            assertEquals(String.valueOf(i + 1), list.getStringExtra("type"));
        }
    }
}
