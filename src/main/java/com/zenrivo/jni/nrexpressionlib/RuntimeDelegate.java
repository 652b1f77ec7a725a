package com.zenrivo.jni.nrexpressionlib;

import com.zenrivo.jni.nrexpressionlib.value.LookupDescription;
import com.zenrivo.jni.nrexpressionlib.value.Value;

/**
 * The host side of an evaluation: it knows the names (functions, {@code self}) and the form
 * fields an expression can refer to.
 */
public interface RuntimeDelegate {

    /**
     * Returns the value of a name, or a bare {@code new Value()} if the name is unknown (the
     * interpreter reports that as an error).
     */
    Value resolve(String name);

    /** Returns the field(s) a {@code $reference} denotes; null counts as a NullValue. */
    Value lookup(LookupDescription description);

    /** Called with the evaluation's uuid before it starts; always paired with resetUuid. */
    void setUuid(String uuid);

    /** Called when the evaluation begun by the matching setUuid has finished. */
    void resetUuid();

    /** Receives diagnostic text. */
    void print(String text);
}
