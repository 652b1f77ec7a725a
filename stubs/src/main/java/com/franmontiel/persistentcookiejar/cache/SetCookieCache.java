// small working replacement of PersistentCookieJar's SetCookieCache (com.franmontiel.persistentcookiejar): the cookies
// in memory, one per name, domain, path, secure and host-only flag; a newer cookie replaces the older one.
package com.franmontiel.persistentcookiejar.cache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;

public class SetCookieCache {
    private final Map<String, Cookie> cookies = new LinkedHashMap<>();

    public static String identity(Cookie c) {
        return (c.secure() ? "https" : "http") + "://" + c.domain() + c.path() + "|" + c.name() + (c.hostOnly() ? "|host" : "");
    }

    public synchronized void addAll(Collection<Cookie> newCookies) {
        for (Cookie c : newCookies) cookies.put(identity(c), c);
    }

    public synchronized void removeAll(Collection<Cookie> old) {
        for (Cookie c : old) cookies.remove(identity(c));
    }

    public synchronized List<Cookie> all() {
        return new ArrayList<>(cookies.values());
    }

    public synchronized void clear() {
        cookies.clear();
    }
}
