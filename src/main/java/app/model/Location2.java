/*
 * Describes a position by three integer coordinates (group, series, index), an ordered list of
 * integer ids and a text that may hold simple HTML-like tags, plus an optional Bundle and an
 * expanded flag. getIdPath joins the ids into a dash-separated path, which isSameLocation and
 * TextGroup.matches compare, and parseIds fills the list from such a path. The text helpers return
 * rewritten strings and leave the stored text unchanged.
 */
package app.model;

import android.os.Bundle;

import app.util.AndroidUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class Location2 {
    private Bundle extras;
    private int group = 0;
    private int series = 0;
    private int index = 0;
    private String text = "";
    /**
     * Raw list of Integer values filled by addId or parseIds. getIds hands out this same list, so
     * callers can change it directly.
     */
    private final ArrayList ids = new ArrayList();
    private boolean expanded = false;

    /**
     * The three integer checks run first, and id paths are built only when all of them match. Ids
     * [1, 2] and [1, 2] give equal paths, while [12] and [1, 2] give "12" and "1-2", which differ.
     */
    public boolean isSameLocation(Location2 other) {
        if (this.group != other.getGroup()) {
            return false;
        } else if (this.series != other.getSeries()) {
            return false;
        } else if (this.index != other.getIndex()) {
            return false;
        } else {
            return this.getIdPath().equals(other.getIdPath());
        }
    }

    public ArrayList getIds() {
        return this.ids;
    }

    public int getIndex() {
        return this.index;
    }

    public Bundle getExtras() {
        return this.extras;
    }

    public int getGroup() {
        return this.group;
    }

    public int getSeries() {
        return this.series;
    }

    /**
     * Only the upper-case opening <FONT> gains the colour attribute; "<font>" and "</FONT>" are
     * left as they are. The color string is inserted as given.
     */
    public String colorText(String color) {
        return this.text.replace("<FONT>", "<FONT COLOR='" + color + "'>");
    }

    /**
     * Removes only title and font tags, in all-upper or all-lower case; tags such as <B> or <BR>
     * remain.
     */
    public String stripTags() {
        return this.text.replaceAll("<TITLE>|</TITLE>|<title>|</title>|<FONT>|</FONT>|<font>|</font>", "");
    }

    public String getText() {
        return this.text;
    }

    /**
     * Text without '<' is returned unchanged. Otherwise <BR> and <br> become newlines and the
     * upper-case formatting tags are removed, and the lower-case pass runs only if a '<' is still
     * left. For example, "A<BR><B>b</B>" becomes "A\nb". Tags outside these lists, mixed-case tags
     * and tags with attributes remain.
     */
    public String toPlainText() {
        if (!this.text.contains("<")) {
            return this.text;
        } else {
            String plain = this.text.replaceAll("<BR>|<br>", "\n").replaceAll("<FONT>|</FONT>|<TITLE>|</TITLE>|<I>|</I>|<B>|</B>|<U>|</U>|<BIG>|</BIG>|<SMALL>|</SMALL>", "");
            if (!plain.contains("<")) {
                return plain;
            } else {
                return plain.replaceAll("<font>|</font>|<title>|</title>|<i>|</i>|<b>|</b>|<u>|</u>|<big>|</big>|<small>|</small>", "");
            }
        }
    }

    /**
     * Joins the ids with "-" in list order, with no separator before the first. Ids [3, 14, 2]
     * give "3-14-2", and an empty list gives "".
     */
    public String getIdPath() {
        StringBuilder builder = new StringBuilder();
        Iterator iterator = this.ids.iterator();

        while (iterator.hasNext()) {
            int id = (Integer) iterator.next();
            if (builder.length() != 0) {
                builder.append("-");
            }

            builder.append(id);
        }

        return builder.toString();
    }

    /**
     * Uses only the first and last ids, so [3, 14, 2] gives "3-2" and a single id gives just that
     * id. An empty list makes get(0) throw IndexOutOfBoundsException.
     */
    public String getIdRange() {
        return this.ids.size() == 1 ? String.valueOf(this.ids.get(0)) : String.valueOf(this.ids.get(0)) + "-" + this.ids.get(this.ids.size() - 1);
    }

    public boolean isExpanded() {
        return this.expanded;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    public void setGroup(int group) {
        this.group = group;
    }

    public void setSeries(int series) {
        this.series = series;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void addId(int id) {
        this.ids.add(id);
    }

    /**
     * Each dash-separated part goes through parseIntOrDefault with -1 as the fallback, and results
     * equal to -1 are skipped. Existing ids are kept, so two calls append twice. For "3-14-2" the
     * list gains 3, 14 and 2.
     */
    public void parseIds(String idPath) {
        String[] parts = idPath.split("-");
        int count = parts.length;

        for (int i = 0; i < count; ++i) {
            int id = AndroidUtils.parseIntOrDefault(parts[i], -1);
            if (id != -1) {
                this.addId(id);
            }
        }

    }
}
