/*
 * Stands in for the vector-drawable library's concrete drawable over a platform VectorDrawable.
 */
package unnamed;
public class VectorState extends MutableVectorState {
}
