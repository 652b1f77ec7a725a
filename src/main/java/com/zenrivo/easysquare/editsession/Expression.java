/*
 * Wraps one expression source and passes it with a runtime and an element uuid to the native
 * interpreter. The typed evaluate methods share a single cached result and convert it to string,
 * boolean or number.
 */
package com.zenrivo.easysquare.editsession;

import com.zenrivo.jni.nrexpressionlib.EvaluationError;
import com.zenrivo.jni.nrexpressionlib.Interpreter;
import com.zenrivo.jni.nrexpressionlib.value.Value;

import java.io.Serializable;
import java.util.Objects;

/**
 * An expression attribute of a form element (e.g. visibility.expression). Its result is kept until
 * setDirty(true) marks it stale, or it is asked for another element. Any evaluation or
 * conversion error gives the caller's default.
 */
public class Expression implements Serializable {

    private final String expressionSource;
    /**
     * Starts dirty so the first call always evaluates.
     */
    private boolean dirty = true;
    /**
     * transient means value is null after deserialization, which forces a fresh evaluation even
     * when dirty was saved as false.
     */
    private transient Value value;
    private transient String valueUuid;

    public Expression(String expressionSource) {
        this.expressionSource = expressionSource;
    }

    public String getExpressionSource() {
        return expressionSource;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public String evaluateString(ModelExpressionRuntime runtime, String defaultValue, String uuid) {
        try {
            return evaluate(runtime, uuid).stringValue();
        } catch (EvaluationError e) {
            return defaultValue;
        }
    }

    public Boolean evaluateBoolean(ModelExpressionRuntime runtime, Boolean defaultValue, String uuid) {
        try {
            return evaluate(runtime, uuid).boolValue();
        } catch (EvaluationError e) {
            return defaultValue;
        }
    }

    public Double evaluateNumber(ModelExpressionRuntime runtime, Double defaultValue, String uuid) {
        try {
            return evaluate(runtime, uuid).numberValue();
        } catch (EvaluationError e) {
            return defaultValue;
        }
    }

    private Value evaluate(ModelExpressionRuntime runtime, String uuid) throws EvaluationError {
        // Only the last uuid is remembered: evaluating for A, then B, then A again runs the
        // interpreter three times.
        if (dirty || value == null || !Objects.equals(uuid, valueUuid)) {
            // Cleared first so that if the interpreter throws, no stale value survives, and the
            // next call sees null and evaluates again.
            value = null;
            value = Interpreter.evaluateExpression(expressionSource, runtime, uuid);
            valueUuid = uuid;
            dirty = false;
        }
        return value;
    }
}
