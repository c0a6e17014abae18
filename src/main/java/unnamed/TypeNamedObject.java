/*
 * Gives subclasses a string form equal to the simple name ClassNames reports for their runtime
 * class, and a hash derived from that string, so instances of one subclass hash alike.
 */
package unnamed;

public abstract class TypeNamedObject {
	public final int kind = 1;

	@Override
	public int hashCode() {
		switch (this.kind) {
			case 1: {
				return this.toString().hashCode();
			}
			default: {
				return super.hashCode();
			}
		}
	}

	@Override
	public String toString() {
		switch (this.kind) {
			case 1: {
				var name = ClassNames.of(this.getClass()).getSimpleName();
				return name;
			}
			default: {
				return super.toString();
			}
		}
	}
	
}
