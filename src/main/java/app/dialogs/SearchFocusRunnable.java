/*
 * Runs after the search row toggles: it focuses the search field, then shows or hides the keyboard
 * depending on the row's current height. The shared layout params object is the one
 * SearchToggleListener just changed.
 */
package app.dialogs;

import android.view.ViewGroup;

class SearchFocusRunnable implements Runnable
{
    final SearchToggleListener toggleListener;
    final ViewGroup.LayoutParams params;

    /**
     * layoutParams is the same object SearchToggleListener changed, not a copy.
     */
    SearchFocusRunnable(SearchToggleListener toggleListener, ViewGroup.LayoutParams layoutParams)
    {
        this.toggleListener = toggleListener;
        params = layoutParams;
    }

    @Override
    public void run()
    {
        toggleListener.searchText.requestFocus();
        // The search field is visible when its height is not zero
        if (params.height != 0)
        {
            toggleListener.booksDialog.showKeyboard(toggleListener.searchText);
        }
        else
        {
            toggleListener.booksDialog.hideKeyboard(toggleListener.searchText);
        }
    }
}
