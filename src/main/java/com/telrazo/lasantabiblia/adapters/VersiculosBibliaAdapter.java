/*
 * Displays a chapter's verses as list rows. Each row shows the bold short verse number followed by
 * the verse text rendered from HTML, with a favourite marker strip and a background that reflects
 * selection. Night mode and base font size are read once from DatosAplicacion in the constructor,
 * while the size offset, typeface and TalkBack state come from setters. Text size, typeface and
 * text colour are set only when a row view is first inflated, so setDiferenciasize and
 * setFontnumber affect only rows inflated after they are called. Content, marker and background
 * are refreshed on every getView call.
 */
package com.telrazo.lasantabiblia.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telrazo.lasantabiblia.R;
import com.telrazo.lasantabiblia.utils.Categorias;
import com.telrazo.lasantabiblia.utils.DatosAplicacion;
import com.telrazo.lasantabiblia.utils.Fuentes;
import com.telrazo.lasantabiblia.utils.NewHtml;
import com.telrazo.lasantabiblia.utils.Versiculo;

import java.util.ArrayList;

public class VersiculosBibliaAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private ArrayList<Versiculo> lista = new ArrayList<Versiculo>();
	private Context context;
	private Typeface font;
	/**
	 * Base size in sp, replaced in the constructor by the stored "font_size_base" value, which
	 * defaults to 18.
	 */
	private int fontsizebase=18;
	/**
	 * Extra sp added to fontsizebase; it holds three times the step passed to setDiferenciasize.
	 */
	private int diferenciasize=0;
	/**
	 * A value of 1 selects the night colours; any other value uses the normal palette.
	 */
	private int modo_noche=0;
	private boolean TalkBackActivo=false;
	private Categorias categorias;
	
	private int texto_modo_noche=Color.parseColor("#EEEEEE");
	private int texto_modo_normal=Color.parseColor("#000000");
	private int transparente=Color.parseColor("#00000000");
	private int fondo_seleccionado_noche=Color.GRAY;
	private int fondo_seleccionado_normal=Color.LTGRAY;
	private int fondo_modo_noche=Color.parseColor("#333333");
	private int fondo_modo_normal=Color.parseColor("#FFFFFF");
	/**
	 * The caller's list is kept as the same object, so later changes to it show after
	 * notifyDataSetChanged.
	 */
	public VersiculosBibliaAdapter(Context context, ArrayList<Versiculo> lista) {
		this.lista=lista;
		this.context=context;
		inflater = LayoutInflater.from(this.context);
		DatosAplicacion Datos=new DatosAplicacion(this.context);
		modo_noche=Datos.get("modo_noche", 0);
		fontsizebase=Datos.get("font_size_base", 18);
		categorias=new Categorias(this.context);
	}

	@Override
	public int getCount() {
		return lista.size();
	}

	@Override
	public String getItem(int position) {
		return "";
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
    private class MyViewHolder  {
    	
    	TextView versiculo;
    	View favorito;
     }
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyViewHolder mViewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.versiculo_y_marca_favorito, parent, false);
			mViewHolder = new MyViewHolder();
			convertView.setTag(mViewHolder);
			mViewHolder.versiculo=(TextView)convertView.findViewById(R.id.texto_versiculo);
			mViewHolder.favorito=(View)convertView.findViewById(R.id.marca_favorito);
			// For example, a base of 18 with a step of 2 (diferenciasize 6) gives 24 sp.
			mViewHolder.versiculo.setTextSize(TypedValue.COMPLEX_UNIT_SP,fontsizebase+diferenciasize);
			mViewHolder.versiculo.setTypeface(font);
			if(modo_noche==1){
				mViewHolder.versiculo.setTextColor(texto_modo_noche);
			}
			else{
				mViewHolder.versiculo.setTextColor(texto_modo_normal);	
			}
		} 
		else 
		{
			mViewHolder=(MyViewHolder)convertView.getTag();			
		}
		// An empty verse text yields an empty row rather than a lone bold number.
		if(!lista.get(position).getTexto().equals("")){
			if(modo_noche==1){mViewHolder.versiculo.setText(new NewHtml("<b>"+lista.get(position).getVersiculosCorto()+".</b> "+lista.get(position).getTextoNoche()).getSpanned());}
			else{mViewHolder.versiculo.setText(new NewHtml("<b>"+lista.get(position).getVersiculosCorto()+".</b> "+lista.get(position).getTextoNormal()).getSpanned());}
		}
		else{mViewHolder.versiculo.setText("");}
		// A favourite row colours its marker with its category's colour for the current mode;
		// other rows clear it to transparent so a recycled row does not keep an old colour.
		if(lista.get(position).isFavorito()){
			mViewHolder.favorito.setBackgroundColor(getColorCategoria(lista.get(position).getCategoria()));
		}
		else{
			mViewHolder.favorito.setBackgroundColor(transparente);			
		}
		if(lista.get(position).isSeleccionado()){
			if(modo_noche==1){convertView.setBackgroundColor(fondo_seleccionado_noche);}
			else{convertView.setBackgroundColor(fondo_seleccionado_normal);}
		}
		else{
			if(modo_noche==1){convertView.setBackgroundColor(fondo_modo_noche);}
			else{convertView.setBackgroundColor(fondo_modo_normal);}
		}
        // The spoken description gives the verse number, then "seleccionado" and "favorito" when
        // they apply, then the text from getTextoSinFormato.
        if(TalkBackActivo){
			String seleccionado="";
			String favorito="";
			if(lista.get(position).isSeleccionado()){
				seleccionado="seleccionado, ";
			}
			if(lista.get(position).isFavorito()){
				favorito="favorito, ";
			}
			mViewHolder.versiculo.setContentDescription(lista.get(position).getVersiculosCorto()+". "+seleccionado+favorito+lista.get(position).getTextoSinFormato());
		}
		return convertView;
	}
	/**
	 * Multiplies the step by 3 sp, so a step of -1 shrinks text by 3 sp.
	 */
	public void setDiferenciasize(int diferenciasize){
		this.diferenciasize=diferenciasize*3;
	}
	public void setFontnumber(int fontnumber){
		font=getFont(fontnumber);
	}
	/**
	 * Loads the typeface from the app assets, using the file name Fuentes returns for the number.
	 */
	private Typeface getFont(int fontnumber){
		Fuentes fuentes=new Fuentes();
		String nombre=fuentes.getFuente(fontnumber);
		return Typeface.createFromAsset(context.getAssets(), nombre);
	}
	public void setTalkBackActivo(boolean activado){
		this.TalkBackActivo=activado;
	}
	private int getColorCategoria(int clave){
		if(modo_noche==1){return categorias.getColorNoche(clave);}
		else{return categorias.getColorNormal(clave);}
	}
}
