package com.zenrivo.easysquare.controller.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.controller.EsqFieldViewGroup;
import com.zenrivo.easysquare.controller.progressfieldcontroller.ProgressFieldViewGroup;
import com.zenrivo.easysquare.data.forms.Field;
import com.zenrivo.easysquare.data.forms.FormElement;
import com.zenrivo.easysquare.data.forms.ProgressField;
import com.zenrivo.easysquare.data.forms.Section;

/**
 * Builds the view of a form row: the field's layout (its root is the field's view group), given
 * the model and the edit session id before its presenter is created. The view is not added to the
 * parent; the parent only supplies the layout params.
 */
public class FormElementControllerFactory {

    private final Context context;

    public FormElementControllerFactory(Context context) {
        this.context = context;
    }

    public ViewGroup createFormElement(Field field, LinearLayout parent, String sessionId) {
        if (field instanceof ProgressField) {
            // The progress view group inflates its own layout.
            return setUp(new ProgressFieldViewGroup(context), field, sessionId);
        }
        return create(field.getLayoutID(), field, parent, sessionId);
    }

    /**
     * Headers of sections in a chat sheet are chat headers.
     */
    public ViewGroup createSectionHeader(Section section, LinearLayout parent, String sessionId) {
        int layout = section.getParentSheet().isChat()
                ? R.layout.viewgroup_formelement_section_chatheader
                : R.layout.viewgroup_formelement_section_header;
        return create(layout, section, parent, sessionId);
    }

    public ViewGroup createSectionFooter(Section section, LinearLayout parent, String sessionId) {
        return create(section.getLayoutID(), section, parent, sessionId);
    }

    public ViewGroup createSectionCollapsible(Section section, LinearLayout parent, String sessionId) {
        return create(R.layout.viewgroup_formelement_section_collapsible, section, parent, sessionId);
    }

    private ViewGroup create(int layout, FormElement element, LinearLayout parent, String sessionId) {
        EsqFieldViewGroup<?, ?> view = (EsqFieldViewGroup<?, ?>) LayoutInflater.from(context).inflate(layout, parent, false);
        return setUp(view, element, sessionId);
    }

    private ViewGroup setUp(EsqFieldViewGroup<?, ?> view, FormElement element, String sessionId) {
        view.setModelData(element);
        view.setSessionId(sessionId);
        return view;
    }
}
