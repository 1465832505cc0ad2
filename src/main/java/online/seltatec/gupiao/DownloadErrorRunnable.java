package online.seltatec.gupiao;

import android.app.Activity;
import android.widget.Toast;

/** Shows a download exception to the user in a long Toast, as MainUiTask kind 0 does for an HTTP code. */
public final class DownloadErrorRunnable implements Runnable {
    public final Activity activity;
    public final int kind;
    public final Exception error;

    public DownloadErrorRunnable(Activity activity, int kind, Exception error) {
        this.activity = activity;
        this.kind = kind;
        this.error = error;
    }

    @Override
    public final void run() {
        Toast.makeText(activity, "下载失败: " + error.getMessage(), Toast.LENGTH_LONG).show();
    }
}
