/*
 * Scrapes job rows from one or two web pages chosen by the intent extras, lists them and opens
 * JobImageViewActivity for the tapped row. onCreate reads url, url_new, type, name, tag and
 * tag_link, fills the date and type placeholders in url, sets up ads and a date picker, then runs
 * LoadJobsTask. The task fetches and parses pages with Jsoup off the main thread into the shared
 * jobs list, then binds that list to a JobsAdapter on the main thread. Picking a date rebuilds
 * searchUrl and runs the task again, and taps store selectedIndex and pass through the
 * interstitial before startImageActivity.
 */
package com.renrolix.jobs;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class JobActivity extends Activity implements View.OnClickListener {



    /**
     * Page fetched first by each LoadJobsTask: baseUrl with its placeholders replaced.
     */
    public String searchUrl;
    ListView listView;
    JobsAdapter adapter;
    private InterstitialAd interstitialAd;
    ProgressDialog progressDialog;
    private int selectedIndex;
    /**
     * Rows built by fetchJobs, each a map with keys job, url and type; replaced by a new list on
     * every run and read by the adapter and startImageActivity.
     */
    ArrayList<HashMap<String, String>> jobs;


    /**
     * Raw url extra, kept unchanged so each picked date can be substituted into it afresh.
     */
    String baseUrl = "";
    /**
     * CSS selector from the tag extra that finds the containers whose tr rows are scanned.
     */
    String tagText = "";
    String currentJobTitle = "";
    /**
     * Text a row from url_new must contain to be kept; taken from the name extra.
     */
    String nameFilter = "";

    AdRequest adRequest;
    String tagLink = "";
    /**
     * Second listing, scanned together with its page 2 only when jobType contains "1".
     */
    String newUrl = "";

    DateFormat inputDateFormat;
    DateFormat displayDateFormat;

    private EditText dateField;
    private DatePickerDialog datePicker;

    /**
     * Passes the selected row's title and relative url; JobImageViewActivity joins that url onto
     * its site address.
     */
    private void startImageActivity() {
        Intent myIntent = new Intent(getApplicationContext(), JobImageViewActivity.class);
        myIntent.putExtra("job", jobs.get(selectedIndex).get("job"));
        myIntent.putExtra("url", jobs.get(selectedIndex).get("url"));
        JobActivity.this.startActivity(myIntent);
    }

    @Override
    public void onClick(View view) {

        // Only the date field registers this listener, so other views are ignored.
        if(view == dateField){
            datePicker.show();
        }
    }

    String jobType = "";
    /**
     * Counts rows examined rather than rows kept (on the second listing, only rows matching
     * nameFilter); zero after a run opens the date picker.
     */
    private int jobCount=0;

    @Override
    public void onCreate (Bundle savedInstanceState) {

        super.onCreate (savedInstanceState);

        setContentView(R.layout.listview_jobs);

        dateField = (EditText) findViewById(R.id.mdate);
        // TYPE_NULL keeps the soft keyboard away, so the field works only as a button for the date
        // picker.
        dateField.setInputType(InputType.TYPE_NULL);
        dateField.requestFocus();



        Bundle extras = getIntent().getExtras();

        // If extras or the url extra is null, the resulting exception is only logged here and the
        // fields below keep their defaults.
        try {
            jobType = extras.getString("type");
            baseUrl =extras.getString("url");
            newUrl = extras.getString("url_new");
            nameFilter = extras.getString("name");

            searchUrl = baseUrl;

            // The two date formats are created for every url, as a picked date needs them too.
            inputDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            displayDateFormat = new SimpleDateFormat("dd-MM-yyyy");
            if(searchUrl.contains("date_ph")) {
                // Uses the moment eleven hours before now, so for example at 08:00 the date filled
                // in is still the previous day.
                Date d = new Date(System.currentTimeMillis()-(11*3600*1000));
                // date_ph becomes the yyyy-MM-dd form of that moment; type_ph is replaced only
                // when date_ph is present as well.
                searchUrl = searchUrl.replace("date_ph", inputDateFormat.format(d));
                searchUrl = searchUrl.replace("type_ph",jobType);
                // The hint shows the same day in dd-MM-yyyy order while the field's text stays
                // empty.
                dateField.setHint(displayDateFormat.format(d.getTime()));
            }
            tagText =extras.getString("tag");
            // Replaced with empty text when the extra is absent, and tagLink likewise below.
            if(tagText==null)
                tagText="";
            tagLink =extras.getString("tag_link");
            if(tagLink==null)
                tagLink="";
            Log.e("tags",tagText + tagLink);

        } catch (Exception ex) {
            Log.e("error", ex.getMessage());
        }

        AdView mAdView = (AdView) findViewById(R.id.adView);

         // Kept in a field so onAdClosed can reload the interstitial with the same request.
         adRequest = new AdRequest.Builder().addTestDevice("").build();
        mAdView.loadAd(adRequest);
        // Here the interstitial is always loaded, and it is reloaded on close, so each tap can
        // show an ad whenever one is ready.
        interstitialAd = new InterstitialAd(JobActivity.this);
                interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
                interstitialAd.loadAd(adRequest);
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        Log.d("Interstitial", "onAdLoaded");

                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        // Reloading before navigating prepares the next ad while the image screen
                        // is open.
                        interstitialAd.loadAd(adRequest);
                        startImageActivity();
                    }
                });
        dateField.setOnClickListener(this);
        Calendar newCalendar = Calendar.getInstance();
        // Opens on today's date; the callback acts only when the picker view is on screen.
        datePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                if( view.isShown() ) {
                    Calendar newDate = Calendar.getInstance();
                    newDate.set(year, monthOfYear, dayOfMonth);
                    dateField.setText(displayDateFormat.format(newDate.getTime()));
                    // Starts from baseUrl, not searchUrl, because searchUrl no longer holds the
                    // placeholders after the first substitution.
                    searchUrl = baseUrl.replace("date_ph", inputDateFormat.format(newDate.getTime()));
                    searchUrl = searchUrl.replace("type_ph", jobType);
                    Log.e("url_temp",searchUrl);
                    // Each pick starts a new task, which shows its own progress dialog and
                    // replaces jobs.
                    new LoadJobsTask ().execute( );
                }
            }

        },newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        // The first load uses the searchUrl built above, or the raw url when it had no date_ph.
        new LoadJobsTask ().execute( );

    }


    /**
     * doInBackground delegates to fetchJobs and onPostExecute to showResults, so fetchJobs runs
     * off the main thread and touches no views, while showResults runs on the main thread.
     */
    private class LoadJobsTask extends AsyncTask<Void, Void, Void> {


        protected Void fetchJobs(Void... params) {
            // A new list per run, so an earlier adapter keeps its old list until showResults binds
            // this one.
            jobs = new ArrayList<HashMap<String, String>>();

            try {
                jobCount = 0;
                Log.e("url", searchUrl);
                // Any network or parse error skips the rest of this page, but the second listing
                // and showResults still run.
                Document document = Jsoup.connect(searchUrl).timeout(30000)
                        .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com").get();
                Elements list = document.select(tagText);
                // Every tr inside each matched container is one candidate job.
                for(Element el: list) {

                    Elements details = el.select("tr");

                    for (Element circ : details) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        jobCount++;
                        currentJobTitle = circ.select("a[id=job-one-lnkl").text();
                        map.put("job", circ.select("a[id=job-one-lnkl").text());
                        map.put("url", circ.select("a[class=my-success").attr("href"));
                        map.put("type", jobType);
                        // Keeps a row only when its my-success link text lacks "pply" and the
                        // title contains Jobs, Admission or Tender; for example "Teaching Jobs"
                        // with link text "Details" is kept, while the same title with "Apply Now"
                        // is dropped.
                        if (!(circ.select("a[class=my-success").text().contains("pply")) && (currentJobTitle.contains("Jobs") || currentJobTitle.contains("Admission") || currentJobTitle.contains("Tender"))) {
                            jobs.add(map);
                        }
                    }
                }



            } catch (Exception ex) {
                ex.printStackTrace();
            }


            // A substring test, so a type of "1" or "11" both enable the second listing.
            if(jobType.contains("1")) {
                try {


                    Log.e("url_new", newUrl);
                    Document document = Jsoup.connect(newUrl).timeout(30000)
                            .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                            .referrer("http://www.google.com").get();
                    Elements list = document.select(tagText);
                    for(Element el: list) {

                        Elements details = el.select("tr");

                        for (Element circ : details) {
                            // Rows from the second listing are first narrowed to those whose full
                            // text contains nameFilter; an empty filter matches every row.
                            if(circ.text().contains(nameFilter))
                              {
                            HashMap<String, String> map = new HashMap<String, String>();
                            jobCount++;

                                  Log.e("job",circ.select("a[class=my-success").text());
                                  // The title is the text of the row's links containing Jobs, so a
                                  // row with no such link gets an empty title and fails the test
                                  // below.
                                  currentJobTitle = circ.select("a:contains(Jobs)").text();
                            map.put("job", currentJobTitle);
                            map.put("url", circ.select("a[class=my-success").attr("href"));
                            map.put("type", jobType);
                            if (!(circ.select("a[class=my-success").text().contains("pply")) && (currentJobTitle.contains("Jobs") || currentJobTitle.contains("Admission") || currentJobTitle.contains("Tender"))) {
                                // HashMap equality compares all three entries, so a row whose
                                // title, url and type are already in the list is skipped.
                                if(!(jobs.contains(map))) {
                                    jobs.add(map);
                                }
                            }}
                        }
                    }



                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                try {


                    Log.e("url_new", newUrl);
                    // Same scan as above, against the second page of the same listing.
                    Document document = Jsoup.connect(newUrl + "?page=2").timeout(30000)
                            .userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                            .referrer("http://www.google.com").get();
                    Elements list = document.select(tagText);
                    for(Element el: list) {

                        Elements details = el.select("tr");

                        for (Element circ : details) {
                            if(circ.text().contains(nameFilter))
                            {
                                HashMap<String, String> map = new HashMap<String, String>();
                                jobCount++;

                                Log.e("job",circ.select("a[class=my-success").text());
                                currentJobTitle = circ.select("a:contains(Jobs)").text();
                                map.put("job", currentJobTitle);
                                map.put("url", circ.select("a[class=my-success").attr("href"));
                                map.put("type", jobType);
                                if (!(circ.select("a[class=my-success").text().contains("pply")) && (currentJobTitle.contains("Jobs") || currentJobTitle.contains("Admission") || currentJobTitle.contains("Tender"))) {
                                    if(!(jobs.contains(map))) {
                                        jobs.add(map);
                                    }
                                }}
                        }
                    }



                } catch (Exception ex) {
                    ex.printStackTrace();
                }



            }
            // The return value is unused; jobs carries the output to showResults.
            return null;
        }

        protected void showResults(Void result) {


            // Binds a new JobsAdapter to whatever rows were collected, even none.
            listView = (ListView)findViewById(R.id.listview_job);
            adapter = new JobsAdapter(JobActivity.this,jobs);
            listView.setAdapter(adapter);
            progressDialog.dismiss();
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                    // Saved before the ad shows because onAdClosed reads it only later.
                    selectedIndex = i;
                    if(interstitialAd.isLoaded())
                        interstitialAd.show();
                    else
                        startImageActivity();

                }
            });

            // Because jobCount counts examined rows, a page whose rows all fail the filters shows
            // an empty list without this prompt.
            if(jobCount == 0) {
                Toast.makeText(getBaseContext(), "Select Different Date, Jobs for today have not been updated", Toast.LENGTH_LONG).show();
                // Reopening the picker lets the user choose another date, which starts a new task.
                datePicker.show();
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Each run creates a new dialog and stores it in the shared field, which showResults
            // then dismisses.
            progressDialog = new ProgressDialog(JobActivity.this);
            progressDialog.setTitle("Loading");
            progressDialog.setMessage("Wait, while connection is being made....");
            progressDialog.setIndeterminate(false);
            progressDialog.show();

        }
        @Override
        protected Void doInBackground(Void... params) {

            return fetchJobs(params) ;
        }

        @Override
        protected void onPostExecute(Void result) {

            showResults(result);
        }

    }


}
