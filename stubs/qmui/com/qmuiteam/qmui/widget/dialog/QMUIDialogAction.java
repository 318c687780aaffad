/*
 * Stand-in for the QMUI dialog widgets: the callback of a dialog action (see QMUIDialog).
 */
package com.qmuiteam.qmui.widget.dialog;

public class QMUIDialogAction {

    public interface ActionListener {
        /** index is the action's position in the order the builder added them. */
        void onClick(QMUIDialog dialog, int index);
    }
}
