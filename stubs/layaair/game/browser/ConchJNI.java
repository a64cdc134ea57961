// Stand-in for the LayaAir game engine (layaair.*); not the real engine.
package layaair.game.browser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Runs script in the game's JS. No JS runs here, so each script is kept in ranJS for a run to read. */
public class ConchJNI {
    public static final List<String> ranJS = Collections.synchronizedList(new ArrayList<String>());

    public static void RunJS(String script) {
        ranJS.add(script);
    }
}
