/*
 * Runs a search over a book behind a progress dialog and forwards every SearchTask callback to the
 * caller's SearchCallback. The dialog closes when results arrive or the search is cancelled, and
 * its progress follows the task's progress reports.
 */
package app.dialogs;

import android.content.Context;
import android.content.DialogInterface;

import com.telrazo.lasantabiblia.R;

import java.util.ArrayList;

import app.listeners.SearchCallback;
import app.model.Book;
import app.network.SearchTask;

public class SearchResultsDialog extends ProgressDialog {
    private final Book bookRef;
    private final ArrayList searchResults;
    private final SearchCallback searchListener;

    public SearchResultsDialog(Context context, Book bookRef,
                               ArrayList searchResults, SearchCallback searchListener) {
        super(context);
        this.bookRef = bookRef;
        this.searchResults = searchResults;
        this.searchListener = searchListener;

        setDialogTitle(context.getString(R.string.busquedas));
        setMessage("<BIG><B>" + bookRef.getTitle() + "</B></BIG><BR><BR>" +
                "<I>" + context.getString(R.string.palabras) + ":</I> " + searchResults);

        setCanceledOnTouchOutside(false);
        // Back cancels the search, while outside touches do not.
        setCancelable(true);
    }

    public void startSearch() {
        SearchTask task = new SearchTask(context, bookRef,
                searchResults, new SearchCallback() {
            @Override
            public void onResults(ArrayList matchedVerses, ArrayList partialMatches) {
                searchListener.onResults(matchedVerses, partialMatches);
                dismissDialog();
            }

            @Override
            public void onStart(ArrayList results) {
                searchListener.onStart(results);
            }

            @Override
            public void onProgress(int progress) {
                setProgress(progress);
                searchListener.onProgress(progress);
            }

            @Override
            public void onCancelled() {
                searchListener.onCancelled();
                dismissDialog();
            }
        });
        // The task starts before the cancel handler is set and before the dialog shows.
        task.start();

        getDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling only calls task.cancel(). Forwarding onCancelled and closing the
                // dialog rely on the wrapper's onCancelled.
                task.cancel();
            }
        });

        showDialog();
    }
}
