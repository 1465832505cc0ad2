package com.umeng.union;

import android.app.Activity;

import com.umeng.union.api.UMUnionApi;

import java.util.HashMap;

/** Stand-in for a Umeng rewarded video ad (an ad service, not rebuilt): show plays a blank ad to its end at once. */
public final class UMRewardAD {
    private boolean ready = true;
    private UMUnionApi.RewardAdListener listener;

    public boolean isReady() {
        return ready;
    }

    public void setAdEventListener(UMUnionApi.RewardAdListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        ready = false;
        if (listener == null) return;
        listener.onExposed();
        listener.onReward(true, new HashMap<>());
        listener.onDismissed();
    }
}
