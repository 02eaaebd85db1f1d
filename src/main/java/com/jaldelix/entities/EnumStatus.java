/*
 * Declares active, inactive and deleted; ordinals follow declaration order.
 */
package com.jaldelix.entities;

public enum EnumStatus {

    active,
    inactive,
    deleted;
}
