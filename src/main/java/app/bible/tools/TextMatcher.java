package app.bible.tools;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Looks for the search words in a text, ignoring case and accents. A text matches when it holds
 * every word; the match is exact when each word also stands somewhere as a whole word. The
 * matched text wraps each found stretch in <FONT></FONT>.
 */
public class TextMatcher {
    private final ArrayList<String> words = new ArrayList<>();
    private boolean match = false;
    private boolean exactMatch = false;
    private String matchedText = "";

    public void addWord(String word) {
        // Words are folded like the text so case and accents never matter. A blank word is dropped
        // and never counts against a match.
        String folded = fold(word.trim());
        if (!folded.isEmpty()) {
            words.add(folded);
        }
    }

    public void search(String text) {
        String folded = fold(text);
        // Marks are kept by position in the original text, which works only because fold keeps one
        // character for each character.
        boolean[] marked = new boolean[text.length()];
        // With no words nothing matches, and exactMatch starts false as well.
        match = !words.isEmpty();
        exactMatch = match;
        for (String word : words) {
            boolean found = false;
            boolean whole = false;
            // Restarting at start + 1 also finds overlapping hits. For example, "aa" in "aaa" is
            // found at 0 and at 1.
            for (int start = folded.indexOf(word); start >= 0; start = folded.indexOf(word, start + 1)) {
                int end = start + word.length();
                found = true;
                // A hit is whole when each side is a text edge or a character that is not a letter
                // or digit. One whole hit is enough for its word.
                whole |= (start == 0 || !Character.isLetterOrDigit(folded.charAt(start - 1)))
                        && (end == folded.length() || !Character.isLetterOrDigit(folded.charAt(end)));
                Arrays.fill(marked, start, end, true);
            }
            match &= found;
            exactMatch &= whole;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            // Adjacent or overlapping marked stretches merge into a single FONT span.
            if (marked[i] && (i == 0 || !marked[i - 1])) builder.append("<FONT>");
            builder.append(text.charAt(i));
            if (marked[i] && (i == text.length() - 1 || !marked[i + 1])) builder.append("</FONT>");
        }
        matchedText = builder.toString();
    }

    public boolean hasMatch() {
        return match;
    }

    public boolean isExactMatch() {
        return match && exactMatch;
    }

    public String getMatchedText() {
        return matchedText;
    }

    /**
     * Lower case without accents, one character for each character of the text, so positions in
     * both stay the same.
     */
    private static String fold(String text) {
        StringBuilder builder = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            // Normalizing one character at a time keeps the length. A character that decomposes to
            // marks only keeps itself.
            String base = Normalizer.normalize(String.valueOf(text.charAt(i)), Normalizer.Form.NFD).replaceAll("\\p{M}", "");
            builder.append(Character.toLowerCase(base.isEmpty() ? text.charAt(i) : base.charAt(0)));
        }
        return builder.toString();
    }
}
