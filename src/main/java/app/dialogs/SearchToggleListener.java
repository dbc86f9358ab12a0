/*
 * Click handler for the book dialog's search button. Each tap toggles the search row between
 * hidden (height 0) and WRAP_CONTENT, clearing the text when hiding. About 100 ms later it posts a
 * SearchFocusRunnable to move focus and the keyboard.
 */
package app.dialogs;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telrazo.lasantabiblia.R;

class SearchToggleListener implements View.OnClickListener
{
    final BooksDialog booksDialog;
    final EditText searchText;
    final ImageView searchButton;

    SearchToggleListener(final BooksDialog booksDialog, EditText searchText, ImageView searchButton)
    {
        this.booksDialog = booksDialog;
        this.searchText = searchText;
        this.searchButton = searchButton;
    }

    @Override
    public void onClick(View v)
    {
        final LinearLayout contentLayout = (LinearLayout) booksDialog.findContentView(R.id.linearLayout_contenido_editText);
        ViewGroup.LayoutParams layoutParams = contentLayout.getLayoutParams();
        // WRAP_CONTENT is -2, not 0, so the next tap takes the other branch and
        // SearchFocusRunnable sees a nonzero height and shows the keyboard.
        if ((layoutParams.height) == 0)
        {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        else
        {
            layoutParams.height = 0;
            // Clearing the text fires BooksDialog's TextWatcher with an empty term, which restores
            // the unfiltered lists.
            searchText.setText("");
        }
        contentLayout.setLayoutParams(layoutParams);
        contentLayout.invalidate();
        try
        {
            // The 100 ms delay lets the new height apply before focus and keyboard changes; new
            // Handler() uses the calling thread's Looper.
            new Handler().postDelayed(new SearchFocusRunnable(this, layoutParams), 100);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        booksDialog.startClickAnimation(searchButton);
    }
}
