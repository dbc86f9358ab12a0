package app.model;

/**
 * Plain mutable holder of four strings (book name, code, label and value) with no validation; each
 * starts null until its setter runs.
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

    public void setValue(String value) {
        this.value = value;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
