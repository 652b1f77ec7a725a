/*
 * Each test opens forms/rules.xml in a fresh edit session and resets it afterwards. The helpers
 * number and bool evaluate an expression for field N3 with null as the default, so a null result
 * means the expression gave no valid value of that type. The tests cover field references, SUM,
 * NUMBER and STRING conversion, REPLACE, the choice functions, and when an Expression recomputes a
 * result it has kept.
 */
package com.zenrivo.easysquare.editsession;

import static org.junit.Assert.*;

import com.zenrivo.easysquare.EasysquareApplication;
import com.zenrivo.easysquare.data.forms.*;

import java.io.InputStream;
import java.util.Locale;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The names and functions a form's expressions use (forms/rules.xml), evaluated as an expression
 * attribute is: for the empty field N3, with null as the caller's default.
 */
@RunWith(RobolectricTestRunner.class)
public class ModelExpressionRuntimeTest {

    /**
     * One shared runtime instance; every expression here is evaluated through it.
     */
    private final ModelExpressionRuntime runtime = ModelExpressionRuntime.getInstance();
    private Form form;
    private FormEditSession session;

    @Before
    public void open() throws Exception {
        try (InputStream xml = getClass().getResourceAsStream("/forms/rules.xml")) {
            form = EasysquareApplication.getSerializer().read(Form.class, xml);
        }
        session = EditSessionProvider.getInstance().createFormEditSession(RuntimeEnvironment.getApplication(), null, form, false);
    }

    @After
    public void close() {
        session.reset();
    }

    /**
     * Expressions resolve names relative to an element, identified by its uuid; this maps an XML
     * id to that uuid.
     */
    private String uuid(String xmlId) {
        return ((FormElement) form.getSheet().findElementByXmlId(xmlId, false)).getUuid();
    }

    /**
     * The default is null, so a failed evaluation shows up as null in the assertions.
     */
    private Double number(String source) {
        return new Expression(source).evaluateNumber(runtime, null, uuid("N3"));
    }

    private Boolean bool(String source) {
        return new Expression(source).evaluateBoolean(runtime, null, uuid("N3"));
    }

    @Test
    public void referencesFollowTheFormTree() {
        assertEquals(2.0, number("$cost"), 0);                 // the nearest: first of the own section
        // The sum includes the 2 of the own section and the 100 inside cellar.
        assertEquals(105.5, number("SUM($cost[])"), 1e-9);     // all, in other sections too
        assertEquals(100.0, number("$cellar.$cost"), 0);       // cost inside cellar
        assertEquals(1.0, number("$empty + 1"), 0);            // an empty number field reads 0
    }

    @Test
    public void sumTakesOnlyListsOfNumbers() {
        assertEquals(0.0, number("SUM([])"), 0);
        // A list with a text in it, or a bare number instead of a list, gives no result.
        assertNull(number("SUM([1, 'x'])"));
        assertNull(number("SUM(5)"));
    }

    @Test
    public void numberAndStringConvert() {
        assertEquals(3.5, number("NUMBER('1.5+2')"), 0);       // a text is read as an expression
        assertEquals(0.0, number("NUMBER('')"), 0);
        assertEquals(1.0, number("NUMBER($ok)"), 0);
        // Under the default locale the comma text cannot be read as a number, so the result is
        // null.
        assertNull(number("NUMBER($amount)"));                  // "12,5" is no English number
        assertEquals("2.5", new Expression("STRING(2.50)").evaluateString(runtime, null, uuid("N3")));
        assertNull(new Expression("STRING(true)").evaluateString(runtime, null, uuid("N3")));
        Locale locale = Locale.getDefault();
        // The default locale is restored in finally, so other tests keep running under the
        // original one.
        try {
            Locale.setDefault(Locale.GERMANY);
            assertEquals(12.5, number("NUMBER($amount)"), 0);  // the device's decimal comma counts
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void replaceTakesABracketedTargetAsAPatternAndKeepsAValueWithoutTheTarget() {
        // A bracketed target is treated as a pattern, so each digit is replaced and the dash
        // remains.
        assertEquals("#-#", new Expression("REPLACE('1-2', '[0-9]', '#')").evaluateString(runtime, null, uuid("N3")));
        assertEquals("1-2", new Expression("REPLACE('1-2', 'x', '#')").evaluateString(runtime, null, uuid("N3")));
    }

    @Test
    public void choiceFunctionsLookAtTheSelectedLeaves() {
        // True because Good is among the selected leaves.
        assertTrue(bool("ISSELECTED($state, 'title', ['Bad', 'Good'])"));
        assertFalse(bool("ISSELECTED($state, 'title', ['Bad'])"));         // only its sub-choice is selected
        assertFalse(bool("ISSELECTEDALL($state, 'title', ['Good', 'Bad'])"));
        // Compared by id, both selected leaves are in the list, so the check holds.
        assertTrue(bool("ISSELECTEDALL($state, 'id', ['good', 'bad-water'])"));
        // The selection compares equal to the titles of both selected leaves in their selected
        // order.
        assertTrue(bool("$state.selection = ['Good', 'Water damage']"));
        assertNull(bool("ISSELECTED($ok, 'title', ['Good'])"));           // not a choice field
    }

    @Test
    public void anExpressionKeepsItsResultUntilMarkedDirtyOrAskedForAnotherElement() {
        Expression expression = new Expression("NUMBER(STRING($cost))");
        // The first evaluation stores 2.0; changing N1 to 9 does not change the stored result
        // until setDirty(true) is called.
        assertEquals(2.0, expression.evaluateNumber(runtime, null, uuid("N3")), 0);
        ((NumberField) form.getSheet().findElementByXmlId("N1", false)).setNumber(9.0);
        assertEquals(2.0, expression.evaluateNumber(runtime, null, uuid("N3")), 0);
        expression.setDirty(true);
        assertEquals(9.0, expression.evaluateNumber(runtime, null, uuid("N3")), 0);
        // For N4 the nearest cost is a different field, so asking for another element returns 100
        // rather than the stored 9.
        assertEquals(100.0, expression.evaluateNumber(runtime, null, uuid("N4")), 0);
        assertTrue(new Expression("$cost").evaluateBoolean(runtime, true, uuid("N3")));   // a number is no boolean
    }
}
