/*
 * Extends Location2 with depth, rank and label, which start as 0, 0 and the empty string and are
 * read and written only through unchecked accessors.
 */
package app.model;

public class DetailedLocation extends Location2 {

    private int depth = 0;
    private int rank = 0;
    private String label = "";

    public String getLabel() {
        return this.label;
    }

    public int getRank() {
        return this.rank;
    }

    public int getDepth() {
        return this.depth;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setDepth(int depth) {
        this.depth = depth;
    }
}
