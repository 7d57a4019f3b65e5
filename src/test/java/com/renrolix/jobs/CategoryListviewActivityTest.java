/*
 * Drives the newspaper list screen against a database file that each test writes. openList wraps a
 * JSON map as the "newspapers" node, starts the screen for type "1" and waits for its adapter; the
 * tests then check the rows, the image loading, the intent a tap sends and both failure paths.
 */
package com.renrolix.jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;

public class CategoryListviewActivityTest extends LocalSite {

    private CategoryListviewActivity activity;

    private ListView openList(String newspapers) throws Exception {
        // Overwrites LocalSite's temp file, which DatabaseReference reads when the screen adds its
        // listener.
        Files.write(database.toPath(), ("{\"newspapers\": " + newspapers + "}").getBytes());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryListviewActivity.class);
        activity = start(intent.putExtra("type", "1"));
        ListView list = (ListView) activity.findViewById(R.id.listview);
        // The database answer arrives as a post to the main looper, which waitFor runs.
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    /**
     * Keys appear as b then a, but DataSnapshot gives children in sorted key order, so Express (a)
     * is row 0 and Jang (b) row 1; Jang's order key has no CategoryItem field, so getValue skips
     * it.
     */
    private String twoNewspapers() throws Exception {
        serveImage("/jang.png");
        return "{\"b\": {\"name\": \"Jang\", \"image\": \"" + site + "jang.png\", \"url\": \"u2\","
                + " \"tag\": \"table.jobs\", \"tag_link\": \"l2\", \"url_new\": \"n2\", \"order\": 2},"
                + " \"a\": {\"name\": \"Express\", \"image\": \"\", \"url\": \"u1\","
                + " \"tag\": \"table\", \"tag_link\": \"l1\", \"url_new\": \"n1\"}}";
    }

    @Test
    public void listsEachNewspaperWithItsImage() throws Exception {
        ListView list = openList(twoNewspapers());
        assertEquals(2, list.getAdapter().getCount());
        View express = list.getAdapter().getView(0, null, list);
        View jang = list.getAdapter().getView(1, null, list);
        assertEquals("Express", ((TextView) express.findViewById(R.id.txt_artist)).getText().toString());
        assertEquals("Jang", ((TextView) jang.findViewById(R.id.txt_artist)).getText().toString());
        Drawable launcher = ((ImageView) express.findViewById(R.id.img_artist)).getDrawable();
        // An empty image address is expected to leave the ic_launcher resource shown.
        assertEquals(R.drawable.ic_launcher, shadowOf(launcher).getCreatedFromResId());
        ImageView loaded = (ImageView) jang.findViewById(R.id.img_artist);
        // A drawable decoded from the served bytes has no resource id, which the shadow reports as
        // -1.
        waitFor(() -> requests.contains("/jang.png") && loaded.getDrawable() != null
                && shadowOf(loaded.getDrawable()).getCreatedFromResId() == -1);
    }

    @Test
    public void tapOpensTheNewspapersJobs() throws Exception {
        ListView list = openList(twoNewspapers());
        // Position 1 is Jang, so every extra must come from node b, plus the screen's own type.
        list.performItemClick(null, 1, 1);
        Intent jobs = shadowOf(activity).getNextStartedActivity();
        assertEquals(JobActivity.class.getName(), jobs.getComponent().getClassName());
        String[][] extras = {{"name", "Jang"}, {"type", "1"}, {"url", "u2"}, {"image", site + "jang.png"},
                {"tag", "table.jobs"}, {"tag_link", "l2"}, {"url_new", "n2"}};
        for (String[] extra : extras) {
            assertEquals(extra[1], jobs.getStringExtra(extra[0]));
        }
    }

    @Test
    public void anEmptyNodeToastsAndAFailedReadIsLogged() throws Exception {
        // An empty node has no children, so the list stays empty and the connection toast shows.
        assertEquals(0, openList("{}").getAdapter().getCount());
        assertEquals("Error occured : Make Sure Internet Connection is working ", ShadowToast.getTextOfLatestToast());

        // With the file gone the read throws, onCancelled is posted, and the screen is expected to
        // log under that tag.
        database.delete();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryListviewActivity.class);
        start(intent.putExtra("type", "1"));
        waitFor(() -> !ShadowLog.getLogsForTag("loadPost:onCancelled").isEmpty());
    }
}
