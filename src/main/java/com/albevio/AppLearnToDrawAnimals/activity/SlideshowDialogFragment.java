/*
 * Shows one item's drawing pages as a full-screen swipeable pager and remembers, per item, the
 * last page viewed. The caller must set the "drawAnimals" list and the "id" int as arguments
 * before showing it, since onCreateView reads both. The page-change listener keeps
 * selectedPosition and the left page label in step, and onPause writes selectedPosition under
 * SAVEID in the host activity's preferences, where the next opening reads it back. A text button
 * opens a small dialog with the current page's content, and a banner ad is requested each time the
 * view is built.
 */
package com.albevio.AppLearnToDrawAnimals.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.albevio.AppLearnToDrawAnimals.R;
import com.albevio.AppLearnToDrawAnimals.adapter.ZoomOutPageTransfomer;
import com.albevio.AppLearnToDrawAnimals.model.DrawAnimals;

import java.util.ArrayList;

public class SlideshowDialogFragment extends DialogFragment {
    private String TAG = SlideshowDialogFragment.class.getSimpleName();

    private ViewPager viewPager;
    private MyViewPagerAdapter myViewPagerAdapter;
    /**
     * lblLeft shows the 1-based number of the page on screen, lblRight the total page count.
     */
    private TextView lblName, lblLeft, lblRight;

    private ArrayList<DrawAnimals> drawAnimals;

    private SharedPreferences sPref;
    /**
     * Index of the page on screen; set by the page listener and read by the text button and
     * onPause.
     */
    private int selectedPosition = 0;
    /**
     * Key prefix; onCreateView appends the item id to make one key per grid item.
     */
    private String SAVEID = "selectedPosition-";
    private final String IdAppAdmob ="ca-app-pub-0000000000000000~0000000000";

    /**
     * Returns a fragment without arguments; the caller supplies them before show.
     */
    static SlideshowDialogFragment newInstance() {
        return new SlideshowDialogFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Same preferences file MainActivity uses for its saved JSON, since getPreferences is
        // scoped to the activity.
        sPref = getActivity().getPreferences(Context.MODE_PRIVATE);
        View v = inflater.inflate(R.layout.fragment_image_slider, container, false);

        //====== AdMob ======
        MobileAds.initialize(getActivity(), IdAppAdmob);
        AdView adView = v.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The banner loads independently of the pages; its view comes from the inflated layout.
        adView.loadAd(adRequest);
        //====== AdMob ======
        Button button = v.findViewById(R.id.buttonPanel);
        button.setOnClickListener(new View.OnClickListener() {
                                      @Override
                                      public void onClick(View v) {
                                          dismiss();
                                      }
                                  }
        );
        viewPager = v.findViewById(R.id.viewpager);
        // Passing true makes the pager draw pages in reverse order while the transformer animates
        // them.
        viewPager.setPageTransformer(true, new ZoomOutPageTransfomer());
        lblName = v.findViewById(R.id.name);
        lblLeft = v.findViewById(R.id.left_page);

        Button buttonText = v.findViewById(R.id.buttonText);

        lblRight = v.findViewById(R.id.right_page);

        drawAnimals = (ArrayList<DrawAnimals>) getArguments().getSerializable("drawAnimals");
        // An id of 3 gives the key "selectedPosition-3".
        SAVEID += getArguments().getInt("id");
        // An item without pages shows an empty slideshow that only closes.
        if (drawAnimals.isEmpty()) {
            return v;
        }
        // Starts at page 0 the first time, and on the last page when the saved one is past the end,
        // as after the catalogue shrank.
        selectedPosition = Math.min(sPref.getInt(SAVEID, 0), drawAnimals.size() - 1);
        lblRight.setText(String.format("%d", drawAnimals.size()));
        // Every page carries its parent's name from Loading, so the title stays the same whichever
        // page is selected.
        lblName.setText(drawAnimals.get(selectedPosition).getName());
        buttonText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selectedPosition is read at click time, so the dialog shows the content of the
                // page currently on screen.
                final Dialog dialog = new Dialog(getContext());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.custom_dialog);
                TextView text = dialog.findViewById(R.id.text);
                text.setText(drawAnimals.get(selectedPosition).getContent());
                dialog.show();

            }
        });
        Log.e(TAG, "position: " + selectedPosition);
        Log.e(TAG, "drawAnimals size: " + drawAnimals.size());

        myViewPagerAdapter = new MyViewPagerAdapter();
        viewPager.setAdapter(myViewPagerAdapter);
        viewPager.addOnPageChangeListener(viewPagerPageChangeListener);
        // false jumps to the saved page without a scroll animation.
        viewPager.setCurrentItem(selectedPosition, false);
        // setCurrentItem reports no change when the page is already 0, so the left label is set here.
        viewPagerPageChangeListener.onPageSelected(selectedPosition);

        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen theme must be set here, before the dialog is created, to take effect.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);

    }

    @Override
    public void onPause() {
        super.onPause();
        SharedPreferences.Editor prefsEditor = sPref.edit();
        prefsEditor.putInt(SAVEID, selectedPosition);
        prefsEditor.apply();
    }

    ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            selectedPosition = position;
            // The index is zero-based, so page 0 shows as "1".
            lblLeft.setText(String.format("%d", position + 1));
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * Builds one zoomable image page per entry when the pager asks for it and removes it when it
     * leaves the window; the page view itself is the key object returned to the pager, which is
     * why isViewFromObject compares by identity.
     */
    public class MyViewPagerAdapter extends PagerAdapter {

        private LayoutInflater layoutInflater;

        public MyViewPagerAdapter() {
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.image_fullscreen_preview, container, false);
            DrawAnimals drawAnimal = drawAnimals.get(position);
            PhotoView imageViewPreview = view.findViewById(R.id.image_preview);
            // Glide first shows a half-size thumbnail with the placeholder until the image
            // arrives, and caches the source file on disk.
            Glide.with(getActivity()).load(drawAnimal.getImage())
                    .thumbnail(0.5f)
                    .placeholder(R.drawable.no_image)
                    .crossFade()
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(imageViewPreview);
            // The layout was inflated without attaching, so the page is added to the pager here
            // before being returned.
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            return drawAnimals.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }


    }
}
