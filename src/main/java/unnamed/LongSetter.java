/*
 * An Action that writes its long under Keys.LONG_VALUE into the given Editor and returns null.
 */
package unnamed;

public final class LongSetter implements Action {
  	public final long value;

  	public LongSetter(long value) {
    	this.value = value;
  	}

  	@Override
  	public final Object apply(Object descriptor) {
		((Editor) descriptor).put(Keys.LONG_VALUE, value);
		return null;
  	}
}
