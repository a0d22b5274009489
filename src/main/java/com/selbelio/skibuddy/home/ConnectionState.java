package com.selbelio.skibuddy.home;

/**
 * Base for connection states; subclasses are the possible values.
 */
public abstract class ConnectionState {
}
