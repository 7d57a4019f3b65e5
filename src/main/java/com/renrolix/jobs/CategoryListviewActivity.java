/*
 * Shows the children of the database node "newspapers" as a tappable list and opens JobActivity
 * for the chosen entry. onCreate loads a banner ad, sometimes prepares an interstitial, shows a
 * progress dialog and subscribes to the node. Every data callback rebuilds items, binds a fresh
 * adapter and installs the click handler. A tap stores its position in selectedIndex, then either
 * shows the loaded interstitial, whose close callback calls startJobActivity, or calls
 * startJobActivity directly, so the index must be set before either path runs.
 */
package com.renrolix.jobs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.renrolix.jobs.model.CategoryItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class CategoryListviewActivity extends Activity
{

    /**
     * Position of the last tapped row, read by startJobActivity, which may run only later from the
     * interstitial's close callback.
     */
    private int selectedIndex;
    /**
     * Entries read from the database; created in onCreate, cleared and refilled on each data
     * change, and handed by reference to the adapter.
     */
    private List<CategoryItem> items = null;
    String category="Newspapers";
    String nameKey = "name";
    String urlKey ="url";
    String tagKey = "tag";
    String tagLinkKey = "tag_link";
    String adsSelector = "div[id=ads-area]";
    String linkSelector = "a";
    String orderKey = "order";
    String imageKey = "image";
    /**
     * Value of the intent extra "type"; it is stamped on every loaded item and forwarded to
     * JobActivity.
     */
    String type ="";
    String categoryIdKey ="category_id";
    ArtistAdapter adapter;
    ListView listView;
    ProgressDialog progressDialog;
    int loadCount=0;
    private InterstitialAd interstitialAd;
    /**
     * Number of children in the latest snapshot; zero triggers the connection warning toast.
     */
    int count = 0;
    DatabaseReference databaseRef;

    /**
     * Copies each field of the selected entry into extras under the names JobActivity reads back,
     * so items and selectedIndex must point at an existing row.
     */
    private void startJobActivity() {
        Intent myIntent = new Intent(getApplicationContext(), JobActivity.class);
        myIntent.putExtra("name", items.get(selectedIndex).getName());
        myIntent.putExtra("type", items.get(selectedIndex).getType());
        myIntent.putExtra("url", items.get(selectedIndex).getUrl());
        myIntent.putExtra("image", items.get(selectedIndex).getImage());
        myIntent.putExtra("tag", items.get(selectedIndex).getTag());
        myIntent.putExtra("tag_link", items.get(selectedIndex).getTag_link());
        myIntent.putExtra("url_new", items.get(selectedIndex).getUrl_new());
        CategoryListviewActivity.this.startActivity(myIntent);
    }


    @Override
    public void onCreate (Bundle savedInstanceState) {

        super.onCreate (savedInstanceState);

        setContentView(R.layout.listview_main);

        // Null when the caller sent no "type" extra, in which case every item gets a null type.
        type = getIntent().getStringExtra("type");

        AdView mAdView = (AdView) findViewById(R.id.adView);

        AdRequest adRequest2 = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest2);
        Random rand = new Random();
        // nextInt(2) returns 0 or 1, so on about half the launches the interstitial gets an ad
        // unit and starts loading; otherwise loadAd is never called, isLoaded stays false and taps
        // go straight to startJobActivity.
        int n2 = rand.nextInt(2);
        interstitialAd = new InterstitialAd(CategoryListviewActivity.this);
        if(n2==1) {
            interstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
            interstitialAd.loadAd(adRequest2);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    Log.d("Interstitial", "onAdLoaded");

                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.d("Interstitial", "Error Code : " + errorCode);
                }

                // Navigation is done here so the user reaches the job list only after dismissing
                // the ad.
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    startJobActivity();
                }
            });
        }

        // Stays on screen until the first database callback, success or cancel, dismisses it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("Loading Data");
        progressDialog.setMessage("Wait while data is retrieved");
        progressDialog.setIndeterminate(false);
        progressDialog.show();

        items = new ArrayList();

        databaseRef = FirebaseDatabase.getInstance().getReference("newspapers");

        // addValueEventListener keeps listening while the activity lives, so onDataChange can run
        // many times, not only once.
        databaseRef.addValueEventListener(new ValueEventListener() {



            @Override
            public void onCancelled(DatabaseError databaseError)

            {

                // Runs when the read is refused or cancelled; the list keeps whatever it held
                // before.
                Log.w("loadPost:onCancelled", "loadPost:onCancelled" ,databaseError.toException());
                progressDialog.dismiss();
                Toast.makeText(getBaseContext(),"Error occured : Make Sure Internet Connection is working ", Toast.LENGTH_LONG).show();

            }

            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                Log.e("Count" ,"" + dataSnapshot.getChildrenCount());
                // The listener fires again when the node changes, so the list is built anew.
                items.clear();
                count = 0;
                for (DataSnapshot sp : dataSnapshot.getChildren()) {
                    count ++;
                    // Maps the child onto CategoryItem by field name; the type from the intent
                    // then overrides whatever the database stored.
                    CategoryItem pm = sp.getValue(CategoryItem.class);
                    pm.setType(type);
                    items.add(pm);
                }
                // A new adapter is bound on every change; for example a snapshot with 12 children
                // gives count 12 and a 12-row list.
                listView=(ListView)findViewById(R.id.listview);
                adapter = new ArtistAdapter(CategoryListviewActivity.this,items);
                listView.setAdapter(adapter);
                progressDialog.dismiss();
                // An empty node is treated as a connection problem, although the empty list is
                // still bound.
                if(count == 0) {
                    Toast.makeText(getBaseContext(),"Error occured : Make Sure Internet Connection is working ", Toast.LENGTH_LONG).show();
                }
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {

                        // Saved first because on the interstitial path startJobActivity reads it
                        // only after the ad closes.
                        selectedIndex = position;
                        if(interstitialAd.isLoaded())
                            interstitialAd.show();
                        else
                            startJobActivity();

                    }
                });

            }



        });


    }

}
