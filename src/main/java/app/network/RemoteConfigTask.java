/*
 * Posts a set of form-encoded parameters to a URL and turns the JSON object in the reply into a
 * Bundle for a ConfigListener. Callers may add parameters before start(). onPreExecute then adds
 * three fixed ones, doInBackground performs the POST and keeps the body text, and onPostExecute
 * parses it on the main thread. The listener gets exactly one of three callbacks: the parsed
 * values, a parse failure, or a request failure when the request threw or answered with anything
 * other than HTTP 200.
 */
package app.network;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import android.content.Context;
import android.os.Bundle;

import app.listeners.ConfigListener;
import app.bible.tools.PreferencesHelper;

public class RemoteConfigTask extends BackgroundTask {
    private final Context context;
    private final ConfigListener listener;
    private final String url;
    /**
     * Raw map from name to String value. encodeParams casts every key and value to String, which
     * is why addIntParam stores the number as text. Adding the same name twice keeps only the
     * later value.
     */
    private final HashMap params = new HashMap();
    private String response = null;

    public RemoteConfigTask(final Context context, final ConfigListener listener, final String url) {
        super(context);
        this.context = context;
        this.listener = listener;
        this.url = url;
    }

    @Override
    protected void onPreExecute() {
        // Runs after any parameters the caller has added, so these three names overwrite earlier
        // entries with the same name.
        PreferencesHelper helper = new PreferencesHelper(context);
        String juliandDay = helper.getString("primer_dia_juliana","");
        addStringParam("primer_dia_juliana", juliandDay);
        addStringParam("packageName","com.example.scripture");
        addIntParam("versionCode",133);
    }


    /**
     * Keeps only Integer, Long, String and array values; booleans, doubles, nested objects and
     * JSON null are skipped. Example: {"a":1,"b":"x","c":[{"d":2}],"e":true} gives int a, string b
     * and a list c holding one Bundle with int d, while e is dropped. Invalid JSON yields null.
     */
    private Bundle parseBundle(final String jsonString) {
        final Bundle values = new Bundle();
        try {
            JSONObject json = new JSONObject(jsonString);
            JSONArray names = json.names();
            if (names != null) {
                for (int i=0; i<names.length(); i++) {
                    final String name = names.getString(i);
                    final Object value = json.get(name);
                    if (value instanceof Integer) {
                        values.putInt(name, (Integer)value);
                    } else if (value instanceof Long) {
                        values.putLong(name, (Long)value);
                    } else if (value instanceof String) {
                        values.putString(name,(String)value);
                    } else if (value instanceof JSONArray) {
                        // A null list means an element of the array was not an object. In that
                        // case the whole key is left out.
                        final ArrayList parcel = parseJsonArray((JSONArray)value);
                        if (parcel != null) {
                            values.putParcelableArrayList(name, parcel);
                        }
                    }
                }
            }
        } catch (Exception error) {
            return null;
        }
        return values;
    }

    /**
     * Each element must be a JSON object. It is turned back into text and parsed recursively with
     * parseBundle.
     */
    private ArrayList parseJsonArray(final JSONArray jsonArray) {
        final ArrayList array = new ArrayList();
        try {
            for (int j=0; j<jsonArray.length(); j++) {
                final JSONObject json = jsonArray.getJSONObject(j);
                final Bundle bundle = parseBundle(json.toString());
                if (bundle != null) {
                    array.add(bundle);
                }
            }
        } catch (Exception error) {
            return null;
        }
        return array;
    }


    private String postRequest(final String urlInfo) throws IOException {
        final URL url = new URL(urlInfo);
        final HttpURLConnection connection = (HttpURLConnection)url.openConnection();
        connection.setRequestMethod("POST");
        connection.setDoInput(true);
        connection.setDoOutput(true);
        OutputStream os = connection.getOutputStream();
        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
        writer.write(encodeParams());
        writer.flush();
        writer.close();
        os.close();
        // The body is written first. getOutputStream has already opened the connection, so this
        // connect call is ignored.
        connection.connect();
        String responseString = null;
        if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            StringBuilder response = new StringBuilder();
            String responseLine;
            // readLine drops the line breaks, so a reply spread over several lines is joined into
            // one string.
            while ((responseLine = reader.readLine()) != null) {
                response.append(responseLine);
            }
            reader.close();
            responseString = response.toString();
            // strip a leading byte order mark
            if ((responseString.length() > 0) && (responseString.charAt(0) == (char)65279)) {
                responseString = responseString.substring(1);
            }
        }
        connection.disconnect();
        return responseString;
    }

    private String encodeParams() throws UnsupportedEncodingException {
        final StringBuilder result = new StringBuilder();
        for (Object pair : params.entrySet()) {
            // Pairs are joined with & in HashMap iteration order, which is unspecified. Example:
            // versionCode 133 becomes versionCode=133. URLEncoder turns spaces into + and escapes
            // other reserved characters.
            if (result.length() != 0) result.append("&");
            final Map.Entry entry = (Map.Entry)pair;
            result.append(URLEncoder.encode((String)(entry.getKey()), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode((String)(entry.getValue()), "UTF-8"));
        }
        return result.toString();
    }

    public void start() {
        execute();
    }

    @Override
    protected void doInBackground() {
        try {
            response = postRequest(url);
        } catch (Exception error) {
            response = null;
        }
    }

    @Override
    protected void onPostExecute() {
        if (response != null) {
            final Bundle values = parseBundle(response);
            if (values != null) {
                listener.onConfigReceived(url, values);
            } else {
                // The request succeeded but the body was not a valid JSON object.
                listener.onParseFailed(url);
            }
        } else {
            listener.onRequestFailed(url);
        }
    }

    @Override
    protected void onProgress(int progress) {
    }

    public void addIntParam(final String name, final int value) {
        params.put(name,Integer.toString(value));
    }

    public void addStringParam(final String name, final String value) {
        params.put(name,value);
    }
}
