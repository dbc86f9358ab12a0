package reader;

import app.model.Book;

/** What the reader's pager hands on to each version's page. */
public interface ReaderPage {
    boolean isReady();
    void scrollToTop();
    void onBibleSwitched(Book bible);
    void goToChapter(int bookId, int chapter);
    void setFontSize(int size);
    void setLineSeparators(boolean enabled);
    void scrollToVerse(String verseRef);
    void scrollToFirstSelected();
    void onBibleLoaded(Book bible);
    /**
     * Takes the same bible id and position pair that ReaderHost.saveScrollPosition receives.
     */
    void scrollToChapter(int bibleId, int position);
}
