/*
 * Declares male, female and both; declaration order sets each ordinal.
 */
package com.jaldelix.entities;

public enum EnumGender {

    male,
    female,
    both;

}
