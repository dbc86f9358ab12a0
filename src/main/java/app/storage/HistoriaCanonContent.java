/*
 * Reads per-language index and reference files from a zip. When the requested language yields
 * nothing, it retries under a "default" folder. loadIndex returns the parsed document, and
 * loadReferences turns each "number=text" line into a Reference.
 */
package app.storage;

import android.content.Context;

import app.util.AndroidUtils;

import java.util.ArrayList;

public class HistoriaCanonContent extends TextDocument {

    /**
     * One parsed reference. index stays -1 when the number does not parse.
     */
    public static class Reference {
        public int index = -1;
        public String text = "";
    }

    public HistoriaCanonContent(Context context) {
        super(context, "/historia_canon/historia_canon_v2.zip", "files/historia_canon/historia_canon_v2.zip");
    }

    public ArrayList loadIndex(String languageCode) {

        String lang = languageCode;
        String path = "historia_canon/"+lang+"/index.txt";
        ArrayList index = parseDocument(path);
        // An empty result triggers the default retry, whether the file is missing or just empty.
        // The default result is returned even if it is also empty.
        if (index.size() == 0) {
            lang = "default";
            path = "historia_canon/"+lang+"/index.txt";
            index = parseDocument(path);
        }
        return index;
    }

    public ArrayList loadReferences(String languageCode) {

        String lang = languageCode;
        String path = "historia_canon/"+lang+"/referencias.txt";
        ArrayList<String> lines = readLines(path, "UTF-8");
        if (lines.size() == 0) {
            lang = "default";
            path = "historia_canon/"+lang+"/referencias.txt";
            lines = readLines(path, "UTF-8");
        }

        ArrayList references = new ArrayList();
        for (String line : lines) {
            // Only lines with exactly one '=' and text after it are kept. "4=See text" gives index
            // 4 and text "See text", while "a=b=c" and "4=" are dropped.
            String[] parts = line.split("=");
            if (parts.length == 2) {
                Reference reference = new Reference();
                reference.index = AndroidUtils.parseIntOrDefault(parts[0], -1);
                reference.text = parts[1];
                references.add(reference);
            }
        }
        return references;
    }
}
