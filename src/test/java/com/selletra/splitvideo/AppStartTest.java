/*
 * Boots the app the way a device launch would and checks two start-up behaviours under Robolectric
 * with native graphics. The first test resolves the launcher activity from the package manager,
 * lets it hand off to MainActivity, and builds MainActivity from that same intent. It then gathers
 * toolbar menu titles plus every visible TextView's text, asserts the expected labels, and renders
 * the decor view into a PNG. The second test clears AppOpenManager's static flag by reflection and
 * reruns the application's onCreate. It then moves the process lifecycle by hand to check the
 * window-foreground overlay on the first return and the dialog on the next.
 */
package com.selletra.splitvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import com.library.ad.config.AppOpenManager;
import com.selletra.splitvideo.main.MainActivity;
import com.selletra.video.split.R;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: boots the app from the manifest's launcher (MyApp, SplashActivity, MainActivity),
 * prints what the main screen shows and saves it as target/screens/main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    @SuppressWarnings("unchecked")
    public void launcherOpensTheMainScreen() throws Exception {
        // Sets up the lifecycle initializer provider so ProcessLifecycleOwner is initialized
        // before any screen starts.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        Context app = RuntimeEnvironment.getApplication();
        // Robolectric builds the application class named in the manifest, so this confirms the
        // app's own class and its onCreate are in play.
        assertTrue(app instanceof MyApp);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher class comes from the resolved launch intent, so changing the launcher in
        // the manifest needs no edit here.
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup() runs create, start and resume; the launcher must finish itself and queue the
        // next screen during that single pass.
        Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // The intent the launcher started is reused, so any extras it set reach MainActivity as on
        // a device.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Runs posted main-thread work before any text is read, so deferred view updates are
        // included.
        shadowOf(Looper.getMainLooper()).idle();
        View root = main.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        // Menu titles are read from the Menu itself, because items that are not laid out as views
        // would be missed by the walk over the view tree.
        Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
        for (int i = 0; i < menu.size(); i++) texts.add(menu.getItem(i).getTitle().toString());
        collectTexts(root, texts);
        System.out.println("Main screen shows: " + texts);
        // Each label must appear at least once in any position; the failure message prints the
        // whole list.
        for (String shown : new String[]{"Split Video", "My documents", "Settings", "Cut", "Split", "Video Editor", "MP3 Cutter"}) {
            assertTrue(shown + " in " + texts, texts.contains(shown));
        }

        // A fixed 720x1280 measure and layout gives the drawing a known size whatever display
        // Robolectric emulates.
        int w = 720, h = 1280;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screens/main.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // compress returns false when the PNG cannot be encoded, so a failed encode fails the
            // test.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        System.out.println("Saved " + png.getAbsolutePath());
    }

    /**
     * Depth-first walk that appends non-empty TextView texts in tree order. A view that is not
     * VISIBLE cuts off its whole subtree, so children of a hidden or gone container are skipped
     * even if they are marked visible themselves.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    @Test
    public void anAppOpenAdShowsWhenTheAppComesBackToTheForeground() throws Exception {
        // MyApp starts app-open ads once a process, and this test process has had earlier apps
        Field adapterRegistered = AppOpenManager.class.getDeclaredField("adapterRegistered");
        // The field is private and static, so it is opened by reflection and set with a null
        // instance.
        adapterRegistered.setAccessible(true);
        adapterRegistered.set(null, false);
        // Running onCreate again makes the application register its app-open handling afresh now
        // that the flag is false.
        RuntimeEnvironment.getApplication().onCreate();
        // an earlier screen is closed after the next one opened: the ad still has a screen
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).setup();
        first.pause().stop().destroy();
        // Lets the destroy-related posted work finish before the process lifecycle is moved.
        shadowOf(Looper.getMainLooper()).idle();

        // the app goes to the background and comes back (the process lifecycle, as the device moves it)
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        // Dropping to CREATED dispatches ON_STOP to process observers, and rising to STARTED
        // dispatches ON_START, which is the background-then-foreground move.
        process.setCurrentState(Lifecycle.State.CREATED);
        process.setCurrentState(Lifecycle.State.STARTED);
        // the screen closes while the loading image waits for the ad: the image goes with it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        FrameLayout decor = (FrameLayout) second.get().getWindow().getDecorView();
        assertNotNull(decor.getForeground());
        second.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(decor.getForeground());

        // and the next return shows the ad
        Robolectric.buildActivity(MainActivity.class).setup();
        process.setCurrentState(Lifecycle.State.CREATED);
        process.setCurrentState(Lifecycle.State.STARTED);
        // A full second of looper time lets the ad load and appear as the latest dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
