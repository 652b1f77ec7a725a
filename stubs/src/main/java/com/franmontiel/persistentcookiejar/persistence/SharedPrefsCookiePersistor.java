// small working replacement of PersistentCookieJar's SharedPrefsCookiePersistor (com.franmontiel.persistentcookiejar):
// keeps cookies in the SharedPreferences file "CookiePersistence", keyed by cookie identity (which starts with the
// cookie's own URL), each as its Set-Cookie text.
package com.franmontiel.persistentcookiejar.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import com.franmontiel.persistentcookiejar.cache.SetCookieCache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * loadAll re-parses each stored Set-Cookie text against the URL in its key before the first '|',
 * skipping entries that give no cookie; the library instead stores each cookie as a hex-encoded
 * serialized object.
 */
public class SharedPrefsCookiePersistor {
    private final SharedPreferences prefs;

    public SharedPrefsCookiePersistor(Context context) {
        prefs = context.getSharedPreferences("CookiePersistence", Context.MODE_PRIVATE);
    }

    public List<Cookie> loadAll() {
        List<Cookie> cookies = new ArrayList<>();
        for (Map.Entry<String, ?> e : prefs.getAll().entrySet()) {
            HttpUrl url = HttpUrl.parse(e.getKey().substring(0, e.getKey().indexOf('|')));
            Cookie cookie = url != null ? Cookie.parse(url, String.valueOf(e.getValue())) : null;
            if (cookie != null) cookies.add(cookie);
        }
        return cookies;
    }

    public void saveAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = prefs.edit();
        for (Cookie c : cookies) editor.putString(SetCookieCache.identity(c), c.toString());
        editor.commit();
    }

    public void removeAll(Collection<Cookie> cookies) {
        SharedPreferences.Editor editor = prefs.edit();
        for (Cookie c : cookies) editor.remove(SetCookieCache.identity(c));
        editor.commit();
    }

    public void clear() {
        prefs.edit().clear().commit();
    }
}
