/*
 * Base for XML-mapped model elements: it holds the optional id and meta attributes filled by
 * Simple XML, a per-instance uuid, and MetaData parsed lazily from the meta string. getMetaData
 * parses that string once and moves it into metaStringBackup, and getMetaDataSources and the
 * @Commit hook both go through it.
 */
package com.zenrivo.easysquare.data;

import com.zenrivo.easysquare.data.forms.MetaData;
import com.zenrivo.easysquare.data.nrx_value.BaseElementValue;
import com.zenrivo.easysquare.editsession.ModelExpressionRuntime;
import com.zenrivo.easysquare.util.Utils;
import com.zenrivo.jni.nrexpressionlib.value.Value;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.core.Commit;

public abstract class BaseElement implements Serializable {
    private static final long serialVersionUID = 2978624L;

    protected transient final ModelExpressionRuntime expressionRuntime = ModelExpressionRuntime.getInstance();

    /**
     * Field initializers run before any constructor body, so each instance, copies included, gets
     * its own fresh uuid.
     */
    protected transient String uuid = Utils.createUUID();
    private transient String editScriptPath = null;

    @Attribute(name = "id", required = false)
    protected String xmlId;

    @Attribute(name = "meta", required = false)
    private String metaString;

    /**
     * Unlike metaData this field is not transient, so after Java deserialization metaString is
     * null and this backup is what gets parsed again.
     */
    private String metaStringBackup;

    private transient MetaData metaData;

    public BaseElement() {
	}

    public BaseElement(BaseElement other) {
        this.xmlId = other.xmlId;
        this.metaString = other.metaString;
        this.metaStringBackup = other.metaStringBackup;

        // The sources are put into a new HashMap so the copy does not hold the same map object as
        // the other element, and the MetaData is bound to this element's new uuid.
        if (other.metaData != null) {
            HashMap<String,String> metaDataMapCopy = other.metaData.getMetaDataSources();
            metaDataMapCopy = new HashMap<>(metaDataMapCopy);
            this.metaData = new MetaData(expressionRuntime, uuid, metaDataMapCopy);
        }
    }

	public String getId() {
		return xmlId;
	}

	public String getUuid() {
		return uuid;
	}

	public String getEditScriptPath() {
		return editScriptPath;
	}

	public void setEditScriptPath(String editScriptPath) {
		this.editScriptPath = editScriptPath;
	}

	/**
	 * Gives a new empty map when there is no meta text at all; otherwise it forces parsing through
	 * getMetaData first.
	 */
	public Map<String,String> getMetaDataSources() {

			if (this.metaData == null) {
				if (metaString==null && metaStringBackup==null) {
					return new HashMap<>();
				}

				getMetaData(); // just to init
                return this.metaData.getMetaDataSources();
            }

			return this.metaData.getMetaDataSources();
	}

	public void setXmlId(String xmlId) {
		this.xmlId = xmlId;
	}

	public MetaData getMetaData() {

		if (this.metaData == null) {
			if (metaString==null && metaStringBackup==null) {
				return null;
			}

			// an existing backup is reused once the meta string has been consumed
			if (metaStringBackup==null || metaString!=null) {
				metaStringBackup = metaString;
				metaString=null;
			}
			HashMap<String,String> sources = Utils.nodeAttributesFromString(metaStringBackup);
			this.metaData = new MetaData(expressionRuntime, uuid, sources);
		}

		return this.metaData;
	}

	public Value getNrxValue(){
	    return new BaseElementValue<BaseElement>(this);
    }

    @Commit
    public void prepareData(){

	    getMetaData();
    }

	public boolean isSupportedByEditScript() {
		return false;
	}

	public String getEditScriptIdentifier() {
		return "UnKnownField";
	}

}
