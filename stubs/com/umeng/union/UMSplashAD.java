package com.umeng.union;

import android.view.View;
import android.view.ViewGroup;

import com.umeng.union.api.UMUnionApi;

/** Stand-in for a Umeng splash ad (an ad service, not rebuilt): show adds one plain view and plays it to its end. */
public final class UMSplashAD {
    private UMUnionApi.SplashAdListener listener;

    public void setAdEventListener(UMUnionApi.SplashAdListener listener) {
        this.listener = listener;
    }

    public void show(ViewGroup container) {
        container.addView(new View(container.getContext()));
        if (listener == null) return;
        listener.onExposed();
        listener.onDismissed();
    }
}
