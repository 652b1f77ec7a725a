/*
 * Tests the app's serializer on the form, box list, service list and profile documents. xml loads
 * a resource from /xml/ as one string. formIsReadLinkedAndWrittenBack runs checkForm on the parsed
 * form and again on its written-and-reread copy, so any value the write loses fails the second
 * pass. The other form tests patch attributes by plain string replacement before reading. This
 * covers settings copied with a section, number rounding and an unknown profile title.
 */
package com.zenrivo.easysquare.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zenrivo.easysquare.EasysquareApplication;
import com.zenrivo.easysquare.data.actions.ServerActionType;
import com.zenrivo.easysquare.data.boxlist.Box;
import com.zenrivo.easysquare.data.boxlist.Boxlist;
import com.zenrivo.easysquare.data.boxlist.FormHead;
import com.zenrivo.easysquare.data.forms.Alignment;
import com.zenrivo.easysquare.data.forms.ButtonField;
import com.zenrivo.easysquare.data.forms.CheckBoxField;
import com.zenrivo.easysquare.data.forms.ChoiceField;
import com.zenrivo.easysquare.data.forms.DateField;
import com.zenrivo.easysquare.data.forms.Form;
import com.zenrivo.easysquare.data.forms.ImageField;
import com.zenrivo.easysquare.data.forms.NoteField;
import com.zenrivo.easysquare.data.forms.NumberField;
import com.zenrivo.easysquare.data.forms.Section;
import com.zenrivo.easysquare.data.forms.Sheet;
import com.zenrivo.easysquare.data.forms.TextField;
import com.zenrivo.easysquare.data.onboarding.Profile;
import com.zenrivo.easysquare.data.service.ServiceFolder;
import com.zenrivo.easysquare.data.service.ServiceItem;
import com.zenrivo.easysquare.data.service.ServiceList;

import java.io.InputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.simpleframework.xml.Serializer;

/**
 * Reads the server's form, box list and service list documents through the app's serializer,
 * checks the linked model, and writes the form back and reads it again.
 */
@RunWith(RobolectricTestRunner.class)
public class XmlModelTest {

    private final Serializer serializer = EasysquareApplication.getSerializer();

    private static String xml(String name) {
        InputStream in = XmlModelTest.class.getResourceAsStream("/xml/" + name);
        try (Scanner scanner = new Scanner(in, StandardCharsets.UTF_8.name())) {
            // The delimiter \A matches only at the start of input, so next() returns the whole
            // stream as one token.
            return scanner.useDelimiter("\\A").next();
        }
    }

    @Test
    public void formIsReadLinkedAndWrittenBack() throws Exception {
        Form form = serializer.read(Form.class, xml("form.xml"));
        checkForm(form);

        StringWriter out = new StringWriter();
        serializer.write(form, out);
        String written = out.toString();
        // The written XML must keep the namespaced meta attribute and the title attribute, not
        // only the element data.
        assertTrue(written.contains("meta:origin=\"server\""));
        assertTrue(written.contains("title=\"Repair request\""));

        Form again = serializer.read(Form.class, written);
        checkForm(again);
    }

    /**
     * The elements are found by position, so these indices follow the order of form.xml; inserting
     * an element there shifts every later check.
     */
    private void checkForm(Form form) {
        assertEquals("F-0001", form.getId());
        assertEquals(2, form.getActions().size());
        assertTrue(((ServerActionType) form.getActions().get(1).getType()).isLocksForm());
        assertEquals("Send?", form.getActions().get(1).getConfirmation().getTitle());

        Sheet sheet = form.getSheet();
        // The parent links are set up by the read itself and are checked as the same objects.
        assertSame(form, sheet.getParentForm());
        assertEquals(2, sheet.getSections().size());
        Section general = sheet.getSectionAt(0);
        assertSame(sheet, general.getParent());
        assertEquals("server", general.getMetaDataSources().get("origin"));

        TextField tenant = (TextField) general.getSubElementAt(0);
        assertEquals("Ada Lovelace", tenant.getText());
        assertSame(general, tenant.getParent());
        assertSame(form, tenant.getParentForm());

        NumberField rooms = (NumberField) general.getSubElementAt(1);
        assertEquals(3.0, rooms.getNumber(), 0.0);
        assertTrue(rooms.isRequired());
        // Element 2 is the area field; the number test below rewrites its attributes.
        assertEquals(java.math.RoundingMode.DOWN, ((NumberField) general.getSubElementAt(2)).getRoundingMode());
        assertEquals("2024-01-31T10:00:00Z", ((DateField) general.getSubElementAt(3)).getDate());
        assertTrue(((CheckBoxField) general.getSubElementAt(4)).isChecked());

        ChoiceField state = (ChoiceField) general.getSubElementAt(5);
        assertEquals(1, state.getSelectedChoices().size());
        assertEquals("Good", state.getSelectedChoices().get(0).getTitle());
        // A sub-choice links back to the root choice object that holds it.
        assertSame(state.getChoiceList().get(1), state.getChoiceList().get(1).getSubchoices().get(0).getParent());

        NoteField hint = (NoteField) general.getSubElementAt(6);
        assertEquals(NoteField.NoteStyle.WARNING, hint.getStyle());
        // The note has an expression, yet its text is read directly from the XML.
        assertTrue(hint.hasExpression());
        assertEquals("Please check all rooms.", hint.getText());

        Section photos = sheet.getSectionAt(1);
        ImageField images = (ImageField) photos.getSubElementAt(0);
        assertEquals("R-77", images.getImages().get(0).getResourceId());
        // The nested sheet is the last sub-element of the photos section; its elements must reach
        // both their own sheet and the outer form.
        Sheet details = (Sheet) photos.getSubElementAt(photos.getSubElements().size() - 1);
        assertSame(photos, details.getParent());
        assertSame(form, details.getParentForm());
        Section more = details.getSectionAt(0);
        assertSame(details, more.getSubElementAt(0).getParentSheet());
        assertSame(form, more.getSubElementAt(0).getParentForm());
    }

    @Test
    public void aCopiedSectionKeepsTheSettingsOfItsFields() throws Exception {
        // The first replacement adds attributes to the element whose tag ends in style="border"/>,
        // which is read as element 7, a button; the second turns on addToGallery for the image
        // field.
        Form form = serializer.read(Form.class, xml("form.xml")
                .replace("style=\"border\"/>", "style=\"border\" alignment=\"right\" icon=\"map\" iconPosition=\"right\" proofForValidity=\"true\"/>")
                .replace("maxImages=\"5\"", "maxImages=\"5\" addToGallery=\"true\""));
        // makeCopyForSectionAdding is expected to carry every attribute added above into the copy.
        Section general = form.getSheet().getSectionAt(0).makeCopyForSectionAdding();
        ButtonField button = (ButtonField) general.getSubElementAt(7);
        assertEquals(Alignment.right, button.getAlignment());
        assertEquals("map", button.getIcon());
        assertEquals(ButtonField.IconPosition.right, button.getIconPosition());
        assertTrue(button.isProofForValidity());
        assertTrue(((ImageField) form.getSheet().getSectionAt(1).makeCopyForSectionAdding().getSubElementAt(0)).isAddToGallery());
    }

    @Test
    public void aDecimalNumberIsStoredOverAnEmptyValueAndATieRoundsByItsOwnSign() throws Exception {
        // The area field is rewritten with one decimal digit, no rounding attribute and no value,
        // so setNumber starts from an empty field.
        Form form = serializer.read(Form.class, xml("form.xml").replace("decimaldigits=\"2\" rounding=\"down\" suffix=\"m²\">54.5<", "decimaldigits=\"1\" suffix=\"m²\"><"));
        NumberField area = (NumberField) form.getSheet().getSectionAt(0).getSubElementAt(2);
        area.setNumber(1.25);
        // With one decimal digit both ties end on the larger neighbour: 1.25 becomes 1.3, and
        // −2.25 becomes −2.2 rather than −2.3.
        assertEquals(1.3, area.getNumber(), 0.0);
        area.setNumber(-2.25);
        assertEquals(-2.2, area.getNumber(), 0.0);
    }

    @Test
    public void aProfileTitleTheAppDoesNotKnowIsNoTitle() throws Exception {
        assertEquals(Profile.Gender.MS, serializer.read(Profile.class, "<response><TITLETX>MS</TITLETX></response>").getTitle());
        // A title that is not a known constant is read as NONE instead of failing the read.
        assertEquals(Profile.Gender.NONE, serializer.read(Profile.class, "<response><TITLETX>Herr</TITLETX></response>").getTitle());
    }

    @Test
    public void boxListIsRead() throws Exception {
        Boxlist boxlist = serializer.read(Boxlist.class, xml("boxlist.xml"));
        assertEquals("My flat", boxlist.getServiceTitle());
        Box box = boxlist.getBoxWithId("inbox");
        assertNotNull(box);
        assertTrue(box.isGenericStyle());
        assertTrue(box.hasQuickFilter());
        assertEquals(Box.FormWidthType.LIMITED, box.getFormWidthType());
        assertEquals("$BS_MARKQUICK", box.getActions().get(0).getId());
        assertEquals("Mark?", box.getActions().get(0).getConfirmation().getTitle());
        assertEquals(2, box.getAvailableSortCriteria().size());

        FormHead head = boxlist.formHeadWithResourceId("F-0001");
        assertSame(box, boxlist.getBoxContainingFormWithId("F-0001"));
        assertEquals("Repair request", head.getTitle());
        assertEquals("standard", head.getType());
        assertTrue(head.isUnRead());
        assertTrue(head.hasLocation());
        assertEquals("repairs", head.getCategory().getId());
        assertEquals("Kitchen", head.getRows().get(0).getText());
        assertEquals("wrench", head.getIconBoxes().get(0).getIconName());
        assertEquals(1, head.getHeadBar().getHeadBarIconArrayList().size());
        assertEquals("F-0001", boxlist.getQueries().get(0).getResourceId());
        assertTrue(boxlist.hasFilterFormWithId("F-FILTER"));

        // Reading the same file twice gives equal objects, so Boxlist compares by content, not
        // identity.
        assertEquals(boxlist, serializer.read(Boxlist.class, xml("boxlist.xml")));
    }

    @Test
    public void serviceListIsRead() throws Exception {
        ServiceList serviceList = serializer.read(ServiceList.class, xml("servicelist.xml"));
        assertEquals("Ada Lovelace", serviceList.getHead().getFullname());
        assertEquals(1, serviceList.getHead().getCustomUrlsCount());
        assertEquals("Portal", serviceList.getHead().getCustomUrlTitle(0));

        ServiceFolder folder = serviceList.getFolders().get(0);
        assertEquals("home", folder.getServiceGroup());
        assertEquals(2, folder.getServiceItems().size());
        ServiceItem flat = folder.getServiceItems().get(0);
        assertEquals("svc-1", flat.getServiceId());
        // The first item is a plain service, the second a widget with tiles.
        assertEquals(ServiceItem.FS_CODE_STATUS.activated, flat.getFSCStatus());
        assertFalse(flat.isWidget());

        ServiceItem consumption = folder.getServiceItems().get(1);
        assertTrue(consumption.isWidget());
        assertEquals(3, consumption.getWidgetData().getTiles().getWidgetTiles().size());
        assertEquals("drop", consumption.getWidgetData().getTiles().getWidgetTiles().get(0).getIcon().getIconName());
    }
}
