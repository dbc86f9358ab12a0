package app.model;

import java.util.ArrayList;

/**
 * Mutable container for one section: a number, title, subtitle and two lists. The setters replace
 * the list objects, while the getters return the live lists.
 */
public class Section {
    /**
     * Both lists start empty, never null, unless a setter passes null.
     */
    private ArrayList blocks = new ArrayList();
    private int number = 0;
    private String subtitle = "";
    private String title = "";
    private ArrayList verses = new ArrayList();

    public String getSubtitle() {
        return this.subtitle;
    }

    public ArrayList getVerses() {
        return this.verses;
    }

    public int getNumber() {
        return this.number;
    }

    public ArrayList getBlocks() {
        return this.blocks;
    }

    public String getTitle() {
        return this.title;
    }

    /**
     * An empty title is replaced by a fixed placeholder string; a null title would throw here.
     */
    public String getDisplayTitle() {
        if (getTitle().isEmpty())
            return "Sin t\u00edtulo";
        return getTitle();
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setVerses(ArrayList verses) {
        this.verses = verses;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setBlocks(ArrayList blocks) {
        this.blocks = blocks;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
