package stub;

import java.io.File;

/**
 * Starts the stand-in server (stubs/server) once per test JVM, on the address of -Dstub.ip that
 * the pom's surefire argLine passes together with the hosts file and trust store. Call
 * StandIn.start() from a test's @Before or @BeforeClass.
 */
public final class StandIn {
    private StandIn() {
    }

    public static void start() {
        // Robolectric loads test classes once per sandbox, so the flag lives in the JVM's
        // properties rather than in a static field.
        synchronized (System.getProperties()) {
            // The properties lock makes concurrent calls start one server only.
            if (System.getProperty("stub.running") != null) {
                return;
            }
            try {
                // The defaults apply when no -D value is given.
                StandInServer.start(System.getProperty("stub.ip", "127.0.0.1"),
                        new File(System.getProperty("stub.data", "stubs/data")),
                        new File(System.getProperty("stub.keystore", "target/stub/stub.jks")));
            } catch (Exception e) {
                throw new IllegalStateException("stand-in server did not start", e);
            }
            // Set only after a successful start, so a failed start is tried again on the next
            // call.
            System.setProperty("stub.running", "yes");
        }
    }
}
