/*
 * Shows a two-column grid of drawing lessons loaded from a JSON array, and saves the last
 * successful response in the activity's private preferences so the list can be rebuilt from it
 * when no network is active. onCreate builds the adapter over the drawAnimals list before
 * fetchImages runs, and Loading later refills that same list in place. Tapping an item shows an
 * interstitial ad if one is ready, then opens SlideshowDialogFragment with that item's page list
 * and grid position. The interstitial is requested again after each close, so a new one can be
 * ready for the next tap.
 */
package com.albevio.AppLearnToDrawAnimals.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.albevio.AppLearnToDrawAnimals.R;
import com.albevio.AppLearnToDrawAnimals.adapter.GalleryAdapter;
import com.albevio.AppLearnToDrawAnimals.app.AppController;
import com.albevio.AppLearnToDrawAnimals.model.DrawAnimals;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {
    private String TAG = MainActivity.class.getSimpleName();


    private RecyclerView recyclerView;
    /**
     * The same instance is held by galleryAdapter, so Loading clears and refills it rather than
     * replacing it; assigning a new list here after onCreate would leave the grid showing the old
     * one.
     */
    private ArrayList<DrawAnimals> drawAnimals;
    private GalleryAdapter galleryAdapter;

    private ProgressDialog pDialog;
    private SharedPreferences sPref;

    private static String link_json;
    private InterstitialAd mInterstitialAd;
    /**
     * Application id passed to MobileAds.initialize before the first ad is requested.
     */
    private final String IdAppAdmob = "ca-app-pub-0000000000000000~0000000000";

    /**
     * Creates the interstitial and starts its first load. The close listener requests a fresh ad
     * because a shown interstitial is used up.
     */
    private void AdMob() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        mInterstitialAd.setAdListener(new AdListener() {
            public void onAdClosed() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setRequestedOrientation(
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Static, and rebuilt on each onCreate from the address setting with the string resource
        // appended as the download id.
        link_json = (getResources().getString(R.string.link_address) + getResources().getString(R.string.link));
        //AdMob
        MobileAds.initialize(this, IdAppAdmob);
        // Must run before the touch listener can fire, since onClick calls
        // mInterstitialAd.isLoaded() without a null check.
        AdMob();
        recyclerView = findViewById(R.id.recycler_view);
        pDialog = new ProgressDialog(this);
        drawAnimals = new ArrayList<>();
        galleryAdapter = new GalleryAdapter(getApplicationContext(), drawAnimals);
        pDialog.setMessage("Downloading json...");

        // The second argument is the column count, giving two tiles per row.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(galleryAdapter);

        recyclerView.addOnItemTouchListener(new GalleryAdapter.RecyclerTouchListener(getApplicationContext(), recyclerView, new GalleryAdapter.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                //AdMob
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }

                Bundle bundle = new Bundle();
                // Only the item's page list travels to the slideshow; the fragment reads it back
                // under the same key and casts it to ArrayList<DrawAnimals>.
                bundle.putSerializable("drawAnimals", drawAnimals.get(position).getDrawAnimalsArrayList());
                // The fragment appends this position to its preferences key, so item 3 saves and
                // restores its last page under "selectedPosition-3".
                bundle.putInt("id", position);

                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                SlideshowDialogFragment newFragment = SlideshowDialogFragment.newInstance();

                newFragment.setArguments(bundle);
                // show commits the transaction and adds the fragment under the "slideshow" tag.
                newFragment.show(ft, "slideshow");
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
        fetchImages();

    }

    /**
     * Stores the raw response text under a fixed key. commit writes synchronously, and its boolean
     * result is ignored.
     */
    private void saveData(String mJson) {
        sPref = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = sPref.edit();
        prefsEditor.putString("emJsonSerializabl", mJson);
        prefsEditor.commit();
    }

    private String loadData() {
        // getPreferences gives a file scoped to this activity, which SlideshowDialogFragment also
        // opens through getActivity(), so both keep their keys in one file.
        sPref = getPreferences(MODE_PRIVATE);
        return sPref.getString("emJsonSerializabl", "");
    }

    /**
     * Each top-level object becomes one item with name and image, and each entry of its contents
     * array becomes a page that copies the parent's name plus its own image and content. The catch
     * sits inside the loop, so an object missing any key is skipped and the rest still load; with
     * three objects where the second lacks "contents", two items remain.
     */
    private void Loading(JSONArray response) {
        // Clearing first keeps a repeat call from doubling the list.
        drawAnimals.clear();
        for (int i = 0; i < response.length(); i++) {
            try {
                JSONObject object = response.getJSONObject(i);
                DrawAnimals drawAnimal = new DrawAnimals(object.getString("name"), object.getString("image"));
                JSONArray arrayContent = object.getJSONArray("contents");
                for (int j = 0; j < arrayContent.length(); j++) {
                    JSONObject jsonObject = arrayContent.getJSONObject(j);
                    DrawAnimals page = new DrawAnimals(drawAnimal.getName(), jsonObject.getString("image"), jsonObject.getString("content"));
                    drawAnimal.addToDrawAnimalsArrayList(page);
                }
                this.drawAnimals.add(drawAnimal);
            } catch (JSONException e) {
                Log.e(TAG, "Json parsing error: " + e.getMessage());
            }
        }
    }

    private void fetchImages() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is the only case treated as offline; the saved copy is read only
        // on this path.
        if (cm.getActiveNetworkInfo() == null) {
            pDialog.setMessage("No connection...");
            pDialog.show();
            try {
                // The catch takes any Throwable, so an unparsable saved value or one that is not
                // an array ends in the toast instead of a crash.
                JSONArray saveArray = new JSONArray(loadData());
                Loading(saveArray);
                Log.d("load", "convet from String to JSONArray");
                pDialog.hide();
            } catch (Throwable t) {
                Log.d("ERROR", "can not convet from String to JSONArray");
                pDialog.hide();
                Toast.makeText(this, "Error loaded. Please Connect to internet...", Toast.LENGTH_LONG).show();
            }
        } else {
            pDialog.setMessage("Loading data...");
            pDialog.show();

            JsonArrayRequest req = new JsonArrayRequest(link_json,
                    new Response.Listener<JSONArray>() {
                        @Override
                        public void onResponse(JSONArray response) {
                            // Saved before parsing, so the cache holds the full server text even
                            // when some objects fail in Loading.
                            saveData(response.toString());
                            pDialog.hide();
                            // The adapter is notified only after the list has been refilled, so
                            // the grid redraws from the new contents.
                            Loading(response);
                            // notify data changes to list adapater
                            galleryAdapter.notifyDataSetChanged();
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a request failure the dialog closes and the grid keeps whatever it held.
                    Log.e(TAG, "Error: " + error.getMessage());
                    pDialog.hide();
                }
            });
            // The request runs on the queue held by the AppController singleton; the listeners
            // above receive its result.
            AppController.getInstance().addToRequestQueue(req);

        }
    }
}
