package app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrazo.lasantabiblia.R;

import java.util.ArrayList;

import app.bible.tools.PreferencesHelper;
import app.model.Book;
import app.model.BookCatalog;
import app.model.TextGroup;
import app.model.ThemeCatalog;
import app.model.Location2;
import app.storage.FontCache;
import app.util.AndroidUtils;
import app.util.HtmlUtils;

/**
 * Fragmento para mostrar los versículos sinópticos
 */

public class SynopticFragment extends BaseFragment {

    //Argumentos
    private int id_biblia_selecccionada;
    private int libro_evangelios;

    private int id_referencia;

     /*
    ************************************************************************************************
    *   Secrtion: Listas con las referencias de versículos sinópticos
    ************************************************************************************************
    */

    /**
     * Buscar uno o varios versículos que vayan entre dos índices
     * @param libro Objeto Libro, en el cual vamos a buscar los versículos
     * @param numero_libro Número del libro de la biblia
     * @param capitulo Capítulo del libro
     * @param desde Índice del versículo inicial
     * @param hasta Índice del versículo final
     * @return Lista con los Objetos Location2 que cumplen la condición
     */
    private ArrayList<Location2> buscarVersiculos(Book libro, int numero_libro, int capitulo, int desde, int hasta){
        // Loads every line of the chapter, and the filter below keeps only the lines that touch
        // the range; the chapter is reloaded on each call, once per chapter in the passage.
        ArrayList<Location2> versiculos_contenido = libro.loadChapterLines(getHostContext(), numero_libro, capitulo);
        ArrayList<Location2> versiculos_referencia = new ArrayList<>();

        //Buscar versículos subíndices
        for (int i = 0; i < versiculos_contenido.size(); i++){

            //Recorrer subíndices de este versículo
            for (int indice : (ArrayList<Integer>) versiculos_contenido.get(i).getIds()){
                //Añadir versículo si está dentro de los límites
                if (indice >= desde && indice <= hasta){
                    // A line may carry several ids, so it is added at the first id inside [desde,
                    // hasta]. The break keeps a line from being added twice when more of its ids
                    // fall inside.
                    versiculos_referencia.add(versiculos_contenido.get(i));
                    break;
                }
            }
        }

        // The list keeps chapter order and is empty when no id falls in range.
        return versiculos_referencia;
    }

    /**
     * Obtener la referencia en texto html
     * @param capitulo_desde Capítulo inicial
     * @param versiculo_desde Versículo inicial
     * @param capitulo_hasta Capítulo final
     * @param versiculo_hasta Versículo final
     * @return Cadena de texto que contiene la referencia en formato html
     */
    private String obtenerTextoReferencia(int capitulo_desde, int versiculo_desde, int capitulo_hasta, int versiculo_hasta){
        //Cargar datos de la biblia
        Book libro = BookCatalog.loadBook(getHostContext(), id_biblia_selecccionada);

        //Si el libro fue cargado
        if (libro != null){
            //Lista total de versículos
            ArrayList<Location2> lista_versiculos = new ArrayList<>();

            //Buscar versículos a uno o más capítulos
            int desde = versiculo_desde;
            // Both values are reassigned on every pass of the loop below. These first values are
            // never read, and when capitulo_desde is greater than capitulo_hasta the loop does not
            // run and the result is empty.
            int hasta = versiculo_hasta;

            // Worked example for the range 5:10 to 7:3. Chapter 5 takes ids 10..999, chapter 6
            // takes 1..999 and chapter 7 takes 1..3. The value 999 stands for "to the end of the
            // chapter".
            for (int capitulo = capitulo_desde; capitulo <= capitulo_hasta; capitulo++){
                //Rango de versículos
                if (capitulo == capitulo_desde){
                    // The first chapter starts at versiculo_desde. It runs to the chapter end,
                    // unless the range also ends in this same chapter.
                    if (capitulo != capitulo_hasta){
                        desde = versiculo_desde;
                        hasta = 999;
                    }else{
                        desde = versiculo_desde;
                        hasta = versiculo_hasta;
                    }
                }else{
                    // Every chapter after the first starts at verse 1.
                    desde = 1;

                    if (capitulo != capitulo_hasta){
                        hasta = 999;
                    }else{
                        hasta = versiculo_hasta;
                    }

                }

                //Buscar entre los versículos
                lista_versiculos.addAll(buscarVersiculos(libro, libro_evangelios, capitulo, desde, hasta));
            }

            // The titles of the whole book are loaded once here, so crossReferenceHtml can match
            // them against each verse without reloading.
            ArrayList<TextGroup> lista_formatos = libro.loadTitles(getHostContext(), libro_evangelios);

            // The theme colors become hex strings because they go straight into the FONT COLOR
            // attributes of the generated HTML.
            String color_acento = AndroidUtils.toHexColor(AndroidUtils.getThemeColor(getHostContext(), R.attr.textColorAccent));
            String color_jesus = AndroidUtils.toHexColor(AndroidUtils.getThemeColor(getHostContext(), R.attr.textColorJesus));

            //Crear cuadro de texto con los versículos en formato html
            StringBuilder sbuilder = new StringBuilder();

            //Analizar versículos
            for (int i = 0; i < lista_versiculos.size(); i++){
                // Lines arrive in chapter order, so any change of getIndex() between neighbours
                // marks a new chapter.
                Location2 versiculo = lista_versiculos.get(i);

                //Mostrar capítulo si es el primer versículo y v/v
                if (i == 0){
                    // The first verse always opens with a chapter heading, even when the range
                    // starts partway through a chapter.
                    sbuilder.append("<B><BIG><BIG><FONT COLOR='").append(color_acento).append("'>").append(getStringRes(R.string.capitulo)).append(" ").append(versiculo.getIndex()).append("</FONT></BIG></BIG></B>");
                }else{
                    Location2 versiculo_anterior = lista_versiculos.get(i - 1);

                    // A new heading is written only when the chapter changes. The extra line
                    // breaks set it apart from the verse before.
                    if (versiculo.getIndex() != versiculo_anterior.getIndex()){
                        sbuilder.append("<BR><BR><BR><B><BIG><BIG><FONT COLOR='").append(color_acento).append("'>").append(getStringRes(R.string.capitulo)).append(" ").append(versiculo.getIndex()).append("</FONT></BIG></BIG></B>");
                    }
                }

                // Any matching title is written before the verse, so section headings appear above
                // the text they introduce.
                sbuilder.append(crossReferenceHtml(versiculo, lista_formatos));
                // getIdPath() is shown as the verse number, so a line that joins several verses
                // shows all of its ids. colorText applies the Jesus color to the words inside the
                // verse.
                sbuilder.append("<BR><small><BR></small><sup><small><small><B>").append(versiculo.getIdPath()).append("</B></small></small></sup> ").append(versiculo.colorText(color_jesus));
            }

            // An empty passage yields an empty string, not the error message.
            return sbuilder.toString();

        }else{
            // When the Bible cannot be loaded, this returns an empty string and the view stays
            // blank.
            return "";
        }

    }

    /**
     * Leer argumentos
     */
    private void leerArgumentos(){
        //Parámetros del fragmento
        Bundle bundle = getArguments();

        // Without a bundle the three fields keep their int default of 0, not -1, so the -1 check
        // in loadReferenceText does not catch that case.
        if (bundle != null){
            id_biblia_selecccionada = bundle.getInt("id_biblia", -1);
            libro_evangelios = bundle.getInt("libro_evangelio", -1);
            id_referencia = bundle.getInt("tema", -1);
        }
    }

    /**
     * Cargar el texto de la vista
     * @return Contenido en texto de la vista
     */
    private String loadReferenceText(){
        // The -1 values come from missing bundle keys. Any one of them missing leads to the error
        // message.
        if (id_biblia_selecccionada != -1 && libro_evangelios != -1 && id_referencia != -1){

            //Cargar lista de referencias
            ThemeCatalog referencias = new ThemeCatalog(getHostContext());

            String texto_referencia = "";

            // Only 40, 41 and 42 have reference lists. Any other book leaves texto_referencia
            // empty and falls through to the error message.
            switch (libro_evangelios){
                // Mateo
                case 40: {
                    ArrayList<String> lista_referencias = referencias.getReferencesOne();

                    // id_referencia indexes straight into the list. A value past its end throws
                    // IndexOutOfBoundsException.
                    texto_referencia = lista_referencias.get(id_referencia);
                    break;
                }
                // Marcos
                case 41: {
                    ArrayList<String> lista_referencias = referencias.getReferencesTwo();

                    texto_referencia = lista_referencias.get(id_referencia);
                    break;
                }
                // Lucas
                case 42: {
                    ArrayList<String> lista_referencias = referencias.getReferencesThree();

                    texto_referencia = lista_referencias.get(id_referencia);
                    break;
                }
            }

            // An empty entry means this gospel has no parallel for the theme.
            if (!texto_referencia.equals("")){
                // Expected format is "chapterFrom,verseFrom,chapterTo,verseTo", for example
                // "5,3,7,29". Any other number of fields shows the error message. A field that is
                // not a number throws NumberFormatException.
                String[] referencia = texto_referencia.split(",");

                if (referencia.length == 4){
                    return  obtenerTextoReferencia(Integer.parseInt(referencia[0]),
                            Integer.parseInt(referencia[1]),
                            Integer.parseInt(referencia[2]),
                            Integer.parseInt(referencia[3]));
                }
            }
        }

        // Si no se capturó datos
        return getStringRes(R.string.error_referencias_sinopticos);
    }

    /**
     * Returns the first title that matches, in list order, or an empty string. At most one title
     * is shown per verse.
     */
    private String crossReferenceHtml(Location2 verseLine, ArrayList<TextGroup> crossReferences) {
        for (TextGroup reference : crossReferences) {
            if (reference.matches(verseLine)){
                return "<BR><BR><SMALL><I>"  + reference.getFirstLine() + "</I></SMALL>";
            }
        }

        return "";
    }

    //Métodos del ciclo de vida del fragmento ------------------------------------------------------

    /**
     * Cargar argumentos del fragmento apenas sea creado este
     * @param context Contecto donde se está incrustado
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Arguments are read here, before onCreateView runs, because loadReferenceText depends on
        // these fields.
        leerArgumentos();
    }

    /**
     * Crear la vista con el texto de los versículos sinópticos
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        setRootView(inflater.inflate(R.layout.fragment_evangelio_sinoptico, container, false));

        TextView TextView_contenido = (TextView) findViewById(R.id.TextView_contenido_versiculos_sinopticos);

        try{
            FontCache font_cache = new FontCache(getHostContext());

            // The custom font is applied only when the cache exists, and any failure leaves the
            // default typeface. A missing "font_number" passes -1 to getTypeface.
            if (font_cache.exists()){
                PreferencesHelper settings = new PreferencesHelper(getHostContext());

                int numero_fuente = settings.getInt("font_number", -1);

                //Cargar la fuente
                TextView_contenido.setTypeface(font_cache.getTypeface(numero_fuente));
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        //Establecer tamaño de la fuente base
        PreferencesHelper settings = new PreferencesHelper(getHostContext());

        // 18 sp is the size used when no preference is stored.
        int size = settings.getInt("font_size_base", 18);

        TextView_contenido.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);

        // Cargar texto en html
        String texto = loadReferenceText();

        //Asignar texto al cuadro
        TextView_contenido.setText(HtmlUtils.fromHtml(texto));

        return getRootView();
    }
}
