/*
 * Runs RemoteConfigTask against URLs that StandIn.start() sets up before each test, and checks
 * which ConfigListener callback fires and what Bundle it brings. post() starts the task, then
 * polls until one of the three callbacks sets outcome. Each round idles the main looper so
 * callbacks posted to it can run.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.listeners.ConfigListener;
import stub.StandIn;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTaskTest {
    private static final String SCRIPTS = "https://www.appserver.example/app/and/scripts/v1/";

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Holds the name of the callback that ran. JUnit builds a new instance per test, so this
     * starts null, and the polling loop treats null as not done yet.
     */
    private String outcome;
    private Bundle values;

    @Before
    public void startServer() {
        StandIn.start();
    }

    private void post(String url) throws InterruptedException {
        new RemoteConfigTask(context, new ConfigListener() {
            @Override
            public void onConfigReceived(String source, Bundle result) {
                outcome = "received";
                values = result;
            }

            @Override
            public void onParseFailed(String source) {
                outcome = "parse failed";
            }

            @Override
            public void onRequestFailed(String source) {
                outcome = "request failed";
            }
        }, url).start();
        // At most 500 rounds of 20 ms, about ten seconds. If no callback arrives, outcome stays
        // null and the assertions fail rather than hang.
        for (int i = 0; i < 500 && outcome == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void catalogueArrivesAsOneBundlePerVersion() throws Exception {
        post(SCRIPTS + "get_catalogo.php");

        assertEquals("received", outcome);
        ArrayList<Bundle> catalogue = values.getParcelableArrayList("catalogo");
        assertEquals(3, catalogue.size());
        assertEquals(1, catalogue.get(0).getInt("id_biblia"));
        assertEquals("RV1909.zip", catalogue.get(0).getString("fichero"));
        // Decoded as UTF-8, Android's default charset.
        assertEquals("Texto de dominio público.", catalogue.get(0).getString("footnote"));
        assertEquals("en", catalogue.get(1).getString("idioma"));
    }

    @Test
    public void missingScriptIsAFailedRequest() throws Exception {
        post(SCRIPTS + "get_nothing.php");

        assertEquals("request failed", outcome);
        // onRequestFailed brings no Bundle, so values is never assigned.
        assertNull(values);
    }
}
