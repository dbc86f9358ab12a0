package stub;

import java.io.File;
import java.util.Map;

/** The stand-in's answers to the app's scripts/v1/*.php endpoints, built from stubs/data. */
class Scripts {
    private final File data;

    Scripts(File data) {
        this.data = data;
    }

    /** The reply to script name with the posted form params, or null for an unknown script. */
    byte[] answer(String name, Map<String, String> params) throws Exception {
        return null;
    }
}
