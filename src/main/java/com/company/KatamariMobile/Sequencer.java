/*
 * Plays a frame animation stored in the GameCanvas dataTable and draws its current frame. The high
 * 16 bits of a track entry hold the frame count. The value readShort gives for the track and frame
 * index is the frame id, and its dataTable entry is the frame's duration.
 */
package com.company.KatamariMobile;

public class Sequencer
{
	public GameCanvas world;

	public short animStart;

	public short elapsed;

	public byte frame;

	public boolean loop;

	public boolean playing;

	public boolean reverse;

	public byte skipPart;

	public static void noOp() {}

	public void drawFrame(int x, int y, boolean mirrored)
	{
		int frameId = this.world.readShort(this.animStart, this.frame);
		if (mirrored) {
			this.world.drawPartsMirrored(frameId, x, y, this.skipPart);
		} else {
			this.world.drawParts(frameId, x, y, this.skipPart);
		}
	}

	/**
	 * Adds delta to elapsed, then steps frames while elapsed reaches the current frame's duration,
	 * carrying the remainder forward. Example: elapsed 0, delta 70 and duration 50 take one step
	 * and leave 20. With catchUp and a next duration of 10, two more steps leave 0. A stopped
	 * sequencer only clears elapsed.
	 */
	public void advance(int delta, boolean catchUp)
	{
		if (!this.playing)
		{
			this.elapsed = 0;
			return;
		}
		// the high 16 bits of a track entry hold its frame count
		int frameCount = (short)((this.world.dataTable[this.animStart] & 0xFFFF0000) >> 16);
		this.elapsed = ((short)(this.elapsed + delta));
		while (this.playing)
		{
			int frameId = this.world.readShort(this.animStart, this.frame);
			int duration = this.world.dataTable[frameId];
			if (this.elapsed < duration) {
				return;
			}
			this.elapsed = ((short)(this.elapsed - duration));
			// Without catch-up, the carried remainder is capped at 500 so a long pause cannot
			// build up a backlog.
			if ((!catchUp) && (this.elapsed > 500)) {
				this.elapsed = 500;
			}
			if (this.reverse)
			{
				this.frame--;
				if (this.frame < 0)
				{
					this.frame = ((byte)(frameCount - 1));
					if (!this.loop)
					{
						this.frame = 0;
						this.playing = false;
					}
				}
			}
			else
			{
				this.frame++;
				if (this.frame >= frameCount)
				{
					this.frame = 0;
					if (!this.loop)
					{
						this.frame = ((byte)(frameCount - 1));
						this.playing = false;
					}
				}
			}
			// without catching up only a single frame step is taken
			if (!catchUp) {
				return;
			}
		}
	}

	/**
	 * The high 16 bits of entry give the track index. Reverse playback starts on the track's last
	 * frame.
	 */
	public void play(int entry, boolean loop, boolean reverse)
	{
		this.animStart = (short)((this.world.dataTable[entry] & 0xFFFF0000) >> 16);
		this.loop = loop;
		this.reverse = reverse;
		this.playing = true;
		this.elapsed = 0;
		this.frame = 0;
		if (this.reverse) {
			this.frame = (byte)((short)((this.world.dataTable[this.animStart] & 0xFFFF0000) >> 16) - 1);
		}
	}

	public void stop()
	{
		this.playing = false;
		this.skipPart = -1;
	}
}
