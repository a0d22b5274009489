/*
 * Home section with no data, exposed through a shared INSTANCE.
 */
package com.selbelio.skibuddy.home;

public final class HomeSectionEmpty extends HomeSection {
    public static final HomeSectionEmpty INSTANCE = new HomeSectionEmpty();
}
