/*
 * Declares an empty final class with no members or behaviour.
 */
package com.selbelio.skibuddy;

public final class SkiBuddyPlaceholder {
}
