/*
 * States a download moves through, ending finished or with no photo.
 */
package app.datee.core;

public enum DownloadState {
    DOWNLOADING, NO_PHOTO, FINISHED, INITIALIZED
}
