/*
 * Builds MainActivity over a database seeded per test and checks the counters, the tracker, the
 * drawn counter circle and chart labels, the share texts, the settings button and the banner.
 * Drawing goes through a Canvas subclass that records drawText and drawCircle calls instead of
 * painting them. Banner loads go through a Picasso placed in Picasso's private static singleton
 * field and served by a fake downloader, and that Picasso is removed after each test.
 */
package com.seltador.checky.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.seltador.checky.AppTestBase;
import com.seltador.checky.CheckyApplication;
import com.seltador.checky.R;
import com.seltador.checky.ui.BarChart;
import com.squareup.picasso.Downloader;
import com.squareup.picasso.Picasso;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainActivityTest extends AppTestBase {

    /**
     * Every Uri the fake downloader was asked for, in request order.
     */
    private final List<Uri> mRequested = new ArrayList<>();
    /**
     * Set by the Picasso listener when a banner load fails; it also ends the polling in
     * openWithBanner.
     */
    private boolean mLoadFailed;

    @After
    public void dropPicasso() throws Exception {
        // The singleton is static, so a Picasso from serveBanner would otherwise serve the next
        // test.
        setPicasso(null);
    }

    private MainActivity open() {
        // setup() runs create, start, resume and visible; idle() then runs work the activity
        // posted while starting.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    private String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String shared(MainActivity activity, int id) {
        // Each call consumes one started intent, so the share test clicks once per check.
        activity.findViewById(id).performClick();
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void opensWithTodaysCountAndYesterdaysText() {
        // Two unlocks at 00:30 today and one at noon yesterday.
        unlocks(2, 0, 30);
        unlocks(1, 1, 720);

        MainActivity activity = open();

        assertEquals("2", text(activity, R.id.count));
        assertEquals("Yesterday: 1", text(activity, R.id.alt_count));
    }

    @Test
    public void showsNotAvailableTextWithoutUnlocksYesterday() {
        // An empty database has no unlocks yesterday, and the second line then shows the
        // not-available string.
        assertEquals(app.getString(R.string.alt_counter_na_text), text(open(), R.id.alt_count));
    }

    @Test
    public void buildsOneTrackerFromItsConfiguration() {
        open();
        CheckyApplication application = (CheckyApplication) app;
        // The tracking id is read from the tracker's "&tid" field; getting the same object twice
        // shows the application keeps a single tracker.
        assertEquals("UA-00000000-1", application.getTracker().get("&tid"));
        assertSame(application.getTracker(), application.getTracker());
    }

    @Test
    public void counterIsAWhiteCircle() {
        // a phone is in touch mode, where nothing has focus that would make the counter draw
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        // Exactly one circle, painted white, is drawn across the whole content view.
        assertEquals(Arrays.asList(Color.WHITE),
                new Drawing(open().findViewById(android.R.id.content)).circleColors);
    }

    @Test
    public void touchShowsTheBarsValueAndTheNextTouchClearsIt() {
        unlocks(3, 0, 30);
        BarChart chart = (BarChart) open().findViewById(R.id.chart);
        // Before any touch, no text is drawn on the chart.
        assertEquals("[]", drawnTexts(chart));
        // the last of the 7 bars is today's
        MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
                chart.getWidth() * 6.5f / 7, 10, 0);

        // The same DOWN event is sent twice, at x = width*6.5/7, e.g. 650 px on a 700 px chart.
        // The first touch draws today's value 3 and the second removes it.
        chart.dispatchTouchEvent(touch);
        assertEquals("[3]", drawnTexts(chart));

        chart.dispatchTouchEvent(touch);
        assertEquals("[]", drawnTexts(chart));
    }

    private String drawnTexts(View view) {
        return new Drawing(view).texts.toString();
    }

    /** Draws a view as the screen does and records the texts and circles drawn. */
    private static class Drawing extends Canvas {
        /**
         * Strings passed to drawText, in drawing order.
         */
        final List<String> texts = new ArrayList<>();
        /**
         * Paint colours of drawCircle calls, in drawing order.
         */
        final List<Integer> circleColors = new ArrayList<>();

        Drawing(View view) {
            // The bitmap takes the view's laid-out size, so the view must already be laid out; a
            // zero width or height makes createBitmap throw IllegalArgumentException.
            super(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
            view.draw(this);
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            // Only the String overload is overridden, so text drawn through other drawText
            // overloads is not recorded. No super call is made, so recorded text never reaches the
            // bitmap.
            texts.add(text);
        }

        @Override
        public void drawCircle(float cx, float cy, float radius, Paint paint) {
            // Only the colour is kept; position and radius are dropped.
            circleColors.add(paint.getColor());
        }
    }

    @Test
    public void shareButtonSharesYesterdayOrTodayAndTheCounterToday() {
        unlocks(4, 0, 30);
        MainActivity activity = open();
        // With four unlocks today and none yesterday, the share button shares today's count.
        assertEquals("I have unlocked my phone 4 times today.", shared(activity, R.id.share_button));

        // Storing yesterday's unlocks without reopening changes what the same button shares, so
        // the text is built at click time. The counter keeps sharing today's count.
        unlocks(2, 1, 720);
        assertEquals("I unlocked my phone 2 times yesterday.", shared(activity, R.id.share_button));
        assertEquals("I have unlocked my phone 4 times today.", shared(activity, R.id.counter));
    }

    @Test
    public void settingsButtonOpensSettings() {
        MainActivity activity = open();
        // The settings button lives in the action bar's custom view, not in the content view.
        activity.getActionBar().getCustomView().findViewById(R.id.settings_button).performClick();
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bannerStaysGoneWhenItFailsToLoad() throws Exception {
        // A null bitmap makes the fake downloader throw, so the load fails.
        serveBanner(null);
        View banner = openWithBanner();
        // The failure reached the listener, so the polling stopped on it and not on its limit.
        assertTrue(mLoadFailed);
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void loadedBannerShowsAndItsClickOpensTheBannerLink() throws Exception {
        // Any bitmap will do; the downloader returns it for every Uri.
        serveBanner(Bitmap.createBitmap(32, 8, Bitmap.Config.ARGB_8888));
        View banner = openWithBanner();

        // Either of two banner file names is accepted, and the requested Uris form the failure
        // message.
        assertTrue(mRequested.toString(),
                mRequested.get(0).toString().matches("http://banners.example/checky/android/android[12].png"));
        assertEquals(View.VISIBLE, banner.getVisibility());
        banner.performClick();
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(app.getString(R.string.banner_link), view.getDataString());
    }

    private View openWithBanner() throws InterruptedException {
        View banner = open().findViewById(R.id.teaser);
        // Polls up to 1000 times, about 10 s of both wall time and looper time, until the load
        // fails or the banner turns visible.
        for (int i = 0; i < 1000 && !mLoadFailed && banner.getVisibility() != View.VISIBLE; i++) {
            // Picasso's threads wait on the clock that the main looper advances
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        return banner;
    }

    /** Hands MainActivity a Picasso that serves banner, or fails the load when it is null. */
    private void serveBanner(final Bitmap banner) throws Exception {
        setPicasso(new Picasso.Builder(app).downloader(new Downloader() {
            @Override
            public Response load(Uri uri, int networkPolicy) throws IOException {
                // Recorded before the failure check, so failed requests are listed too.
                mRequested.add(uri);
                if (banner == null) {
                    throw new IOException("no banner server");
                }
                // The second argument marks the bitmap as not loaded from cache.
                return new Response(banner, false);
            }

            @Override
            public void shutdown() {
            }
        }).listener(new Picasso.Listener() {
            @Override
            public void onImageLoadFailed(Picasso picasso, Uri uri, Exception exception) {
                mLoadFailed = true;
            }
        }).build());
    }

    private void setPicasso(Picasso picasso) throws Exception {
        // Picasso.with hands back this static field when it is set, so MainActivity gets the
        // test's Picasso; null makes the next with build a default one.
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, picasso);
    }
}
