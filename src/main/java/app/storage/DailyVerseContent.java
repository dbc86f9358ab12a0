/*
 * Picks today's verse from a downloadable zip and exposes its chapter, verse number and text once
 * loadToday succeeds. findTodayLine chooses where the line comes from. Within the eight days that
 * start at the current year's listed date, it indexes a separate file by the days since that date.
 * Otherwise it indexes a yearly file by zero-based day of year, using the leap-year file when the
 * year is a leap year. loadToday then splits the chosen line into three ';' fields and updates the
 * state only when all of them are valid.
 */
package app.storage;

import android.content.Context;

import app.util.AndroidUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class DailyVerseContent extends ZipResourceBase {
    private int verse = 0;
    private int chapter = 0;
    private String text;

    public DailyVerseContent(Context context) {
        super(context.getFilesDir()+"/versiculos_diarios/versiculos_diarios.zip");
        super.setUrl("https://www.content.example/files/versiculos_diarios/versiculos_diarios.zip");
    }

    /**
     * Returns the days elapsed since this year's listed date, or -1 when the year is absent, the
     * date is malformed, or today falls before the date or more than 7 days after it.
     */
    private int findHolyWeekOffset() {
        int result = -1;
        String filePath = "versiculos_diarios/semana_santa_year.txt";

        String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        String line = "";
        ArrayList<String> lines = readLines(filePath, "UTF-8");
        for (String current : lines) {
            if (current.startsWith(year)) {
                // Drops the four-digit year and one separator character, which leaves "day-month".
                // With no matching line, line stays empty and split gives one field, so the method
                // returns -1.
                line = current.substring(5);
                break;
            }
        }
        String[] fields = line.split("-");
        if (fields.length == 2) {
            int day = AndroidUtils.parseIntOrDefault(fields[0], -1);
            int mon = AndroidUtils.parseIntOrDefault(fields[1], -1);
            if (day != -1 && mon != -1) {
                // Both days are counted in the current year. In a common year a listed 20-3 is day
                // 79, so a today of day 81 gives offset 2.
                int offset = getDayOfYear() - dayOfYear(day, mon);
                if (offset >= 0 && offset <= 7) {
                    result = offset;
                }
            }
        }
        return result;
    }

    private boolean isLeapYear() {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // Gregorian rule: a year divisible by 4 but not by 100, or divisible by 400.
        return ((year % 4 == 0 && year % 100 != 0) || (year % 100 == 0 && year % 400 == 0));
    }

    private int getDayOfYear() {
        return Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Calendar months are zero-based, hence month - 1. The year is left as the current one.
     */
    private int dayOfYear(int day, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        return calendar.get(Calendar.DAY_OF_YEAR);
    }

    private String findTodayLine() {
        String result = "";
        int offset = findHolyWeekOffset();
        String filePath;
        if (offset != -1) {
            filePath = "versiculos_diarios/semana_santa.txt";
        } else {
            offset = getDayOfYear() - 1;
            if (isLeapYear()) {
                filePath = "versiculos_diarios/year_bisiesto.txt";
            } else {
                filePath = "versiculos_diarios/year.txt";
            }
        }
        ArrayList<String> lines = readLines(filePath, "UTF-8");
        // An offset beyond the file's length leaves the result empty.
        if (offset >= 0 && offset < lines.size()) {
            result = lines.get(offset);
        }
        return result;
    }

    public int getVerse() {
        return verse;
    }

    public int getChapter() {
        return chapter;
    }

    public String getText() {
        return text;
    }

    /**
     * On a missing or malformed line this returns false and keeps the previous values. text stays
     * null until the first success.
     */
    public boolean loadToday() {
        boolean succeeded = false;
        String line = findTodayLine();
        String[] fields = line.split(";");
        // "5;12;text" gives chapter 5 and verse 12. A ';' inside the text produces more than three
        // fields, so the line is rejected.
        if (fields.length == 3) {
            int chapterNumber = AndroidUtils.parseIntOrDefault(fields[0], -1);
            int verseNumber = AndroidUtils.parseIntOrDefault(fields[1], -1);
            String verseText = fields[2];
            if (chapterNumber != -1 && verseNumber != -1 && !verseText.isEmpty()) {
                chapter = chapterNumber;
                verse = verseNumber;
                text = verseText;
                succeeded = true;
            }
        }
        return succeeded;
    }
}
