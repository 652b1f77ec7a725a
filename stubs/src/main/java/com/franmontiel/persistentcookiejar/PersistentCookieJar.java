// small working replacement of PersistentCookieJar (com.franmontiel.persistentcookiejar) for OkHttp 4: cookies are kept
// in memory and, when persistent (they carry an expiry), in SharedPreferences, so they outlive the process.
package com.franmontiel.persistentcookiejar;

import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class PersistentCookieJar implements CookieJar {
    private final SetCookieCache cache;
    private final SharedPrefsCookiePersistor persistor;

    public PersistentCookieJar(SetCookieCache cache, SharedPrefsCookiePersistor persistor) {
        this.cache = cache;
        this.persistor = persistor;
        cache.addAll(persistor.loadAll());
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        cache.addAll(cookies);
        List<Cookie> persistent = new ArrayList<>();
        List<Cookie> session = new ArrayList<>();
        for (Cookie c : cookies) (c.persistent() ? persistent : session).add(c);
        persistor.saveAll(persistent);
        persistor.removeAll(session);
    }

    /** The unexpired cookies that match the url; expired ones are dropped from memory and storage. */
    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> expired = new ArrayList<>();
        List<Cookie> valid = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Cookie c : cache.all()) {
            if (c.expiresAt() < now) expired.add(c);
            else if (c.matches(url)) valid.add(c);
        }
        cache.removeAll(expired);
        persistor.removeAll(expired);
        return valid;
    }

    /** Forgets all cookies, in memory and in SharedPreferences. */
    public synchronized void clear() {
        cache.clear();
        persistor.clear();
    }
}
