/*
 * Declares an empty public class with no fields or methods of its own.
 */
package com.jaldelix.events;

public class BaseEvent {
}
