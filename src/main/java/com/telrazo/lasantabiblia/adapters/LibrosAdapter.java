/*
 * Shows book names, one per row, and shades the row whose name equals the current book given at
 * construction. Rows are recycled through a holder in the view tag, and the name list and current
 * book stay fixed after construction.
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

public class LibrosAdapter extends BaseAdapter
{
	private ArrayList<String> libros = new ArrayList<String>();

	/**
	 * Compared with equals against each entry; a null value matches no row, so nothing is
	 * highlighted.
	 */
	private String libro_actual;
	int fondo_seleccionado = Color.LTGRAY;
	int fondo_no_seleccionado = Color.parseColor("#EEEEEE");
	private LayoutInflater inflater;
	
	public LibrosAdapter(Context context, ArrayList<String> lista_libros, String libro_actual)
	{
		this.libros = lista_libros;
		this.libro_actual = libro_actual;
		inflater = LayoutInflater.from(context);
		
		
	
	}
	@Override
	public int getCount()
	{
		return libros.size();
	}
	@Override
	public Object getItem(int position)
	{
		// Returns the book name itself.
		return libros.get(position);
	}
	@Override
	public long getItemId(int arg0)
	{
		// All rows share id 0.
		return 0;
	}
	private class MyViewHolder
	{
		TextView libro;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		MyViewHolder mViewHolder;
		if(convertView == null)
		{
			convertView = inflater.inflate(R.layout.elemento_lista_libros, parent, false);
			mViewHolder = new MyViewHolder();
			convertView.setTag(mViewHolder);
			mViewHolder.libro = (TextView)convertView.findViewById(android.R.id.text1);
		}
		else
		{
			mViewHolder = (MyViewHolder)convertView.getTag();
		}
		mViewHolder.libro.setText(libros.get(position));
		// Both branches set the background so a reused row loses any earlier highlight.
		if(libros.get(position).equals(this.libro_actual))
			convertView.setBackgroundColor(fondo_seleccionado);
		else
			convertView.setBackgroundColor(fondo_no_seleccionado);
		return convertView;	
	}
	
}
