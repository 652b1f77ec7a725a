// A small working replacement of the app's backend for local runs and tests (not the real backend).
// Only the calls the app makes; each reply is computed from the request and from state kept in memory,
// seeded from src/main/resources/stubserver. Listens on 127.0.0.1 only.
// Sample account: "tenant@example.org", password "Tenant#2024"; activation code "XU2/AB12CD" (service
// svc-meter). The app's "userserver" preference must hold baseUrl().
// Requests: query parameters and form fields; "sap-ffield_b64" (body or query) = Base64(ISO-8859-1
// "k=v&k=v", with %, &, + as %25, %26, %2B). A login sets cookie ESQSESSION and header x-csrf-token,
// which a session's CSRF calls (below, and command=action&name=save) must send back, else 403.
// No session: 401 with an XML <response>. Mails, letters and SMS go to outbox().
package com.zenrivo.easysquare.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zenrivo.easysquare.stubserver.Store.Session;
import com.zenrivo.easysquare.stubserver.Store.User;
import java.io.*;
import java.net.*;
import java.time.Instant;
import java.util.*;
import java.util.concurrent.*;
import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public final class StubServer {
    private final HttpServer http;
    private final ExecutorService pool;
    private final Store store;
    private final Boxes boxes;

    private StubServer(HttpServer http, ExecutorService pool, Store store) {
        this.http = http; this.pool = pool; this.store = store; this.boxes = new Boxes(store);
    }

    /** Starts on 127.0.0.1 at the port (0 = a free one). */
    public static StubServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            ExecutorService pool = Executors.newFixedThreadPool(4, r -> { Thread t = new Thread(r, "stub-server"); t.setDaemon(true); return t; });
            StubServer s = new StubServer(http, pool, Store.seed());
            http.createContext("/", s::handle);
            http.setExecutor(pool);
            http.start();
            s.store.base = s.baseUrl();
            return s;
        } catch (Exception e) {
            throw new IllegalStateException("stub server did not start", e);
        }
    }

    public int port() { return http.getAddress().getPort(); }

    /** The "userserver" preference value: each endpoint is this plus "/name" (like the built-in .../professional/api5). */
    public String baseUrl() { return "http://127.0.0.1:" + port() + "/professional/api5"; }

    public void stop() { http.stop(0); pool.shutdownNow(); }

    /** What the server "sent" by mail, letter or SMS, oldest first, as "recipient: text". */
    public List<String> outbox() { synchronized (store) { return new ArrayList<>(store.outbox); } }

    public static void main(String[] args) throws InterruptedException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0).baseUrl());
        new CountDownLatch(1).await();
    }

    // ---- HTTP ----

    /** One request: query, form and sap-ffield_b64 parameters merged into p. */
    static final class Req {
        String method, rest, body;
        final Map<String, String> p = new LinkedHashMap<>();
        HttpExchange ex;
        Session session;
        String h(String name) { return ex.getRequestHeaders().getFirst(name); }
    }

    static final class Res {
        final int code; final String type; final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();
        Res(int code, String type, String body) { this.code = code; this.type = type; this.body = body.getBytes(UTF_8); }
        static Res xml(int code, Object doc) { return new Res(code, "text/xml", doc.toString()); }
        static Res text(int code, String s) { return new Res(code, "text/plain; charset=utf-8", s); }
        Res h(String k, String v) { headers.put(k, v); return this; }
    }

    private void handle(HttpExchange ex) throws IOException {
        Res r;
        try {
            Req q = read(ex);
            synchronized (store) { r = route(q); }
        } catch (Exception e) {
            e.printStackTrace();
            r = Res.text(500, "stub server error: " + e);
        }
        ex.getResponseHeaders().set("Content-Type", r.type);
        r.headers.forEach((k, v) -> ex.getResponseHeaders().add(k, v));
        ex.sendResponseHeaders(r.code, r.body.length == 0 ? -1 : r.body.length);
        try (OutputStream o = ex.getResponseBody()) { o.write(r.body); }
    }

    private Req read(HttpExchange ex) throws IOException {
        Req q = new Req();
        q.ex = ex;
        q.method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        int i = path.indexOf("/api5"); // anything before it is accepted (the app may repeat the alias)
        q.rest = i < 0 ? null : path.substring(i + 5);
        form(ex.getRequestURI().getRawQuery(), q.p);
        byte[] raw = ex.getRequestBody().readAllBytes();
        if (String.valueOf(q.h("Content-Type")).contains("x-www-form-urlencoded")) form(new String(raw, ISO_8859_1), q.p);
        else q.body = new String(raw, UTF_8);
        for (String c : ex.getRequestHeaders().getOrDefault("Cookie", List.of()))
            for (String part : c.split(";"))
                if (part.trim().startsWith("ESQSESSION=")) q.session = store.sessions.get(part.trim().substring(11));
        return q;
    }

    private static void form(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = dec(eq < 0 ? pair : pair.substring(0, eq)), v = eq < 0 ? "" : dec(pair.substring(eq + 1));
            if (!k.equals("sap-ffield_b64")) { into.put(k, v); continue; }
            for (String kv : new String(Base64.getMimeDecoder().decode(v), ISO_8859_1).split("&")) {
                int e2 = kv.indexOf('=');
                if (e2 > 0) into.put(unesc(kv.substring(0, e2)), unesc(kv.substring(e2 + 1)));
            }
        }
    }

    private static String dec(String s) { return URLDecoder.decode(s, UTF_8); }

    private static String unesc(String s) { return s.replace("%2B", "+").replace("%26", "&").replace("%25", "%"); }

    static String enc(String s) { return URLEncoder.encode(s, UTF_8); }

    // ---- routing ----

    private static final Set<String> CSRF = Set.of("/editprofile", "/deleteprofile", "/setpassword", "/requestfsc", "/activatefsc", "/verifyCode", "/requestVerification");

    private Res route(Req q) throws Exception {
        if (q.rest == null) return Res.text(404, "not found");
        boolean csrf = CSRF.contains(q.rest) || ("action".equals(q.p.get("command")) && "save".equals(q.p.get("name")));
        if (csrf && q.session != null && !q.session.csrf.equals(q.h("x-csrf-token"))) return Res.text(403, "CSRF token validation failed");
        switch (q.rest) {
            case "/authenticate": return login(q);
            case "/register": return register(q);
            case "/forgotpassword": return forgot(q);
            case "/deepjump": case "/openform": case "/deeplink": return deepjump(q);
            case "/setpassword": return setPassword(q);
            case "/terms": return terms(q);
            case "/logoff": if (q.session != null) store.sessions.remove(q.session.id); return auth(200, "Logged off", null);
            case "/brandparameter": return brand();
            case "/verificationMethods": return verificationMethods();
            case "/passwordpolicy": return passwordPolicy();
            case "/deepquery": return boxes.deepQuery(q);
            case "/services": if (q.session == null) return boxes.serviceList(null); break;
            default: break;
        }
        if (q.rest.startsWith("/docs/")) return new Res(200, "text/html; charset=utf-8", "<h1>" + X.esc(store.brand.getAttribute("name") + ": " + q.rest.substring(6)) + "</h1>");
        if (q.session == null) return auth(401, "Please log in", null);
        User u = q.session.user;
        switch (q.rest) {
            case "/getprofile": return profile(u);
            case "/editprofile": return editProfile(q, u);
            case "/deleteprofile":
                store.users.remove(u.name);
                store.sessions.values().removeIf(x -> x.user == u);
                return auth(200, "Your account has been deleted", null);
            case "/requestfsc": return requestFsc(q, u);
            case "/activatefsc": return activateFsc(q, u);
            case "/requestVerification": return requestVerification(q, u);
            case "/verifyCode": return verifyCode(q, u);
            case "/services": return boxes.serviceList(u);
            case "/search": return boxes.search(q, u);
            case "/notifications": return boxes.notifications(q, u);
            default: break;
        }
        if (q.rest.startsWith("/svc/")) return boxes.command(q, u, q.rest.substring(5));
        return Res.text(404, "not found");
    }

    // ---- accounts ----

    /** The reply of the account calls (AuthenticationResponse). */
    static Res auth(int code, String message, User u) {
        boolean terms = u != null && u.termsPending;
        return Res.xml(code, X.el("response").e("MESSAGE", message).e("REGID", u == null ? null : u.regid)
                .e("ACCEPTTERMS", terms).e("ACCEPTPRIVACY", terms).e("PASSWORDCHANGE", u != null && u.mustChange));
    }

    private User user(Req q) { return store.users.get(Store.nz(q.p.get("user"), "").trim().toLowerCase(Locale.ROOT)); }

    private Res withSession(Res r, User u) {
        Session s = new Session(u);
        store.sessions.put(s.id, s);
        return r.h("Set-Cookie", "ESQSESSION=" + s.id + "; Path=/; HttpOnly").h("x-csrf-token", s.csrf);
    }

    private Res login(Req q) {
        User u = user(q);
        if (u != null && !u.active) return auth(401, "The account is not activated yet: open the link of the registration mail", null);
        if (u == null || !u.password.equals(q.p.get("password"))) return auth(401, "Wrong user name or password", null);
        if (u.termsPending) return auth(401, "Please accept the terms of use and the privacy statement", u);
        if (u.mustChange) return auth(401, "Please choose a new password", u);
        return withSession(auth(200, "Welcome " + Store.nz(u.full(), u.name), u), u);
    }

    /** A new one-time link (7 days) for choosing a password. */
    private String link(User u, String type) {
        u.regid = Store.token(16);
        u.regidType = type;
        u.regidTime = Instant.now();
        return store.base + "/deepjump?q=verifi&user=" + enc(u.name) + "&regid=" + u.regid;
    }

    private Res register(Req q) {
        String name = Store.nz(q.p.get("user"), "").trim().toLowerCase(Locale.ROOT);
        if (!name.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return auth(400, "Please enter a valid e-mail address", null);
        User u = store.users.get(name);
        if (u != null && u.active) return auth(409, "This e-mail address is already registered", null);
        if (u == null) { u = new User(name); u.profile.put("email", name); store.users.put(name, u); }
        store.send(name, "Please confirm your registration: " + link(u, "registration"));
        return auth(200, "We have sent you an e-mail", null);
    }

    private Res forgot(Req q) {
        User u = user(q);
        if (u != null) store.send(u.name, "To choose a new password open: " + link(u, "password"));
        return u == null ? auth(404, "Unknown user", null) : auth(200, "We have sent you an e-mail", null);
    }

    /** The mailed links: q=verifi answers VerifyInformation, q=useractivate (older form) the regid; other links are for the app. */
    private Res deepjump(Req q) {
        String what = String.valueOf(q.p.get("q"));
        if (!what.matches("verifi|useractivate")) return Res.text(200, "Open this link with the app.");
        User u = user(q);
        if (u == null || u.regidType == null || !u.regid.equals(q.p.get("regid"))) return auth(404, "This link is unknown or was used already", null);
        boolean inTime = u.regidTime.plusSeconds(7 * 86400).isAfter(Instant.now());
        if (what.equals("useractivate")) return inTime ? auth(200, "Please choose your password", u) : auth(410, "The link has expired", null);
        return Res.xml(200, X.el("response").e("USER", u.name).e("REGID", u.regid).e("SERVERURL", store.base)
                .e("MESSAGE", "Please choose your password").e("VALID", true).e("TYPEVALID", true).e("DATEVALID", inTime));
    }

    /** Allowed with the mailed regid, the old password, or the user's own session; an old password that is sent must match. Logs the user in. */
    private Res setPassword(Req q) {
        User u = user(q);
        if (u == null) return auth(404, "Unknown user", null);
        String old = q.p.get("oldpassword");
        if (old != null && !old.equals(u.password)) return auth(401, "The current password is not correct", null);
        boolean allowed = (u.regidType != null && u.regid.equals(q.p.get("regid")))
                || old != null || (q.session != null && q.session.user == u);
        if (!allowed) return auth(401, "Not allowed to set this password", null);
        String pw = Store.nz(q.p.get("newpassword"), "");
        int min = minPasswordLength();
        if (pw.length() < min) return auth(400, "The password needs at least " + min + " characters", null);
        u.password = pw;
        u.active = true;
        u.mustChange = false;
        link(u, null); // the mailed link is used up
        return withSession(auth(200, "The password is set", u), u);
    }

    private int minPasswordLength() { return Integer.parseInt(Store.nz(X.at(store.brand, "minPasswordLength"), "8")); }

    /** The rules /setpassword enforces (PasswordPolicyResponse). */
    private Res passwordPolicy() {
        int min = minPasswordLength();
        return Res.xml(200, X.el("response").e("TEXT", "At least " + min + " characters").e("MINLENGTH", min));
    }

    private Res terms(Req q) {
        for (User u : store.users.values())
            if (u.regid.equals(q.p.get("regid"))) { u.termsPending = false; return auth(200, "Thank you", u); }
        return auth(404, "Unknown registration", null);
    }

    /** The brand's upper-case attributes as CONFIGURATION values. */
    private Res brand() {
        X c = X.el("CONFIGURATION");
        var a = store.brand.getAttributes();
        for (int i = 0; i < a.getLength(); i++) if (a.item(i).getNodeName().matches("[A-Z]+")) c.e(a.item(i).getNodeName(), a.item(i).getNodeValue());
        return Res.xml(200, X.el("asx:abap").a("xmlns:asx", "http://www.sap.com/abapxml").a("version", "1.0").c(X.el("asx:values").c(c)));
    }

    /** E-mail, letter and SMS countries, as the brand allows. */
    private Res verificationMethods() {
        X codes = X.el("COUNTRYCODES");
        for (String cc : store.brand.getAttribute("sms").split(",")) codes.e("COUNTRYCODE", cc.trim());
        return Res.xml(200, X.el("response").e("EMAIL", X.at(store.brand, "email")).e("LETTER", X.at(store.brand, "letter")).c(X.el("SMS").c(codes)));
    }

    private Res profile(User u) {
        X x = X.el("response").e("USER", u.name);
        u.profile.forEach((k, v) -> x.e(k.toUpperCase(Locale.ROOT), v));
        return Res.xml(200, x);
    }

    private Res editProfile(Req q, User u) {
        if (q.p.containsKey("user") && user(q) != u) return auth(403, "This is not your profile", u);
        for (String k : Store.PROFILE) if (q.p.containsKey(k)) u.profile.put(k, q.p.get(k));
        return auth(200, "The profile is saved", u);
    }

    /** A letter to the given address with a new activation code for each service of class xfservice (or each not activated one). */
    private Res requestFsc(Req q, User u) {
        String cls = Store.nz(q.p.get("xfservice"), null);
        List<String> sent = new ArrayList<>();
        for (var s : store.serviceElements()) {
            if (cls != null ? !cls.equals(s.getAttribute("xuclass")) : store.fsc(u, s).equals("activated")) continue;
            String code = Store.nz(X.at(s, "xuclass"), "FSC") + "/" + Store.pick(6, "ABCDEFGHJKLMNPQRSTUVWXYZ23456789");
            store.codes.put(Store.suffix(code), new String[]{u.name, s.getAttribute("id")});
            u.fsc.put(s.getAttribute("id"), "requested");
            sent.add(s.getAttribute("title") + ": " + code);
        }
        if (sent.isEmpty()) return auth(404, "No service of this kind needs an activation code", u);
        StringBuilder to = new StringBuilder("letter to");
        for (String k : new String[]{"name_first", "name_last", "street", "house_num1", "post_code1", "city1"}) to.append(' ').append(q.p.get(k));
        store.send(to.toString(), "Your activation codes: " + String.join("; ", sent));
        return auth(200, "The letter is on its way", u);
    }

    private Res activateFsc(Req q, User u) {
        String key = Store.suffix(q.p.get("fscode"));
        String[] c = store.codes.get(key);
        if (c == null || !c[0].equals(u.name)) return auth(404, "Unknown activation code", u);
        store.codes.remove(key);
        u.fsc.put(c[1], "activated");
        return auth(200, "The service " + store.service(c[1]).getAttribute("title") + " is activated", u);
    }

    /** Sends a code to phoneNumber or eMail; the services still needing activation wait for it. */
    private Res requestVerification(Req q, User u) {
        String to = Store.nz(q.p.get("phoneNumber"), q.p.get("eMail"));
        if (to == null) return Res.text(400, "phoneNumber or eMail missing");
        u.pendingCode = Store.pick(6, "0123456789");
        for (var s : store.serviceElements()) if (store.fsc(u, s).equals("needed")) u.fsc.put(s.getAttribute("id"), "requested");
        store.send(to, "Your verification code: " + u.pendingCode);
        return Res.text(200, "A code was sent to " + to);
    }

    /** The right code activates every service whose activation was requested. */
    private Res verifyCode(Req q, User u) {
        if (u.pendingCode == null || !u.pendingCode.equals(Store.nz(q.p.get("code"), "").trim())) return Res.text(400, "Wrong code");
        u.pendingCode = null;
        List<String> done = new ArrayList<>();
        for (var s : store.serviceElements())
            if (store.fsc(u, s).equals("requested")) { u.fsc.put(s.getAttribute("id"), "activated"); done.add(s.getAttribute("id")); }
        return Res.text(200, "Verified; activated: " + String.join(",", done));
    }
}
