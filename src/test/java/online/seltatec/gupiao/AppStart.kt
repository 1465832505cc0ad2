package online.seltatec.gupiao

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/**
 * The app's start (not a test; see README): MainActivity under Robolectric, the update server stand-in
 * serving the folder given as -Dupdates; prints what the app sends to the Dart side, and any dialog or
 * Toast, once the update checks of the start (on resume, and 1.5 s after onCreate) have finished.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test fun start() = AppHarness(File(requireNotNull(System.getProperty("updates")) { "give the folder: -Dupdates=DIR" })).use { app ->
        shadowOf(app.activity.mainLooper).idleFor(Duration.ofMillis(1500))
        app.idleUntil { listOf("获取服务器版本失败", "版本一致", "检测到新版本").sumOf { app.logged(it) } >= 2 }
        app.messenger.sent.forEach { println("to Dart: $it") }
        ShadowAlertDialog.getLatestAlertDialog()?.let { println("dialog: ${shadowOf(it).title} / ${shadowOf(it).message}") }
        if (ShadowToast.shownToastCount() > 0) println("toast: ${ShadowToast.getTextOfLatestToast()}")
        println("update checks done: ${app.server.requests}")
    }
}
