/*
 * Wraps an entry source with a container id and hands the source's key to the base entry
 * constructor.
 */
package unnamed;

public final class ContainerEntry extends BaseEntry
{
	public final EntrySource entry;

	public ContainerEntry (final int containerId, final EntrySource entry)
	{
		super (containerId, entry.key);
		this.entry = entry;
	}
}
