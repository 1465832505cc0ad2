package online.seltatec.gupiao;

import android.content.DialogInterface;

public final class StartUpdateListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final String downloadUrl;

    public StartUpdateListener(MainActivity activity, String downloadUrl) {
        this.activity = activity;
        this.downloadUrl = downloadUrl;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.runOnUiThread(new DownloadRunnable(activity, downloadUrl));
        new Thread(new DownloadRunnable(downloadUrl, activity)).start();
    }
}
