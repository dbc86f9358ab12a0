/*
 * Reads text entries from a book's archive through one ZipFile held open between calls. Callers
 * open it first, read lines as often as needed, and close it when done. Before open succeeds,
 * readLines returns an empty list.
 */
package app.storage;

import android.content.Context;
import android.util.Log;

import app.model.Book;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipArchive extends VersionFileContent {

    /**
     * Null until open succeeds, and close does not reset it. After close, reads fail inside the
     * try and give an empty list.
     */
    private ZipFile zipFile;

    public ZipArchive(Context context, Book book) {
        super(context,book);
    }

    /**
     * A missing entry or a read error gives an empty list, or the lines read before the error.
     */
    @Override
    public ArrayList readLines(String filename, String charset) {
        ArrayList lines = new ArrayList<>();

        try {
            if (zipFile != null) {
                ZipEntry entry = zipFile.getEntry(filename);

                if (entry!=null) {
                    InputStreamReader streamReader = new InputStreamReader(zipFile.getInputStream(entry), charset);
                    BufferedReader bufferedReader = new BufferedReader(streamReader);
                    String line;

                    while ((line = bufferedReader.readLine()) != null) {
                        lines.add(line);
                    }

                    bufferedReader.close();
                    streamReader.close();

                } else {
                    Log.v("gsearch", "Fichero no encontrado en ZIP (getFicheroTextoDirecto): " + filename);
                }
            }
        } catch(Exception ignore) {
            ignore.printStackTrace();
        }

        return lines;

    }

    public void close() {
        try {
            if (zipFile!=null) {
                zipFile.close();
            }
        } catch(Exception ignore) {
            ignore.printStackTrace();
        }
    }

    public void open() {

        try {
            // Opens the file this object denotes. On failure the field keeps its previous value,
            // which is null at first.
            zipFile = new ZipFile(this);
        } catch(Exception ignore) {
            ignore.printStackTrace();
        }

    }

}
