/*
 * Locates a version's zip under the versions folder and in the server catalog, built either from a
 * Book or from an ItemDetails record. In both forms one field gives the file name and another
 * gives the catalog folder. versionInfo is null in the Book form.
 */
package app.storage;

import android.content.Context;

import app.model.Book;
import app.model.ItemDetails;

public class VersionFileContent extends ZipResourceBase {

    private final int versionId;
    private final ItemDetails versionInfo;

    public VersionFileContent(Context context, Book book) {
        super(context.getFilesDir()+"/versions/"+book.getFileName());
        super.setUrl("https://www.content.example/files/catalogo/"+book.getDescription()+"/"+book.getFileName());
        versionId = book.getBookId();
        versionInfo = null;
    }

    public VersionFileContent(Context context, ItemDetails info) {
        super(context.getFilesDir()+"/versions/"+info.getImageUrl());
        super.setUrl("https://www.content.example/files/catalogo/"+info.getTitle()+"/"+info.getImageUrl());
        versionInfo = info;
        // The id comes from the record's code, and getImageUrl supplies the zip file name for both
        // the local and the remote path.
        versionId = versionInfo.getCode();
    }

    public int getVersionId() {
        return versionId;
    }

    public ItemDetails getVersionInfo() {
        return versionInfo;
    }
}
