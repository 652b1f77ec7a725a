package com.zenrivo.jni.nrexpressionlib;

import com.zenrivo.jni.nrexpressionlib.value.Value;

import java.util.Map;

/**
 * The scope of one function call: the arguments bound to the callable's parameter names.
 */
public class Runtime {
    private final Map<String, Value> arguments;

    Runtime(Map<String, Value> arguments) {
        this.arguments = arguments;
    }

    /** The argument bound to a parameter name, or a bare (undefined) Value for any other name. */
    public Value resolve(String name) {
        Value value = arguments.get(name);
        return value != null ? value : new Value<>();
    }
}
