package com.zenrivo.easysquare.usecases.sheet;

import com.zenrivo.easysquare.controller.common.FormElementControllerFactory;
import com.zenrivo.easysquare.data.forms.Field;

import java.util.ArrayList;

/**
 * Adapter of a chat sheet (sectionStyle "chat"). Its rows are built like a sheet's; the factory
 * gives the section headers of a chat sheet their chat look, and the sheet is drawn without
 * separators.
 */
public class ChatSheetRecyclerViewAdapter extends SheetRecyclerViewAdapter {

    public ChatSheetRecyclerViewAdapter(ArrayList<Field> incomingFields, ArrayList<Integer> incomingSpans, FormElementControllerFactory factory, String sessionId) {
        super(incomingFields, incomingSpans, factory, sessionId);
    }
}
