/*
 * Base class for Robolectric tests that run the app against a StandInServer. The server is made
 * fresh for each test and stopped after it, and Settings are reset so that a change made by one
 * test never reaches the next. The login helpers drive the game's own login as player2. They then
 * poll until the game's JS side has been sent that account's token as its openid. Other helpers
 * read the server's accounts and orders, give its address and fetch its pages.
 */
package demo;

import static org.junit.Assert.assertTrue;

import com.cyvilin.game.AppHost;

import org.junit.After;
import org.junit.Before;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import layaair.game.browser.ExportJavaFunction;
import standin.Accounts;
import standin.Orders;
import standin.Settings;
import standin.StandInServer;

/**
 * A test of the app on the stand-in server, which each test starts and stops; its settings go
 * back to their defaults. The seed account player2 (password 123456) plays as game account player2_a.
 */
public abstract class ServerTest {
    protected StandInServer server;

    @Before
    public void startServer() {
        server = StandInServer.start();
    }

    @After
    public void stopServer() {
        // Settings are static and outlive the server, so they are reset here; otherwise one test's
        // changes would reach the next test.
        server.stop();
        Settings.reset();
    }

    /** Starts the game on the SDK's own path and logs in as player2. */
    protected MainActivity startLoggedIn() throws InterruptedException {
        MainActivity main = Game.startOwn();
        loginPlayer2();
        return main;
    }

    /** The game asks for the login, and player2 logs in on the own login dialog. */
    protected void loginPlayer2() throws InterruptedException {
        Game.login("player2", "123456");
        assertTrue("logged in", heardLogin("player2_a"));
    }

    /** Waits until the game heard the login of this game account. */
    protected boolean heardLogin(String gameAccount) {
        return AppHost.runUntil(() -> gameHeard(gameAccount), 20000);
    }

    /** The game heard the login of this game account (its token is the openid). */
    protected boolean gameHeard(String gameAccount) {
        // The null check comes first because byName is read again for the token; until the account
        // exists the answer is false rather than a NullPointerException.
        return server.accounts.byName(gameAccount) != null && ExportJavaFunction.sentToJS.toString()
                .contains("\"openid\":\"" + server.accounts.byName(gameAccount).token + "\"");
    }

    protected Accounts.Account player() {
        return server.accounts.byName("player2_a");
    }

    protected Orders.Order lastOrder() {
        List<Orders.Order> orders = server.orders.byUid(player().uid);
        // The newest order is the last in the list; if the player has no orders, get(-1) throws
        // IndexOutOfBoundsException.
        return orders.get(orders.size() - 1);
    }

    /** The server's address, as the app's requests name it. */
    protected String base() {
        return "http://127.0.0.1:" + server.port;
    }

    /** The page at this address, as a web view would fetch it. */
    protected static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // Decodes the bytes as UTF-8, whatever charset the page declares.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
