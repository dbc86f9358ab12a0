/*
 * Temp cache file named with a random number from an eight-digit range, so separate instances
 * usually get distinct names.
 */
package app.storage;

import android.content.Context;

import app.util.AndroidUtils;

public class TempFileContent extends TempCache {

    public TempFileContent(Context context) {
        super(context, "file-"+ AndroidUtils.randomInt(10000000, 99999999)+".tmp");
    }
}
