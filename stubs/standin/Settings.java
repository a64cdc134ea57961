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

    /**
     * The account state: "enabled"; "disabled" = the partner login is refused and check user
     * answers disable "true" with a reason; "disabled_in_game" = the login is taken, and check
     * user answers disabled (the account was disabled while the player plays).
     */
    public static volatile String accountState = "enabled";

    /** The channel init's isGameForcedOffline (the account-status check after login): "off" or "on". */
    public static volatile String forcedOffline = "off";

    /** The partner login's data.dialog (a notice page): "none", "closable" or "fixed" (back does not close it). */
    public static volatile String loginDialog = "none";

    /**
     * "needed" = the partner login asks for activation (data.app_active) until the account is
     * activated with activationCode; "none" = it never asks.
     */
    public static volatile String activation = "none";

    /** The activation code the server accepts. */
    public static volatile String activationCode = "GAME2024";

    /** The MSDK order's status: "channel" = empty (the channel's pay), "web" = the pay page's address. */
    public static volatile String payType = "channel";

    /** The own pay's order (cut_native_pay): "native" = the pay sheet, "web" = the web pay dialog. */
    public static volatile String ownPay = "native";

    /** Whether a verified minor may play now (isCanLogin, and the play-time check): "allowed" or "refused". */
    public static volatile String minorLogin = "allowed";

    /** The play time, in minutes, after which a minor or an unverified player must stop. */
    public static volatile int playMinutes = 60;

    /**
     * The own login's real-name check after login (the init's channel.authConf): "off", "on",
     * "no_page" (on, but the init names no real-name page) or "status_error" (on, but the status
     * query answers an error).
     */
    public static volatile String realName = "off";

    /** The captcha on the own login page (the init's isLoginVcode): "off" or "on". */
    public static volatile String loginCaptcha = "off";

    /**
     * The init's exit dialog (data.channel.dialogQuit): "none" = no dialogQuit, "1" = display type
     * 1 (an ad image and its link), "2" = display type 2 (three games and their pages).
     */
    public static volatile String dialogQuit = "none";

    /** The lottery in the float window (the init's isOpenActivity): "off" or "on". */
    public static volatile String lottery = "off";

    /** The float window's content lists (news, notices, strategy, coupons): "seed" or "empty". */
    public static volatile String contentLists = "seed";

    /** The channel init's start dialog (data.common.dialogInit): "none" or "image" (an image, closable). */
    public static volatile String initDialog = "none";

    public static void reset() {
        loginPath = "channel";
        update = "none";
        gameUpdate = "none";
        gameKey = null;
        accountState = "enabled";
        forcedOffline = "off";
        loginDialog = "none";
        activation = "none";
        activationCode = "GAME2024";
        payType = "channel";
        ownPay = "native";
        minorLogin = "allowed";
        playMinutes = 60;
        realName = "off";
        loginCaptcha = "off";
        dialogQuit = "none";
        lottery = "off";
        contentLists = "seed";
        initDialog = "none";
    }
}
