/*
 * Checks when and where the app's ad placements fill, using a minimal host screen that holds only
 * an AdContainer. Ad, click and billing state here is process-wide, so openScreen records every
 * controller and the @After hook closes them and clears any purchase. Banner, MREC, native and
 * interstitial placements are loaded through their singleton objects, and the main looper is idled
 * so their callbacks land before the view tree is inspected. Click counting finishes on another
 * thread, so it is polled with a deadline instead. Further tests cover the daily click limit,
 * which screen stays the ad host, VIP purchases, and the self-promotion dialog's interval.
 */
package com.selletra.splitvideo.ads;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.remoteconfig.AdConfig;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.applovin.mediation.ads.MaxAdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.library.ad.AdExtensionsKt;
import com.library.ad.AdUtil;
import com.library.ad.config.RemoteAdLoader;
import com.library.ad.core.AdEventListener;
import com.library.ad.core.BaseAdView;
import com.library.ad.self.SelfAd;
import com.library.billing.Billing;
import com.selletra.splitvideo.activity.BaseActivity;
import com.selletra.splitvideo.widget.AdContainer;
import com.selletra.video.split.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdPlacementsTest {

    /** A screen of the app with an ad container at its bottom, as the app's screens have. */
    public static class HostActivity extends BaseActivity {
        /**
         * Package-private so tests can hand the container straight to the placement objects.
         */
        AdContainer adContainer;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme must be set before super.onCreate, which is when the window and its decor
            // read theme attributes.
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
            LinearLayout root = new LinearLayout(this);
            // A null attribute set builds the container as if inflated with no XML attributes.
            adContainer = new AdContainer(this, null);
            root.addView(adContainer);
            setContentView(root);
        }
    }

    private final ArrayList<ActivityController<HostActivity>> screens = new ArrayList<>();

    @After
    public void closeScreensAndPurchase() {
        // close() takes each screen through its remaining lifecycle to destroyed.
        for (ActivityController<HostActivity> screen : screens) screen.close();
        // Clearing the purchase and re-querying resets billing, so a VIP state from one test
        // cannot suppress ads in the next.
        BillingClient.setTestPurchase(null);
        Billing.Companion.queryPurchases();
    }

    private HostActivity openScreen() {
        // setup() brings the screen to resumed; the idle afterwards runs posted work such as
        // container setup before the test uses it.
        ActivityController<HostActivity> screen = Robolectric.buildActivity(HostActivity.class).setup();
        screens.add(screen);
        shadowOf(getMainLooper()).idle();
        return screen.get();
    }

    /** The banner the stand-in placed: container, then the library's frame, then the MAX view. */
    private static MaxAdView placedAd(ViewGroup container) {
        // Exactly one child is required, so a placement that added two frames, or none, fails here
        // rather than at the cast.
        assertEquals(1, container.getChildCount());
        return (MaxAdView) ((ViewGroup) container.getChildAt(0)).getChildAt(0);
    }

    /**
     * Reads a two-field comma string and takes its second field as today's count; with nothing
     * stored, the default "0,0" gives 0.
     */
    private static int todayClicks() {
        String stored = RuntimeEnvironment.getApplication().getSharedPreferences("ads", Context.MODE_PRIVATE)
                .getString("adDayClicks", "0,0");
        return Integer.parseInt(stored.split(",")[1]);
    }

    /** Ad events reach their listeners on the library's own thread. */
    private static void awaitClicks(int count) throws InterruptedException {
        // Polls every 10 ms for up to five seconds. The final assert checks equality, so it
        // catches overshoot as well as a missed deadline.
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(5);
        while (todayClicks() < count && System.nanoTime() < end) Thread.sleep(10);
        assertEquals(count, todayClicks());
    }

    @Test
    public void mainBannerFillsItsContainerWithTheStandInAd() {
        HostActivity host = openScreen();
        BannerAds.INSTANCE.loadBanner(host.adContainer);
        shadowOf(getMainLooper()).idle();
        TextView ad = (TextView) placedAd(host.adContainer).getChildAt(0);
        assertEquals("Ad", ad.getText().toString());
    }

    @Test
    public void pickerAdShowsFromTheCacheOnceLoaded() {
        HostActivity host = openScreen();
        // Binds this screen as the ad host; the supplier handed to the library always answers
        // false.
        AdUtil.instance.attach(host, () -> false);
        // the cache is process-wide: use up what an earlier screen (the main one) preloaded
        NativeAds.INSTANCE.showAd(new android.widget.FrameLayout(host));
        // With the cache drained, showAd returns false and adds nothing to the container.
        assertFalse(NativeAds.INSTANCE.showAd(host.adContainer));
        assertEquals(0, host.adContainer.getChildCount());
        // loadAd refills the process-wide cache, so after idling the same showAd call succeeds.
        NativeAds.INSTANCE.loadAd();
        shadowOf(getMainLooper()).idle();
        assertTrue(NativeAds.INSTANCE.showAd(host.adContainer));
        shadowOf(getMainLooper()).idle();
        assertEquals("Ad", ((TextView) placedAd(host.adContainer).getChildAt(0)).getText().toString());
    }

    @Test
    public void clicksCountTowardTheDailyLimitAndAdsHideAtIt() throws Exception {
        HostActivity host = openScreen();
        MrecAds.INSTANCE.loadMrec(host.adContainer);
        shadowOf(getMainLooper()).idle();
        View frame = host.adContainer.getChildAt(0);
        View ad = placedAd(host.adContainer).getChildAt(0);
        // The limit is read from the remote ads config JSON, so the loop follows whatever
        // day_max_clicks that config holds.
        int max = new org.json.JSONObject(AdConfig.instance.getFunAdsController()).getInt("day_max_clicks");
        for (int i = 1; i <= max; i++) {
            // Each click is awaited before the next, so the count must step through 1, 2, and so
            // on up to max with no skipped value.
            ad.performClick();
            awaitClicks(i);
        }
        assertFalse(AdDayClicks.INSTANCE.isUnderDailyLimit());
        // the report follows the count on the ad event thread
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(5);
        while (!FirebaseAnalytics.getInstance(host).events.contains("ad_day_clicks_" + max) && System.nanoTime() < end) Thread.sleep(10);
        assertTrue(FirebaseAnalytics.getInstance(host).events.contains("ad_day_clicks_" + max));

        // back on the screen, the global hide condition empties the ad's frame
        host.getWindow().getDecorView().dispatchWindowFocusChanged(true);
        assertEquals(View.GONE, frame.getVisibility());
        assertEquals(0, ((ViewGroup) frame).getChildCount());
        // and no placement loads another
        HostActivity next = openScreen();
        // A fresh screen's banner load is refused outright, so its container never even gets a
        // frame.
        BannerAds.INSTANCE.loadBanner(next.adContainer);
        shadowOf(getMainLooper()).idle();
        assertEquals(0, next.adContainer.getChildCount());
    }

    @Test
    public void resultInterstitialShowsAndItsCloseReachesTheCaller() throws Exception {
        HostActivity host = openScreen();
        AdUtil.instance.attach(host, () -> false);
        // Loading the interstitial must leave an enabled ad under the primary unit id, which the
        // next call shows.
        AdManager.INSTANCE.loadInterstitial();
        shadowOf(getMainLooper()).idle();
        String placement = AdManager.INSTANCE.getPrimaryAdUnitId();
        assertTrue(RemoteAdLoader.INSTANCE.hasEnabledAd(placement));

        CountDownLatch closed = new CountDownLatch(1);
        // onAdClose may arrive on another thread, so it counts down a latch that is awaited with a
        // timeout instead of being checked directly.
        RemoteAdLoader.INSTANCE.loadFirstEnabled(placement, null, new BaseAdView.FrameConfig(), null,
                new AdEventListener() {
                    @Override
                    public void onAdClose(String key) {
                        closed.countDown();
                    }
                }, false);
        shadowOf(getMainLooper()).idle();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        ArrayList<View> close = new ArrayList<>();
        // The close control is found by its visible text; the get(0) below fails if no such view
        // exists.
        shown.getWindow().getDecorView().findViewsWithText(close, "Close", View.FIND_VIEWS_WITH_TEXT);
        close.get(0).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(shown.isShowing());
        assertTrue(closed.await(5, TimeUnit.SECONDS));
        // Once shown and closed, the placement has no enabled ad left, so the same interstitial
        // cannot be shown again.
        assertFalse(RemoteAdLoader.INSTANCE.hasEnabledAd(placement));
    }

    @Test
    public void theAdHostStaysTheLastBoundScreenWhenAnEarlierOneCloses() {
        HostActivity first = openScreen();
        AdUtil.instance.attach(first, () -> false);
        HostActivity second = openScreen();
        AdUtil.instance.attach(second, () -> false);
        // remove(0) also drops the controller from the list, so the @After hook does not destroy
        // that screen a second time.
        screens.remove(0).pause().stop().destroy();
        assertSame(second, AdExtensionsKt.getAdHost());
    }

    @Test
    public void vipUsersGetNoAds() {
        // The lifetime purchase is set and billing re-queried before the screen opens, so the VIP
        // state is known when the placements load.
        BillingClient.setTestPurchase(new Purchase("vip_lifetime", BillingClient.ProductType.INAPP, System.currentTimeMillis()));
        Billing.Companion.queryPurchases();
        HostActivity host = openScreen();
        AdUtil.instance.attach(host, () -> false);
        BannerAds.INSTANCE.loadBanner(host.adContainer);
        MrecAds.INSTANCE.loadMrec(host.adContainer);
        AdManager.INSTANCE.loadInterstitial();
        shadowOf(getMainLooper()).idle();
        // None of the three placements adds a view or keeps a loaded interstitial.
        assertEquals(0, host.adContainer.getChildCount());
        assertFalse(RemoteAdLoader.INSTANCE.hasEnabledAd(AdManager.INSTANCE.getPrimaryAdUnitId()));
    }

    @Test
    public void selfAdDialogShowsFromItsConfigOncePerInterval() {
        HostActivity host = openScreen();
        ArrayList<String> heard = new ArrayList<>();
        SelfAd.SelfAdListener listener = new SelfAd.SelfAdListener() {
            @Override public void onActionClick() { heard.add("action"); }
            @Override public void onShow() { heard.add("up"); }
            @Override public void onCancel() { heard.add("cancel"); }
        };
        // The dialog's content and interval come from the parsed remote self-ad config.
        SelfAd.SelfAdConfig config = SelfAd.INSTANCE.parseConfig(AdConfig.instance.getFunSelfAd());
        // show returns true only when it actually displays the dialog.
        assertTrue(SelfAd.INSTANCE.show(host, listener, config, null));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // the built-in flag comes first, with its family app's resources and the library's close icon
        assertEquals("GIF Maker", ((TextView) dialog.findViewById(R.id.ad_title)).getText().toString());
        assertNotNull(((ImageView) dialog.findViewById(R.id.ad_close)).getDrawable());

        dialog.findViewById(R.id.ad_action).performClick();
        // One action click both dismisses the dialog and starts the store intent.
        assertFalse(dialog.isShowing());
        String store = shadowOf(host).getNextStartedActivity().getDataString();
        assertTrue(store, store.contains("id=com.example.family.gif&referrer=utm_source%3Dself_split"));
        // The listener hears onShow then onActionClick; onCancel is not called when the action
        // closes the dialog.
        assertEquals(Arrays.asList("up", "action"), heard);
        // shown once, the next try within the config's interval shows nothing
        assertFalse(SelfAd.INSTANCE.show(host, listener, config, null));
    }
}
