/*
 * Drives the app's APK download and install path through AppHarness. Each test serves a temporary
 * folder and calls the app_update channel as the Dart side would, then waits on Toasts, log lines,
 * server requests or started activities. Downloads are checked for their progress messages, their
 * reuse of a cached file, their failure Toasts and their restart after a broken transfer. Installs
 * are checked for their file checks, the install-permission round trip through settings, and an
 * install started from Dart.
 */
package online.seltatec.gupiao

import android.app.AlertDialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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
import java.net.InetAddress
import java.net.ServerSocket
import java.time.Duration
import kotlin.concurrent.thread
import kotlin.random.Random

/**
 * Robolectric cannot read an archive's signer (a v1 signature needs native jar reading, a v2 one
 * libcore's DirectByteBuffer), so every downloaded APK fails the signer check here; the permission
 * and installer paths run from InstallApkRunnable, the class that installApk posts.
 */
@RunWith(RobolectricTestRunner::class)
class DownloadInstallTest {
    @get:Rule val tmp = TemporaryFolder()

    /**
     * The file name the app requests for version 2.0.0 and keeps in its cache dir; tests place it
     * either in the served folder or directly in the cache.
     */
    private val apkName = "gupiao-release.v2.0.0.apk"

    /**
     * The download call answers at once with a single true while the transfer and install go on,
     * so each caller then waits on a Toast or a log line.
     */
    private fun download(app: AppHarness, version: String = "2.0.0") =
        assertEquals(listOf(true), app.call("app_update", "download", mapOf("version" to version)))

    /**
     * Idles the main looper, for up to 10 s, until a Toast with exactly this text has been shown
     * at any point.
     */
    private fun waitForToast(app: AppHarness, text: String) = app.idleUntil { ShadowToast.showedToast(text) }

    /**
     * 200 000 random bytes download in full but are not an APK, so the install that follows ends
     * on the signer-check Toast.
     */
    @Test fun downloadReportsProgressThenInstalls() {
        File(tmp.root, apkName).writeBytes(Random.nextBytes(200_000))
        AppHarness(tmp.root).use { app ->
            download(app)
            assertTrue(ShadowToast.showedToast("开始下载 V2.0.0"))
            waitForToast(app, "安装包校验失败")
            assertEquals(1, app.logged("下载完成，文件大小: 200000"))
            val progress = app.sent("app_download", "onProgress").map { (it as Map<*, *>)["progress"] as Int }
            // Each progress report is at least 5 points above the one before, so a series such as
            // 5, 10, …, 100 passes while 3 followed by 6 fails.
            assertTrue(progress.zipWithNext().all { (a, b) -> b - a >= 5 })
            assertEquals(100, progress.last())
            // distinct keeps the order of first appearance, so onProgress is the first message and
            // nothing but these two methods reaches the Dart side.
            assertEquals(listOf("onProgress", "onComplete"), app.messenger.sent.map { it.method }.distinct())
            // The rejected archive does not stay in the cache.
            assertFalse(File(app.activity.cacheDir, apkName).exists())
        }
    }

    /**
     * A file already in the cache under the expected name is installed without an APK request to
     * the server, even though nothing is served.
     */
    @Test fun cachedFileIsInstalledWithoutARequest() = AppHarness(tmp.root).use { app ->
        File(app.activity.cacheDir, apkName).writeText("apk")
        download(app)
        waitForToast(app, "安装包校验失败")
        assertFalse(app.server.requests.any { it.endsWith(".apk") })
    }

    /**
     * An empty version, a missing archive (404) and a closed server each fail with a Toast.
     * Exactly one APK request is recorded, so the empty version makes no request for a .apk and
     * the closed server records none.
     */
    @Test fun downloadFailuresAreShown() = AppHarness(tmp.root).use { app ->
        download(app, "")
        download(app)
        waitForToast(app, "下载失败: 404")
        app.server.close()
        download(app)
        app.idleUntil { ShadowToast.shownToastCount() == 4 }
        assertEquals("下载失败: Connection refused", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("/$apkName"), app.server.requests.filter { it.endsWith(".apk") })
    }

    @Test fun aDownloadCutOffMidwayIsNotKeptAndRunsAgain() {
        File(tmp.root, apkName).writeBytes(Random.nextBytes(200_000))
        AppHarness(tmp.root).use { app ->
            val serverPort = System.getProperty("http.proxyPort")
            ServerSocket(0, 0, InetAddress.getLoopbackAddress()).use { cut ->
                System.setProperty("http.proxyPort", cut.localPort.toString())
                thread {
                    cut.accept().use {
                        // Reads the request once and discards it without parsing.
                        it.getInputStream().read(ByteArray(4096))
                        it.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 200000\r\n\r\n".toByteArray() + ByteArray(100_000))
                        Thread.sleep(200)
                        // Lingering with a zero timeout makes the close done by use send a TCP
                        // reset instead of a normal end, which the app reports as Connection
                        // reset.
                        it.setSoLinger(true, 0)
                    }
                }
                download(app)
                waitForToast(app, "下载失败: Connection reset")
            }
            System.setProperty("http.proxyPort", serverPort)
            download(app)
            // Only the second download logs completion; the cut-off one never does.
            app.idleUntil { app.logged("下载完成，文件大小: 200000") == 1 }
        }
    }

    /**
     * Three refusals in turn: no file, a zero-length file, and a real APK from the aapt.apk
     * property that fails the signer check here. Only the last one is asserted to be deleted.
     */
    @Test fun installRefusesMissingEmptyAndForeignFiles() = AppHarness(tmp.root).use { app ->
        val apk = File(app.activity.cacheDir, apkName)
        app.activity.installApk(apk)
        waitForToast(app, "安装包不存在")
        apk.createNewFile()
        app.activity.installApk(apk)
        waitForToast(app, "安装包文件为空")
        File(System.getProperty("aapt.apk")).copyTo(apk, overwrite = true)
        app.activity.installApk(apk)
        waitForToast(app, "安装包校验失败")
        assertFalse(apk.exists())
    }

    @Test fun installWaitsForThePermissionThenStartsTheInstaller() = AppHarness(tmp.root).use { app ->
        val apk = File(app.activity.cacheDir, apkName).apply { writeText("apk") }
        val application = shadowOf(app.activity.application)
        // Runs the posted install step directly; with the install permission not granted, it asks
        // for it through a dialog.
        InstallApkRunnable(app.activity, apk, 1).run()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("需要安装权限", shadowOf(dialog).title)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        app.idle()
        // Confirming the dialog opens this package's unknown-sources settings screen and parks the
        // APK in pendingApk.
        val settings = application.nextStartedActivity
        assertEquals("android.settings.MANAGE_UNKNOWN_APP_SOURCES", settings.action)
        assertEquals(Uri.parse("package:online.seltatec.gupiao"), settings.data)
        assertEquals(apk, app.activity.pendingApk)

        // Once the permission is granted, the next resume takes and clears pendingApk; the install
        // then runs within 500 ms of looper time and reaches the signer check.
        shadowOf(app.activity.packageManager).setCanRequestPackageInstalls(true)
        app.controller.pause().resume()
        assertNull(app.activity.pendingApk)
        shadowOf(app.activity.mainLooper).idleFor(Duration.ofMillis(500))
        waitForToast(app, "安装包校验失败")
        // With the permission granted, the step starts the system installer on a content Uri from
        // the file provider and grants it read access.
        InstallApkRunnable(app.activity, apk, 1).run()
        val installer = application.nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, installer.action)
        assertEquals("application/vnd.android.package-archive", installer.type)
        assertEquals(Uri.parse("content://online.seltatec.gupiao.fileprovider${apk.absolutePath}"), installer.data)
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION, installer.flags)

        // without a screen for the install permission, the general settings open and nothing waits
        application.checkActivities(true)
        // With checkActivities on, only intents that resolve can start. Registering only the
        // general settings screen therefore leaves the install-permission screen unresolvable.
        val settingsInfo = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "settings"; name = "Settings" } }
        shadowOf(app.activity.packageManager).addResolveInfoForIntent(Intent("android.settings.SETTINGS"), settingsInfo)
        app.activity.pendingApk = apk
        UnknownSourcesClickListener(app.activity).onClick(dialog, AlertDialog.BUTTON_POSITIVE)
        assertEquals("android.settings.SETTINGS", application.nextStartedActivity.action)
        assertNull(app.activity.pendingApk)
    }

    /**
     * An install from Dart with nothing waiting still answers true and only logs. Once pendingApk
     * holds a file, that file is installed.
     */
    @Test fun installFromDartTakesTheWaitingApk() = AppHarness(tmp.root).use { app ->
        assertEquals(listOf(true), app.call("app_update", "install"))
        assertEquals(1, app.logged("没有待安装的安装包"))
        app.activity.pendingApk = File(app.activity.cacheDir, apkName).apply { writeText("apk") }
        assertEquals(listOf(true), app.call("app_update", "install"))
        waitForToast(app, "安装包校验失败")
    }
}
