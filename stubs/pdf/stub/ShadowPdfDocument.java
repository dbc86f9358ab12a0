/*
 * startPage hands out a TextCanvas for each page, finishPage collects it, and writeTo lays each
 * recorded line out again through PDFBox. Android instead writes each finished page's drawing as
 * it was made.
 */
package stub;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.pdf.PdfDocument;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Stand-in for the device's PDF engine, which Robolectric does not have (PdfDocument's natives do
 * nothing there). Each page's canvas records the text drawn on it, one line per baseline; the
 * document is then written by PDFBox, the text lines in Helvetica at their places, wrapped to the
 * page width. Pictures and rules are not drawn. Registered in robolectric.properties.
 */
@Implements(PdfDocument.class)
public class ShadowPdfDocument {
    private static final float MARGIN = 20;

    /** A line of text: where its baseline starts, its size and what was drawn on it. */
    private static final class Line {
        float x;
        float size;
        final StringBuilder text = new StringBuilder();
    }

    /** A page canvas that keeps the drawn text by baseline, in the order it was drawn. */
    private static final class TextCanvas extends Canvas {
        final int width;
        final int height;
        final TreeMap<Float, Line> lines = new TreeMap<>();
        private final Deque<float[]> saved = new ArrayDeque<>();
        private float dx;
        private float dy;

        TextCanvas(int width, int height) {
            this.width = width;
            this.height = height;
        }

        private void add(CharSequence text, float x, float y, Paint paint) {
            Line line = lines.computeIfAbsent(Math.round((y + dy) * 10) / 10f, k -> new Line());
            if (line.text.length() == 0) {
                line.x = x + dx;
                line.size = paint.getTextSize();
            }
            line.text.append(text);
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }

        @Override
        public boolean getClipBounds(Rect bounds) {
            bounds.set(Math.round(-dx), Math.round(-dy), Math.round(width - dx), Math.round(height - dy));
            return true;
        }

        @Override
        public int save() {
            saved.push(new float[] {dx, dy});
            return saved.size();
        }

        @Override
        public void restore() {
            float[] last = saved.pop();
            dx = last[0];
            dy = last[1];
        }

        @Override
        public void translate(float x, float y) {
            dx += x;
            dy += y;
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            add(text, x, y, paint);
        }

        @Override
        public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
            add(text.subSequence(start, end), x, y, paint);
        }

        @Override
        public void drawText(char[] text, int index, int count, float x, float y, Paint paint) {
            add(new String(text, index, count), x, y, paint);
        }

        @Override
        public void drawText(String text, int start, int end, float x, float y, Paint paint) {
            add(text.substring(start, end), x, y, paint);
        }

        @Override
        public void drawTextRun(CharSequence text, int start, int end, int contextStart, int contextEnd, float x, float y, boolean isRtl, Paint paint) {
            add(text.subSequence(start, end), x, y, paint);
        }

        @Override
        public void drawTextRun(char[] text, int index, int count, int contextIndex, int contextCount, float x, float y, boolean isRtl, Paint paint) {
            add(new String(text, index, count), x, y, paint);
        }
    }

    private final List<TextCanvas> pages = new ArrayList<>();

    @Implementation
    protected PdfDocument.Page startPage(PdfDocument.PageInfo pageInfo) {
        // Does not check that the previous page was finished, which Android enforces with an
        // IllegalStateException.
        TextCanvas canvas = new TextCanvas(pageInfo.getPageWidth(), pageInfo.getPageHeight());
        return ReflectionHelpers.callConstructor(PdfDocument.Page.class,
                ClassParameter.from(Canvas.class, canvas), ClassParameter.from(PdfDocument.PageInfo.class, pageInfo));
    }

    @Implementation
    protected void finishPage(PdfDocument.Page page) {
        pages.add((TextCanvas) page.getCanvas());
    }

    /**
     * Empty here, so pages stay and writeTo still works after close; Android's PdfDocument throws
     * IllegalStateException on any use once it is closed.
     */
    @Implementation
    protected void close() {
    }

    /**
     * Android gives one output page per finished page. This stub instead wraps lines to the page
     * width and starts an extra page when text runs past the bottom margin, so the page count and
     * text positions can differ.
     */
    @Implementation
    protected void writeTo(OutputStream out) throws IOException {
        try (PDDocument document = new PDDocument()) {
            PDFont font = PDType1Font.HELVETICA;
            for (TextCanvas page : pages) {
                PDPageContentStream stream = newPage(document, page);
                float y = 0;
                for (Map.Entry<Float, Line> entry : page.lines.entrySet()) {
                    Line line = entry.getValue();
                    float size = line.size > 0 ? line.size : 12;
                    y = Math.max(entry.getKey(), y + size * 1.2f);
                    for (String part : wrap(font, printable(font, line.text.toString()), size, page.width - line.x - MARGIN)) {
                        if (y > page.height - MARGIN) {
                            stream.close();
                            stream = newPage(document, page);
                            y = MARGIN + size;
                        }
                        stream.beginText();
                        stream.setFont(font, size);
                        stream.newLineAtOffset(line.x, page.height - y);
                        stream.showText(part);
                        stream.endText();
                        y += size * 1.2f;
                    }
                    y -= size * 1.2f;
                }
                stream.close();
            }
            document.save(out);
        }
    }

    private static PDPageContentStream newPage(PDDocument document, TextCanvas page) throws IOException {
        PDPage pdfPage = new PDPage(new PDRectangle(page.width, page.height));
        document.addPage(pdfPage);
        return new PDPageContentStream(document, pdfPage);
    }

    /** The text with each character that the font can't write replaced by '?', and no line breaks. */
    private static String printable(PDFont font, String text) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            String c = String.valueOf(text.charAt(i));
            try {
                font.encode(c);
                out.append(c);
            } catch (IOException | IllegalArgumentException e) {
                out.append(Character.isWhitespace(text.charAt(i)) ? " " : "?");
            }
        }
        return out.toString();
    }

    /** Splits the text at spaces into pieces no wider than the width. */
    private static List<String> wrap(PDFont font, String text, float size, float width) throws IOException {
        List<String> parts = new ArrayList<>();
        StringBuilder part = new StringBuilder();
        for (String word : text.split(" ")) {
            String longer = part.length() == 0 ? word : part + " " + word;
            if (part.length() > 0 && font.getStringWidth(longer) / 1000 * size > width) {
                parts.add(part.toString());
                part.setLength(0);
                part.append(word);
            } else {
                part.setLength(0);
                part.append(longer);
            }
        }
        parts.add(part.toString());
        return parts;
    }
}
