/*
 * Holds one favourites category: an id, a name, a locked flag and two colours, one for normal mode
 * and one for night mode. It is converted to and from a single "!"-separated text record. setDatos
 * also reads an older "-"-separated record of six fields; for that record both colours fall back
 * to the defaults.
 */
package com.telrazo.lasantabiblia.utils;

import android.graphics.Color;

import java.util.Locale;

public class Categoria
{
	public final static int DEFECTO_NORMAL = Color.parseColor("#FF0000");
	public final static int DEFECTO_NOCHE = Color.parseColor("#FFFF00");
	
	private int id;
	private String nombre;
	private boolean bloqueada;
	private int normal;
	private int noche;
	
	public Categoria()
	{
		id = 0;
		nombre = "";
		bloqueada = false;
		normal = DEFECTO_NORMAL;
		noche = DEFECTO_NOCHE;
	}
	
	public Categoria(int idCat, String nombreCat, boolean bloqueadaCat)
	{
		this();
		
		this.id = idCat;
		this.nombre = nombreCat;
		
		setBloqueada(bloqueadaCat);
	}
	
	public int getId()
	{
		return id;
	}

	public String getNombre()
	{
		return nombre;
	}
	
	public void setNombre(String nuevo_nombre)
	{
		this.nombre = nuevo_nombre;
	}
	
	public String getDatos()
	{
		// Builds id!name!locked!normal!night; the defaults are stored as ARGB ints, so a new
		// locked category 3 named Fe gives "3!Fe!true!-65536!-256".
		return id + "!" + nombre + "!" + isBloqueada()+ "!" + normal + "!" + noche;
	}
	
	public boolean setDatos(String datos)
	{
		boolean resultado;
		
		String[] separado_v2 = datos.split("!");
		
		// A record must split into exactly five fields, and an id that reads as 0 rejects it; a
		// rejected record leaves every field unchanged and returns false.
		if(separado_v2.length == 5)
		{
			int id_aux = new Utils().getNumber(separado_v2[0], 0);
			
			if(id_aux != 0)
			{
				resultado = true;
				
				id = id_aux;
				nombre = separado_v2[1];
				// Boolean.valueOf yields true only for the text "true" in any case, so any other
				// value unlocks the category.
				bloqueada = Boolean.valueOf(separado_v2[2]);
				normal = new Utils().getNumber(separado_v2[3], DEFECTO_NORMAL);
				noche = new Utils().getNumber(separado_v2[4], DEFECTO_NOCHE);
			}
			else
			{
				resultado = false;
			}
		}
		else
		{
			String[] separado_v1 = datos.split("-");
			
			// In the older six-field form only the first three fields are used.
			if(separado_v1.length == 6)
			{
				int id_aux = new Utils().getNumber(separado_v1[0], 0);
				
				if(id_aux != 0)
				{
					resultado = true;
					
					id = id_aux;
					nombre = separado_v1[1];
					bloqueada = Boolean.valueOf(separado_v1[2]);
					normal = DEFECTO_NORMAL;
					noche = DEFECTO_NOCHE;
				}
				else
				{
					resultado = false;
				}
			}
			else
			{
				resultado = false;
			}
		}
		
		return resultado;
	}

	public boolean isBloqueada()
	{
		return bloqueada;
	}

	public void setBloqueada(boolean bloqueada)
	{
		this.bloqueada = bloqueada;
	}
	
	public int getColorNormal()
	{
		return normal;
	}
	
	public int getColorNoche()
	{
		return noche;
	}
	

	/**
	 * Lower-cases the name with the Spanish locale, then checks it one character at a time against
	 * the allowed set, stopping at the first one not found. An empty name passes because the loop
	 * never runs. "!", ";" and "-" are all rejected, so an accepted name cannot break the record
	 * formats.
	 */
	public boolean esNombreValido(String nombre_categoria)
	{
		boolean resultado;
		
		String caracteres_validos = "0123456789abcdefghijklmnñopqrstuvwxyzáéíóúàèò() ";
		String temporal = nombre_categoria.toLowerCase(new Locale("es", "ES"));
		
		//COMPROBAR LOS DATOS
		resultado = true;
		
		for(int i = 0; i<nombre_categoria.length(); i++)
		{
			if(!caracteres_validos.contains(temporal.substring(i, i+1)))
			{
				resultado = false;
				break;
			}
		}
		
		return resultado;
	}
}
