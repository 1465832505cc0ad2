package com.umeng.union;

import android.app.Activity;
import android.content.Context;

import com.umeng.union.api.UMAdConfig;
import com.umeng.union.api.UMUnionApi;

/**
 * Stand-in for the Umeng U-AppWin ad SDK (an ad service, not rebuilt: no network, no real ads).
 * Loading before init fails through onFailure; otherwise a load delivers a ready ad at once.
 */
public final class UMUnionSdk {
    /** Whether init ran; public so that a test can start from an SDK that is not initialized. */
    public static boolean initialized;

    public static void init(Context context) {
        initialized = true;
    }

    public static void loadRewardAd(UMAdConfig config, UMUnionApi.AdRenderListener<UMRewardAD> listener) {
        if (notInitialized(UMUnionApi.AdType.REWARD, listener)) return;
        UMRewardAD ad = new UMRewardAD();
        listener.onSuccess(UMUnionApi.AdType.REWARD, ad);
        listener.onRenderSuccess(UMUnionApi.AdType.REWARD, ad);
    }

    public static void loadSplashAd(UMAdConfig config, UMUnionApi.AdLoadListener<UMSplashAD> listener, int timeoutMs) {
        if (notInitialized(UMUnionApi.AdType.SPLASH, listener)) return;
        listener.onSuccess(UMUnionApi.AdType.SPLASH, new UMSplashAD());
    }

    public static UMUnionApi getApi() {
        return (activity, config, listener) -> {
            if (!notInitialized(UMUnionApi.AdType.INTERSTITIAL, listener)) listener.onSuccess(UMUnionApi.AdType.INTERSTITIAL, new Interstitial());
        };
    }

    private static boolean notInitialized(UMUnionApi.AdType type, UMUnionApi.AdLoadListener<?> listener) {
        if (!initialized) listener.onFailure(type, "U-AppWin SDK is not initialized");
        return !initialized;
    }

    /** A blank interstitial: show closes it at once. */
    private static final class Interstitial implements UMUnionApi.AdDisplay {
        private boolean ready = true;
        private UMUnionApi.AdCloseListener closeListener;

        @Override
        public boolean isReady() {
            return ready;
        }

        @Override
        public void show(Activity activity) {
            ready = false;
            if (closeListener != null) closeListener.onClosed(UMUnionApi.AdType.INTERSTITIAL);
        }

        @Override
        public void setAdCloseListener(UMUnionApi.AdCloseListener listener) {
            closeListener = listener;
        }
    }
}
