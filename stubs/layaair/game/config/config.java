// Stand-in for the LayaAir game engine (layaair.*); not the real engine.
package layaair.game.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/** The engine's config.ini, read as properties. */
public class config {
    private static final config instance = new config();

    public boolean m_bCheckNetwork = true;
    private final Properties properties = new Properties();

    public static config GetInstance() {
        return instance;
    }

    /** A missing or unreadable stream leaves the config empty. */
    public void init(InputStream in) {
        if (in == null) {
            return;
        }
        try {
            properties.load(in);
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public String getProperty(String key, String defaultValue) {
        return properties.getProperty(key, defaultValue);
    }
}
