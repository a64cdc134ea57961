// Stand-in for the LayaAir game engine (layaair.*); not the real engine.
package layaair.game.browser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Java to game JS answers. No JS runs here, so each answer is kept in sentToJS as
 * "ClassName.method(value)" for a run to read.
 */
public class ExportJavaFunction {
    public static final List<String> sentToJS = Collections.synchronizedList(new ArrayList<String>());

    public static void CallBackToJS(Class<?> cls, String methodName, Object value) {
        sentToJS.add(cls.getName() + "." + methodName + "(" + value + ")");
    }
}
