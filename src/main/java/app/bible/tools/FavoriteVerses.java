/*
 * Renders favourite verses as a titled HTML body for the PdfExporter base class. Either
 * constructor loads DetailedLocation records from FavoritesDatabase (all of them, or one
 * category's) and closes the database. applyHighlights then fills each record's text from the book
 * passages, and buildHtml groups the records by category into the subtitle. The order matters:
 * buildHtml renders text that applyHighlights has just set on the same records.
 */
package app.bible.tools;

import android.content.Context;

import com.telrazo.lasantabiblia.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import app.database.FavoritesDatabase;
import app.model.Book;
import app.model.BookCatalog;
import app.model.Book2;
import app.model.DetailedLocation;
import app.model.Highlight;
import app.model.Location2;
import app.model.VerseKey;

public class FavoriteVerses extends PdfExporter
  {

    /**
     * Loaded once in the constructor. applyHighlights changes these records in place and buildHtml
     * only reads them.
     */
    private final ArrayList favoriteVerses;

    public FavoriteVerses(Context context)
      {
        super(context);

        String PDF_title = context.getString(R.string.versiculos_favoritos);
        setTitle(PDF_title);

        FavoritesDatabase favoritesDatabase = new FavoritesDatabase(context);
        favoriteVerses = favoritesDatabase.getAllFavorites();
        favoritesDatabase.close();

        applyHighlights();
        String html_subtitle = buildHtml();
        setSubtitle(html_subtitle);
      }

    public FavoriteVerses(Context context, int categoryId)
      {
        super(context);

        String PDF_title = context.getString(R.string.versiculos_favoritos);
        setTitle(PDF_title);

        FavoritesDatabase favoritesDatabase = new FavoritesDatabase(context);
        // Only this category's favourites are loaded, but buildHtml still walks every category and
        // skips the ones left empty.
        favoriteVerses = favoritesDatabase.getFavoritesByCategory(categoryId);
        favoritesDatabase.close();

        applyHighlights();
        String html_subtitle = buildHtml();
        setSubtitle(html_subtitle);
      }

    /**
     * For each catalog book, collects that book's favourites and asks the book once for the lines
     * of all distinct (series, index) pairs among them. It then copies onto each favourite the
     * text of the first line that isSameLocation reports as the same place. Favourites with no
     * matching line keep their current text, and books with no favourites are skipped without a
     * load.
     */
    private void applyHighlights()
      {
        BookCatalog catalog = new BookCatalog(context);
        ArrayList books = catalog.getBooks();

        for (int book_idx = 0; book_idx < books.size(); book_idx++)
          {
            Book book = (Book) books.get(book_idx);

            ArrayList book_verses = getVersesForBook(book);
            if (book_verses.size() > 0)
              {
                // Keyed by VerseKey.getKey(), so two favourites at the same series and index
                // produce one request. The map loses their order, which the location matching
                // below does not depend on.
                HashMap<String, VerseKey> verse_keys_map = new HashMap<>();

                Iterator i = book_verses.iterator();
                while (i.hasNext())
                  {
                    DetailedLocation verse = (DetailedLocation) i.next();
                    VerseKey verse_key = new VerseKey(verse.getSeries(), verse.getIndex());
                    verse_keys_map.put(verse_key.getKey(), verse_key);
                  }

                ArrayList<VerseKey> verse_keys_list = new ArrayList<>(verse_keys_map.values());
                ArrayList book_lines = book.loadPassageLines(context, verse_keys_list);

                Iterator j = book_verses.iterator();
                while (j.hasNext())
                  {
                    DetailedLocation verse = (DetailedLocation) j.next();

                    Iterator k = book_lines.iterator();
                    while (k.hasNext())
                      {
                        Location2 passage_verse = (Location2) k.next();
                        if (verse.isSameLocation(passage_verse))
                          {
                            verse.setText(passage_verse.getText());
                            break;
                          }
                      }
                  }
              }
          }
      }

    /**
     * Lays out one block per category that has favourites, in the order getAllCategories returns
     * them. A favourite joins a block when its rank equals the category's highlight id, so
     * favourites whose rank matches no category do not appear. Each entry shows the book title,
     * the chapter name with the verse index, the id path in small superscript, and the text
     * coloured #DDDD00. A non-empty label is added as a comment.
     */
    private String buildHtml()
      {
        StringBuilder html = new StringBuilder();

        BookCatalog catalog = new BookCatalog(context);
        ArrayList books = catalog.getBooks();
        // Indexed by book id so each favourite's group resolves to its Book without rescanning the
        // list.
        HashMap<Integer, Book> books_map = new HashMap<>();
        for (int book_idx = 0; book_idx < books.size(); book_idx++)
          {
            Book book = (Book) books.get(book_idx);
            books_map.put(book.getBookId(), book);
          }

        FavoritesDatabase database = new FavoritesDatabase(context);
        ArrayList categories = database.getAllCategories();
        database.close();

        for (int cat_idx = 0; cat_idx < categories.size(); cat_idx++)
          {
            Highlight category = (Highlight) categories.get(cat_idx);

            ArrayList category_verses = new ArrayList();

            for (int verse_idx = 0; verse_idx < favoriteVerses.size(); verse_idx++)
              {
                DetailedLocation verse = (DetailedLocation) favoriteVerses.get(verse_idx);
                if (verse.getRank() == category.getHighlightId())
                  category_verses.add(verse);
              }

            if (category_verses.size() > 0)
              {
                // The separator goes only between blocks: the first non-empty category finds the
                // builder empty and gets none.
                if (html.length() != 0)
                  html.append("<BR><BR><BR>");

                html.append("<BIG><B>");
                html.append(category.getName());
                html.append("</B></BIG>");

                for (int verse_idx = 0; verse_idx < category_verses.size(); verse_idx++)
                  {
                    DetailedLocation verse = (DetailedLocation) category_verses.get(verse_idx);

                    Book book = books_map.get(verse.getGroup());
                    // An entry is dropped when its group has no book or findChapter finds nothing
                    // for its series.
                    if (book != null)
                      {
                        Book2 chapter = book.findChapter(context, verse.getSeries());
                        if (chapter != null)
                          {
                            html.append("<BR><BR><U>");
                            html.append(book.getTitle());
                            html.append("</U><BR>");

                            html.append("<I>");
                            html.append(chapter.getName());
                            html.append(" ");
                            html.append(verse.getIndex());
                            html.append("</I><BR>");

                            html.append("<SUP><SMALL><SMALL>");
                            html.append(verse.getIdPath());
                            html.append("</SMALL></SMALL></SUP> ");
                            html.append(verse.colorText("#DDDD00"));

                            if (!verse.getLabel().isEmpty())
                              {
                                html.append("<SMALL><I><BR><BR>");
                                html.append(context.getString(R.string.comentario));
                                html.append(": ");
                                html.append(verse.getLabel());
                                html.append("</I></SMALL>");
                              }
                          }
                      }
                  }
              }
          }

        return html.toString();
      }

    /**
     * Keeps the favourites whose group equals the book id, in their original order. Returns an
     * empty list when none match.
     */
    private ArrayList getVersesForBook(Book book)
      {
        ArrayList book_verses = new ArrayList<>();

        Iterator i = favoriteVerses.iterator();
        while (i.hasNext())
          {
            DetailedLocation fav_verse = (DetailedLocation) i.next();
            if (fav_verse.getGroup() == book.getBookId())
              book_verses.add(fav_verse);
          }

        return book_verses;
      }

  }
