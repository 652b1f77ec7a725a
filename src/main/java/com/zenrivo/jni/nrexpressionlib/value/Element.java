package com.zenrivo.jni.nrexpressionlib.value;

/**
 * One step of a field reference: a refname, and whether it asks for the first match
 * ({@code $name}) or all matches ({@code $name[]}).
 */
public class Element {

    public enum ElementType {
        Single, Multi
    }

    public final String name;
    public final ElementType type;

    public Element(String name, ElementType type) {
        this.name = name;
        this.type = type;
    }
}
