/*
 * Shows Strong's dictionary definitions for a set of words. words and strongCodes are parallel
 * lists with one row per word. codeList and definitions are a second pair of parallel lists that
 * map each code to its definition. Each row finds its code in codeList and renders the word, code
 * and definition as HTML.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telrazo.lasantabiblia.R;

import app.util.HtmlUtils;

import java.util.ArrayList;

public class StrongDefinitionAdapter extends BaseAdapter {
    private final ArrayList words;
    private final ArrayList strongCodes;
    private final ArrayList codeList;
    private final ArrayList definitions;
    private final Context context;

    private static class StrongDefinitionViewHolder {
        TextView textView;
    }

    public StrongDefinitionAdapter(Context context, ArrayList words, ArrayList strongCodes, ArrayList codeList, ArrayList definitions) {
        this.context = context;
        this.words = words;
        this.strongCodes = strongCodes;
        this.codeList = codeList;
        this.definitions = definitions;
    }

    /**
     * Linear search returning the first index whose code equals s exactly, or -1; case and
     * surrounding spaces must match.
     */
    private int indexOfCode(String s) {
        int index = -1;
        for (int i = 0; i < this.codeList.size(); i++) {
            if (((String) this.codeList.get(i)).equals(s)) {
                index = i;
                break;
            }
        }
        return index;
    }

    @Override
    public String getItem(int position) {
        return "";
    }

    @Override
    public int getCount() {
        // When the two parallel lists differ in length the adapter shows no rows at all, rather
        // than pairing words with the wrong codes.
        if (words.size() == strongCodes.size()) {
            return words.size();
        }
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StrongDefinitionViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.elemento_definicion_diccionario_strong, parent, false);
            holder = new StrongDefinitionViewHolder();
            convertView.setTag(holder);
            holder.textView = (TextView) convertView.findViewById(R.id.TextView_definicion_diccionario_strong);
        } else {
            holder = (StrongDefinitionViewHolder) convertView.getTag();
        }

        String word = (String) words.get(position);
        String code = (String) strongCodes.get(position);
        int index = indexOfCode(code);

        String definition;
        if (index != -1) {
            // Read from definitions at the index found in codeList, so those two lists must be the
            // same length and in the same order.
            definition = (String) definitions.get(index);
        } else {
            definition = "Not found...";
        }

        // Word "luz" with code "H1" and definition d gives a bold first line "luz - H1", a line
        // break, then d; both values go into the HTML unescaped.
        holder.textView.setText(HtmlUtils.fromHtml("<B>" + word + " - " + code + "</B><BR>" + definition));
        return convertView;
    }
}
