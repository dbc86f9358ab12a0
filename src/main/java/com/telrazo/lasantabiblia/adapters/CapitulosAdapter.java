/*
 * Shows a list of chapter numbers, one text row each, and shades the row whose number equals the
 * chapter passed to the constructor. Rows are recycled through a holder kept in the view tag, so a
 * layout is inflated only when the list offers no view to reuse.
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

public class CapitulosAdapter extends BaseAdapter
{
	private ArrayList<Integer> capitulos = new ArrayList<Integer>();

	/**
	 * Chapter compared with each entry in getView to pick that row's background.
	 */
	private int capitulo_actual;
	int fondo_seleccionado = Color.LTGRAY;
	int fondo_no_seleccionado = Color.parseColor("#EEEEEE");
	private LayoutInflater inflater;
	
	public CapitulosAdapter(Context context, ArrayList<Integer> lista_capitulos, int cap_actual)
	{
		this.capitulos = lista_capitulos;
		this.capitulo_actual = cap_actual;
		inflater = LayoutInflater.from(context);
		
	}
	@Override
	public int getCount()
	{
		return capitulos.size();
	}
	@Override
	public Object getItem(int position)
	{
		// Returns the number as a String, so entry 7 gives "7" rather than the Integer itself.
		return "" + capitulos.get(position);
	}
	@Override
	public long getItemId(int arg0)
	{
		return 0;
	}
	private class MyViewHolder
	{
		TextView capitulo;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		MyViewHolder mViewHolder;
		if(convertView == null)
		{
			convertView = inflater.inflate(R.layout.elemento_capitulo, parent, false);
			mViewHolder = new MyViewHolder();
			convertView.setTag(mViewHolder);
			mViewHolder.capitulo = (TextView)convertView.findViewById(android.R.id.text1);
		}
		else
		{
			mViewHolder = (MyViewHolder)convertView.getTag();
		}
		// Concatenating with "" makes a String; passing the int straight to setText would select
		// the overload that treats it as a string resource id.
		mViewHolder.capitulo.setText("" + capitulos.get(position));
		// The Integer entry is unboxed here, so values are compared; both branches set a color so
		// a recycled row never keeps the previous row's shade.
		if(capitulos.get(position) == this.capitulo_actual)
			convertView.setBackgroundColor(fondo_seleccionado);
		else
			convertView.setBackgroundColor(fondo_no_seleccionado);
		return convertView;	
	}
	
}
