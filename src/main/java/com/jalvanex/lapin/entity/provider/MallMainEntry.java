package com.jalvanex.lapin.entity.provider;

/**
 * Marker row for the shortcut slider of the mall home; the row shows the cached shortcuts.
 */
public class MallMainEntry {

}
