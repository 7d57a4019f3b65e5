/*
 * Loads a job's web page, finds the job ad image on it and shows that image zoomable, with buttons
 * to save, share or retry. onCreate builds pageUrl from siteUrl and the url extra and fetches it
 * with AsyncHttpClient. The text callback parses the HTML with Jsoup, takes the first img whose
 * src contains ads_pic_directory, fetches that image with a second client, decodes it to a Bitmap
 * and sets it on the ImageView wrapped by PhotoViewAttacher. The download button fetches the same
 * image again through imageClient and writes it as JPEG to external storage; refresh restarts this
 * activity with the same url.
 */
package com.renrolix.jobs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.TextHttpResponseHandler;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.http.Header;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import uk.co.senab.photoview.PhotoViewAttacher;

public class JobImageViewActivity extends Activity
{
    /**
     * Client for the page request; cookieStore keeps its cookies across launches.
     */
    private AsyncHttpClient httpClient;

    private PersistentCookieStore cookieStore;
    /**
     * Adds pinch zoom and tap handling to imageView; cleaned up on back press and in onDestroy.
     */
    private PhotoViewAttacher photoViewAttacher;
    /**
     * Last toast from showToast, cancelled before the next one so messages do not queue up.
     */
    private Toast toast;
    ProgressDialog progressDialog;
    ImageView imageView;
    Button downloadButton, refreshButton;
    Button shareButton;

    /**
     * siteUrl followed by the relative url extra; holds the ad image and is also sent as Referer
     * with the image request.
     */
    public String pageUrl;
    /**
     * The url extra as received, reused by refresh to reopen the same job.
     */
    public String articleUrl;
    /**
     * Created only after the page yields an image address; the download button returns early while
     * it is null.
     */
    private AsyncHttpClient imageClient;
    /**
     * Absolute image address once resolved, also put into the share text.
     */
    String imageSrc="";
    String imageSelector = "";
    String imageAttr ="";
    // The site that job urls and relative image addresses belong to.
    String siteUrl = System.getProperty("site.url", "https://paperpk.com/");


    /**
     * Checks null and isShowing, so the several callbacks that call this do nothing after the
     * first dismissal.
     */
    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void showToast(CharSequence text) {
        if (toast != null) {
            toast.cancel();
        }

        toast = Toast.makeText(JobImageViewActivity.this, text, Toast.LENGTH_SHORT);
        toast.show();
    }

    private void showRefreshButton() {
        refreshButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed()
    {
        // Detaches the zoom helper before finishing; onDestroy calls cleanup again.
        photoViewAttacher.cleanup();
        finish();
        super.onBackPressed();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {



        super.onCreate(savedInstanceState);
        setContentView(R.layout.final_activity);

        progressDialog = new ProgressDialog(JobImageViewActivity.this);
        progressDialog.setTitle("Loading");
        progressDialog.setMessage("Loading Ad Image, It may take sometime...");
        progressDialog.setIndeterminate(false);
        progressDialog.show();

        Bundle extras = getIntent().getExtras();
        try {
            // Joined with no separator added, so for example an extra "jobs/123" is appended
            // directly after siteUrl's final character.
            pageUrl =siteUrl + extras.getString("url");
            articleUrl = extras.getString("url");

            // Fixed for every job page: the first img whose src contains ads_pic_directory, read
            // through its src attribute.
            imageSelector = "img[src*=ads_pic_directory]";
            imageAttr = "src";

        } catch (Exception ex) {
            Log.e("error",ex.getMessage());

        }

        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        imageView = (ImageView) findViewById(R.id.iv_photo);
        downloadButton = (Button) findViewById(R.id.btnDownload);
        refreshButton = (Button) findViewById(R.id.btnRefresh);
        shareButton = (Button) findViewById(R.id.btnShare2);

        getResources().getDrawable(R.drawable.wallpaper);
       
        photoViewAttacher = new PhotoViewAttacher(imageView);
        photoViewAttacher.setOnMatrixChangeListener(new MatrixChangeListener());
        photoViewAttacher.setOnPhotoTapListener(new PhotoTapListener());

        httpClient = new AsyncHttpClient();
        cookieStore = new PersistentCookieStore(this);
        httpClient.setCookieStore(cookieStore);

        Log.e("urlMain",pageUrl);
        httpClient.setTimeout(30000);

        // Callbacks arrive on the main thread, so views and toasts are used directly inside them.
        httpClient.get(pageUrl, new TextHttpResponseHandler() {


            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try{
                    Log.e("MainSelectAttr",imageSelector + "-" + imageAttr+ "\n");
                    Document document = Jsoup.parse(responseString);
                    // first() gives null when nothing matches; the exception from using it falls
                    // to the catch below, which shows the error and the refresh button.
                    Element img = document.select(imageSelector).first();
                    Log.e("MainSelected",img.toString());

                    imageSrc = img.attr(imageAttr);

                    if(imageSrc == "")
                    {Toast.makeText(getBaseContext(), "Error occured in finding image", Toast.LENGTH_LONG).show();
                        dismissProgress();
                    }
                    else
                    {
                        // Relative sources get siteUrl in front, and the next line strips every
                        // "../"; for example "../ads_pic_directory/a.jpg" ends as siteUrl followed
                        // by "ads_pic_directory/a.jpg".
                        if(!(imageSrc.contains("://")))
                        {
                             imageSrc = siteUrl + imageSrc;

                        }
                        imageSrc = imageSrc.replace("../","");
                        Log.e("ImageMainAfter",imageSrc);

                        imageClient = new AsyncHttpClient();
                        imageClient.setTimeout(30000);
                        // Headers stay on imageClient, so the download button's later request
                        // sends the same User-Agent and Referer.
                        imageClient.addHeader("User-Agent", "Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6");
                        imageClient.addHeader("Referer", pageUrl);

                        // A response whose Content-Type is not in this list is routed to onFailure
                        // instead of onSuccess.
                        final String [] allowedTypes = new String[] { "image/png", "image/jpeg","image/jpg","image/gif" };

                        imageClient.get(imageSrc,new BinaryHttpResponseHandler(allowedTypes) {

                            @Override
                            public void onSuccess(int statusCode, Header[] responseHeaders, byte[] imageMainBytes) {
                                try {
                                    // decodeByteArray gives null for bytes it cannot decode,
                                    // leaving the view empty; a large image may throw
                                    // OutOfMemoryError, which is caught and closes the activity.
                                    Bitmap selected = BitmapFactory.decodeByteArray(imageMainBytes, 0, imageMainBytes.length);

                                    imageView.setImageBitmap(selected);

                                } catch(Exception | OutOfMemoryError ex)
                                {
                                    Toast.makeText(getBaseContext(), "Out of memory, Try again", Toast.LENGTH_LONG).show();
                                    ex.printStackTrace();
                                    finish();
                                }
                                // Also runs after the catch; dismissProgress ignores a dialog that
                                // is already gone.
                                dismissProgress();
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] responseHeaders, byte[] responseBody, java.lang.Throwable error) {
                                Toast.makeText(getBaseContext(), "Error occured in loading newspaper image" + error.getMessage(),Toast.LENGTH_LONG).show();
                                dismissProgress();
                                // Each failure path ends with the refresh button visible so the
                                // user can start over.
                                showRefreshButton();
                            }

                            @Override
                            public void onFinish() {
                                Log.v("Image Finish", "onFinish");
                            }
                        });

                    }
                }catch (Exception ex)
                {
                    dismissProgress();
                    Toast.makeText(getBaseContext(), "Error Occured" + ex.toString() ,Toast.LENGTH_LONG).show();
                    ex.printStackTrace();
                    showRefreshButton();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String result, java.lang.Throwable error) {
                Toast.makeText(getBaseContext(), "Error occured in getting data " + error.getMessage(),Toast.LENGTH_LONG).show();
                dismissProgress();
                showRefreshButton();
            }
        });

        refreshButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Starts a new instance with the same url rather than retrying in place; this
                // instance is not finished and stays on the back stack.
                Intent myIntent = new Intent(getApplicationContext(), JobImageViewActivity.class);
                myIntent.putExtra("url", articleUrl);
                JobImageViewActivity.this.startActivity(myIntent);
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Pakistan Jobs" );
                // imageSrc stays empty until the page has been parsed, so an early share sends the
                // text without an image address.
                shareIntent.putExtra(Intent.EXTRA_TEXT, "Apply for Job :- " + imageSrc +
                        "\n  http://play.google.com/store/apps/details?id=" + getPackageName());
                startActivity(Intent.createChooser(shareIntent, "Share Job"));
            }
        });

        downloadButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Nothing can be saved before the page has given an image address.
                if(imageClient == null)
                    return;
                Toast.makeText(getBaseContext(), "Download Started... ", Toast.LENGTH_LONG).show();

                // Writes under a Jobs folder on external storage; mkdirs creates it if absent, and
                // its result is ignored.
                String root= Environment.getExternalStorageDirectory()+"/Jobs";
                File myDir = new File(root);
                myDir.mkdirs();
                // The millisecond time stamp keeps each saved file name distinct.
                final String fName="JobAd-"+System.currentTimeMillis()+".jpg";
                final String [] allowedTypes = new String[] { "image/png", "image/jpeg","image/jpg","image/gif" };
                final String filePath = root + "/" + fName;

                // The image is fetched again rather than taken from imageView.
                imageClient.get(imageSrc,new BinaryHttpResponseHandler(allowedTypes) {

                    @Override
                    public void onSuccess(int statusCode, Header[] responseHeaders, byte[] imageMainBytes) {
                        try {
                            Bitmap selected = BitmapFactory.decodeByteArray(imageMainBytes, 0, imageMainBytes.length);

                            FileOutputStream out = new FileOutputStream(filePath);
                            // Quality 100 re-encodes the decoded bitmap as JPEG, so PNG and GIF
                            // sources are saved converted.
                            selected.compress(Bitmap.CompressFormat.JPEG, 100, out);
                            out.close();
                            Toast.makeText(getBaseContext(), "Image Saved in Jobs Folder ", Toast.LENGTH_LONG).show();

                        } catch (Exception | OutOfMemoryError ex) {
                            Toast.makeText(getBaseContext(), "Out of memory, Try again", Toast.LENGTH_LONG).show();
                            ex.printStackTrace();
                            // Any failure in decoding or writing, not only lack of memory, shows
                            // this toast and closes the activity.
                            finish();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] responseHeaders, byte[] responseBody, java.lang.Throwable error) {
                        Toast.makeText(getBaseContext(), "Error occured in downloading " + error.getMessage(),Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onFinish() {
                        Log.v("Image Finish", "onFinish");
                    }
                });


            }
        });

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        photoViewAttacher.cleanup();
    }

    /**
     * Receives zoom and pan changes but does nothing with them.
     */
    private class MatrixChangeListener implements PhotoViewAttacher.OnMatrixChangedListener {

        @Override
        public void onMatrixChanged(RectF rect) {

        }
    }

    private class PhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener {

        @Override
        public void onPhotoTap(View view, float x, float y) {
            // x and y arrive as fractions of the image, so 0.25 and 0.5 show as 25.00 % and 50.00
            // %; a null view reports ID 0.
            showToast(String.format("Photo Tap! X: %.2f %% Y:%.2f %% ID: %d", x * 100f, y * 100f,
                    view != null ? view.getId() : 0));
        }
    }
}
