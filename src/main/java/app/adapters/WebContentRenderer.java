/*
 * Builds Android views for a list of ContentBlock items and appends them to a given parent in list
 * order. Each block's getText holds a style string of flags and KEY-separator-number-';' pairs
 * that the builders parse. Text blocks show their title as HTML, and image blocks show their
 * bitmap. Font, text-size offset, density and highlight drawable are read once in the constructor,
 * and nothing is added until render is called.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Layout;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.lasantabiblia.R;

import app.bible.tools.PreferencesHelper;
import app.model.ContentBlock;
import app.storage.FontCache;
import app.util.AndroidUtils;
import app.util.HtmlUtils;

import java.util.ArrayList;

public class WebContentRenderer {
    private final Context ctx;
    private final ViewGroup parent;
    private final ArrayList elements;

    private final float density;
    private final int highlightBackground;
    private final Typeface typeface;
    /**
     * The difference between the stored base size and 18, added to every text size; a base of 20
     * gives +2, so TEXTSIZE 16 becomes 18 sp.
     */
    private final int textSizeOffset;

    public WebContentRenderer(Context ctx, ViewGroup parent, ArrayList elements) {
        this.ctx = ctx;
        this.parent = parent;
        this.elements = elements;

        this.density = ctx.getResources().getDisplayMetrics().density;
        this.highlightBackground = AndroidUtils.resolveThemeAttr(ctx, R.attr.backGroundHighLightClear);

        FontCache repo = new FontCache(ctx);
        if (repo.exists()) {
            // Uses the stored font index directly; FontTypeAdapter stores the row minus one, so
            // its leading default row arrives here as -1.
            this.typeface = repo.getTypeface(new PreferencesHelper(ctx).getInt("font_number", -1));
        } else {
            // When FontCache reports that no fonts exist, the default typeface is used whatever
            // index is stored.
            this.typeface = Typeface.DEFAULT;
        }

        this.textSizeOffset = new PreferencesHelper(ctx).getInt("font_size_base", 18) - 18;
    }

    /**
     * Rounds to the nearest pixel; at density 2.0, 30 dp becomes 60 px.
     */
    private int dpToPx(int dps) {
        return Math.round(dps * density);
    }

    private View createImageView(ContentBlock b) {
        // Inflated against the parent to get its layout parameters but not attached; render adds
        // it later.
        View view = LayoutInflater.from(ctx).inflate(R.layout.elemento_entradaweb_imagen, parent, false);

        LinearLayout layout = view.findViewById(R.id.linearLayout_entradaweb_imagen);

        ImageView img = new ImageView(ctx);
        img.setLayoutParams(buildImageLayoutParams(b));
        img.setAdjustViewBounds(true);
        img.setScaleType(ImageView.ScaleType.FIT_CENTER);
        img.setImageBitmap(b.getImage());

        // Image padding defaults to 0 dp on every side, unlike text blocks.
        Integer pt = parseIntAttribute(b.getText(), "PADDING-TOP", 0);
        Integer pb = parseIntAttribute(b.getText(), "PADDING-BOTTOM", 0);
        Integer ps = parseIntAttribute(b.getText(), "PADDING-START", 0);
        Integer pe = parseIntAttribute(b.getText(), "PADDING-END", 0);

        layout.setPadding(dpToPx(ps), dpToPx(pt), dpToPx(pe), dpToPx(pb));
        layout.addView(img);

        // The default is null, so the view id is set only when the style string holds a usable
        // number.
        Integer id = parseIntAttribute(b.getText(), "ID", null);
        if (id != null) {
            view.setId(id);
        }
        return view;
    }

    private LinearLayout.LayoutParams buildImageLayoutParams(ContentBlock b) {
        // A WIDTH value is in dp and fixes the width; without it the image spans the full width,
        // and adjustViewBounds makes the height follow the bitmap.
        Integer width = parseIntAttribute(b.getText(), "WIDTH", null);
        if (width != null) {
            return new LinearLayout.LayoutParams(
                    dpToPx(width),
                    LinearLayout.LayoutParams.WRAP_CONTENT);
        } else {
            return new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
        }
    }

    private View createTextView(ContentBlock b) {
        View view = LayoutInflater.from(ctx).inflate(R.layout.elemento_entradaweb_texto, parent, false);

        TextView txtView = view.findViewById(R.id.textView_entradaweb_texto);
        // The title is the HTML that is shown; the block's text serves only as the style string.
        txtView.setText(HtmlUtils.fromHtml(b.getTitle()));

        styleTextView(txtView, b);

        Integer id = parseIntAttribute(b.getText(), "ID", null);
        if (id != null) {
            view.setId(id);
        }
        return view;
    }

    // Reads the number that follows "key" and one separator character, up to the next ';'
    private Integer parseIntAttribute(String text, String key, Integer defaultVal) {
        // Only the first occurrence of key is used. For "PADDING-TOP=12;" the start skips the key
        // and '=', the end is the ';', and the result is 12. A missing key, a missing ';', an
        // unparsable value or a parsed -1 all return defaultVal, since -1 marks failure.
        int idx = text.indexOf(key);
        if (idx != -1) {
            int start = idx + key.length() + 1;
            int end = text.indexOf(";", start);
            if (end != -1) {
                int val = AndroidUtils.parseIntOrDefault(text.substring(start, end), -1);
                if (val != -1) {
                    return val;
                }
            }
        }
        return defaultVal;
    }

    private View createView(ContentBlock b) {
        if (b.isText()) {
            return createTextView(b);
        } else if (b.isImage()) {
            return createImageView(b);
        }
        // Blocks that are neither text nor image produce no view, and render skips them.
        return null;
    }

    private void styleTextView(TextView txtView, ContentBlock b) {
        // Flags are matched as substrings anywhere in the style string.
        if (b.getText().contains("CENTRADO")) {
            txtView.setGravity(Gravity.CENTER);
        }

        if (b.getText().contains("FONDO_RESALTADO")) {
            txtView.setBackgroundResource(highlightBackground);
        }

        // setBreakStrategy exists only from API 23, so on older devices the flag has no effect.
        if (b.getText().contains("BREAK_STRATEGY") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            txtView.setBreakStrategy(Layout.BREAK_STRATEGY_BALANCED);
        }

        // Text padding defaults to 10 dp top and bottom and 30 dp start and end.
        Integer pt = parseIntAttribute(b.getText(), "PADDING-TOP", 10);
        Integer pb = parseIntAttribute(b.getText(), "PADDING-BOTTOM", 10);
        Integer ps = parseIntAttribute(b.getText(), "PADDING-START", 30);
        Integer pe = parseIntAttribute(b.getText(), "PADDING-END", 30);
        txtView.setPadding(dpToPx(ps), dpToPx(pt), dpToPx(pe), dpToPx(pb));

        Integer sz = parseIntAttribute(b.getText(), "TEXTSIZE", 16);

        txtView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sz + textSizeOffset);

        txtView.setTypeface(this.typeface);
    }

    public void render() {
        // Each call appends a full new set of views and never clears the parent.
        for (Object o : elements) {
            ContentBlock b = (ContentBlock) o;
            View v = createView(b);
            if (v != null) {
                parent.addView(v);
            }
        }
    }
}
