/*
 * Sends a map through Utils.getBodyStringFromMap and Utils.createRequestBody, decodes the single
 * form field back into a map and expects the map that was sent. The chosen values hold each
 * escaped character and a non-ASCII letter.
 */
package com.zenrivo.easysquare.util;

import static org.junit.Assert.*;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The account calls' body: one field sap-ffield_b64, Base64 of ISO-8859-1 "k=v&k=v" with %, &, + escaped. */
@RunWith(RobolectricTestRunner.class)
public class RequestBodyTest {

    @Test
    public void everyBodyValueSurvivesTheEncoding() {
        Map<String, String> sent = new LinkedHashMap<>();
        sent.put("user", "a+b@example.org");
        // The = inside the value is not escaped; the decoder splits each pair at its first =, so
        // later ones stay in the value.
        sent.put("password", "p&q=r%25 s");
        sent.put("name", "Müller");
        FormBody body = (FormBody) Utils.createRequestBody(Utils.getBodyStringFromMap(sent));
        assertEquals(1, body.size());
        assertEquals("sap-ffield_b64", body.name(0));
        Map<String, String> received = new LinkedHashMap<>();   // decoded the way the server does
        for (String pair : new String(Base64.getDecoder().decode(body.value(0)), StandardCharsets.ISO_8859_1).split("&")) {
            int eq = pair.indexOf('=');
            // %2B and %26 are undone before %25, so "r%25" sent as "r%2525" decodes to "r%25" and
            // is not decoded any further.
            received.put(pair.substring(0, eq), pair.substring(eq + 1).replace("%2B", "+").replace("%26", "&").replace("%25", "%"));
        }
        assertEquals(sent, received);
        // An empty body string gives no request body.
        assertNull(Utils.createRequestBody(""));
    }
}
