// Part of the stand-in for the SDK's servers (see StandInServer): the web pages the SDK opens (its
// web dialog, the customer service, the exit dialogs' ad and games); not the real servers.
package standin;

import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Base64;

import javax.imageio.ImageIO;

/**
 * Small HTML pages whose buttons call the SDK's JS bridge (bhWebUtils), the exit dialog's ad image
 * and the pictures and pages of the games the second exit dialog shows; the init answer gets the
 * exit dialog's data here (registered after ChannelInitApi, this passes init on to it).
 */
class WebPagesApi {
    static final String BRIDGE = "/api/v1/page/bridge";
    static final String CUSTOMER_SERVICE = "/api/v1/bar/customerService";
    /** The float window's "online service" page (the init's api.onlineCsSite). */
    static final String ONLINE_CS = "/api/v1/onlineCsSite";
    static final String EXIT_AD = "/api/v1/page/exitAd";
    static final String GAME_BOX = "/api/v1/page/gameBox";
    static final String GAME_ICON = "/api/v1/page/gameIcon";
    static final String GAME = "/api/v1/page/game";
    static final String[][] GAMES = {{"星海传说", "角色扮演", "#3366cc"}, {"方块消消乐", "休闲益智", "#33aa55"},
            {"疾速赛车", "竞速", "#cc4433"}};

    static void register(StandInServer server) {
        server.route(ChannelInitApi.INIT, true, WebPagesApi::init);
        server.route(BRIDGE, false, r -> bridgePage("网页", r));
        server.route(CUSTOMER_SERVICE, true, r -> bridgePage("客服中心", r));
        server.route(ONLINE_CS, false, r -> bridgePage("在线客服", r));
        server.route(EXIT_AD, false, r -> png(Color.ORANGE, 320, 180));
        server.route(GAME_BOX, false, r -> ChannelLoginApi.page("游戏盒子", "<p>下载游戏盒子，获取最新游戏资讯。</p>"));
        server.route(GAME_ICON, false, r -> png(Color.decode(game(r)[2]), 64, 64));
        server.route(GAME, false, r -> ChannelLoginApi.page(game(r)[0], "<p>" + game(r)[1] + "</p><p>立即下载</p>"));
    }

    /** The init answer, with data.channel.dialogQuit (the own path's exit dialog) as Settings.dialogQuit asks. */
    static String init(StandInServer.Request request) throws Exception {
        JSONObject answer = new JSONObject(ChannelInitApi.init(request));
        if (answer.getInt("code") == 200) {
            answer.getJSONObject("data").getJSONObject("channel").putOpt("dialogQuit", dialogQuit(request.base));
        }
        return answer.toString();
    }

    private static JSONObject dialogQuit(String base) throws Exception {
        if ("1".equals(Settings.dialogQuit)) {
            return new JSONObject().put("display_type", 1)
                    .put("image_url", base + EXIT_AD).put("target_url", base + GAME_BOX);
        } else if ("2".equals(Settings.dialogQuit)) {
            JSONObject quit = new JSONObject().put("display_type", 2);
            for (int i = 0; i < GAMES.length; i++) {
                quit.put("app_game_" + (i + 1), new JSONObject().put("app_name", GAMES[i][0])
                        .put("category_name", GAMES[i][1]).put("app_icon", base + GAME_ICON + "?id=" + i)
                        .put("dow_url", base + GAME + "?id=" + i).toString());
            }
            return quit;
        }
        return null;
    }

    /**
     * A page whose buttons call each method of the bridge; page=2 is a second page, for back and
     * forward.
     */
    static String bridgePage(String title, StandInServer.Request request) {
        String[][] buttons = {{"关闭", "enClose()"}, {"刷新", "enRefresh()"}, {"后退", "goBack()"},
                {"前进", "goForward()"}, {"复制礼包码", "copyText('GIFT2024')"}, {"客服电话", "openPhone('4000001234')"},
                {"客服邮箱", "openMail('service@game.example')"}, {"客服QQ", "openQQ('800012345')"},
                {"客服微信", "openWechat('game_service')"}, {"登录", "loginAccount()"}, {"切换账号", "switchAccount()"},
                {"注销", "logoutSdkAccount()"}, {"绑定游客", "bindVistor()"},
                {"同步账号", "syncSdkAccount(document.getElementById('u').value,document.getElementById('p').value)"}};
        StringBuilder body = new StringBuilder("<p id=\"info\"></p>");
        body.append("<p><input id=\"u\" placeholder=\"账号\"> <input id=\"p\" type=\"password\" placeholder=\"密码\"></p>");
        for (String[] button : buttons) {
            body.append("<button onclick=\"bhWebUtils.").append(button[1]).append("\">").append(button[0]).append("</button> ");
        }
        body.append("2".equals(request.param("page")) ? "<p>第二页</p>"
                : "<p><a href=\"" + BRIDGE + "?page=2\">下一页</a></p>");
        body.append("<script>document.getElementById('info').innerText='账号 '+bhWebUtils.getUname()"
                + "+' 游戏 '+bhWebUtils.getGid()+' 渠道 '+bhWebUtils.getPid()+' 设备 '+bhWebUtils.getSdkDeviceID()"
                + "+' 版本 '+bhWebUtils.getSdkVersion();</script>");
        return ChannelLoginApi.page(title, body.toString());
    }

    private static String[] game(StandInServer.Request request) {
        String id = request.param("id");
        return GAMES[id.matches("[0-2]") ? Integer.parseInt(id) : 0];
    }

    /** A PNG of one colour (StandInServer sends a data: answer as those bytes). */
    private static String png(Color color, int width, int height) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, width, height);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return "data:image/png;base64," + Base64.getEncoder().encodeToString(out.toByteArray());
    }
}
