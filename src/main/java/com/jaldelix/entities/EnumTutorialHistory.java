/*
 * Declares three constants; name() returns each exactly as written, case included.
 */
package com.jaldelix.entities;

public enum EnumTutorialHistory {

    firstrdv,
    firstprofileslist,
    changedSearchAges;

}
