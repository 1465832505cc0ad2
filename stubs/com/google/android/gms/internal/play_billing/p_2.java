package com.google.android.gms.internal.play_billing;

import android.util.Log;

// Stand-in for Play Billing's internal logger: i(tag, msg) logs a warning.
public final class p_2 {
    public static void i(String tag, String msg) {
        Log.w(tag, msg);
    }
}
