/*
 * Callbacks that RecordStore invokes after a record is added or replaced.
 */
package recordstore;

public interface RecordListener
{
	public abstract void recordAdded(RecordStore recordStore, int recordId);

	public abstract void recordChanged(RecordStore recordStore, int recordId);
}
