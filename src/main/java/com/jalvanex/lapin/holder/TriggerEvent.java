/*
 * Fieldless marker type identified only by its class.
 */
package com.jalvanex.lapin.holder;

public class TriggerEvent {
}
