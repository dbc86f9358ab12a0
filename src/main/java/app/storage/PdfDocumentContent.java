/*
 * Temp-cache-backed content stored under the fixed file name document.pdf.
 */
package app.storage;

import android.content.Context;

public class PdfDocumentContent extends FileBackedContent {

    public PdfDocumentContent(Context context) {
        super(context, "document.pdf");
    }
}
