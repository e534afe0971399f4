/*
 * Runs MainActivity and SplashActivity under Robolectric and pops the intents they start from the
 * shadow activity's queue, one per getNextStartedActivity. The cases cover the buttons that open
 * the picker, and the family-app link both with and without an installed package that takes market
 * links. They also cover the toolbar menu, a permission request answered with nothing, the
 * splash's version check, and the purchase screen reached on a plain start and from the logo.
 */
package com.selletra.splitvideo.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.widget.Toolbar;

import com.library.billing.BillingActivity;
import com.selletra.splitvideo.mydocuments.MyDocumentsActivity;
import com.selletra.splitvideo.picker.SinglePickerActivity;
import com.selletra.splitvideo.settings.SettingsActivity;
import com.selletra.video.split.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void buttonsAndToolbarOpenTheirScreens() {
        // Granted here, so the first menu item opens its screen at once; the cancelled-request
        // test grants nothing and gets a request instead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, MainActivity.Companion.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        ShadowActivity screen = shadowOf(main);

        main.findViewById(R.id.cut).performClick();
        Intent picker = screen.getNextStartedActivity();
        assertEquals(SinglePickerActivity.class.getName(), picker.getComponent().getClassName());
        // getTarget reads the screen id the button put into the picker intent: cutter for cut,
        // splitter for split.
        assertEquals(R.id.cutter, SinglePickerActivity.getTarget(picker));
        main.findViewById(R.id.split).performClick();
        assertEquals(R.id.splitter, SinglePickerActivity.getTarget(screen.getNextStartedActivity()));

        // a family app that is not installed: its store page, on the web without the store app
        main.findViewById(R.id.ad_cutter).performClick();
        Intent web = screen.getNextStartedActivity();
        // With nothing installed that handles market links, the link is the web store page for the
        // family_package_video package.
        assertTrue(String.valueOf(web), web != null && web.getDataString().startsWith(
                "https://play.google.com/store/apps/details?id=" + main.getString(R.string.family_package_video)));
        // and in the store app
        ComponentName storeApp = new ComponentName("com.android.vending", "com.android.vending.Details");
        ShadowPackageManager packages = shadowOf(main.getPackageManager());
        PackageInfo storeInfo = new PackageInfo();
        storeInfo.packageName = "com.android.vending";
        storeInfo.applicationInfo = new ApplicationInfo();
        storeInfo.applicationInfo.packageName = "com.android.vending";
        packages.installPackage(storeInfo);
        packages.addActivityIfNotPresent(storeApp);
        IntentFilter marketLinks = new IntentFilter(Intent.ACTION_VIEW);
        marketLinks.addDataScheme("market");
        packages.addIntentFilterForActivity(storeApp, marketLinks);
        // The same click now resolves to that activity, with a market uri for the same package.
        main.findViewById(R.id.ad_cutter).performClick();
        Intent store = screen.getNextStartedActivity();
        assertEquals(storeApp, store.getComponent());
        assertTrue(store.getDataString(), store.getDataString().startsWith("market://details?id=" + main.getString(R.string.family_package_video)));

        Toolbar toolbar = main.findViewById(R.id.toolbar);
        ((MenuItemImpl) toolbar.getMenu().getItem(0)).invoke();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MyDocumentsActivity.class.getName(), screen.getNextStartedActivity().getComponent().getClassName());
        ((MenuItemImpl) toolbar.getMenu().getItem(1)).invoke();
        assertEquals(SettingsActivity.class.getName(), screen.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCancelledPermissionRequestOpensNothing() {
        // No permissions are granted here, so the documents item asks for them instead of opening
        // its screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, MainActivity.Companion.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        ((MenuItemImpl) toolbar.getMenu().getItem(0)).invoke();
        // a cancelled request comes back with no permissions and no results
        main.onRequestPermissionsResult(shadowOf(main).getLastRequestedPermission().requestCode, new String[0], new int[0]);
        shadowOf(Looper.getMainLooper()).idle();
        // the request itself is all that was started
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(main).getNextStartedActivity().getAction());
        // Nothing else was queued, so the documents screen did not open.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void splashOpensTheMainScreenAndTheStoreForANewerVersion() {
        // The version arrives as a string extra: "999" adds a store start to the main screen,
        // while "1" below gives the main screen alone.
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class).putExtra("versionCode", "999");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // The splash finishes during setup, after its starts.
        assertTrue(splash.isFinishing());
        // the most recent start comes first
        Intent store = shadowOf(splash).getNextStartedActivity();
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.selletra.video.split"), store.getData());
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        SplashActivity current = Robolectric.buildActivity(SplashActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class).putExtra("versionCode", "1")).setup().get();
        // This pop is the main screen; with version "1" nothing follows it.
        shadowOf(current).getNextStartedActivity();
        assertEquals(null, shadowOf(current).getNextStartedActivity());
    }

    @Test
    public void aLauncherStartAndTheAppIconLeadToThePurchaseScreen() {
        // started as the splash starts it: the billing guide opens the purchase screen
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity screen = shadowOf(main);
        // Runs 300 ms of main-looper time before the check, so a start from delayed work is
        // included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(BillingActivity.class.getName(), screen.getNextStartedActivity().getComponent().getClassName());

        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // The logo view is the toolbar child that is an ImageView showing the toolbar's logo
        // drawable.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageView && ((ImageView) child).getDrawable() == toolbar.getLogo()) child.performClick();
        }
        assertEquals(BillingActivity.class.getName(), screen.getNextStartedActivity().getComponent().getClassName());
        // A tap on the toolbar itself starts nothing.
        toolbar.performClick();
        assertNull(screen.getNextStartedActivity());
    }
}
