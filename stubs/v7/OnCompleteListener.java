/*
 * Stand-in for Play core's OnCompleteListener: told when a task has completed.
 */
package v7;

public interface OnCompleteListener {
    void onComplete(e_2 task);
}
