/*
 * Base for archives of tagged text documents. parseDocument reads one entry line by line into
 * content blocks. An opening tag starts a block, and the following lines are gathered as its text.
 * The closing tag finishes it either as a titled text block or as an image block whose bitmap
 * comes from the archive.
 */
package app.storage;

import android.content.Context;
import android.graphics.Bitmap;

import app.model.ContentBlock;

import java.util.ArrayList;

/**
 * Wrapper para guardar y recuperar un documento de texto, posiblemente con imágenes
 */
public abstract class TextDocument extends ZipResourceBase {

    public TextDocument(Context context, String internalPath, String remoteUrl) {
        super(context.getFilesDir() + internalPath);
        super.setUrl("https://www.downloads.example/" + remoteUrl);
    }

    protected ArrayList parseDocument(String filename) {

        ArrayList lines = readLines(filename, "UTF-8");

        ArrayList result = new ArrayList<>();
        Object currentItem = null;
        StringBuilder paragraphText = new StringBuilder();

        for (Object lineObj : lines) {
            String line = (String) lineObj;

            if (ContentBlock.isOpeningTag(line)) {
                currentItem = ContentBlock.fromOpeningTag(line);
            } else if (ContentBlock.isClosingTag(line)) {
                // For an image block, the gathered text is the entry name under images/. The block
                // is dropped when that name is empty or its bitmap can't be decoded. A closing tag
                // with no open block only resets the buffer.
                if (currentItem != null) {
                    if (((ContentBlock) (currentItem)).isImage()) {
                        if (paragraphText.length() > 0) {
                            Bitmap imageBitmap = decodeBitmap("images/" + paragraphText);
                            if (imageBitmap != null) {
                                ((ContentBlock) (currentItem)).setImage(imageBitmap);
                                result.add(currentItem);
                            }
                        }
                    } else {
                        ((ContentBlock) (currentItem)).setTitle(paragraphText.toString());
                        result.add(currentItem);
                    }
                }
                currentItem = null;
                paragraphText = new StringBuilder();
            } else if (currentItem != null) {
                if (ContentBlock.isStyleTag(line)) {
                    ((ContentBlock) (currentItem)).setText(line);
                } else {
                    paragraphText.append(line);
                }
            }
        }

        return result;

    }

}
