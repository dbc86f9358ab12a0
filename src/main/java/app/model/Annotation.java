/*
 * Holds one note's data as a plain mutable bean: integer book, chapter and start verse, plus
 * reference, title and text strings. Each field is set and read only through its own accessor
 * pair, with no checks and no derived values. Until a setter runs, the integers are 0 and the
 * strings are null.
 */
package app.model;

public class Annotation {
    private int book;
    private int chapter;
    private String reference;
    private int startVerse;
    private String text;
    private String title;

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

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setStartVerse(int startVerse) {
        this.startVerse = startVerse;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setBook(int book) {
        this.book = book;
    }

    public void setChapter(int chapter) {
        this.chapter = chapter;
    }
}
