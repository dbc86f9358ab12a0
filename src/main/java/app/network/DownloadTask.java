/*
 * Downloads a DownloadableFile's URL into a temporary file off the main thread. On the main thread
 * it then copies that file to the DownloadableFile's own path and reports success, error or
 * cancellation to a DownloadListener. An error code passes through the steps: 1 from onPreExecute
 * when the temporary file already exists, in which case no download happens; 2 when the download
 * throws; 3 when the copy fails. The temporary file is deleted on every outcome except code 1,
 * where the existing file is left alone.
 */
package app.network;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.channels.FileChannel;
import java.util.zip.ZipFile;

import android.content.Context;

import app.listeners.DownloadListener;
import app.storage.DownloadableFile;
import app.storage.TempFileContent;
import app.storage.ZipResourceBase;

public class DownloadTask extends BackgroundTask {
    private final DownloadableFile source;
    private final DownloadListener listener;
    private final TempFileContent file;
    private int errorCode = 0;
    private boolean cancelled = false;

    public DownloadTask(final Context context, final DownloadableFile source, final DownloadListener listener) {
        super(context);
        this.source = source;
        this.listener = listener;
        file = new TempFileContent(context);
    }

    @Override
    protected void onPreExecute() {
        if (file.exists()) {
            errorCode = 1; // temporary file already exists
        }
    }

    @Override
    protected void onProgress(final int progress) {
        listener.onProgress(source, progress);
    }

    private void download(final String source) throws IOException {
        final URL url = new URL(source);
        final HttpURLConnection connection = (HttpURLConnection)url.openConnection();
        connection.setRequestMethod("GET");
        connection.setDoInput(true);
        connection.setDoOutput(false);
        connection.connect();
        if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
            file.getParentFile().mkdirs();
            final FileOutputStream fos = new FileOutputStream(file);
            final InputStream is = connection.getInputStream();
            final byte[] buffer = new byte[1024];
            int bytesRead;
            int totalProgress = 0;
            int currentProgress = 0;
            // getContentLength returns -1 when the size is unknown, and the fileSize > 0 check
            // then suppresses all progress reports.
            int fileSize = connection.getContentLength();
            while ((bytesRead = is.read(buffer)) > 0) {
                // Cancelling stops the copy loop. The partial file is later deleted by
                // onPostExecute.
                if (cancelled) break;
                fos.write(buffer, 0, bytesRead);
                totalProgress += bytesRead;
                if (fileSize > 0) {
                    // Widened to long because totalProgress * 100 would overflow an int past about
                    // 21 MB. Example: 1024 of 2048 bytes gives 50. Only multiples of 10 that
                    // differ from the last report are published, so a step skipped over by a large
                    // read is never reported.
                    final int progress = (int) ((long) totalProgress * 100 / fileSize);
                    if ((progress % 10 == 0) && (progress != currentProgress)) {
                        currentProgress = progress > 100 ? 100 : progress;
                        publishProgress(currentProgress);
                    }
                }
            }
            is.close();
            fos.close();
            // opening the archive checks that a complete zip was downloaded
            if (this.source instanceof ZipResourceBase) {
                new ZipFile(file).close();
            }
        }
        connection.disconnect();
    }

    private void copyToTarget() {
        try {
            FileInputStream inStream = new FileInputStream(file);
            source.getParentFile().mkdirs();
            FileOutputStream outStream = new FileOutputStream(source);
            FileChannel inChannel = inStream.getChannel();
            FileChannel outChannel = outStream.getChannel();
            // Copies the whole temporary file through the channels. The source object is also the
            // target path, which is why its parent directory is created first.
            inChannel.transferTo(0, inChannel.size(), outChannel);
            inStream.close();
            outStream.close();
        } catch (Exception error) {
            error.printStackTrace();
            errorCode = 3; // unable to save file
        }
    }

    @Override
    protected void doInBackground() {
        if (errorCode == 0) {
            final String url = source.getUrl();
            try {
                download(url);
            } catch (Exception error) {
                errorCode = 2; // download error
            }
        }
    }

    @Override
    protected void onPostExecute() {
        // Cancellation takes priority over any error code, so a download that failed and was also
        // cancelled reports only onCancelled.
        if (cancelled) {
            if (errorCode != 1) file.delete();
            listener.onCancelled(source);
        } else {
            if (errorCode == 0) {
                copyToTarget();
                if (errorCode == 0) {
                    file.delete();
                    listener.onSuccess(source);
                    return;
                }
            }
            if (errorCode != 1) file.delete();
            listener.onError(source, errorCode);
        }
    }

    public void cancel() {
        cancelled = true;
    }

    public void start() {
        execute();
    }
}
