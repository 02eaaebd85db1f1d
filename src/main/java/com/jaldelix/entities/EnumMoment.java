/*
 * Declares morning, afternoon and evening, with ordinals following this order.
 */
package com.jaldelix.entities;

public enum EnumMoment {

    morning,
    afternoon,
    evening;

}
