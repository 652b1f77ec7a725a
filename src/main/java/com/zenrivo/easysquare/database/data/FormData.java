/*
 * Stores one form as serialized XML text and converts it to and from a Form with the application's
 * serializer; each read parses the text anew.
 */
package com.zenrivo.easysquare.database.data;

import com.zenrivo.easysquare.EasysquareApplication;
import com.zenrivo.easysquare.data.forms.Form;
import com.zenrivo.easysquare.database.RealmConstants;

import java.io.StringWriter;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;
import io.realm.annotations.RealmField;

import timber.log.Timber;

import static com.zenrivo.easysquare.database.RealmConstants.REALM_PRIMARY_KEY;

/**
 * A stored form (key = "serviceId/boxId/formId"), kept as its XML.
 */
@RealmClass(name = RealmConstants.REALM_DATA_FORMDATA)
public class FormData extends RealmObject {

    /**
     * getLiveFormData matches this key exactly, while getLiveSummaryFormData matches only its
     * service prefix and form suffix.
     */
    @PrimaryKey
    @RealmField(name = REALM_PRIMARY_KEY)
    public String key;
    private String formAsString;

    public String getFormAsString() {
        return formAsString;
    }

    public void setFormAsString(String formAsString) {
        this.formAsString = formAsString;
    }

    /**
     * Null when nothing is stored or the XML cannot be read.
     */
    public Form getForm() {
        if (formAsString == null) {
            return null;
        }
        try {
            // Parsed anew on every call; a failure is logged and gives null, the same as no stored
            // text.
            return EasysquareApplication.getSerializer().read(Form.class, formAsString);
        } catch (Exception e) {
            Timber.e(e);
            return null;
        }
    }

    /**
     * On a managed row this must run inside a Realm write transaction, as with any field write.
     */
    public void setForm(Form form) {
        try {
            StringWriter writer = new StringWriter();
            EasysquareApplication.getSerializer().write(form, writer);
            // Assigned only after the serializer finishes, so a failed write leaves the previous
            // XML.
            formAsString = writer.toString();
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    public String realmGet$key() {
        return key;
    }

    public void realmSet$key(String key) {
        this.key = key;
    }
}
