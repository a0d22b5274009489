package com.selbelio.skibuddy.home;

/**
 * Base for history load states; subclasses are the possible values.
 */
public abstract class HistoryState {
}
