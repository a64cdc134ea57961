/*
 * Tests the SDK's lowest layer directly, without activities: HttpManager against a local
 * HttpServer, Cipher round trips and UserInfoFileStore's account files. Each HTTP call is followed
 * by waitFor, which pumps the main looper until a callback is recorded, because answers are
 * delivered on the main thread. ConfigManager.setGameKey is called first wherever signing or the
 * keyed cipher is used.
 */
package com.priterix.sdk.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.priterix.sdk.confuse.crypto.Cipher;
import com.priterix.sdk.framework.http.HttpCallBack;
import com.priterix.sdk.framework.http.HttpManager;
import com.priterix.sdk.framework.http.HttpRequest;
import com.priterix.sdk.framework.model.config.ConfigManager;
import com.priterix.sdk.framework.user.UserInfoBean;
import com.priterix.sdk.framework.user.UserInfoFileStore;
import com.priterix.sdk.framework.utils.CommonUtil;
import com.priterix.sdk.framework.utils.RequestParamUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The bottom layer: signed requests over HTTP, the SDK's cipher and the saved accounts. */
@RunWith(RobolectricTestRunner.class)
public class FrameworkBaseTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /** Runs the main looper until the callback has been heard (the answer comes from a worker thread). */
    private static void waitFor(List<?> heard) throws InterruptedException {
        // Gives up silently after 10 s of real time, so a missing answer shows up as an empty list
        // failing at get(0).
        long end = System.currentTimeMillis() + 10000;
        while (heard.isEmpty() && System.currentTimeMillis() < end) {
            // Idling delivers callbacks that the worker thread posted to the main looper; the 10
            // ms sleep lets the worker run.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void signedPostReachesServerAndAnswersOnMainThread_failureKeepsItsCode() throws Exception {
        final List<String> received = new ArrayList<>();
        // Port 0 lets the system pick a free port, read back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ok", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // Bodies are URL-decoded before being stored, so the assertions can match plain
            // key=value text.
            received.add(URLDecoder.decode(body, "UTF-8"));
            byte[] answer = "{\"code\":200}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) { out.write(answer); }
        });
        server.createContext("/missing", exchange -> {
            // A 500 with length -1 sends no body, giving the client a failing status to pass to
            // onFail.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            ConfigManager.setGameKey(context, "game-key");
            HashMap<String, String> params = new HashMap<>();
            params.put("uid", "42");
            // The empty value shows that blank parameters stay out of the signature. With uid 42
            // and key game-key the signed text is uid=42&game-key, and its Md5 in lower case must
            // equal the sign that signParams added.
            params.put("empty", "");
            RequestParamUtil.signParams(context, params);
            assertEquals(CommonUtil.Md5("uid=42&game-key").toLowerCase(), params.get("sign"));

            final List<String> heard = new ArrayList<>();
            final List<Thread> threads = new ArrayList<>();
            HttpCallBack callBack = new HttpCallBack() {
                @Override
                public void onSuccess(String data) {
                    threads.add(Thread.currentThread());
                    heard.add("ok:" + data);
                }

                @Override
                public void onFail(int code, String msg) {
                    threads.add(Thread.currentThread());
                    heard.add("fail:" + code);
                }
            };
            HttpRequest request = new HttpRequest();
            request.setUrl(base + "/ok");
            request.setParams(params);
            new HttpManager(context).post(request, callBack);
            waitFor(heard);
            assertEquals("ok:{\"code\":200}", heard.get(0));
            // The callback must run on the main looper's thread, not on the worker that made the
            // request.
            assertEquals(Looper.getMainLooper().getThread(), threads.get(0));
            assertTrue(received.get(0).contains("uid=42"));
            assertTrue(received.get(0).contains("sign=" + params.get("sign")));

            heard.clear();
            // The same request object is reused with a new URL and sent as a GET; the 500 must
            // reach onFail as code 500.
            request.setUrl(base + "/missing");
            new HttpManager(context).get(request, callBack);
            waitFor(heard);
            assertEquals("fail:500", heard.get(0));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void cipherRoundTripsAndUrlSafeFormHasNoUrlCharacters() {
        // The text mixes non-ASCII characters with '@', '/' and '+', so the round trip covers
        // multi-byte and URL-special content.
        String text = "{\"uname\":\"玩家\",\"pwd\":\"p@ss/word+1\"}";
        String encoded = Cipher.encrypt(text, "any length key");
        assertNotEquals(text, encoded);
        assertEquals(text, Cipher.decrypt(encoded, "any length key"));
        assertNotEquals(text, Cipher.decrypt(encoded, "another key"));

        // The keyed variants take their key from the game key, so it is set first; their output
        // must avoid '=', '+' and '/'.
        ConfigManager.setGameKey(context, "k");
        String urlSafe = Cipher.encryptUrlSafeWithKey(context, text);
        assertFalse(urlSafe.contains("=") || urlSafe.contains("+") || urlSafe.contains("/"));
        assertEquals(text, Cipher.decryptUrlSafeWithKey(context, urlSafe));
    }

    @Test
    public void savedAccountsAreReadBack() throws Exception {
        UserInfoFileStore store = new UserInfoFileStore(context);
        UserInfoBean main = new UserInfoBean();
        main.setMuname("main1");
        main.setUname("main1");
        main.setPwd("secret1");
        store.saveMainUser(context, main);
        UserInfoBean sub = new UserInfoBean();
        // A sub account is tied to its main account through the same muname.
        sub.setMuname("main1");
        sub.setUname("sub1");
        sub.setUid("7");
        sub.setPwd("secret2");
        store.saveUser(context, sub);
        assertEquals("secret1", store.getMainUsers(context).get(0).getPwd());
        assertEquals("main1", store.getSubUsers(context).get(0).getMuname());

        // On a device with an SD card the account files keep their content through Cipher.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        store.saveInfoUser(context, main);
        store.saveConfigUser(context, sub);
        assertEquals("secret1", store.getInfoUsers(context).get(0).getPwd());
        UserInfoBean readSub = store.getConfigUsers(context).get(0);
        assertEquals("sub1", readSub.getUname());
        assertEquals("secret2", readSub.getPwd());
        // The raw bytes of the named account file must not contain the password in plain text.
        File file = store.getDataFile(context, "system.info");
        assertFalse(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).contains("secret1"));

        store.deleteUser(context, "main1");
        assertTrue(store.getMainUsers(context).isEmpty());
    }
}
