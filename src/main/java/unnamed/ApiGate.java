/*
 * Named gates add themselves to a shared static set as they are built, and each subclass decides
 * isEnabled. isAllowed checks the package name against ApiGateRegistry's enabled names, and
 * accepts a ":dev"-suffixed entry only on eng or userdebug builds.
 */
package unnamed;

import android.os.Build;

import java.util.HashSet;

public abstract class ApiGate {
    public static final HashSet<ApiGate> instances = new HashSet<>();
    public final String label;
    public final String packageName;

    public ApiGate(String label, String packageName) {
        this.label = label;
        this.packageName = packageName;
        instances.add(this);
    }

    public abstract boolean isEnabled();

    public boolean isAllowed() {
        HashSet enabled = ApiGateRegistry.enabledNames;
        // An exact match allows the gate on any build type.
        if (enabled.contains(this.packageName)) {
            return true;
        }
        String t = Build.TYPE;
        // ":dev" entries only count on debug builds
        return ("eng".equals(t) || "userdebug".equals(t)) && enabled.contains(this.packageName.concat(":dev"));
    }
}
