/*
 * Translates between book numbers and Spanish book names and supplies chapter counts and
 * book-to-book navigation. Numbers 1 to 66 form the main sequence, and 67 to 73 are reached by
 * navigation only when the deuterocanonicos flag is true. Any other number yields an empty name or
 * zero chapters. getId and getNombreSinAcentos build on getNombre, while getCapitulos keeps its
 * own switch on the same numbering, so the two switches must change together.
 */
package com.telrazo.lasantabiblia.utils;

public class Libros {
	/**
	 * Returns the stored display name with its accents and ordinal signs, e.g. 9 gives "1º
	 * Samuel". An id outside 1..73, including 0 or a negative value, falls to the default and
	 * returns an empty string rather than null.
	 */
	public String getNombre(int id)
	{
		String libro;
		switch(id)
		{
			case 1: libro="Génesis";
					break;
			case 2: libro="Éxodo";
					break;
			case 3: libro="Levítico";
					break;
			case 4: libro="Números";
					break;
			case 5: libro="Deuteronomio";
					break;
			case 6: libro="Josué";
					break;
			case 7: libro="Jueces";
					break;
			case 8: libro="Rut";
					break;
			case 9: libro="1º Samuel";
					break;
			case 10: libro="2º Samuel";
					break;
			case 11: libro="1º Reyes";
					break;
			case 12: libro="2º Reyes";
					break;
			case 13: libro="1º Crónicas";
					break;
			case 14: libro="2º Crónicas";
					break;
			case 15: libro="Esdras";
					break;
			case 16: libro="Nehemías";
					break;
			case 17: libro="Ester";
					break;
			case 18: libro="Job";
					break;
			case 19: libro="Salmos";
					break;
			case 20: libro="Proverbios";
					break;
			case 21: libro="Eclesiastés";
					break;
			case 22: libro="Cantares";
					break;
			case 23: libro="Isaías";
					break;
			case 24: libro="Jeremías";
					break;
			case 25: libro="Lamentaciones";
					break;
			case 26: libro="Ezequiel";
					break;
			case 27: libro="Daniel";
					break;
			case 28: libro="Oseas";
					break;
			case 29: libro="Joel";
					break;
			case 30: libro="Amós";
					break;
			case 31: libro="Abdías";
					break;
			case 32: libro="Jonás";
					break;
			case 33: libro="Miqueas";
					break;
			case 34: libro="Nahúm";
					break;
			case 35: libro="Habacuc";
					break;
			case 36: libro="Sofonías";
					break;
			case 37: libro="Hageo";
					break;
			case 38: libro="Zacarías";
					break;
			case 39: libro="Malaquías";
					break;
			case 40: libro="Mateo";
					break;
			case 41: libro="Marcos";
					break;
			case 42: libro="Lucas";
					break;
			case 43: libro="Juan";
					break;
			case 44: libro="Hechos";
					break;
			case 45: libro="Romanos";
					break;
			case 46: libro="1ª Corintios";
					break;
			case 47: libro="2ª Corintios";
					break;
			case 48: libro="Gálatas";
					break;
			case 49: libro="Efesios";
					break;
			case 50: libro="Filipenses";
					break;
			case 51: libro="Colosenses";
					break;
			case 52: libro="1ª Tesalonicenses";
					break;
			case 53: libro="2ª Tesalonicenses";
					break;
			case 54: libro="1ª Timoteo";
					break;
			case 55: libro="2ª Timoteo";
					break;
			case 56: libro="Tito";
					break;
			case 57: libro="Filemón";
					break;
			case 58: libro="Hebreos";
					break;
			case 59: libro="Santiago";
					break;
			case 60: libro="1ª Pedro";
					break;
			case 61: libro="2ª Pedro";
					break;
			case 62: libro="1ª Juan";
					break;
			case 63: libro="2ª Juan";
					break;
			case 64: libro="3ª Juan";
					break;
			case 65: libro="Judas";
					break;
			case 66: libro="Apocalipsis";
					break;
			case 67:libro="Tobías";
					break;
			case 68: libro="Judit";
					break;
			case 69: libro= "Sabiduría";
					break;
			case 70: libro="Eclesiástico";
					break;
			case 71: libro= "Baruc";
					break;
			case 72: libro="1º Macabeos";
					break;
			case 73: libro="2º Macabeos";
					break;
			default: libro="";
					break;
		}
		return libro;
	}
	
	/**
	 * Reverse lookup by a linear scan that calls getNombre for each number, so the match must be
	 * exact, accents included: "Génesis" gives 1 but "Genesis" gives 0. Returns 0 when nothing
	 * matches, null included, because equals(null) is false. No book uses 0, so callers can read
	 * it as not found.
	 */
	public int getId(String libro)
	{
		int i=1,id=0;
		// This bound must follow the highest case in getNombre, or a book above it is never found.
		while(i<=73)
		{
			if(getNombre(i).equals(libro))
			{
				id=i;
				break;
			}
			++i;
		}
		return id;
	}
	
	/**
	 * Replaces only the ten accented vowels and the two ordinal indicators in the getNombre
	 * result. For example, 9 "1º Samuel" becomes "1o Samuel" and 46 "1ª Corintios" becomes "1a
	 * Corintios". Other characters pass through unchanged, and an unknown id still returns an
	 * empty string.
	 */
	public String getNombreSinAcentos(int id)
	{
		String nombre = this.getNombre(id);
		nombre = nombre.replace("á", "a");
		nombre = nombre.replace("é", "e");
		nombre = nombre.replace("í", "i");
		nombre = nombre.replace("ó", "o");
		nombre = nombre.replace("ú", "u");
		nombre = nombre.replace("Á", "A");
		nombre = nombre.replace("É", "E");
		nombre = nombre.replace("Í", "I");
		nombre = nombre.replace("Ó", "O");
		nombre = nombre.replace("Ú", "U");
		nombre = nombre.replace("º", "o");
		nombre = nombre.replace("ª", "a");
		
		return nombre;
	}
	
	/**
	 * Moves forward one book and wraps to 1 after the last book, which is 66, or 73 with
	 * deuterocanonicos. For example, 66 gives 1 without the flag and 67 with it. Any value at or
	 * past the last book, such as 70 without the flag, also returns 1.
	 */
	public int nextLibro(int libro, boolean deuterocanonicos)
	{
		int ultimo_libro=66;
		if(deuterocanonicos)
			ultimo_libro=73;
		return (libro<ultimo_libro)?libro+1:1;
	}
	
	/**
	 * Moves back one book and wraps from 1 to the last book, 66 or 73. Any value of 1 or below
	 * returns that last book, while anything above 1 is simply decremented, even when out of
	 * range.
	 */
	public int prevLibro(int libro, boolean deuterocanonicos)
	{
		int ultimo_libro=66;
		if(deuterocanonicos)
			ultimo_libro=73;
		return (libro>1)?libro-1:ultimo_libro;
	}
	
	/**
	 * Returns 0 for any number outside 1..73. Only book 17, which depends on id_biblia, and book
	 * 27, which depends on deuterocanonicos, vary. Books 67 to 73 return their counts whatever the
	 * flag.
	 */
	public int getCapitulos(int libro, boolean deuterocanonicos, int id_biblia)
	{
		int capitulos;
		switch(libro)
		{
			case 1: capitulos=50;
					break;
			case 2: capitulos=40;
					break;
			case 3: capitulos=27;
					break;
			case 4: capitulos=36;
					break;
			case 5: capitulos=34;
					break;
			case 6: capitulos=24;
					break;
			case 7: capitulos=21;
					break;
			case 8: capitulos=4;
					break;
			case 9: capitulos=31;
					break;
			case 10: capitulos=24;
					break;
			case 11: capitulos=22;
					break;
			case 12: capitulos=25;
					break;
			case 13: capitulos=29;
					break;
			case 14: capitulos=36;
					break;
			case 15: capitulos=10;
					break;
			case 16: capitulos=13;
					break;
			case 17: 
					// Only this one id_biblia value gives book 17 the longer count; every other
					// Bible gets 10.
					if(id_biblia==11)
						capitulos=16;
					else capitulos=10;
					break;
			case 18: capitulos=42;
					break;
			case 19: capitulos=150;
					break;
			case 20: capitulos=31;
					break;
			case 21: capitulos=12;
					break;
			case 22: capitulos=8;
					break;
			case 23: capitulos=66;
					break;
			case 24: capitulos=52;
					break;
			case 25: capitulos=5;
					break;
			case 26: capitulos=48;
					break;
			case 27: 
					// With the flag set, book 27 has 14 chapters instead of 12, so
					// ElementoSiguiente only goes past chapter 12 when it is true.
					if(deuterocanonicos)
						capitulos=14;
					else capitulos=12;
					break;
			case 28: capitulos=14;
					break;
			case 29: capitulos=3;
					break;
			case 30: capitulos=9;
					break;
			case 31: capitulos=1;
					break;
			case 32: capitulos=4;
					break;
			case 33: capitulos=7;
					break;
			case 34: capitulos=3;
					break;
			case 35: capitulos=3;
					break;
			case 36: capitulos=3;
					break;
			case 37: capitulos=2;
					break;
			case 38: capitulos=14;
					break;
			case 39: capitulos=4;
					break;
			case 40: capitulos=28;
					break;
			case 41: capitulos=16;
					break;
			case 42: capitulos=24;
					break;
			case 43: capitulos=21;
					break;
			case 44: capitulos=28;
					break;
			case 45: capitulos=16;
					break;
			case 46: capitulos=16;
					break;
			case 47: capitulos=13;
					break;
			case 48: capitulos=6;
					break;
			case 49: capitulos=6;
					break;
			case 50: capitulos=4;
					break;
			case 51: capitulos=4;
					break;
			case 52: capitulos=5;
					break;
			case 53: capitulos=3;
					break;
			case 54: capitulos=6;
					break;
			case 55: capitulos=4;
					break;
			case 56: capitulos=3;
					break;
			case 57: capitulos=1;
					break;
			case 58: capitulos=13;
					break;
			case 59: capitulos=5;
					break;
			case 60: capitulos=5;
					break;
			case 61: capitulos=3;
					break;
			case 62: capitulos=5;
					break;
			case 63: capitulos=1;
					break;
			case 64: capitulos=1;
					break;
			case 65: capitulos=1;
					break;
			case 66: capitulos=22;
					break;
			case 67: //Tobías
					capitulos=14;
					break;
			case 68: //Judit
					capitulos=16;
					break;
			case 69: //Sabiduría
					capitulos=19;
					break;
			case 70: capitulos=51;
					break;
			case 71: //Baruc
					capitulos=6;
					break;
			case 72: //1º Macabeos
					capitulos=16;
					break;
			case 73: //2º Macabeos
					capitulos=15;
					break;
			default: capitulos=0;
					break;
		}
		return capitulos;
	}
}
