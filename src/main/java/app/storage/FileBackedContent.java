/*
 * Abstract TempCache subtype that passes a context and file name straight to its parent.
 */
package app.storage;

import android.content.Context;

public abstract class FileBackedContent extends TempCache {
    
    public FileBackedContent(Context context, String fileName) { super(context, fileName); }
}
