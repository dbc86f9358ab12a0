/*
 * Keeps the favourites categories in memory and persists them as one string under the key
 * "categorias", with the records joined by ";". On first run, when that value is empty, it seeds
 * ten locked categories with ids 1 to 10 and saves them. Adding, deleting and renaming validate
 * the input, change the list, and then rewrite the whole stored string. Lookups by name or by id
 * are linear scans that use the first match and return a fallback value when nothing matches.
 */
package com.telrazo.lasantabiblia.utils;

import android.content.Context;

import java.util.ArrayList;

public class Categorias
{
	private DatosAplicacion Datos;
	private ArrayList<Categoria> categorias;
	
	public Categorias(Context contexto)
	{
		categorias = new ArrayList<Categoria>();
		
		// With a null context the list stays empty and nothing is read or saved.
		if(contexto != null)
		{
			Datos = new DatosAplicacion(contexto);
			
			String categorias_datos = Datos.get("categorias", "");
			
			if(categorias_datos.equals(""))
			{
				//PRIMERA VEZ
				int id = 1;
				categorias.add(new Categoria(id++, "Favorito", true));
				categorias.add(new Categoria(id++, "Amor", true));
				categorias.add(new Categoria(id++, "Fe", true));
				categorias.add(new Categoria(id++, "Esperanza", true));
				categorias.add(new Categoria(id++, "Justicia", true));
				categorias.add(new Categoria(id++, "Oración", true));
				categorias.add(new Categoria(id++, "Perdón", true));
				categorias.add(new Categoria(id++, "Promesa", true));
				categorias.add(new Categoria(id++, "Salvación", true));
				// The last default uses id without incrementing it, so the defaults get ids 1 to
				// 10.
				categorias.add(new Categoria(id, "Difiere entre versiones", true));
				
				GuardarCategorias();
			}
			else
			{
				CargarCategorias(categorias_datos);
			}
		}
	}
	
	/**
	 * Joins each category's getDatos record with ";", for example
	 * "1!Favorito!true!-65536!-256;2!Amor!true!-65536!-256".
	 */
	private void GuardarCategorias()
	{
		String categorias_datos = "";
		
		for(int i = 0; i<categorias.size(); i++)
		{
			if(i == 0)
			{
				categorias_datos = categorias.get(i).getDatos();
			}
			else
			{
				categorias_datos = categorias_datos + ";" + categorias.get(i).getDatos();
			}
		}
		
		Datos.set("categorias", categorias_datos);
	}
	
	private void CargarCategorias(String categorias_datos)
	{
		String[] todas = categorias_datos.split(";");
		
		for(int i = 0; i<todas.length; i++)
		{
			Categoria aux = new Categoria();
			
			// A record that setDatos rejects is skipped without notice, and the next save drops it
			// from storage.
			if(aux.setDatos(todas[i]))
			{
				categorias.add(aux);
			}
		}
	}
	
	public boolean existeCategoria(String nombre)
	{
		boolean resultado = false;
		
		for(int i = 0; i<categorias.size(); i++)
		{
			// Exact, case-sensitive comparison, so "fe" does not match the default "Fe".
			if(nombre.equals(categorias.get(i).getNombre()))
			{
				resultado = true;
				break;
			}
		}
		
		return resultado;
	}
	
	public String añadirCategoria(String nombre)
	{
		String resultado;
		
		//COMPROBAR QUE SEA UN NOMBRE VALIDO
		if(new Categoria().esNombreValido(nombre))
		{
			//COMPROBAR SI YA EXISTE
			if(existeCategoria(nombre))
			{
				resultado = "Ya existe una categor\u00EDa con ese nombre";
			}
			else
			{
				// The new id is the highest current id plus one: with the defaults 1 to 10 the
				// first user category gets 11. If the highest category is deleted, its id can be
				// handed out again.
				int id_max = 0;
				
				//BUSCAR EL ID DE CATEGORIA MAS ALTO
				for(int i = 0; i<categorias.size(); i++)
				{
					if(categorias.get(i).getId() > id_max)
					{
						id_max = categorias.get(i).getId();
					}
				}
				
				//CREAR LA CATEGORIA
				categorias.add(new Categoria(id_max+1, nombre, false));
				GuardarCategorias();
				
				resultado = "Categor\u00EDa creada correctamente";
			}
		}
		else
		{
			resultado = "El nombre contiene car\u00E1cteres no v\u00E1lidos";
		}
		
		return resultado;
	}
	
	public String borrarCategoria(String nombre)
	{
		// Only the first category with that name is considered, and locked ones, which include all
		// ten defaults, are never removed.
		String resultado = "Categor\u00EDa no encontrada";
		
		for(int i = 0; i<categorias.size(); i++)
		{
			if(categorias.get(i).getNombre().equals(nombre))
			{
				if(categorias.get(i).isBloqueada())
				{
					resultado = "Esta categor\u00EDa est\u00E1 bloqueada, no se puede borrar";
				}
				else
				{
					//BORRAR CATEGORIA
					categorias.remove(i);
					GuardarCategorias();
					resultado = "Categor\u00EDa borrada correctamente";
				}
				break;
			}
		}
		
		return resultado;
	}
	
	public ArrayList<String> getCategorias()
	{
		ArrayList<String> resultado = new ArrayList<String>();
		
		for(int i = 0; i<categorias.size(); i++)
		{
			resultado.add(categorias.get(i).getNombre());
		}
		
		return resultado;
	}
	
	public String getNombreCategoria(int id_categoria)
	{
		String resultado = "";
		
		for(int i = 0; i < categorias.size(); i++)
		{
			if(categorias.get(i).getId() == id_categoria)
			{
				resultado = categorias.get(i).getNombre();
				break;
			}
		}
		
		return resultado;
	}
	
	public int getIdCategoria(String nombre_categoria)
	{
		// -1 means no category has that name.
		int resultado = -1;
		
		for(int i = 0; i < categorias.size(); i++)
		{
			if(categorias.get(i).getNombre().equals(nombre_categoria))
			{
				resultado = categorias.get(i).getId();
				break;
			}
		}
		
		return resultado;
	}
	
	public int getColorNormal(int id_categoria)
	{
		// An unknown id yields the default normal colour rather than an error, and getColorNoche
		// does the same with the night default.
		int resultado = Categoria.DEFECTO_NORMAL;
		
		for(int i = 0; i < categorias.size(); i++)
		{
			if(categorias.get(i).getId() == id_categoria)
			{
				resultado = categorias.get(i).getColorNormal();
				break;
			}
		}
		
		return resultado;
	}
	
	public int getColorNoche(int id_categoria)
	{
		int resultado = Categoria.DEFECTO_NOCHE;
		
		for(int i = 0; i < categorias.size(); i++)
		{
			if(categorias.get(i).getId() == id_categoria)
			{
				resultado = categorias.get(i).getColorNoche();
				break;
			}
		}
		
		return resultado;
	}
	
	public boolean isBloqueada(String nombre_categoria)
	{
		boolean resultado = false;
		
		for(int i = 0; i<categorias.size(); i++)
		{
			if(categorias.get(i).getNombre().equals(nombre_categoria))
			{
				resultado = categorias.get(i).isBloqueada();
				break;
			}
		}
		
		return resultado;
	}
	
	public String renombrarCategoria(String nombre_actual, String nuevo_nombre)
	{
		String resultado;
		
		//COMPROBAR QUE SEA UN NOMBRE VALIDO
		if(new Categoria().esNombreValido(nuevo_nombre))
		{
			//COMPROBAR SI YA EXISTE
			if(existeCategoria(nombre_actual))
			{
				// The new name is checked before the category is located, so renaming a category
				// to its own name reports that the name already exists.
				if(existeCategoria(nuevo_nombre))
				{
					resultado = "El nombre de la nueva categor\u00eda ya existe";
				}
				else
				{
					for(int i = 0; i<categorias.size(); i++)
					{
						if(categorias.get(i).getNombre().equals(nombre_actual))
						{
							if(categorias.get(i).isBloqueada())
							{
								resultado = "Esta categor\u00EDa est\u00E1 bloqueada, no se puede renombrar";
							}
							else
							{
								//RENOMBRAR CATEGORIA
								categorias.get(i).setNombre(nuevo_nombre);
								GuardarCategorias();
								resultado = "Categor\u00EDa renombrada correctamente";
							}
							
							return resultado;
						}
					}
					
					resultado = "";
				}
			}
			else
			{
				resultado = "No existe la categor\u00EDa '" + nombre_actual + "'";
			}
		}
		else
		{
			resultado = "El nuevo nombre contiene car\u00E1cteres no v\u00E1lidos";
		}
		
		return resultado;
	}
}
