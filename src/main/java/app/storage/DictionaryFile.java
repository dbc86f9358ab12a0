/*
 * Wraps a dictionary archive whose local name and download path come from the given annotation. It
 * reads one dictionary's entries and checks the archive for an information file.
 */
package app.storage;

import android.content.Context;

import app.model.Annotation;
import app.model.Reference;

import java.util.ArrayList;

/**
 * Wrapper para guardar y recuperar un diccionario
 */
public class DictionaryFile extends ZipResourceBase {

    private final Annotation info;

    public DictionaryFile(Context context, Annotation info) {
        super(context.getFilesDir() + "/diccionarios/" + info.getReference());
        super.setUrl("https://www.downloads.example/files/diccionarios/v2/" + info.getText() + "/" + info.getReference());
        this.info = info;
    }

    public Annotation getInfo() {
        return info;
    }

    public ArrayList loadEntries(String dictCode) {
        ArrayList result = new ArrayList<>();

        ArrayList lines = readLines("diccionario/" + dictCode + ".txt", "UTF-8");
        Reference entry = new Reference();

        // Lines form records: E: sets the label, P: the code, and D: the value, which also closes
        // the record. A record is added only when its D: line is reached, and other lines are
        // skipped. For example, E:abc, P:1, D:text gives one entry labelled abc.
        for (Object lineObj : lines) {
            String line = (String) lineObj;

            if (line.startsWith("E:")) {
                entry.setBookName(dictCode);
                entry.setLabel(line.substring(2));
            } else if (line.startsWith("P:")) {
                entry.setCode(line.substring(2));
            } else if (line.startsWith("D:")) {
                entry.setValue(line.substring(2));
                result.add(entry);
                entry = new Reference();
            }

        }

        return result;

    }

    public boolean hasInfoFile() {
        ArrayList infoFile = readLines("informacion/datos.txt", "UTF-8");
        return infoFile.size() > 0;
    }

}
