/*
 * Runs a verse search off the UI thread over one Bible. It loads every chapter of every book in
 * turn and matches each verse's unformatted text against the search terms. Each matching verse has
 * its text replaced by a highlighted version and is collected. A progress dialog built in
 * onPreExecute is refreshed through publishProgress with the book, the chapter, the chapter count
 * and the hits so far. Cancelling the dialog sets a flag that the background loop reads. At the
 * end the dialog is dismissed and the listener gets the results and whether the search ran to
 * completion.
 */
package com.telrazo.lasantabiblia.utils;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telrazo.lasantabiblia.R;
import com.telrazo.lasantabiblia.interfaces.BusquedasFinalizadas;

import java.util.ArrayList;

public class BusquedaAsync extends AsyncTask<Void, Integer, ArrayList<Versiculo>>
{
	
	private ProgressDialog progressDialog;
	private Context contexto;
	private int id_biblia;
	private ArrayList<String> letras;
	private boolean palabras_exactas;
	private TextView tv_info_busqueda;
	private TextView tv_libro_actual;
	private TextView tv_progress;
	private ProgressBar progress_bar;
	private BusquedasFinalizadas listener1;
	/**
	 * Set on the UI thread by the dialog's cancel listener and read by doInBackground, which
	 * checks it only after a whole book has been searched, so a cancel takes effect at the end of
	 * the current book.
	 */
	private boolean cancelar = false;
	private boolean deuterocanonicos;
	/**
	 * Number of books searched, starting at book 1: 66 by default, raised to 73 in the constructor
	 * when the chosen Bible includes the deuterocanonical books; it is also the progress bar's
	 * maximum and the divisor for the percentage.
	 */
	private int maximos = 66;
	private BibliasDisponibles Biblias;

	private String nombre_biblia;
	
	public BusquedaAsync(Context context, BusquedasFinalizadas listener1, int idbiblia, ArrayList<String> letras, boolean palabras_exactas)
	{
		this.contexto = context;
		this.id_biblia = idbiblia;
		this.letras = letras;
		this.palabras_exactas = palabras_exactas;
		
		Biblias = new BibliasDisponibles(contexto);
		this.listener1 = listener1;
		deuterocanonicos = Biblias.GetBibliaById(id_biblia).isDeuterocanonicos();

		nombre_biblia = Biblias.GetBibliaById(id_biblia).getNombre();
		
		if(deuterocanonicos)
		{
			maximos = 73;
		}
	}
	
	@SuppressLint("InflateParams")
	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		
		progressDialog = new ProgressDialog(contexto);				
		
		View view = LayoutInflater.from(contexto).inflate(R.layout.dialog_busqueda_versiculos, null);
		
		TextView tv_dialog_title = (TextView)view.findViewById(R.id.TextView_dialog_busqueda_title);
		tv_info_busqueda = (TextView)view.findViewById(R.id.TextView_info_busqueda);
		tv_libro_actual = (TextView)view.findViewById(R.id.TextView_libro_actual);
		progress_bar = (ProgressBar)view.findViewById(R.id.progressBar_busqueda);
		tv_progress = (TextView)view.findViewById(R.id.TextView_progress);
		
		tv_dialog_title.setText("B\u00fasqueda en curso...");
		progress_bar.setMax(maximos);
		
		progressDialog.show();
		
		progressDialog.setContentView(view);
		
		progressDialog.setCanceledOnTouchOutside(false);
		// The back button can cancel the dialog but a touch outside it cannot; cancelling only
		// sets the flag and leaves the task running.
		progressDialog.setCancelable(true);

		
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			
			@Override
			public void onCancel(DialogInterface arg0)
			{
				cancelar = true;
			}
		});
	}

	@Override
	protected ArrayList<Versiculo> doInBackground(Void... params)
	{
		ArrayList<Versiculo> encontrados = new ArrayList<Versiculo>();
		
		Buscador buscador;
		
		ArrayList<Versiculo> versiculos;
		int capitulos;
		
		buscador = new Buscador();
		buscador.setPalabrasExactas(palabras_exactas);
		
		for(int i = 0; i < letras.size(); i++)
		{
			buscador.setLetrasBuscar(letras.get(i));
		}
		
		for(int libro = 1; libro <= maximos; libro++)
		{
			capitulos = new Libros().getCapitulos(libro, deuterocanonicos, id_biblia);
			
			for(int capitulo = 1; capitulo <= capitulos; capitulo++)
			{
				// Published before the chapter is read, in the order book, chapter, chapters in
				// book, hits so far, which onProgressUpdate reads by index 0 to 3.
				publishProgress(libro, capitulo, capitulos, encontrados.size());
				
				versiculos = Biblias.GetVersiculosById(id_biblia, libro, capitulo);
				
				for(int j = 0; j < versiculos.size(); j++)
				{
					buscador.setTextoVersiculo(versiculos.get(j).getTextoSinFormato());
	
					if(buscador.ComprobarLetras())
					{
						Versiculo encontrado = versiculos.get(j);
						// The Versiculo returned by GetVersiculosById is itself given the
						// highlighted text and then added, so the result list holds those objects
						// rather than new ones.
						encontrado.setTexto(buscador.getVersiculoResaltado());
						encontrados.add(encontrado);
					}
				}
			}
			// Checked once per book, so the hits from the book that was running when the user
			// cancelled are still returned.
			if(cancelar)
			{
				break;
			}
		}
		
		return encontrados;
	}
	
	@Override
	protected void onProgressUpdate(Integer... values)
	{
		// Progress is based on the book number only and uses integer division: book 33 of 66 gives
		// 33*100/66 = 50, and book 1 of 73 gives 1.
		int progreso = values[0]*100/maximos;
		String mensaje;
		
		if(palabras_exactas)
		{
			mensaje = "<B>Biblia</B>: " + nombre_biblia +
					"<BR><B>Palabras</B>: " + letras +
					"<BR><B>Palabras exactas</B>: S\u00ed" +
					"<BR><B>Encontrados</B>: " + values[3];
		}
		else
		{
			mensaje = "<B>Biblia</B>: " + nombre_biblia +
					"<BR><B>Palabras</B>: " + letras +
					"<BR><B>Palabras exactas</B>: No" + 
					"<BR><B>Encontrados</B>: " + values[3];
		}
		
		tv_info_busqueda.setText((new NewHtml(mensaje)).getSpanned());
		
		tv_libro_actual.setText(new Libros().getNombre(values[0]) + " - Cap\u00EDtulo " + values[1] + "/" + values[2]);
		
		tv_progress.setText(progreso + "%");
		
		progress_bar.setProgress(values[0]);
		 
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(ArrayList<Versiculo> result)
	{
		progressDialog.dismiss();
		super.onPostExecute(result);
		
		// The second argument is true only when the search was not cancelled; a cancelled search
		// still passes the partial list.
		listener1.Finalizadas(result, !cancelar);
	}
}
