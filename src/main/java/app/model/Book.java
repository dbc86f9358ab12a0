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

/**
 * A Bible version stored as a file set under basePath, with its chapter list loaded lazily from
 * BooksDatabase. Subclasses reuse basePath and bookId to build paths and line entries.
 */
public class Book {
    protected int bookId;
    /**
     * Stays empty until the first chapter lookup. An empty list is taken to mean "not loaded yet",
     * so a version with no chapters rereads the database on every call.
     */
    private ArrayList chapters = new ArrayList();
    private String description;
    private String encoding;
    private String fileName;
    private String folderName;
    private boolean hasAudio;
    private boolean hasNotes;
    protected String basePath;
    private boolean newTestament;
    private boolean oldTestament;
    private String shortName;
    private String subtitle = "";
    private String title;
    private int chapterCount;
    private String version;

    /**
     * Replaces the cached chapters with the rows stored for this bookId, then closes the database.
     */
    private void loadChapters(Context paramContext) {
        BooksDatabase localBooksDatabase = new BooksDatabase(paramContext);
        this.chapters = localBooksDatabase.getBooks(this.bookId);
        localBooksDatabase.close();
    }

    /**
     * Loads the lines for every key in the given list. Each distinct chapter file is read only
     * once, through one readLinesMap call.
     */
    public ArrayList loadPassageLines(Context paramContext, ArrayList paramArrayList) {
        ArrayList localArrayList1 = new ArrayList();
        // LinkedHashSet removes duplicate chapter paths but keeps the order of first use. Two
        // verses from the same chapter share one read.
        LinkedHashSet localLinkedHashSet = new LinkedHashSet();
        Iterator localIterator1 = paramArrayList.iterator();
        while (localIterator1.hasNext()) {
            VerseKey localVerseKey = (VerseKey) localIterator1.next();
            localLinkedHashSet.add(this.basePath + "/LIB" + localVerseKey.getBook() + "/CAP" + localVerseKey.getChapter() + ".txt");
        }
        if (!localLinkedHashSet.isEmpty()) {
            // The paths passed here must match the map keys built below character for character.
            // Both use basePath + "/LIB" + book + "/CAP" + chapter + ".txt".
            Map localMap = new VersionFileContent(paramContext, this).readLinesMap(new ArrayList(localLinkedHashSet), getEncoding());
            Iterator localIterator2 = paramArrayList.iterator();
            while (localIterator2.hasNext()) {
                VerseKey localVerseKey2 = (VerseKey) localIterator2.next();
                // Output follows the order of the input keys. A key that repeats a chapter appends
                // that whole chapter again.
                ArrayList localArrayList2 = (ArrayList) localMap.get(this.basePath + "/LIB" + localVerseKey2.getBook() + "/CAP" + localVerseKey2.getChapter() + ".txt");
                // Chapters with no lines in the map are skipped silently, so the result can be
                // shorter than the input.
                if (localArrayList2 != null)
                    localArrayList1.addAll(fixVerseOrder(buildLines(localArrayList2, localVerseKey2.getBook(), localVerseKey2.getChapter()), localVerseKey2.getBook(), localVerseKey2.getChapter()));
            }
        }
        return localArrayList1;
    }

    public int getChapterCount() {
        return this.chapterCount;
    }

    public boolean getHasAudio() {
        return this.hasAudio;
    }

    /**
     * Book numbers below 40 use the oldTestament flag. Every number from 40 upward, including any
     * above 66, uses newTestament.
     */
    public boolean hasTestamentFor(int paramInt) {
        if (paramInt < 40)
            return this.oldTestament;
        return this.newTestament;
    }

    public boolean getHasNotes() {
        return this.hasNotes;
    }

    public void setFolderName(String paramString) {
        this.folderName = paramString;
    }

    public void setHasAudio(boolean paramBoolean) {
        this.hasAudio = paramBoolean;
    }

    public void setOldTestament(boolean paramBoolean) {
        this.oldTestament = paramBoolean;
    }

    public void setNewTestament(boolean paramBoolean) {
        this.newTestament = paramBoolean;
    }

    public void setShortName(String paramString) {
        this.shortName = paramString;
    }

    public void setEncoding(String paramString) {
        this.encoding = paramString;
    }

    /**
     * Also derives basePath by removing ".zip". For example, "RV60.zip" gives "RV60". Every
     * replace() match is removed, not only the suffix.
     */
    public void setFileName(String paramString) {
        this.fileName = paramString;
        this.basePath = paramString.replace(".zip", "");
    }

    public void setSubtitle(String paramString) {
        this.subtitle = paramString;
    }

    public void setBookId(int paramInt) {
        this.bookId = paramInt;
    }

    public void setDescription(String paramString) {
        this.description = paramString;
    }

    public void setTitle(String paramString) {
        this.title = paramString;
    }

    public void setVersion(String paramString) {
        this.version = paramString;
    }

    public void setHasNotes(boolean paramBoolean) {
        this.hasNotes = paramBoolean;
    }

    public void setChapterCount(int paramInt) {
        this.chapterCount = paramInt;
    }

    /**
     * Reads EXTRA/libros.txt and replaces this version's chapter rows in the database with the
     * lines that parse.
     */
    public void loadBookExtras(Context paramContext) {
        String str = this.basePath + "/EXTRA/libros.txt";
        ArrayList localArrayList1 = new VersionFileContent(paramContext, this).readLines(str, "UTF-8");
        ArrayList localArrayList2 = new ArrayList();
        Iterator localIterator = localArrayList1.iterator();
        while (localIterator.hasNext()) {
            String[] arrayOfString = ((String) localIterator.next()).split(";");
            // A line needs at least five ';'-separated fields, and any extra fields beyond the
            // sixth are ignored.
            if (arrayOfString.length < 5)
                continue;
            int locali = AndroidUtils.parseIntOrDefault(arrayOfString[0], -1);
            int j = AndroidUtils.parseIntOrDefault(arrayOfString[1], -1);
            int k = AndroidUtils.parseIntOrDefault(arrayOfString[2], -1);
            String str1 = arrayOfString[3];
            String str2 = arrayOfString[4];
            // With no sixth field, numbers 40 to 66 are marked "NT". Anything outside that range,
            // including -1, is marked "AT".
            String str3 = (locali < 40) || (locali > 66) ? "AT" : "NT";
            if (arrayOfString.length >= 6)
                str3 = arrayOfString[5];
            // A line is dropped if any of the first three fields is not an integer (parsed as -1)
            // or if field 3 or 4 is empty.
            if ((locali == -1) || (j == -1) || (k == -1) || (str1.isEmpty()) || (str2.isEmpty()))
                continue;
            localArrayList2.add(new Book2(locali, j, k, str1, str2, str3));
        }
        BooksDatabase localBooksDatabase = new BooksDatabase(paramContext);
        // This runs only after the whole file has been parsed. An empty or unreadable file still
        // replaces the existing rows with an empty list.
        localBooksDatabase.replaceBooks(this.bookId, localArrayList2);
        localBooksDatabase.close();
    }

    // Reorders the lines of specific chapters in certain versions.
    protected ArrayList fixVerseOrder(ArrayList paramArrayList, int paramInt1, int paramInt2) {
        // Each fix applies only when the version name, book, chapter and exact line count all
        // match. A file with any other line count is left untouched.
        if (((getVersion().equals("DHH")) || (getVersion().equals("DHHE"))) && (paramInt1 == 23) && (paramInt2 == 38) && (paramArrayList.size() == 22)) {
            // Both entries are read before either is removed. Index 21 is removed before 20 so
            // that removing one does not shift the other.
            Location2 localLocation21 = (Location2) paramArrayList.get(20);
            Location2 localLocation22 = (Location2) paramArrayList.get(21);
            paramArrayList.remove(21);
            paramArrayList.remove(20);
            // After the inserts, the former entries 20 and 21 sit at positions 6 and 7, and the
            // old entries 6 to 19 move down one by two places.
            paramArrayList.add(6, localLocation21);
            paramArrayList.add(7, localLocation22);
        }
        if ((getVersion().equals("Septuaginta")) && (paramInt1 == 11) && (paramInt2 == 11) && (paramArrayList.size() == 43)) {
            // This uses the same pattern: entries 22 and 23 move to positions 14 and 15.
            Location2 localLocation23 = (Location2) paramArrayList.get(22);
            Location2 localLocation24 = (Location2) paramArrayList.get(23);
            paramArrayList.remove(23);
            paramArrayList.remove(22);
            paramArrayList.add(14, localLocation23);
            paramArrayList.add(15, localLocation24);
        }
        if ((getVersion().equals("BLP")) && (paramInt1 == 7) && (paramInt2 == 20) && (paramArrayList.size() == 48)) {
            Collections.swap(paramArrayList, 21, 22);
        }
        return paramArrayList;
    }

    /**
     * Turns the raw lines of one chapter into Location2 entries. Ids are 1-based line numbers, so
     * line i gets id i+1.
     */
    protected ArrayList buildLines(ArrayList paramArrayList, int paramInt1, int paramInt2) {
        ArrayList localArrayList = new ArrayList();
        for (int i = 0; i < paramArrayList.size(); i++) {
            int j = i + 1;
            if (((String) paramArrayList.get(i)).isEmpty()) {
                // An empty line is credited to the preceding entry.
                if (localArrayList.size() != 0) {
                    Location2 localLocation2 = (Location2) localArrayList.get(localArrayList.size() - 1);
                    // A chapter whose first lines are empty drops those ids, because no entry
                    // exists yet to take them.
                    localLocation2.addId(j);
                }
            } else {
                Location2 localLocation1 = new Location2();
                localLocation1.setGroup(this.bookId);
                localLocation1.setSeries(paramInt1);
                localLocation1.setIndex(paramInt2);
                localLocation1.setText((String) paramArrayList.get(i));
                localLocation1.addId(j);
                localArrayList.add(localLocation1);
            }
        }
        return localArrayList;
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
     * Compares against Book2.getNumber and returns null when no chapter has that number.
     */
    public Book2 findChapter(Context paramContext, int paramInt) {
        if (this.chapters.size() == 0)
            loadChapters(paramContext);
        Iterator localIterator = this.chapters.iterator();
        while (localIterator.hasNext()) {
            Book2 localBook2 = (Book2) localIterator.next();
            if (localBook2.getBookId() == paramInt)
                return localBook2;
        }
        return null;
    }

    /**
     * Wraps around: the last chapter is followed by the first. Returns null if the given chapter
     * is not in the list.
     */
    public Book2 nextChapter(Context paramContext, Book2 paramBook2) {
        if (this.chapters.size() == 0)
            loadChapters(paramContext);
        for (int i = 0; i < this.chapters.size(); i++) {
            if (((Book2) this.chapters.get(i)).getBookId() != paramBook2.getBookId())
                continue;
            if (i == -1 + this.chapters.size())
                return (Book2) this.chapters.get(0);
            return (Book2) this.chapters.get(i + 1);
        }
        return null;
    }

    public Book2 previousChapter(Context paramContext, Book2 paramBook2) {
        if (this.chapters.size() == 0)
            loadChapters(paramContext);
        for (int i = 0; i < this.chapters.size(); i++) {
            if (((Book2) this.chapters.get(i)).getBookId() != paramBook2.getBookId())
                continue;
            // Wraps around: the chapter before the first is the last.
            if (i == 0) {
                ArrayList localArrayList = this.chapters;
                return (Book2) localArrayList.get(-1 + localArrayList.size());
            }
            return (Book2) this.chapters.get(i - 1);
        }
        return null;
    }

    /**
     * Returns the cached list itself, not a copy, so changes made by callers persist.
     */
    public ArrayList getChapters(Context paramContext) {
        if (this.chapters.size() == 0)
            loadChapters(paramContext);
        return this.chapters;
    }

    public String getTitle() {
        return this.title;
    }

    public String getVersion() {
        return this.version;
    }

    /**
     * Removes parentheses and splits on runs of spaces or hyphens. Words at odd positions are
     * wrapped in <B> tags, and every word is upper-cased. For example, "Reina (Valera)" becomes
     * "REINA<B>VALERA</B>" with no separators.
     */
    public String getFormattedTitle() {
        StringBuilder localStringBuilder = new StringBuilder();
        String[] arrayOfString = this.title.replace("(", "").replace(")", "").split("[ -]+");
        for (int i = 0; i < arrayOfString.length; i++) {
            String str;
            if (i % 2 == 1) {
                localStringBuilder.append("<B>");
                localStringBuilder.append(arrayOfString[i].toUpperCase());
                str = "</B>";
            } else {
                str = arrayOfString[i].toUpperCase();
            }
            localStringBuilder.append(str);
        }
        return localStringBuilder.toString();
    }

    public ArrayList loadSupplement(Context paramContext, int paramInt1, int paramInt2) {
        String str = this.basePath + "/LIB" + paramInt1 + "/CAP" + paramInt2 + "-S.txt";
        return new VersionFileContent(paramContext, this).readLines(str, getEncoding());
    }

    public ArrayList loadStrongDefinitions(Context paramContext, String paramString) {
        String str = this.basePath + "/STRONG/" + paramString + "-def.txt";
        return new VersionFileContent(paramContext, this).readLines(str, getEncoding());
    }

    public ArrayList loadStrongReferences(Context paramContext, String paramString) {
        String str = this.basePath + "/STRONG/" + paramString + "-ref.txt";
        return new VersionFileContent(paramContext, this).readLines(str, getEncoding());
    }

    /**
     * Parses EXTRA/titulos.txt, keeping "book=chapter=group=line" entries for the given book.
     * Lines that share a group are merged into one TextGroup, in file order.
     */
    public ArrayList loadTitles(Context paramContext, int paramInt) {
        String str = this.basePath + "/EXTRA/titulos.txt";
        ArrayList localArrayList1 = new VersionFileContent(paramContext, this).readLines(str, getEncoding());
        ArrayList localArrayList2 = new ArrayList();
        Iterator localIterator = localArrayList1.iterator();
        while (localIterator.hasNext()) {
            String[] arrayOfString = ((String) localIterator.next()).split("=");
            if (arrayOfString.length < 4)
                continue;
            int i = AndroidUtils.parseIntOrDefault(arrayOfString[0], -1);
            int j = AndroidUtils.parseIntOrDefault(arrayOfString[1], -1);
            // A non-numeric book field becomes -1 and is never equal to a real book number. A bad
            // chapter field is kept as -1.
            if (i != paramInt)
                continue;
            String next1 = arrayOfString[2];
            String next2 = arrayOfString[3];
            if ((next1.isEmpty()) || (next2.isEmpty()))
                continue;
            TextGroup next3 = new TextGroup(this.bookId, i, j, next1);
            Iterator localIterator2 = localArrayList2.iterator();
            boolean found = false;
            while (localIterator2.hasNext()) {
                TextGroup localTextGroup = (TextGroup) localIterator2.next();
                // Merging goes through TextGroup.isSameGroup. The newly built group is thrown away
                // when an existing match is found.
                if (!next3.isSameGroup(localTextGroup))
                    continue;
                localTextGroup.addLine(next2);
                found = true;
                break;
            }
            if (found)
                continue;
            next3.addLine(next2);
            localArrayList2.add(next3);
        }
        return localArrayList2;
    }

    public ArrayList getTitlesForChapter(Context paramContext, int paramInt1, int paramInt2) {
        ArrayList localArrayList1 = loadTitles(paramContext, paramInt1);
        ArrayList localArrayList2 = new ArrayList();
        Iterator localIterator = localArrayList1.iterator();
        while (localIterator.hasNext()) {
            TextGroup localTextGroup = (TextGroup) localIterator.next();
            if (localTextGroup.getIndex() != paramInt2)
                continue;
            localArrayList2.add(localTextGroup);
        }
        return localArrayList2;
    }

    /**
     * Reads one chapter file directly, then applies the same line building and reordering as
     * loadPassageLines.
     */
    public ArrayList loadChapterLines(Context paramContext, int paramInt1, int paramInt2) {
        String str = this.basePath + "/LIB" + paramInt1 + "/CAP" + paramInt2 + ".txt";
        ArrayList localArrayList1 = new VersionFileContent(paramContext, this).readLines(str, getEncoding());
        ArrayList localArrayList2 = buildLines(localArrayList1, paramInt1, paramInt2);
        return fixVerseOrder(localArrayList2, paramInt1, paramInt2);
    }
}
