/*
 * Caches typefaces and JSON glyph tables per font name in static maps that live for the whole
 * process. Both getters are synchronized on the class, so concurrent first loads don't race on the
 * HashMaps. A failed load returns null and is not cached, so the next call tries the asset again.
 */
package com.zenrivo.easysquare.util.widget;

import android.content.Context;
import android.graphics.Typeface;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * Icon fonts and their glyph tables from the assets, loaded once per name:
 * {@code fonts/<fontName>.ttf} and {@code fonts/<fontName>.json} (glyph name to glyph text).
 */
public class FontCache {

    private static final HashMap<String, Typeface> fonts = new HashMap<>();
    private static final HashMap<String, JSONObject> glyphTables = new HashMap<>();

    public static synchronized Typeface get(String fontName, Context context) {
        Typeface typeface = fonts.get(fontName);
        if (typeface == null) {
            try {
                // createFromAsset throws a RuntimeException for a missing or unreadable asset,
                // which becomes a null result.
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName + ".ttf");
            } catch (RuntimeException e) {
                return null;
            }
            fonts.put(fontName, typeface);
        }
        return typeface;
    }

    public static synchronized JSONObject getGlyphNameTable(String fontName, Context context) {
        JSONObject table = glyphTables.get(fontName);
        if (table == null) {
            try (InputStream in = context.getAssets().open("fonts/" + fontName + ".json")) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                // Copies in 8 KB chunks until the end of the stream; try-with-resources closes the
                // asset stream even when parsing fails.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                table = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
            } catch (IOException | JSONException e) {
                return null;
            }
            glyphTables.put(fontName, table);
        }
        return table;
    }
}
