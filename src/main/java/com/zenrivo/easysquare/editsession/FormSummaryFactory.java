package com.zenrivo.easysquare.editsession;

/**
 * The summary modes of a form: NONE is the form itself, SHORT shows only the filled-out (or print)
 * sections, LONG every section; both are read-only.
 */
public class FormSummaryFactory {

    public enum FormSummaryState {
        NONE(""),
        SHORT("Short"),
        LONG("Long");

        private final String actionTitle;

        FormSummaryState(String actionTitle) {
            this.actionTitle = actionTitle;
        }

        /**
         * The value of the form_summary_state intent extra: the constant's name (valueOf reads it).
         */
        public String getValue() {
            return name();
        }

        /**
         * The title of the menu item that switches to this state.
         */
        public String getActionTitle() {
            return actionTitle;
        }

        /**
         * The state the summary menu item offers: LONG for SHORT and NONE, SHORT for LONG.
         */
        public FormSummaryState getOppositeState() {
            return this == LONG ? SHORT : LONG;
        }
    }
}
