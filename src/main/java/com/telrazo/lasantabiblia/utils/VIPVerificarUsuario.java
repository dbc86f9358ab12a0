/*
 * Checks a candidate user and password against the server in the background, sending them with the
 * device e-mails and polling every 500 ms for the reply. On the UI thread, an exact
 * "USUARIO-CORRECTO" stores the credentials and starts a sync; any other non-null reply clears
 * stored credentials and version. Either way a short toast reports the outcome.
 */
package com.telrazo.lasantabiblia.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.widget.Toast;

public class VIPVerificarUsuario extends AsyncTask<Void, Void, String> {
    private DatosAplicacion Datos;
    private FormularioServidor Formulario;
    private Context contexto;
    private String usuario_test, password_test;

    public VIPVerificarUsuario(Context contexto, String usuario_test, String password_test) {
        this.contexto=contexto;
        Datos=new DatosAplicacion(contexto);
        this.usuario_test=usuario_test;
        this.password_test=password_test;
        Formulario=new FormularioServidor(contexto, "verificar_usuario_form.php");
    }

    @Override
    protected String doInBackground(Void... arg0) {
        Formulario.setValor("emails", new EmailsUsuario(contexto).getEmailsList());
        Formulario.setValor("usuario", usuario_test);
        Formulario.setValor("password", password_test);

        Formulario.EnviarFormulario();

        //Espero a que se reciba el resultado
        while(Formulario.getResultado()==null)
            SystemClock.sleep(500);

        return Formulario.getResultado();
    }

    @Override
    protected void onPostExecute(String resultado) {
        super.onPostExecute(resultado);
        Toast toast;

        if(resultado!=null) {
            VIPUsuario vip = new VIPUsuario(contexto);

            // Credentials must be saved before the sync starts, because VIPSincronizarDatos checks
            // isActivado in its background step and would otherwise send nothing.
            if(resultado.equals("USUARIO-CORRECTO")) {
                toast=Toast.makeText(contexto, "LOGIN CORRECTO",Toast.LENGTH_SHORT);

                //Grabo el usuario/pass
               vip.setUsuario(usuario_test, password_test);

                //Lanzo la sincronización
                new VIPSincronizarDatos(contexto).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                // Any reply other than the exact success text, including errors, counts as a
                // failed login.
                toast=Toast.makeText(contexto, "USUARIO/PASSWORD INCORRECTO",Toast.LENGTH_SHORT);

                //Desincronizar
                vip.Desincronizar();
            }

            toast.show();
        }
    }
}
