/*
 * Stands in for androidx Lifecycle (as Glide's lifecycle retriever names it).
 */
package androidx.lifecycle;

public abstract class a {
}
