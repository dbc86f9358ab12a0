package com.telrazo.lasantabiblia;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telrazo.lasantabiblia.adapters.OpcionesVersiculoAdapter;
import com.telrazo.lasantabiblia.adapters.VersiculosBibliaAdapter;
import com.telrazo.lasantabiblia.interfaces.DatosActivity;
import com.telrazo.lasantabiblia.interfaces.DatosFragment;
import com.telrazo.lasantabiblia.utils.Biblia;
import com.telrazo.lasantabiblia.utils.Categorias;
import com.telrazo.lasantabiblia.utils.CompartirVersiculos;
import com.telrazo.lasantabiblia.utils.DatosAplicacion;
import com.telrazo.lasantabiblia.utils.ElementoMenuGeneral;
import com.telrazo.lasantabiblia.utils.Favorito;
import com.telrazo.lasantabiblia.utils.Favoritos;
import com.telrazo.lasantabiblia.utils.Libros;
import com.telrazo.lasantabiblia.utils.NewHtml;
import com.telrazo.lasantabiblia.utils.ReproductorService;
import com.telrazo.lasantabiblia.utils.ReproductorVIPService;
import com.telrazo.lasantabiblia.utils.SolicitarRevision;
import com.telrazo.lasantabiblia.utils.Utils;
import com.telrazo.lasantabiblia.utils.VIPUsuario;
import com.telrazo.lasantabiblia.utils.Versiculo;

import java.util.ArrayList;
import java.util.List;

public class VersiculosBibliaFragment  extends Fragment implements DatosActivity {
    private int position=0;
    private int libro=0;
    private int capitulo=0;
    private int fontnumber=0;
    private int diferenciasize=0;
    private int modo_noche=0;

    private VersiculosBibliaAdapter adaptador;
    private DatosFragment df;

    private Biblia biblia;
    private DatosAplicacion Datos;
    private Favoritos favoritos;

    private ListView contenidoversiculos;

    private String nombre_libro="";
    private Context contexto;

    private ArrayList<Versiculo> Versiculos=new ArrayList<Versiculo>();
    private ArrayList<Favorito> array_favoritos=new ArrayList<Favorito>();

    // Los argumentos que el fragment debe cargar al ser creado
    public static final String ARG_POSITION = "position";
    public static final String ARG_LIBRO = "libro";
    public static final String ARG_CAPITULO = "capitulo";
    public static final String ARG_FONTNUMBER = "font_number";
    public static final String ARG_FONTSIZE="font_size";

    // Colores del modo noche (tema oscuro)
    private int fondo_modo_noche=Color.parseColor("#333333");
    private int fondo_modo_normal=Color.parseColor("#FFFFFF");

    /////////////////////////////////
    /////////////////////////////////

    // Procesos a realizar al crear el Fragment (antes de onCreateView)
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both onAttach overloads run the same setup because which one the framework calls depends
        // on the platform level. On levels that call both, ProcesosIniciales runs twice. The
        // parent must implement DatosFragment, or this cast throws ClassCastException.
        df=(DatosFragment)context;  // Definimos quien es el padre para poder hacer llamadas a él
        ProcesosIniciales();        // Procesos iniciales
    }

    @Override
    @SuppressLint("NewApi")
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Older platform levels only call this Activity overload. It repeats the Context
        // overload's work so setup happens on both paths.
        df=(DatosFragment)activity; // Definimos quien es el padre para poder hacer llamadas a él
        ProcesosIniciales();        // Procesos iniciales
    }

    /////////////////////////////////

    private void ProcesosIniciales(){
        // Traemos los datos a la actividad
        position=getArguments().getInt(ARG_POSITION); // Biblia que se está visualizando
        capitulo=getArguments().getInt(ARG_CAPITULO);
        libro=getArguments().getInt(ARG_LIBRO);

        contexto=getActivity().getBaseContext();  // Traemos el contexto de trabajo desde la activity que llama al fragment

        Datos=new DatosAplicacion(contexto); // Preparamos acceso a los datos de la App (biblias, etc)
        biblia=Datos.getBiblias().GetBibliaVisible(position); // Obtenemos los datos de la biblia
        // Everything later indexes this list by ListView position. Selection, favourites and menu
        // actions all assume list row i is Versiculos.get(i).
        Versiculos=Datos.getBiblias().GetVersiculosById(biblia.getId(),libro,capitulo); // Leemos los versículos de este capítulo

        nombre_libro=new Libros().getNombre(libro);

        // Obtenemos los parámetros para mostrar el capítulo seleccionado
        fontnumber=getArguments().getInt(ARG_FONTNUMBER);
        diferenciasize=getArguments().getInt(ARG_FONTSIZE);

        // Obtenemos si el usuario tiene activado el modo noche o no
        modo_noche=Datos.get("modo_noche",0);

        // Cargamos los favoritos
        favoritos=new Favoritos(contexto,libro);
        array_favoritos=favoritos.getFavoritos();
        // Favourites are marked here, before onCreateView builds the adapter. The first draw
        // therefore already shows them.
        MarcarFavoritos(); // Marcamos los favoritos de este capítulo
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView=inflater.inflate(R.layout.versiculos_biblia, container, false);
        contenidoversiculos=(ListView) rootView.findViewById(R.id.contenidoversiculos); // Cargo el contenido de los versículos

        TextView txtbiblia=(TextView)rootView.findViewById(R.id.bibliatitle);   // Ponemos el nombre de la biblia
        txtbiblia.setText(biblia.getNombre());

        // Definimos los colores según el modo noche (si procede)
        LinearLayout LinearLayout_Versiculos=(LinearLayout)rootView.findViewById(R.id.LinearLayout_Versiculos);
        if (modo_noche==1){
            LinearLayout_Versiculos.setBackgroundColor(fondo_modo_noche);
        }else{
            LinearLayout_Versiculos.setBackgroundColor(fondo_modo_normal);
        }

        adaptador=new VersiculosBibliaAdapter(getActivity().getBaseContext(), Versiculos);
        // Creamos el adaptador con los versículos
        adaptador.setDiferenciasize(diferenciasize); // Aplicamos el tamaño de letra diferenciador
        adaptador.setFontnumber(fontnumber); // Aplicamos el número de fuente
        adaptador.setTalkBackActivo(new Utils().isTalkBackActivo(contexto)); // Indicamos el estado de modo Voz o no
        contenidoversiculos.setAdapter(adaptador);

        // Marcamos los versículos seleccionados si es el caso (también ponemos en primera posición)
        MarcarSeleccionados();

        // Eventos de pulsación y de scroll sobre la lista de versículos
        contenidoversiculos.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {  // Se ha levantado el dedo
                    // The listener returns false in every branch, so the ListView still handles
                    // the gesture. Item clicks and long clicks keep working alongside the scroll
                    // reporting.
                    v.performClick(); // Puesto que al tener onTouch no se dispara el onClick y no siempre se manejan los clicks
                }else if (df!=null){
                    // Al ser un scroll pues no hay que realizar lo anterior, pero avisamos al resto de capítulos para que se vayan sincronizando
                    df.onGetScroll(position,contenidoversiculos.getFirstVisiblePosition());
                }
                // Devolvemos falso para que el ListView siga procesando el evento
                return false;
            }
        });

        // Escucha de cuando se hace un click en una línea
        contenidoversiculos.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,int posicion, long id) {
                // Añadir el versículo a una selección
                SeleccionarVersiculo(posicion);
            }
        });

        contenidoversiculos.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,int posicion, long id) {
                // Mostramos el menú de opciones del versículo
                MostrarOpcionesVersiculo(posicion);
                return true;
            }
        });

        // Devolvemos la vista del fragment
        return rootView;
    }

    // MOSTRAR OPCIONES DE UN VERSÍCULO (MENÚ CONTEXTUAL) ///////////////////////////////////////////////////////////////////

    private void MostrarOpcionesVersiculo(final int posicion){
        if (getActivity()!=null){
            final List<ElementoMenuGeneral> lista_opciones=new ArrayList<ElementoMenuGeneral>();

            // Si el versículo no está seleccionado y se muestra el menú contextual lo seleccionamos de manera obligatoria
            if (Versiculos.get(posicion).isSeleccionado()==false){
                SeleccionarVersiculo(posicion);
            }

            // Añadir a favoritos (o quitar, dependiendo de los versículos seleccionados)
            if (TodosFavoritos()){
                // Está todo el grupo de versículos seleccionados ya marcado como favorito
                if (NumeroSeleccionados()==1){
                    // Editar el comentario si sólo hay uno seleccionado
                    lista_opciones.add(new ElementoMenuGeneral("Información del favorito",10,R.drawable.opt_informacion));
                }
                lista_opciones.add(new ElementoMenuGeneral("Borrar de favoritos",2,R.drawable.opt_favoritos_borrar));
            }else{
                if (NingunoFavorito()){
                    // Está todo el grupo de versículos seleccionados sin marcar como favorito
                    lista_opciones.add(new ElementoMenuGeneral("Añadir a favoritos",1,R.drawable.opt_favoritos));
                }
            }

            String titulo;

            // Compartir (una lista de versículos o bien de uno sólo)
            if (NumeroSeleccionados()>1){
                titulo="Selección múltiple en <U>"+new Libros().getNombre(Versiculos.get(posicion).getLibro())+" "+Versiculos.get(posicion).getCapitulo()+"</U>";
                lista_opciones.add(new ElementoMenuGeneral("Compartir versículos",3,R.drawable.opt_compartir));
                lista_opciones.add(new ElementoMenuGeneral("Copiar al portapapeles",4,R.drawable.opt_portapapeles));
                lista_opciones.add(new ElementoMenuGeneral("Deseleccionar versículos",5,R.drawable.opt_deseleccionar));
            }else{
                titulo="Opciones de <U>"+new Libros().getNombre(Versiculos.get(posicion).getLibro())+" "+Versiculos.get(posicion).getCapitulo()+":"+Versiculos.get(posicion).getVersiculosCorto()+"</U>";
                lista_opciones.add(new ElementoMenuGeneral("Iniciar el reproductor",6,R.drawable.opt_reproductor)); // Permitirá elegir entre uno y otro
                lista_opciones.add(new ElementoMenuGeneral("Ver en paralelo",7,R.drawable.opt_paralelo));
                lista_opciones.add(new ElementoMenuGeneral("Compartir versículo",3,R.drawable.opt_compartir));
                lista_opciones.add(new ElementoMenuGeneral("Copiar al portapapeles",4,R.drawable.opt_portapapeles));
                lista_opciones.add(new ElementoMenuGeneral("Solicitar revisión",8,R.drawable.opt_solicitar));
                lista_opciones.add(new ElementoMenuGeneral("Buscar en diccionario",9,R.drawable.opt_diccionario));
            }

            final Dialog dialog=new Dialog(getActivity());
            View view=getActivity().getLayoutInflater().inflate(R.layout.dialog_listado_opciones_accion_0,null); // Cargando el layout

            // Definición de componentes
            ListView lv_lista_opciones=(ListView)view.findViewById(R.id.ListView_lista_opciones);
            TextView tv_titulo_opciones=(TextView)view.findViewById(R.id.TextView_titulo_opciones);

            tv_titulo_opciones.setText(new NewHtml(titulo).getSpanned());

            OpcionesVersiculoAdapter adaptador=new OpcionesVersiculoAdapter(contexto,R.layout.elemento_menu_opciones_versiculo,lista_opciones);
            lv_lista_opciones.setAdapter(adaptador);

            lv_lista_opciones.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                    // Reads the pressed verse when the option is chosen, not when the menu was
                    // built. Both use the same list index, because the list is never replaced
                    // while the fragment exists.
                    Versiculo seleccionado=Versiculos.get(posicion);

                    // The item id stands in for the option code given to ElementoMenuGeneral. This
                    // assumes OpcionesVersiculoAdapter returns that code from getItemId. The same
                    // code 3 serves both the singular and plural "share" labels.
                    switch((int)id){
                        case 1: AñadirFavoritos();break;
                        case 2: BorrarFavoritos();break;
                        case 3: CompartirVersiculos();break;
                        case 4: CopiarPortapapeles();break;
                        case 5: DeseleccionarVersiculos();break;
                        case 6: Reproductor(seleccionado);break;
                        case 7: VerParalelo(seleccionado);break;
                        case 8: SolicitarRevision(seleccionado);break;
                        case 9: AbrirDiccionario(seleccionado);break;
                        case 10: InformacionFavorito(seleccionado);break;
                    }

                    dialog.dismiss();
                }
            });

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // Quitamos la barra por defecto del diálogo
            dialog.setContentView(view);  // Asignando el layout de diseño al diálogo
            dialog.show();  // mostrando la caja de diálogo
        }
    }

    // Devuelve VERDADERO se todos los versículos seleccionados son favoritos
    private boolean TodosFavoritos(){
        // Starts true, so with no selected verses the result is true. Only selected verses are
        // checked, and it stops at the first non-favourite.
        boolean resultado=true;
        for (int i=0;i<Versiculos.size();i++){
            if (Versiculos.get(i).isSeleccionado())
                if (!Versiculos.get(i).isFavorito()){
                    resultado=false;
                    break;
                }
        }
        return resultado;
    }

    // Devuelve VERDADERO se todos los versículos seleccionados NO son favoritos
    private boolean NingunoFavorito(){
        boolean resultado=true;
        for (int i=0;i<Versiculos.size();i++){
            if (Versiculos.get(i).isSeleccionado())
                if (Versiculos.get(i).isFavorito()){
                    resultado=false;
                    break;
                }
        }
        return resultado;
    }

    // CONTROLES DE SELECCIÓN DE VERSÍCULOS //////////////////////////////////////////////////////////////////////////////////////

    // Copiar los versículos seleccionados al portapapeles como TEXTO PLANO
    private void CopiarPortapapeles(){
        if (getActivity()!=null) {
            String texto_a_copiar=ObtenerTextoVersiculosSeleccionados();

            // An empty text means nothing was selected or CompartirVersiculos produced no text. In
            // that case the clipboard and the toast are both skipped.
            if (!texto_a_copiar.equals("")){
                ClipboardManager clipBoard=(ClipboardManager)getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip=ClipData.newPlainText(getString(R.string.app_name),texto_a_copiar);
                clipBoard.setPrimaryClip(clip);

                Toast.makeText(contexto,"Copiado en el portapapeles",Toast.LENGTH_SHORT).show();
            }
        }
    }

    // Deseleccionar todos los versículos seleccionados
    private void DeseleccionarVersiculos(){
        for (int i=0;i<Versiculos.size();i++)
            Versiculos.get(i).setSeleccionado(false);
        // Desmarcamos la selección en la aplicación actual
        Datos.set("versiculo_seleccionado", "");
        Datos.set("biblia_versiculo_seleccionado", 0);

        adaptador.notifyDataSetChanged();
    }

    // Marca o desmarca un versículo y guarda la selección resultante
    private void SeleccionarVersiculo(int posicion){
        // Toggles one row and then rebuilds the whole stored selection from every selected row.
        // The saved string always mirrors the list order, whatever order the taps came in.
        String versiculos_seleccionados="";

        Versiculos.get(posicion).setSeleccionado(!Versiculos.get(posicion).isSeleccionado());

        // Obtenemos los versículos para añadir a la cadena de selección (si procede)
        for (int i=0;i<Versiculos.size();i++){
            if (Versiculos.get(i).isSeleccionado()){
                if (versiculos_seleccionados.equals("")){
                    versiculos_seleccionados=Versiculos.get(i).getVersiculos();
                }else{
                    versiculos_seleccionados=versiculos_seleccionados+":"+Versiculos.get(i).getVersiculos();
                }
            }
        }

        // When nothing is left selected, both keys are reset. A stale Bible id then cannot mark
        // verses in other fragments.
        if (versiculos_seleccionados.equals("")){
            Datos.set("versiculo_seleccionado", "");
            Datos.set("biblia_versiculo_seleccionado", 0);
        }else{
            // Guardamos en memoria la selección de versículos
            Datos.set("versiculo_seleccionado", versiculos_seleccionados);
            Datos.set("biblia_versiculo_seleccionado",biblia.getId());
        }
        adaptador.notifyDataSetChanged();
    }

    // Marca en el capítulo los versiculos seleccionados desde otro fragment (si procede)
    private void MarcarSeleccionados() {
        // The shared selection is stored as verse strings joined by ':'. It applies only when the
        // stored Bible id equals this fragment's Bible. For example, a stored "3:5" with id 2
        // marks verses "3" and "5" only in the fragment showing Bible 2. An empty stored string
        // splits to [""], and that empty entry is skipped.
        String versiculos[] = Datos.get("versiculo_seleccionado", "").split(":");
        int id_biblia = Datos.get("biblia_versiculo_seleccionado", 0);

        // The list scrolls only to the first match found. The outer loop follows the stored order,
        // so it goes to the first stored verse that matches, not the last.
        boolean scroll_posicionado = false; // Evitamos que si se repite el versículo y ocurre más de una vez en el capítulo se vaya al último siempre

        // Marcamos los versículos si son de esta biblia
        for (int i = 0; i < versiculos.length; i++) {
            if (!versiculos[i].equals("")) {
                if (biblia.getId() == id_biblia) {
                    for (int j = 0; j < Versiculos.size(); j++) {
                        if (Versiculos.get(j).getVersiculos().equals(versiculos[i])) {
                            Versiculos.get(j).setSeleccionado(true);
                            if (!scroll_posicionado) {
                                contenidoversiculos.setSelection(j);
                                scroll_posicionado = true;
                            }
                        }
                    }
                }
            }
        }
    }

    // FAVORITOS //////////////////////////////////////////////////////////////////////////////////////

    // Para que se marquen los versículos favoritos por el usuario
    private void MarcarFavoritos() {
        int i,j;

        // Todos los versículos pasan a NO FAVORITOS
        for (i=0;i<Versiculos.size();i++){
            Versiculos.get(i).setFavorito(false);
        }

        for (i=0;i<array_favoritos.size();i++) {
            // Only favourites of the Bible shown here count, because the same verse can be a
            // favourite in another Bible.
            if (array_favoritos.get(i).getId_biblia()==biblia.getId()) {
                // El favorito a comprobar es de la misma biblia seleccionada
                for (j=0;j<Versiculos.size();j++){
                    if (favoritos.VersiculosIguales(array_favoritos.get(i).getVersiculo(),Versiculos.get(j))){
                        Versiculos.get(j).setFavorito(true);
                        Versiculos.get(j).setCategoria(array_favoritos.get(i).getId_categoria());  // Ponemos la categoría, por si se la quiere informar después al usuario
                        // Each favourite marks at most one verse, the first match in the list.
                        // Category is set only on matched verses, so non-favourites keep whatever
                        // category they had.
                        break;
                    }
                }
            }
        }
    }

    // Devuelve el favorito en caso de exista alguno
    private Favorito getFavorito(Versiculo versiculo){
        // Returns the first favourite of this Bible matching the verse, or null.
        // InformacionFavorito dereferences the result straight away, so it relies on the menu
        // showing option 10 only when the verse is a favourite.
        for (int i=0;i<array_favoritos.size();i++) {
            if (array_favoritos.get(i).getId_biblia()==biblia.getId()) {
                // El favorito a comprobar es de la misma biblia seleccionada
                if (favoritos.VersiculosIguales(array_favoritos.get(i).getVersiculo(),versiculo)){
                    return array_favoritos.get(i); // Devolvemos el favorito completo
                }
            }
        }
        return null; // En caso contrario, devolvemos NULO (no hay ninguno)
    }

    // Para actualizar los favoritos
    private void ActualizarFavoritos(){
        // Rebuilds Favoritos and reloads the list from storage instead of patching the in-memory
        // array. Marks then match what was actually saved, including after a partial failure.
        favoritos=new Favoritos(contexto,libro);
        array_favoritos=favoritos.getFavoritos();

        MarcarFavoritos();
        adaptador.notifyDataSetChanged();
    }

    // OPCIONES /////////////////////////////////////////////////////////////////////////////////////////////////////////

    private String ObtenerTextoVersiculosSeleccionados(){
        CompartirVersiculos compartir=new CompartirVersiculos(contexto);
        compartir.setIdBiblia(biblia.getId());
        compartir.setLibro(libro);
        compartir.setCapitulo(capitulo);

        for (int i=0;i<Versiculos.size();i++){
            if (Versiculos.get(i).isSeleccionado())
                compartir.addVersiculo(Versiculos.get(i));
        }

        return compartir.getTextoCompartir();
    }

    private int NumeroSeleccionados(){
        int numero_seleccionados=0;
        for (int i=0;i<Versiculos.size();i++){
            if (Versiculos.get(i).isSeleccionado())
                numero_seleccionados++;
        }
        return numero_seleccionados;
    }

    private void VerParalelo(Versiculo seleccionado){
        if (getActivity()!=null) {
            Intent newIntent = new Intent(contexto, Paralelo.class);
            newIntent.putExtra("id_biblia", seleccionado.getIdBiblia());
            newIntent.putExtra("libro", seleccionado.getLibro());
            newIntent.putExtra("capitulo", seleccionado.getCapitulo());
            newIntent.putExtra("versiculos", seleccionado.getVersiculos());
            startActivity(newIntent);
        }
    }

    // Para permitir editar y ver la información del favorito (nombre de la categoría, comentario)
    private void InformacionFavorito(Versiculo seleccionado){
        if (getActivity()!=null) {
            String descripcion="<FONT COLOR=BLUE><B>"+biblia.getNombre()+"</B></FONT><BR>"+"<FONT COLOR=RED>"+nombre_libro+" "+seleccionado.getCapitulo()+":"+seleccionado.getVersiculosCorto()+"</FONT><BR><I>"+seleccionado.getTextoSinFormato()+"</I>";

            final Favorito favorito=getFavorito(seleccionado);
            String categoria=new Categorias(contexto).getNombreCategoria(favorito.getId_categoria());

            final Dialog dialog=new Dialog(getActivity());
            View view=getActivity().getLayoutInflater().inflate(R.layout.dialog_informacion_edit_1,null); // Cargando el layout de diseño

            // Definición de componentes
            TextView tv_titulo=(TextView)view.findViewById(R.id.TextView_titulo_informacion);
            TextView tv_informacion=(TextView)view.findViewById(R.id.TextView_informacion);

            final EditText et_datos_entrada=(EditText)view.findViewById(R.id.EditText_datos_entrada);

            TextView tv_action_1=(TextView)view.findViewById(R.id.TextView_accion_nombre_1);
            ImageView iv_action_1=(ImageView)view.findViewById(R.id.ImageView_icono_accion_1);
            LinearLayout ll_action_1=(LinearLayout)view.findViewById(R.id.LinearLayout_accion_1);

            tv_action_1.setText("Guardar comentario");
            iv_action_1.setImageResource(R.drawable.act_white_comentario); // Ponemos el icono del botón
            et_datos_entrada.setText(favorito.getComentario());

            ll_action_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Guardar comentario del versículo en favoritos
                    String comentario=et_datos_entrada.getText().toString();

                    // Guardamos el comentario del favorito
                    String resultado=favoritos.GuardarComentario(favorito,comentario);
                    // Mostramos si ha habido algún problema
                    Toast.makeText(contexto,resultado,Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }
            });

            tv_titulo.setText("Información del favorito");
            tv_informacion.setText(new NewHtml(descripcion+"<BR><BR><B>Categoría: <U>"+categoria+"</U></B>").getSpanned());

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // Quitamos la barra por defecto del diálogo
            dialog.setContentView(view);  // Asignando el layout de diseño al diálogo
            dialog.show();  // mostrando la caja de diálogo
        }
    }

    // Borrar favoritos seleccionados en favoritos
    private void BorrarFavoritos(){
        if (getActivity()!=null){
            String informacion="";

            for (int i=0;i<Versiculos.size();i++){
                if (Versiculos.get(i).isSeleccionado())
                    informacion=informacion+" · "+nombre_libro+" "+Versiculos.get(i).getCapitulo()+":"+Versiculos.get(i).getVersiculosCorto()+"<BR>";
            }

            informacion=informacion+"<BR><B>¿Estás seguro de borrar los favoritos de la lista?</B>";

            final Dialog dialog=new Dialog(getActivity());
            View view=getActivity().getLayoutInflater().inflate(R.layout.dialog_informacion_accion_2,null); // Cargando el layout de diseño

            // Definición de componentes
            TextView tv_informacion=(TextView)view.findViewById(R.id.TextView_informacion);
            TextView tv_titulo=(TextView)view.findViewById(R.id.TextView_titulo_informacion);

            TextView tv_action_1=(TextView)view.findViewById(R.id.TextView_accion_nombre_1);
            TextView tv_action_2=(TextView)view.findViewById(R.id.TextView_accion_nombre_2);
            ImageView iv_action_1=(ImageView)view.findViewById(R.id.ImageView_icono_accion_1);
            ImageView iv_action_2=(ImageView)view.findViewById(R.id.ImageView_icono_accion_2);
            LinearLayout ll_action_1=(LinearLayout)view.findViewById(R.id.LinearLayout_accion_1);
            LinearLayout ll_action_2=(LinearLayout)view.findViewById(R.id.LinearLayout_accion_2);

            tv_action_1.setText("No");
            tv_action_2.setText("Sí");
            iv_action_1.setImageResource(R.drawable.act_white_no); // Ponemos el icono del botón
            iv_action_2.setImageResource(R.drawable.act_white_yes); // Ponemos el icono del botón

            ll_action_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            ll_action_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int contador_eliminados=0;

                    // Deletes each selected verse in turn. On the first failure it stops with the
                    // earlier deletions already done, reloads from storage so the marks stay
                    // correct, and leaves the dialog open.
                    for (int i=0;i<Versiculos.size();i++){
                        if (Versiculos.get(i).isSeleccionado()) {
                            // The Favorito is built only from the Bible id and the verse. Removal
                            // therefore depends on Favoritos matching by those fields, not by
                            // category or comment.
                            Favorito aux=new Favorito();
                            aux.setId_biblia(biblia.getId());
                            aux.setVersiculo(Versiculos.get(i));

                            if (!favoritos.BorrarFavorito(aux)){
                                Toast.makeText(contexto, "Se ha producido un error al borrar de favoritos", Toast.LENGTH_SHORT).show();
                                ActualizarFavoritos();
                                return;
                            }else{
                                contador_eliminados++;
                            }
                        }
                    }

                    Toast.makeText(contexto, contador_eliminados+" favoritos eliminados correctamente", Toast.LENGTH_SHORT).show();

                    // Todo ha ido bien, hay que volver a leer de nuevo los favoritos
                    ActualizarFavoritos();
                    dialog.dismiss();
                }
            });

            tv_titulo.setText("Borrar de favoritos");
            tv_informacion.setText(new NewHtml(informacion).getSpanned());

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // Quitamos la barra por defecto del diálogo
            dialog.setContentView(view);  // Asignando el layout de diseño al diálogo
            dialog.show();  // mostrando la caja de diálogo
        }
    }

    private void AñadirFavoritos(){
        if (getActivity()!=null) {
            final Categorias categorias=new Categorias(contexto);
            final ArrayList<String> categoria_nombres=categorias.getCategorias();
            final ArrayAdapter<String> arrayAdapter=new ArrayAdapter<String>(contexto,R.layout.dialog_elemento_opciones_simple); // Adaptador del ListView de opciones

            // Añadimos los títulos de las categorías
            for (int i=0;i<categoria_nombres.size();i++) {
                arrayAdapter.add(categoria_nombres.get(i));
            }

            final Dialog dialog=new Dialog(getActivity());
            View view=getActivity().getLayoutInflater().inflate(R.layout.dialog_listado_opciones_accion_1,null); // Cargando el layout de diseño

            // Definición de componentes
            ListView lv_lista_opciones=(ListView)view.findViewById(R.id.ListView_lista_opciones);
            TextView tv_titulo_opciones=(TextView)view.findViewById(R.id.TextView_titulo_opciones);

            TextView tv_action_1=(TextView)view.findViewById(R.id.TextView_accion_nombre_1);
            ImageView iv_action_1=(ImageView)view.findViewById(R.id.ImageView_icono_accion_1);
            LinearLayout ll_action_1=(LinearLayout)view.findViewById(R.id.LinearLayout_accion_1);

            tv_action_1.setText("Nueva categoría");
            iv_action_1.setImageResource(R.drawable.act_white_settings); // Ponemos el icono del botón

            ll_action_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Para crear una nueva categoría
                    CrearNuevaCategoria(arrayAdapter);
                }
            });

            tv_titulo_opciones.setText("Seleccione la categoría");
            lv_lista_opciones.setAdapter(arrayAdapter);
            lv_lista_opciones.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,int which, long id) {
                    // Añadir a favoritos según categoría seleccionada
                    final Categorias categorias=new Categorias(contexto);
                    // The names are read again instead of reusing the outer list, because
                    // CrearNuevaCategoria may have added entries while the dialog was open. Index
                    // 'which' has to match the adapter, which that method refills from the same
                    // getCategorias.
                    final ArrayList<String> categoria_nombres=categorias.getCategorias();
                    int id_categoria;
                    int total_añadidos=0;

                    // Obtenemos el id_categoría según el nombre de esa categoría
                    id_categoria=categorias.getIdCategoria(categoria_nombres.get(which));

                    // Same stop-on-first-failure rule as deletion. Verses inserted before the
                    // failure stay saved, and the reload shows them.
                    for (int i=0;i<Versiculos.size();i++){
                        if (Versiculos.get(i).isSeleccionado()) {
                            // Creamos el nuevo favorito y comprobamos que se ha añadido correctamente o no
                            if (!favoritos.NuevoFavorito(id_categoria,biblia.getId(),Versiculos.get(i))){
                                Toast.makeText(contexto, "Se ha producido un error al insertar en favoritos", Toast.LENGTH_SHORT).show();
                                ActualizarFavoritos();
                                return;
                            }else{
                                total_añadidos++;
                            }
                        }
                    }

                    // Todo ha ido bien, hay que volver a leer de nuevo los favoritos
                    Toast.makeText(contexto, "Añadidos "+total_añadidos+" versículos a favoritos ("+categoria_nombres.get(which)+")", Toast.LENGTH_SHORT).show();
                    ActualizarFavoritos();
                    dialog.dismiss();
                }
            });

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // Quitamos la barra por defecto del diálogo
            dialog.setContentView(view);  // Asignando el layout de diseño al diálogo
            dialog.show();  // mostrando la caja de diálogo
        }
    }

    private void CrearNuevaCategoria(final ArrayAdapter<String> arrayadapter){
        if (getActivity()!=null){
            final Dialog dialog=new Dialog(getActivity());
            View view=getActivity().getLayoutInflater().inflate(R.layout.dialog_informacion_edit_1,null); // Cargando el layout de diseño

            // Definición de componentes
            TextView tv_titulo=(TextView)view.findViewById(R.id.TextView_titulo_informacion);
            TextView tv_informacion=(TextView)view.findViewById(R.id.TextView_informacion);

            final EditText et_datos_entrada=(EditText)view.findViewById(R.id.EditText_datos_entrada);

            TextView tv_action_1=(TextView)view.findViewById(R.id.TextView_accion_nombre_1);
            ImageView iv_action_1=(ImageView)view.findViewById(R.id.ImageView_icono_accion_1);
            LinearLayout ll_action_1=(LinearLayout)view.findViewById(R.id.LinearLayout_accion_1);

            tv_action_1.setText("Crear categoría");
            iv_action_1.setImageResource(R.drawable.act_white_nuevo); // Ponemos el icono del botón

            ll_action_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Categorias categorias=new Categorias(contexto);
                    String nombre_categoria=et_datos_entrada.getText().toString();

                    // Lo enviamos para crear y guardar la categoría
                    String resultado=categorias.añadirCategoria(nombre_categoria);
                    // Mostramos si ha habido algún problema
                    Toast.makeText(contexto,resultado,Toast.LENGTH_SHORT).show();

                    // Volvemos a sacar el listado (añadiendo las nuevas categorías)
                    ArrayList<String> categoria_nombres=categorias.getCategorias();
                    // Ponemos todas las categorías en el arrayadapter
                    arrayadapter.clear(); // Eliminamos su contenido
                    for (int i=0;i<categoria_nombres.size();i++) {
                        arrayadapter.add(categoria_nombres.get(i));
                    }
                    arrayadapter.notifyDataSetChanged(); // Notificamos de los cambios del adaptador (se actualiza el layout)

                    dialog.dismiss();
                }
            });

            tv_titulo.setText("Nueva categoría");
            tv_informacion.setText(new NewHtml("Introduzca el nombre de la nueva categoría:").getSpanned());

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // Quitamos la barra por defecto del diálogo
            dialog.setContentView(view);  // Asignando el layout de diseño al diálogo
            dialog.show();  // mostrando la caja de diálogo
        }
    }

    private void CompartirVersiculos(){
        if (getActivity()!=null) {
            final Dialog dialog=new Dialog(getActivity());
            View view=getActivity().getLayoutInflater().inflate(R.layout.dialog_listado_opciones_accion_0,null); // Cargando el layout

            // Definición de componentes
            ListView lv_lista_opciones=(ListView)view.findViewById(R.id.ListView_lista_opciones);
            TextView tv_titulo_opciones=(TextView)view.findViewById(R.id.TextView_titulo_opciones);
            ArrayAdapter<String> arrayAdapter=new ArrayAdapter<String>(contexto,R.layout.dialog_elemento_opciones_simple); // Adaptador del ListView de opciones

            tv_titulo_opciones.setText("¿Cómo lo desea compartir?");

            arrayAdapter.add("Sólo texto");
            arrayAdapter.add("Texto para WhatsApp");
            arrayAdapter.add("Con imagen de fondo");

            // Enviamos esos valores a la ListView de opciones
            lv_lista_opciones.setAdapter(arrayAdapter);
            lv_lista_opciones.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,int which, long id) {
                    switch(which){
                        case 0: CompartirTexto();break;
                        case 1: CompartirWhatsApp();break;
                        case 2: CompartirFondo();break;
                    }
                    dialog.dismiss();
                }
            });

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // Quitamos la barra por defecto del diálogo
            dialog.setContentView(view);  // Asignando el layout de diseño al diálogo
            dialog.show();  // mostrando la caja de diálogo
        }
    }

    // Compartir los versículos, es un compartir general como TEXTO PLANO
    private void CompartirTexto(){
        if (getActivity()!=null){
            String texto_a_compartir=ObtenerTextoVersiculosSeleccionados();

            if (!texto_a_compartir.equals("")){
                Intent shareIntent=new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT,getString(R.string.app_name));
                shareIntent.putExtra(Intent.EXTRA_TEXT,texto_a_compartir);
                startActivity(Intent.createChooser(shareIntent,"Selecciona un destino"));
            }
        }
    }

    // Compartir específicamente para WhatsApp
    private void CompartirWhatsApp(){
        if (getActivity()!=null){
            CompartirVersiculos compartir=new CompartirVersiculos(contexto);
            compartir.setIdBiblia(biblia.getId());
            compartir.setLibro(libro);
            compartir.setCapitulo(capitulo);

            for (int i=0;i<Versiculos.size();i++){
                if (Versiculos.get(i).isSeleccionado())
                    compartir.addVersiculo(Versiculos.get(i));
            }

            String texto_a_compartir=compartir.getTextoCompartirWhatsApp();

            if (!texto_a_compartir.equals("")){
                Intent WhatsAppIntent=new Intent(Intent.ACTION_SEND);
                WhatsAppIntent.setType("text/plain");
                // Forces the share to one package. The code does not check whether that app is
                // installed.
                WhatsAppIntent.setPackage("com.whatsapp");
                WhatsAppIntent.putExtra(Intent.EXTRA_TEXT,texto_a_compartir);
                startActivity(WhatsAppIntent);
            }
        }
    }

    // Compartir una imagen de fondo personalizada
    private void CompartirFondo(){
        if (getActivity()!=null){
            ArrayList<Versiculo> para_compartir=new ArrayList<Versiculo>();

            // Creamos la lista de versículos a comprobar
            for (int i=0;i<Versiculos.size();i++) {
                if (Versiculos.get(i).isSeleccionado())
                    para_compartir.add(Versiculos.get(i));
            }

            // Preparamos el acceso a la actividad e introducimos los versículos en la actividad
            Intent VersiculoFondoIntent=new Intent(contexto,VersiculoConFondo.class);

            // The receiving activity gets a count plus one Bundle per verse under keys
            // "versiculo-0" to "versiculo-(n-1)". For example, three selected verses produce
            // total_versiculos=3 and keys versiculo-0, versiculo-1 and versiculo-2.
            VersiculoFondoIntent.putExtra("total_versiculos",para_compartir.size());

            for (int i=0;i<para_compartir.size();i++) {
                Bundle versiculo=new Bundle();
                versiculo.putInt("id_biblia",para_compartir.get(i).getIdBiblia());
                versiculo.putInt("libro",para_compartir.get(i).getLibro());
                versiculo.putInt("capitulo",para_compartir.get(i).getCapitulo());
                versiculo.putString("versiculos",para_compartir.get(i).getVersiculos());
                versiculo.putString("texto",para_compartir.get(i).getTexto());

                VersiculoFondoIntent.putExtra("versiculo-"+i,versiculo);
            }
            startActivity(VersiculoFondoIntent);
        }
    }

    // Iniciar el reproductor de versículos
    private void Reproductor(final Versiculo seleccionado){
        if (getActivity()!=null){
            final Dialog dialog=new Dialog(getActivity());
            View view=getActivity().getLayoutInflater().inflate(R.layout.dialog_listado_opciones_accion_0,null); // Cargando el layout

            // Definición de componentes
            ListView lv_lista_opciones=(ListView)view.findViewById(R.id.ListView_lista_opciones);
            TextView tv_titulo_opciones=(TextView)view.findViewById(R.id.TextView_titulo_opciones);
            ArrayAdapter<String> arrayAdapter=new ArrayAdapter<String>(contexto,R.layout.dialog_elemento_opciones_simple); // Adaptador del ListView de opciones

            tv_titulo_opciones.setText("Seleccione un reproductor");

            arrayAdapter.add("Reproductor clásico");
            arrayAdapter.add("Reproductor en segundo plano");

            // Mostrar la última opción si es VIP y tiene el tipo de audio (diferente texto para indicar que se está reproduciendo "en línea"
            if (new VIPUsuario(contexto).isActivado()==true && biblia.isAudio()==true){
                arrayAdapter.add("Narración (requiere Internet)");
            }

            // Enviamos esos valores a la ListView de opciones
            lv_lista_opciones.setAdapter(arrayAdapter);
            lv_lista_opciones.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,int which, long id) {
                    Intent newIntent;

                    switch(which){
                        case 0:
                            newIntent=new Intent(contexto,Reproductor.class);
                            newIntent.putExtra("id_biblia",seleccionado.getIdBiblia());
                            newIntent.putExtra("libro",seleccionado.getLibro());
                            newIntent.putExtra("capitulo",seleccionado.getCapitulo());
                            newIntent.putExtra("versiculos",seleccionado.getVersiculos());
                            startActivity(newIntent);
                            break;
                        case 1:
                            newIntent=new Intent(contexto, ReproductorService.class);
                            newIntent.setAction("INICIAR");
                            newIntent.putExtra("id_biblia",seleccionado.getIdBiblia());
                            newIntent.putExtra("libro",seleccionado.getLibro());
                            newIntent.putExtra("capitulo",seleccionado.getCapitulo());
                            newIntent.putExtra("versiculos",seleccionado.getVersiculos());
                            contexto.startService(newIntent); // Iniciar el servicio
                            break;
                        case 2:
                            // Comprobamos los permisos de ALMACENAMIENTO
                            if (new Utils().HayPermiso(contexto,Manifest.permission.WRITE_EXTERNAL_STORAGE)){
                                newIntent=new Intent(contexto, ReproductorVIPService.class);
                                newIntent.setAction("INICIAR");
                                newIntent.putExtra("id_biblia",seleccionado.getIdBiblia());
                                newIntent.putExtra("libro",seleccionado.getLibro());
                                newIntent.putExtra("capitulo",seleccionado.getCapitulo());
                                contexto.startService(newIntent); // Iniciar el servicio
                            }else{
                                Toast.makeText(contexto,"Esta función requiere permisos de ALMACENAMIENTO", Toast.LENGTH_SHORT).show();
                            }
                            break;
                    }
                    dialog.dismiss();
                }
            });

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // Quitamos la barra por defecto del diálogo
            dialog.setContentView(view);  // Asignando el layout de diseño al diálogo
            dialog.show();  // mostrando la caja de diálogo
        }
    }

    // Enviar a la actividad de ver el diccionario el versículo seleccionado
    private void AbrirDiccionario(Versiculo seleccionado){
        if (getActivity()!=null){
            Intent newIntent=new Intent(contexto,Diccionario.class);
            // Uses this fragment's Bible id, while the other launchers use
            // seleccionado.getIdBiblia().
            newIntent.putExtra("id_biblia",biblia.getId());
            newIntent.putExtra("libro",seleccionado.getLibro());
            newIntent.putExtra("capitulo",seleccionado.getCapitulo());
            newIntent.putExtra("versiculos",seleccionado.getVersiculos());
            startActivity(newIntent);
        }
    }

    private void SolicitarRevision(final Versiculo seleccionado){
        if (getActivity()!=null) {
            String descripcion="<FONT COLOR=BLUE><B>"+biblia.getNombre()+"</B></FONT><BR>"+"<FONT COLOR=RED>"+nombre_libro+" "+seleccionado.getCapitulo()+":"+seleccionado.getVersiculosCorto()+"</FONT><BR><I>"+seleccionado.getTextoSinFormato()+"</I>";

            final Dialog dialog=new Dialog(getActivity());
            View view=getActivity().getLayoutInflater().inflate(R.layout.dialog_informacion_edit_1,null); // Cargando el layout de diseño

            // Definición de componentes
            TextView tv_titulo=(TextView)view.findViewById(R.id.TextView_titulo_informacion);
            TextView tv_informacion=(TextView)view.findViewById(R.id.TextView_informacion);

            final EditText et_datos_entrada=(EditText)view.findViewById(R.id.EditText_datos_entrada);

            TextView tv_action_1=(TextView)view.findViewById(R.id.TextView_accion_nombre_1);
            ImageView iv_action_1=(ImageView)view.findViewById(R.id.ImageView_icono_accion_1);
            LinearLayout ll_action_1=(LinearLayout)view.findViewById(R.id.LinearLayout_accion_1);

            tv_action_1.setText("Solicitar revisión");
            iv_action_1.setImageResource(R.drawable.act_white_enviar); // Ponemos el icono del botón

            ll_action_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Texto del error descrito por el usuario
                    String error=et_datos_entrada.getText().toString();

                    // Comprobamos que se ha descrito el error y enviamos la solicitud
                    if (error.equals("")){
                        Toast.makeText(contexto,"Describa el error detectado",Toast.LENGTH_SHORT).show();
                    }else{
                        // Enviamos los datos a revisar
                        SolicitarRevision correccion=new SolicitarRevision(contexto);

                        // Añadimos todos los datos a la consulta
                        correccion.setBiblia(biblia.getNombreCorto()); // El nombre corto para identificarla
                        correccion.setLibro(seleccionado.getLibro());
                        correccion.setCapitulo(seleccionado.getCapitulo());
                        correccion.setVersiculos(seleccionado.getVersiculosCorto());
                        correccion.setErrorUsuario(error);

                        correccion.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        dialog.dismiss();
                    }
                }
            });

            tv_titulo.setText("¿Error tipográfico?");
            tv_informacion.setText(new NewHtml(descripcion+"<BR><BR><B>Describa el error detectado:</B>").getSpanned());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // Quitamos la barra por defecto del diálogo
            dialog.setContentView(view);  // Asignando el layout de diseño al diálogo
            dialog.show();  // mostrando la caja de diálogo
        }
    }

    /////////////////////////////////
    /////////////////////////////////

    // Cuando se cambia de fragment (de página) se para en otro fragment y se manda la posición del scroll para que se sincronice
    @Override
    public void onSetScroll(int position,int FirstVisible){
        if (contenidoversiculos!=null){
            // Scroll sync skips the fragment that sent it: the sender passes its own position and
            // this fragment ignores matching positions. The getFirstVisiblePosition check avoids
            // restarting a smooth scroll that is already on that row.
            if (this.position!=position){
                if (contenidoversiculos.getFirstVisiblePosition()!=FirstVisible)
                    contenidoversiculos.smoothScrollToPositionFromTop(FirstVisible,0);
            }
        }
    }

    /////////////////////////////////
    /////////////////////////////////

    @Override
    public void onDetach() {
        // df is cleared before detaching, so later scroll events from the list do not call into an
        // activity that is gone.
        df = null;
        super.onDetach();
    }
}
