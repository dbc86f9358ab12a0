/*
 * Tracks which verses of a book are marked, as one progress string stored through DatabaseHelper.
 * The string holds one 'S' or 'N' per verse, chapter after chapter, with '-' between a fixed 100
 * chapter slots. computeChapterOffsets fills the per-chapter verse counts and start offsets that
 * every lookup uses to locate a verse's character. The constructor rebuilds and saves a string
 * whose length does not fit, and setMarked saves after each change.
 */
package app.bible.tools;

import android.content.Context;

import java.util.ArrayList;

import app.database.DatabaseHelper;
import app.model.Book;
import app.model.Book2;

public class ReadingProgress
  {

    /**
     * With chapters of 3 and 2 verses, the string is "NNN-NN" followed by 98 more '-' for the
     * empty slots: 104 characters, with chapter 2 starting at offset 4.
     */
    private String progressString;

    private final Context context;

    private final Book book;

    private final int maxChapters; // Máximo de capítulos por libro

    private final int[] chapterVerseCounts;  // Número de versículos de cada capítulo, indexado por capítulo - 1

    private final int[] chapterStartOffsets;    // Cada capítulo comienza en (suma de versos de los capítulos previos) + el número de capítulos previos

    private int totalVerses;

    public ReadingProgress(Context context, Book book, String progressString)
      {
        this.maxChapters = 100;
        this.chapterVerseCounts = new int[maxChapters];
        this.chapterStartOffsets = new int[maxChapters];
        this.totalVerses = 0;

        this.context = context;
        this.book = book;
        this.progressString = progressString;
        computeChapterOffsets();

        // Si la cadena de progreso no tiene la longitud esperada, se reconstruye completamente:
        int length = 99 + totalVerses; // Los guiones ('-') entre los capítulos, (número de capítulos - 1 = 99)
        // A rebuild resets every verse to 'N', so marks held in a string of the wrong length are
        // lost, and the fresh string is saved at once.
        if (this.progressString.length() != length)
          {
            rebuildProgressString();
            saveProgress();
          }
      }

    private void saveProgress()
      {
        DatabaseHelper database = new DatabaseHelper(context);
        database.updateProgress(book.getBookId(), progressString);
        database.close();
      }

    private void rebuildProgressString()
      {
        StringBuilder sb = new StringBuilder();
        // Walks all 100 slots, not just the book's chapters. Slots with no verses still get a
        // separator, so the length comes to 99 plus the verse total.
        for (int v = 0; v < chapterVerseCounts.length; v++)
          {
            int verses = chapterVerseCounts[v];

            for (int i = 0; i < verses; i++)
              sb.append('N');

            // Separador entre capítulos
            sb.append('-');
          }

        // Eliminar el último guión
        sb.deleteCharAt(sb.length() - 1);

        progressString = sb.toString();
      }

    /**
     * Must run once before any lookup, because totalVerses is accumulated, not reset. Chapters
     * whose getBookId falls outside 1 to 100 are ignored and keep a count of 0.
     */
    private void computeChapterOffsets()
      {
        ArrayList chapters = book.getChapters(context);

        for (int j = 0; j < chapters.size(); j++)
          {
            Book2 chapter = (Book2) chapters.get(j);

            if (chapter.getBookId() >= 1 && chapter.getBookId() <= maxChapters)
              {
                int verse_count = chapter.getChapterCount();
                chapterVerseCounts[chapter.getBookId() - 1] = verse_count;
                totalVerses += verse_count;
              }
          }

        int current_offset = 0;
        for (int j = 0; j < chapterVerseCounts.length; j++)
          {
            chapterStartOffsets[j] = current_offset;
            current_offset += chapterVerseCounts[j] + 1; // versículos + guión (separador de capítulos)
          }
      }

    public float percentage (int count, int total)
      {
        // Works in hundredths of a percent with integer division, so the result is truncated to
        // two decimals: 1 of 3 gives 3333 and returns 33.33. A total of 0 returns 0.
        int porcentaje_x_100 = 0;
        if (total > 0)
          porcentaje_x_100 = count * 10000 / total;

        float percentage = porcentaje_x_100 / 100f;
        return percentage;
      }

    /**
     * Returns {marked, total} for one chapter by scanning its span of the string. The chapter must
     * lie in 1 to 100, or the array access throws.
     */
    public int[] countChapterMarks(int chapter)
      {
        int[] counts = new int[2];
        int start = chapterStartOffsets[chapter - 1];
        int verses = chapterVerseCounts[chapter - 1];

        for (int p = start; p < (start + verses); p++)
          {
            char state = progressString.charAt(p);
            if (state == 'S')
              counts[0]++; // Incrementar las marcas del capítulo

            counts[1]++; // Incrementar los versículos del capítulo
          }
        return counts;
      }

     public float getReadPercentage()
      {
        int readVerses = 0, totalVerses = 0;

        ArrayList chapters = book.getChapters(context);
        for (int j = 0; j < chapters.size(); j++)
          {
            Book2 chapter = (Book2) chapters.get(j);

            // Only Old Testament books count toward this figure.
            if (chapter.isOldTestament())
              {
                int[] marks = countChapterMarks(chapter.getBookId());
                readVerses += marks[0]; // Incrementar los versículos leídos en el capítulo
                totalVerses += marks[1]; // Incrementar los versículos del capítulo
              }
          }

        // Retornar el porcentaje leído:
        return percentage(readVerses, totalVerses);
      }

    public float getChapterPercentage(int chapter)
      {
        int[] marks = countChapterMarks(chapter);
        int markedVerses = marks[0]; // Marcados
        int totalVerses  = marks[1]; // Totales

        // Retornar el porcentaje leído:
        return percentage(markedVerses, totalVerses);
      }

    public float getMarkedPercentage()
      {
        int markedVerses = 0, totalVerses = 0;

        ArrayList chapters = book.getChapters(context);
        for (int j = 0; j < chapters.size(); j++)
          {
            Book2 chapter = (Book2) chapters.get(j);

            // Only New Testament books count toward this figure.
            if (chapter.isNewTestament())
              {
                int[] marks = countChapterMarks(chapter.getBookId());
                markedVerses += marks[0]; // Incrementar los versículos marcados en el capítulo
                totalVerses  += marks[1]; // Incrementar los versículos del capítulo
              }
          }

        // Retornar el porcentaje marcado:
        return percentage(markedVerses, totalVerses);
      }

    public float getOverallPercentage()
      {
        int markedVerses = 0, totalVerses = 0;

        // Counts directly on the string, so every verse slot is included regardless of testament.
        // Separators are skipped, and any character other than 'S' counts as unmarked.
        for (int j = 0; j < progressString.length(); j++)
          {
            char progressState = progressString.charAt(j);
            if (progressState == '-')
              continue;

            totalVerses++;

            if (progressState == 'S')
              markedVerses++;
          }

        // Retornar el porcentaje marcado:
        return percentage(markedVerses, totalVerses);
      }

    /**
     * Verse numbers outside 1 to the chapter's verse count, and offsets past the string, give
     * false. The chapter number itself is not range-checked.
     */
    public boolean isMarked(int chapter, int verse)
      {
        int chapterVersesLength = chapterVerseCounts[chapter - 1];

        if (verse > 0 && verse <= chapterVersesLength)
          {
            int startOffset = chapterStartOffsets[chapter - 1];
            int offset = startOffset + (verse - 1);

            if (offset >= 0 && offset < progressString.length())
              return progressString.charAt(offset) == 'S';
          }

        return false;
      }

    /**
     * Returns true only when a character was written. Each such call replaces the string and
     * writes it to the database, even when the verse already had that state.
     */
    public boolean setMarked(int chapter, int verse, boolean marked)
      {
        int chapterVersesLength = chapterVerseCounts[chapter - 1];

        if (verse > 0 && verse <= chapterVersesLength)
          {
            int startOffset = chapterStartOffsets[chapter - 1];
            int offset = startOffset + (verse - 1);

            if (offset >= 0 && offset < progressString.length())
              {
                StringBuilder builder = new StringBuilder(progressString);
                builder.setCharAt(offset, marked ? 'S' : 'N');

                progressString = builder.toString();
                saveProgress();
                return true;
              }
          }

        return false;
      }

  }
