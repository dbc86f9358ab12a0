/*
 * Schedules and delivers a daily Bible-verse notification. Iniciar sets a one-shot wake-up alarm
 * aimed back at this receiver for a stored hour and minute. When that alarm fires, onReceive
 * checks a stored on/off flag, fetches the day's verse and posts a notification with share-text,
 * share-with-background and open actions. It then starts VersiculoDiarioService. The helper
 * methods read the fields that onReceive or Iniciar fill in, so those fields must be set before
 * the helpers run.
 */
package com.telrazo.lasantabiblia.utils;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.telrazo.lasantabiblia.MainActivity;
import com.telrazo.lasantabiblia.R;
import com.telrazo.lasantabiblia.VersiculoConFondo;

import java.util.Calendar;

@SuppressWarnings("ALL")
public class VersiculoDiarioReceiver extends WakefulBroadcastReceiver {


    /**
     * Used both for the alarm's broadcast PendingIntent and for the three notification
     * PendingIntents. They stay distinct because a broadcast and an activity PendingIntent never
     * match, and the three activity intents differ in action or target class.
     */
    private static final int REQUEST_CODE = 111111113;
    /**
     * A fixed notification ID makes each day's post replace the previous notification instead of
     * stacking.
     */
    private static final int NOTIFICATION_ID = 111111112;

    /**
     * Assigned on every onReceive or Iniciar call. Every private helper below reads it, together
     * with Datos and versiculo_seleccionado.
     */
    private Context contexto;
    private DatosAplicacion Datos;
    private Versiculo versiculo_seleccionado;

    private BibliasDisponibles Biblias;

    public VersiculoDiarioReceiver() {
    }


    @Override
    public void onReceive(Context context, Intent intent) {

        contexto=context;

        if (contexto!=null) {

            Datos=new DatosAplicacion(contexto);
            Biblias=Datos.getBiblias();

            // Only the stored value 1 turns the notification on. A missing setting reads as 0, so
            // nothing is shown.
            if (Datos.get("notificacion_versiculo_diario",0)==1) {
                versiculo_seleccionado = new VersiculosDiarios(contexto).getVersiculoDiario();


                if (versiculo_seleccionado!=null) {

                    MostrarVersiculoDiario();
                }
            }
            // Starts the service whether or not a notification was shown. A null context skips the
            // whole block.
            contexto.startService (new Intent (contexto,VersiculoDiarioService.class));
        }

    }


    //---Programando alarma de versiculo diario---//


    public void Iniciar(Context context) {

        contexto = context;
        if (contexto!=null) {
            // Datos has to be set here because getNewAlarmTime reads the stored time from it.
            Datos = new DatosAplicacion(contexto);
            AlarmManager am = (AlarmManager)contexto.getSystemService(Context.ALARM_SERVICE);


            Intent intent = new Intent(contexto, VersiculoDiarioReceiver.class);
            // This intent and request code are the same on every call, so the PendingIntent
            // matches the one from the last call. cancel therefore removes any pending alarm
            // before set schedules a single new one.
            PendingIntent pendingintent = PendingIntent.getBroadcast(contexto, REQUEST_CODE, intent, 0);
            am.cancel(pendingintent);
            // This is a one-shot alarm, not a repeating one, so another call to Iniciar is needed
            // to schedule the next day.
            am.set(AlarmManager.RTC_WAKEUP, getNewAlarmTime() ,pendingintent);

        }
    }

    // Obteniendo la proxima fecha de inicio
    private long getNewAlarmTime() {


        // Starts from the current date and replaces the time of day with the stored hour and
        // minute, which default to 9:00.
        Calendar calendario_vd = Calendar.getInstance();
        calendario_vd.set(Calendar.HOUR_OF_DAY, Datos.get("vd_hora",9));
        calendario_vd.set(Calendar.MINUTE, Datos.get("vd_minutos",0));
        calendario_vd.set(Calendar.SECOND, 0);
        calendario_vd.set(Calendar.MILLISECOND, 0);

        // If that time has already passed, the alarm moves to tomorrow. For example, at 10:30 with
        // a stored 9:00, today's 9:00 is in the past, so the alarm is set for 9:00 tomorrow. At
        // 8:15 it stays today.
        if (calendario_vd.getTimeInMillis()< System.currentTimeMillis()) calendario_vd.add(Calendar.DAY_OF_YEAR, 1);

        return calendario_vd.getTimeInMillis();
    }



    //---Estableciendo Notificación---//

    private void MostrarVersiculoDiario() {


        NotificationCompat.Builder builder = new NotificationCompat.Builder(contexto);
        NotificationManager manager = (NotificationManager)contexto.getSystemService(Context.NOTIFICATION_SERVICE);
        Bitmap largeicon = getBitmap();

        builder.setSmallIcon(getNotificationIcon());
        builder.setLargeIcon(largeicon);
        builder.setTicker(contexto.getString(R.string.app_name));
        builder.setLights(Color.WHITE,700,2000);
        // With auto-cancel off, tapping the notification or an action leaves it in the shade.
        builder.setAutoCancel(false);
        Versiculo resultado = versiculo_seleccionado;

        // Builds a title such as "BookName 3:16" from the book name, chapter number and verse
        // string.
        String TituloVersiculo = new Libros().getNombre(resultado.getLibro()) + " " + resultado.getCapitulo() + ":" + resultado.getVersiculos();
        builder.setContentTitle(TituloVersiculo);


        NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
        bigStyle.bigText(resultado.getTextoSinFormato());
        builder.setStyle(bigStyle);
        builder.setContentText(resultado.getTextoSinFormato());
        builder.setContentIntent(AbrirVersiculoIntent());


        // API 19 gets white action icons. Every other version gets black ones.
        if (Build.VERSION.SDK_INT==19) {

            builder.addAction(R.drawable.versiculo_diario_share_text_white,"",ShareTextIntent());
            builder.addAction(R.drawable.versiculo_diario_share_fondo_white,"",ShareFondoIntent());
            builder.addAction(R.drawable.versiculo_diario_abrir_white,"",AbrirVersiculoIntent());

        } else {

            builder.addAction(R.drawable.versiculo_diario_share_text_black,"",ShareTextIntent());
            builder.addAction(R.drawable.versiculo_diario_share_fondo_black,"",ShareFondoIntent());
            builder.addAction(R.drawable.versiculo_diario_abrir_black,"",AbrirVersiculoIntent());
        }

        // Posting with the fixed ID replaces any earlier daily-verse notification.
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    @SuppressLint("NewApi")
    private Bitmap getBitmap() {

        Bitmap largeicon;
        if (Build.VERSION.SDK_INT >= 21) {
            // The cast relies on ic_launcher resolving to a BitmapDrawable. The themed getDrawable
            // overload exists only from API 21.
            largeicon =  ((BitmapDrawable)contexto.getResources().getDrawable(R.drawable.ic_launcher,contexto.getTheme())).getBitmap();

        } else {
            largeicon = ((BitmapDrawable)contexto.getResources().getDrawable(R.drawable.ic_launcher)).getBitmap();
        }

        return largeicon;

    }

    private int getNotificationIcon() {

        // From API 20 the small icon is the white silhouette. Older versions use the full launcher
        // icon.
        return (Build.VERSION.SDK_INT>= 20) ?R.drawable.ic_silueta_white:R.drawable.ic_launcher;
    }


    private PendingIntent ShareTextIntent() {

        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);

        CompartirVersiculos compartir = new CompartirVersiculos(contexto);
        compartir.setIdBiblia(versiculo_seleccionado.getIdBiblia());
        compartir.setLibro(versiculo_seleccionado.getLibro());
        compartir.setCapitulo(versiculo_seleccionado.getCapitulo());
        compartir.addVersiculo(versiculo_seleccionado);

        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, contexto.getResources().getString(R.string.app_name));
        // The shared text comes from CompartirVersiculos, built for the single selected verse.
        shareIntent.putExtra(Intent.EXTRA_TEXT, compartir.getTextoCompartir());

        // FLAG_UPDATE_CURRENT swaps in the new extras when a matching PendingIntent already
        // exists, so each day's verse replaces the previous day's text.
        return PendingIntent.getActivity(contexto,REQUEST_CODE,shareIntent,PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private PendingIntent ShareFondoIntent() {

        Intent VersiculoFondoIntent = new Intent(contexto,VersiculoConFondo.class).addCategory(Intent.CATEGORY_LAUNCHER);

        // The count of 1 pairs with the single bundle stored under index key "versiculo-0".
        VersiculoFondoIntent.putExtra("total_versiculos",1);

        Bundle versiculo = new Bundle();
        versiculo.putInt("id_biblia",versiculo_seleccionado.getIdBiblia());
        versiculo.putInt("libro",versiculo_seleccionado.getLibro());
        versiculo.putInt("capitulo",versiculo_seleccionado.getCapitulo());
        versiculo.putString("versiculos",versiculo_seleccionado.getVersiculos());
        versiculo.putString("texto",versiculo_seleccionado.getTexto());

        VersiculoFondoIntent.putExtra("versiculo-0",versiculo);

        return PendingIntent.getActivity(contexto,REQUEST_CODE,VersiculoFondoIntent,PendingIntent.FLAG_UPDATE_CURRENT);
    }


    private PendingIntent AbrirVersiculoIntent() {

        Intent AbrirVersiculoIntent = new Intent(contexto,MainActivity.class).addCategory(Intent.CATEGORY_LAUNCHER);

        // These extras carry the Bible ID, book, chapter and verse string so MainActivity receives
        // the verse location.
        AbrirVersiculoIntent.putExtra("id_biblia",versiculo_seleccionado.getIdBiblia());
        AbrirVersiculoIntent.putExtra("libro",versiculo_seleccionado.getLibro());
        AbrirVersiculoIntent.putExtra("capitulo",versiculo_seleccionado.getCapitulo());
        AbrirVersiculoIntent.putExtra("versiculo",versiculo_seleccionado.getVersiculos());

        return PendingIntent.getActivity(contexto,REQUEST_CODE,AbrirVersiculoIntent,PendingIntent.FLAG_UPDATE_CURRENT);

    }

}
