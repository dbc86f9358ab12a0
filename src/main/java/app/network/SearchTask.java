/*
 * Searches every verse of a book source for a list of words on a background thread and hands the
 * matching locations to a SearchCallback. The constructor registers each word with a single
 * TextMatcher, and doInBackground reuses that matcher for every verse. Each match gets the
 * highlighted text and an exact-match flag attached as extras and is collected in results.
 * onPostExecute then delivers either the results or a cancellation.
 */
package app.network;

import java.util.ArrayList;

import android.content.Context;
import android.os.Bundle;

import app.listeners.SearchCallback;
import app.bible.tools.TextMatcher;
import app.model.Book;
import app.model.Book2;
import app.model.Location2;
import app.model.OfflineBook;

public class SearchTask extends BackgroundTask {
    private final Context context;
    private final Book bibleSource;
    private final ArrayList words;
    private final SearchCallback listener;
    private final TextMatcher matcher;
    private final ArrayList results = new ArrayList();

    private boolean cancelled = false;

    public SearchTask(final Context context, final Book bibleSource, final ArrayList words, final SearchCallback listener) {
        super(context);
        this.context = context;
        this.bibleSource = bibleSource;
        this.words = words;
        this.listener = listener;
        this.matcher = new TextMatcher();
        // The list is cast to String elements, so every entry must be a String.
        for (String word : (ArrayList<String>)words) {
            matcher.addWord(word);
        }
    }

    @Override
    protected void onPreExecute() {
        listener.onStart(words);
    }

    @Override
    protected void doInBackground() {
        final OfflineBook loader = new OfflineBook(bibleSource);
        loader.openLoader(context);
        final ArrayList chapters = loader.getChapters(context);
        for (int b=0; b<chapters.size(); b++) {
            // Reported before each entry is searched, so the value runs from 0 towards 100 but
            // never reaches it; with 66 entries, entry 33 reports 50. An empty list skips the
            // loop, so no division by zero occurs.
            final int progress = b * 100 / chapters.size();
            publishProgress(progress);
            final Book2 bookData = (Book2)chapters.get(b);
            final int firstChapter = bookData.getFirstChapter();
            final int lastChapter = bookData.getLastChapter();
            for (int chapterNumber = firstChapter; chapterNumber <= lastChapter; chapterNumber++) {
                final ArrayList list = loader.loadOfflineChapter(bookData.getBookId(), chapterNumber);
                for (Location2 location : (ArrayList<Location2>)list) {
                    matcher.search(location.toPlainText());
                    if (matcher.hasMatch()) {
                        final Bundle extras = new Bundle();
                        extras.putString("TEXTO_RESALTADO", matcher.getMatchedText());
                        // S marks an exact match and N any other match.
                        extras.putString("PALABRAS_EXACTAS", matcher.isExactMatch() ? "S" : "N");
                        location.setExtras(extras);
                        results.add(location);
                    }
                }
            }
            // Cancellation is checked only after all of an entry's chapters have been searched.
            // Partial results are not delivered when the task is cancelled.
            if (cancelled) {
                break;
            }
        }
        loader.closeLoader();
    }

    @Override
    protected void onProgress(final int progress) {
        listener.onProgress(progress);
    }

    @Override
    protected void onPostExecute() {
        if (cancelled) {
            listener.onCancelled();
        } else {
            // Runs after the background thread has finished, so the results list is no longer
            // being filled.
            listener.onResults(words, results);
        }
    }

    public void cancel() {
        cancelled = true;
    }

    public void start() {
        execute();
    }
}
