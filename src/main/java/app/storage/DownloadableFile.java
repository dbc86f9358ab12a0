/*
 * Adds a remote URL to a FileSource path. The subclasses set the URL in their constructors.
 */
package app.storage;

public abstract class DownloadableFile extends FileSource {
    
    private String url;
    
    public DownloadableFile(String filePath) {
        super(filePath);
    }

    public String getHttpUrl() {
        return url.replace("https://", "http://");
    }

    public String getUrl() {
        return url;
    }
    public void setUrl(String value) {
        url = value;
    }
}
