/*
 * Reports menu picks by menu and index, text edits, and dismissal to a listener.
 */
package com.jalvanex.lapin.c;

public interface RequestCallback {
    int MENU_A = 0, MENU_B = 1, MENU_C = 2, MENU_D = 3;

    void onSelected(int menu, int index);

    void onTextChanged(String text);

    void onDismiss();
}
