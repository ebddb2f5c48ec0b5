// Working replacement of Slidr SlidrPosition (not served): the edge a swipe-back starts from.
package com.r0adkll.slidr.model;

public enum SlidrPosition {
    /**
     * Slidr also has RIGHT, TOP, BOTTOM, VERTICAL and HORIZONTAL.
     */
    LEFT
}
