package app.model;

/**
 * A plain holder for an annotation attached to a book, chapter and starting verse.
 */
public class Annotation {
    private int book;
    private int chapter;
    private String reference;
    private int startVerse;
    private String text;
    private String title;

    /**
     * May be null until set.
     */
    public String getReference() {
        return this.reference;
    }

    public int getStartVerse() {
        return this.startVerse;
    }

    public String getText() {
        return this.text;
    }

    public String getTitle() {
        return this.title;
    }

    public int getBook() {
        return this.book;
    }

    public int getChapter() {
        return this.chapter;
    }

    public void setReference(String paramString) {
        this.reference = paramString;
    }

    public void setStartVerse(int paramInt) {
        this.startVerse = paramInt;
    }

    public void setText(String paramString) {
        this.text = paramString;
    }

    public void setTitle(String paramString) {
        this.title = paramString;
    }

    public void setBook(int paramInt) {
        this.book = paramInt;
    }

    public void setChapter(int paramInt) {
        this.chapter = paramInt;
    }
}
