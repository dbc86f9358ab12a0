/*
 * Starts VersiculoDiarioService on every broadcast it receives, without checking the intent's
 * action.
 */
package com.telrazo.lasantabiblia.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class VersiculoDiarioAutoStart extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        //Arranco el servicio del versículo diario
        Intent intent_servicio=new Intent(context, VersiculoDiarioService.class);
        context.startService(intent_servicio);
    }
}
