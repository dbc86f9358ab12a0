/*
 * Lists Bible version names and highlights the one equal to the current version with a light grey
 * background, giving every other row a paler grey. The comparison is an exact, case-sensitive
 * string match made on each bind. Both colours are set on every bind, so recycled rows never keep
 * a stale highlight.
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

public class VersionAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private ArrayList<String> versiones = new ArrayList<String>();
	private String version_actual="";
	int fondo_seleccionado=Color.LTGRAY;
	int fondo_no_seleccionado=Color.parseColor("#EEEEEE");;
	public VersionAdapter(Context context, ArrayList<String> versiones, String version_actual) {
		this.versiones=versiones;
		this.version_actual=version_actual;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return versiones.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the version name itself.
		return versiones.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
    private class MyViewHolder  {
    	TextView version;
     }
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyViewHolder mViewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.elemento_lista_versiones, parent, false);
			mViewHolder = new MyViewHolder();
			convertView.setTag(mViewHolder);
			// The row layout needs a TextView with the platform id text1.
			mViewHolder.version=(TextView)convertView.findViewById(android.R.id.text1);
		} 
		else 
		{
			mViewHolder=(MyViewHolder)convertView.getTag();
		}
		mViewHolder.version.setText(versiones.get(position));
		if(versiones.get(position).equals(version_actual)){
			convertView.setBackgroundColor(fondo_seleccionado);
		}
		else{
			convertView.setBackgroundColor(fondo_no_seleccionado);
		}
		return convertView;
	}
}
