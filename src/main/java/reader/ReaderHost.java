/*
 * A page reads shared state through it, such as the typeface, a version by id and the current book
 * and chapter, and asks it to save scroll positions, switch versions or open other screens.
 */
package reader;

import android.content.Intent;
import android.graphics.Typeface;

import app.model.Book;
import app.model.Book2;
import app.model.TextGroup;

/** What a reader page asks of the activity that holds it. */
public interface ReaderHost {
    Typeface getTypeface();
    Book findBible(int bibleId);
    int getBookIndex();
    int getChapterIndex();
    void saveScrollPosition(int bibleId, int position);
    void openBibleSelector();
    void selectBible(Book bible);
    void applyTextStyle(Book bible, Book2 book, TextGroup group);
    void openCategoryAdmin();
    void openNotesManager();
    void startVideoMaker();
    void openActivity(Intent intent);
    void onAudioStarted(Book bible);
}
