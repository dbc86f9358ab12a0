/*
 * Reads notification styling from a downloadable zip. Colors come from key-prefixed lines of a
 * details file, and day and night images and icons come from fixed entries. Each color getter
 * falls back to a built-in hex color when its key is absent or its value is empty.
 */
package app.storage;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;

public class NotificationContent extends ZipResourceBase {

    public NotificationContent(Context context) {
        super(context.getFilesDir()+"/notification/notification.zip");
        super.setUrl("https://www.content.example/files/notification/notification_webp.zip");
    }

    public String getTextColor() {
        String color = find("textColor:");
        // Falls back to the built-in color when the key is missing or has no value.
        if (color.isEmpty()) { color = "#222222"; }
        return color;
    }

    public String getTextColorNight() {
        String color = find("textColor-night:");
        if (color.isEmpty()) { color = "#DDDDDD"; }
        return color;
    }

    public String getBackgroundColor() {
        String color = find("backgroundColor:");
        if (color.isEmpty()) { color = "#FFFFFF"; }
        return color;
    }

    public String getBackgroundColorNight() {
        String color = find("backgroundColor-night:");
        if (color.isEmpty()) { color = "#222222"; }
        return color;
    }

    public Bitmap getImage() {
        // Day and night images and icons are four separate entries in the zip.
        return loadBitmap("notification/image");
    }

    public Bitmap getImageNight() {
        return loadBitmap("notification/image-night");
    }

    public Bitmap getIcon() {
        return loadBitmap("notification/icon");
    }

    public Bitmap getIconNight() {
        return loadBitmap("notification/icon-night");
    }

    /**
     * Rereads details.txt on every call and returns the rest of the first line that starts with
     * key, or an empty string if no line does. Each key ends in ':', so "textColor:" never matches
     * a "textColor-night:" line.
     */
    private String find(String key) {
        String result = "";
        String filePath = "notification/details.txt";
        ArrayList<String> lines = readLines(filePath, "UTF-8");
        for (String line : lines) {
            if (line.startsWith(key)) {
                // "textColor:#FF0000" yields "#FF0000". Surrounding whitespace is not trimmed.
                result = line.substring(key.length());
                break;
            }
        }
        return result;
    }
}
