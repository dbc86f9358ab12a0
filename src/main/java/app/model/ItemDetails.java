/*
 * Mutable holder for one item's data: two integer keys that start at -1 and thirteen strings that
 * start empty, each with a plain getter and setter. isComplete is the only method with logic, and
 * it reports whether both keys and a required subset of the strings have been filled in.
 */
package app.model;

public class ItemDetails {

    /**
     * -1 marks code and slot as unset, and isComplete treats it as missing, so a real value of -1
     * cannot be told apart from an unset one.
     */
    private int code = -1;
    private int slot = -1;
    /**
     * Every string starts as "" rather than null, so the getters return non-null values until a
     * setter stores null.
     */
    private String title = "";
    private String subtitle = "";
    private String summary = "";
    private String url = "";
    private String imageUrl = "";
    private String iconUrl = "";
    private String author = "";
    private String category = "";
    private String language = "";
    private String region = "";
    private String version = "";
    private String date = "";
    private String note = "";

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setSlot(int slot) {
        this.slot = slot;
    }

    public String getUrl() {
        return this.url;
    }

    public String getIconUrl() {
        return this.iconUrl;
    }

    public String getLanguage() {
        return this.language;
    }

    public String getRegion() {
        return this.region;
    }

    public String getVersion() {
        return this.version;
    }

    public String getDate() {
        return this.date;
    }

    public String getCategory() {
        return this.category;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }

    public String getNote() {
        return this.note;
    }

    public int getCode() {
        return this.code;
    }

    public String getTitle() {
        return this.title;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public String getSummary() {
        return this.summary;
    }

    public String getAuthor() {
        return this.author;
    }

    public int getSlot() {
        return this.slot;
    }

    /**
     * Needs code and slot other than -1, and non-empty title, subtitle, summary, url, date and
     * imageUrl. iconUrl, author, category, language, region, version and note are not checked. For
     * example, code 5, slot 0 and all six strings set gives true, while leaving date as "" gives
     * false. The && chain stops at the first false test, but a null in any checked string that is
     * reached makes isEmpty throw NullPointerException.
     */
    public boolean isComplete() {
        return this.code != -1 && this.slot != -1 && !this.title.isEmpty() && !this.subtitle.isEmpty() && !this.summary.isEmpty() && !this.url.isEmpty() && !this.date.isEmpty() && !this.imageUrl.isEmpty();
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * -1 is not rejected, so setCode(-1) puts the item back into the incomplete state.
     */
    public void setCode(int code) {
        this.code = code;
    }
}
