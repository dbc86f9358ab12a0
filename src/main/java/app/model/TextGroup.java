/*
 * Collects lines of text under a fixed key of group, series, index and title, and renders them as
 * one bold HTML fragment. matches ties a group to a Location2 by the three coordinates and by how
 * the location's id path relates to the title. isSameGroup compares two groups on all four key
 * values.
 */
package app.model;

import java.util.ArrayList;

public class TextGroup {

    private final int group;
    private final int series;
    private final int index;
    private final String title;
    private final ArrayList lines = new ArrayList();

    public TextGroup(int group, int series, int index, String title) {
        this.group = group;
        this.series = series;
        this.index = index;
        this.title = title;
    }

    /**
     * The coordinates must be equal. After that, a path containing a dash must start with the
     * title plus "-", and a path without a dash must equal the title. With title "7", the paths
     * "7-2" and "7" match, while "72" and "17-2" do not.
     */
    public boolean matches(Location2 location) {
        if (location.getGroup() == this.group && location.getSeries() == this.series && location.getIndex() == this.index) {
            boolean hasPath = location.getIdPath().contains("-");
            String idPath = location.getIdPath();
            if (hasPath) {
                if (idPath.startsWith(this.title + "-")) {
                    return true;
                }
            } else if (idPath.equals(this.title)) {
                return true;
            }
        }

        return false;
    }

    public void addLine(String line) {
        this.lines.add(line);
    }

    /**
     * Unlike matches, this compares titles exactly, with no prefix rule.
     */
    public boolean isSameGroup(TextGroup other) {
        return other.getGroup() == this.group && other.getSeries() == this.series && other.getIndex() == this.getIndex() && other.getTitle().equals(this.title);
    }

    public int getIndex() {
        return this.index;
    }

    public int getGroup() {
        return this.group;
    }

    public int getSeries() {
        return this.series;
    }

    /**
     * The first line is bold at normal size, and each later line follows a <BR> inside its own
     * <SMALL> tag. Lines ["T", "a"] give "<B>T<BR><SMALL>a</SMALL></B>", and no lines give
     * "<B></B>". Lines are appended as given.
     */
    public String toHtml() {
        StringBuilder builder = new StringBuilder();
        builder.append("<B>");

        for (int i = 0; i < this.lines.size(); ++i) {
            if (i != 0) {
                builder.append("<BR><SMALL>");
            }

            builder.append((String) this.lines.get(i));
            if (i != 0) {
                builder.append("</SMALL>");
            }
        }

        return builder.append("</B>").toString();
    }

    /**
     * Returns "" when no line has been added, instead of throwing.
     */
    public String getFirstLine() {
        return this.lines.size() > 0 ? (String) this.lines.get(0) : "";
    }

    public String getTitle() {
        return this.title;
    }
}
