package com.zenrivo.easysquare.data.forms;

import com.zenrivo.easysquare.api.APIConstants;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;

/**
 * A form's head element, passed through unchanged. When it is read, XMLVisitor stores the element
 * name, the plain attributes and the meta:* attributes in the three android_internal values
 * (k♥v♥ strings); XMLStrategy writes them back as the element's name and attributes. Around
 * that, restore/discard keep the internal values out of the written XML.
 */
public class Head implements Serializable {

    @Attribute(name = APIConstants.FORMHEAD_NAMESPACE_NAME, required = false)
    private String elementName;

    @Attribute(name = APIConstants.FORMHEAD_NAMESPACE_ATTRIBUTES, required = false)
    private String attributesString;

    @Attribute(name = APIConstants.ANDROIDINTERNAL_META_ATTRIBUTE, required = false)
    private String metaString;

    private String elementNameBackup;
    private String attributesStringBackup;
    private String metaStringBackup;

    public String getElementName() {
        return elementName;
    }

    public String getAttributesString() {
        return attributesString;
    }

    public String getMetaString() {
        return metaString;
    }

    /**
     * Brings back the values a previous discard took away; values read since stay.
     */
    public void restoreAndroidInternalValues() {
        if (elementName == null) elementName = elementNameBackup;
        if (attributesString == null) attributesString = attributesStringBackup;
        if (metaString == null) metaString = metaStringBackup;
    }

    /**
     * Keeps the values aside, so the attributes are not written.
     */
    public void discardAndroidInternalValues() {
        elementNameBackup = elementName;
        attributesStringBackup = attributesString;
        metaStringBackup = metaString;
        elementName = null;
        attributesString = null;
        metaString = null;
    }
}
