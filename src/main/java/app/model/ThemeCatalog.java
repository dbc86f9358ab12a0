/*
 * Builds four parallel lists of 27 entries each when constructed: localized titles and three lists
 * of reference strings. The same index across the lists forms one row. Each reference is either
 * four comma-separated integers or an empty string. The lists are filled once by fixed code and
 * then handed out through getters.
 */
package app.model;

import android.content.Context;

import com.telrazo.lasantabiblia.R;

import java.util.ArrayList;

/**
 * All contents are fixed in code except the titles, which are resolved through the Context.
 */
public class ThemeCatalog {
    /**
     * The list names only say which group a value belongs to; keeping all four lists the same
     * length keeps each index lined up across them.
     */
    private final ArrayList referencesOne = new ArrayList();
    private final ArrayList referencesThree = new ArrayList();
    private final ArrayList referencesTwo = new ArrayList();
    private final ArrayList titles = new ArrayList();

    /**
     * Titles are filled first because they are the only values that need the Context; the three
     * reference lists are independent of each other and of the titles.
     */
    public ThemeCatalog(Context context) {
        populateTitles(context);
        populateReferencesOne();
        populateReferencesTwo();
        populateReferencesThree();
    }

    /**
     * Each non-empty value has four integers; splitting on "," always gives four parts for them,
     * while an empty string gives a single empty part.
     */
    private void populateReferencesThree() {
        this.referencesThree.add("1,26,1,38");
        this.referencesThree.add("2,1,2,7");
        // Empty strings hold the position so that later entries stay aligned with their titles;
        // they are never removed, which is what keeps the list at 27 items.
        this.referencesThree.add("");
        this.referencesThree.add("");
        this.referencesThree.add("2,41,2,51");
        this.referencesThree.add("3,21,3,22");
        this.referencesThree.add("4,1,4,13");
        this.referencesThree.add("4,14,4,15");
        this.referencesThree.add("5,1,5,11");
        this.referencesThree.add("6,20,6,49");
        this.referencesThree.add("9,1,9,6");
        this.referencesThree.add("9,10,9,17");
        this.referencesThree.add("");
        // Here the first and second pairs are equal, so the span starts and ends at the same
        // place.
        this.referencesThree.add("9,20,9,20");
        this.referencesThree.add("9,28,9,36");
        this.referencesThree.add("19,28,19,44");
        this.referencesThree.add("19,45,19,46");
        this.referencesThree.add("22,3,22,6");
        this.referencesThree.add("22,7,22,13");
        this.referencesThree.add("22,14,22,18");
        this.referencesThree.add("22,47,22,53");
        // Here the first and third numbers differ, so this span crosses from one leading number to
        // the next; consumers must not assume both pairs share the first value.
        this.referencesThree.add("22,54,23,25");
        this.referencesThree.add("23,33,23,47");
        this.referencesThree.add("23,50,23,56");
        this.referencesThree.add("24,1,24,11");
        this.referencesThree.add("24,13,24,49");
        this.referencesThree.add("24,50,24,51");
    }

    /**
     * Same four-integer format and 27-entry length as the other lists, with empty strings at the
     * positions that have no value.
     */
    private void populateReferencesTwo() {
        // The first five positions are empty in this list, so any index below 5 must be treated as
        // "no reference".
        this.referencesTwo.add("");
        this.referencesTwo.add("");
        this.referencesTwo.add("");
        this.referencesTwo.add("");
        this.referencesTwo.add("");
        this.referencesTwo.add("1,9,1,11");
        this.referencesTwo.add("1,12,1,13");
        this.referencesTwo.add("1,14,1,15");
        this.referencesTwo.add("1,16,1,20");
        this.referencesTwo.add("");
        this.referencesTwo.add("6,7,6,13");
        this.referencesTwo.add("6,32,6,44");
        this.referencesTwo.add("6,45,6,52");
        this.referencesTwo.add("8,29,8,29");
        this.referencesTwo.add("9,2,9,8");
        this.referencesTwo.add("11,1,11,10");
        this.referencesTwo.add("11,15,11,17");
        this.referencesTwo.add("14,10,14,11");
        this.referencesTwo.add("14,12,14,16");
        this.referencesTwo.add("14,17,14,25");
        this.referencesTwo.add("14,43,14,52");
        // Another span whose first and third numbers differ, crossing from 14 to 15.
        this.referencesTwo.add("14,53,15,15");
        this.referencesTwo.add("15,22,15,39");
        this.referencesTwo.add("15,42,15,47");
        this.referencesTwo.add("16,1,16,8");
        this.referencesTwo.add("16,12,16,18");
        // Last of the 27 entries; its pairs are equal, so it names a single position.
        this.referencesTwo.add("16,19,16,19");
    }

    /**
     * Filled last-but-one in the constructor order, though its contents depend on nothing else.
     */
    private void populateReferencesOne() {
        // Index 0 is empty here, while the other two reference lists fill it differently, so each
        // list must be checked per index.
        this.referencesOne.add("");
        this.referencesOne.add("1,18,1,25");
        this.referencesOne.add("2,1,2,12");
        this.referencesOne.add("2,13,2,21");
        this.referencesOne.add("");
        this.referencesOne.add("3,13,3,17");
        this.referencesOne.add("4,1,4,11");
        this.referencesOne.add("4,12,4,17");
        this.referencesOne.add("4,18,4,22");
        // This entry spans from 5 to 7 in its first and third numbers, one of the widest ranges in
        // the lists.
        this.referencesOne.add("5,1,7,29");
        this.referencesOne.add("10,1,10,42");
        this.referencesOne.add("14,13,14,21");
        this.referencesOne.add("14,22,14,33");
        this.referencesOne.add("16,16,16,16");
        this.referencesOne.add("17,1,17,13");
        this.referencesOne.add("21,1,21,11");
        this.referencesOne.add("21,12,21,13");
        this.referencesOne.add("26,14,26,16");
        this.referencesOne.add("26,17,26,19");
        this.referencesOne.add("26,20,26,29");
        this.referencesOne.add("26,47,26,56");
        this.referencesOne.add("26,57,27,26");
        this.referencesOne.add("27,33,27,54");
        this.referencesOne.add("27,57,27,61");
        this.referencesOne.add("28,1,28,10");
        this.referencesOne.add("28,16,28,20");
        // Trailing empty entry that keeps this list at 27 items, matching the titles.
        this.referencesOne.add("");
    }

    /**
     * Each getString call resolves a resource id against the Context's current configuration, so
     * the titles follow the device language at construction time.
     */
    private void populateTitles(Context context) {
        this.titles.add(context.getString(R.string.evangelios_sinopticos_tema_01));
        this.titles.add(context.getString(R.string.evangelios_sinopticos_tema_02));
        this.titles.add(context.getString(R.string.evangelios_sinopticos_tema_03));
        this.titles.add(context.getString(R.string.evangelios_sinopticos_tema_04));
        this.titles.add(context.getString(R.string.evangelios_sinopticos_tema_05));
        this.titles.add(context.getString(R.string.evangelios_sinopticos_tema_06));
        this.titles.add(context.getString(R.string.evangelios_sinopticos_tema_07));
        this.titles.add(context.getString(R.string.evangelios_sinopticos_tema_08));
        this.titles.add(context.getString(R.string.evangelios_sinopticos_tema_09));
        this.titles.add(context.getString(R.string.evangelios_sinopticos_tema_10));
        this.titles.add(context.getString(R.string.evangelios_sinopticos_tema_11));
        this.titles.add(context.getString(R.string.evangelios_sinopticos_tema_12));
        this.titles.add(context.getString(R.string.evangelios_sinopticos_tema_13));
        this.titles.add(context.getString(R.string.evangelios_sinopticos_tema_14));
        this.titles.add(context.getString(R.string.evangelios_sinopticos_tema_15));
        this.titles.add(context.getString(R.string.evangelios_sinopticos_tema_16));
        this.titles.add(context.getString(R.string.evangelios_sinopticos_tema_17));
        this.titles.add(context.getString(R.string.evangelios_sinopticos_tema_18));
        this.titles.add(context.getString(R.string.evangelios_sinopticos_tema_19));
        this.titles.add(context.getString(R.string.evangelios_sinopticos_tema_20));
        this.titles.add(context.getString(R.string.evangelios_sinopticos_tema_21));
        this.titles.add(context.getString(R.string.evangelios_sinopticos_tema_22));
        this.titles.add(context.getString(R.string.evangelios_sinopticos_tema_23));
        this.titles.add(context.getString(R.string.evangelios_sinopticos_tema_24));
        this.titles.add(context.getString(R.string.evangelios_sinopticos_tema_25));
        this.titles.add(context.getString(R.string.evangelios_sinopticos_tema_26));
        this.titles.add(context.getString(R.string.evangelios_sinopticos_tema_27));
    }

    /**
     * Returns the live list, so changes by a caller are seen by every other user of this catalog
     * instance.
     */
    public ArrayList getReferencesThree() {
        return this.referencesThree;
    }

    public ArrayList getReferencesTwo() {
        return this.referencesTwo;
    }

    public ArrayList getReferencesOne() {
        return this.referencesOne;
    }

    public ArrayList getTitles() {
        return this.titles;
    }
}
