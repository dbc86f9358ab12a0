/*
 * Adapts general menu entries, each row showing a title, a subtitle and an icon whose content
 * description comes from the entry. getView inflates a fresh row on every call and ignores
 * convertView, which is why the view holder lint warning is suppressed.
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

public class MenuOpcionesAdapter extends ArrayAdapter<ElementoMenuGeneral> 
{
	Context context;
	int resLayout;
	List<ElementoMenuGeneral> lista_objetos;
	
	
	public MenuOpcionesAdapter(Context context, int resLayout, List<ElementoMenuGeneral> lista_objetos) 
	{
		// The same list is handed to ArrayAdapter, so its count and items come from it too.
		super(context, resLayout, lista_objetos);
		this.context = context;
		this.resLayout = resLayout;
		this.lista_objetos = lista_objetos;
	}
	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Inflated without a parent, so the layout root's own layout parameters are not applied.
		View v = View.inflate(context, resLayout, null);
		TextView tv_titulo = (TextView)v.findViewById(R.id.titulo);
		TextView tv_subtitulo = (TextView)v.findViewById(R.id.subtitulo);
		ImageView icono = (ImageView)v.findViewById(R.id.icono_elemento);
		ElementoMenuGeneral elemento = lista_objetos.get(position);
		tv_titulo.setText(elemento.getTitulo());
		tv_subtitulo.setText(elemento.getSubtitulo());
		// The entry supplies a drawable resource id for the icon.
		icono.setImageResource(elemento.getId_icono());
		icono.setContentDescription(elemento.getDescripcion());
		
		return v;
	}
}
