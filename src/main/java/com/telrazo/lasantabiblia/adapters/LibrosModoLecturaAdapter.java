/*
 * Backs an expandable list where each group is a book and its children are that book's chapters,
 * reading each book's state from a Bundle looked up by book name. A Bundle holds "max-capitulos"
 * for the chapter count and "leido-cap-N" booleans for chapter N, numbered from 1; group rows show
 * the percentage of chapters read and child rows a read checkbox. One selection, either a whole
 * book or a single chapter, is kept in the click flags and positions, set by onClickGroup or
 * onClickChild and read in the view methods to shade that row. ActualizarCapitulo writes a read
 * flag into the shared Bundles so the next redraw shows it.
 */
package com.telrazo.lasantabiblia.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.telrazo.lasantabiblia.R;

import java.util.ArrayList;
import java.util.HashMap;

public class LibrosModoLecturaAdapter extends BaseExpandableListAdapter
{
	private Context context;
	private ArrayList<String> libros;
	private HashMap<String, Bundle> datos;
	/**
	 * The two flags are only set together by onClickGroup and onClickChild, which make exactly one
	 * of them true.
	 */
	private boolean click_group = false;
	private boolean click_child = false;
	private int click_group_position;
	private int click_child_position;
	private int fondo_seleccionado;
	private int fondo_no_seleccionado;
	
	public LibrosModoLecturaAdapter(Context context, ArrayList<String> lista_libros, HashMap<String, Bundle> datos_libros, int libro_actual, int capitulo_actual)
	{
		click_group_position = 0;
		click_child_position = 0;
		fondo_seleccionado = Color.LTGRAY;
		fondo_no_seleccionado = Color.parseColor("#DDDDDD");
		
		this.context = context;
		this.libros = lista_libros;
		this.datos = datos_libros;
		// Arguments are 1-based and converted to 0-based positions: book 3, chapter 5 selects
		// group 2, child 4.
		this.onClickChild(libro_actual - 1, capitulo_actual - 1);
	}
	@Override
	public Object getChild(int listPosition, int expandedListPosition)
	{
		// Children have no item object; child views are built from the group's Bundle and the
		// child position.
		return null;
	}
	@Override
	public long getChildId(int listPosition, int expandedListPosition)
	{
		return expandedListPosition;
	}
	@SuppressLint("InflateParams")
	@Override
	public View getChildView(int listPosition, int expandedListPosition, boolean isLastChild, View convertView, ViewGroup parent)
	{
		Bundle datos_libro = (Bundle)getGroup(listPosition);
		
		// Positions start at 0 while keys start at 1, so child 0 reads "leido-cap-1"; a missing
		// key reads as false.
		boolean leido = datos_libro.getBoolean("leido-cap-" + (expandedListPosition + 1));
		
		if(convertView == null)
		{
			LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflater.inflate(R.layout.elemento_menu_libros_capitulo, null);
			convertView.setClickable(false);
		}
		
		TextView txt_capitulo = (TextView)convertView.findViewById(R.id.txt_nombre_capitulo);
		CheckBox chk_marca_leido = (CheckBox)convertView.findViewById(R.id.chk_marca_leido);
		
		txt_capitulo.setText("Capítulo " + (expandedListPosition+1));
		chk_marca_leido.setChecked(leido);
		
		// Reset to unselected first so a recycled row does not keep an old highlight.
		convertView.setBackgroundColor(fondo_no_seleccionado);
		
		if(click_child == true)
		{
			if(listPosition == click_group_position)
				if(expandedListPosition == click_child_position)
					convertView.setBackgroundColor(fondo_seleccionado);
		}
		
		return convertView;
	}
	@Override
	public int getChildrenCount(int listPosition)
	{
		Bundle datos_libro = (Bundle)getGroup(listPosition);
		// A Bundle without "max-capitulos" returns 0, giving the book no children.
		return datos_libro.getInt("max-capitulos");
	}
	@Override
	public Object getGroup(int listPosition)
	{
		// Returns the book's Bundle, not its name.
		String libro = libros.get(listPosition);
		Bundle libro_datos_bundle = datos.get(libro);
		return libro_datos_bundle;
	}
	@Override
	public int getGroupCount()
	{
		return libros.size();
	}
	@Override
	public long getGroupId(int listPosition)
	{
		return listPosition;
	}
	@SuppressLint("InflateParams")
	@Override
	public View getGroupView(int listPosition, boolean isExpanded, View convertView, ViewGroup parent)
	{
		Bundle datos_libro = (Bundle)getGroup(listPosition);
		String nombre_libro = libros.get(listPosition);
		if(convertView == null)
		{
			LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflater.inflate(R.layout.elemento_menu_libros_principal, null);
		}
		int capitulos = datos_libro.getInt("max-capitulos");
		int num_capitulos_leidos = 0;
		for(int i=1; i <= capitulos; i++)
		{
			if(datos_libro.getBoolean("leido-cap-" + i))
				num_capitulos_leidos++;
		}
		// Integer division truncates: 2 of 3 chapters read gives 200 / 3 = 66.
		int porcentaje =  num_capitulos_leidos * 100 / capitulos;
		TextView txt_nombre_libro = (TextView)convertView.findViewById(R.id.txt_nombre_libro);
		TextView txt_libro_porcentaje = (TextView)convertView.findViewById(R.id.txt_libro_porcentaje);
		
		txt_nombre_libro.setText(nombre_libro);
		txt_libro_porcentaje.setText(porcentaje + "%");
		
		convertView.setBackgroundColor(fondo_no_seleccionado);
		
		if(click_group == true)
		{
			if(listPosition == click_group_position)
			{
				convertView.setBackgroundColor(fondo_seleccionado);
			}
		}
		
		return convertView;
	}
	@Override
	public boolean hasStableIds()
	{
		return false;
	}
	@Override
	public boolean isChildSelectable(int listPosition, int expandedListPosition)
	{
		return true;
	}
	/**
	 * Selecting a chapter clears any book selection; nothing here refreshes the list, so the
	 * highlight moves on the next redraw.
	 */
	public void onClickChild(int groupPosition, int childPosition)
	{
		this.click_group = false;
		this.click_child = true;
		this.click_group_position = groupPosition;
		this.click_child_position = childPosition;
	}
	public void onClickGroup(int groupPosition)
	{
		this.click_group = true;
		this.click_child = false;
		this.click_group_position = groupPosition;
		// The child position is reset but is not read while click_child is false.
		this.click_child_position = 0;
		
		
	}
	/**
	 * Both numbers are 1-based: book 1, chapter 3 sets "leido-cap-3" in the first book's Bundle,
	 * which is changed in place.
	 */
	public void ActualizarCapitulo(int num_libro, int capitulo, boolean leido)
	{
		String nombre_libro = libros.get(num_libro - 1);
		Bundle datos_libro = datos.get(nombre_libro);
		if(datos_libro != null)
			datos_libro.putBoolean("leido-cap-" + capitulo, leido);
		this.datos.put(nombre_libro, datos_libro);
	}
}
