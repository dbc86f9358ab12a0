/*
 * Runs a download of one file behind a progress dialog and relays every task event to the caller's
 * DownloadListener. Error, success and cancel each also close the dialog, and progress also
 * updates the dialog's bar. Cancelling the dialog stops the task.
 */
package app.dialogs;

import android.content.Context;
import android.content.DialogInterface;

import app.listeners.DownloadListener;
import app.network.DownloadTask;
import app.storage.DownloadableFile;

public class HighlightDialog extends ProgressDialog {
    private final DownloadableFile note;
    private final DownloadListener listener;

    public HighlightDialog(Context context, DownloadableFile note, DownloadListener listener) {
        super(context);
        this.note = note;
        this.listener = listener;

        setCanceledOnTouchOutside(false);
        // Back cancels the download, while touches outside the dialog are ignored.
        setCancelable(true);
    }

    public void showEditDialog() {
        DownloadListener downloadListener = new DownloadListener() {
            @Override
            public void onError(DownloadableFile download, int errorCode) {
                listener.onError(download, errorCode);
                dismissDialog();
            }

            @Override
            public void onSuccess(DownloadableFile download) {
                listener.onSuccess(download);
                dismissDialog();
            }

            @Override
            public void onProgress(DownloadableFile download, int progress) {
                setProgress(progress);
                listener.onProgress(download, progress);
            }

            @Override
            public void onCancelled(DownloadableFile download) {
                listener.onCancelled(download);
                dismissDialog();
            }
        };

        final DownloadTask task = new DownloadTask(context, note, downloadListener);
        // Cancel stops the task and reports onCancelled through the wrapper, which notifies the
        // caller and closes the dialog.
        getDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                task.cancel();
                downloadListener.onCancelled(note);
            }
        });

        // The cancel handler and the visible dialog are in place before the task starts sending
        // events.
        showDialog();
        task.start();
    }
}
