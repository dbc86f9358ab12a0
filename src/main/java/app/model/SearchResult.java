package app.model;

/**
 * One saved search (a BUSQUEDAS row): its id, the version searched and the words, as the list's
 * text "[a, b]".
 */
public class SearchResult {
    private final int searchId;
    private final int bibleId;
    private final String words;

    public SearchResult(int searchId, int bibleId, String words) {
        this.searchId = searchId;
        this.bibleId = bibleId;
        this.words = words;
    }

    public int getSearchId() {
        return this.searchId;
    }

    public int getBibleId() {
        return this.bibleId;
    }

    /**
     * Returns the stored words text, such as "[a, b]".
     */
    public String getVerseIds() {
        return this.words;
    }
}
