package com.zenrivo.easysquare.util.simplexml;

import com.zenrivo.easysquare.editsession.Expression;

import org.simpleframework.xml.transform.Transform;

/**
 * Expression attributes are read and written as their source text.
 */
public class ExpressionTransformer implements Transform<Expression> {

    @Override
    public Expression read(String value) {
        return new Expression(value);
    }

    @Override
    public String write(Expression value) {
        return value.getExpressionSource();
    }
}
