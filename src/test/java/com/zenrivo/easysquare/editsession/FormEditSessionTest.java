/*
 * Opens forms/expressions.xml in an edit session on the application context and checks the values
 * its expressions produce at open time. It then evaluates two malformed expressions directly
 * against the runtime to see their fallbacks. Last, it edits N1 through the session and checks
 * that the total and the note's visibility follow. The worked values: total = 12.5 + 40 = 52.5,
 * VAT = 52.5 × 0.19 = 9.975; after N1 becomes 5, the total is 5 + 40 = 45.
 */
package com.zenrivo.easysquare.editsession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenrivo.easysquare.EasysquareApplication;
import com.zenrivo.easysquare.data.editscript.EditChange;
import com.zenrivo.easysquare.data.forms.Form;
import com.zenrivo.easysquare.data.forms.NoteField;
import com.zenrivo.easysquare.data.forms.NumberField;
import com.zenrivo.easysquare.data.forms.Sheet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class FormEditSessionTest {

    @Test
    public void expressionsOfAnOpenFormFollowItsFields() throws Exception {
        Form form;
        try (InputStream xml = getClass().getResourceAsStream("/forms/expressions.xml")) {
            form = EasysquareApplication.getSerializer().read(Form.class, xml);
        }
        FormEditSession session = EditSessionProvider.getInstance().createFormEditSession(RuntimeEnvironment.getApplication(), null, form, false);
        Sheet sheet = form.getSheet();
        NumberField material = (NumberField) sheet.findElementByXmlId("N1", false);
        NumberField total = (NumberField) sheet.findElementByXmlId("N3", false);
        NumberField vat = (NumberField) sheet.findElementByXmlId("N4", false);
        NumberField broken = (NumberField) sheet.findElementByXmlId("N5", false);
        NoteField note = (NoteField) sheet.findElementByXmlId("NF1", false);

        assertEquals(52.5, total.getNumber(), 1e-9);   // SUM($cost[]) over both "cost" fields
        assertEquals(9.975, vat.getNumber(), 1e-9);    // $total * 0.19
        assertTrue(note.isVisible());                  // $total > 50 overrides visibility="hidden"
        assertEquals(7.0, broken.getNumber(), 1e-9);   // syntax error: the stored number stays
        // An unclosed call gives no value, so the caller's default 3.0 comes back.
        assertEquals(3.0, new Expression("SUM(1, 2").evaluateNumber(ModelExpressionRuntime.getInstance(), 3.0, total.getUuid()), 0);
        // A reference to an unknown field also falls back to the caller's default.
        assertEquals("none", new Expression("$missing.number").evaluateString(ModelExpressionRuntime.getInstance(), "none", total.getUuid()));

        material.setNumber(5.0);
        // The edit is reported with its old and new text after the model already holds 5.
        session.fieldValueEdited(material, EditChange.withChangeValue("12.5", "5"));
        assertEquals(45.0, total.getNumber(), 1e-9);
        // 45 is not above 50, so the XML's hidden visibility applies again.
        assertFalse(note.isVisible());
        session.reset();
    }
}
