/*
 * Two-state show or hide setting carrying no extra data.
 */
package app.datee.core;

public enum VisibilityMode {
    SHOW, HIDE;
}
