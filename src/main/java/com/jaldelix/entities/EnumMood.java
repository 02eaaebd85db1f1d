/*
 * Declares friendly, flirty and sexy; ordinals follow declaration order.
 */
package com.jaldelix.entities;

public enum EnumMood {

    friendly,
    flirty,
    sexy;

}
