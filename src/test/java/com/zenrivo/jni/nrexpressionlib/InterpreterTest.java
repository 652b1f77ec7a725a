/*
 * Evaluates expression strings with Interpreter.evaluateExpression against a delegate that
 * resolves every name to an empty Value, matches no field lookup and records the first element
 * name of each lookup. eval returns the result's text. fails expects an EvaluationError and then
 * checks, through the open counter, that setUuid and resetUuid calls balanced out. JUnit creates a
 * new instance for each test, so lookups starts empty and open starts at zero.
 */
package com.zenrivo.jni.nrexpressionlib;

import static org.junit.Assert.*;

import com.zenrivo.jni.nrexpressionlib.value.LookupDescription;
import com.zenrivo.jni.nrexpressionlib.value.Value;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The language rules of the Interpreter's class comment, against a delegate that knows no name or field. */
public class InterpreterTest {

    private final List<String> lookups = new ArrayList<>();
    /**
     * Raised by setUuid and lowered by resetUuid; zero after a failure means every set was reset.
     */
    private int open;

    private final RuntimeDelegate delegate = new RuntimeDelegate() {
        @Override
        public Value resolve(String name) {
            return new Value<>();
        }

        @Override
        public Value lookup(LookupDescription description) {
            lookups.add(description.getElements().get(0).name);
            return null;   // no field matches
        }

        @Override
        public void setUuid(String uuid) {
            open++;
        }

        @Override
        public void resetUuid() {
            open--;
        }

        @Override
        public void print(String text) {
        }
    };

    private String eval(String source) throws EvaluationError {
        return Interpreter.evaluateExpression(source, delegate, "u1").toString();
    }

    private void fails(String source) {
        try {
            // fail throws an AssertionError, which is not caught below, so a source that does
            // evaluate fails the test and shows its result.
            fail(source + " gave " + eval(source));
        } catch (EvaluationError expected) {
            assertEquals("setUuid/resetUuid unpaired after " + source, 0, open);
        }
    }

    @Test
    public void operatorsBindByPrecedenceAndGroupFromTheLeft() throws Exception {
        assertEquals("14", eval("2 + 3 * 4"));
        assertEquals("20", eval("(2 + 3) * 4"));
        assertEquals("3", eval("10 - 4 - 3"));
        assertEquals("2", eval("16 / 4 / 2"));
        assertEquals("1", eval("-2 + 3"));
        // The ×, − and ÷ signs act as *, - and /: 6 − 0.5 = 5.5.
        assertEquals("5.5", eval("2 × 3 − 1 ÷ 2"));
        // The result is 0.3, not 0.30000000000000004 as binary double addition would give.
        assertEquals("0.3", eval("0.1 + 0.2"));
        // and binds tighter than or: true or (false and false).
        assertEquals("true", eval("true or false and false"));
        assertEquals("true", eval("not 1 = 2"));
        assertEquals("true", eval("1 + 1 >= 2 AND NOT False"));
    }

    @Test
    public void andOrSkipTheRightOperandOnceTheLeftDecides() throws Exception {
        // lookups staying empty shows $x was never looked up, so the right operand and its
        // division by zero never ran.
        assertEquals("false", eval("false and $x / 0 = 1"));
        assertEquals("true", eval("true or $x / 0 = 1"));
        assertTrue(lookups.isEmpty());
        fails("true and 1 / 0 = 1");
    }

    @Test
    public void equalityComparesTypeAndContent() throws Exception {
        assertEquals("false", eval("1 = '1'"));
        assertEquals("false", eval("'1' == 1"));
        assertEquals("false", eval("true = 1"));
        assertEquals("true", eval("2 == 2.0"));
        assertEquals("true", eval("null = $missing"));
        // Lists are equal only with equal elements in the same order, and both quote styles give
        // the same text.
        assertEquals("true", eval("[1, 'a'] = [1, \"a\"]"));
        assertEquals("true", eval("[1, 'a'] != ['a', 1]"));
    }

    @Test
    public void theLeftOperandChoosesTheOperation() throws Exception {
        // The result's text shows a string in double quotes.
        assertEquals("\"a1\"", eval("'a' + 1"));
        // '1' sorts before '9', so '10' < '9' holds.
        assertEquals("true", eval("'10' < '9'"));   // texts compare by character
        fails("1 + 'a'");
        fails("10 > '9'");
        fails("'a' * 2");
        fails("true < false");                      // booleans have no order
        fails("-'a'");
    }

    @Test
    public void everyFailureIsAnEvaluationErrorAndNothingRunsBeforeTheWholeTextParses() {
        // Covers empty input, division and modulo by zero, cut-off and chained expressions, an
        // unterminated string, an unknown operator, a lone $, member access and a call.
        for (String source : new String[]{"", "1 / 0", "5 % 0", "1 +", "(1", "[1, 2", "1 < 2 < 3", "'abc", "1 # 2",
                "$", "nosuch", "'a'.length", "1(2)", "$rooms * 2 +"}) {
            fails(source);
        }
        // $rooms appears only in the last, incomplete source, so an empty lookups list shows no
        // lookup ran before the parse error.
        assertTrue("evaluated before parsing ended: " + lookups, lookups.isEmpty());
    }
}
