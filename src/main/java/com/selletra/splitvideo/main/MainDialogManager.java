/*
 * Decides, on each resume of MainActivity, whether to show the rating guide or a self ad, and
 * refreshes the toolbar once those flows end. Companion.register adds a new manager as a lifecycle
 * observer of the activity. shouldCheckShow() sets the static shouldShowDialog to TRUE only while
 * it is null, so a request persists until ON_DESTROY clears it. On ON_RESUME with the flag TRUE,
 * showDialogIfNeeded tries the rate guide first, then the self ad for non-VIP users, and stores
 * whether another attempt is needed.
 */
package com.selletra.splitvideo.main;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.selletra.splitvideo.analytics.EventTracker;
import com.selletra.splitvideo.analytics.FirebaseHelper;
import com.library.ad.self.SelfAd;
import com.library.billing.Billing;

import app.rate.RateManager;
import app.remoteconfig.AdConfig;
import app.util.AndroidUtilsKt;

public final class MainDialogManager implements LifecycleEventObserver {

  public static final Companion Companion = new Companion();

  /**
   * Static, so it outlives a single manager: null means no request, TRUE means try on the next
   * resume, and FALSE means a dialog was shown.
   */
  private static Boolean shouldShowDialog;

  private final MainActivity host;
  /**
   * Set when the user confirms the rating or taps the self ad's action. The next resume with no dialog
   * due refreshes the toolbar once.
   */
  private boolean pendingShow;
  private final RateManager.RateListener rateListener;
  private final SelfAd.SelfAdListener selfAdListener;

  public MainDialogManager(MainActivity host) {
    this.host = host;
    rateListener = new RateManager.RateListener() {
      @Override
      public void onRated() {
        EventTracker.trackClick(this, "Confirm Rate", new Bundle());
        pendingShow = true;
      }

      @Override
      public void onShown() {
        EventTracker.trackRateGuideShown(this);
      }

      @Override
      public void onCancel() {
        EventTracker.trackClick(this, "Cancel Rate", new Bundle());
        // Cancel refreshes the toolbar at once, while confirming defers the refresh to the next
        // resume through pendingShow.
        MainDialogManager.this.host.refreshToolbar();
      }
    };
    selfAdListener = new SelfAd.SelfAdListener() {
      @Override
      public void onActionClick() {
        EventTracker.trackClick(FirebaseHelper.INSTANCE, "Main Self Ad", new Bundle());
        pendingShow = true;
      }

      @Override
      public void onShow() {
        FirebaseHelper.logEvent("Show Main Self Ad");
      }

      @Override
      public void onCancel() {
        FirebaseHelper.logEvent("Cancel Main Self Ad");
        MainDialogManager.this.host.refreshToolbar();

      }
    };
  }

  @Override
  public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
    switch (event) {
      case ON_RESUME:
        if (Boolean.TRUE.equals(shouldShowDialog)) {
          showDialogIfNeeded();
        } else {
          // Reached after a dialog was shown (flag FALSE) or with no request (null), so the
          // deferred refresh happens on the first resume after the flow returns.
          if (pendingShow) {
            pendingShow = false;
            host.refreshToolbar();
          }
        }
        break;
      case ON_DESTROY:
        shouldShowDialog = null;
        host.getLifecycle().removeObserver(this);
        break;
      default:
        break;

    }
  }

  private void showDialogIfNeeded() {
    RateManager rateManager = RateManager.INSTANCE;
    if (!rateManager.hasRateGuideShown()) {
      // A guide that fails to show leaves the flag TRUE so the next resume tries again; a shown
      // guide sets it FALSE.
      shouldShowDialog = !rateManager.show(host, AdConfig.instance.getFunRateGuide(), rateListener);
    } else {
      if (!Billing.Companion.isVipValid()) {
        SelfAd selfAd = SelfAd.INSTANCE;
        shouldShowDialog = !selfAd.show(host, selfAdListener, selfAd.parseConfig(AdConfig.instance.getFunSelfAd()), null);
      } else {
        // For VIP users the flag stays TRUE, so each resume only refreshes the toolbar.
        host.refreshToolbar();
      }

    }
  }

  public static final class Companion {
    private Companion() {
    }

    public final void register(MainActivity host) {
      MainDialogManager manager = new MainDialogManager(host);
      host.getLifecycle().addObserver(manager);
    }

    public static void shouldCheckShow() {
      // Only null becomes TRUE; a FALSE left after a dialog was shown is kept until ON_DESTROY
      // resets it.
      if (shouldShowDialog == null) {
        shouldShowDialog = Boolean.TRUE;
      }
      AndroidUtilsKt.logDebug("MainDialogManager", "shouldCheckShow() shouldShowDialog=" + shouldShowDialog);
    }
  }

}
