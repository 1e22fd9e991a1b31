package com.garrarix.bfe.erp.server.formgen.baanerp;

import com.garrarix.bfe.webtop.util.EnumeratedType;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Command read from the engine that also carries the SHOW_ON_DETAIL_MENU_BAR flag and a revision
 * from ZA_VERS; revision 0 ignores the flag and takes menubar placement from showOnBrowseList.
 */
class DynCommandInfo extends CommandInfo {

    private boolean m_showOnMenubarOfDetails = false;
    private int m_revision  = 0;

    /*
     *  Builds a COMMAND element under the field for field-bound commands
     *  that have a short label.
     */
    final void buildFieldCommandUnder(Element fieldOfEx, int entity) {
        if (getBindType().equals(BindType.FIELD)) {
            String label = getShortLabel();
            if (label != null) {
                Element commandOfEx = Util.appendElement(
                                                             fieldOfEx, "COMMAND");
            commandOfEx.setAttribute("LABEL", label);
            commandOfEx.setAttribute(
                                         "ACTIONID",
                                         "form:" + getCallObject());
            }
        } // if BindType.FIELD
    }

    /**
     * In zoom, only print-bound or browse-list commands become buttons. In detail, commands
     * without a parent button do, narrowed further for non-field commands in list-type windows. In
     * any other context the result is false.
     */
    final boolean showAsButton() {
        boolean showOnply = false;

        if (inZoom()) {
            showOnply = (getBindType() == BindType.PRINT ||
                         showOnBrowseList());
        }
        else if (inDetail()) {
            showOnply = !hasParentWithButton();
            /*
             *  Non-field commands in list-type windows without a parent
             *  button depend on the revision: revision 0 always shows them
             *  in modeless and modal child windows, otherwise only when
             *  they belong on the menubar of details.
             */
            WindowType windowType =
                getSessDefReference().getSessionInfo().getWindowType();
            boolean inListWindow =
                (windowType == WindowType.SYNCHRONIZED ||
                 windowType == WindowType.MODELESS ||
                 windowType == WindowType.MODAL_CHILD ||
                 windowType == WindowType.LIST_WINDOW);
            if (getBindType() != BindType.FIELD &&
                inListWindow &&
                !hasParentWithButton()) {
                if (m_revision == 0) {
                    showOnply = windowType == WindowType.MODELESS ||
                        windowType == WindowType.MODAL_CHILD ||
                        showCommandOnMenubarOfDetails();
                }
                else {
                    showOnply = showCommandOnMenubarOfDetails();
                }
            }
        }

        return showOnply;
    }


    void readOneCommandInfo(Node node) {

        super.readOneCommandInfo(node);
        // Kept even for revision 0, where showCommandOnMenubarOfDetails does not consult it.
        m_showOnMenubarOfDetails = (Util.getERPEngineBoolean(
            (Element) node, "SHOW_ON_DETAIL_MENU_BAR"));
        // A ZA_VERS value that is absent or not an integer makes parseInt throw
        // NumberFormatException, so such commands fall back to the revision 0 rules.
        try {
            String versStr = Util.getDataValueOf(
                (Element) node, "ZA_VERS");
            m_revision = Integer.parseInt(versStr);
        }
        catch (java.lang.NumberFormatException e) {
            m_revision = 0;
        }
    }

    /**
     * Revision 0 uses showOnBrowseList; any other revision, including a negative one, uses the
     * SHOW_ON_DETAIL_MENU_BAR flag.
     */
    final boolean showCommandOnMenubarOfDetails() {
        boolean flag = false;
        if (m_revision == 0) {
            flag = showOnBrowseList();
        }
        else {
            flag  = m_showOnMenubarOfDetails;
        }
        return flag;
    }


    /*
     *  Builds the command under the form unless it is a detail command
     *  that is not shown on the menubar of details in other window types.
     */
    final void buildCommandUnder(Element formOfEx) {

        EnumeratedType windowType =
            getSessDefReference().getSessionInfo().getWindowType();
        // Only SYNCHRONIZED and window types not listed here can drop a detail command.
        if (showCommandOnMenubarOfDetails() || !inDetail() ||
            windowType.equals(WindowType.MODELESS) ||
            windowType.equals(WindowType.MODAL_CHILD) ||
            windowType.equals(WindowType.LIST_WINDOW) ||
            windowType.equals(WindowType.MODAL_DIALOG)) {
            super.buildCommandUnder (formOfEx);
        }
    }

} // DynCommandInfo
