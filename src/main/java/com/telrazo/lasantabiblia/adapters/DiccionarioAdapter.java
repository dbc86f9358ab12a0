/*
 * Displays dictionary entries, one string per row, in a single TextView. Rows are recycled through
 * a holder stored in the view tag, and the entries list is read on every call, so it has to stay
 * the same size as the count the list was last told about.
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

public class DiccionarioAdapter extends BaseAdapter {
	ArrayList<String> entradas = new ArrayList<>();
	Context context;
	LayoutInflater inflater;

	public DiccionarioAdapter(Context context, ArrayList<String> entradas) {
		this.entradas = entradas;
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);

	}

	@Override
	public int getCount() {
		return entradas.size();
	}

	@Override
	public String getItem(int position) {
		return entradas.get(position);
	}
	/**
	 * Every row reports id 0, so ids do not tell rows apart.
	 */
	public long getItemId(int arg0) {
		return 0;
	}
	private class MyViewHolder {
		TextView entrada_diccionario;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyViewHolder mViewHolder;
		// Only a new row is inflated and has its TextView looked up; a recycled row takes the
		// cached holder from its tag instead.
		if(convertView == null) {
			convertView = inflater.inflate(R.layout.diccionario_entrada, parent, false);
			mViewHolder = new MyViewHolder();
			convertView.setTag(mViewHolder);
			mViewHolder.entrada_diccionario = (TextView)convertView.findViewById(R.id.txt_diccionario_entrada);
		}
		else
			mViewHolder = (MyViewHolder)convertView.getTag();
		mViewHolder.entrada_diccionario.setText(entradas.get(position));
		return convertView;

	}

}
