package app.storage;

import java.io.File;

/**
 * A file or folder on disk at a path fixed when it is built.
 */
public class FileSource extends File {

    public FileSource(String path) {
        // The path is taken as given, and a relative one resolves against the working directory.
        super(path);
    }
}
