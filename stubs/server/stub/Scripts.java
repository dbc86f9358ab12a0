package stub;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's answers to the app's scripts/v1/*.php endpoints: one JSON object each, built
 * from the files in stubs/data/scripts as the app's RemoteConfigTask parses them.
 * - a ".txt" of key=value lines becomes an object; a table (first line the ';'-separated column
 *   names, then one row a line) becomes an array of objects. Whole numbers become JSON numbers,
 *   other values strings; a value in double quotes stays a string.
 * - the catalogue, dictionary and map lists hold only the rows whose file stands in stubs/data/files.
 */
class Scripts {
    private final File data;
    private final File scripts;
    private final List<Map<String, String>> revisions = new ArrayList<>();

    Scripts(File data) {
        this.data = data;
        this.scripts = new File(data, "scripts");
    }

    /** The reply to script name with the posted form params, or null for an unknown script. */
    byte[] answer(String name, Map<String, String> params) throws IOException {
        Map<String, Object> reply = new LinkedHashMap<>();
        switch (name) {
            case "get_configuracion_remota":
                reply.putAll(keyValues(new File(scripts, "configuracion_remota.txt")));
                break;
            case "get_catalogo":
                reply.put("catalogo", rowsWithFile("catalogo.txt", "files/catalogo/%s/%s", "idioma", "fichero"));
                break;
            case "get_diccionarios":
                reply.put("diccionarios", rowsWithFile("diccionarios.txt", "files/diccionarios/v2/%s/%s", "idioma", "fichero"));
                break;
            case "get_mapas":
                reply.put("mapas", rowsWithFile("mapas.txt", "files/mapas/%s/%s", "idioma", "fichero"));
                break;
            case "get_anuncio":
                reply.putAll(keyValues(new File(scripts, "anuncio/" + params.get("idioma") + ".txt")));
                break;
            case "get_colaboracion":
                reply.putAll(keyValues(new File(scripts, "colaboracion/" + params.get("idioma") + ".txt")));
                break;
            case "get_video_information":
                reply.putAll(keyValues(new File(scripts, "video_information/" + params.get("numero_video") + ".txt")));
                break;
            case "send_revision":
                // Keeps the report for the life of the server and says how many it holds.
                synchronized (revisions) {
                    revisions.add(params);
                    reply.put("revisiones", revisions.size());
                }
                break;
            default:
                return null;
        }
        return json(reply).getBytes(StandardCharsets.UTF_8);
    }

    private List<Object> rowsWithFile(String table, String pathFormat, String folderColumn, String fileColumn)
            throws IOException {
        List<Object> rows = new ArrayList<>();
        List<String> lines = lines(new File(scripts, table));
        if (lines.isEmpty()) {
            return rows;
        }
        String[] columns = lines.get(0).split(";");
        for (String line : lines.subList(1, lines.size())) {
            String[] cells = line.split(";", -1);
            Map<String, Object> row = new LinkedHashMap<>();
            for (int i = 0; i < columns.length && i < cells.length; i++) {
                row.put(columns[i], value(cells[i]));
            }
            String path = String.format(pathFormat, row.get(folderColumn), row.get(fileColumn));
            if (new File(data, path).exists()) {
                rows.add(row);
            }
        }
        return rows;
    }

    private static Map<String, Object> keyValues(File file) throws IOException {
        Map<String, Object> values = new LinkedHashMap<>();
        for (String line : lines(file)) {
            int eq = line.indexOf('=');
            if (eq > 0) {
                values.put(line.substring(0, eq).trim(), value(line.substring(eq + 1).trim()));
            }
        }
        return values;
    }

    /** The file's lines without blanks and '#' comments; none for a missing file. */
    private static List<String> lines(File file) throws IOException {
        List<String> lines = new ArrayList<>();
        if (file.isFile()) {
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                if (!line.isBlank() && !line.startsWith("#")) {
                    lines.add(line);
                }
            }
        }
        return lines;
    }

    private static Object value(String text) {
        if (text.length() >= 2 && text.startsWith("\"") && text.endsWith("\"")) {
            return text.substring(1, text.length() - 1);
        }
        if (text.matches("-?\\d{1,18}")) {
            long number = Long.parseLong(text);
            return number == (int) number ? (Object) (int) number : (Object) number;
        }
        return text;
    }

    static String json(Object value) {
        StringBuilder out = new StringBuilder();
        if (value instanceof Map) {
            out.append('{');
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                if (out.length() > 1) out.append(',');
                out.append(json(entry.getKey())).append(':').append(json(entry.getValue()));
            }
            out.append('}');
        } else if (value instanceof List) {
            out.append('[');
            for (Object item : (List<?>) value) {
                if (out.length() > 1) out.append(',');
                out.append(json(item));
            }
            out.append(']');
        } else if (value instanceof Number) {
            out.append(value);
        } else {
            out.append('"');
            for (char c : String.valueOf(value).toCharArray()) {
                if (c == '"' || c == '\\') out.append('\\').append(c);
                else if (c < ' ') out.append(String.format("\\u%04x", (int) c));
                else out.append(c);
            }
            out.append('"');
        }
        return out.toString();
    }
}
