/*
 * Robolectric tests that drive MainActivity through its grid and slideshow. Each test starts
 * DriveServer before and stops it after. start() builds the activity with the network on or off
 * and an optional cached catalogue, and Idle.until waits while Volley and Glide work. The touch,
 * open and close helpers act as a user would on the grid and on the fragment tagged "slideshow".
 * The assertions expect the served catalogue to list Cat, Dog and Fish in that order, with three
 * pages for Cat.
 */
package com.albevio.AppLearnToDrawAnimals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.albevio.AppLearnToDrawAnimals.activity.MainActivity;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.InterstitialAd;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;

import drive.DriveServer;

/** The jobs through MainActivity, GalleryAdapter and SlideshowDialogFragment, against the stand-in Drive server. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * The preference key under which the catalogue JSON is cached. The tests both seed and read
     * it, so it has to match the key MainActivity uses.
     */
    private static final String CACHE = "emJsonSerializabl";
    /**
     * One well-formed entry with no pages. Its image points at port 1 rather than
     * DriveServer.PORT, so the test server never serves it, and the offline test can expect the
     * placeholder to stay.
     */
    private static final String CAT = "{\"name\":\"Cat\",\"image\":\"http://127.0.0.1:1/cat.png\",\"contents\":[]}";
    private HttpServer server;
    private MainActivity activity;

    @Before
    public void startServer() throws Exception {
        server = DriveServer.start();
    }

    @After
    public void stopServerAndGlide() throws Exception {
        server.stop(0);
        // Robolectric clears the main looper between tests, and with it the result of a load still
        // running. The shared Glide would make the next test's same load wait on that one forever.
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
    }

    /**
     * buildActivity only constructs the activity, so network state and cache can be set before
     * setup() runs onCreate through onResume, where MainActivity reads them. Calling start again
     * within a test builds a second activity and repoints activity at it.
     */
    private void start(boolean online, String cache) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        activity = controller.get();
        if (!online) {
            // With no active network info, getActiveNetworkInfo returns null, which is the offline
            // case the tests expect MainActivity to act on.
            shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        }
        if (cache != null) {
            activity.getPreferences(Context.MODE_PRIVATE).edit().putString(CACHE, cache).commit();
        }
        controller.setup();
    }

    private RecyclerView grid() {
        return activity.findViewById(R.id.recycler_view);
    }

    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Glide has replaced the no_image placeholder. */
    private boolean loaded(View view, int id) {
        Drawable drawable = ((ImageView) view.findViewById(id)).getDrawable();
        // Robolectric records the resource a drawable was created from. Anything not built from
        // no_image, such as the drawable Glide sets once the image arrives, counts as loaded.
        return drawable != null && shadowOf(drawable).getCreatedFromResId() != R.drawable.no_image;
    }

    private String message() {
        return shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
    }

    /**
     * cell is a child index of the grid, which equals the adapter position while the grid is
     * unscrolled. millis is how long the finger stays down: 50 is a tap, and 1000 passes the
     * long-press timeout.
     */
    private void touch(int cell, long millis) {
        View child = grid().getChildAt(cell);
        float x = child.getLeft() + child.getWidth() / 2f, y = child.getTop() + child.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        grid().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advancing the paused main looper runs the long-press message the GestureDetector posted
        // on ACTION_DOWN, if the hold is long enough.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        grid().dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // Past the double-tap timeout, so that the next touch is a tap of its own.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private Fragment slideshow() {
        return activity.getSupportFragmentManager().findFragmentByTag("slideshow");
    }

    private void startWithCatalogue() throws InterruptedException {
        start(true, null);
        assertTrue(Idle.until(() -> grid().getChildCount() == 3));
    }

    /**
     * Starts with the served catalogue only if no activity exists yet, so after start(false, ...)
     * it taps the cached grid instead. Returns the view of the slideshow the tap opened.
     */
    private View open(int cell) throws Exception {
        if (activity == null) {
            startWithCatalogue();
        }
        touch(cell, 50);
        return slideshow().getView();
    }

    private void close() {
        slideshow().getView().findViewById(R.id.buttonPanel).performClick();
        // Runs the queued fragment removal, so slideshow() finds nothing afterwards.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startShowsPortraitTwoColumnGrid() {
        start(true, null);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertEquals(2, ((GridLayoutManager) grid().getLayoutManager()).getSpanCount());
    }

    @Test
    public void onlineStartCachesAndShowsCatalogue() throws Exception {
        start(true, null);
        assertEquals("Loading data...", message());
        // All three cells and the third cell's image have to arrive before the name checks.
        assertTrue(Idle.until(() -> grid().getChildCount() == 3 && loaded(grid().getChildAt(2), R.id.thumbnail)));
        assertEquals("Cat", text(grid().getChildAt(0), R.id.name));
        assertEquals("Fish", text(grid().getChildAt(2), R.id.name));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // After a successful load, the served catalogue, which names cat_3.png, replaces the
        // cached one.
        assertTrue(activity.getPreferences(Context.MODE_PRIVATE).getString(CACHE, "").contains("cat_3.png"));
    }

    @Test
    public void requestErrorHidesDialogAndKeepsCache() throws Exception {
        // Stopping the server first makes the catalogue request fail; the seeded cache must
        // survive unchanged.
        server.stop(0);
        start(true, "[" + CAT + "]");
        assertTrue(Idle.until(() -> !ShadowDialog.getLatestDialog().isShowing()));
        assertEquals("[" + CAT + "]", activity.getPreferences(Context.MODE_PRIVATE).getString(CACHE, ""));
    }

    @Test
    public void offlineStartBuildsGridFromCacheOrToastsWithoutOne() {
        start(false, null);
        assertEquals("Error loaded. Please Connect to internet...", ShadowToast.getTextOfLatestToast());

        start(false, "[" + CAT + "]");
        assertEquals("No connection...", message());
        assertEquals("Cat", text(grid().getChildAt(0), R.id.name));
        assertFalse(loaded(grid().getChildAt(0), R.id.thumbnail));
    }

    @Test
    public void objectMissingAFieldIsDroppedAndTheRestLoad() {
        // The Dog object has no contents field, so it is skipped while Cat still loads.
        start(false, "[{\"name\":\"Dog\",\"image\":\"dog.png\"}," + CAT + "]");
        assertEquals(1, grid().getChildCount());
        assertEquals("Cat", text(grid().getChildAt(0), R.id.name));
    }

    @Test
    public void tapOpensThatAnimalsSlideshowEvenWithoutPagesAndLongPressDoesNot() throws Exception {
        startWithCatalogue();
        touch(0, 1000);
        assertNull(slideshow());
        assertEquals("Dog", text(open(1), R.id.name));
        // The fragment's id argument is the tapped cell's adapter position, 1 for Dog.
        assertEquals(1, slideshow().getArguments().getInt("id"));
        start(false, "[" + CAT + "]");
        // Cat from the cache has no pages, yet the tap still opens a slideshow, with an empty
        // name.
        assertEquals("", text(open(0), R.id.name));
    }

    @Test
    public void slideshowShowsPagesNameAndPageNumbers() throws Exception {
        View slideshow = open(0);
        ViewPager pager = slideshow.findViewById(R.id.viewpager);
        assertEquals("Cat", text(slideshow, R.id.name));
        // left_page shows the current page counting from 1, and right_page shows the page count.
        assertEquals("1", text(slideshow, R.id.left_page));
        assertEquals("3", text(slideshow, R.id.right_page));
        // The page beside the first sits at position 1, where ZoomOutPageTransfomer scales it to
        // MIN_SCALE.
        assertEquals(0.85f, pager.getChildAt(1).getScaleX(), 0.001f);
        assertTrue(Idle.until(() -> loaded(pager.getChildAt(0), R.id.image_preview)));
        pager.setCurrentItem(1);
        assertEquals("2", text(slideshow, R.id.left_page));
    }

    @Test
    public void textButtonShowsTheCurrentPagesContent() throws Exception {
        View slideshow = open(0);
        ((ViewPager) slideshow.findViewById(R.id.viewpager)).setCurrentItem(2);
        slideshow.findViewById(R.id.buttonText).performClick();
        assertEquals("Step 3: Finish the tail and face.", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.text));
    }

    @Test
    public void closeButtonDismissesSlideshow() throws Exception {
        open(0);
        close();
        assertNull(slideshow());
    }

    @Test
    public void reopeningAnAnimalResumesOnItsLastPage() throws Exception {
        ((ViewPager) open(0).findViewById(R.id.viewpager)).setCurrentItem(2);
        close();
        assertEquals("3", text(open(0), R.id.left_page));
        close();
        assertEquals("1", text(open(1), R.id.left_page));
        close();
        // Saved pages are kept per adapter position under this key. An index of 5, past the last
        // page, must still open on page 3.
        activity.getPreferences(Context.MODE_PRIVATE).edit().putInt("selectedPosition-2", 5).commit();
        assertEquals("3", text(open(2), R.id.left_page));
    }

    @Test
    public void adsAreRequestedAndInterstitialShownOnTapThenReloaded() throws Exception {
        startWithCatalogue();
        Field field = MainActivity.class.getDeclaredField("mInterstitialAd");
        field.setAccessible(true);
        // The spy copies the activity's InterstitialAd with its state, and putting it into the
        // field routes the activity's later calls through it. loadAd already ran during setup, so
        // the ad starts loaded.
        InterstitialAd ad = spy((InterstitialAd) field.get(activity));
        field.set(activity, ad);
        assertTrue(ad.isLoaded());
        View slideshow = open(0);
        verify(ad).show();
        // Only calls made after the swap count, so this is the reload after show(), which calls
        // onAdClosed at once here.
        verify(ad).loadAd(any());
        assertTrue(ad.isLoaded());
        // AdView.loadAd sets a background, so its presence shows a banner was requested.
        assertNotNull(slideshow.findViewById(R.id.adView).getBackground());
    }
}
