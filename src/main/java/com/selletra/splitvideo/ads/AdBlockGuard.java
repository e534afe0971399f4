package com.selletra.splitvideo.ads;

import com.library.billing.Billing;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class AdBlockGuard {
    // Ad work only runs for non-VIP users while the daily limit allows it
    public static final void runIfAllowed(Function0<Unit> handleAdBlock) {
        if (isAllowed()) {
            handleAdBlock.invoke();
        }
    }

    public static boolean isAllowed() {
        // VIP is checked first, so the daily limit is consulted only for non-VIP users.
        return !Billing.Companion.isVipValid() && AdDayClicks.INSTANCE.isUnderDailyLimit();
    }
}
