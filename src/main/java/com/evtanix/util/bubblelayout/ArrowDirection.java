/*
 * The side of a bubble that carries its arrow.
 */
package com.evtanix.util.bubblelayout;

/**
 * 气泡箭头所在的边
 */
public enum ArrowDirection {
    LEFT,
    TOP,
    RIGHT,
    BOTTOM
}
