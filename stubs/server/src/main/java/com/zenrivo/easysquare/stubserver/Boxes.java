// A small working replacement of the app's backend for local runs and tests (not the real backend).
// This file: service list, box lists built from the stored forms, form and resource get/save, actions,
// search, deep query and notifications.
package com.zenrivo.easysquare.stubserver;

import com.zenrivo.easysquare.stubserver.Store.Entry;
import com.zenrivo.easysquare.stubserver.Store.User;
import com.zenrivo.easysquare.stubserver.StubServer.Req;
import com.zenrivo.easysquare.stubserver.StubServer.Res;
import java.util.*;
import java.util.function.Predicate;
import org.w3c.dom.Element;

final class Boxes {
    private final Store store;

    Boxes(Store store) { this.store = store; }

    private static String nz(String a, String b) { return Store.nz(a, b); }

    private static String at(Element e, String a) { return X.at(e, a); }

    /** An openform link (service s_id, box b_id, form id and f_id), as the app opens forms. */
    private String link(Entry e) {
        String id = StubServer.enc(e.id);
        return store.base + "/openform?s_id=" + e.service + "&b_id=" + nz(e.box, e.filterOf) + "&id=" + id + "&f_id=" + id;
    }

    private String serviceLink(Element s) { return store.base + "/deeplink?s_id=" + s.getAttribute("id"); }

    private List<Element> active(User u) {
        List<Element> out = new ArrayList<>(store.serviceElements());
        out.removeIf(s -> !store.fsc(u, s).equals("activated"));
        return out;
    }

    /** The forms of a service, of one box unless box is null; filter forms excluded. */
    private List<Entry> forms(String sid, String box) {
        List<Entry> out = new ArrayList<>();
        for (Entry e : store.entries) if (e.service.equals(sid) && e.filterOf == null && (box == null || box.equals(e.box))) out.add(e);
        return out;
    }

    // ---- what a head shows, read out of the form document ----

    private static List<Element> fields(Element form) {
        List<Element> out = new ArrayList<>(X.all(form));
        out.removeIf(e -> !e.getTagName().endsWith("field") || e.getTagName().equals("sourcefield"));
        return out;
    }

    /** A field's value: its text, or the titles of its selected choices; null for media fields. */
    private static String value(Element f) {
        String tag = f.getTagName();
        if (tag.equals("checkboxfield")) return nz(at(f, "checked"), "false");
        if (!tag.equals("choicefield")) return tag.matches("(image|gallery|attachment|audio|signature|pdf)field") ? null : X.text(f);
        StringJoiner sel = new StringJoiner(", ");
        for (Element c : X.all(f)) if (c.getTagName().equals("choice") && "true".equals(c.getAttribute("selected"))) sel.add(c.getAttribute("title"));
        return sel.length() == 0 ? null : sel.toString();
    }

    private static final class Head {
        String title, subtitle, abstr;
        final List<String[]> rows = new ArrayList<>();
        String text = ""; // what search and filters look in, lower case
    }

    /** Title = sheet title; subtitle = first text field; abstract = the other text fields; up to 3 detail rows. */
    private Head head(Entry e) {
        Head h = new Head();
        StringBuilder text = new StringBuilder();
        try {
            Element form = X.parse(e.doc), sheet = X.kids(form, "sheet").get(0);
            h.title = at(sheet, "title");
            List<String> texts = new ArrayList<>();
            for (Element f : fields(form)) {
                String v = value(f), tag = f.getTagName();
                if (v == null) continue;
                text.append(v).append(' ');
                if (tag.equals("textfield")) texts.add(v);
                else if (h.rows.size() < 3 && !tag.equals("notefield") && !v.equals("false"))
                    h.rows.add(new String[]{at(f, "title"), tag.equals("datefield") ? v.substring(0, Math.min(10, v.length())) : v + " " + nz(at(f, "suffix"), "")});
            }
            h.subtitle = texts.isEmpty() ? at(sheet, "subtitle") : texts.remove(0);
            h.abstr = texts.isEmpty() ? null : String.join(". ", texts);
        } catch (Exception ex) { /* an unreadable document shows its id only */ }
        h.title = nz(h.title, e.id);
        text.append(h.title).append(' ').append(nz(h.subtitle, ""));
        for (String k : new String[]{"keywords", "note", "street", "city"}) text.append(' ').append(e.meta.getOrDefault(k, ""));
        h.text = text.toString().toLowerCase(Locale.ROOT);
        return h;
    }

    private boolean matches(Entry e, String text) { return head(e).text.contains(text.toLowerCase(Locale.ROOT)); }

    // ---- service list ----

    /** The head names the user and the brand's pages; each service carries the user's activation state. No user: the head only. */
    Res serviceList(User u) {
        Element sv = store.services;
        X head = X.el("HEAD");
        if (u != null) head.e("USER_FIRSTNAME", u.profile.get("firstname")).e("USER_LASTNAME", u.profile.get("lastname")).e("USER_FULLNAME", u.full());
        for (String k : new String[]{"IMPRINT_URL imprint", "TERMS_URL terms", "PRIVACY_URL privacy", "DSGVO_URL dsgvo", "SUPPURL support", "SETTINGS_URL settings"})
            head.e(k.split(" ")[0], store.base + "/docs/" + k.split(" ")[1]);
        X custom = X.el("CUSTOM_URLS");
        for (Element l : X.kids(sv, "link")) custom.c(X.el("CUSTOM_URL").a("title", l.getAttribute("title")).a("url", store.base + "/docs/" + l.getAttribute("page")));
        X folders = X.el("FOLDERS");
        for (Element f : u == null ? List.<Element>of() : X.kids(sv, "folder")) {
            X items = X.el("SERVICES");
            for (Element s : X.kids(f, "service"))
                items.c(X.el("ITEM").e("SERVICEID", s.getAttribute("id")).e("TITLE", at(s, "title")).e("APP", "esq")
                        .e("SERVICE", store.base.substring(store.base.indexOf("/", 8)) + "/svc/" + s.getAttribute("id"))
                        .e("ICON", at(s, "icon")).e("ICON_COLOR", "#FFFFFF").e("ICON_BG_COLOR", at(s, "color")).e("XUCLASS", at(s, "xuclass"))
                        .e("FSCSTATUS", store.fsc(u, s)).e("NEEDSLOCATION", false).e("NOTIF_SINGULAR", at(s, "singular")).e("NOTIF_PLURAL", at(s, "plural")));
            folders.c(X.el("FOLDER").e("SERVICEGROUP", f.getAttribute("group")).e("TITLE", f.getAttribute("title")).c(items));
        }
        return Res.xml(200, X.el("SERVICELIST").c(head.c(custom)).c(folders));
    }

    // ---- service endpoint: command=boxlist|get|save|action ----

    Res command(Req q, User u, String sid) throws Exception {
        Element s = store.service(sid);
        if (s == null) return Res.text(404, "unknown service " + sid);
        if (!store.fsc(u, s).equals("activated")) return StubServer.auth(403, "This service needs an activation code", u);
        switch (nz(q.p.get("command"), "")) {
            case "boxlist": {
                X section = X.el("section").a("title", at(s, "title"));
                for (Element b : X.kids(s, "box")) section.c(box(s, b));
                return Res.xml(200, X.el("boxlist").a("serviceTitle", at(s, "title")).c(section));
            }
            case "get": return get(q, sid);
            case "save": return save(q, s);
            case "action": return "POST".equals(q.method) ? save(q, s) : action(q, u, s);
            default: return Res.text(400, "unknown command");
        }
    }

    private X box(Element s, Element b) {
        String sid = s.getAttribute("id"), bid = b.getAttribute("id");
        Entry filter = null;
        for (Entry e : store.entries) if (e.service.equals(sid) && bid.equals(e.filterOf)) filter = e;
        // each filled field of the box's filter form narrows the list
        List<Predicate<Entry>> conds = new ArrayList<>();
        try {
            for (Element f : filter == null ? List.<Element>of() : fields(X.parse(filter.doc))) {
                String v = value(f), ref = nz(at(f, "refname"), "");
                if (v == null || v.equals("false")) continue;
                if (!f.getTagName().equals("checkboxfield")) conds.add(e -> matches(e, v));
                else conds.add(ref.equals("unread") ? e -> e.unread : e -> e.quick); // refname unread, else marked only
            }
        } catch (Exception ignored) { /* an unreadable filter form filters nothing */ }
        List<Entry> heads = forms(sid, bid);
        heads.removeIf(e -> !conds.stream().allMatch(c -> c.test(e)));
        heads.sort(Comparator.comparing((Entry e) -> e.date).reversed());
        Map<Entry, Head> info = new HashMap<>();
        for (Entry e : heads) info.put(e, head(e));
        // the sort criteria offered; each head gets its rank (1 = first, ascending) as position
        List<Entry> byTitle = new ArrayList<>(heads), byDate = new ArrayList<>(heads);
        byTitle.sort(Comparator.comparing((Entry e) -> info.get(e).title.toLowerCase(Locale.ROOT)));
        Collections.reverse(byDate);
        long unread = heads.stream().filter(e -> e.unread).count();
        X box = X.el("box").a("boxid", bid).a("title", at(b, "title"))
                .a("subtitle", heads.size() + " " + nz(at(s, heads.size() == 1 ? "singular" : "plural"), "forms") + (unread > 0 ? ", " + unread + " unread" : ""))
                .a("viewType", at(b, "viewType")).a("quicktoggle", nz(at(b, "quicktoggle"), "visibleshowall"))
                .a("filterFormId", filter == null ? null : filter.id).a("filtered", !conds.isEmpty()).a("sortGroup", sid + "_" + bid)
                .a("type", at(b, "target") == null ? null : "template").a("emptyBoxText", at(b, "empty")).a("style", "generic")
                .a("showMap", heads.stream().anyMatch(e -> e.meta.containsKey("lat")))
                .c(X.el("action").a("id", "$BS_MARKQUICK")).c(X.el("action").a("id", "$BS_UNMARKQUICK"))
                .c(X.el("sortCriteria").c(crit("Date", "date", 0)).c(crit("Title", "title", 0)));
        for (Entry e : heads) {
            Head h = info.get(e);
            Map<String, String> m = e.meta;
            X fh = X.el("formhead").a("type", e.type).a("unread", e.unread).a("quickmarked", e.quick)
                    .e("id", e.id).e("originalId", e.originalId).e("title", h.title).e("subtitle", h.subtitle).e("date", e.date);
            if (m.containsKey("category")) fh.c(X.el("category").a("id", m.get("category")));
            fh.e("note", m.get("note")).e("abstract", h.abstr).e("keywords", m.get("keywords")).e("icon", m.get("icon"));
            if (m.containsKey("street"))
                fh.c(X.el("address").a("street", m.get("street")).a("postcode", m.get("postcode")).a("city", m.get("city")).a("lat", m.get("lat")).a("lon", m.get("lon")));
            X rows = X.el("details");
            for (String[] r : h.rows) rows.c(X.el("row").a("title", r[0]).a("text", r[1].trim()));
            box.c(fh.c(rows).c(X.el("sortCriteria").c(crit("Date", "date", byDate.indexOf(e) + 1)).c(crit("Title", "title", byTitle.indexOf(e) + 1))));
        }
        return box;
    }

    private static X crit(String title, String value, int position) {
        return X.el("criterion").a("title", title).a("value", value).a("position", position > 0 ? position : null);
    }

    private Res get(Req q, String sid) {
        String id = q.p.get("id");
        if (nz(q.p.get("resourceType"), "Form").equalsIgnoreCase("Form")) {
            Entry e = store.find(sid, id);
            if (e == null) return Res.text(404, "unknown form " + id);
            return Res.xml(200, e.doc).h("Cache-Control", e.filterOf != null ? "max-age=0" : "private");
        }
        Store.Resource r = store.resources.get(id);
        return r == null ? Res.text(404, "unknown resource " + id) : Res.xml(200, resource(r).t(Base64.getEncoder().encodeToString(r.data)));
    }

    private static X resource(Store.Resource r) {
        return X.el("resource").a("resourceId", r.id).a("type", r.type).a("mimeType", r.mime).a("name", r.name);
    }

    /**
     * A posted form is stored as the new version of the form its id or previousId names (keeping its
     * box), or from a template into the template box's target box, or else into the first box. Any
     * other XML is a resource.
     */
    private Res save(Req q, Element s) throws Exception {
        String sid = s.getAttribute("id");
        Element root;
        try { root = X.parse(q.body); } catch (Exception ex) { return Res.text(400, "no XML body: " + ex.getMessage()); }
        if (!root.getTagName().equals("form")) return saveResource(q, root);
        String id = nz(q.p.get("id"), nz(at(root, "id"), "F-" + Store.token(8)));
        Entry e = store.find(sid, id), base = e;
        if (base == null) base = store.find(sid, nz(q.p.get("previousResourceId"), at(root, "previousId")));
        if (base == null) base = store.find(sid, nz(q.p.get("originalId"), at(root, "originalId")));
        if (e == null && base != null && (base.type.equals("template") || "true".equals(q.p.get("fromTemplate")))) {
            String target = null;
            for (Element b : X.kids(s, "box")) if (b.getAttribute("id").equals(base.box)) target = at(b, "target");
            e = newEntry(sid, nz(target, firstBox(s)), id);
            e.meta.putAll(base.meta);
        } else if (e == null) {
            e = base != null ? base : newEntry(sid, firstBox(s), id);
        }
        if (e.filterOf == null) e.id = id; // a filter form keeps the id its box names
        e.ids.add(id);
        root.setAttribute("id", e.id);
        e.doc = X.str(root);
        e.date = Store.now();
        e.unread = false;
        return Res.xml(200, X.el("saveresult").a("id", e.id).a("url", link(e)));
    }

    private Entry newEntry(String sid, String box, String id) {
        Entry e = new Entry();
        e.service = sid;
        e.box = box;
        e.id = e.originalId = id;
        e.ids.add(id);
        store.entries.add(e);
        return e;
    }

    private static String firstBox(Element s) {
        for (Element b : X.kids(s, "box")) if (at(b, "target") == null && at(b, "on") == null) return b.getAttribute("id");
        return null;
    }

    /** Content = the Base64 text of the root. */
    private Res saveResource(Req q, Element root) {
        Store.Resource r = new Store.Resource();
        r.id = nz(q.p.get("id"), nz(at(root, "resourceId"), "R-" + Store.token(8)));
        r.type = nz(q.p.get("resourceType"), nz(at(root, "type"), "Image"));
        r.mime = nz(at(root, "mimeType"), "application/octet-stream");
        r.name = at(root, "name");
        String b64 = X.text(root);
        if (b64 == null) return Res.text(400, "no content");
        r.data = Base64.getMimeDecoder().decode(b64);
        store.resources.put(r.id, r);
        return Res.xml(200, resource(r));
    }

    private static Res formUrl(String url) { return Res.xml(200, X.el("actionresult").a("url", url)); }

    /**
     * openform, quick marks, and the actions the form declares: a box whose "on" names the action
     * receives the form (read-only); cmdcopy copies it and answers the copy's link; others answer "200".
     */
    private Res action(Req q, User u, Element s) throws Exception {
        String sid = s.getAttribute("id"), name = nz(q.p.get("name"), ""), id = q.p.get("id");
        Entry e = store.find(sid, id);
        if (e == null) return StubServer.auth(404, "Unknown form " + id, u);
        switch (name) {
            case "openform": e.unread = false; return formUrl("200");
            case "$BS_MARKQUICK": case "$BS_UNMARKQUICK": e.quick = name.equals("$BS_MARKQUICK"); return formUrl("200");
            default: break;
        }
        Element root = X.parse(e.doc);
        if (X.kids(root, "action").stream().noneMatch(a -> name.equals(a.getAttribute("id"))))
            return StubServer.auth(404, "The form has no action " + name, u);
        for (Element b : X.kids(s, "box")) {
            if (!name.equals(at(b, "on"))) continue;
            e.box = b.getAttribute("id");
            e.type = "readonly";
            e.date = Store.now();
            store.notifications.add(new String[]{"N-" + Store.token(6), u.name, sid, e.id, e.date, "\"" + head(e).title + "\" was received"});
            return formUrl("200");
        }
        if (!name.equals("cmdcopy")) return formUrl("200");
        Entry c = newEntry(sid, e.type.equals("readonly") ? firstBox(s) : e.box, "F-" + Store.token(8));
        c.meta.putAll(e.meta);
        c.unread = true;
        root.setAttribute("id", c.id);
        for (Element sh : X.kids(root, "sheet")) sh.setAttribute("title", "Copy of " + nz(at(sh, "title"), e.id));
        c.doc = X.str(root);
        return formUrl(link(c));
    }

    // ---- search, deep query, notifications ----

    /** Hits among the caller's active services (by title) and their forms (by their text). */
    Res search(Req q, User u) {
        String text = nz(q.p.get("q"), "").trim().toLowerCase(Locale.ROOT);
        X hits = X.el("hits");
        for (Element s : text.isEmpty() ? List.<Element>of() : active(u)) {
            if (s.getAttribute("title").toLowerCase(Locale.ROOT).contains(text)) hits.c(hit("Service", at(s, "title"), serviceLink(s)));
            for (Entry e : forms(s.getAttribute("id"), null)) if (matches(e, text)) hits.c(hit("Form", head(e).title, link(e)));
        }
        return Res.xml(200, X.el("searchresult").c(hits));
    }

    private static X hit(String type, String title, String link) {
        return X.el("hit").c(X.el("source").a("cType", type).a("cTitle", title).a("mLink", link));
    }

    /** q = a form id, a service id or title, or a text; application = a service id narrowing the forms. Answers the link as text. */
    Res deepQuery(Req q) {
        String app = q.p.get("application"), text = nz(q.p.get("q"), "").trim();
        List<Entry> scope = new ArrayList<>(store.entries);
        scope.removeIf(e -> e.filterOf != null || (app != null && !app.equals(e.service)));
        for (Entry e : scope) if (e.ids.contains(text)) return Res.text(200, link(e));
        for (Element s : store.serviceElements())
            if (s.getAttribute("id").equalsIgnoreCase(text) || s.getAttribute("title").equalsIgnoreCase(text)) return Res.text(200, serviceLink(s));
        for (Entry e : scope) if (!text.isEmpty() && matches(e, text)) return Res.text(200, link(e));
        return Res.text(404, "nothing found for " + text);
    }

    /** Unread and total counts per active service and box, the unread forms, and the caller's messages. */
    Res notifications(Req q, User u) {
        String who = q.p.get("user");
        if (who != null && !who.equalsIgnoreCase(u.name)) return StubServer.auth(403, "These are not your notifications", u);
        X root = X.el("updates");
        int[] all = new int[2];
        List<String> ids = new ArrayList<>();
        for (Element s : active(u)) {
            ids.add(s.getAttribute("id"));
            X service = X.el("service").a("serviceid", s.getAttribute("id"));
            int[] sum = new int[2];
            for (Element b : X.kids(s, "box")) {
                if (at(b, "target") != null) continue; // template box
                X box = X.el("box").a("boxid", b.getAttribute("id"));
                int[] n = new int[2];
                for (Entry e : forms(s.getAttribute("id"), b.getAttribute("id"))) {
                    n[1]++;
                    if (e.unread) { n[0]++; box.c(X.el("form").a("formid", e.id)); }
                }
                service.c(counts(box, n, sum));
            }
            root.c(counts(service, sum, all));
        }
        for (String[] n : store.notifications)
            if ((n[1] == null || n[1].equals(u.name)) && ids.contains(n[2]))
                root.c(X.el("notification").a("id", n[0]).t(n[4] + ": " + n[5]));
        return Res.xml(200, counts(root, all, new int[2]));
    }

    private static X counts(X x, int[] n, int[] sum) {
        sum[0] += n[0];
        sum[1] += n[1];
        return x.a("unreadType", "unread").a("unreadCount", n[0]).a("totalCount", n[1]);
    }
}
