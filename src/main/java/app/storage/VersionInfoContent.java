/*
 * Reads version information sections from a zip, under a per-version folder and a language variant
 * fixed at construction. Both loaders retry under the "default" variant when the variant's file
 * yields nothing, and they return that result even if it is empty too.
 */
package app.storage;

import android.content.Context;

import java.util.ArrayList;

public class VersionInfoContent extends TextDocument {

    private final String variant;

    public VersionInfoContent(Context context, String languageVariant) {
        super(context, "/informacion_versiones/informacion_versiones_v2.zip", "files/informacion_versiones/informacion_versiones_v2.zip");
        variant = languageVariant;
    }

    public ArrayList loadSectionIndex(int versionId, int sectionNumber) {

        String var = variant;
        // Version 7, section 2 reads informacion_versiones/id-7/<variant>/seccion-2/index.txt.
        String path = "informacion_versiones/id-"+versionId+"/"+var+"/seccion-"+sectionNumber+"/index.txt";
        ArrayList index = parseDocument(path);
        if (index.size() == 0) {
            var = "default";
            path = "informacion_versiones/id-"+versionId+"/"+var+"/seccion-"+sectionNumber+"/index.txt";
            index = parseDocument(path);
        }
        return index;
    }

    public ArrayList loadSections(int versionId) {

        String var = variant;
        String path = "informacion_versiones/id-"+versionId+"/"+var+"/secciones.txt";
        // The section list is decoded as ISO-8859-1 and returned as raw lines.
        ArrayList<String> lines = readLines(path, "ISO-8859-1");
        if (lines.size() == 0) {
            var = "default";
            path = "informacion_versiones/id-"+versionId+"/"+var+"/secciones.txt";
            lines = readLines(path, "ISO-8859-1");
        }

        return lines;
    }
}
