/*
 * Checks the app's version check against a served gupiao-version-lately.txt. Its first line is a
 * version name and its second a version code, while the app reports 1.2.0 with code 10. The tests
 * cover which offer reaches the Dart side, when that offer is forced, what is logged when nothing
 * newer is readable, and the native dialog shown when the channel refuses calls.
 */
package online.seltatec.gupiao

import android.app.AlertDialog
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class UpdateTest {
    @get:Rule val tmp = TemporaryFolder()

    private fun serve(version: String) = File(tmp.root, "gupiao-version-lately.txt").writeText(version)

    /**
     * The arguments that showUpdateDialog carries when 2.0.0 is offered to 1.2.0.
     */
    private fun offer(forceUpdate: Boolean) = mapOf("localVersion" to "1.2.0", "serverVersion" to "2.0.0", "forceUpdate" to forceUpdate)

    @Test fun startAnswersCurrentVersion() = AppHarness(tmp.root).use { app ->
        assertEquals(listOf("1.2.0+10"), app.call("app_update", "getCurrentVersion"))
    }

    /**
     * Four checks all detect 2.0.0: the first resume, the pause-resume, the Dart call and the one
     * 1.5 s after onCreate. Even so, showUpdateDialog is sent only once.
     */
    @Test fun newerVersionIsOfferedOnceAcrossAllChecks() {
        serve("2.0.0\n12")
        AppHarness(tmp.root).use { app ->
            app.controller.pause().resume()
            assertEquals(listOf(true), app.call("app_update", "checkUpdate"))
            shadowOf(app.activity.mainLooper).idleFor(Duration.ofMillis(1500))
            app.idleUntil { app.logged("检测到新版本") == 4 }
            assertEquals(listOf(offer(false)), app.sent("app_update", "showUpdateDialog"))
        }
    }

    /**
     * Code 13 is three above the local 10 and forces the update, while 12, two above, only offers
     * it.
     */
    @Test fun threeCodesAheadForcesTheUpdate() {
        serve("2.0.0\n13")
        AppHarness(tmp.root).use { app ->
            app.idleUntil { app.sent("app_update", "showUpdateDialog").isNotEmpty() }
            assertEquals(listOf(offer(true)), app.sent("app_update", "showUpdateDialog"))
        }
    }

    /**
     * The same version logs 版本一致, and both an empty file and a missing one (HTTP 404) log
     * 获取服务器版本失败. In all three cases no message reaches Dart.
     */
    @Test fun nothingIsOfferedWithoutANewerReadableVersion() {
        serve("1.2.0\n10")
        AppHarness(tmp.root).use { app ->
            app.idleUntil { app.logged("版本一致") == 1 }
            serve("")
            app.call("app_update", "checkUpdate")
            app.idleUntil { app.logged("获取服务器版本失败") == 1 }
            File(tmp.root, "gupiao-version-lately.txt").delete()
            app.call("app_update", "checkUpdate")
            app.idleUntil { app.logged("获取服务器版本失败") == 2 }
            assertEquals(1, app.logged("HTTP错误: 404"))
            assertTrue(app.messenger.sent.isEmpty())
        }
    }

    /**
     * With the messenger detached, sending to Dart throws, so the app shows its own AlertDialog
     * instead. The forced dialog cannot be cancelled and hides its negative button, and its
     * positive button starts the 2.0.0 download.
     */
    @Test fun nativeDialogWhenTheChannelThrows() {
        for ((code, title) in listOf(12 to "需要更新", 13 to "强制更新")) {
            serve("2.0.0\n$code")
            AppHarness(tmp.root, detached = true).use { app ->
                app.idleUntil { ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).title == title } == true }
                val dialog = ShadowAlertDialog.getLatestAlertDialog()
                val forced = code == 13
                assertEquals(!forced, shadowOf(dialog).isCancelable)
                assertEquals(if (forced) View.GONE else View.VISIBLE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).visibility)
                if (forced) {
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
                    app.idleUntil { "/gupiao-release.v2.0.0.apk" in app.server.requests }
                    assertTrue(ShadowToast.showedToast("开始下载 V2.0.0"))
                }
            }
        }
    }
}
