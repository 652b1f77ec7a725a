// A small working replacement of the app's backend for local runs and tests (not the real backend).
// This file: the state, in memory for the life of the process, seeded from src/main/resources/stubserver.
package com.zenrivo.easysquare.stubserver;

import java.security.SecureRandom;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.*;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

final class Store {
    static final String[] PROFILE = {"titletx", "firstname", "lastname", "birthdt", "street", "house_num", "post_code", "city", "tel", "email", "mail_notif"};

    static final class User {
        final String name;
        String password, regid = token(16), regidType, pendingCode;
        Instant regidTime = Instant.now();
        boolean active, termsPending, mustChange;
        final Map<String, String> profile = new LinkedHashMap<>(); // keyed by the editprofile parameter names
        final Map<String, String> fsc = new HashMap<>();           // service id -> needed|requested|activated
        User(String name) { this.name = name; }
        String full() { return (profile.getOrDefault("firstname", "") + " " + profile.getOrDefault("lastname", "")).trim(); }
    }

    static final class Session {
        final String id = token(24), csrf = token(32);
        final User user;
        Session(User user) { this.user = user; }
    }

    /** A stored form and what its box list head shows beside it. */
    static final class Entry {
        String id, originalId, service, box, type = "standard", date = now(), doc, filterOf;
        boolean unread, quick;
        final Set<String> ids = new LinkedHashSet<>();   // every id of its previousId chain
        final Map<String, String> meta = new HashMap<>(); // category icon note keywords street postcode city lat lon
    }

    static final class Resource { String id, type, mime, name; byte[] data; }

    Element brand, services;
    String base; // what the app's "userserver" preference holds
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Session> sessions = new HashMap<>();
    final Map<String, String[]> codes = new HashMap<>();     // activation code suffix -> {user, service}
    final List<Entry> entries = new ArrayList<>();
    final Map<String, Resource> resources = new HashMap<>();
    final List<String[]> notifications = new ArrayList<>(); // {id, user or null, service, form, date, text}
    final List<String> outbox = new ArrayList<>();           // mails, letters and SMS "sent"

    static Store seed() throws Exception {
        Store s = new Store();
        s.brand = load("brand.xml");
        s.services = load("services.xml");
        for (Element u : X.kids(load("users.xml"), null)) {
            if (u.getTagName().equals("code")) { s.codes.put(suffix(u.getAttribute("code")), new String[]{u.getAttribute("user"), u.getAttribute("service")}); continue; }
            User user = new User(u.getAttribute("name").toLowerCase(Locale.ROOT));
            user.password = X.at(u, "password");
            user.active = user.password != null;
            user.termsPending = "true".equals(u.getAttribute("termsPending"));
            user.mustChange = "true".equals(u.getAttribute("mustChange"));
            for (String k : PROFILE) if (X.at(u, k) != null) user.profile.put(k, u.getAttribute(k));
            s.users.put(user.name, user);
        }
        for (Element e : X.kids(load("forms.xml"), null)) {
            if (e.getTagName().equals("resource")) {
                Resource r = new Resource();
                r.id = e.getAttribute("id"); r.type = e.getAttribute("resourceType"); r.mime = e.getAttribute("mimeType"); r.name = X.at(e, "name");
                r.data = Base64.getMimeDecoder().decode(nz(X.text(e), ""));
                s.resources.put(r.id, r);
                continue;
            }
            Entry en = new Entry();
            en.service = e.getAttribute("service"); en.box = X.at(e, "box"); en.filterOf = X.at(e, "filterOf");
            en.type = nz(X.at(e, "type"), en.type); en.date = nz(X.at(e, "date"), en.date);
            en.unread = "true".equals(e.getAttribute("unread"));
            for (String k : new String[]{"category", "icon", "note", "keywords", "street", "postcode", "city", "lat", "lon"})
                if (X.at(e, k) != null) en.meta.put(k, e.getAttribute(k));
            Element form = X.kids(e, "form").get(0);
            en.id = en.originalId = form.getAttribute("id");
            en.ids.add(en.id);
            en.doc = X.str(form);
            s.entries.add(en);
        }
        for (Element n : X.kids(load("notifications.xml"), null))
            s.notifications.add(new String[]{n.getAttribute("id"), X.at(n, "user"), n.getAttribute("service"), X.at(n, "form"), n.getAttribute("date"), X.text(n)});
        return s;
    }

    private static Element load(String name) throws Exception {
        try (var in = Store.class.getResourceAsStream("/stubserver/" + name)) {
            return X.parse(new InputSource(Objects.requireNonNull(in, "missing data file stubserver/" + name)));
        }
    }

    List<Element> serviceElements() {
        List<Element> out = new ArrayList<>();
        for (Element f : X.kids(services, "folder")) out.addAll(X.kids(f, "service"));
        return out;
    }

    Element service(String id) {
        for (Element s : serviceElements()) if (s.getAttribute("id").equals(id)) return s;
        return null;
    }

    /** The user's activation state of a service; the service's "fsc" attribute until the user changes it. */
    String fsc(User u, Element service) { return u.fsc.getOrDefault(service.getAttribute("id"), nz(X.at(service, "fsc"), "activated")); }

    Entry find(String service, String id) {
        for (Entry e : entries) if (e.service.equals(service) && e.ids.contains(id)) return e;
        return null;
    }

    void send(String to, String text) {
        outbox.add(to + ": " + text);
        System.out.println("[stub-server outbox] " + to + ": " + text);
    }

    private static final SecureRandom RND = new SecureRandom();

    static String token(int n) { return pick(n, "ABCDEFGHJKLMNPQRSTUVWXYZ23456789abcdefghijkmnopqrstuvwxyz"); }

    static String pick(int n, String abc) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(abc.charAt(RND.nextInt(abc.length())));
        return sb.toString();
    }

    /** Activation codes are matched on what follows their last '/', ignoring case. */
    static String suffix(String code) { String c = nz(code, "").trim(); return c.substring(c.lastIndexOf('/') + 1).toUpperCase(Locale.ROOT); }

    static String now() { return Instant.now().truncatedTo(ChronoUnit.SECONDS).toString(); }

    static String nz(String a, String b) { return a == null || a.isEmpty() ? b : a; }
}
