package com.jalvanex.lapin.c;

/**
 * Same type as callback.SwitchCheckListener, which callers use.
 */
public abstract class SwitchCheckListener extends com.jalvanex.lapin.callback.SwitchCheckListener {
}
