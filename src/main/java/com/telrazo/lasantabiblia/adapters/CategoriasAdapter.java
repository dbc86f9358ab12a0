/*
 * Lists favorite categories, each row showing the category name, a subtitle with how many
 * favorites it holds, and a settings button. Names are read from Categorias once, in the
 * constructor, while counts are recomputed on every getView by turning the name into an id through
 * Categorias and asking Favoritos for that id's entries. The two helper objects are kept for the
 * adapter's whole life because each row redraw queries them again.
 */
package com.telrazo.lasantabiblia.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.telrazo.lasantabiblia.R;
import com.telrazo.lasantabiblia.utils.Categorias;
import com.telrazo.lasantabiblia.utils.Favoritos;

import java.util.ArrayList;

public class CategoriasAdapter extends BaseAdapter
{
	private Categorias categorias;
	private Favoritos favoritos;
	private ArrayList<String> nombre_categorias = new ArrayList<String>();
	
	private LayoutInflater inflater;
	
	public CategoriasAdapter(Context context, Categorias categorias, Favoritos favoritos)
	{
		this.categorias = categorias;
		this.favoritos = favoritos;
		this.nombre_categorias = categorias.getCategorias();
		inflater = LayoutInflater.from(context);
		
	}
	
	@Override
	public int getCount()
	{
		return nombre_categorias.size();
	}
	@Override
	public String getItem(int position)
	{
		return nombre_categorias.get(position);
	}
	@Override
	public long getItemId(int position)
	{
		// The position serves as the row id.
		return position;
	}
	private class MyViewHolder
	{
		TextView titulo;
		TextView subtitulo;
		Button settings;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		MyViewHolder mViewHolder;
		if(convertView == null)
		{
			convertView = inflater.inflate(R.layout.ajustes_categoria_elemento, parent, false);
			mViewHolder = new MyViewHolder();
			convertView.setTag(mViewHolder);
			mViewHolder.titulo = (TextView)convertView.findViewById(R.id.txt_categoria_titulo);
			mViewHolder.subtitulo = (TextView)convertView.findViewById(R.id.txt_categoria_subtitulo);
			mViewHolder.settings = (Button)convertView.findViewById(R.id.buttonSettings);
		}
		else
			mViewHolder = (MyViewHolder)convertView.getTag();
		
		mViewHolder.titulo.setText(nombre_categorias.get(position));
		mViewHolder.subtitulo.setText("Favoritos en categoría: " + CalcularFavoritosCategoria(nombre_categorias.get(position)));
		// The button carries its row's category name as content description, so code holding only
		// the button can tell which category it belongs to.
		mViewHolder.settings.setContentDescription(nombre_categorias.get(position));
				
		return convertView;
	}
	
	/**
	 * Counts a category's favorites: the name is resolved to an id, and an id of -1 is taken as
	 * "not found" and gives 0 without querying Favoritos. Otherwise the size of the returned list
	 * is the count, e.g. three favorites give a subtitle ending in 3.
	 */
	private int CalcularFavoritosCategoria(String categoria)
	{
		int id_categoria = categorias.getIdCategoria(categoria);
		if(id_categoria != -1)
		{
			ArrayList<String> txt_favoritos = favoritos.getFavoritosCategoria(id_categoria);
			return txt_favoritos.size();
		}
		else
			return 0;
	}
}
