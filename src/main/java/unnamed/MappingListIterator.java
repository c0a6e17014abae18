/*
 * Iterates a list while passing each element through the list's mapping function, reading that
 * function from one of two list types depending on mode. Index and direction queries go straight
 * to the wrapped ListIterator without mapping. add and set are rejected with
 * UnsupportedOperationException.
 */
package unnamed;

import java.util.AbstractList;
import java.util.ListIterator;

public final class MappingListIterator extends MappingIterator implements ListIterator
{
	public final AbstractList			source;
	public final int					mode;

	public MappingListIterator (final AbstractList list, final ListIterator iterator, final int mode)
	{
		super (iterator);

		this.mode = mode;
		source = list;
	}

	@Override
	public final void add (final Object obj)
	{
		throw new UnsupportedOperationException ();
	}

	@Override
	public final Object transform (final Object from)
	{
		// Mode 0 treats the source as a MappedSequentialList; any other value treats it as a
		// MappedRandomAccessList, so a mode that does not match the list's real type fails with
		// ClassCastException.
		switch (mode)
		{
			case 0 :
				return ((MappedSequentialList) source).function.apply (from);
			default:
				return ((MappedRandomAccessList) source).function.apply (from);
		}
	}

	@Override
	public final boolean hasPrevious ()
	{
		return (((ListIterator) delegate).hasPrevious ());
	}

	@Override
	public final int nextIndex ()
	{
		return (((ListIterator) delegate).nextIndex ());
	}

	@Override
	public final Object previous ()
	{
		// Only the element returned by previous is mapped; hasPrevious and the index methods
		// report positions of the wrapped iterator unchanged.
		return (transform (((ListIterator) delegate).previous ()));
	}

	@Override
	public final int previousIndex ()
	{
		return (((ListIterator) delegate).previousIndex ());
	}

	@Override
	public final void set (final Object obj)
	{
		throw new UnsupportedOperationException ();
	}
}
