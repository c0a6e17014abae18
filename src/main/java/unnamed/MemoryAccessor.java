/*
 * Abstract base for typed raw field access through one shared sun.misc.Unsafe instance. It
 * declares plain and volatile reads and writes of double, float and boolean, plus a plain byte
 * write, and subclasses supply the bodies.
 */
package unnamed;

import sun.misc.Unsafe;

public abstract class MemoryAccessor {
  	public final Unsafe unsafe;

  	public MemoryAccessor(Unsafe unsafe) {
    	this.unsafe = unsafe;
  	}

  	/**
  	 * Every getter takes the offset first and the target second, while every put method takes the
  	 * target first; callers must keep the two orders apart.
  	 */
  	public abstract double getDouble(long offset, Object target);

  	public abstract boolean getBoolean(long offset, Object target);

  	public abstract float getFloat(long offset, Object target);

  	public abstract void putBoolean(Object target, long offset, boolean value);

  	public abstract float getFloatVolatile(long offset, Object target);

  	public abstract void putBooleanVolatile(Object target, long offset, boolean value);

  	public abstract void putByte(Object target, long offset, byte value);

  	public abstract void putFloat(Object target, long offset, float value);

  	public abstract double getDoubleVolatile(long offset, Object target);

  	public abstract void putDouble(Object target, long offset, double value);

  	public abstract void putDoubleVolatile(Object target, long offset, double value);

  	public abstract void putFloatVolatile(Object target, long offset, float value);

  	public abstract boolean getBooleanVolatile(long offset, Object target);
}
