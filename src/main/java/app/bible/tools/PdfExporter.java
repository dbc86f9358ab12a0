/*
 * Renders a titled body text into an A4 PDF. A subclass sets title and body through the protected
 * setters, calls export, then reads isSuccess. export has splitIntoPages cut the body into chunks
 * of 44 wrapped lines and draws each chunk on its own page. Each page has a header with the title
 * and a rule, and a footer with a rule and "page/total". Any exception during layout, drawing or
 * writing leaves success false.
 */
package app.bible.tools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.pdf.PdfDocument;
import android.print.PrintAttributes;
import android.print.pdf.PrintedPdfDocument;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.io.FileOutputStream;
import java.util.ArrayList;

import app.storage.PdfDocumentContent;
import app.util.HtmlUtils;

public abstract class PdfExporter {

    protected final Context context;

    private String title;
    private String subtitle;

    /**
     * False until an export finishes writing, and set back to false whenever an export throws.
     */
    private boolean success;

    public PdfExporter(Context context) {
        this.title = "";
        this.subtitle = "";
        this.success = false;

        this.context = context;
    }

    /**
     * The subtitle, passed through HtmlUtils.fromHtml, is wrapped at size 13 to the page width
     * less both margins. That is the same width export uses, so each chunk re-wraps to the same
     * lines when drawn. Chunks are subSequences of the spannable, so they keep its spans.
     */
    private ArrayList splitIntoPages(int pageMargin, int pageWidth) {
        ArrayList pageContent = new ArrayList();
        SpannableStringBuilder content =
                new SpannableStringBuilder(HtmlUtils.fromHtml(subtitle));

        TextPaint textDrawPaint = new TextPaint();
        textDrawPaint.setTextSize(13);
        StaticLayout layout = StaticLayout.Builder.obtain(
                content, 0, content.length(), textDrawPaint, pageWidth - (pageMargin * 2))
                .build();

        int current = 0;
        int next = 0;
        int chapterContentLinesPerPage = 44;
        CharSequence portion = "";
        for (int i = 0; i < layout.getLineCount(); i++) {
            if (i % chapterContentLinesPerPage == 0) {
                if (current != next) {
                    portion = content.subSequence(current, next);
                    pageContent.add(portion);
                }
                current = layout.getLineStart(i);
            }
            next = layout.getLineEnd(i);
            portion = content.subSequence(current, next);
        }
        if (!portion.equals("")) {
            pageContent.add(portion);
        }
        return pageContent;
    }

    public void export() {
        try {
            // NO_MARGINS lets the canvas span the whole A4 page, so every margin comes from
            // PAGE_MARGIN.
            PrintAttributes attributes =
                    new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                            .setResolution(new PrintAttributes.Resolution("id", "print",
                                    500, 500)).setColorMode(PrintAttributes.COLOR_MODE_COLOR)
                            .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();
            PrintedPdfDocument document =
                    new PrintedPdfDocument(context, attributes);
            int PAGE_MARGIN = 20;
            // Page width is in PostScript points, which is 595 for A4, leaving 555 points of text
            // width.
            ArrayList pageContent = splitIntoPages(PAGE_MARGIN, document.getPageWidth());

            int pageNumber = 1;

            int i = 0;
            while (i < pageContent.size()) {
                // Post-increment gives this page the current number and moves pageNumber to the
                // next one, which is why the footer prints pageNumber - 1.
                PdfDocument.Page page =
                        document.startPage(pageNumber++);
                Canvas canvas = page.getCanvas();

                Paint paint = new Paint();
                paint.setColor(Color.parseColor("#232C64"));
                paint.setTextSize(26);
                // Positions in points from the top: the title baseline is at 60, a rule at 90 and
                // the body starts at 100. The footer rule is 60 above the bottom and the
                // page-count baseline 35 above it.
                canvas.drawText(title, PAGE_MARGIN, PAGE_MARGIN + 40, paint);
                float lineY = PAGE_MARGIN + 70;
                canvas.drawLine(PAGE_MARGIN, lineY,
                        canvas.getWidth() - PAGE_MARGIN, lineY, paint);

                lineY = canvas.getHeight() - PAGE_MARGIN - 40;
                canvas.drawLine(PAGE_MARGIN, lineY,
                        canvas.getWidth() - PAGE_MARGIN, lineY, paint);

                TextPaint textDrawPaint = new TextPaint();
                textDrawPaint.setTextSize(13);
                StaticLayout layout = StaticLayout.Builder.obtain(
                                (CharSequence) pageContent.get(i), 0, ((CharSequence) pageContent.get(i)).length(),
                                textDrawPaint, canvas.getWidth() - PAGE_MARGIN * 2)
                        .build();
                canvas.save();
                int textStartX = PAGE_MARGIN;
                int textStartY = PAGE_MARGIN + 80;
                canvas.translate(textStartX, textStartY);
                layout.draw(canvas);
                canvas.restore();

                Paint paint2 = new Paint();
                paint2.setColor(Color.parseColor("#232C64"));
                paint2.setTextSize(15);
                canvas.drawText(pageNumber - 1 + "/" + pageContent.size(), PAGE_MARGIN,
                        canvas.getHeight() - 35, paint2);

                document.finishPage(page);
                i++;
            }
            PdfDocumentContent content = new PdfDocumentContent(context);
            FileOutputStream os = new FileOutputStream(content);
            document.writeTo(os);
            document.close();
            success = true;
        } catch (Exception e) {
            success = false;
        }
    }

    public boolean isSuccess() {
        return success;
    }

    protected void setSubtitle(String s) {
        subtitle = s;
    }

    protected void setTitle(String s) {
        title = s;
    }
}
