/*
 * Base for files that are ZIP archives. It reads single entries as bytes, text lines or bitmaps,
 * reads several text entries in one pass, and lists entry names. Each read opens its own ZipFile
 * on this file rather than keeping one open. Failures are printed and swallowed, so readers return
 * empty collections and bitmap helpers return null instead of throwing.
 */
package app.storage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public abstract class ZipResourceBase extends DownloadableFile {

    ZipResourceBase(String path) {
        super(path);
    }

    /**
     * Tries the path with each extension in turn and returns the first bitmap that decodes. For
     * example, covers/a resolves to covers/a.png only after covers/a.webp is missing. Calls go
     * through decodeBitmap, so overrides such as ImageZipBase's cache apply here.
     */
    protected Bitmap loadBitmap(String path) {
        // Primero WebP, luego PNG y JPG
        String supportedExtension[] = new String[] {"webp","png", "jpg", "jpeg"};

        for (int a = 0; a < supportedExtension.length; a++) {
            Bitmap result = decodeBitmap(path + "." + supportedExtension[a]);
            if (result != null) {
                return result;
            }
        }

        return null;

    }

    /**
     * An empty byte array, from a missing entry or a read failure, gives null without decoding.
     * BitmapFactory returns null for data it can't decode, and Errors such as running out of
     * memory are caught too.
     */
    protected Bitmap decodeBitmap(String filename) {
        byte[] data = readBytes(filename);

        try {
            if (data.length != 0) {
                return BitmapFactory.decodeByteArray(data, 0, data.length);
            }
        } catch(Exception | Error ignore) {
            ignore.printStackTrace();
        }

        return null;

    }

    /**
     * Lee un fichero desde ZIP y lo devuelve como array de bytes
     * @param filename Ruta del fichero a obtener
     * @return Contenido del fichero, vacío si no se encuentra
     */
    protected byte[] readBytes(String filename) {
        ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();

        try {
            final ZipFile zipFile = new ZipFile(this);
            ZipEntry entry = zipFile.getEntry(filename);

            if (entry!=null) {
                InputStream stream = zipFile.getInputStream(entry);
                byte[] buffer = new byte[4096];

                // Copies in 4096-byte chunks until read returns -1. If an error interrupts the
                // copy, the bytes copied so far are returned.
                while (true) {
                    int bytesRead = stream.read(buffer);
                    if (bytesRead == -1) {
                        break;
                    }
                    arrayOutputStream.write(buffer, 0, bytesRead);
                }

                stream.close();

            } else {
                Log.v("gsearch", "Fichero no encontrado en ZIP (getFicheroByteArray): " + filename);
            }

            zipFile.close();

        } catch(Exception ignore) {
            ignore.printStackTrace();
        }

        return arrayOutputStream.toByteArray();

    }

    /**
     * Returns one string per line, without line terminators. A missing entry or a failure gives an
     * empty list, or the lines read before the failure.
     */
    public ArrayList readLines(String filename, String charsetName) {
        ArrayList lines = new ArrayList<>();

        try {
            final ZipFile zipFile = new ZipFile(this);
            ZipEntry entry = zipFile.getEntry(filename);

            if (entry!=null) {
                InputStreamReader streamReader = new InputStreamReader(zipFile.getInputStream(entry), charsetName);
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

            zipFile.close();

        } catch(Exception ignore) {
            ignore.printStackTrace();
        }

        return lines;

    }

    /**
     * Obtiene varios ficheros de texto del ZIP, en un solo acceso
     * @param filenames Ruta de los ficheros a obtener
     * @return Líneas de cada fichero, en HashMap clave-valor
     **/
    public Map readLinesMap(ArrayList filenames, String charsetName) {
        Map result = new HashMap();

        try {
            final ZipFile zipFile = new ZipFile(this);

            // Missing files are left out of the map rather than mapped to an empty list, so
            // callers must expect absent keys. A duplicate name is read twice, and its later list
            // replaces the first. A failure part way returns the files read so far.
            for (Object filenameAux : filenames) {
                String filename = (String) filenameAux;
                ZipEntry entry = zipFile.getEntry(filename);

                if (entry != null) {

                    ArrayList lines = new ArrayList<>();

                    InputStreamReader streamReader = new InputStreamReader(zipFile.getInputStream(entry), charsetName);
                    BufferedReader bufferedReader = new BufferedReader(streamReader);

                    String line;

                    while ((line = bufferedReader.readLine()) != null) {
                        lines.add(line);
                    }

                    bufferedReader.close();
                    streamReader.close();

                    result.put(filename, lines);

                } else {
                    Log.v("gsearch", "Fichero no encontrado en ZIP (getFicherosTexto): " + filename);
                }
            }

            zipFile.close();

        } catch(Exception ignore) {
            ignore.printStackTrace();
        }

        return result;

    }

    /**
     * Lista todas las entradas del ZIP que no son directorios
     * @return Lista de nombres de cada una de las entradas
     */
    protected ArrayList listEntries() {
        ArrayList result = new ArrayList<>();

        try {
            final ZipFile zipFile = new ZipFile(this);

            Enumeration enumeration = zipFile.entries();

            // Names keep their full path inside the archive, in the order the ZipFile enumerates
            // them. A missing or unreadable archive gives an empty list.
            while (enumeration.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) enumeration.nextElement();

                if (!entry.isDirectory()) {
                    result.add(entry.getName());
                }

            }

            zipFile.close();


        } catch(Exception ignore) {
            ignore.printStackTrace();
        }

        return result;

    }

}
