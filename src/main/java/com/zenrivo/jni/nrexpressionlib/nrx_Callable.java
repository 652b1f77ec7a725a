package com.zenrivo.jni.nrexpressionlib;

import com.zenrivo.jni.nrexpressionlib.value.Value;

import java.util.ArrayList;

/**
 * A function an expression can call (wrapped in a CallableValue). The call's arguments are bound
 * positionally to the parameter names; the body reads them through {@link Runtime#resolve}.
 * Anything the body throws becomes an EvaluationError.
 */
public interface nrx_Callable {

    ArrayList<String> getParameterNames();

    Value body(Runtime runtime) throws Exception;
}
