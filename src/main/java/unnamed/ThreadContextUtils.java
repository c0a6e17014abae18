/*
 * Saves and restores per-thread context by folding a ContextScope with three ThreadKey operations.
 * updateThreadContext yields either the NO_THREAD_ELEMENTS marker or a fold result seeded with a
 * ThreadState. That value is later passed back to restoreThreadContext. A lenient %s formatter
 * that never throws on bad arguments sits alongside.
 */
package unnamed;

import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class ThreadContextUtils {
    public static final NoThreadElement noThreadMarker;
    public static final ThreadKey readKey;
    public static final ThreadKey restoreKey;
    public static final ThreadKey updateKey;

    static {
        // Returned by updateThreadContext when the count is 0, so restoreThreadContext can skip
        // restoring.
        noThreadMarker = new NoThreadElement("NO_THREAD_ELEMENTS", 2);
        readKey = new ThreadKey(14);
        restoreKey = new ThreadKey(15);
        updateKey = new ThreadKey(16);
    }

    public static final void restoreThreadContext(ContextScope context, Object state) {
        // The marker means nothing was installed, so there is nothing to restore.
        if (state != noThreadMarker) {
            if (!(state instanceof ThreadState)) {
                // getClass() makes a null fold result throw NullPointerException before fail is
                // reached.
                context.fold(null, restoreKey).getClass();
                ThreadErrors.fail();
                return;
            }

            ContextElement[] elemArray = ((ThreadState) (state)).elements;
            for (int i = elemArray.length - 1; i >= 0; i--) {
                ContextElement element = elemArray[i];
                element.restoreThreadContext(context, ((ThreadState) (state)).values[i]);
            }
        }
    }

    public static final Object readThreadContext(ContextScope context) {
        // Folds from 0 with readKey; getClass() rejects a null result.
        Object o = context.fold(0, readKey);
        o.getClass();
        return o;
    }

    public static final Object updateThreadContext(ContextScope context, Object o) {
        // A null argument means the caller has no saved value, so it is read first.
        if (o == null) {
            o = readThreadContext(context);
        }

        if (o == Integer.valueOf(0)) {
            return noThreadMarker;
        } else if (!(o instanceof Integer)) {
            ThreadErrors.fail();
            return null;
        } else {
            return context.fold(new ThreadState(((Number) (o)).intValue(), context), updateKey);
        }
    }

    /**
     * Fills each %s in s with the next argument; extras are appended in brackets, e.g. ("a %s b",
     * 1, 2) gives "a 1 b [2]". The args array is overwritten in place with the string forms.
     */
    public static String formatTemplate(String s, Object... args) {
        int i;
        int j = 0;
        while (j < args.length) {
            Object arg = args[j];
            String s1;
            if (arg == null) {
                s1 = "null";
            } else {
                try {
                    s1 = arg.toString();
                } catch (Exception exception) {
                    // A throwing toString is logged and replaced by "<Class@hash threw
                    // ExceptionClass>", so formatting never fails on a bad argument.
                    s1 = arg.getClass().getName() + '@' + Integer.toHexString(System.identityHashCode(arg));
                    Logger.getLogger("com.google.common.base.Strings").logp(Level.WARNING, "com.google.common.base.Strings", "lenientToString", "Exception during lenientFormat for " + s1, exception);
                    s1 = QueryBuilder.start("<", s1, " threw ").append(exception.getClass().getName()).append(">").toString();
                }
            }

            args[j] = s1;
            ++j;
        }

        // Capacity guesses 16 characters per argument on top of the template.
        StringBuilder stringBuilder = new StringBuilder(s.length() + args.length * 16);
        int k = 0;
        for (j = 0; j < args.length; j++) {
            i = s.indexOf("%s", k);
            if (i == -1) {
                break;
            }

            stringBuilder.append(s, k, i);
            stringBuilder.append(args[j]);
            // Skips the two characters of "%s" before searching again.
            k = i + 2;
        }

        stringBuilder.append(s, k, s.length());
        // Arguments left over once the placeholders run out go at the end, comma-separated in
        // brackets.
        if (j < args.length) {
            stringBuilder.append(" [");
            stringBuilder.append(args[j]);

            for (j = j + 1; j < args.length; j = j + 1) {
                stringBuilder.append(", ");
                stringBuilder.append(args[j]);
            }

            stringBuilder.append(']');
        }

        return stringBuilder.toString();
    }
}
