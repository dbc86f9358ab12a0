/*
 * Lists saved favourite verses, pairing each verse in lista with the Favorito at the same index in
 * favoritos, so both lists need equal length and matching order. Each row's HTML shows the Bible
 * version name underlined in blue, the book, chapter and verse heading, and the verse text. When a
 * comment was saved, it follows in italics. A second text view shows the category name.
 */
package com.telrazo.lasantabiblia.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telrazo.lasantabiblia.R;
import com.telrazo.lasantabiblia.utils.BibliasDisponibles;
import com.telrazo.lasantabiblia.utils.Categorias;
import com.telrazo.lasantabiblia.utils.Favorito;
import com.telrazo.lasantabiblia.utils.Libros;
import com.telrazo.lasantabiblia.utils.NewHtml;
import com.telrazo.lasantabiblia.utils.Versiculo;

import java.util.ArrayList;

public class VersiculosFavoritosAdapter extends BaseAdapter{
	private ArrayList<Versiculo> lista = new ArrayList<Versiculo>();
	private ArrayList<Favorito> favoritos = new ArrayList<Favorito>();
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Created once in the constructor and used to look up each verse's Bible name by its id.
	 */
	private BibliasDisponibles Biblias;
	public VersiculosFavoritosAdapter(Context context, ArrayList<Versiculo> lista, ArrayList<Favorito> favoritos) {
		this.lista=lista;
		this.favoritos=favoritos;
		this.context=context;
		inflater = LayoutInflater.from(this.context);
		Biblias=new BibliasDisponibles(this.context);
	}

	@Override
	public int getCount() {
		return lista.size();
	}

	@Override
	public String getItem(int position) {
		// Returns the raw verse text, not the HTML shown in the row.
		return lista.get(position).getTexto();
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
    private class MyViewHolder  {
    	TextView versiculo;
    	TextView categoria;
     }
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyViewHolder mViewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.elemento_versiculo_favorito, parent, false);
			mViewHolder = new MyViewHolder();
			convertView.setTag(mViewHolder);
			mViewHolder.versiculo=(TextView)convertView.findViewById(R.id.versiculo_favorito);
			mViewHolder.categoria=(TextView)convertView.findViewById(R.id.categoria_favorito);
		} 
		else 
		{
			mViewHolder=(MyViewHolder)convertView.getTag();
		}
		// A new Categorias is built on every row bind to turn the favourite's category id into a
		// name.
		String categoria=new Categorias(context).getNombreCategoria(favoritos.get(position).getId_categoria());
		String encontrado="<B><U><FONT COLOR=BLUE>"+Biblias.GetBibliaById(lista.get(position).getIdBiblia()).getNombre()+"</FONT></U>";
		encontrado=encontrado+"<BR>"+new Libros().getNombre(lista.get(position).getLibro())+" "+lista.get(position).getCapitulo()+":"+lista.get(position).getVersiculosCorto()+"</B><BR>";
		encontrado=encontrado+lista.get(position).getTextoNormal();
		// An empty comment adds nothing, so rows without a note end at the verse text.
		if(!favoritos.get(position).getComentario().equals("")){
			encontrado=encontrado+"<BR><BR><I><U>Comentario:</U> "+favoritos.get(position).getComentario();
		}
		mViewHolder.versiculo.setText(new NewHtml(encontrado).getSpanned());
		mViewHolder.categoria.setText(categoria);
		return convertView;
	}
}
