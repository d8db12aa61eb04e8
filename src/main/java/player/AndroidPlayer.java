/*
 * Adapts an Android MediaPlayer to the Player interface using a numeric state. The state is 100 on
 * creation, 200 after deallocate, 300 after prefetch, stop or the last loop, and 400 while
 * started. checkState treats 0 as closed. Listeners hear "started", "stopped" and "endOfMedia".
 */
package player;

import android.media.MediaPlayer;

import app.ui.AppHost;

import java.util.ArrayList;
import java.util.Iterator;

public class AndroidPlayer implements MediaPlayer.OnCompletionListener, Player
{
	/**
	 * onCompletion sets this to 1 after it has already rewound the player, so stop then skips
	 * pause and seek. start and each loop restart clear it.
	 */
	private int atEnd;

	/**
	 * A value of -1 loops forever through setLooping. A positive n plays n times, counted down in
	 * remainingLoops.
	 */
	private int loopCount;

	private long mediaTime;

	private int remainingLoops;

	private int state;

	private ArrayList listeners;

	private MediaPlayer player;

	public AndroidPlayer(int mediaId) throws MediaException
	{
		listeners = new ArrayList();
		mediaTime = 0L;
		state = 100;
		atEnd = 0;
		loopCount = 1;
		remainingLoops = 0;
		try
		{
			player = MediaPlayer.create(AppHost.activity, mediaId);
		}
		catch (Exception e) {
			throw new MediaException();
		}
	}

	private void checkState(String action)
	{
		if (state == 0) {
			throw new IllegalStateException("State error for " + action + " player is CLOSED");
		}
	}

	private void notifyListeners(String event)
	{
		PlayerListener listener;
		// The update clause runs after each next(), so every listener gets playerUpdate(this,
		// event, null) in list order.
		for (Iterator iterator = listeners.iterator(); iterator.hasNext(); listener.playerUpdate(this, event, null))
		{
			listener = (PlayerListener)iterator.next();
		}
	}

	@Override
	public long setMediaTime(long time)
	{
		// Only stores the value; the MediaPlayer position is not changed.
		mediaTime = time;
		return mediaTime;
	}

	@Override
	public void deallocate()
	{
		checkState("deallocate");
		if (state == 400)
		{
			try
			{
				stop();
			}
			catch (MediaException e)
			{
			}
		}
		state = 200;
	}

	@Override
	public void setLoopCount(int count)
	{
		// Accepts -1 or any positive count, and only while the player is not started.
		if ((count == 0) || (count < -1)) {
			throw new IllegalArgumentException("setLoopCount illegal argument, " + count);
		}
		checkState("setLoopCount");
		if (state == 400) {
			throw new IllegalStateException("State error for setLoopCount, player is STARTED");
		}
		loopCount = count;
	}

	@Override
	public void addPlayerListener(PlayerListener listener)
	{
		checkState("setLoopCount");
		listeners.add(listener);
	}

	@Override
	public int getState()
	{
		return state;
	}

	@Override
	public void prefetch()
	{
		checkState("prefetch");
		state = 300;
	}

	@Override
	public void start() throws MediaException
	{
		checkState("start");
		if ((state == 100) || (state == 200)) {
			prefetch();
		}
		if (state == 300)
		{
			if (loopCount == -1) {
				this.player.setLooping(true);
			}
			try
			{
				remainingLoops = loopCount;
				player.setOnCompletionListener(this);
				atEnd = 0;
				this.player.start();
			}
			catch (Exception e)
			{
				throw new MediaException();
			}
			state = 400;
			notifyListeners("started");
		}
	}

	@Override
	public void stop() throws MediaException
	{
		checkState("stop");
		if (state == 400)
		{
			try
			{
				if (atEnd == 0)
				{
					this.player.pause();
					this.player.seekTo(0);
				}
			}
			catch (Exception e)
			{
				throw new MediaException();
			}
			state = 300;
			notifyListeners("stopped");
		}
	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer)
	{
		atEnd = 1;
		player.seekTo(0);
		// Example: a loopCount of 3 counts down to 2 and then 1, restarting each time, and at 0
		// the state returns to 300.
		remainingLoops -= 1;
		notifyListeners("endOfMedia");
		if ((remainingLoops != -1) && (remainingLoops > 0)) {
			try
			{
				atEnd = 0;
				player.start();
			}
			catch (Exception e) {}
		} else {
			state = 300; // played to its end: prefetched again, as after stop
		}
	}
}
