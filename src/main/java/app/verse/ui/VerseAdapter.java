/*
 * Adapts a chapter's verse list into RecyclerView rows. Each verse becomes HTML-rendered text with
 * a superscript number, colored words, cross-reference footnotes, background highlights and a side
 * marker color. getItemViewType picks one of four row layouts from the verse's matching header and
 * from whether its text holds a title tag, plus an optional trailing note row. onCreateViewHolder
 * inflates and sizes that layout, and onBindViewHolder fills it through the private lookup
 * helpers. The header, highlight, marker and footnote lists and the display flags are shared state
 * replaced through setters, and clicks go to the ScrollListener as the row's adapter position, the
 * header or the book.
 */
package app.verse.ui;

import app.listener.ScrollListener;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Dimension;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.telrazo.lasantabiblia.R;

import app.util.AndroidUtils;
import app.util.HtmlUtils;

import java.util.ArrayList;

import app.model.PassageRange;
import app.model.Book2;
import app.model.Reference2;
import app.model.TextGroup;
import app.model.Location2;
import app.model.DetailedLocation;
import app.model.Highlight;
import app.model.Highlight2;
import app.model.Book;

/**
 * Row types are 0 for a plain verse, 1 for a verse with its header above, 2 for a verse with its
 * header set inside the text, and 3 for the trailing note row. The lists are raw, so the helpers
 * below cast each element, and an element of the wrong type fails with ClassCastException at bind
 * time.
 */
public class VerseAdapter extends RecyclerView.Adapter {

    private final Context context;
    private final ScrollListener listener;
    private final Book bible;
    /**
     * These lists are read on every bind: verses holds Location2 rows, markers holds Highlight
     * entries keyed by id, footnotes holds Reference2 entries, headers holds TextGroup entries and
     * highlights holds Highlight2 ranges. Each setter replaces its list whole.
     */
    private ArrayList verses;
    private ArrayList markers;
    private ArrayList footnotes;
    private final int selectedBackgroundColor;
    private final int backgroundColor;
    private final int transparentColor;
    /**
     * Hex strings rather than ints, because they are spliced into the FONT COLOR attributes of the
     * generated HTML.
     */
    private final String jesusTextColor;
    private final String styleTextColor;
    private ArrayList headers;
    private ArrayList highlights;
    /**
     * Chooses which color of each highlight and marker is used; it is read during bind, not at
     * holder creation.
     */
    private boolean nightMode = false;
    /**
     * Set through setBoldNumbers; when true, verse numbers are bold and both the numbers and the
     * header text take the style color.
     */
    private boolean highlightText = false;
    private Typeface typeface = null;
    /**
     * Read only in onCreateViewHolder, so it must be set before rows are first created; recycled
     * holders keep the size they were created with.
     */
    private int textSize;
    /**
     * When true, each verse view gets a spoken description built by contentDescription.
     */
    private boolean showDescriptions = false;

    public VerseAdapter(Context context, ScrollListener listener, Book bible, ArrayList headers, ArrayList verses, ArrayList markers, ArrayList highlights, ArrayList footnotes) {
        this.context = context;
        this.listener = listener;
        this.bible = bible;
        this.headers = headers;
        this.verses = verses;
        this.markers = markers;
        this.highlights = highlights;
        this.footnotes = footnotes;

        // Theme colors are resolved once here, so a theme change after construction does not show
        // until a new adapter is built.
        selectedBackgroundColor = AndroidUtils.getThemeColor(context, R.attr.backGroundSelectedItem);
        backgroundColor = AndroidUtils.getThemeColor(context, R.attr.backGround);
        transparentColor = ContextCompat.getColor(context, R.color.transparent);
        jesusTextColor = AndroidUtils.toHexColor(AndroidUtils.getThemeColor(context, R.attr.textColorJesus));
        styleTextColor = AndroidUtils.toHexColor(AndroidUtils.getThemeColor(context, R.attr.textColorEstilo));
    }

    public void setBoldNumbers(boolean bold) {
        this.highlightText = bold;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
    }

    public void setShowDescriptions(boolean showDescriptions) {
        this.showDescriptions = showDescriptions;
    }

    /**
     * The setters only store values, and this full rebind is what makes new flags or lists appear;
     * size and typeface still apply only to newly created holders.
     */
    public void refresh() {
        super.notifyDataSetChanged();
    }

    public void setMarkers(ArrayList markers) {
        this.markers = markers;
    }

    public void setFootnotes(ArrayList footnotes) {
        this.footnotes = footnotes;
    }

    public void setHighlights(ArrayList highlights) {
        this.highlights = highlights;
    }

    public void setHeaders(ArrayList headers) {
        this.headers = headers;
    }

    public void setVerses(ArrayList verses) {
        this.verses = verses;
    }

    @Override
    public int getItemCount() {
        // An extra trailing row shows the bible's note text when it has one
        if (bible.getSubtitle().isEmpty()) {
            return verses.size();
        } else {
            return verses.size() + 1;
        }
    }

    @Override
    public int getItemViewType(int position) {

        // The trailing note row sits at index verses.size(), one past the last verse, and exists
        // only when the subtitle is non-empty, matching getItemCount.
        if (position == verses.size() && !bible.getSubtitle().isEmpty()) {
            return 3;
        }

        Location2 verse = (Location2) verses.get(position);

        // A verse without a matching header is a plain row. With a header, a title tag in the
        // verse's own text puts the header mid-verse (type 2); otherwise the header goes above the
        // verse (type 1).
        TextGroup header = findHeader(verse);
        if (header != null) {
            if (isTitle(verse))
                return 2;
            else
                return 1;
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Text size and typeface are applied here, once per holder, not on bind. Titles use
        // textSize + 4 and the note row textSize - 4, so a size of 18 gives 22 and 14.
        RecyclerView.ViewHolder holder;

        if (viewType == 3) {
            holder = new FootnoteViewHolder(LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.elemento_footnote, parent, false));
            ((FootnoteViewHolder) holder).textView.setTextSize(Dimension.SP, textSize - 4);
            ((FootnoteViewHolder) holder).textView.setTypeface(typeface);
        } else if (viewType == 0) {
            holder = new VerseViewHolder(LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.elemento_versiculo, parent, false));
            ((VerseViewHolder) holder).verseText.setTextSize(Dimension.SP, textSize);
            ((VerseViewHolder) holder).verseText.setTypeface(typeface);
        } else if (viewType == 1) {
            holder = new TitledVerseViewHolder(LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.elemento_versiculo_titulo, parent, false));
            ((TitledVerseViewHolder) holder).titleText.setTextSize(Dimension.SP, textSize + 4);
            ((TitledVerseViewHolder) holder).verseText.setTextSize(Dimension.SP, textSize);
            ((TitledVerseViewHolder) holder).titleText.setTypeface(typeface);
            ((TitledVerseViewHolder) holder).verseText.setTypeface(typeface);
        } else {
            holder = new SplitVerseViewHolder(LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.elemento_versiculo_titulo_medio, parent, false));
            ((SplitVerseViewHolder) holder).titleText.setTextSize(Dimension.SP, textSize + 4);
            ((SplitVerseViewHolder) holder).verseTextA.setTextSize(Dimension.SP, textSize);
            ((SplitVerseViewHolder) holder).verseTextB.setTextSize(Dimension.SP, textSize);
            ((SplitVerseViewHolder) holder).titleText.setTypeface(typeface);
            ((SplitVerseViewHolder) holder).verseTextA.setTypeface(typeface);
            ((SplitVerseViewHolder) holder).verseTextB.setTypeface(typeface);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int absolutePosition) {

        // The index comes from the holder rather than from the parameter. It is captured as final
        // so the click listeners below can report it.
        final int position = holder.getAdapterPosition();

        // The note row shows the bible's subtitle as HTML and reports the bible when tapped. It
        // has no verse, so the method returns before indexing verses.
        if (holder.getItemViewType() == 3) {
            ((FootnoteViewHolder) holder).textView.setText(HtmlUtils.fromHtml(bible.getSubtitle()));
            ((FootnoteViewHolder) holder).textView.setBackgroundColor(backgroundColor);
            ((FootnoteViewHolder) holder).textView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    listener.onBookSelected(bible);
                }
            });
            return;
        }

        Location2 verse = (Location2) verses.get(position);

        if (holder.getItemViewType() == 0) {
            // Highlight start and end are offsets into the rendered text after the HTML is parsed,
            // so they also count the verse-number prefix.
            if (hasHighlights(verse)) {
                SpannableString content = new SpannableString(HtmlUtils.fromHtml(verseHtml(verse)));
                ArrayList highs = highlightsFor(verse);

                for (Object object : highs) {
                    Highlight2 high = (Highlight2) object;
                    // Only style 1 highlights are painted as backgrounds here; other styles are
                    // skipped.
                    if (high.getStyle() != 1)
                        continue;
                    // setSpan throws when a range falls outside the rendered text. That highlight
                    // is then logged and skipped, and the remaining highlights still apply.
                    try {
                        if (nightMode)
                            content.setSpan(new BackgroundColorSpan(high.getNightColor()), high.getStart(), high.getEnd(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        else
                            content.setSpan(new BackgroundColorSpan(high.getDayColor()), high.getStart(), high.getEnd(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                ((VerseViewHolder) holder).verseText.setText(content);
            } else
                ((VerseViewHolder) holder).verseText.setText(HtmlUtils.fromHtml(verseHtml(verse)));

            ((VerseViewHolder) holder).verseText.setBackgroundColor(backgroundFor(verse));
            ((VerseViewHolder) holder).favoriteMark.setBackgroundColor(markerColorFor(verse));

            if (showDescriptions)
                ((VerseViewHolder) holder).verseText.setContentDescription(contentDescription(verse));

            ((VerseViewHolder) holder).verseText.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    listener.onVerseClick(position);
                }
            });

            ((VerseViewHolder) holder).verseText.setOnLongClickListener(new View.OnLongClickListener() {
                // Returning true consumes the long press, so no plain click is fired after it.
                public boolean onLongClick(View v) {
                    listener.onVerseLongClick(position);
                    return true;
                }
            });

        } else if (holder.getItemViewType() == 1) {

            // The header is final so the title click listener can capture it. It is wrapped in a
            // FONT tag with the style color only when highlightText is set.
            final TextGroup header = findHeader(verse);

            if (header != null) {
                String headerText = header.toHtml();
                if (highlightText) {
                    headerText = "<FONT COLOR='" + styleTextColor + "'>" + headerText + "</FONT>";
                }
                ((TitledVerseViewHolder) holder).titleText.setText(HtmlUtils.fromHtml(headerText));
            }

            // The same highlighting as a plain row, applied to the single verse view under the
            // title.
            if (hasHighlights(verse)) {
                SpannableString content = new SpannableString(HtmlUtils.fromHtml(verseHtml(verse)));
                ArrayList highs = highlightsFor(verse);

                for (Object object : highs) {
                    Highlight2 high = (Highlight2) object;
                    if (high.getStyle() != 1)
                        continue;
                    try {
                        if (nightMode)
                            content.setSpan(new BackgroundColorSpan(high.getNightColor()), high.getStart(), high.getEnd(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        else
                            content.setSpan(new BackgroundColorSpan(high.getDayColor()), high.getStart(), high.getEnd(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                ((TitledVerseViewHolder) holder).verseText.setText(content);
            } else
                ((TitledVerseViewHolder) holder).verseText.setText(HtmlUtils.fromHtml(verseHtml(verse)));

            ((TitledVerseViewHolder) holder).verseText.setBackgroundColor(backgroundFor(verse));
            ((TitledVerseViewHolder) holder).favoriteMark.setBackgroundColor(markerColorFor(verse));

            if (showDescriptions)
                ((TitledVerseViewHolder) holder).verseText.setContentDescription(contentDescription(verse));

            ((TitledVerseViewHolder) holder).titleText.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    listener.onHeaderClick(header);
                }
            });

            ((TitledVerseViewHolder) holder).verseText.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    listener.onVerseClick(position);
                }
            });

            ((TitledVerseViewHolder) holder).verseText.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View v) {
                    listener.onVerseLongClick(position);
                    return true;
                }
            });

        } else if (holder.getItemViewType() == 2) {

            // The same header text as type 1, shown between the two halves of the verse.
            final TextGroup header = findHeader(verse);

            if (header != null) {
                String headerText = header.toHtml();
                if (highlightText) {
                    headerText = "<FONT COLOR='" + styleTextColor + "'>" + headerText + "</FONT>";
                }
                ((SplitVerseViewHolder) holder).titleText.setText(HtmlUtils.fromHtml(headerText));
            }

            // The verse text is split around the title placed in its middle
            String[] pieces = verseHtml(verse).split("<TITLE></TITLE>");

            // The split needs exactly two pieces. With no tag pair, a pair appearing twice, or a
            // pair at the very end (String.split drops a trailing empty piece), both halves are
            // left blank.
            if (pieces.length == 2) {

                // Highlights are stored against the whole rendered verse, so each one is mapped to
                // whichever half holds it.
                if (hasHighlights(verse)) {
                    SpannableString contenta = new SpannableString(HtmlUtils.fromHtml(pieces[0]));
                    SpannableString contentb = new SpannableString(HtmlUtils.fromHtml(pieces[1]));
                    ArrayList highs = highlightsFor(verse);

                    for (Object object : highs) {
                        Highlight2 high = (Highlight2) object;
                        if (high.getStyle() != 1)
                            continue;
                        if (nightMode) {
                            // A highlight that ends within the first piece, at its end at the
                            // latest, is painted there unchanged. Any other highlight is shifted
                            // into the second piece by the first piece's length. For example, with
                            // a first piece 40 characters long, 45..50 becomes 5..10 in the second
                            // piece.
                            if (high.getEnd() <= contenta.length())
                                contenta.setSpan(new BackgroundColorSpan(high.getNightColor()), high.getStart(), high.getEnd(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            else {
                                int start = high.getStart() - contenta.length();
                                int end = high.getEnd() - contenta.length();
                                // A negative shifted start means the highlight begins in the first
                                // piece and ends in the second, and such a highlight is painted in
                                // neither half. With a first piece 40 characters long, the range
                                // 35..45 shifts to -5..5 and is skipped.
                                if (start < 0)
                                    continue;
                                // The shifted range can still run past the end of the second
                                // piece; setSpan then throws, and the highlight is logged and
                                // skipped.
                                try {
                                    contentb.setSpan(new BackgroundColorSpan(high.getNightColor()), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            // Day mode repeats the same mapping, using the day color.
                            if (high.getEnd() <= contenta.length())
                                contenta.setSpan(new BackgroundColorSpan(high.getDayColor()), high.getStart(), high.getEnd(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            else {
                                int start = high.getStart() - contenta.length();
                                int end = high.getEnd() - contenta.length();
                                if (start < 0)
                                    continue;
                                try {
                                    contentb.setSpan(new BackgroundColorSpan(high.getDayColor()), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    ((SplitVerseViewHolder) holder).verseTextA.setText(contenta);
                    ((SplitVerseViewHolder) holder).verseTextB.setText(contentb);

                } else {
                    ((SplitVerseViewHolder) holder).verseTextA.setText(HtmlUtils.fromHtml(pieces[0]));
                    ((SplitVerseViewHolder) holder).verseTextB.setText(HtmlUtils.fromHtml(pieces[1]));
                }
            } else {
                ((SplitVerseViewHolder) holder).verseTextA.setText("");
                ((SplitVerseViewHolder) holder).verseTextB.setText("");
            }

            ((SplitVerseViewHolder) holder).verseTextA.setBackgroundColor(backgroundFor(verse));
            ((SplitVerseViewHolder) holder).verseTextB.setBackgroundColor(backgroundFor(verse));
            ((SplitVerseViewHolder) holder).favoriteMarkA.setBackgroundColor(markerColorFor(verse));
            ((SplitVerseViewHolder) holder).favoriteMarkB.setBackgroundColor(markerColorFor(verse));

            // Both halves carry the same description, so either half announces the whole verse.
            if (showDescriptions) {
                ((SplitVerseViewHolder) holder).verseTextA.setContentDescription(contentDescription(verse));
                ((SplitVerseViewHolder) holder).verseTextB.setContentDescription(contentDescription(verse));
            }

            ((SplitVerseViewHolder) holder).titleText.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    listener.onHeaderClick(header);
                }
            });

            ((SplitVerseViewHolder) holder).verseTextA.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    listener.onVerseClick(position);
                }
            });

            ((SplitVerseViewHolder) holder).verseTextB.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    listener.onVerseClick(position);
                }
            });

            ((SplitVerseViewHolder) holder).verseTextA.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View v) {
                    listener.onVerseLongClick(position);
                    return true;
                }
            });

            ((SplitVerseViewHolder) holder).verseTextB.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View v) {
                    listener.onVerseLongClick(position);
                    return true;
                }
            });
        }
    }

    /**
     * Any <TITLE> tag in the raw text counts here, while the split in onBindViewHolder needs the
     * exact empty <TITLE></TITLE> pair in the built HTML.
     */
    private boolean isTitle(Location2 verse) {
        return verse.getText().contains("<TITLE>");
    }

    /**
     * A linear scan matching on equal idPath values; it stops at the first match.
     */
    private boolean hasHighlights(Location2 verse) {
        for (Object object : highlights) {
            Highlight2 highlight = (Highlight2) object;
            if (highlight.getIdPath().equals(verse.getIdPath()))
                return true;
        }
        return false;
    }

    /**
     * Returns the first header whose matches accepts the verse, so when headers overlap the
     * earlier one in the list wins; returns null when none matches.
     */
    private TextGroup findHeader(Location2 verse) {
        for (Object object : headers) {
            TextGroup header = (TextGroup) object;
            if (header.matches(verse))
                return header;
        }
        return null;
    }

    /**
     * Expanded verses get the theme's selected-item color; all others get the normal background.
     */
    private int backgroundFor(Location2 verse) {
        if (verse.isExpanded())
            return selectedBackgroundColor;
        else
            return backgroundColor;
    }

    /**
     * Only DetailedLocation rows have a rank to look up. Other rows, and ranks with no matching
     * marker, show a transparent strip.
     */
    private int markerColorFor(Location2 verse) {
        if (!(verse instanceof DetailedLocation))
            return transparentColor;
        int color = findMarker(((DetailedLocation) verse).getRank());
        if (color != -1)
            return color;
        else
            return transparentColor;
    }

    /**
     * Returns -1 when no marker matches, which markerColorFor checks. The first marker with the id
     * wins; night mode takes its background color and day mode its text color.
     */
    private int findMarker(int id) {
        for (Object object : markers) {
            Highlight marker = (Highlight) object;
            if (marker.getHighlightId() == id)
                if (nightMode)
                    return marker.getBackgroundColor();
                else
                    return marker.getTextColor();
        }
        return -1;
    }

    /**
     * The spoken form is the range, a period, the fixed "seleccionado, " text when the verse is
     * expanded, and then the plain text, for example "5. seleccionado, " followed by the verse.
     */
    private String contentDescription(Location2 verse) {
        String select = "";
        if (verse.isExpanded())
            select = "seleccionado, ";
        return verse.getIdRange() + ". " + select + verse.toPlainText();
    }

    /**
     * Builds the HTML shown for a verse: a small superscript range label, then the verse text
     * after colorText with jesusTextColor, then any footnote references.
     */
    private String verseHtml(Location2 verse) {
        // An empty verse renders as nothing, not even its number; in a type 2 row this gives a
        // single piece, so both halves are blank.
        if (verse.getText().isEmpty())
            return "";

        String result = "";
        if (highlightText)
            result = result + "<SUP><SMALL><SMALL><B><FONT COLOR='" + styleTextColor + "'>" + verse.getIdRange() + "</FONT></B></SMALL></SMALL></SUP> ";
        else
            result = result + "<SUP><SMALL><SMALL>" + verse.getIdRange() + "</SMALL></SMALL></SUP> ";

        return result + verse.colorText(jesusTextColor) + footnotesHtml(verse);
    }

    /**
     * Collects every footnote whose location isSameLocation as the verse, joins them with "; " and
     * wraps them once in a small superscript bracket, so references A and B become " [A; B]". With
     * no match the result is an empty string.
     */
    private String footnotesHtml(Location2 verse) {
        StringBuilder builder = new StringBuilder();

        for (Object object : footnotes) {
            Reference2 reference = (Reference2) object;
            if (reference.getLocation().isSameLocation(verse)) {
                // The separator goes only between entries, never before the first one.
                if (builder.length() != 0)
                    builder.append("; ");
                builder.append(formatReference(reference));
            }
        }

        // The brackets are added only when something was collected, so a verse without footnotes
        // gets no empty brackets.
        if (builder.length() != 0) {
            builder.insert(0, " <SUP><SMALL><SMALL>[");
            builder.append("]</SMALL></SMALL></SUP>");
        }

        return builder.toString();
    }

    /**
     * Formats a reference as the book abbreviation, a period, the chapter, a colon and the range's
     * label for the reference's verses. When no book is found it returns an empty string, which
     * still takes a slot in the joined list.
     */
    private String formatReference(Reference2 reference) {
        Book2 book = bible.findChapter(context, reference.getBookId());

        if (book != null) {
            PassageRange range = new PassageRange(0, reference.getBibleId(), reference.getBookId(), reference.getChapter(), reference.getVerses());
            return book.getAbbreviation() + "." + reference.getChapter() + ":" + range.getLabel();
        } else
            return "";
    }

    /**
     * Uses the same idPath match as hasHighlights, but collects every match in list order.
     */
    private ArrayList highlightsFor(Location2 verse) {
        ArrayList result = new ArrayList();
        for (Object object : highlights) {
            Highlight2 highlight = (Highlight2) object;
            if (highlight.getIdPath().equals(verse.getIdPath()))
                result.add(highlight);
        }
        return result;
    }

    /**
     * Plain row: the verse text plus the marker strip beside it.
     */
    private static class VerseViewHolder extends RecyclerView.ViewHolder {

        final TextView verseText;
        final View favoriteMark;

        VerseViewHolder(View view) {
            super(view);
            verseText = view.findViewById(R.id.textView_texto_versiculo);
            favoriteMark = view.findViewById(R.id.view_marca_favorito);
        }
    }

    /**
     * Header-above row: the title view sits above a single verse view.
     */
    private static class TitledVerseViewHolder extends RecyclerView.ViewHolder {

        final TextView titleText;
        final TextView verseText;
        final View favoriteMark;

        TitledVerseViewHolder(View view) {
            super(view);
            titleText = view.findViewById(R.id.textView_titulo_versiculo);
            verseText = view.findViewById(R.id.textView_texto_versiculo);
            favoriteMark = view.findViewById(R.id.view_marca_favorito);
        }
    }

    /**
     * Split row: halves A and B sit around the title, each with its own marker strip, and both
     * strips are set to the same color.
     */
    private static class SplitVerseViewHolder extends RecyclerView.ViewHolder {

        final TextView titleText;
        final TextView verseTextA;
        final TextView verseTextB;
        final View favoriteMarkA;
        final View favoriteMarkB;

        SplitVerseViewHolder(View view) {
            super(view);
            titleText = view.findViewById(R.id.textView_titulo_versiculo);
            verseTextA = view.findViewById(R.id.textView_texto_versiculo_a);
            verseTextB = view.findViewById(R.id.textView_texto_versiculo_b);
            favoriteMarkA = view.findViewById(R.id.view_marca_favorito_a);
            favoriteMarkB = view.findViewById(R.id.view_marca_favorito_b);
        }
    }

    /**
     * Trailing row showing the bible's subtitle.
     */
    private static class FootnoteViewHolder extends RecyclerView.ViewHolder {

        final public TextView textView;

        FootnoteViewHolder(View view) {
            super(view);
            textView = view.findViewById(R.id.textView_footnote);
        }
    }

}
