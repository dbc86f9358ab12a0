package com.telrazo.lasantabiblia.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import com.telrazo.lasantabiblia.R;

import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

/** Psalm 23 of the stand-in's Reina-Valera 1909 read aloud, on a device with a Spanish voice. */
@RunWith(RobolectricTestRunner.class)
public class ReproductorActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void speaksEachVerseInTurnAndNextMovesOnAVerse() {
        Versions.install(0, 0);
        ShadowTextToSpeech.addLanguageAvailability(new Locale("es"));
        Intent intent = new Intent(context, ReproductorActivity.class).putExtra("id_biblia", 1)
                .putExtra("id_libro", 19).putExtra("capitulo", 23).putExtra("versiculos", "");
        ReproductorActivity activity = Robolectric.buildActivity(ReproductorActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);

        // The engine ends the first verse, the reader goes on to the second; the user taps next.
        tts.getUtteranceProgressListener().onDone(context.getString(R.string.app_name));
        activity.findViewById(R.id.LinearLayout_accion_versiculo_siguiente).performClick();

        assertEquals(Arrays.asList(
                "salmo de david. jehová es mi pastor; nada me faltará.",
                "en lugares de delicados pastos me hará yacer: junto á aguas de reposo me pastoreará.",
                "confortará mi alma; guiaráme por sendas de justicia por amor de su nombre."),
                tts.getSpokenTextList());
        assertEquals(TextToSpeech.QUEUE_FLUSH, tts.getQueueMode());

        // After stop, an engine that still reports the verse done does not start the next one.
        activity.findViewById(R.id.LinearLayout_accion_stop).performClick();
        tts.getUtteranceProgressListener().onDone(context.getString(R.string.app_name));
        assertEquals(3, tts.getSpokenTextList().size());
    }
}
