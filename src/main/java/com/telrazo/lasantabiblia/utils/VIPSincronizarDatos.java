/*
 * Two-way sync of favorites, categories and reading progress with the server, run only when
 * credentials are stored. The background step fills the form with credentials, e-mails, the local
 * data version and every stored value, sends it, then polls until a result arrives. On the UI
 * thread a "DATOS-GRABADOS" reply records upload stats and bumps the local version; any other
 * reply is split on "¡" and, if it is a complete 200-field data set that passes every check,
 * replaces the local data. Key names are shared with SeguimientoLeidos and the favorites and
 * categories storage.
 */
package com.telrazo.lasantabiblia.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.SystemClock;

import java.text.SimpleDateFormat;

public class VIPSincronizarDatos extends AsyncTask<Void, Void, String> {
    private DatosAplicacion Datos;
    private VIPUsuario usuario;
    private FormularioServidor Formulario;
    private Context contexto;

    public VIPSincronizarDatos(Context contexto) {
        this.contexto=contexto;
        Datos=new DatosAplicacion(contexto);
        usuario=new VIPUsuario(contexto);
        Formulario=new FormularioServidor(contexto, "sincronizar_datos_vip_form.php");
    }

    @Override
    protected String doInBackground(Void... arg0) {
        String resultado="";

        // With no stored user or password nothing is sent and the empty result is ignored by
        // onPostExecute.
        if(usuario.isActivado()) {
            //Relleno todos los datos del formulario
            Formulario.setValor("usuario", usuario.getUsuario());
            Formulario.setValor("password", usuario.getPassword());
            Formulario.setValor("emails", new EmailsUsuario(contexto).getEmailsList());
            Formulario.setValor("datos_version", Datos.get("datos_version", 1));
            Formulario.setValor("categorias", Datos.get("categorias", ""));
            setFavoritos();
            setProgresoLectura();

            // The form is sent without blocking, so the loop below polls getResultado every 500 ms
            // on this background thread for as long as it stays null.
            Formulario.EnviarFormulario();

            //Espero a tener el "resultado" bien o mal
            while(Formulario.getResultado()==null)
                SystemClock.sleep(500);

            resultado=Formulario.getResultado();
        }

        return resultado;
    }

    @Override
    protected void onPostExecute(String resultado) {
        super.onPostExecute(resultado);

        //Dependiendo del resultado, grabo o no los datos recibidos
        if(resultado!=null && !resultado.equals("")) {
            // Server stored the upload: the version goes up by one (e.g. 3 to 4) and the second
            // and third "¡" fields are kept as byte and record counts.
            if(resultado.startsWith("DATOS-GRABADOS")) {
                //Datos grabados en el servidor, incremento la versión de los datos en móvil
                Datos.set("datos_version", Datos.get("datos_version", 0)+1);
                Datos.set("ultima_sincronizacion", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(System.currentTimeMillis()));
                Datos.set("bytes_servidor", getBytesTotal(resultado));
                Datos.set("registros_servidor", getRegistrosServidor(resultado));
            } else {
                String[] datos=resultado.split("¡");

                // Expected layout: field 0 the version, 1 to 73 favorites per book, 74 categories,
                // 75 to 124 reading progress for Bible ids 0 to 49, and 199 the "DATOS-CARGADOS"
                // marker.
                if(datos.length==200) {
                    int datos_version=new Utils().getNumber(datos[0], -1);

                    // Every check runs before anything is written, so a malformed reply leaves the
                    // local data untouched.
                    if(datos_version!=-1 && datos[199].equals("DATOS-CARGADOS") && CategoriasCorrectas(datos)
                            && FavoritosCorrectos(datos) && SeguimientosCorrectos(datos)) {
                        SincronizarDatos(datos);
                    }
                }
            }
        }
    }

    private String getRegistrosServidor(String entrada) {
        String[] datos = entrada.split("¡");


        // "N/D" when the field is missing, e.g. "DATOS-GRABADOS¡1024" yields bytes "1024" and
        // records "N/D".
        return (datos.length>=3) ? datos[2] : "N/D";
    }

    private String getBytesTotal(String entrada) {
        String[] datos = entrada.split("¡");

        return (datos.length>=2) ? datos[1] : "N/D";
    }

    private boolean SeguimientosCorrectos(String[] datos) {
        BibliasDisponibles Biblias=new BibliasDisponibles(contexto);
        int id_biblia=0;

        // Field 75+k belongs to Bible id k; empty fields and ids with no Bible are skipped, the
        // rest must match that Bible's chapter count and contain only S or N.
        for(int i=75;i<=124;i++) {
            if(!datos[i].equals("") && Biblias.GetBibliaById(id_biblia)!=null) {
                SeguimientoLeidos seguimiento=new SeguimientoLeidos(contexto, id_biblia, datos[i]);

                if(!seguimiento.isDatosValidos())
                    return false;
            }

            id_biblia++;
        }

        return true;
    }

    private boolean FavoritosCorrectos(String[] datos) {
        // Each non-empty book field is a ";" list and every entry must be accepted by
        // Favorito.setDatos.
        for(int i=1;i<=73;i++) {
            if(!datos[i].equals("")) {
                String[] favoritos=datos[i].split(";");

                for(int j=0;j<favoritos.length;j++) {
                    if(!new Favorito().setDatos(favoritos[j]))
                        return false;
                }
            }
        }

        return true;
    }

    private boolean CategoriasCorrectas(String[] datos) {
        if(!datos[74].equals("")) {
            String[] categorias=datos[74].split(";");

            for(int i=0;i<categorias.length;i++) {
                if(!new Categoria().setDatos(categorias[i]))
                    return false;
            }
        }

        return true;
    }

    private void SincronizarDatos(String[] datos) {
        //Doy la versión correcta (+1)
        Datos.set("datos_version", new Utils().getNumber(datos[0], -1)+1);

        //Grabo los favoritos de cada libro
        for(int i=1;i<=73;i++) {
            // Empty fields delete the key so the local state mirrors the server instead of keeping
            // stale values.
            if(datos[i].equals(""))
                Datos.delete("favoritos-libro-"+i);
            else
                Datos.set("favoritos-libro-"+i, datos[i]);
        }

        Datos.set("categorias", datos[74]);

        //Recorro todas las versiones y guardo los seguimientos
        int id_biblia=0;
        for(int i=75;i<=124;i++) {
            if(datos[i].equals(""))
                Datos.delete("Seguimiento-"+id_biblia);
            else
                Datos.set("Seguimiento-"+id_biblia, datos[i]);

            id_biblia++;
        }
    }

    private void setFavoritos() {
        for(int i=1;i<=73;i++)
            Formulario.setValor("favoritos-libro-"+i, Datos.get("favoritos-libro-"+i, ""));
    }

    private void setProgresoLectura() {
        // Ids 0 to 49 here match fields 75 to 124 that SincronizarDatos reads back.
        for(int i=0;i<50;i++)
            Formulario.setValor("Seguimiento-"+i, Datos.get("Seguimiento-"+i, ""));
    }
}
