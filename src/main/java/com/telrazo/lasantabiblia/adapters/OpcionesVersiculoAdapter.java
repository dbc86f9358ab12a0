/*
 * Adapts verse options, each row with a title and an icon described by the entry. A row is
 * inflated on every getView without reusing convertView. getItemId returns each entry's own id, so
 * a click listener receiving an id gets the option's identifier instead of its position.
 */
package com.telrazo.lasantabiblia.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrazo.lasantabiblia.R;
import com.telrazo.lasantabiblia.utils.ElementoMenuGeneral;

import java.util.List;

public class OpcionesVersiculoAdapter extends ArrayAdapter<ElementoMenuGeneral> {

	Context context;
	int resLayout;
	List<ElementoMenuGeneral> lista_objetos;
	
	
	public OpcionesVersiculoAdapter(Context context, int resLayout, List<ElementoMenuGeneral> lista_opciones) 
	{
		super(context, resLayout, lista_opciones);
		this.context = context;
		this.resLayout = resLayout;
		this.lista_objetos = lista_opciones;
	}
	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// A new view per call; convertView is never reused.
		View v = View.inflate(context, resLayout, null);
		TextView tv_titulo = (TextView)v.findViewById(R.id.TextView_opcion_versiculo);		
		ImageView icono = (ImageView)v.findViewById(R.id.ImageView_opcion_versiculo);
		ElementoMenuGeneral elemento = lista_objetos.get(position);
		tv_titulo.setText(elemento.getTitulo());
		icono.setImageResource(elemento.getId_icono());
		icono.setContentDescription(elemento.getDescripcion());
		
		return v;
	}
	/**
	 * Overrides ArrayAdapter's position id with the element's id, e.g. an entry with id 5 at
	 * position 0 reports 5.
	 */
	public long getItemId(int position)
	{
		return lista_objetos.get(position).getId_elemento();
	}
}
