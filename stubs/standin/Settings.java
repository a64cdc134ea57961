// Part of the stand-in for the SDK's servers (see StandInServer); not the real servers.
package standin;

/**
 * What the stand-in server answers, changeable by a test or the start command before or while it
 * runs. reset() puts back the defaults.
 */
public class Settings {
    /**
     * The login path init selects (data.common.device): "channel" = the channel SDK's login,
     * "own" = the SDK's own login (type "1"), "channel_then_own" = the channel's login followed by
     * the own login (type "2").
     */
    public static volatile String loginPath = "channel";

    /** The channel init's update (data.common.up): "none", "optional" or "forced". */
    public static volatile String update = "none";

    /** The game SDK server's init version check (/fs/init): "none", "optional" or "forced". */
    public static volatile String gameUpdate = "none";

    /** The game key the signs are checked with; null = LYQY_APP_KEY of the game SDK config. */
    public static volatile String gameKey = null;

    public static void reset() {
        loginPath = "channel";
        update = "none";
        gameUpdate = "none";
        gameKey = null;
    }
}
