package app.model;

/**
 * A plain holder of four string fields. All are null until set.
 */
public class Reference {
    private String bookName;
    private String code;
    private String label;
    private String value;

    public String getValue() {
        return this.value;
    }

    public String getLabel() {
        return this.label;
    }

    public String getBookName() {
        return this.bookName;
    }

    public String getCode() {
        return this.code;
    }

    public void setValue(String paramString) {
        this.value = paramString;
    }

    public void setLabel(String paramString) {
        this.label = paramString;
    }

    public void setBookName(String paramString) {
        this.bookName = paramString;
    }

    public void setCode(String paramString) {
        this.code = paramString;
    }
}
