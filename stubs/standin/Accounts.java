// Part of the stand-in for the SDK's servers (see StandInServer); not the real servers.
package standin;

import com.priterix.sdk.framework.utils.CommonUtil;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The SDK's accounts, held in memory (one set per server): main accounts (passports) and their
 * sub-accounts (the game accounts under one passport), the tokens issued for them and the sms
 * codes sent.
 */
public class Accounts {

    public static class Account {
        public String uid, uname, pwdMd5, token, phone, realName, idNumber;
        public boolean main;
        public Account parent;
        public final List<Account> subs = new CopyOnWriteArrayList<>();
        /** Platform coins, one coin a yuan; each account has its own. */
        public int coins;
        /** What the routes keep on the account (claimed coupons under "coupons", ...). */
        public final Map<String, Object> extra = new ConcurrentHashMap<>();
    }

    /** phone -> the last code sent to it, for a test to read. */
    public final Map<String, String> smsCodes = new ConcurrentHashMap<>();

    private final List<Account> all = new CopyOnWriteArrayList<>();
    private final Map<String, Account> tokens = new ConcurrentHashMap<>();
    /** The server's access_token -> openid map: a token issued here is also the player's openid. */
    private final Map<String, String> openids;
    private final AtomicInteger nextUid = new AtomicInteger(20001);
    private final SecureRandom random = new SecureRandom();

    Accounts(Map<String, String> openids) {
        this.openids = openids;
    }

    /** The account a token was issued for; every token issued stays valid. */
    public Account byToken(String accessToken) {
        return accessToken == null ? null : tokens.get(accessToken);
    }

    public Account byName(String uname) {
        for (Account a : all) {
            if (a.uname.equals(uname)) {
                return a;
            }
        }
        return null;
    }

    public Account byUid(String uid) {
        for (Account a : all) {
            if (a.uid.equals(uid)) {
                return a;
            }
        }
        return null;
    }

    /**
     * A new account with the md5 of password, as the app sends it; a sub-account of parent when
     * one is given. The name must be free.
     */
    public synchronized Account create(String uname, String password, Account parentOrNull) {
        if (byName(uname) != null) {
            throw new IllegalArgumentException("account exists: " + uname);
        }
        Account a = new Account();
        a.uid = String.valueOf(nextUid.getAndIncrement());
        a.uname = uname;
        a.pwdMd5 = md5(password);
        a.main = parentOrNull == null;
        a.parent = parentOrNull;
        if (parentOrNull != null) {
            parentOrNull.subs.add(a);
        }
        all.add(a);
        return a;
    }

    /** A new token for a (it becomes a.token); the game SDK's server takes it as the openid too. */
    public String issueToken(Account a) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        a.token = token.toString();
        tokens.put(a.token, a);
        openids.put(a.token, a.token);
        return a.token;
    }

    /** The accounts bound to phone. */
    List<Account> byPhone(String phone) {
        List<Account> list = new ArrayList<>();
        for (Account a : all) {
            if (phone != null && phone.equals(a.phone)) {
                list.add(a);
            }
        }
        return list;
    }

    static String md5(String text) {
        return CommonUtil.Md5(text).toLowerCase();
    }
}
