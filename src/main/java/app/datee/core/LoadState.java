package app.datee.core;

public enum LoadState {
    NOT_STARTED, // loading has not been started yet
    LOADING,
    FINISHED,    // successfully loaded
    ERROR        // error during loading
}
