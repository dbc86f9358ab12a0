/*
 * Manages saved favourite verses, stored per book under the key "favoritos-libro-N" as ";"-joined
 * Favorito records. The one-argument constructor loads books 1 to 73 and sorts them; the other
 * loads a single book. A favourite is found by Bible id together with book, chapter and verse
 * text. Every change rewrites only that book's key, built from the in-memory entries that belong
 * to that book.
 */
package com.telrazo.lasantabiblia.utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;

public class Favoritos
{
	private Context contexto;
	
	private DatosAplicacion Datos;
	
	private ArrayList<Favorito> favoritos;
	
	public Favoritos(Context context)
	{
		favoritos = new ArrayList<Favorito>();
		contexto = context;
		
		if(contexto != null)
		{
			Datos = new DatosAplicacion(contexto);
			
			// 73 covers every book, including the deuterocanonical ones.
			for(int i = 1; i<=73; i++)
			{
				CargarFavoritos(i);
			}
			
			OrdenarFavoritos();
		}
	}
	
	public Favoritos(Context context, int libro)
	{
		favoritos = new ArrayList<Favorito>();
		contexto = context;
		
		if(contexto != null)
		{
			Datos = new DatosAplicacion(contexto);
			
			CargarFavoritos(libro);
		}
	}
	
	private void CargarFavoritos(int libro)
	{
		String favoritos_datos = Datos.get("favoritos-libro-" + libro, "");
		
		if(!favoritos_datos.equals(""))
		{
			String[] todos = favoritos_datos.split(";");
			
			for(int i = 0; i<todos.length; i++)
			{
				Favorito aux = new Favorito();
				
				if(aux.setDatos(todos[i]))
				{
					favoritos.add(aux);
				}
			}
		}
	}
	
	private void GrabarFavoritos(int libro)
	{
		String favoritos_datos = "";
		
		// Sorting before writing stores each book's records ordered by Bible id and then by
		// position in the text.
		OrdenarFavoritos();
		
		for(int i = 0; i<favoritos.size(); i++)
		{
			if(favoritos.get(i).getVersiculo().getLibro() == libro)
			{
				if(favoritos_datos.equals(""))
				{
					favoritos_datos = favoritos.get(i).getDatos();
				}
				else
				{
					favoritos_datos = favoritos_datos + ";" + favoritos.get(i).getDatos();
				}
			}
		}
		
		// When no entry for the book remains, an empty string is written, which CargarFavoritos
		// treats as no favourites.
		Datos.set("favoritos-libro-" + libro, favoritos_datos);
	}
	
	public boolean NuevoFavorito(int id_categoria, int id_biblia, Versiculo versiculo)
	{
		boolean resultado;
		
		// Reloading from storage makes the duplicate check run against what is saved; afterwards
		// the list holds only this book's favourites.
		favoritos.clear();
		CargarFavoritos(versiculo.getLibro());
		
		for(int i = 0; i<favoritos.size(); i++)
		{
			if(favoritos.get(i).getId_biblia() == id_biblia)
			{
				if(VersiculosIguales(favoritos.get(i).getVersiculo(), versiculo))
				{
					// Returns false when the same passage is already saved for the same Bible,
					// whatever its category.
					resultado = false;
					return resultado;
				}
			}
		}
		
		Favorito nuevo = new Favorito(id_categoria, id_biblia, versiculo);
		favoritos.add(nuevo);
		
		GrabarFavoritos(versiculo.getLibro());
		
		resultado = true;
		
		return resultado;
	}
	
	/**
	 * Compares book, chapter and the verse text exactly, so "3-5" and "3" are different passages;
	 * the Bible id is not compared here.
	 */
	public boolean VersiculosIguales(Versiculo verse1, Versiculo verse2)
	{
		boolean resultado = true;
		
		if(verse1.getLibro() != verse2.getLibro())
		{
			resultado = false;
		}
		else if(verse1.getCapitulo() != verse2.getCapitulo())
		{
			resultado = false;
		}
		else if(!verse1.getVersiculos().equals(verse2.getVersiculos()))
		{
			resultado = false;
		}
		
		return resultado;
	}
	
	public ArrayList<Favorito> getFavoritosCategoria(int id_categoria)
	{
		ArrayList<Favorito> aux = new ArrayList<Favorito>();
		
		for(int i = 0; i < favoritos.size(); i++)
		{
			if(favoritos.get(i).getId_categoria() == id_categoria)
			{
				aux.add(favoritos.get(i));
			}
		}
		
		return aux;
	}
	
	public ArrayList<Favorito> getFavoritos()
	{
		// Returns the internal list itself, so changes made by the caller affect this object.
		return favoritos;
	}
	
	public String CambiarCategoria(Favorito favorito, int id_nueva_categoria)
	{
		String resultado;
		
		//BUSCAR FAVORITO
		for(int i = 0; i < favoritos.size(); i++)
		{
			if(favoritos.get(i).getId_biblia() == favorito.getId_biblia())
			{
				if(VersiculosIguales(favoritos.get(i).getVersiculo(), favorito.getVersiculo()))
				{
					favoritos.get(i).setId_categoria(id_nueva_categoria);
					GrabarFavoritos(favoritos.get(i).getVersiculo().getLibro());
					
					resultado = "Categoria modificada correctamente";
					return resultado;
				}
			}
		}
		// Returned when no favourite in memory matches the given Bible and passage.
		resultado = "ERROR 1 en favoritos. Contacta con NovaDevEstudio, por favor.";
		
		return resultado;
	}
	
	public boolean BorrarFavorito(Favorito favorito)
	{
		boolean resultado;
		
		// The book is read from the argument so the right key is rewritten after the entry is
		// removed.
		int libro_aux = favorito.getVersiculo().getLibro();
		
		for(int i = 0; i < favoritos.size(); i++)
		{
			if(favoritos.get(i).getId_biblia() == favorito.getId_biblia())
			{
				if(VersiculosIguales(favoritos.get(i).getVersiculo(), favorito.getVersiculo()))
				{
					favoritos.remove(i);
					GrabarFavoritos(libro_aux);
					resultado = true;
					
					return resultado;
				}
			}
		}
		
		resultado = false;
		
		return resultado;
	}
	
	public String GuardarComentario(Favorito favorito, String nuevo_comentario)
	{
		String resultado;
		
		//BUSCAR FAVORITO
		for(int i = 0; i < favoritos.size(); i++)
		{
			if(favoritos.get(i).getId_biblia() == favorito.getId_biblia())
			{
				if(VersiculosIguales(favoritos.get(i).getVersiculo(), favorito.getVersiculo()))
				{
					favoritos.get(i).setComentario(nuevo_comentario);
					GrabarFavoritos(favoritos.get(i).getVersiculo().getLibro());
					
					resultado = "Comentario guardado correctamente";
					return resultado;
				}
			}
		}
		
		resultado = "ERROR 3 en favoritos. Contacta con NovaDevEstudio, por favor.";
		
		return resultado;
	}
	
	/**
	 * Sorts by swapping neighbours in place, in ascending Bible id and then ascending passage.
	 * After every swap the index steps back one pair (i-2 plus the loop's i++), or restarts at 0
	 * when the swap was at the front. The loop ends only once every neighbouring pair is in order.
	 * Example: ids [2,1,1] swap at 0 to [1,2,1], recheck 0, then swap at 1 to [1,1,2].
	 */
	private void OrdenarFavoritos()
	{
		//BURBUJA
		
		boolean cambiar;
		
		for(int i = 0; i < favoritos.size()-1; i++)
		{
			cambiar = false;
			
			if(favoritos.get(i).getId_biblia() > favoritos.get(i+1).getId_biblia())
			{
				cambiar = true;
			}
			else if(favoritos.get(i).getId_biblia() == favoritos.get(i+1).getId_biblia())
			{
				// Swaps only when Mayor picks the first verse; when Mayor returns null because the
				// passages match, the pair is left as is.
				if(Mayor(favoritos.get(i).getVersiculo(), favoritos.get(i+1).getVersiculo()) == favoritos.get(i).getVersiculo())
				{
					cambiar = true;
				}
			}
			
			if(cambiar)
			{
				Collections.swap(favoritos, i, i+1);
				
				if(i==0)
				{
					i=-1;
				}
				else
				{
					i=i-2;
				}
			}
		}
	}
	
	/**
	 * Returns the later of two passages by book, then chapter, then the first number of the verse
	 * text. For "7-9" against "12", 7 < 12 gives verse2. For "3" against "3-4" the starts tie and
	 * verse2 is returned. Identical verse text gives null.
	 */
	private Versiculo Mayor(Versiculo verse1, Versiculo verse2)
	{
		Versiculo resultado;
		
		if(verse1.getLibro() != verse2.getLibro())
		{
			if(verse1.getLibro() > verse2.getLibro())
			{
				resultado = verse1;
			}
			else
			{
				resultado = verse2;
			}
		}
		else if(verse1.getCapitulo() != verse2.getCapitulo())
		{
			if(verse1.getCapitulo() > verse2.getCapitulo())
			{
				resultado = verse1;
			}
			else
			{
				resultado = verse2;
			}
		}
		else if(!verse1.getVersiculos().equals(verse2.getVersiculos()))
		{
			String[] separado1 = verse1.getVersiculos().split("-");
			String[] separado2 = verse2.getVersiculos().split("-");
			
			if((separado1.length > 0) && (separado2.length > 0))
			{
				int num1 = Integer.parseInt(separado1[0]);
				int num2 = Integer.parseInt(separado2[0]);
				
				if(num1 > num2)
				{
					resultado = verse1;
				}
				else
				{
					resultado = verse2;
				}
			}
			else
			{
				resultado = null;
			}
		}
		else
		{
			resultado = null;
		}
		
		return resultado;
	}
}
