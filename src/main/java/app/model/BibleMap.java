package app.model;

/**
 * A map that can be downloaded (a MAPAS_BIBLICOS row): its language, name and file.
 */
public class BibleMap {
    /**
     * All fields are set once in the constructor and never change.
     */
    private final String language;
    private final String name;
    private final String fileName;

    public BibleMap(String language, String name, String fileName) {
        this.language = language;
        this.name = name;
        this.fileName = fileName;
    }

    public String getLanguage() {
        return this.language;
    }

    public String getName() {
        return this.name;
    }

    public String getFileName() {
        return this.fileName;
    }
}
