/*
 * Bridges the HTTP client and the WebView to one cookie store. The client's CookieJar calls save
 * and load cookies through the static store, which keeps a map in memory mirrored into the cookies
 * preferences file under a domain|path|name key. init must run first, since every static method
 * and callback here uses cookieStore. Expired cookies are dropped on load, when a response sends
 * them, and when a request meets them.
 */
package com.seldevex.assistant.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.CookieManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Cookie jar of the HTTP client. Cookies, session ones included, are kept in SharedPreferences,
 * so the login survives a restart of the app.
 */
public class CookiesManager implements CookieJar {

    /**
     * Null until init.
     */
    public static PersistentCookieStore cookieStore;

    public static void init(Context context) {
        cookieStore = new PersistentCookieStore(context);
    }

    public static void clearCookies() {
        cookieStore.removeAll();
        CookieManager manager = CookieManager.getInstance();
        // The WebView's cookies are cleared too, so neither side keeps the session.
        manager.removeAllCookies(null);
        manager.flush();
    }

    /** Copies the stored cookies that apply to url into the WebView's cookie store. */
    public static void setWebViewCookie(String url) {
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            return;
        }
        CookieManager manager = CookieManager.getInstance();
        manager.setAcceptCookie(true);
        for (Cookie cookie : cookieStore.get(httpUrl)) {
            // toString gives the Set-Cookie form, which the WebView parses for this URL.
            manager.setCookie(url, cookie.toString());
        }
        manager.flush();
    }

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        cookieStore.add(cookies);
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        return cookieStore.get(url);
    }

    public static class PersistentCookieStore {
        private final SharedPreferences prefs;
        private final Map<String, Cookie> cookies = new LinkedHashMap<>();

        PersistentCookieStore(Context context) {
            prefs = context.getSharedPreferences("cookies", Context.MODE_PRIVATE);
            for (Map.Entry<String, ?> e : prefs.getAll().entrySet()) {
                // stored as "domain|path|name" -> the cookie's Set-Cookie form
                String[] key = e.getKey().split("\\|", 3);
                HttpUrl url = key.length == 3 ? HttpUrl.parse("http://" + key[0] + key[1]) : null;
                Cookie cookie = url == null ? null : Cookie.parse(url, String.valueOf(e.getValue()));
                if (cookie != null && !expired(cookie)) {
                    cookies.put(e.getKey(), cookie);
                }
            }
        }

        synchronized void add(List<Cookie> list) {
            SharedPreferences.Editor editor = prefs.edit();
            for (Cookie cookie : list) {
                // The same domain, path and name overwrite the earlier entry, so a newer
                // Set-Cookie replaces it; an already expired one deletes it.
                String key = cookie.domain() + "|" + cookie.path() + "|" + cookie.name();
                if (expired(cookie)) {
                    cookies.remove(key);
                    editor.remove(key);
                } else {
                    cookies.put(key, cookie);
                    editor.putString(key, cookie.toString());
                }
            }
            editor.commit();
        }

        synchronized List<Cookie> get(HttpUrl url) {
            List<Cookie> result = new ArrayList<>();
            for (Iterator<Map.Entry<String, Cookie>> it = cookies.entrySet().iterator(); it.hasNext(); ) {
                Map.Entry<String, Cookie> e = it.next();
                Cookie cookie = e.getValue();
                if (expired(cookie)) {
                    // The iterator's own remove keeps the loop valid while pruning.
                    it.remove();
                    prefs.edit().remove(e.getKey()).commit();
                } else if (cookie.matches(url)) {
                    result.add(cookie);
                }
            }
            return result;
        }

        /**
         * Filters without pruning, unlike get.
         */
        public synchronized List<Cookie> getCookies() {
            List<Cookie> result = new ArrayList<>();
            for (Cookie cookie : cookies.values()) {
                if (!expired(cookie)) {
                    result.add(cookie);
                }
            }
            return result;
        }

        synchronized void removeAll() {
            cookies.clear();
            prefs.edit().clear().commit();
        }

        private static boolean expired(Cookie cookie) {
            // OkHttp gives session cookies a far-future expiresAt, so those stay until removeAll.
            return cookie.expiresAt() < System.currentTimeMillis();
        }
    }
}
