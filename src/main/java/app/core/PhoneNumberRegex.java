/*
 * Holds a compiled pattern matching exactly eleven digits: a 1, then a digit from 3 to 9, then
 * nine more.
 */
package app.core;

import kotlin.text.Regex;

public abstract class PhoneNumberRegex {
    public static final Regex phoneNumberPattern = new Regex("^1[3-9]\\d{9}$");
}
