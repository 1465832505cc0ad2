package tasks

import online.seltatec.gupiao.SplashView

/** Sends one splash lifecycle event to Flutter over the view's events channel. */
class SplashEventPoster(
    val view: SplashView,
    val event: String,
    val message: String
) : Runnable {
    override fun run() {
        view.events.invokeMethod(event, message, null)
    }
}
