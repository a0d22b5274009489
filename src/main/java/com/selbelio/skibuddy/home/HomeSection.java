/*
 * Abstract base for home screen sections; HomeSectionEmpty is one subtype.
 */
package com.selbelio.skibuddy.home;

public abstract class HomeSection {
}
