/*
 * Drives the job-ad image screen. openJob serves /jobs/1.html with a logo image followed by the
 * given markup, starts the screen with a job name and page address, and waits until its progress
 * dialog closes; the tests then check the ad image shown, sharing, saving, tap reporting on the
 * photo, back, and the refresh offer after three kinds of failure.
 */
package com.renrolix.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

public class JobImageViewActivityTest extends LocalSite {

    private JobImageViewActivity activity;
    private ImageView photo;

    /** Opens the job as a tap on it in the job list does, and waits until its page is handled. */
    private void openJob(String page, String image) throws Exception {
        // ../logo.png is never served, and with no ad image the first failure case expects "Error
        // Occured", so the ad image must be the one picked.
        serve("/jobs/1.html", "<html><body><img src=\"../logo.png\">" + image + "</body></html>");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JobImageViewActivity.class);
        activity = start(intent.putExtra("job", "Express Jobs").putExtra("url", page));
        photo = (ImageView) activity.findViewById(R.id.iv_photo);
        // progressDialog is read straight off the activity, so it must stay visible to this
        // package.
        waitFor(() -> !activity.progressDialog.isShowing());
    }

    private void openAd() throws Exception {
        serveImage("/ads_pic_directory/ad1.png");
        openJob("jobs/1.html", "<img src=\"../ads_pic_directory/ad1.png\">");
    }

    @Test
    public void showsTheJobsAdImage() throws Exception {
        openAd();
        assertTrue(requests.contains("/ads_pic_directory/ad1.png"));
        assertEquals(48, photo.getDrawable().getIntrinsicWidth());
        // The refresh button stays hidden after a success.
        assertEquals(View.GONE, activity.findViewById(R.id.btnRefresh).getVisibility());
    }

    @Test
    public void shareSendsTheImageAddress() throws Exception {
        openAd();
        activity.findViewById(R.id.btnShare2).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Apply for Job :- " + site + "ads_pic_directory/ad1.png"
                + "\n  http://play.google.com/store/apps/details?id=com.renrolix.jobs",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void downloadSavesTheImageInTheJobsFolder() throws Exception {
        openAd();
        activity.findViewById(R.id.btnDownload).performClick();
        waitFor(() -> "Image Saved in Jobs Folder ".equals(ShadowToast.getTextOfLatestToast()));
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Jobs").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("JobAd-\\d+\\.jpg"));
        assertTrue(saved[0].length() > 0);
    }

    /**
     * A down and an up 10 ms apart at one point make a single tap; idling a second lets any
     * delayed tap handling run before the toast is read.
     */
    private void tapPhoto(float x, float y) {
        long now = SystemClock.uptimeMillis();
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void aTapOnThePhotoToastsWhereItFell() throws Exception {
        openAd();
        tapPhoto(photo.getWidth() / 2f, photo.getHeight() / 2f);
        // The photo's centre is expected to report 50.00 % on both axes, followed by the view's
        // id.
        assertEquals("Photo Tap! X: 50.00 % Y:50.00 % ID: " + R.id.iv_photo, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backClosesTheScreenAndReleasesTheZoom() throws Exception {
        openAd();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // Cleared so that a toast from before back cannot meet the null check.
        ShadowToast.reset();
        // After back, a tap is expected to give no toast, since the photo no longer reacts.
        tapPhoto(photo.getWidth() / 2f, photo.getHeight() / 2f);
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    private void assertRefreshOffered(String toast) {
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(toast));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnRefresh).getVisibility());
    }

    @Test
    public void aMissingOrRefusedImageOffersRefresh() throws Exception {
        // Three failures: the page has no ad image, the ad image returns 404, and the job page
        // itself returns 404; each must toast and show refresh.
        openJob("jobs/1.html", "");
        assertRefreshOffered("Error Occured");

        openJob("jobs/1.html", "<img src=\"../ads_pic_directory/gone.png\">");
        assertRefreshOffered("Error occured in loading newspaper image");
        assertNull(photo.getDrawable());

        openJob("jobs/missing.html", "");
        assertRefreshOffered("Error occured in getting data ");
        // Saving with no image loaded is expected to repeat the data error rather than write a
        // file.
        activity.findViewById(R.id.btnDownload).performClick();
        assertRefreshOffered("Error occured in getting data ");
        // Refresh is expected to restart this screen with the same page address.
        activity.findViewById(R.id.btnRefresh).performClick();
        Intent again = shadowOf(activity).getNextStartedActivity();
        assertEquals(JobImageViewActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("jobs/missing.html", again.getStringExtra("url"));
    }
}
