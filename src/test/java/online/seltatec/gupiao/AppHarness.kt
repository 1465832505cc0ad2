package online.seltatec.gupiao

import android.os.Looper
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import updates.UpdateServer
import java.io.Closeable
import java.io.File

/**
 * Plays the Dart side: MainActivity started under Robolectric against the update server stand-in
 * serving [folder]; channel calls go through the Flutter stand-in's messenger, which refuses native
 * calls from the start when [detached].
 */
class AppHarness(folder: File, detached: Boolean = false) : Closeable {
    val server = UpdateServer(folder)
    val controller = Robolectric.buildActivity(MainActivity::class.java).create()
        .apply { get().flutterEngine.dartExecutor.binaryMessenger.detached = detached }.start().postCreate(null).resume().visible()
    val activity: MainActivity get() = controller.get()
    val messenger get() = activity.flutterEngine.dartExecutor.binaryMessenger

    fun call(channel: String, method: String, args: Any? = null) =
        messenger.call("online.seltatec.gupiao/$channel", method, args).also { idle() }.answers

    fun sent(channel: String, method: String) =
        messenger.sent.filter { it.channel == "online.seltatec.gupiao/$channel" && it.method == method }.map { it.arguments }

    fun logged(text: String) = ShadowLog.getLogsForTag("AppUpdate").count { text in it.msg }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun idleUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "timed out" }
            idle()
            Thread.sleep(10)
        }
    }

    override fun close() = server.close()
}
