package com.zenrivo.easysquare.util.simplexml;

import java.util.Locale;

import org.simpleframework.xml.transform.Transform;

/**
 * Enums whose constants are upper case while the XML holds them in lower case.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class UpperCaseTransformer implements Transform<Enum> {

    private final Class<? extends Enum> type;

    public UpperCaseTransformer(Class<? extends Enum> type) {
        this.type = type;
    }

    @Override
    public Enum read(String value) {
        return Enum.valueOf((Class) type, value.trim().toUpperCase(Locale.US));
    }

    @Override
    public String write(Enum value) {
        return value.name().toLowerCase(Locale.US);
    }
}
