/*
 * Callback that AndroidPlayer invokes with an event name and null data.
 */
package player;

public interface PlayerListener
{
	public abstract void playerUpdate(Player player, String event, Object eventData);
}
