/*
 * Holds one optional Audio attachment for a form field, read from an "audio" XML element, and
 * counts the field as filled out exactly when that attachment is set. The copy constructor shares
 * the source's Audio reference rather than building a new one. Id lookup matches the field itself
 * first, then its attachment. Edit-script input replaces the attachment with a new Audio that
 * points at a local file path.
 */
package com.zenrivo.easysquare.data.forms;

import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.data.BaseElement;
import com.zenrivo.easysquare.data.editscript.Edit;
import com.zenrivo.easysquare.data.editscript.EditArray;
import com.zenrivo.easysquare.data.editscript.EditChangeFieldContent;
import com.zenrivo.easysquare.data.editscript.EditDict;
import com.zenrivo.easysquare.data.editscript.EditDictElement;
import com.zenrivo.easysquare.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.simpleframework.xml.Element;

public class AudioField extends Field {
    @Element(name= "audio", required=false)
    private Audio audio;

    public  AudioField() {
        super();
        type = "af";
    }

    public AudioField(BaseElement baseElement) {
        super(baseElement);
        // The source must be an AudioField, otherwise the cast throws ClassCastException.
        AudioField audioField = (AudioField)baseElement;
        audio = audioField.audio;

        type = "af";
    }

    public Audio getAudio() {
        return audio;
    }

    public void setAudio(Audio audio) {
        this.audio = audio;
    }

    @Override
    public BaseElement findElementByXmlId(String key, boolean lookForDirty) {
        if (Objects.equals(xmlId, key)) {
            return this;
        } else if (audio != null && Objects.equals(audio.getId(), key) && (!lookForDirty || audio.getResourceId() == null)) {
            return audio;
        }
        return null;
    }

    @Override
    public boolean isFilledOut() {
        return audio != null;
    }

    @Override
    public boolean isSupportedByEditScript() {
        return false;
    }

    @Override
    public void setValueFromEditScript(Edit edit, EditChangeFieldContent change) {
        // Each dict in the root array contributes the value of its first element, but only the
        // first dict's value becomes the file path. An empty array makes audios.get(0) throw
        // IndexOutOfBoundsException.
        EditArray array = change.getNewValue().getRootArray();
        // collect the value of the first element of each dict; the first one is used as the file path
        List<String> audios = new ArrayList<>();
        for (int i = 0; i < array.getChanges().size(); i++) {
            EditDict dict = (EditDict) array.getChanges().get(i);
            EditDictElement dictElement = (EditDictElement) dict.getEditDictionary().get(0);
            audios.add((String)dictElement.getValue());
        }
        Audio audio = new Audio();
        audio.setLocalDirtyFilePath(audios.get( 0 ));
        Utils.getDurationForAudioFile(audio.getLocalDirtyFilePath());
        setAudio(audio);
    }

    @Override
    public String getEditScriptIdentifier() {
        return "OPAudioField";
    }

    @Override
    public int getLayoutID() {
        return R.layout.viewgroup_formelement_audiofield;
    }

    @Override
    public String getFieldIcon() {
        return "microphone";
    }
}
