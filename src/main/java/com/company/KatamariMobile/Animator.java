/*
 * Plays a frame animation whose data lives in world.dataTable. start finds the animation's base
 * from the upper 16 bits of an entry, advance moves the frame forward or back as time passes, and
 * drawFrame draws the current frame's parts. The header at animStart holds the frame count in its
 * upper half. Each frame's delay is read from dataTable at the index that world.readShort returns
 * for that frame.
 */
package com.company.KatamariMobile;

public class Animator
{
    public static void init()
    {
    }

    public GameCanvas world;
    public boolean reverse;
    public boolean loop;
    public boolean playing;
    public short animStart;
    public byte frame;
    public short elapsed;
    /**
     * Passed through to the part drawers; stop sets it back to -1.
     */
    public byte skipPart;

    public void drawFrame(int x, int y, boolean mirrored)
    {
        int idx = world.readShort(animStart, frame);
        if (mirrored)
        {
            world.drawPartsMirrored(idx, x, y, skipPart);
            return;
        }
        world.drawParts(idx, x, y, skipPart);
    }

    /**
     * Adds dt to elapsed and steps one frame once elapsed reaches that frame's delay; with instant
     * it keeps stepping while time remains, and without instant leftover time is capped at 500.
     * Example: delay 100, elapsed 30 and dt 120 leave elapsed at 50 after one step forward.
     */
    public void advance(int dt, boolean instant)
    {
        short count;
        int frameDelay;
        int i;

        if (playing)
        {
            // frame count is kept in the upper 16 bits
            count = (short) ((world.dataTable[animStart] & ~0xffff) >> 16);
            elapsed += dt;
            do
            {
                if (!playing)
                    break;
                i = world.readShort(animStart, frame);
                frameDelay = world.dataTable[i];
                if (elapsed >= frameDelay)
                {
                    elapsed -= frameDelay;
                    if (!instant && elapsed > 500)
                        elapsed = 500;
                    // A non-looping animation stops on frame 0 when going backward or on count - 1
                    // when going forward; a looping one wraps around.
                    if (reverse)
                    {
                        frame--;
                        if (frame < 0)
                        {
                            frame = (byte) (count - 1);
                            if (!loop)
                            {
                                frame = 0;
                                playing = false;
                            }
                        }
                        // In a do-while, continue jumps to the while (instant) test, so without
                        // instant only one step happens per call.
                        continue;
                    }
                    frame++;
                    if (frame >= count)
                    {
                        frame = 0;
                        if (!loop)
                        {
                            frame = (byte) (count - 1);
                            playing = false;
                        }
                    }
                    continue;
                }
                break;
            } while (instant);
            return;
        }
        // While stopped, elapsed is held at zero.
        elapsed = 0;
    }

    public void start(int idx, boolean loop, boolean reverse)
    {
        animStart = (short) ((world.dataTable[idx] & ~0xffff) >> 16);

        this.loop = loop;
        this.reverse = reverse;
        playing = true;
        elapsed = 0;
        frame = 0;

        // Reverse playback starts on the last frame, count - 1.
        if (this.reverse)
            frame = (byte) ((short) ((world.dataTable[animStart] & ~0xffff) >> 16) - 1);
    }

    public void stop()
    {
        playing = false;
        skipPart = -1;
    }
}
