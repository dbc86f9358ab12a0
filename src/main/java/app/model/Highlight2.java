package app.model;

/**
 * A coloured span inside one verse: the verse's location, a style, the colours for day and night,
 * and the span's start and end in the verse's text.
 */
public class Highlight2 {
    private final Location2 location;
    private final int style;
    private final int dayColor;
    private final int nightColor;
    /**
     * start and end are kept as given, and nothing here checks that start is at most end.
     */
    private final int start;
    private final int end;

    public Highlight2(Location2 location, int style, int dayColor, int nightColor, int start, int end) {
        this.location = location;
        this.style = style;
        this.dayColor = dayColor;
        this.nightColor = nightColor;
        this.start = start;
        this.end = end;
    }

    public Location2 getLocation() {
        return this.location;
    }

    /**
     * This delegates to the location, so a null location throws here.
     */
    public String getIdPath() {
        return this.location.getIdPath();
    }

    public int getStyle() {
        return this.style;
    }

    public int getDayColor() {
        return this.dayColor;
    }

    public int getNightColor() {
        return this.nightColor;
    }

    public int getStart() {
        return this.start;
    }

    public int getEnd() {
        return this.end;
    }
}
