// A small working replacement of the app's backend for local runs and tests (not the real backend).
// This file: writing XML replies and reading XML (DOM) with the JDK only.
package com.zenrivo.easysquare.stubserver;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/** An element being built; null values leave out their attribute or child. */
final class X {
    private final String name;
    private final StringBuilder attrs = new StringBuilder();
    private final List<Object> kids = new ArrayList<>();

    private X(String name) { this.name = name; }

    static X el(String name) { return new X(name); }

    X a(String key, Object v) {
        if (v != null) attrs.append(' ').append(key).append("=\"").append(esc(String.valueOf(v))).append('"');
        return this;
    }

    X t(Object text) { if (text != null) kids.add(esc(String.valueOf(text))); return this; }

    X c(X child) { kids.add(child); return this; }

    /** A child holding text, left out when the text is null or empty. */
    X e(String name, Object text) { return text == null || String.valueOf(text).isEmpty() ? this : c(new X(name).t(text)); }

    private void write(StringBuilder sb) {
        sb.append('<').append(name).append(attrs);
        if (kids.isEmpty()) { sb.append("/>"); return; }
        sb.append('>');
        for (Object k : kids) if (k instanceof X) ((X) k).write(sb); else sb.append(k);
        sb.append("</").append(name).append('>');
    }

    @Override public String toString() {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        write(sb);
        return sb.toString();
    }

    static String esc(String s) { return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;"); }

    /** Without namespaces: meta:* attributes stay as written. */
    static Element parse(InputSource in) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        return f.newDocumentBuilder().parse(in).getDocumentElement();
    }

    static Element parse(String xml) throws Exception { return parse(new InputSource(new java.io.StringReader(xml))); }

    /** Direct children with that tag (any tag for null). */
    static List<Element> kids(Element e, String tag) {
        List<Element> out = new ArrayList<>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
            if (n instanceof Element && (tag == null || tag.equals(n.getNodeName()))) out.add((Element) n);
        return out;
    }

    /** All descendants in document order. */
    static List<Element> all(Element e) {
        List<Element> out = new ArrayList<>();
        for (Element k : kids(e, null)) { out.add(k); out.addAll(all(k)); }
        return out;
    }

    /** Attribute value, null when absent or empty. */
    static String at(Element e, String name) { String v = e.getAttribute(name); return v.isEmpty() ? null : v; }

    /** The element's own text, trimmed; null when empty. */
    static String text(Element e) {
        StringBuilder sb = new StringBuilder();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
            if (n.getNodeType() == Node.TEXT_NODE) sb.append(n.getNodeValue());
        String s = sb.toString().trim();
        return s.isEmpty() ? null : s;
    }

    /** The element as a document. */
    static String str(Element e) {
        try {
            var t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            StringWriter w = new StringWriter();
            t.transform(new DOMSource(e), new StreamResult(w));
            return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + w;
        } catch (Exception ex) {
            throw new IllegalStateException(ex);
        }
    }
}
