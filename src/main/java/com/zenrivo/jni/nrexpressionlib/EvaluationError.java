package com.zenrivo.jni.nrexpressionlib;

/**
 * Any failure while parsing or evaluating an expression: a syntax error, an unknown name or
 * member, a conversion or operator that does not fit the operand types, or an error inside a
 * function body.
 */
public class EvaluationError extends Exception {

    public EvaluationError(String message) {
        super(message);
    }

    public EvaluationError(String message, Throwable cause) {
        super(message, cause);
    }
}
