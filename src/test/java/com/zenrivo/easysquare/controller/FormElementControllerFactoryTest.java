/*
 * Shows that a number typed into a real field view is evaluated, taken into the NumberField and
 * carried to dependent fields. The test builds a themed AppCompatActivity and opens a form edit
 * session on forms/expressions.xml. It creates the views for N1 and N3 with
 * FormElementControllerFactory, attaches them to a row, and types into N1's input.
 */
package com.zenrivo.easysquare.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.zenrivo.easysquare.EasysquareApplication;
import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.controller.common.FormElementControllerFactory;
import com.zenrivo.easysquare.data.forms.Form;
import com.zenrivo.easysquare.data.forms.NumberField;
import com.zenrivo.easysquare.editsession.EditSessionProvider;
import com.zenrivo.easysquare.editsession.FormEditSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class FormElementControllerFactoryTest {

    @Test
    public void aNumberTypedIntoAFieldViewReachesTheModelAndTheTotal() throws Exception {
        Form form;
        try (InputStream xml = getClass().getResourceAsStream("/forms/expressions.xml")) {
            form = EasysquareApplication.getSerializer().read(Form.class, xml);
        }
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set on the unstarted activity before setup() runs its lifecycle.
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();
        FormEditSession session = EditSessionProvider.getInstance().createFormEditSession(activity, null, form, false);
        NumberField material = (NumberField) form.getSheet().findElementByXmlId("N1", false);
        NumberField total = (NumberField) form.getSheet().findElementByXmlId("N3", false);

        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.VERTICAL);
        activity.setContentView(row);
        FormElementControllerFactory factory = new FormElementControllerFactory(activity);
        // Both views are created with this session's id, which ties their edits to the session
        // checked at the end.
        ViewGroup materialView = factory.createFormElement(material, row, session.getSessionId());
        ViewGroup totalView = factory.createFormElement(total, row, session.getSessionId());
        row.addView(materialView);   // attaching the views attaches their presenters
        row.addView(totalView);
        EditText materialInput = materialView.findViewById(R.id.number_input);
        EditText totalInput = totalView.findViewById(R.id.number_input);
        // These starting texts come from the form XML: N1 holds 12.5 and the total holds 52.5.
        assertEquals("12.5", materialInput.getText().toString());
        assertEquals("52.5", totalInput.getText().toString());

        // typed text is evaluated and taken over when the input loses the focus
        assertTrue(materialInput.requestFocus());
        // The input holds an arithmetic text with a multiplication sign, not a plain number; the
        // assertion below expects it to evaluate to 20.
        materialInput.setText("2×10");
        materialInput.clearFocus();

        assertEquals(20.0, material.getNumber(), 1e-9);
        // The other cost field therefore holds 40, which also matches the starting total: 52.5 −
        // 12.5.
        assertEquals(60.0, total.getNumber(), 1e-9);    // SUM($cost[]) = 20 + 40
        assertTrue(session.isCurrentFormEdited());
        // Ends the session once the checks are done.
        session.reset();
    }
}
