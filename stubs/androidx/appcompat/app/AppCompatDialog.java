/*
 * Stands in for androidx.appcompat.app.AppCompatDialog. It extends the framework AlertDialog so
 * that androidx AlertDialog, its subclass, is drawn by the framework's alert layout.
 */
package androidx.appcompat.app;

import android.content.Context;

public class AppCompatDialog extends android.app.AlertDialog {
    public AppCompatDialog(Context context, int theme) {
        super(context, theme);
    }
}
