/*
 * Declares an empty public class with no fields or behavior.
 */
package com.jalvanex.lapin.helper;

public class Placeholder {
}
