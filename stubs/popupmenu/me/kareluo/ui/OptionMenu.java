/*
 * Stand-in for the PopupMenuView library: one entry of the popup menu.
 */
package me.kareluo.ui;

public class OptionMenu {
    private final String title;

    public OptionMenu(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
