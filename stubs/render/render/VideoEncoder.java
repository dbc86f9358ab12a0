package render;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import listeners.ProgressCallback;

/**
 * STAND-IN for the app's video renderer, which draws the captions over each frame and encodes the
 * mp4 with MediaCodec (not available on this host). It writes the output file from the input as
 * it is, without drawing the captions, and reports progress, the end or an error as the renderer
 * does.
 */
public class VideoEncoder {
    private final ProgressCallback callback;
    private final ArrayList<VideoTextOverlay> overlays = new ArrayList<>();
    private String sourcePath;
    private String outputPath;
    private int videoWidth;
    private int videoHeight;

    public VideoEncoder(ProgressCallback callback) {
        this.callback = callback;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    public void addOverlay(VideoTextOverlay overlay) {
        overlays.add(overlay);
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public void encode() {
        File source = new File(sourcePath);
        File output = new File(outputPath);
        output.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(output)) {
            long total = Math.max(1, source.length());
            long done = 0;
            int reported = -1;
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
                done += read;
                int percent = (int) (done * 100 / total);
                if (percent / 10 != reported / 10) {
                    reported = percent;
                    callback.onProcessingProgress(percent);
                }
            }
        } catch (IOException e) {
            output.delete();
            callback.onProcessError(1, e.getMessage());
            return;
        }
        callback.onComplete();
    }
}
