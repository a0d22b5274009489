/*
 * Empty final class that declares no fields or methods.
 */
package com.selbelio.skibuddy.home;

public final class HomeInternalMarker {
}
