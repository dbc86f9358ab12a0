package app.model;

/**
 * Mutable key/value pair with an optional integer position.
 */
public class Term {
    private String key;
    private int position;
    private String value;

    public Term(int position, String key, String value) {
        this.position = position;
        this.key = key;
        this.value = value;
    }

    /**
     * Leaves position at 0, and no setter can change it afterwards.
     */
    public Term(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getValue() {
        return this.value;
    }

    public int getPosition() {
        return this.position;
    }

    public String getKey() {
        return this.key;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
