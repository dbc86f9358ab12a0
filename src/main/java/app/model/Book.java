/*
 * Represents one installed text version and reads its content from files under a base path derived
 * from the file name. Chapter files are turned into line entries, then passed through a
 * per-version reordering step; this two-step pipeline is shared by single-chapter and
 * multi-chapter loads. The version's chapter list comes from a database and is cached in a field.
 * That cache is filled the first time a lookup finds it empty. A separate extras file can rebuild
 * those database rows. Titles, supplements and Strong files are read from fixed sub-paths of the
 * same base path.
 */
package app.model;

import android.content.Context;

import app.database.BooksDatabase;
import app.storage.VersionFileContent;
import app.util.AndroidUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;

public class Book {
    protected int bookId;
    /**
     * Lazily filled chapter cache; an empty list means "not loaded yet", so a version with no rows
     * will hit the database on every lookup.
     */
    private ArrayList chapters = new ArrayList();
    private String description;
    private String encoding;
    private String fileName;
    private String folderName;
    private boolean hasAudio;
    private boolean hasNotes;
    /**
     * Prefix for every content path; set only by setFileName, so file reads before that call build
     * paths starting with "null".
     */
    protected String basePath;
    private boolean newTestament;
    private boolean oldTestament;
    private String shortName;
    private String subtitle = "";
    private String title;
    private int chapterCount;
    private String version;

    /**
     * Opens a new database helper per call and closes it straight after, replacing the whole cache
     * with the rows stored for this bookId.
     */
    private void loadChapters(Context context) {
        BooksDatabase database = new BooksDatabase(context);
        this.chapters = database.getBooks(this.bookId);
        database.close();
    }

    /**
     * Loads every chapter touched by the keys in one batch read and returns their processed lines
     * in key order. If two keys name the same chapter, that chapter's lines are appended twice,
     * because the second loop walks the keys rather than the unique paths.
     */
    public ArrayList loadPassageLines(Context context, ArrayList keys) {
        ArrayList lines = new ArrayList();
        // LinkedHashSet removes duplicate chapter paths but keeps first-seen order, so each
        // chapter file is requested once.
        LinkedHashSet chapterPaths = new LinkedHashSet();
        Iterator keyIterator = keys.iterator();
        while (keyIterator.hasNext()) {
            VerseKey key = (VerseKey) keyIterator.next();
            chapterPaths.add(this.basePath + "/LIB" + key.getBook() + "/CAP" + key.getChapter() + ".txt");
        }
        if (!chapterPaths.isEmpty()) {
            Map linesByPath = new VersionFileContent(context, this).readLinesMap(new ArrayList(chapterPaths), getEncoding());
            Iterator lineKeyIterator = keys.iterator();
            while (lineKeyIterator.hasNext()) {
                VerseKey lineKey = (VerseKey) lineKeyIterator.next();
                // The lookup key must be built exactly like the path added above, or every chapter
                // would miss and be skipped.
                ArrayList chapterLines = (ArrayList) linesByPath.get(this.basePath + "/LIB" + lineKey.getBook() + "/CAP" + lineKey.getChapter() + ".txt");
                // A chapter with no entry in the returned map contributes nothing instead of
                // failing.
                if (chapterLines != null)
                    lines.addAll(fixVerseOrder(buildLines(chapterLines, lineKey.getBook(), lineKey.getChapter()), lineKey.getBook(), lineKey.getChapter()));
            }
        }
        return lines;
    }

    public int getChapterCount() {
        return this.chapterCount;
    }

    public boolean getHasAudio() {
        return this.hasAudio;
    }

    /**
     * Book numbers below 40 report the old-testament flag; 40 and above, including any
     * out-of-range number, report the new-testament flag.
     */
    public boolean hasTestamentFor(int book) {
        if (book < 40)
            return this.oldTestament;
        return this.newTestament;
    }

    public boolean getHasNotes() {
        return this.hasNotes;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public void setHasAudio(boolean hasAudio) {
        this.hasAudio = hasAudio;
    }

    public void setOldTestament(boolean oldTestament) {
        this.oldTestament = oldTestament;
    }

    public void setNewTestament(boolean newTestament) {
        this.newTestament = newTestament;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
        // String.replace removes every ".zip" occurrence, not only a suffix; for example "abc.zip"
        // gives base path "abc".
        this.basePath = fileName.replace(".zip", "");
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setBookId(int bookId) {
        this.bookId = bookId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setHasNotes(boolean hasNotes) {
        this.hasNotes = hasNotes;
    }

    public void setChapterCount(int chapterCount) {
        this.chapterCount = chapterCount;
    }

    /**
     * Rebuilds this version's chapter rows from the semicolon-separated extras file and replaces
     * whatever the database held for this bookId.
     */
    public void loadBookExtras(Context context) {
        String str = this.basePath + "/EXTRA/libros.txt";
        ArrayList lines = new VersionFileContent(context, this).readLines(str, "UTF-8");
        ArrayList rows = new ArrayList();
        Iterator lineIterator = lines.iterator();
        while (lineIterator.hasNext()) {
            // A row needs at least five fields: three integers, a name and an abbreviation; an
            // optional sixth field overrides the testament code.
            String[] fields = ((String) lineIterator.next()).split(";");
            if (fields.length < 5)
                continue;
            int bookNumber = AndroidUtils.parseIntOrDefault(fields[0], -1);
            int j = AndroidUtils.parseIntOrDefault(fields[1], -1);
            int k = AndroidUtils.parseIntOrDefault(fields[2], -1);
            String name = fields[3];
            String abbreviation = fields[4];
            // Default testament code: numbers below 40 or above 66 get "AT", 40 to 66 get "NT";
            // for example 45 gives "NT" and 70 gives "AT".
            String testament = (bookNumber < 40) || (bookNumber > 66) ? "AT" : "NT";
            if (fields.length >= 6)
                testament = fields[5];
            // Rows whose integers fail to parse, which yields -1, or whose name or abbreviation is
            // empty, are dropped silently.
            if ((bookNumber == -1) || (j == -1) || (k == -1) || (name.isEmpty()) || (abbreviation.isEmpty()))
                continue;
            rows.add(new Book2(bookNumber, j, k, name, abbreviation, testament));
        }
        BooksDatabase database = new BooksDatabase(context);
        // Runs even when every row was rejected, so an unreadable file replaces the stored rows
        // with an empty list.
        database.replaceBooks(this.bookId, rows);
        database.close();
    }

    // Reorders the lines of specific chapters in certain versions.
    protected ArrayList fixVerseOrder(ArrayList lines, int book, int chapter) {
        // Each fix fires only for one version, book, chapter and exact line count, so a file with
        // a different count is left as read. For the 22-line case, entries 20 and 21 move to
        // positions 6 and 7. Index 21 is removed before 20 so that index 20 still points at the
        // right entry.
        if (((getVersion().equals("DHH")) || (getVersion().equals("DHHE"))) && (book == 23) && (chapter == 38) && (lines.size() == 22)) {
            Location2 entry20 = (Location2) lines.get(20);
            Location2 entry21 = (Location2) lines.get(21);
            lines.remove(21);
            lines.remove(20);
            lines.add(6, entry20);
            lines.add(7, entry21);
        }
        // Same pattern for a 43-line chapter: entries 22 and 23 are moved to 14 and 15, again
        // removing the higher index first.
        if ((getVersion().equals("Septuaginta")) && (book == 11) && (chapter == 11) && (lines.size() == 43)) {
            Location2 entry22 = (Location2) lines.get(22);
            Location2 entry23 = (Location2) lines.get(23);
            lines.remove(23);
            lines.remove(22);
            lines.add(14, entry22);
            lines.add(15, entry23);
        }
        if ((getVersion().equals("BLP")) && (book == 7) && (chapter == 20) && (lines.size() == 48)) {
            // For a 48-line chapter, only entries 21 and 22 trade places.
            Collections.swap(lines, 21, 22);
        }
        return lines;
    }

    /**
     * Converts raw file lines into entries numbered by 1-based line position. For example, ["x",
     * "", "y"] yields two entries: the first carries ids 1 and 2, the second carries id 3.
     */
    protected ArrayList buildLines(ArrayList rawLines, int book, int chapter) {
        ArrayList lines = new ArrayList();
        for (int i = 0; i < rawLines.size(); i++) {
            int j = i + 1;
            if (((String) rawLines.get(i)).isEmpty()) {
                // An empty line is credited to the preceding entry.
                if (lines.size() != 0) {
                    Location2 previous = (Location2) lines.get(lines.size() - 1);
                    previous.addId(j);
                }
            } else {
                Location2 line = new Location2();
                line.setGroup(this.bookId);
                line.setSeries(book);
                line.setIndex(chapter);
                line.setText((String) rawLines.get(i));
                line.addId(j);
                lines.add(line);
            }
        }
        return lines;
    }

    public String getFolderName() {
        return this.folderName;
    }

    public boolean getOldTestament() {
        return this.oldTestament;
    }

    public boolean getNewTestament() {
        return this.newTestament;
    }

    public String getShortName() {
        return this.shortName;
    }

    public String getEncoding() {
        return this.encoding;
    }

    public String getFileName() {
        return this.fileName;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public int getBookId() {
        return this.bookId;
    }

    public String getDescription() {
        return this.description;
    }

    /**
     * Linear search of the cached list; returns null when no row has the requested id.
     */
    public Book2 findChapter(Context context, int chapterId) {
        if (this.chapters.size() == 0)
            loadChapters(context);
        Iterator chapterIterator = this.chapters.iterator();
        while (chapterIterator.hasNext()) {
            Book2 chapter = (Book2) chapterIterator.next();
            if (chapter.getBookId() == chapterId)
                return chapter;
        }
        return null;
    }

    /**
     * Wraps around: the last chapter's successor is the first. Returns null when current is not in
     * the list, including when the list is still empty after loading.
     */
    public Book2 nextChapter(Context context, Book2 current) {
        if (this.chapters.size() == 0)
            loadChapters(context);
        for (int i = 0; i < this.chapters.size(); i++) {
            if (((Book2) this.chapters.get(i)).getBookId() != current.getBookId())
                continue;
            if (i == -1 + this.chapters.size())
                return (Book2) this.chapters.get(0);
            return (Book2) this.chapters.get(i + 1);
        }
        return null;
    }

    /**
     * Mirror of nextChapter: the first chapter's predecessor is the last, and an unknown current
     * gives null.
     */
    public Book2 previousChapter(Context context, Book2 current) {
        if (this.chapters.size() == 0)
            loadChapters(context);
        for (int i = 0; i < this.chapters.size(); i++) {
            if (((Book2) this.chapters.get(i)).getBookId() != current.getBookId())
                continue;
            if (i == 0) {
                ArrayList chapterList = this.chapters;
                return (Book2) chapterList.get(-1 + chapterList.size());
            }
            return (Book2) this.chapters.get(i - 1);
        }
        return null;
    }

    /**
     * Returns the live cached list, so callers that modify it change what later lookups see.
     */
    public ArrayList getChapters(Context context) {
        if (this.chapters.size() == 0)
            loadChapters(context);
        return this.chapters;
    }

    public String getTitle() {
        return this.title;
    }

    public String getVersion() {
        return this.version;
    }

    /**
     * Strips parentheses, splits on runs of spaces or hyphens, upper-cases every word and wraps
     * odd-indexed words in bold tags, with nothing between words. For example, "Ab Cd (Ef)"
     * becomes "AB<B>CD</B>EF". The title must be set before calling.
     */
    public String getFormattedTitle() {
        StringBuilder builder = new StringBuilder();
        String[] words = this.title.replace("(", "").replace(")", "").split("[ -]+");
        for (int i = 0; i < words.length; i++) {
            String str;
            if (i % 2 == 1) {
                builder.append("<B>");
                builder.append(words[i].toUpperCase());
                str = "</B>";
            } else {
                str = words[i].toUpperCase();
            }
            builder.append(str);
        }
        return builder.toString();
    }

    public ArrayList loadSupplement(Context context, int book, int chapter) {
        String str = this.basePath + "/LIB" + book + "/CAP" + chapter + "-S.txt";
        return new VersionFileContent(context, this).readLines(str, getEncoding());
    }

    public ArrayList loadStrongDefinitions(Context context, String language) {
        String str = this.basePath + "/STRONG/" + language + "-def.txt";
        return new VersionFileContent(context, this).readLines(str, getEncoding());
    }

    public ArrayList loadStrongReferences(Context context, String language) {
        String str = this.basePath + "/STRONG/" + language + "-ref.txt";
        return new VersionFileContent(context, this).readLines(str, getEncoding());
    }

    /**
     * Reads the "="-separated titles file and groups the lines for one book. Lines with fewer than
     * four fields, another book number, or an empty title or text are skipped.
     */
    public ArrayList loadTitles(Context context, int book) {
        String str = this.basePath + "/EXTRA/titulos.txt";
        ArrayList lines = new VersionFileContent(context, this).readLines(str, getEncoding());
        ArrayList groups = new ArrayList();
        Iterator lineIterator = lines.iterator();
        while (lineIterator.hasNext()) {
            String[] fields = ((String) lineIterator.next()).split("=");
            if (fields.length < 4)
                continue;
            int i = AndroidUtils.parseIntOrDefault(fields[0], -1);
            int j = AndroidUtils.parseIntOrDefault(fields[1], -1);
            if (i != book)
                continue;
            String groupTitle = fields[2];
            String line = fields[3];
            if ((groupTitle.isEmpty()) || (line.isEmpty()))
                continue;
            // A candidate group is built for every line, but it is kept only when isSameGroup
            // matches no existing group; otherwise the line is appended to the match, so groups
            // keep file order.
            TextGroup newGroup = new TextGroup(this.bookId, i, j, groupTitle);
            Iterator groupIterator = groups.iterator();
            boolean found = false;
            while (groupIterator.hasNext()) {
                TextGroup existing = (TextGroup) groupIterator.next();
                if (!newGroup.isSameGroup(existing))
                    continue;
                existing.addLine(line);
                found = true;
                break;
            }
            if (found)
                continue;
            newGroup.addLine(line);
            groups.add(newGroup);
        }
        return groups;
    }

    /**
     * Re-reads and regroups the whole titles file on each call, then keeps only groups whose index
     * equals the chapter.
     */
    public ArrayList getTitlesForChapter(Context context, int book, int chapter) {
        ArrayList groups = loadTitles(context, book);
        ArrayList chapterGroups = new ArrayList();
        Iterator groupIterator = groups.iterator();
        while (groupIterator.hasNext()) {
            TextGroup group = (TextGroup) groupIterator.next();
            if (group.getIndex() != chapter)
                continue;
            chapterGroups.add(group);
        }
        return chapterGroups;
    }

    /**
     * Single-chapter form of the shared pipeline: read the chapter file, build the entries, then
     * apply the version-specific reordering.
     */
    public ArrayList loadChapterLines(Context context, int book, int chapter) {
        String str = this.basePath + "/LIB" + book + "/CAP" + chapter + ".txt";
        ArrayList rawLines = new VersionFileContent(context, this).readLines(str, getEncoding());
        ArrayList lines = buildLines(rawLines, book, chapter);
        return fixVerseOrder(lines, book, chapter);
    }
}
