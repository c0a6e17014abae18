/*
 * Stands in for the Play services Status: a status code and, in Z, the PendingIntent that can
 * resolve it (null when none).
 */
package com.google.android.gms.common.api;

import android.app.PendingIntent;
public final class Status {
    public final int statusCode;
    public final PendingIntent Z;

    public Status(int statusCode, PendingIntent resolution) {
        this.statusCode = statusCode;
        this.Z = resolution;
    }
}
