/*
 * Tests how a ChoiceField's selection is kept, saved and replayed. The helpers read a form
 * resource; saved writes a form to XML and parses it into a new Form, so assertions on its result
 * check what survives serialization. state fetches field C1, and selected lists the titles of the
 * selected choices in their stored order. The three tests cover a single leaf's path, the default
 * choice after a reset, and the order of a multiple selection.
 */
package com.zenrivo.easysquare.data;

import static org.junit.Assert.*;

import com.zenrivo.easysquare.EasysquareApplication;
import com.zenrivo.easysquare.data.editscript.EditChange;
import com.zenrivo.easysquare.data.forms.*;

import java.io.InputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Selections of a choice field: kept as paths from the root choice, saved in the form's XML and in the edit script. */
@RunWith(RobolectricTestRunner.class)
public class ChoiceSelectionTest {

    private static Form read(String resource) throws Exception {
        try (InputStream in = ChoiceSelectionTest.class.getResourceAsStream(resource)) {
            return EasysquareApplication.getSerializer().read(Form.class, in);
        }
    }

    private static Form saved(Form form) throws Exception {
        StringWriter xml = new StringWriter();
        EasysquareApplication.getSerializer().write(form, xml);
        return EasysquareApplication.getSerializer().read(Form.class, xml.toString());
    }

    private static ChoiceField state(Form form) {
        return (ChoiceField) form.getSheet().findElementByXmlId("C1", false);
    }

    /**
     * The titles keep the order of getSelectedChoices; the multiple-choice test depends on that
     * order.
     */
    private static List<String> selected(ChoiceField field) {
        List<String> titles = new ArrayList<>();
        for (Choice choice : field.getSelectedChoices()) {
            titles.add(choice.getTitle());
        }
        return titles;
    }

    @Test
    public void aSingleChoiceHoldsOneLeafWhosePathIsSavedAndReplayed() throws Exception {
        Form form = read("/xml/form.xml");
        ChoiceField state = state(form);
        // The first sub-choice of the second root choice, which is why its path is "/1/0": index 1
        // at the root, then index 0 below it.
        Choice water = state.getChoiceList().get(1).getSubchoices().get(0);
        state.toggleChoice(water);
        assertEquals(List.of("Water damage"), selected(state));
        assertTrue(state.isChoiceSelected(water));
        // Selecting the leaf does not select root choice 0.
        assertFalse(state.isChoiceSelected(state.getChoiceList().get(0)));
        assertEquals("/1/0", state.serializedValueForEditScript());
        assertEquals("/1/0", state(saved(form)).serializedValueForEditScript());

        ChoiceField replayed = state(read("/xml/form.xml"));
        // Replaying the change from "/0" to "/1/0" onto a freshly read form selects the same leaf.
        replayed.setValueFromEditScript(null, EditChange.withChangeValue("/0", "/1/0").getContent());
        assertEquals(List.of("Water damage"), selected(replayed));

        // Toggling the selected leaf again clears the selection, and the empty selection also
        // survives a save.
        state.toggleChoice(water);
        assertEquals(List.of(), selected(state));
        assertEquals(List.of(), selected(state(saved(form))));
    }

    @Test
    public void aResetSelectsTheDefaultChoiceWhichCanThenBeToggledOff() throws Exception {
        String xml = new String(ChoiceSelectionTest.class.getResourceAsStream("/xml/form.xml").readAllBytes(), StandardCharsets.UTF_8);
        // The attribute is spliced into the "Good" choice's XML so the reset has a default to
        // select.
        Form form = EasysquareApplication.getSerializer().read(Form.class, xml.replace("title=\"Good\"", "title=\"Good\" selectedByDefault=\"true\""));
        ChoiceField state = state(form);
        state.reset();
        assertEquals(List.of("Good"), selected(state));
        assertEquals(List.of("Good"), selected(state(saved(form))));
        // Good is root choice 0; being the default does not stop it from being toggled off.
        state.toggleChoice(state.getChoiceList().get(0));
        assertEquals(List.of(), selected(state));
    }

    @Test
    public void aMultipleChoiceKeepsTheOrderOfSelectionThroughASave() throws Exception {
        Form form = read("/forms/rules.xml");
        ChoiceField state = state(form);
        assertEquals(List.of("Good", "Water damage"), selected(state));
        Choice good = state.getChoiceList().get(0);
        // Toggling Good off and on again moves it to the end: ["Good", "Water damage"] becomes
        // ["Water damage"], then ["Water damage", "Good"].
        state.toggleChoice(good);
        state.toggleChoice(good);
        assertEquals(List.of("Water damage", "Good"), selected(state));
        assertEquals(List.of("Water damage", "Good"), selected(state(saved(form))));
    }
}
