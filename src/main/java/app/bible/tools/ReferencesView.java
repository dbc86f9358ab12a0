/*
 * Builds the PDF title and HTML body for a Section. The body is the section subtitle, followed by
 * a references heading and one block per PassageRange when the section has 1 to 49 references.
 * loadReferenceVerses puts every reference's lines into the shared verses list and records each
 * found book in booksById. buildReferenceHtml reads both, so it must run after the load.
 */
package app.bible.tools;

import android.content.Context;

import com.telrazo.lasantabiblia.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.model.Book;
import app.model.BookCatalog;
import app.model.Book2;
import app.model.PassageRange;
import app.model.Section;
import app.model.Location2;

public class ReferencesView extends PdfExporter
  {

    private final ArrayList verses;
    private final HashMap booksById;
    private final Context context2;

    public ReferencesView(Context context, Section section)
      {
        super(context);

        verses = new ArrayList<>();
        booksById = new HashMap<>();

        // Assigned before buildHtml runs below, since buildHtml and the methods it calls use
        // context2, verses and booksById.
        context2 = context;

        String section_title = section.getDisplayTitle();
        setTitle(section_title);

        String section_html = buildHtml(section);
        setSubtitle(section_html);
      }

    private void loadReferenceVerses(ArrayList references)
      {
        BookCatalog catalog = new BookCatalog(context2);

        for (int ref_idx = 0; ref_idx < references.size(); ref_idx++)
          {
            PassageRange reference = (PassageRange) references.get(ref_idx);

            // The book is looked up by the reference's getChapter value, and lines are loaded with
            // its start and end verse values. References whose book is not found add nothing.
            Book book = catalog.findBookById(reference.getChapter());
            if (book != null)
              {
                booksById.put(book.getBookId(), book);

                ArrayList ref_verses = book.loadChapterLines(context2, reference.getStartVerse(), reference.getEndVerse());
                verses.addAll(ref_verses);
              }
          }
      }

    private String buildHtml(Section section)
      {
        StringBuilder html = new StringBuilder();

        String html_subtitle = section.getSubtitle();
        html.append(html_subtitle);

        ArrayList references = section.getVerses();

        // Sections with no references, or with 50 or more, get only the subtitle, and no reference
        // lines are loaded.
        if (references.size() > 0 && references.size() < 50)
          {
            html.append("<BR><BR><BIG><B><U>");
            html.append(context2.getString(R.string.referencias));
            html.append("</U></B></BIG>");

            loadReferenceVerses(references);

            for (int ref_idx = 0; ref_idx < references.size(); ref_idx++)
              {
                PassageRange reference = (PassageRange) references.get(ref_idx);

                // The break is added even when buildReferenceHtml returns an empty string for a
                // reference whose book or chapter was not found.
                html.append("<BR><BR>");

                String ref_html = buildReferenceHtml(reference);
                html.append(ref_html);
              }
          }

        return html.toString();
      }

    private String buildReferenceHtml(PassageRange reference)
      {
        StringBuilder html = new StringBuilder();

        Book book = (Book) booksById.get(reference.getChapter());

        if (book != null)
          {
            Book2 chapter = book.findChapter(context2, reference.getStartVerse());

            if (chapter != null)
              {
                html.append("<B>");
                html.append(book.getTitle());
                html.append("</B><BR>");

                html.append("<I>");
                html.append(chapter.getName());
                html.append(" ");
                html.append(reference.getEndVerse());
                html.append("</I>");

                ArrayList ids = reference.getVerses();

                // Output follows the order of the reference's id list. For each id, only the first
                // loaded line with the same group, series, index and id path is printed, showing
                // its id range and its text without tags.
                for (int id_idx = 0; id_idx < ids.size(); id_idx++)
                  {
                    String id = (String) ids.get(id_idx);

                    for (int verse_idx = 0; verse_idx < verses.size(); verse_idx++)
                      {
                        Location2 verse = (Location2) verses.get(verse_idx);
                        if (verse.getGroup() == reference.getChapter())
                          if (verse.getSeries() == reference.getStartVerse())
                            if (verse.getIndex() == reference.getEndVerse())
                              if (verse.getIdPath().equals(id))
                                {
                                  html.append("<BR><SUP><SMALL><SMALL>");
                                  html.append(verse.getIdRange());
                                  html.append("</SMALL></SMALL></SUP> ");

                                  html.append(verse.stripTags());

                                  break;
                                }
                      }
                  }
              }
          }

        return html.toString();
      }

  }
