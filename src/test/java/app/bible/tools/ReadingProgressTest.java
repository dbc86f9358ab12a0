/*
 * Checks ReadingProgress against version 7, whose two books are stored before each test. Marks
 * written through one ReadingProgress are read back through DatabaseHelper, and deleting the
 * version's data leaves neither a progress string nor an entry.
 */
package app.bible.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.database.BooksDatabase;
import app.database.DatabaseHelper;
import app.model.Book;
import app.model.Book2;

/** Chapters marked as read are kept per version and come back as the same marks and figures. */
@RunWith(RobolectricTestRunner.class)
public class ReadingProgressTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Book version = new Book();

    @Before
    public void versionWithTwoBooks() {
        new BooksDatabase(context).replaceBooks(7, new ArrayList(Arrays.asList(
                new Book2(1, 4, 1, "Génesis", "Gn", "AT"),
                new Book2(40, 2, 1, "Mateo", "Mt", "NT"))));
        version.setBookId(7);
    }

    /**
     * Reads the marks back from storage instead of reusing the object that wrote them; null means
     * version 7 has no progress entry.
     */
    private ReadingProgress stored() {
        HashMap versions = new HashMap();
        versions.put(7, version);
        return (ReadingProgress) new DatabaseHelper(context).getReadingProgress(versions).get(7);
    }

    @Test
    public void marksAreStoredAndCountPerTestament() {
        ReadingProgress progress = new ReadingProgress(context, version, "");
        assertTrue(progress.setMarked(1, 2, true));
        assertTrue(progress.setMarked(40, 1, true));
        // Chapter 3 of book 40 is refused and adds no mark.
        assertFalse(progress.setMarked(40, 3, true));

        ReadingProgress again = stored();
        assertTrue(again.isMarked(1, 2));
        assertFalse(again.isMarked(1, 1));
        assertTrue(again.isMarked(40, 1));
        // The figures fit 4 chapters in Génesis ("AT") and 2 in Mateo ("NT"): 1 of 4 is 25, 1 of 2
        // is 50, and 2 of all 6 is 33.33.
        assertEquals(25f, again.getReadPercentage(), 0.001f);
        assertEquals(50f, again.getMarkedPercentage(), 0.001f);
        assertEquals(33.33f, again.getOverallPercentage(), 0.001f);
    }

    @Test
    public void deletingTheVersionDropsItsMarks() {
        new ReadingProgress(context, version, "").setMarked(1, 1, true);

        new DatabaseHelper(context).deleteBibleData(7);

        assertEquals("", new DatabaseHelper(context).getProgressString(7));
        assertEquals(null, stored());
    }
}
