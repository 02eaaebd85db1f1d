/*
 * A checked exception with only the default constructor, so callers must catch or declare it.
 */
package com.jaldelix.rest;

public class FcmException extends Exception {
}
