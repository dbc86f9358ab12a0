/*
 * Shows a list of strings in one TextView per row, each passed through NewHtml and displayed as
 * the Spanned it returns. Rows are recycled through a holder in the view tag. A new NewHtml object
 * is built on every getView call, so the conversion is repeated each time a row is drawn.
 */
package com.telrazo.lasantabiblia.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telrazo.lasantabiblia.R;
import com.telrazo.lasantabiblia.utils.NewHtml;

import java.util.ArrayList;

public class ParaleloAdapter extends BaseAdapter {
	private ArrayList<String> elementos = new ArrayList<>();

	private LayoutInflater inflater;

	public ParaleloAdapter(Context context, ArrayList<String> elementos)
	{
		this.elementos = elementos;

		inflater = LayoutInflater.from(context);



	}
	@Override
	public int getCount()
	{
		return elementos.size();
	}
	@Override
	public String getItem(int position)
	{
		return elementos.get(position);
	}
	@Override
	public long getItemId(int arg0)
	{
		// Every row reports id 0.
		return 0;
	}
	private class MyViewHolder
	{
		TextView elemento;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		MyViewHolder mViewHolder;

		if(convertView == null)
		{
			// Only new rows are inflated and have their TextView looked up; reused rows take the
			// holder from their tag.
			convertView = inflater.inflate(R.layout.versiculo_simple, parent, false);
			mViewHolder = new MyViewHolder();
			convertView.setTag(mViewHolder);
			mViewHolder.elemento = (TextView)convertView.findViewById(R.id.texto_versiculo_simple);

		}
		else
		{
			mViewHolder = (MyViewHolder)convertView.getTag();
		}

		NewHtml newHtml;
		String texto = elementos.get(position);

		// A Spanned rather than the raw string is set, so the row shows whatever styling NewHtml
		// produces.
		newHtml = new NewHtml(texto);
				mViewHolder.elemento.setText(newHtml.getSpanned());
		return convertView;
	}

}
