/*
 * Picks a verse of the day by using the current day of the year as a 1-based index into a table of
 * reference strings built by Cargar2016. The chosen string is split on semicolons into bible id,
 * book, chapter and verse. The first three are passed to BibliasDisponibles to fetch that chapter,
 * and the method returns the entry whose getVersiculos() value equals the fourth field. One
 * BibliasDisponibles instance is created in the constructor and shared by every later call. The
 * result is null when the chosen string is empty, does not have exactly four fields, or matches no
 * verse in the returned chapter.
 */
package com.telrazo.lasantabiblia.utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

/**
 * The only state is the shared BibliasDisponibles, so getVersiculoDiario can be called many times
 * on one instance; each call rebuilds the table and queries the chapter again.
 */
public class VersiculosDiarios {
    /**
     * Created once per instance and reused by every getVersiculoDiario call for the chapter
     * lookup.
     */
    private BibliasDisponibles Biblias;
    /**
     * The Context is needed only to build BibliasDisponibles, so an instance cannot be made before
     * a Context is available.
     */
    public VersiculosDiarios(Context contexto) {
        Biblias= new BibliasDisponibles(contexto);
    }
    /**
     * Each call reads the clock, so calls on different days can return different verses. The
     * result may be null, and callers must check for that before use.
     */
    public Versiculo getVersiculoDiario() {
        // Stays null unless the parsing and the chapter search below both succeed, which gives the
        // method a single null result for every failure path.
        Versiculo versiculodiario=null;
        // The year only selects which table to load; it plays no part in choosing the index.
        int año_actual = Calendar.getInstance().get(Calendar.YEAR);
        // DAY_OF_YEAR is 1-based: January 1 gives 1, and the Gregorian calendar goes up to 366 in
        // leap years. This is why the lookup below subtracts one.
        int dia_actual = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        ArrayList<String> versiculos_año;
        // Both the 2016 case and the default case call Cargar2016, so every year reads the same
        // table. A new year's list would need its own case here.
        switch (año_actual){
            case 2016:
                versiculos_año= Cargar2016();
                break;
            default:
                versiculos_año= Cargar2016();
        }
        String versiculo_cadena;
        // Days outside the list get a random verse
        if (dia_actual>versiculos_año.size()||dia_actual<=0) {
            // Random.nextInt needs a positive bound and returns a value from 0 to size minus 1. An
            // empty table would throw IllegalArgumentException here, so any loader must return at
            // least one entry. With the 366-entry table from Cargar2016, days 1 to 366 all take
            // the direct branch instead.
            versiculo_cadena=versiculos_año.get(new Random().nextInt(versiculos_año.size()));
        }
        else {
            // Maps day N to index N minus 1. For example, January 1 gives dia_actual 1, which
            // selects index 0, "3;43;1;29", and December 31 of a leap year gives 366, which
            // selects index 365, the last entry.
            versiculo_cadena = versiculos_año.get(dia_actual - 1);
        }

        // An empty entry skips parsing entirely, and the method returns null.
        if(!versiculo_cadena.equals("")){
            // Format: id_biblia;libro;capitulo;versiculo
            String[] versiculo_matriz = versiculo_cadena.split(";");
            // Any entry without exactly four fields is ignored, and the result stays null. For
            // example, "3;43;1" splits into three parts and yields null.
            if (versiculo_matriz.length==4){
                // Integer.parseInt throws NumberFormatException on a non-numeric field, so each of
                // the first three fields in every table entry must be a plain integer.
                int id_biblia = Integer.parseInt(versiculo_matriz[0]);
                int libro = Integer.parseInt(versiculo_matriz[1]);
                int capitulo = Integer.parseInt(versiculo_matriz[2]);
                // The verse number is kept as a String because it is compared by equals with
                // getVersiculos() below, not as an int. For "3;43;1;29" the value is "29".
                String versiculo = versiculo_matriz[3];
                // Fetches the whole chapter for the parsed bible id, book and chapter; the single
                // verse is then chosen locally. For "3;43;1;29" this is GetVersiculosById(3, 43,
                // 1).
                ArrayList<Versiculo> versiculos = Biblias.GetVersiculosById(id_biblia, libro, capitulo);
                // The loop does not break on a match, so it walks the whole chapter. If more than
                // one entry has an equal getVersiculos() value, the last one found is returned.
                for (int i=0; i<versiculos.size();i++){
                    // The match needs exact string equality, so a value that differs in spacing or
                    // leading zeros does not match and leaves the result null.
                    if (versiculos.get(i).getVersiculos().equals(versiculo)){
                        versiculodiario=versiculos.get(i);
                    }
                }
            }
        }
        // Null when the entry was empty, malformed, or absent from the chapter; otherwise the
        // Versiculo object taken from the list that GetVersiculosById returned.
        return versiculodiario;
    }
    /**
     * Builds a new list on every call. Position i holds the reference for day i plus 1, and each
     * entry is written as bible id, book, chapter and verse separated by semicolons. The list has
     * 366 entries, one for each day of a leap year.
     */
    private ArrayList<String> Cargar2016() {
        ArrayList<String> versiculos_temporal= new ArrayList<>();
        // Index 0, read on day 1, January 1.
        versiculos_temporal.add("3;43;1;29");
        versiculos_temporal.add("3;19;37;27");
        versiculos_temporal.add("3;27;12;3");
        versiculos_temporal.add("3;46;15;55");
        versiculos_temporal.add("3;43;6;44");
        versiculos_temporal.add("3;47;9;6");
        versiculos_temporal.add("3;19;11;4");
        versiculos_temporal.add("3;43;14;2");
        versiculos_temporal.add("3;58;13;14");
        versiculos_temporal.add("3;49;4;32");
        versiculos_temporal.add("3;19;34;4");
        versiculos_temporal.add("3;23;12;2");
        versiculos_temporal.add("3;65;1;2");
        versiculos_temporal.add("3;42;11;28");
        versiculos_temporal.add("3;59;1;17");
        versiculos_temporal.add("3;46;3;16");
        versiculos_temporal.add("3;46;6;20");
        versiculos_temporal.add("3;43;13;34");
        versiculos_temporal.add("3;45;12;10");
        versiculos_temporal.add("3;58;10;24");
        versiculos_temporal.add("3;62;1;7");
        versiculos_temporal.add("3;50;3;14");
        versiculos_temporal.add("3;52;2;12");
        versiculos_temporal.add("3;19;30;5");
        versiculos_temporal.add("3;19;46;1");
        versiculos_temporal.add("3;53;3;13");
        versiculos_temporal.add("3;66;3;11");
        versiculos_temporal.add("3;13;16;29");
        versiculos_temporal.add("3;43;9;4");
        versiculos_temporal.add("3;46;10;12");
        versiculos_temporal.add("3;20;22;6");
        // Index 31, read on day 32, which is February 1 in every year.
        versiculos_temporal.add("3;19;34;11");
        versiculos_temporal.add("3;20;2;2");
        versiculos_temporal.add("3;45;12;17");
        versiculos_temporal.add("3;23;12;5");
        versiculos_temporal.add("3;43;1;17");
        versiculos_temporal.add("3;19;119;105");
        versiculos_temporal.add("3;40;5;14");
        versiculos_temporal.add("3;43;1;4");
        versiculos_temporal.add("3;49;5;8");
        versiculos_temporal.add("3;62;1;5");
        versiculos_temporal.add("3;5;6;5");
        versiculos_temporal.add("3;43;15;13");
        versiculos_temporal.add("3;45;13;8");
        versiculos_temporal.add("3;48;5;5");
        versiculos_temporal.add("3;49;5;20");
        versiculos_temporal.add("3;52;3;12");
        versiculos_temporal.add("3;60;2;17");
        versiculos_temporal.add("3;62;2;5");
        versiculos_temporal.add("3;62;4;21");
        versiculos_temporal.add("3;65;1;21");
        versiculos_temporal.add("3;62;2;17");
        versiculos_temporal.add("3;44;5;20");
        versiculos_temporal.add("3;55;4;2");
        versiculos_temporal.add("3;19;130;5");
        versiculos_temporal.add("3;45;12;14");
        versiculos_temporal.add("3;52;5;14");
        versiculos_temporal.add("3;54;6;11");
        versiculos_temporal.add("3;59;3;18");
        versiculos_temporal.add("3;23;40;8");
        // Index 60, read on day 61, which is March 1 in leap years and March 2 in common years.
        // From here on, the same entry falls one calendar date later in a common year.
        versiculos_temporal.add("3;41;8;36");
        versiculos_temporal.add("3;18;22;21");
        versiculos_temporal.add("3;23;26;3");
        versiculos_temporal.add("3;51;3;15");
        versiculos_temporal.add("3;40;5;48");
        versiculos_temporal.add("3;55;3;17");
        versiculos_temporal.add("3;19;93;1");
        versiculos_temporal.add("3;24;8;9");
        versiculos_temporal.add("3;19;24;7");
        versiculos_temporal.add("3;19;24;1");
        versiculos_temporal.add("3;6;21;45");
        versiculos_temporal.add("3;13;29;9");
        versiculos_temporal.add("3;13;29;15");
        versiculos_temporal.add("3;23;45;22");
        versiculos_temporal.add("3;23;53;11");
        versiculos_temporal.add("3;40;25;46");
        versiculos_temporal.add("3;40;26;28");
        versiculos_temporal.add("3;41;1;35");
        versiculos_temporal.add("3;41;10;15");
        versiculos_temporal.add("3;51;3;23");
        versiculos_temporal.add("3;2;14;14");
        versiculos_temporal.add("3;24;29;11");
        versiculos_temporal.add("3;30;3;3");
        versiculos_temporal.add("3;21;11;1");
        versiculos_temporal.add("3;42;11;41");
        versiculos_temporal.add("3;43;17;4");
        versiculos_temporal.add("3;42;9;44");
        versiculos_temporal.add("3;42;22;48");
        versiculos_temporal.add("3;13;29;11");
        versiculos_temporal.add("3;23;6;3");
        versiculos_temporal.add("3;42;23;43");
        versiculos_temporal.add("3;19;147;3");
        versiculos_temporal.add("3;41;13;31");
        versiculos_temporal.add("3;42;1;37");
        versiculos_temporal.add("3;59;2;26");
        versiculos_temporal.add("3;13;16;14");
        versiculos_temporal.add("3;19;119;19");
        versiculos_temporal.add("3;19;103;19");
        versiculos_temporal.add("3;5;28;3");
        versiculos_temporal.add("3;19;89;1");
        versiculos_temporal.add("3;19;107;7");
        versiculos_temporal.add("3;49;2;8");
        versiculos_temporal.add("3;19;36;5");
        versiculos_temporal.add("3;6;24;15");
        versiculos_temporal.add("3;19;8;9");
        versiculos_temporal.add("3;50;4;4");
        versiculos_temporal.add("3;50;4;13");
        versiculos_temporal.add("3;59;1;9");
        versiculos_temporal.add("3;19;16;1");
        versiculos_temporal.add("3;20;24;10");
        versiculos_temporal.add("3;49;5;14");
        versiculos_temporal.add("3;41;15;33");
        versiculos_temporal.add("3;41;15;34");
        versiculos_temporal.add("3;43;19;28");
        versiculos_temporal.add("3;40;28;6");
        versiculos_temporal.add("3;19;23;6");
        versiculos_temporal.add("3;41;1;11");
        versiculos_temporal.add("3;20;18;10");
        versiculos_temporal.add("3;42;6;31");
        versiculos_temporal.add("3;47;3;17");
        versiculos_temporal.add("3;51;3;2");
        versiculos_temporal.add("3;45;12;21");
        versiculos_temporal.add("3;47;4;8");
        versiculos_temporal.add("3;48;5;14");
        versiculos_temporal.add("3;44;2;21");
        versiculos_temporal.add("3;45;4;8");
        versiculos_temporal.add("3;62;2;25");
        versiculos_temporal.add("3;52;5;9");
        versiculos_temporal.add("3;46;1;25");
        versiculos_temporal.add("3;19;18;3");
        versiculos_temporal.add("3;42;5;32");
        versiculos_temporal.add("3;43;12;46");
        versiculos_temporal.add("3;46;2;5");
        versiculos_temporal.add("3;58;13;8");
        versiculos_temporal.add("3;44;17;28");
        versiculos_temporal.add("3;59;4;7");
        versiculos_temporal.add("3;66;4;8");
        versiculos_temporal.add("3;19;37;23");
        versiculos_temporal.add("3;60;1;15");
        versiculos_temporal.add("3;20;2;6");
        versiculos_temporal.add("3;59;4;10");
        versiculos_temporal.add("3;19;27;14");
        versiculos_temporal.add("3;43;13;35");
        versiculos_temporal.add("3;40;5;7");
        versiculos_temporal.add("3;18;19;25");
        versiculos_temporal.add("3;23;41;13");
        versiculos_temporal.add("3;34;1;7");
        versiculos_temporal.add("3;58;13;6");
        versiculos_temporal.add("3;66;22;13");
        versiculos_temporal.add("3;62;5;11");
        versiculos_temporal.add("3;23;12;3");
        versiculos_temporal.add("3;20;4;18");
        versiculos_temporal.add("3;48;5;16");
        versiculos_temporal.add("3;40;6;11");
        versiculos_temporal.add("3;41;14;38");
        versiculos_temporal.add("3;3;20;7");
        versiculos_temporal.add("3;42;6;36");
        versiculos_temporal.add("3;2;20;8");
        versiculos_temporal.add("3;4;14;21");
        versiculos_temporal.add("3;43;1;10");
        versiculos_temporal.add("3;5;3;22");
        versiculos_temporal.add("3;2;33;19");
        versiculos_temporal.add("3;6;23;11");
        versiculos_temporal.add("3;45;8;2");
        versiculos_temporal.add("3;7;6;23");
        versiculos_temporal.add("3;46;3;11");
        versiculos_temporal.add("3;1;15;6");
        versiculos_temporal.add("3;47;9;15");
        versiculos_temporal.add("3;9;2;7");
        versiculos_temporal.add("3;48;2;19");
        versiculos_temporal.add("3;10;22;2");
        versiculos_temporal.add("3;49;4;5");
        versiculos_temporal.add("3;11;8;60");
        versiculos_temporal.add("3;50;3;11");
        versiculos_temporal.add("3;12;17;39");
        versiculos_temporal.add("3;51;3;20");
        versiculos_temporal.add("3;13;16;11");
        versiculos_temporal.add("3;42;9;23");
        versiculos_temporal.add("3;14;30;20");
        versiculos_temporal.add("3;53;3;3");
        versiculos_temporal.add("3;19;6;2");
        versiculos_temporal.add("3;54;6;6");
        // Index 182, read on day 183, which is July 1 in leap years and July 2 in common years.
        versiculos_temporal.add("3;43;11;35");
        versiculos_temporal.add("3;58;7;22");
        versiculos_temporal.add("3;42;5;12");
        versiculos_temporal.add("3;43;15;19");
        versiculos_temporal.add("3;19;98;2");
        versiculos_temporal.add("3;54;1;15");
        versiculos_temporal.add("3;60;4;7");
        versiculos_temporal.add("3;29;2;21");
        versiculos_temporal.add("3;9;16;7");
        versiculos_temporal.add("3;25;3;41");
        versiculos_temporal.add("3;19;90;17");
        versiculos_temporal.add("3;38;9;17");
        versiculos_temporal.add("3;49;4;1");
        versiculos_temporal.add("3;60;4;8");
        versiculos_temporal.add("3;19;119;71");
        versiculos_temporal.add("3;59;4;6");
        versiculos_temporal.add("3;47;9;7");
        versiculos_temporal.add("3;42;19;10");
        versiculos_temporal.add("3;43;10;10");
        versiculos_temporal.add("3;28;10;12");
        versiculos_temporal.add("3;2;14;13");
        versiculos_temporal.add("3;40;14;27");
        versiculos_temporal.add("3;62;4;19");
        versiculos_temporal.add("3;5;1;21");
        versiculos_temporal.add("3;44;5;29");
        versiculos_temporal.add("3;40;21;22");
        versiculos_temporal.add("3;1;7;1");
        versiculos_temporal.add("3;2;14;20");
        versiculos_temporal.add("3;2;23;2");
        versiculos_temporal.add("3;5;2;3");
        versiculos_temporal.add("3;43;13;17");
        versiculos_temporal.add("3;19;18;2");
        versiculos_temporal.add("3;45;8;37");
        versiculos_temporal.add("3;19;31;24");
        versiculos_temporal.add("3;50;4;19");
        versiculos_temporal.add("3;46;1;18");
        versiculos_temporal.add("3;23;48;10");
        versiculos_temporal.add("3;44;16;31");
        versiculos_temporal.add("3;55;1;7");
        versiculos_temporal.add("3;19;48;14");
        versiculos_temporal.add("3;25;3;24");
        versiculos_temporal.add("3;62;3;22");
        versiculos_temporal.add("3;50;1;21");
        versiculos_temporal.add("3;60;1;16");
        versiculos_temporal.add("3;45;8;16");
        versiculos_temporal.add("3;35;3;18");
        versiculos_temporal.add("3;51;3;4");
        versiculos_temporal.add("3;40;11;28");
        versiculos_temporal.add("3;42;12;32");
        versiculos_temporal.add("3;45;8;18");
        versiculos_temporal.add("3;43;14;6");
        versiculos_temporal.add("3;19;34;8");
        versiculos_temporal.add("3;18;36;11");
        versiculos_temporal.add("3;23;1;19");
        versiculos_temporal.add("3;43;1;1");
        versiculos_temporal.add("3;58;5;9");
        versiculos_temporal.add("3;19;37;4");
        versiculos_temporal.add("3;48;3;26");
        versiculos_temporal.add("3;33;7;7");
        versiculos_temporal.add("3;24;33;3");
        versiculos_temporal.add("3;20;8;17");
        versiculos_temporal.add("3;55;3;16");
        versiculos_temporal.add("3;19;25;4");
        versiculos_temporal.add("3;40;5;8");
        versiculos_temporal.add("3;45;3;23");
        versiculos_temporal.add("3;20;16;24");
        versiculos_temporal.add("3;43;16;33");
        versiculos_temporal.add("3;40;6;33");
        versiculos_temporal.add("3;20;16;7");
        versiculos_temporal.add("3;60;3;17");
        versiculos_temporal.add("3;47;5;21");
        versiculos_temporal.add("3;19;27;1");
        versiculos_temporal.add("3;40;18;20");
        versiculos_temporal.add("3;19;23;1");
        versiculos_temporal.add("3;62;4;16");
        versiculos_temporal.add("3;43;14;19");
        versiculos_temporal.add("3;45;6;23");
        versiculos_temporal.add("3;43;15;9");
        versiculos_temporal.add("3;45;14;17");
        versiculos_temporal.add("3;43;11;25");
        versiculos_temporal.add("3;40;13;43");
        versiculos_temporal.add("3;43;6;47");
        versiculos_temporal.add("3;41;9;23");
        versiculos_temporal.add("3;43;6;35");
        versiculos_temporal.add("3;45;8;28");
        versiculos_temporal.add("3;60;5;7");
        versiculos_temporal.add("3;24;29;13");
        versiculos_temporal.add("3;25;3;25");
        versiculos_temporal.add("3;58;11;6");
        versiculos_temporal.add("3;66;21;6");
        versiculos_temporal.add("3;45;10;17");
        versiculos_temporal.add("3;40;10;39");
        versiculos_temporal.add("3;19;34;14");
        versiculos_temporal.add("3;43;15;17");
        versiculos_temporal.add("3;24;33;6");
        versiculos_temporal.add("3;42;20;36");
        versiculos_temporal.add("3;46;1;3");
        versiculos_temporal.add("3;41;1;17");
        versiculos_temporal.add("3;45;1;16");
        versiculos_temporal.add("3;48;5;1");
        versiculos_temporal.add("3;47;13;11");
        versiculos_temporal.add("3;43;15;11");
        versiculos_temporal.add("3;19;145;20");
        versiculos_temporal.add("3;40;6;14");
        versiculos_temporal.add("3;55;2;12");
        versiculos_temporal.add("3;45;8;31");
        versiculos_temporal.add("3;40;24;35");
        versiculos_temporal.add("3;38;14;9");
        versiculos_temporal.add("3;43;12;32");
        versiculos_temporal.add("3;23;65;17");
        versiculos_temporal.add("3;23;54;13");
        versiculos_temporal.add("3;40;16;25");
        versiculos_temporal.add("3;42;1;33");
        versiculos_temporal.add("3;27;7;14");
        versiculos_temporal.add("3;66;11;15");
        versiculos_temporal.add("3;40;24;42");
        versiculos_temporal.add("3;43;14;28");
        versiculos_temporal.add("3;52;1;10");
        versiculos_temporal.add("3;46;11;26");
        versiculos_temporal.add("3;53;3;5");
        versiculos_temporal.add("3;62;3;2");
        versiculos_temporal.add("3;60;5;4");
        versiculos_temporal.add("3;23;40;31");
        versiculos_temporal.add("3;56;2;11");
        versiculos_temporal.add("3;19;105;8");
        versiculos_temporal.add("3;55;2;13");
        versiculos_temporal.add("3;45;4;7");
        versiculos_temporal.add("3;23;3;10");
        versiculos_temporal.add("3;19;58;11");
        versiculos_temporal.add("3;20;21;21");
        versiculos_temporal.add("3;20;12;2");
        versiculos_temporal.add("3;50;4;7");
        versiculos_temporal.add("3;20;10;27");
        versiculos_temporal.add("3;40;10;16");
        versiculos_temporal.add("3;40;11;29");
        versiculos_temporal.add("3;19;51;10");
        versiculos_temporal.add("3;20;9;11");
        versiculos_temporal.add("3;60;3;13");
        versiculos_temporal.add("3;18;11;18");
        versiculos_temporal.add("3;19;4;8");
        versiculos_temporal.add("3;9;2;9");
        versiculos_temporal.add("3;19;124;8");
        versiculos_temporal.add("3;20;9;10");
        versiculos_temporal.add("3;54;4;8");
        versiculos_temporal.add("3;19;37;3");
        versiculos_temporal.add("3;28;6;1");
        versiculos_temporal.add("3;24;16;17");
        versiculos_temporal.add("3;40;4;19");
        versiculos_temporal.add("3;19;107;9");
        versiculos_temporal.add("3;12;6;16");
        versiculos_temporal.add("3;44;18;10");
        versiculos_temporal.add("3;45;3;24");
        versiculos_temporal.add("3;56;3;7");
        versiculos_temporal.add("3;39;3;6");
        versiculos_temporal.add("3;40;16;24");
        versiculos_temporal.add("3;40;18;3");
        versiculos_temporal.add("3;2;23;25");
        versiculos_temporal.add("3;20;15;16");
        versiculos_temporal.add("3;24;17;14");
        versiculos_temporal.add("3;40;9;37");
        versiculos_temporal.add("3;48;6;7");
        versiculos_temporal.add("3;19;1;2");
        versiculos_temporal.add("3;48;5;22");
        versiculos_temporal.add("3;59;1;19");
        versiculos_temporal.add("3;28;12;6");
        versiculos_temporal.add("3;38;7;9");
        versiculos_temporal.add("3;48;5;25");
        versiculos_temporal.add("3;54;2;5");
        versiculos_temporal.add("3;33;6;8");
        versiculos_temporal.add("3;45;8;14");
        versiculos_temporal.add("3;19;51;15");
        versiculos_temporal.add("3;21;12;13");
        versiculos_temporal.add("3;23;7;14");
        versiculos_temporal.add("3;42;2;10");
        versiculos_temporal.add("3;42;2;14");
        versiculos_temporal.add("3;42;1;31");
        versiculos_temporal.add("3;42;1;32");
        versiculos_temporal.add("3;23;9;6");
        versiculos_temporal.add("3;19;2;7");
        versiculos_temporal.add("3;43;7;42");
        versiculos_temporal.add("3;40;2;2");
        versiculos_temporal.add("3;45;1;3");
        // Index 364, read on day 365, which is December 31 in a common year and December 30 in a
        // leap year.
        versiculos_temporal.add("3;58;1;6");
        // Index 365, read only on day 366, so only leap years reach it. Removing this entry would
        // send December 31 of a leap year to the random branch.
        versiculos_temporal.add("3;62;4;2");
        // Callers index this list by day minus one, so adding or removing an entry shifts every
        // later day's verse by one position.
        return versiculos_temporal;
    }
}
