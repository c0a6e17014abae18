/*
 * Permission request codes numbered consecutively from 2900: photo albums 2900, camera 2901,
 * storage 2902, location 2903.
 */
package app.datee.core;

public enum PermissionRequestCode {
    PHOTO_ALBUMS(PermissionRequestCode.initialCode), CAMERA(PermissionRequestCode.initialCode + 1),
    WRITE_EXTERNAL_STORAGE(PermissionRequestCode.initialCode + 2), LOCATION(PermissionRequestCode.initialCode + 3);

    private static final int initialCode = 2900;
    public int code;

    PermissionRequestCode(int code) {
        this.code = code;
    }
}
