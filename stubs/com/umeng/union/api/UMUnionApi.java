package com.umeng.union.api;

import android.app.Activity;
import android.view.View;

import java.util.Map;

/** Stand-in for the Umeng U-AppWin ad API (an ad service, not rebuilt): ad types, displays and listeners. */
public interface UMUnionApi {
    enum AdType { REWARD, INTERSTITIAL, SPLASH }

    interface AdDisplay {
        boolean isReady();

        void show(Activity activity);

        void setAdCloseListener(AdCloseListener listener);
    }

    interface AdLoadListener<T> {
        void onSuccess(AdType type, T display);

        void onFailure(AdType type, String message);
    }

    interface AdRenderListener<T> extends AdLoadListener<T> {
        void onRenderSuccess(AdType type, T display);

        void onRenderFailure(AdType type, String message);
    }

    interface AdCloseListener {
        void onClosed(AdType type);
    }

    interface RewardAdListener {
        void onExposed();

        void onClicked(View view);

        void onReward(boolean success, Map<Object, Object> extra);

        void onError(int code, String msg);

        void onDismissed();
    }

    interface SplashAdListener {
        void onExposed();

        void onClicked(View view);

        void onDismissed();

        void onError(int code, String msg);
    }

    void loadInterstitialAd(Activity activity, UMAdConfig config, AdLoadListener<AdDisplay> listener);
}
