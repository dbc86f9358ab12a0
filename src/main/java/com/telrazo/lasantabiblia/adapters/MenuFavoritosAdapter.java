/*
 * Shows favorite filters, each row with the filter name and a count, and shades the row equal to
 * the current filter. The filtros and cantidad lists are read at the same position, so cantidad
 * must have at least as many entries as filtros. Rows are recycled through a holder in the view
 * tag.
 */
package com.telrazo.lasantabiblia.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telrazo.lasantabiblia.R;

import java.util.ArrayList;

public class MenuFavoritosAdapter extends BaseAdapter
{
	ArrayList<String> filtros = new ArrayList<String>();
	ArrayList<Integer> cantidad = new ArrayList<Integer>();
	String filtro_actual;
	int fondo_seleccionado = Color.LTGRAY;
	/**
	 * The unselected background here is white, while the selected one is the same light gray the
	 * other adapters use.
	 */
	int fondo_no_seleccionado = Color.WHITE;
	Context context;
	LayoutInflater inflater;


	public MenuFavoritosAdapter(Context context, ArrayList<String> filtros,  ArrayList<Integer> cantidad, String filtro_actual) 
	{
		this.filtros = filtros;
		this.cantidad = cantidad;
		this.filtro_actual = filtro_actual;
		this.context = context;
		inflater = LayoutInflater.from(this.context);
	}
	@Override
	public int getCount()
	{
		return filtros.size();
	}
	@Override
	public Object getItem(int position)
	{
		return filtros.get(position);
	}
	@Override
	public long getItemId(int arg0)
	{
		return 0;
	}
	private class MyViewHolder
	{
		TextView filtro, cantidad;
		
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		MyViewHolder mViewHolder;
		if(convertView == null)
		{
			convertView = inflater.inflate(R.layout.elemento_menu_favoritos, parent, false);
			mViewHolder = new MyViewHolder();
			convertView.setTag(mViewHolder);
			mViewHolder.filtro = (TextView)convertView.findViewById(R.id.nombre_filtro);
			mViewHolder.cantidad = (TextView)convertView.findViewById(R.id.filtro_cantidad);
		}
		else
			mViewHolder = (MyViewHolder)convertView.getTag();
		// The TextViews are looked up again on every call, recycled rows included, overwriting the
		// holder's references with the same views.
		mViewHolder.filtro = (TextView)convertView.findViewById(R.id.nombre_filtro);
		mViewHolder.cantidad = (TextView)convertView.findViewById(R.id.filtro_cantidad);
		mViewHolder.filtro.setText(filtros.get(position));
		// "" + turns the count into a String; an int passed directly would be read by setText as a
		// string resource id.
		mViewHolder.cantidad.setText("" + cantidad.get(position));
		// Equal names highlight; a null current filter matches no row.
		if(filtros.get(position).equals(this.filtro_actual))
			convertView.setBackgroundColor(fondo_seleccionado);
		else
			convertView.setBackgroundColor(fondo_no_seleccionado);
		return convertView;

	}

}
