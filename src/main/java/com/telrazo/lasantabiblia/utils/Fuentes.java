/*
 * Lists twelve font file paths under fonts/ in a fixed order, looked up by position; getFuente
 * throws IndexOutOfBoundsException for any position outside 0 to 11.
 */
package com.telrazo.lasantabiblia.utils;

import java.util.ArrayList;

public class Fuentes
{
	private ArrayList<String> fuentes;
	
	public Fuentes()
	{
		fuentes = new ArrayList<String>();
		
		fuentes.add("fonts/ZawgyiOne.ttf");
		fuentes.add("fonts/GentiumPlus-R.ttf");
		fuentes.add("fonts/hy-kamar.ttf");
		fuentes.add("fonts/km.ttf");
		fuentes.add("fonts/Roboto-Thin.ttf");
		fuentes.add("fonts/bn-jamrul.ttf");
		fuentes.add("fonts/DayRoman.ttf");
		fuentes.add("fonts/Apparatus.ttf");
		fuentes.add("fonts/Childs.ttf");
		fuentes.add("fonts/gnuolane.ttf");
		fuentes.add("fonts/Magnific.ttf");
		fuentes.add("fonts/youngserif.ttf");
	}
	
	public int FuentesTotales()
	{
		return fuentes.size();
	}
	
	public String getFuente(int posicion)
	{
		return fuentes.get(posicion);
	}
}
