package app.model;

/**
 * A key/value pair with an optional position. The two-argument constructor leaves position at 0.
 */
public class Term {
    private String key;
    private int position;
    private String value;

    public Term(int paramInt, String paramString1, String paramString2) {
        this.position = paramInt;
        this.key = paramString1;
        this.value = paramString2;
    }

    public Term(String paramString1, String paramString2) {
        this.key = paramString1;
        this.value = paramString2;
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

    public void setValue(String paramString) {
        this.value = paramString;
    }

    public void setKey(String paramString) {
        this.key = paramString;
    }
}
