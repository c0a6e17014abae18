/*
 * Four fan list kinds, each with a fixed integer code from 0 to 3.
 */
package app.datee.core;

public enum FanListType {
    FAVORITES(0), CONTACTS(1), MYFANS(2), BLOCKED(3);
    public int code;

    FanListType(int code) {
        this.code = code;
    }
}
