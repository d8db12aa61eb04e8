/*
 * Runs a fixed 50 ms logic loop on a low-priority worker thread, gathers key and pointer input
 * between steps, and manages a pool of up to 14 media players. Input handlers write the pending
 * fields, and run() copies them into the frame fields at each step boundary before calling step()
 * and flushFrame(), then draws through render() and repaint() when requestFlags is nonzero.
 * hideNotify and showNotify pause and resume through bit 0 of modeFlags, stopping or restarting
 * the thread, the players and vibration. playSound gets a slot from claimSlot, and loadPlayer
 * creates and prefetches players while keeping at most 8 prefetched by evicting the lowest
 * priority one. The static fields are shared by every instance and are cleared by resetState.
 */
package com.company.KatamariMobile;

import java.io.InputStream;
import player.Player;
import player.PlayerListener;
import player.PlayerManager;
import game.ui.FontStyle;
import game.ui.Graphics;
import game.ui.Image;
import view.BaseCanvas;

public abstract class AudioEngine extends BaseCanvas implements Runnable, PlayerListener {
	/**
	 * States 300 and 400 both count as holding prefetched resources for the caps in loadPlayer and
	 * playSound; playSound stops a player in state 400 before giving it a new loop count.
	 */
	public static boolean isPrefetched(int status) {
		return status == 300 || status == 400;
	}

	/**
	 * Puts each non-constant static field back to its declared value, with fresh two-element slot
	 * arrays. modeFlags returns to 1, so a new loop starts in the paused branch, and clearing
	 * workerThread ends any running loop at its next check.
	 */
	public static void resetState() {
		screenWidth = 0;
		screenHeight = 0;
		lastPollTime = 0L;
		playingCount = 0;
		activeState = 0;
		scratchBytes = null;
		tempBytes = null;
		cachedSamples = null;
		headerBytes = null;
		rawSamples = null;
		names = null;
		blob = null;
		keyMap = null;
		ownerClass = null;
		tagTable = null;
		shortTable = null;
		fontStyles = new FontStyle[2];
		slotIds = new int[2];
		slotPriorities = new int[2];
		slotEntries = new short[2][];
		currentSlot = -1;

		cachedFrames = null;
		lastTick = 0L;
		timeoutDeadline = 0L;
		requestFlags = 0;
		spareFlags = 0;
		frameFlagsNow = 0;
		frameFlagsAll = 0;
		frameLatched = false;
		frameLatchedAny = false;
		pointerX = 0;
		pointerY = 0;
		zoneTable = null;
		frameTouch = 0L;
		frameTouchAll = 0L;
		sessionId = 0;
		modeFlags = 1;
		labels = null;
		resourceA = null;
		resourceB = null;
		workerThread = null;
		nextStepTime = 0L;
		lastUpdateTime = 0L;
		spareCounter = 0;
		pendingFlags = 0;
		pendingFlagsAll = 0;
		pointerLatched = false;
		pointerActive = false;
		pendingTouch = 0L;
		pendingTouchAll = 0L;
		spareInt = 0;
		spareTable = null;

	}

	/**
	 * Size of every per-slot player array, and the bound of the slot scans in playSound,
	 * loadPlayer and claimSlot.
	 */
	private static final int MAX_PLAYER = 14;
	/**
	 * Cap on slots whose player is in state 300 or 400; reaching it makes loadPlayer and playSound
	 * evict the lowest priority slot.
	 */
	private static final int MAX_PREFETCHED = 8;

	public Graphics screen;
	public String tag = "BRRS";
	public byte[][] sampleBuffers = new byte[2][];
	public int[] channelVolumes = new int[128];
	public int[] channelPriorities = new int[128];
	public Image[][] sequences = new Image[64][];
	public byte[][] rawData = new byte[64][];
	public boolean[] playFlags = new boolean[64];
	public int timeoutMs = 100;
	public int[] typeCodes = new int[]{589381965, -1, 1297377380, -1, 1380533830, -1, 1667327590,
			-1, 1447118704, -1, 1296911684, -1};
	public String[] mimeTypes = new String[]{"audio/amr", "audio/midi", "audio/x-wav", "audio/x-caf", "audio/x-vag",
			"application/vnd.smaf", "audio/mpeg"};

	/* MEDIA PLAYER */
	public byte[][] playerData = new byte[MAX_PLAYER][];
	public InputStream[] streams = null;
	/**
	 * Resource id per slot; claimSlot and stopPlayerId match on it, and loadPlayer builds the
	 * player path from it.
	 */
	public int[] playerIds = new int[MAX_PLAYER];
	/**
	 * A null entry marks a free slot for claimSlot; releasePlayer keeps the reference, so a
	 * released slot stays taken.
	 */
	public Player[] players = new Player[MAX_PLAYER];
	/**
	 * Holds -1 for an endless loop; stopPlayer resets it to 0.
	 */
	public int[] playerLoopCounts = new int[MAX_PLAYER];
	/**
	 * Priority of the last sound played in each slot; a lower value is evicted first.
	 */
	public int[] playerPriorities = new int[MAX_PLAYER];

	public AudioEngine() {
		super(false);
		setActive(true);
	}

	// called for each logic step with the elapsed milliseconds
	public synchronized void step(long delta) {
	}


	/**
	 * Called by updateScreen with the cached Graphics on each loop pass while requestFlags is
	 * nonzero.
	 */
	public abstract void render(Graphics g);

	// reset by resetState()

	public static int screenWidth = 0;
	public static int screenHeight = 0;
	public static long lastPollTime = 0L;
	public static int playingCount = 0;
	public static int activeState = 0;
	public static byte[] scratchBytes = null;
	public static byte[] tempBytes = null;
	public static byte[][] cachedSamples = null;
	public static byte[] headerBytes = null;
	public static byte[][] rawSamples = null;
	public static String[] names = null;
	public static byte[] blob = null;
	/**
	 * Flat pairs of key code then flag, read by keyFlag.
	 */
	public static int[] keyMap = null;
	public static Class ownerClass = null;
	public static int[] tagTable = null;
	public static short[] shortTable = null;
	public static FontStyle[] fontStyles = new FontStyle[2];
	public static int[] slotIds = new int[2];
	public static int[] slotPriorities = new int[2];
	public static short[][] slotEntries = new short[2][];
	public static int currentSlot = -1;

	public static long lastTick = 0;
	/**
	 * Time at which the current vibration ends; 0 means none, and run() clears it once passed.
	 */
	public static long timeoutDeadline = 0;
	/**
	 * A nonzero value enables drawing each pass and lets hideNotify pause; bit 0x10000000 asks a
	 * non-worker call of run() to invoke onLoop once.
	 */
	public static int requestFlags = 0;
	public static int spareFlags = 0;
	/**
	 * The frame fields are the input snapshot for the current step, copied from the pending fields
	 * at each 50 ms boundary.
	 */
	public static int frameFlagsNow = 0;
	public static int frameFlagsAll = 0;
	public static boolean frameLatched = false;
	public static boolean frameLatchedAny = false;
	public static int pointerX = 0;
	public static int pointerY = 0;
	public static int[] zoneTable = null;
	public static long frameTouch = 0;
	public static long frameTouchAll = 0;
	public static int sessionId = 0;
	/**
	 * Bit 0 means paused; hideNotify sets it along with bit 4, and showNotify clears only bit 0.
	 */
	public static int modeFlags = 1;
	public static String[] labels = null;
	/**
	 * resourceA and resourceB gate key flags carrying 0x02000000 and 0x01000000 in setKeyFlag.
	 */
	public static String resourceA = null;
	public static String resourceB = null;
	/**
	 * Volatile so a null written by stopThread on another thread is seen by the loop; run()
	 * compares the current thread with it to pick its branch.
	 */
	public static volatile Thread workerThread = null;
	/**
	 * nextStepTime is the last step boundary and lastUpdateTime the time already given to step();
	 * startThread sets both equal.
	 */
	public static long nextStepTime = 0;
	public static long lastUpdateTime = 0;
	public static int spareCounter = 0;
	/**
	 * The pending fields collect input between steps; the frame fields are the copy that step()
	 * reads.
	 */
	public static int pendingFlags = 0;
	public static int pendingFlagsAll = 0;
	public static boolean pointerLatched = false;
	public static boolean pointerActive = false;
	public static long pendingTouch = 0;
	public static long pendingTouchAll = 0;
	public static int spareInt = 0;
	public static int[] spareTable = null;

	private static final int POLL_INTERVAL = 50;

	public static byte[][] cachedFrames = null;

	/**
	 * Vibrates through GameApp.display, which startApp must have set, and records when the
	 * vibration ends; a ms of 0 or less clears the deadline.
	 */
	public void vibrateFor(int ms) {
		GameApp.display.vibrate(ms);
		if (ms > 0) {
			timeoutDeadline = System.currentTimeMillis() + ms;
		} else {
			timeoutDeadline = 0;
		}
	}

	/**
	 * A ms of 0 or less only yields; an interruption or any other exception is ignored.
	 */
	public void sleep(int ms) {
		try {
			if (ms <= 0)
				Thread.yield();
			else
				Thread.sleep(ms);
		} catch (Exception e) {
		}
	}

	// called once per 50 ms logic step
	public synchronized void flushFrame() {
	}

	public void onLoop() {
	}

	/**
	 * Scans keyMap two entries at a time and returns the flag of the first matching key code, or
	 * -1 when there is no map or no match. Example: keyMap {35, 0x2000} and key 35 give 0x2000,
	 * which setKeyFlag treats as a pause.
	 */
	public int keyFlag(int key) {
		int idx = -1;
		if (keyMap != null) {
			for (int i = 0; i < keyMap.length; i += 2) {
				if (key == keyMap[i]) {
					idx = keyMap[i + 1];
					break;
				}
			}
		}
		return idx;
	}

	@Override
	public void hideNotify() {
		// Pauses only while drawing is requested and the loop is not already paused. Clearing
		// workerThread makes the loop return after its current pass, so resuming needs
		// startThread, as startApp does.
		if ((requestFlags != 0) && ((modeFlags & 0x1) == 0)) {
			modeFlags |= 0x11;
			stopThread();
			stopAllPlayers();
			vibrateFor(0);
		}
	}

	@Override
	public void showNotify() {
		// Clears only the paused bit, drops input left over from before the pause, and starts a
		// worker only if none exists.
		modeFlags &= ~1;
		clearFlags();
		startThread();
	}

	/**
	 * Empties both the pending and the frame input so a key held while hidden does not act in the
	 * first step; the pointer coordinates are kept.
	 */
	public void clearFlags() {
		frameFlagsAll = 0;
		frameFlagsNow = 0;
		pendingFlagsAll = 0;
		pendingFlags = 0;
		frameLatched = false;
		frameLatchedAny = false;
		frameTouch = 0;
		frameTouchAll = 0;
		pointerLatched = false;
		pointerActive = false;
		pendingTouch = 0;
		pendingTouchAll = 0;
	}

	public void updateScreenSize() {
		screenWidth = getWidth();
		screenHeight = getHeight();
	}

	@Override
	public void run() {
		// The worker runs the loop below; a call from any other thread only runs onLoop once when
		// bit 0x10000000 is set, then clears that bit.
		if (Thread.currentThread() == workerThread) {
			while (true) {
				// Becoming inactive pauses through hideNotify, which can clear workerThread and
				// end the loop at the check below.
				if (isActive() == false)
					hideNotify();
				else if ((modeFlags & 0x1) != 0) {
					// paused: resume once shown again
					if (isActive()) {
						showNotify();
					}
				} else {
					// Hands the elapsed time to step() in pieces that end on 50 ms boundaries.
					// Example: with both marks at 1000 and now at 1120, there are full steps of 50
					// and 50 and then step(20). On the next pass at 1150 the interval is
					// 1100+50-1120 = 30, so a step of 30 ends exactly on the boundary.
					long now = System.currentTimeMillis();
					long delta = now - lastUpdateTime;
					updateScreenSize();
					int missed = 0;
					while (delta > 0) {
						// Time still left until the next boundary, measured from the time already
						// handed out.
						long interval = nextStepTime + POLL_INTERVAL - lastUpdateTime;
						if (delta >= interval) {
							// At most two boundaries are handled per pass; on a third, the
							// schedule jumps to now and the rest of the elapsed time is dropped.
							if (++missed > 2) { // behind schedule: skip the remaining steps
								nextStepTime = now;
								delta = 0;
								continue;
							}
							// latch pending input for this step
							frameFlagsNow = pendingFlags;
							// The held keys plus any key pressed and released since the last step;
							// clearing pendingFlags lets each press appear in only one step.
							frameFlagsAll = (pendingFlagsAll | pendingFlags);
							pendingFlags = 0;
							frameLatched = pointerLatched;
							// frameLatched reports a press since the last step, and
							// frameLatchedAny reports a press or a pointer still down.
							frameLatchedAny = (pointerActive | pointerLatched);
							pointerLatched = false;
							frameTouch = pendingTouch;
							frameTouchAll = (pendingTouchAll | pendingTouch);
							pendingTouch = 0;
							step(interval);
							// flushFrame runs only after full steps, never after the partial
							// step(delta) below.
							flushFrame();
							nextStepTime += POLL_INTERVAL;
							lastUpdateTime += interval;
							delta -= interval;
						} else {
							step(delta);
							delta = 0;
						}
					}
					// The next pass measures its delta from here, so time handed to a partial step
					// is not counted twice.
					lastUpdateTime = now;
				
					if (timeoutDeadline != 0 && timeoutDeadline < now) {
						vibrateFor(0);
					}
					if (requestFlags != 0) {
						updateScreen();
					}
				}
				// Yields between passes instead of sleeping, so the loop spins as fast as the
				// scheduler lets this thread run.
				sleep(0);
				if (workerThread == null) {
					return;
				}
			}
		} else {
			if ((requestFlags & 0x10000000) != 0) {
				onLoop();
				requestFlags &= ~0x10000000;
			}
		}
	}

	/**
	 * Creates at most one worker. Both time marks start equal, so the first interval is a full 50
	 * ms.
	 */
	public void startThread() {
		if (workerThread == null) {
			workerThread = new Thread(this);
			workerThread.setPriority(Thread.MIN_PRIORITY);
			workerThread.start();
			nextStepTime = System.currentTimeMillis();
			lastUpdateTime = nextStepTime;
		}
	}

	/**
	 * Does not interrupt the worker; the loop sees the null after its current pass and returns.
	 */
	public void stopThread() {
		workerThread = null;
	}

	/**
	 * The Graphics is fetched once and cached; any exception from render or repaint drops it, so
	 * the next pass fetches it again from viewGraphics.
	 */
	public void updateScreen() {
		try {
			if (screen == null) {
				screen = viewGraphics();
			}
			render(screen);
			repaint();
		} catch (Exception e) {
			screen = null;
		}
	}

	/**
	 * Flag -1 (no mapping) is ignored, and a press of 0x2000 pauses without being recorded. Other
	 * presses go into both pending sets unless the flag carries 0x02000000 while resourceA is
	 * null, or 0x01000000 while resourceB is null. A release clears only the held set, so a press
	 * and release between two steps still reaches the next step through pendingFlags.
	 */
	public void setKeyFlag(int flag, boolean pressed) {
		if (flag != -1) {
			if (flag == 0x00002000) {
				// 0x2000 requests a pause
				if (pressed) {
					hideNotify();
				}
			} else {
				if (pressed) {
					if (((0x02000000 & flag) == 0 || resourceA != null)
							&& ((0x01000000 & flag) == 0 || resourceB != null)) {
						pendingFlags |= flag;
						pendingFlagsAll |= flag;
					}
				} else {
					pendingFlagsAll &= ~flag;
				}
			}
		}
	}

	/**
	 * A press stays latched until the next step copies it, even if it is released first; the
	 * coordinates update on both press and release.
	 */
	public void setPointer(int x, int y, boolean pressed) {
		if (pressed) {
			pointerLatched = true;
			pointerActive = true;
		} else {
			pointerActive = false;
		}
		pointerX = x;
		pointerY = y;
	}

	@Override
	public void onPointerDown(int x, int y) {
		setPointer(x, y, true);
	}

	@Override
	public void onPointerUp(int x, int y) {
		setPointer(x, y, false);
	}

	@Override
	public void onPointerMove(int x, int y) {
		// Drags change the coordinates only while the pointer is down.
		if (pointerActive) {
			pointerX = x;
			pointerY = y;
		}
	}

	@Override
	public void onKeyDown(int key) {
		setKeyFlag(keyFlag(key), true);
	}

	@Override
	public void onKeyUp(int key) {
		setKeyFlag(keyFlag(key), false);
	}

	public void onVolumeChange(int volume) {
	}

	@Override
	public void playerUpdate(Player player, String event, Object data) {
		for (int i = 0; i < MAX_PLAYER; i++) {
			if (players[i] == player) {
			}
		}
	}

	public void stopAllPlayers() {
		for (int i = 0; i < players.length; i++) {
			stopPlayer(i);
		}
	}
	
	/**
	 * Stops playback and zeroes the loop count while keeping the player in its slot; any exception
	 * from stop is ignored.
	 */
	public void stopPlayer(int slot) {
		if (players[slot] != null) {
			try {
				playerLoopCounts[slot] = 0;
				players[slot].stop();
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * Frees the player's resources but keeps the reference, so the slot still counts as taken.
	 */
	public void releasePlayer(int slot) {
		if (players[slot] != null) {
			players[slot].deallocate();
		}
	}

	/**
	 * Acts only on an empty slot, creating a player from "/ur" followed by the slot's id, e.g.
	 * "/ur7" for id 7. If the new player is not already prefetched, it counts the prefetched slots
	 * and finds the first one with the lowest priority. Below 8 it prefetches directly; at 8 or
	 * more it stops and deallocates that lowest slot first, and only if no slot had a priority
	 * below Integer.MAX_VALUE is the new player deallocated instead. Exceptions are ignored, which
	 * can leave a player in the slot that was never prefetched.
	 */
	public void loadPlayer(int slot) {
		if (players[slot] == null) {
			try {
				players[slot] = PlayerManager.createPlayer(
						"/ur" + playerIds[slot]);
				players[slot].addPlayerListener(this);
				if (isPrefetched(players[slot].getState()) == false) {
					// at most MAX_PREFETCHED players stay prefetched; free the lowest-priority one if needed
					int prefetchedCount = 0;
					int lessPriority = -1;
					int priorityTemp = Integer.MAX_VALUE;
					for (int p = 0; p < MAX_PLAYER; p++) {
						if (players[p] != null && isPrefetched(players[p].getState())) {
							prefetchedCount ++;
							if (priorityTemp > playerPriorities[p]) {
								priorityTemp = playerPriorities[p];
								lessPriority = p;
							}
						}
					}

					boolean checked;
					if (prefetchedCount < MAX_PREFETCHED) {
						checked = true;
					} else if (lessPriority != -1) {
						stopPlayer(lessPriority);
						releasePlayer(lessPriority);
						checked = true;
					} else {
						checked = false;
					}
			
					if (checked)
						players[slot].prefetch();
					else
						releasePlayer(slot);
				}
			} catch (Exception e) {
			}
		}
	}
	
	// play resource resId with the given priority and loop count (0 loops forever)
    public void playSound(int resId, int priority, int loopCount) {	
   		// Only prefetched players whose priority is at most the new one can be evicted, since the
   		// search starts at priority + 1. Example: a new priority of 2 against slots at 5, 1 and 2
   		// picks the slot at 1; against slots all at 5 it picks none.
   		if (resId >= 0) {
			int startedCount = 0;
			int lessPriority = -1;
			int priorityTemp = priority + 1;
					
				for (int i = 0; i < MAX_PLAYER; i ++) {
					if (players[i] != null && isPrefetched(players[i].getState())) {
						startedCount ++;
						
						// remember the playing slot with the lowest priority
						if (priorityTemp > playerPriorities[i]) {
							priorityTemp = playerPriorities[i];
							lessPriority = i;
						}
					}
				}
			
			// A -1 here (negative id or every slot taken by another id) ends the call silently.
			int slotId = claimSlot(resId);
			
			if (slotId == -1) {
				return;
			}
			  
			boolean checked = true;
			
			// At the cap, the chosen lower priority slot is stopped but not released; with no such
			// slot the sound is not started.
			if (startedCount >= MAX_PREFETCHED) {
				if (lessPriority != -1) {
					stopPlayer(lessPriority);
				} else {
					checked = false;
				}
			}
			// Retries creation when claimSlot's load failed and left the slot empty; for a loaded
			// slot it does nothing.
			loadPlayer(slotId);
			
			if (checked) {
				playerPriorities[slotId] = priority;
				playerLoopCounts[slotId] = loopCount == 0? -1: loopCount;	
				try {
					// A player in state 400 is stopped before the loop count is set. The rewind
					// below may fail without blocking start(), and a player that is still null
					// only throws into the catch that follows.
					if (players[slotId].getState() != 400)
						players[slotId].setLoopCount(playerLoopCounts[slotId]);
					else {
						players[slotId].stop();
						players[slotId].setLoopCount(playerLoopCounts[slotId]);
					}
					try {
						players[slotId].setMediaTime(0L);
					} catch (Exception e) {
					}
					players[slotId].start();
				} catch (Exception e) {		
				}
			}
		}
    }
	
    /**
     * Stops every loaded slot holding this id, not just the first.
     */
    public void stopPlayerId(int id) {
    	for (int i = 0; i < players.length; i++) {
    		if (players[i] != null && playerIds[i] == id)
    			stopPlayer(i);
    	}
    }
    
	/**
	 * Finds the slot already holding the resource, or claims an empty one
	 * @return -1 if failed, else slot to play
	 */
	public int claimSlot(int resId) {
		// Reuses the first loaded slot with the same id, so a sound replays in its own player;
		// otherwise it takes the first empty slot, records the id and loads it. A slot whose load
		// failed stays null, so the next claim takes it again.
		if (resId >= 0) {
			int slot;
			for (slot = 0; slot < MAX_PLAYER; slot++) {
				if (playerIds[slot] == resId && players[slot] != null) {
					return slot;
				}
			}

			for (slot = 0; slot < MAX_PLAYER; slot ++) {
				if (players[slot] == null) {
					playerIds[slot] = resId;	
					loadPlayer(slot);
					return slot;
				}
			}
			return -1;
		}
		return -1;
	}
}
