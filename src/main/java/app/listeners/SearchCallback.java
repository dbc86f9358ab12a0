package app.listeners;

import java.util.ArrayList;

/** What SearchTask reports about one search, on the main thread. */
public interface SearchCallback {
    /**
     * The lists are raw, so their element types are not checked at compile time.
     */
    void onStart(ArrayList words);
    void onProgress(int progress);
    void onResults(ArrayList words, ArrayList results);
    void onCancelled();
}
