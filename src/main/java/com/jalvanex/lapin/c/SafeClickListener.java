package com.jalvanex.lapin.c;

/**
 * Same type as callback.SafeClickListener, which callers use.
 */
public abstract class SafeClickListener extends com.jalvanex.lapin.callback.SafeClickListener {
}
