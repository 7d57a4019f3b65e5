/*
 * Drives the job list screen against pages served by LocalSite. row and table build an HTML page
 * with a "jobs" table and a decoy "other" table, openJobs starts the screen with the extras a
 * newspaper tap sends, and rows and firstIcon read back what the adapter shows. The tests cover
 * the dated request, which titles are kept per type, merging with the newspaper's own pages, date
 * picking, the empty case and the tap.
 */
package com.renrolix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class JobActivityTest extends LocalSite {

    private JobActivity activity;
    private ListView list;

    /**
     * Each row pairs a title link with a detail link; the title is expected as the row text and
     * the second href as the job's url.
     */
    private static String row(String title, String url, String link) {
        return "<tr><td><a id=\"job-one-lnkl\" href=\"#\">" + title + "</a></td>"
                + "<td><a class=\"my-success\" href=\"" + url + "\">" + link + "</a></td></tr>";
    }

    private static String table(String... rows) {
        // The second table's row is expected never to appear, since the tag extra selects
        // table.jobs.
        return "<html><body><table class=\"jobs\">" + String.join("", rows) + "</table>"
                + "<table class=\"other\">" + row("Other Jobs", "jobs/9.html", "View") + "</table></body></html>";
    }

    /** Opens the job list as a tap on the newspaper Express in the list of this type does. */
    private void openJobs(String type) throws Exception {
        // The first test checks that date_ph becomes the date and type_ph the type in the request.
        openJobs(type, site + "jobs?date=date_ph&type=type_ph");
    }

    private void openJobs(String type, String url) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JobActivity.class)
                .putExtra("name", "Express").putExtra("type", type).putExtra("image", "")
                .putExtra("url", url).putExtra("tag", "table.jobs")
                .putExtra("tag_link", "").putExtra("url_new", site + "express");
        activity = start(intent);
        list = (ListView) activity.findViewById(R.id.listview_job);
        waitFor(() -> list.getAdapter() != null);
    }

    private List<String> rows() {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            TextView text = (TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.textViewItem);
            texts.add(text.getText().toString());
        }
        return texts;
    }

    private int firstIcon() {
        ImageView icon = (ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.imgType);
        // Only the first row's icon is checked, by the resource it was created from.
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void listsTheDatedPagesJobAdsWithTheTypesIcon() throws Exception {
        serve("/jobs", table(row("Express Jobs 2026", "jobs/1.html", "View"),
                row("Engineer Jobs", "jobs/2.html", "Apply Online"),
                row("Cricket News", "jobs/3.html", "View"),
                row("University Admission", "jobs/4.html", "View"),
                row("Road Tender", "jobs/5.html", "Details")));
        openJobs("2");

        // The expected date is the clock minus 11 hours, so before 11:00 the query asks for
        // yesterday: at 08:00 on the 10th it gives 21:00 on the 9th, hence the 9th.
        Date day = new Date(System.currentTimeMillis() - 11 * 3600 * 1000);
        assertEquals("/jobs?date=" + new SimpleDateFormat("yyyy-MM-dd").format(day) + "&type=2", requests.get(0));
        EditText date = (EditText) activity.findViewById(R.id.mdate);
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(day), date.getHint().toString());
        // Engineer Jobs and Cricket News are expected to be left out for type 2, and the other
        // rows kept in page order.
        assertEquals(Arrays.asList("Express Jobs 2026", "University Admission", "Road Tender"), rows());
        // Type 2 is expected to show the admissions icon and type 1 the jobs icon.
        assertEquals(R.drawable.admissions, firstIcon());
    }

    @Test
    public void jobsAlsoComeFromBothNewspaperPagesWithItsNameOnce() throws Exception {
        serve("/jobs", table(row("Express Jobs A", "jobs/a.html", "View")));
        // Express Jobs A appears on /jobs and on both /express pages, yet the expected rows hold
        // it once; Dawn Jobs and Express Jobs C are left out while B from page 2 is kept.
        serve("/express", table(row("Express Jobs A", "jobs/a.html", "View"),
                row("Dawn Jobs", "jobs/d.html", "View"),
                row("Express Jobs C", "jobs/c.html", "Apply")));
        serve("/express?page=2", table(row("Express Jobs A", "jobs/a.html", "View"),
                row("Express Jobs B", "jobs/b.html", "View")));
        openJobs("1");

        assertEquals(Arrays.asList("Express Jobs A", "Express Jobs B"), rows());
        assertTrue(requests.contains("/express?page=2"));
        assertEquals(R.drawable.jobs, firstIcon());
    }

    @Test
    public void aPickedDateReloadsTheListForThatDate() throws Exception {
        serve("/jobs", table(row("Express Jobs Today", "jobs/1.html", "View")));
        // Path plus query is matched first, so only the exact picked-date request gets the tender
        // rows and any other /jobs request gets today's page.
        serve("/jobs?date=2024-01-15&type=3", table(row("Bridge Tender", "jobs/7.html", "View"),
                row("Canal Tender", "jobs/8.html", "View")));
        openJobs("3");
        EditText date = (EditText) activity.findViewById(R.id.mdate);
        date.performClick();

        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        // DatePicker months count from 0, so 0 is January and the field should read 15-01-2024.
        picker.updateDate(2024, 0, 15);
        // The reload is detected by a new adapter instance, not by the rows' content.
        ListAdapter first = list.getAdapter();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getAdapter() != first);
        assertEquals("15-01-2024", date.getText().toString());
        assertEquals(Arrays.asList("Bridge Tender", "Canal Tender"), rows());
    }

    @Test
    public void noRowsAtAllToastsAndOpensThePicker() throws Exception {
        // With no rows, the page holds only the decoy table.
        serve("/jobs", table());
        openJobs("2");
        assertEquals(0, list.getAdapter().getCount());
        assertEquals("Select Different Date, Jobs for today have not been updated", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aDateCanBePickedForAnUndatedPage() throws Exception {
        serve("/jobs", table());
        // This URL has no placeholders, so the picked date cannot change the request and both
        // requests are plain /jobs.
        openJobs("2", site + "jobs");
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2024, 0, 15);
        ListAdapter first = list.getAdapter();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getAdapter() != first);
        assertEquals("15-01-2024", ((EditText) activity.findViewById(R.id.mdate)).getText().toString());
        assertEquals(Arrays.asList("/jobs", "/jobs"), requests);
    }

    @Test
    public void tapOpensTheJobsAdImage() throws Exception {
        serve("/jobs", table(row("Express Jobs 2026", "jobs/1.html", "View"),
                row("University Admission", "jobs/4.html", "View")));
        openJobs("2");
        // Position 1 with id 0 taps the second row, University Admission.
        list.performItemClick(null, 1, 0);
        Intent image = shadowOf(activity).getNextStartedActivity();
        assertEquals(JobImageViewActivity.class.getName(), image.getComponent().getClassName());
        assertEquals("University Admission", image.getStringExtra("job"));
        // The row's detail href is passed on as written, still relative.
        assertEquals("jobs/4.html", image.getStringExtra("url"));
    }
}
