/*
 * Sends method calls on the app's Flutter channels under Robolectric through an AppHarness. The
 * harness is built on a fresh temporary folder and closed by use after each test. Each test
 * compares the replies, or the messages its messenger recorded, with the expected ones.
 */
package online.seltatec.gupiao

import android.view.ViewGroup
import com.umeng.union.UMUnionSdk
import io.flutter.embedding.engine.systemchannels.PlatformChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.platform.PlatformPlugin
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdTest {
    @get:Rule val tmp = TemporaryFolder()

    /**
     * Sends one call on the ad channel; each result is compared as a one-element list of replies.
     */
    private fun ad(app: AppHarness, method: String, args: Any? = null) = app.call("umeng_ad", method, args)

    /**
     * Readiness is consumed by a show: the first showRewarded reports a valid reward, and the
     * second reports notReady instead.
     */
    @Test fun rewardedAdIsAnsweredOnceByItsReward() = AppHarness(tmp.root).use { app ->
        assertEquals(listOf(true), ad(app, "init"))
        assertEquals(listOf(true), ad(app, "loadRewarded", mapOf("slotId" to "reward", "userId" to "user")))
        assertEquals(listOf(true), ad(app, "isRewardedReady"))
        assertEquals(listOf(mapOf("valid" to true, "rewarded" to true)), ad(app, "showRewarded"))
        assertEquals(listOf(false), ad(app, "isRewardedReady"))
        assertEquals(listOf(mapOf("valid" to false, "notReady" to true)), ad(app, "showRewarded"))
    }

    /**
     * An empty slotId still answers true but loads nothing, so neither kind of ad becomes ready.
     */
    @Test fun emptySlotLoadsNothing() = AppHarness(tmp.root).use { app ->
        ad(app, "init")
        assertEquals(listOf(true), ad(app, "loadRewarded", mapOf("slotId" to "")))
        assertEquals(listOf(true), ad(app, "preloadInterstitial", mapOf("slotId" to "")))
        assertEquals(listOf(false), ad(app, "isRewardedReady"))
        assertEquals(listOf(false), ad(app, "isInterstitialReady"))
    }

    @Test fun interstitialIsShownOnce() = AppHarness(tmp.root).use { app ->
        ad(app, "init")
        assertEquals(listOf(false), ad(app, "showInterstitial"))
        ad(app, "preloadInterstitial", mapOf("slotId" to "interstitial"))
        assertEquals(listOf(true), ad(app, "isInterstitialReady"))
        assertEquals(listOf(true), ad(app, "showInterstitial"))
        assertEquals(listOf(false), ad(app, "isInterstitialReady"))
    }

    @Test fun splashViewSendsItsLifecycleEvents() = AppHarness(tmp.root).use { app ->
        val factory = app.activity.flutterEngine.platformViewRegistry.factories.getValue("umeng_splash")
        // Clears earlier messages, attaches a newly created splash view and idles the looper so
        // its posted events are sent, keeping only those on the splash events channel.
        fun splash(params: Map<String, Any?>): List<Any?> {
            app.messenger.sent.clear()
            app.activity.addContentView(factory.create(app.activity, params).view, ViewGroup.LayoutParams(1, 1))
            app.idle()
            return app.messenger.sent.filter { it.channel == "online.seltatec.gupiao/umeng_splash_events" }.map { it.method to it.arguments }
        }
        UMUnionSdk.initialized = false
        // With the SDK flagged as uninitialized, the view reports failure with the SDK's own
        // message instead of showing.
        assertEquals(listOf("failure" to "U-AppWin SDK is not initialized"), splash(mapOf("slotId" to "splash")))
        ad(app, "init")
        assertEquals(listOf("exposed" to "", "dismissed" to ""), splash(mapOf("slotId" to "splash")))
        // A missing slotId also ends in failure, with the app's own message.
        assertEquals(listOf("failure" to "开屏广告位未配置"), splash(emptyMap()))
    }

    @Test fun systemUiChangeTellsDart() = AppHarness(tmp.root).use { app ->
        val platform = io.flutter.plugin.platform.SystemUiVisibilityListener(PlatformPlugin(PlatformChannel(MethodChannel(app.messenger, "flutter/platform"))))
        // A MainUiTask of kind 2 is expected to send [true] on SystemChrome.systemUIChange for an
        // argument of 0, and [false] for 4.
        MainUiTask(platform, 0, 2).run()
        MainUiTask(platform, 4, 2).run()
        assertEquals(listOf(listOf(true), listOf(false)), app.messenger.sent.filter { it.method == "SystemChrome.systemUIChange" }.map { it.arguments })
    }

    @Test fun otherMethodsAreNotImplemented() = AppHarness(tmp.root).use { app ->
        assertEquals(listOf(BinaryMessenger.Reply.NOT_IMPLEMENTED), ad(app, "unknown"))
        assertEquals(listOf(BinaryMessenger.Reply.NOT_IMPLEMENTED), app.call("app_update", "unknown"))
    }
}
