/*
 * Lists sections in two levels inside one row layout: entries starting with " · " go to the
 * secondary TextView with that prefix removed, and all others go to the main one. Each row fills
 * one view and blanks the other, so a recycled row never shows text from both levels.
 */
package com.telrazo.lasantabiblia.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telrazo.lasantabiblia.R;

import java.util.ArrayList;

public class MenuHistoriaCanonAdapter extends BaseAdapter {
	ArrayList<String> secciones = new ArrayList<>();
	Context context;
	LayoutInflater inflater;

	public MenuHistoriaCanonAdapter(Context context, ArrayList<String> Secciones) {
		this.secciones = Secciones;
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);

	}

	@Override
	public int getCount() {
		return secciones.size();
	}

	@Override
	public Object getItem(int position) {
		return secciones.get(position);
	}
	/**
	 * All rows share id 0.
	 */
	public long getItemId(int arg0) {
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyViewHolder mViewHolder;
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.elemento_seccion_historia_canon, parent, false);
			mViewHolder = new MyViewHolder();
			convertView.setTag(mViewHolder);
			mViewHolder.seccion_principal = (TextView)convertView.findViewById(R.id.textview_seccion_principal);
			mViewHolder.seccion_secundaria = (TextView) convertView.findViewById(R.id.textview_seccion_secundaria);
		}
		else
			mViewHolder = (MyViewHolder)convertView.getTag();

		// The views are looked up again on every call, replacing the holder's references with the
		// same views.
		mViewHolder.seccion_principal = (TextView)convertView.findViewById(R.id.textview_seccion_principal);
		mViewHolder.seccion_secundaria = (TextView) convertView.findViewById(R.id.textview_seccion_secundaria);
		// The prefix is three characters (space, middle dot, space), so " · Intro" becomes "Intro"
		// after substring(3).
		if(secciones.get(position).startsWith(" · ")) {
			mViewHolder.seccion_secundaria.setText(secciones.get(position).substring(3));
			// Blanking the other view matters because a recycled row may have shown a main section
			// before.
			mViewHolder.seccion_principal.setText("");
		}
		else {
			mViewHolder.seccion_principal.setText(secciones.get(position));
			mViewHolder.seccion_secundaria.setText("");
		}

		return convertView;

	}

	/**
	 * Caches both TextViews of a row; stored in the row's tag.
	 */
	private class MyViewHolder
	{
		TextView seccion_principal, seccion_secundaria;

	}

}
