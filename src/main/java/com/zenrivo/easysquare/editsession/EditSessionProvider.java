package com.zenrivo.easysquare.editsession;

import android.content.Context;

import com.zenrivo.easysquare.data.boxlist.FormHead;
import com.zenrivo.easysquare.data.forms.Form;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the open edit sessions by session id, from their creation until their reset.
 */
public class EditSessionProvider {
    private static EditSessionProvider instance;
    private final Map<String, FormEditSession> sessions = new LinkedHashMap<>();

    public static synchronized EditSessionProvider getInstance() {
        if (instance == null) {
            instance = new EditSessionProvider();
        }
        return instance;
    }

    private EditSessionProvider() {
    }

    /**
     * @param recordEdits whether the session keeps an edit script of the changes
     */
    public synchronized FormEditSession createFormEditSession(Context context, FormHead formHead, Form form, boolean recordEdits) {
        FormEditSession session = new FormEditSession(context, formHead, form, recordEdits);
        sessions.put(session.getSessionId(), session);
        return session;
    }

    /**
     * The open session with the id, else a DummyEditSession.
     */
    public synchronized EditSession getEditSession(String sessionId) {
        FormEditSession session = sessions.get(sessionId);
        return session != null ? session : new DummyEditSession();
    }

    /**
     * The open session whose form holds the element, else null.
     */
    public synchronized EditSession getEditSessionForFormElementUUID(String uuid) {
        for (FormEditSession session : sessions.values()) {
            if (session.getFormElementWithUUID(uuid) != null) {
                return session;
            }
        }
        return null;
    }

    synchronized void removeEditSession(String sessionId) {
        sessions.remove(sessionId);
    }
}
