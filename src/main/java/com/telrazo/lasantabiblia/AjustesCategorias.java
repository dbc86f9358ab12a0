package com.telrazo.lasantabiblia;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telrazo.lasantabiblia.adapters.CategoriasAdapter;
import com.telrazo.lasantabiblia.utils.Categorias;
import com.telrazo.lasantabiblia.utils.DatosAplicacion;
import com.telrazo.lasantabiblia.utils.Favoritos;
import com.telrazo.lasantabiblia.utils.NewHtml;
import com.telrazo.lasantabiblia.utils.VIPSincronizarDatos;

/**
 * Settings screen for categories: lists them and offers creating, renaming and deleting them
 * through pop-up dialogs.
 */
public class AjustesCategorias extends Activity {

	private Categorias			categorias;
	private DatosAplicacion		Datos;
	private Favoritos			favoritos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ajustes_categorias);
		Datos = new DatosAplicacion(this);
		categorias = new Categorias(this);
		favoritos = new Favoritos(this);

		EstablecerPantallaActiva();
	}

	/**
	 * Método para activar o desactivar el modo 'Pantalla Activa' según el valor guardado previamente como preferencia de
	 * usuario.
	 * */
	private void EstablecerPantallaActiva() {
		// The preference is read only in onCreate. A change made elsewhere takes effect here the
		// next time the activity is created.
		if (Datos.get("pantalla_activa", false) == true)
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		else
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The list is rebuilt on every resume, so returning from another screen shows the current
		// categories and favourites.
		CargarContenido();
	}

	@Override
	protected void onDestroy() {
		// The sync task starts as the screen is destroyed, so changes made here are sent out. It
		// runs on the shared thread pool, so it does not queue behind other AsyncTasks.
		VIPSincronizarDatos enviar_datos = new VIPSincronizarDatos(this);
		enviar_datos.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		super.onDestroy();
	}

	/**
	 * Cargar el contenido en pantalla. Crea un adapter para añadir las categorias en un listado.
	 * */
	private void CargarContenido() {
		ListView listado_categorias = (ListView) findViewById(R.id.listado_categorias);
		// A new adapter is built on each load rather than refreshing the old one. Every caller
		// gets a list rebuilt from the current state of categorias and favoritos.
		CategoriasAdapter adaptador = new CategoriasAdapter(this, categorias, favoritos);
		listado_categorias.setAdapter(adaptador);
	}

	/**
	 * Método asignado al OnClick del botón de ajustes de una categoría. Muestra un popUp con la información de la
	 * categoría y dos opciones: Renombrar o Borrar.
	 * 
	 * @param boton
	 *            : Botón que ha generado el evento. Su contentDescription es el nombre de la categoría.
	 * */
	public void onButtonSettings(View boton) {
		// The button's contentDescription must hold the category name. A button without one makes
		// toString() throw before any dialog appears.
		final String nombre = boton.getContentDescription().toString();

		final Dialog dialog = new Dialog(this);
		View view = View.inflate(this, R.layout.dialog_informacion_accion_2, null);

		/*** Instanciar vistas del layout ***/
		TextView tv_titulo = (TextView) view.findViewById(R.id.TextView_titulo_informacion);				// Título
		TextView tv_informacion = (TextView) view.findViewById(R.id.TextView_informacion);					// Texto
		TextView tv_action_1 = (TextView) view.findViewById(R.id.TextView_accion_nombre_1);					// Accion 1: Nombre.
		ImageView iv_action_1 = (ImageView) view.findViewById(R.id.ImageView_icono_accion_1);				// Accion 1: Icono.
		LinearLayout ll_action_1 = (LinearLayout) view.findViewById(R.id.LinearLayout_accion_1);			// Accion 1: LinearLayout.
		TextView tv_action_2 = (TextView) view.findViewById(R.id.TextView_accion_nombre_2);					// Accion 2: Nombre.
		ImageView iv_action_2 = (ImageView) view.findViewById(R.id.ImageView_icono_accion_2);				// Accion 2: Icono.
		LinearLayout ll_action_2 = (LinearLayout) view.findViewById(R.id.LinearLayout_accion_2);			// Accion 2: LinearLayout.
		/*** Instanciar vistas del layout [FIN] ***/

		tv_action_1.setText("Renombrar");
		iv_action_1.setImageResource(R.drawable.act_white_actualizar);
		ll_action_1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onRenombrar(nombre);
				dialog.dismiss();
			}
		});

		tv_action_2.setText("Borrar");
		iv_action_2.setImageResource(R.drawable.act_white_borrar);
		ll_action_2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onBorrar(nombre);
				dialog.dismiss();
			}
		});

		tv_titulo.setText("Configurar categoría");
		tv_informacion.setText(new NewHtml("¿Qué acción desea realizar en la categoría '<B>" + nombre + "</B>'?").getSpanned());

		// requestWindowFeature must come before setContentView. Android refuses feature requests
		// once content has been added.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		dialog.show();
	}

	/**
	 * Método para borrar la categoria que le llega como variable. Si no hay favoritos vinculados pedirá confirmación
	 * para borrar la categoría. En caso contrario mostrará un Toast con el mensaje de error.
	 * 
	 * @param nombre
	 *            : Nombre de la categoría a borrar.
	 * */
	private void onBorrar(final String nombre) {
		int id_categoria = categorias.getIdCategoria(nombre);
		int contador = favoritos.getFavoritosCategoria(id_categoria).size();
		// A category can only be deleted when no favourite is linked to it. This count is the only
		// guard before BorrarCategoria, which does no checks of its own.
		if (contador == 0) {
			final Dialog dialog = new Dialog(this);
			View view = View.inflate(this, R.layout.dialog_informacion_accion_1, null);

			/*** Instanciar vistas del layout ***/
			TextView tv_action_1 = (TextView) view.findViewById(R.id.TextView_accion_nombre_1);					// Accion 1: Nombre.
			ImageView iv_action_1 = (ImageView) view.findViewById(R.id.ImageView_icono_accion_1);				// Accion 1: Icono.
			LinearLayout ll_action_1 = (LinearLayout) view.findViewById(R.id.LinearLayout_accion_1);			// Accion 1: LinearLayout.
			/*** Instanciar vistas del layout [FIN] ***/

			tv_action_1.setText("Borrar");
			iv_action_1.setImageResource(R.drawable.act_white_borrar);
			ll_action_1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Deletion runs only after the user confirms. The empty-category check was
					// made when the dialog was built, not at this click.
					BorrarCategoria(nombre);
					dialog.dismiss();
				}
			});

			TextView tv_informacion = (TextView) view.findViewById(R.id.TextView_informacion);					// Texto
			TextView tv_titulo = (TextView) view.findViewById(R.id.TextView_titulo_informacion);				// Título
			tv_titulo.setText("Borrar categoría");
			tv_informacion.setText(new NewHtml("<BR>¿Desea borrar la categoría '<B><U>" + nombre + "</U></B>'?<BR>").getSpanned());

			// Same order as in the other dialogs: drop the title bar before setting the content.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(view);

			dialog.show();
		}
		else {
			// The count picks between the singular and plural wording of the refusal message.
			if (contador == 1)
				Toast.makeText(this, "Hay 1 versículo asociado a esta categoría.\nNo se puede borrar la categoría '" + nombre + "'.", Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(this, "Hay " + contador + " versículos asociados a esta categoría.\nNo se puede borrar la categoría '" + nombre + "'.", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Método para renombrar la categoria que le llega como variable.
	 * 
	 * @param nombre
	 *            : Nombre de la categoría a renombrar.
	 * */
	private void onRenombrar(final String nombre) {
		final Dialog dialog = new Dialog(this);
		View view = View.inflate(this, R.layout.dialog_informacion_edit_1, null);

		/*** Instanciar vistas del layout ***/
		TextView tv_titulo = (TextView) view.findViewById(R.id.TextView_titulo_informacion);				// Título
		TextView tv_informacion = (TextView) view.findViewById(R.id.TextView_informacion);					// Texto
		final EditText et_datos_entrada = (EditText) view.findViewById(R.id.EditText_datos_entrada);		// Datos de entrada
		TextView tv_action_1 = (TextView) view.findViewById(R.id.TextView_accion_nombre_1);					// Accion 1: Nombre.
		ImageView iv_action_1 = (ImageView) view.findViewById(R.id.ImageView_icono_accion_1);				// Accion 1: Icono.
		LinearLayout ll_action_1 = (LinearLayout) view.findViewById(R.id.LinearLayout_accion_1);			// Accion 1: LinearLayout.
		/*** Instanciar vistas del layout [FIN] ***/

		tv_action_1.setText("Renombrar");
		iv_action_1.setImageResource(R.drawable.act_white_actualizar);

		// The field starts with the current name, so confirming without edits submits the same
		// name as the new one.
		et_datos_entrada.setText(nombre);

		ll_action_1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The old name is the value captured when the dialog was built. The new name is
				// read from the field only at click time.
				RenombrarCategoria(nombre, et_datos_entrada.getText().toString());
				dialog.dismiss();
			}
		});

		tv_titulo.setText("Renombrar categoría");
		tv_informacion.setText(new NewHtml("Introduce el nuevo nombre de la categoría '<B><U>" + nombre + "</U></B>':").getSpanned());

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		dialog.show();
	}

	/**
	 * Método que genera un popUp para crear una nueva categoría.
	 * 
	 * @param boton
	 *            : Botón que ha generado el evento.
	 * */
	public void onNuevaCategoria(View boton) {
		final Dialog dialog = new Dialog(this);
		View view = View.inflate(this, R.layout.dialog_informacion_edit_1, null);

		/*** Instanciar vistas del layout ***/
		TextView tv_titulo = (TextView) view.findViewById(R.id.TextView_titulo_informacion);				// Título
		TextView tv_informacion = (TextView) view.findViewById(R.id.TextView_informacion);					// Texto
		final EditText et_datos_entrada = (EditText) view.findViewById(R.id.EditText_datos_entrada);		// Datos de entrada
		TextView tv_action_1 = (TextView) view.findViewById(R.id.TextView_accion_nombre_1);					// Accion 1: Nombre.
		ImageView iv_action_1 = (ImageView) view.findViewById(R.id.ImageView_icono_accion_1);				// Accion 1: Icono.
		LinearLayout ll_action_1 = (LinearLayout) view.findViewById(R.id.LinearLayout_accion_1);			// Accion 1: LinearLayout.
		/*** Instanciar vistas del layout [FIN] ***/

		tv_action_1.setText("Crear categoría");
		iv_action_1.setImageResource(R.drawable.act_white_nuevo);
		ll_action_1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The typed text is passed as it stands, without trimming or an empty check here.
				// What counts as valid is left to Categorias.
				CrearNuevaCategoria(et_datos_entrada.getText().toString());
				dialog.dismiss();
			}
		});

		tv_titulo.setText("Nueva categoría");
		tv_informacion.setText(new NewHtml("Introduce el nombre de la nueva categoría:").getSpanned());

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		dialog.show();
	}

	/**
	 * Crea una nueva categoría con el nombre que se ha introducido como variable.
	 * 
	 * @param nueva_categoria
	 *            : Nombre de la nueva categoría.
	 * */
	private void CrearNuevaCategoria(String nueva_categoria) {
		String resultado = categorias.añadirCategoria(nueva_categoria);
		// The message returned by Categorias is shown to the user as it comes, whether it reports
		// success or failure.
		Toast.makeText(this, resultado, Toast.LENGTH_SHORT).show();
		// The list is reloaded even if creation failed; it then shows the unchanged data.
		CargarContenido();
	}

	/**
	 * Renombra el nombre de una categoría.
	 * 
	 * @param nombre
	 *            : Categoría que se desea renombrar.
	 * @param nuevo_nombre
	 *            : Nuevo nombre que se le va a asignar a la antigua categoría.
	 * */
	private void RenombrarCategoria(String nombre, String nuevo_nombre) {
		String resultado = categorias.renombrarCategoria(nombre, nuevo_nombre);
		Toast.makeText(this, resultado, Toast.LENGTH_SHORT).show();
		// The list is reloaded after a rename so the new name replaces the old one on screen.
		CargarContenido();
	}

	/**
	 * Borra la categoría que le llega como variable. ¡No hay comprobaciones!
	 * 
	 * @param categoria_a_borrar
	 *            : Categoría que será borrada.
	 * */
	private void BorrarCategoria(String categoria_a_borrar) {
		String resultado = categorias.borrarCategoria(categoria_a_borrar);
		Toast.makeText(this, resultado, Toast.LENGTH_SHORT).show();
		// The list is reloaded after a delete so the removed category disappears from the list.
		CargarContenido();
	}
}
