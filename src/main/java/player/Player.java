/*
 * Playback contract that AndroidPlayer implements and PlayerManager.createPlayer returns. getState
 * reports states as plain ints.
 */
package player;

public interface Player
{
	public abstract long setMediaTime(long time);
	
	public abstract void deallocate();
	
	public abstract void setLoopCount(int count);
	
	public abstract void addPlayerListener(PlayerListener listener);
	
	public abstract int getState();
	
	public abstract void prefetch();
	
	public abstract void start()
	throws MediaException;
	
	public abstract void stop()
	throws MediaException;
}
