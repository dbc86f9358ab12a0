/*
 * Finds the verse line for today's daily verse. It needs a context, and DailyVerseContent must
 * exist and load today's entry; then it reads a chapter, a verse and a text id, loads the matching
 * lines from the first book in the BookCatalog, and returns the first line whose id path equals
 * that text. Every other outcome returns null.
 */
package app.bible.tools;

import android.content.Context;

import java.util.ArrayList;

import app.model.Book;
import app.model.BookCatalog;
import app.model.Location2;
import app.storage.DailyVerseContent;

public class CurrentVerseFinder
  {

    private final Context context;

    public CurrentVerseFinder(Context context)
      {
        this.context = context;
      }

    /**
     * Builds a new catalog on each call and takes index 0, so the search always runs over the
     * catalog's first book.
     */
    private Book getFirstBook()
      {
        BookCatalog catalog = new BookCatalog(context);
        Book book = catalog.getBookAt(0);
        return book;
      }

    public Location2 findCurrentVerse()
      {
        if (context != null)
          {
            DailyVerseContent content = new DailyVerseContent(context);

            if (content.exists() && content.loadToday())
              {
                int chapter = content.getChapter();
                int verse = content.getVerse();
                String idPath = content.getText();

                Book book = getFirstBook();
                if (book != null)
                  {
                    ArrayList lines = book.loadChapterLines(context, chapter, verse);

                    for (int k = 0; k < lines.size(); k++)
                      {
                        Location2 line = (Location2) lines.get(k);
                        if (line.getIdPath().equals(idPath))
                          {
                            return line;
                          }
                      }
                  }
              }
          }

        return null;
      }

  }
