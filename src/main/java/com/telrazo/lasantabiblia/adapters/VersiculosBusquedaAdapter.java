/*
 * Shows search results as rows whose HTML text starts with a bold heading of book name, chapter
 * and short verse number, then a line break and the verse text. Each row also shows a 1-based
 * result number. Row widgets are looked up once per inflated view and reused through the holder
 * stored in the view's tag.
 */
package com.telrazo.lasantabiblia.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telrazo.lasantabiblia.R;
import com.telrazo.lasantabiblia.utils.Libros;
import com.telrazo.lasantabiblia.utils.NewHtml;
import com.telrazo.lasantabiblia.utils.Versiculo;

import java.util.ArrayList;

public class VersiculosBusquedaAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<Versiculo> lista = new ArrayList<Versiculo>();

	public VersiculosBusquedaAdapter(Context context, ArrayList<Versiculo> lista) {
		this.lista=lista;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return lista.size();
	}

	@Override
	public String getItem(int position) {
		// Returns the raw verse text, not the rendered heading and text shown in the row.
		return lista.get(position).getTexto();
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
    private class MyViewHolder  {
    	
    	TextView versiculo;
    	TextView versiculo_extra;
     }
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyViewHolder mViewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.versiculo_busqueda, parent, false);
			mViewHolder = new MyViewHolder();
			convertView.setTag(mViewHolder);
			mViewHolder.versiculo=(TextView)convertView.findViewById(R.id.tv_versiculo_busqueda);
			mViewHolder.versiculo_extra=(TextView)convertView.findViewById(R.id.tv_versiculo_busqueda_extra);
		} 
		else 
		{
			mViewHolder=(MyViewHolder)convertView.getTag();
		}
		// For example, a verse in chapter 3 with short number 16 renders as bold "<book name>
		// 3:16" above its text.
		String encontrado="<B>"+new Libros().getNombre(lista.get(position).getLibro())+" "+lista.get(position).getCapitulo()+":"+lista.get(position).getVersiculosCorto()+"</B><BR>";
		encontrado=encontrado+lista.get(position).getTexto();
		mViewHolder.versiculo.setText(new NewHtml(encontrado).getSpanned());
		// The position is 0-based, so the first result shows "1".
		mViewHolder.versiculo_extra.setText(""+(position+1));
		return convertView;
	}
}
