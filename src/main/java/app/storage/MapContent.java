/*
 * Points a downloadable file at the same language and file-name subpath under both the app's files
 * directory and the remote map folder, and keeps the map record for callers.
 */
package app.storage;

import android.content.Context;

import app.model.BibleMap;

public class MapContent extends DownloadableFile {

    private final BibleMap mapInfo;

    public MapContent(Context context, BibleMap map) {
        super(context.getFilesDir() + "/mapas/" + map.getLanguage()+"/"+ map.getFileName());
        super.setUrl("https://www.content.example/files/mapas/" + map.getLanguage()+"/"+ map.getFileName());
        mapInfo = map;
    }

    public BibleMap getMapInfo() {
        return mapInfo;
    }
}
