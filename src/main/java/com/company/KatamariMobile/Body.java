/*
 * Models one level object in 24.8 fixed point, where a pixel value is shifted left by 8. spawn
 * sizes and places it. After that, update despawns it once it is off screen, steps its animation
 * when it has moved, and hands it to fleeOrReturn or collideAndMove depending on bit 1 of its type
 * flags. Both movers test contact with the ball at world.position. On contact they either attach
 * the object, when its radius is under the pickup limit, or push world.bounce back. They also move
 * the object toward a home point or along route edges. draw converts the position to screen space
 * and adds a hit shake.
 */
package com.company.KatamariMobile;

public class Body
{
    public static void init()
    {
    }

    public GameCanvas world;

    public byte type;
    public byte slot;
    public boolean active;
    /**
     * With 8 fractional bits, 0x1000 here means 16 pixels.
     */
    public int posX;
    public int posY;
    /**
     * Spawn-time Y after centering, stored negated when type flag 0x80 is set.
     */
    public int baseY;
    /**
     * Last unshifted route step; draw checks the sign of stepX to decide whether to consult the
     * mirror list.
     */
    public int stepX;
    public int stepY;
    public int radius;
    public int frame;
    public short width;
    public short height;
    /**
     * Row in GameCanvas.entryTable: column 0 is the home point and column 2 a route id, 0 for
     * none. spawn leaves it at -1, so it must be set to a valid row before update, which indexes
     * with it.
     */
    public short entry;
    /**
     * Bounds and cursor over GameCanvas.edges for route following; spawn sets all three to -1.
     */
    public int routeMin;
    public int routeIndex;
    public int routeMax;
    public boolean looping;
    public boolean reverse;
    /**
     * Hit-shake countdown in dt units; timerMax holds the timer plus 200 as of the last draw.
     */
    public int timer;
    public int timerMax;
    /**
     * Set when the object moved this step; update advances the animation frame only then.
     */
    public boolean moved;

    /**
     * Created on first use and reused on later calls.
     */
    public Vector3 scratchVec = null;
    public Vector3 tempVec = null;

    public Body(GameCanvas world)
    {
        this.world = world;

    }

    public void update(int dt)
    {
        // Row layout of objectTypes: column 0 is flags, columns 1 to 4 are frame images, and type
        // is 1-based; column 1 sets the size used for the visibility test.
        short imageIndex = world.objectTypes[type - 1][1];


        // The second argument tells the world whether this entry follows a route.
        if (!world.isOnScreen(imageIndex, posX, posY))
        {
            short route = GameCanvas.entryTable[entry][2];
            world.despawnObject(this, route != 0);
        }
        else
        {
            if (moved)
            {
                frame++;
                // Frames cycle through columns 1 to 4; a negative image ends the cycle early.
                // Example: images in columns 1 and 2 and -1 in column 3 give frames 0, 1, 0.
                if (frame >= 4 || world.objectTypes[type - 1][frame + 1] < 0)
                    frame = 0;
            }

            // Type flag bit 1 selects the home-anchored behavior instead of contact handling and
            // route movement.
            if ((world.objectTypes[type - 1][0] & 1) != 0)
                fleeOrReturn(dt);
            else
                collideAndMove(dt);
        }
    }

    public void setSize(int w, int h)
    {
        width = (short) w;
        height = (short) h;
    }

    public void spawn(int type, int frame, int rotation, int x, int y)
    {
        this.type = (byte) type;
        this.slot = (byte) frame;
        posX = x << 8;
        posY = y << 8;
        active = true;
        routeIndex = routeMax = routeMin = -1;


        short imageIndex = world.objectTypes[this.type - 1][1];
        int width = world.imageSizes[imageIndex][0];
        short height = world.imageSizes[imageIndex][1];

        // Radius is a quarter of width plus height in fixed point: a 20 by 12 image gives (32 <<
        // 8) >> 2 = 2048, which is 8 pixels.
        radius = (height + width) << 8;
        radius = radius >> 2;

        // Moves the position up by half the image height, so the passed y becomes the bottom of
        // the centered image.
        posY -= (height << 8) >> 1;
        this.baseY = posY;
        if ((world.objectTypes[this.type - 1][0] & 0x80) != 0)
            this.baseY = -this.baseY;

        entry = -1;
        frame = 0;
        setSize(width, height);
        // moved = true makes the first update advance the frame.
        world.drawOrderChanged = true;
        moved = true;
    }

    /**
     * Returns the body to the free state; spawn must run again before update or draw, because both
     * index objectTypes by type - 1.
     */
    public void reset()
    {
        type = 0;
        active = false;
        timer = 0;
    }

    /**
     * If the ball is within 0x6000 of the home point on every axis, the object reacts to the ball;
     * otherwise it walks back home. The z component is fixed at -256 against the ball's z.
     */
    public void fleeOrReturn(int dt)
    {
        moved = false;
        int homeX = GameCanvas.points[GameCanvas.entryTable[entry][0]][0] << 8;
        int homeY = GameCanvas.points[GameCanvas.entryTable[entry][0]][1] << 8;

        if (tempVec == null)
        {
            tempVec = new Vector3(world);
        }

        tempVec.v[0] = homeX;
        tempVec.v[1] = homeY;
        tempVec.v[2] = -256;

        tempVec.v[0] -= world.position.v[0];
        tempVec.v[1] -= world.position.v[1];
        tempVec.v[2] -= world.position.v[2];

        if (Math.abs(tempVec.v[0]) < 0x6000 && Math.abs(tempVec.v[1]) < 0x6000 && Math.abs(tempVec.v[2]) < 0x6000)
        {
            tempVec.v[0] = posX;
            tempVec.v[1] = posY;
            tempVec.v[2] = -256;

            tempVec.v[0] -= world.position.v[0];
            tempVec.v[1] -= world.position.v[1];
            tempVec.v[2] -= world.position.v[2];

            // Contact means the ball-to-object distance is under ballRadius plus half this radius.
            if (tempVec.length() < world.ballRadius + (radius >> 1))
            {
                // Objects under half the ball radius are attached and deactivated. Larger ones
                // push the ball back along the contact normal, by the unit vector times ballRadius
                // in pixels, halved.
                if (radius < (world.ballRadius >> 1))
                {
                    int pickedType = type - 1;

                    world.attachObject(tempVec, pickedType, radius, 0);
                    world.lastPickupTime = world.clock;
                    world.lastPickupType = pickedType;
                    active = false;
                }
                else
                {
                    tempVec.normalize();
                    world.bounce.v[0] -= tempVec.v[0] * (world.ballRadius >> 8) >> 1;
                    world.bounce.v[1] -= tempVec.v[1] * (world.ballRadius >> 8) >> 1;
                }
            }
            else if (radius > (world.ballRadius >> 1))
            {
                // When not touching and too big to pick up, the object steps against the
                // ball-to-object vector, toward the ball, by 5 * dt / 128 of the normalized
                // vector. A radius exactly half the ball's is bounced on contact but never
                // approaches.
                tempVec.normalize();
                posX = posX - ((((tempVec.v[0]) >> 2) * 5 * dt) >> 5);
                posY = posY - ((((tempVec.v[1]) >> 2) * 5 * dt) >> 5);
                moved = true;
            }
        }
        else
        {

            // Moves home only while both axis gaps exceed one pixel.
            Vector3 toHome = new Vector3(world);
            toHome.v[0] = homeX - posX;
            toHome.v[1] = homeY - posY;
            int absX = Math.abs(toHome.v[0]);
            int absY = Math.abs(toHome.v[1]);

            // d approximates the distance in pixels as the larger gap plus half the smaller.
            // Example: gaps 2560 and 1024 give d = (2560 + 512) >> 8 = 12, so each axis moves by
            // gap * dt / 12.
            if (absX > 256 && absY > 256)
            {
                int d = Math.abs((absX > absY ? (absX + (absY >> 1)) : ((absX >> 1) + absY)) >> 8);
                posX += (toHome.v[0] * (dt)) / d;
                posY += (toHome.v[1] * (dt)) / d;
                moved = true;
            }

        }
    }

    public void draw()
    {
        int x;
        int y;
        int shake;


        // Pixel position minus camera pixel position, each truncated separately.
        x = (posX >> 8) - (world.camX >> 8);
        y = (posY >> 8) - (world.camY >> 8);


        // A shake happens only when timer has dropped since the last draw, because each shaking
        // draw resets timerMax to timer + 200. Example: after a hit, timer is 1500 and timerMax
        // 1700, so the first draw is still. Once timer falls to 1450, the object shifts 1700 / 500
        // = 3 pixels, left or right by timer parity. The amount shrinks as timerMax falls.
        if (timer <= 0 || timer >= timerMax - 200)
        {
        }
        else
        {
            shake = timerMax / 500;
            if (timer % 2 == 0)
                x -= shake;
            else
                x += shake;
            timerMax = timer + 200;
        }
        short imgIdx = world.objectTypes[type - 1][frame + 1];

        // Only objects whose last step went left consult the mirror list.
        if (stepX >= 0)
        {
            world.drawImageCentered(imgIdx, x, y);
            return;
        }
        boolean mirrored = false;
        // mirroredTypes holds (level, type) pairs, mirroredTypeCount of them; a match is drawn
        // with transform 2.
        for (int i = 0; i < (world.mirroredTypeCount) * 2; i += 2)
        {
            if (world.currentLevel == world.mirroredTypes[i] && type == world.mirroredTypes[i + 1])
            {
                world.drawImageTransformed(imgIdx, x, y, 2);
                mirrored = true;
                break;
            }
        }
        if (!mirrored)
        {
            world.drawImageCentered(imgIdx, x, y);
        }
    }


    public void collideAndMove(int dt)
    {
        short flags;
        int w;
        int h;
        int d;

        // The shake timer counts down only on this path.
        timer -= dt;

        if (scratchVec == null)
        {
            scratchVec = new Vector3(world);
        }
        scratchVec.v[0] = posX;
        scratchVec.v[1] = posY;
        scratchVec.v[2] = -256;

        scratchVec.v[0] -= world.position.v[0];
        scratchVec.v[1] -= world.position.v[1];
        scratchVec.v[2] -= world.position.v[2];


        int reach = world.ballRadius + (radius >> 1);

        // The per-axis checks reject far objects before the length() call.
        if (Math.abs(scratchVec.v[0]) < reach && Math.abs(scratchVec.v[1]) < reach && Math.abs(scratchVec.v[2]) < reach && scratchVec.length() < reach)
        {
            flags = world.objectTypes[this.type - 1][0];
            // In mode 4, touching an object flagged 0x40 sets goalProgress to -1, even when the
            // object is too big to pick up.
            if (world.gameMode == 4 && (flags & 0x40) != 0)
            {

                world.goalProgress = -1;
            }
            // The pickup limit is half the ball radius, doubled on level index 30.
            int pickLimit = world.ballRadius >> 1;
            if (world.levelIndex == 30)
            {
                pickLimit = pickLimit << 1;
            }
            if (radius < pickLimit)
            {
                boolean picked = false;
                if (world.gameMode == 1)
                {
                    // Mode 1 uses d, the stage's goal mask from column 6 with the value 8 forced
                    // on. Level 15 counts objects whose masked flags equal d without 0x200. Masks
                    // with 0x200 OR the flags into goalProgress, setting labelIndex when flags >>
                    // 10 is larger in magnitude. Other masks count objects carrying every bit of
                    // d.
                    d = world.stageTable[world.levelIndex][6] | 8;
                    if (world.levelIndex == 15)
                    {
                        if ((flags & d) == ((d & ~0x200)))
                        {
                            world.goalProgress++;
                        }
                    }
                    else if ((d & 0x200) != 0)
                    {
                        if ((flags & 0x200) != 0)
                        {
                            if (Math.abs(flags >> 10) > Math.abs(world.goalProgress >> 10))
                            {
                                world.labelIndex = this.type - 1;
                            }
                            world.goalProgress |= flags;
                        }
                    }
                    else if ((flags & d) == d)
                    {
                        world.goalProgress++;
                    }
                    picked = true;
                }
                else if (world.gameMode == 3)
                {
                    // Mode 3 takes an object flagged 4 only when goalProgress equals its flags >>
                    // 10, then doubles goalProgress (1, 2, 4...). Otherwise the ball is pushed
                    // back by ballRadius / 1024 times the unit vector.
                    if ((flags & 4) != 0)
                    {
                        if (world.goalProgress == (flags >> 10))
                        {
                            world.goalProgress <<= 1;
                            picked = true;
                        }
                        else
                        {
                            scratchVec.normalize();
                            world.bounce.v[0] -= scratchVec.v[0] * (world.ballRadius >> 8 >> 2);
                            world.bounce.v[1] -= scratchVec.v[1] * (world.ballRadius >> 8 >> 2);
                        }
                    }
                    else
                    {
                        picked = true;
                    }
                }
                else
                {
                    if (world.gameMode == 2)
                    {
                        // Mode 2 counts pickups per route id; the second and later pickups from
                        // the same route each add one to goalProgress.
                        int route = GameCanvas.entryTable[entry][2];

                        if (route > 0)
                        {
                            world.pairCounts[route]++;
                            if (world.pairCounts[route] > 1)
                            {
                                world.goalProgress++;
                            }
                        }
                    }
                    picked = true;
                }
                if (picked)
                {
                    int pickedType = this.type - 1;
                    world.attachObject(scratchVec, pickedType, radius, flags);
                    // Flag 0x10 marks a stage collectible. Column 7 of the stage row is ORed into
                    // collectedMask and picks the text: 202 for value 4, 201 for value 1, 203
                    // otherwise.
                    if ((flags & 0x10) != 0)
                    {
                        int collectible = world.stageTable[world.levelIndex][7];
                        world.collectedMask |= collectible;
                        world.lastCollected = collectible;
                        int textIndex;
                        switch (collectible)
                        {
                            case 4:
                                textIndex = 202;
                                break;
                            case 1:
                                textIndex = 201;
                                break;
                            default:
                                textIndex = 203;
                                break;
                        }
                        world.showMessage(world.strings.strings[textIndex], 5, world.screenHeight >> 1, world.screenWidth - 10);
                        world.countdown = 1000;
                    }
                    else if ((flags & 0x20) != 0)
                    {
                        // With 0x200, flag 0x20 sets the top four reward bits and shows text 204.
                        // Without it, the stage's column 7 value joins collectedMask with text
                        // 200.
                        if ((flags & 0x200) != 0)
                        {
                            world.rewardMask |= 0xf0000000;
                            world.showMessage(world.strings.strings[204], 5, world.screenHeight >> 1, world.screenWidth - 10);
                        }
                        else
                        {
                            world.collectedMask |= world.stageTable[world.levelIndex][7];
                            world.showMessage(world.strings.strings[200], 5, world.screenHeight >> 1, world.screenWidth - 10);
                        }
                        world.countdown = 1000;
                    }

                    world.lastPickupTime = world.clock;
                    world.lastPickupType = pickedType;
                    active = false;
                }
            }
            else
            {
                // Objects flagged 0x100 let the ball pass without a push or a vibration.
                if ((flags & 0x100) == 0)
                {
                    scratchVec.normalize();


                    if (GameCanvas.entryTable[entry][2] == 0)
                    {

                        world.bounce.v[0] -= scratchVec.v[0] * (world.ballRadius >> 8 >> 2);
                        world.bounce.v[1] -= scratchVec.v[1] * (world.ballRadius >> 8 >> 2);

                    }
                    else
                    {
                        world.bounce.v[0] -= scratchVec.v[0] * (world.ballRadius >> 8 >> 2);
                        world.bounce.v[1] -= scratchVec.v[1] * (world.ballRadius >> 8 >> 2);
                    }
                    world.vibrate(50);
                }
                // Objects under three quarters of the ball radius start a 1500 shake; setting
                // timerMax to timer + 200 keeps the first draw still.
                if (radius < (world.ballRadius >> 2) * 3)
                {
                    timer = 1500;
                    timerMax = timer + 200;
                }
            }

        }


        // Route following runs for entries with a route id, except in mode 2.
        if (GameCanvas.entryTable[entry][2] != 0 && world.gameMode != 2)
        {

            // Passing routeMax wraps to routeMin when looping, otherwise it clears reverse and
            // holds at routeMax; dropping below routeMin sets reverse. With reverse set, the
            // cursor climbs and aims at column 1 of each edge; without it, the cursor falls and
            // aims at column 0.
            if (routeIndex > routeMax)
            {
                if (looping)
                    routeIndex = routeMin;
                else
                {
                    reverse = false;
                    routeIndex = routeMax;
                }
            }
            if (routeIndex < routeMin)
            {
                reverse = true;
                routeIndex = routeMin;
            }


            w = posX >> 8;
            h = posY >> 8;

            short target;
            if (reverse)
            {
                target = GameCanvas.edges[routeIndex][1];
            }
            else
            {
                target = GameCanvas.edges[routeIndex][0];
            }
            int targetX = GameCanvas.points[target][0];
            int targetY = GameCanvas.points[target][1];
            int dirX = targetX - w;
            int dirY = targetY - h;
            // d is the absolute value of the larger signed offset plus half the smaller one, in
            // whole pixels. At d <= 1 the object snaps to the target and moves on to the next
            // edge, which also keeps the divisions below from dividing by zero.
            d = Math.abs(Math.abs(dirX) > Math.abs(dirY) ? (dirY >> 1) + dirX : (dirX >> 1) + dirY);
            if (d <= 1)
            {
                posX = targetX << 8;
                posY = targetY << 8;
                if (reverse)
                {
                    routeIndex++;
                }
                else
                {
                    routeIndex--;
                }
            }
            else
            {
                int step;
                int shift;


                // Higher shifts are slower: 5 normally, 7 (a quarter of the speed) once the world
                // is cleared, and one more in mode 4 for types flagged 0x40.
                if (world.cleared)
                {
                    shift = 5 + 2;
                }
                else
                {
                    shift = 5;
                }
                short routeFlags = world.objectTypes[this.type - 1][0];
                if (world.gameMode == 4 && (routeFlags & 0x40) != 0)
                {
                    shift++;
                }
                if (shift < 1)
                {
                    shift = 1;
                }
                // Example: a target 30 pixels right with dirY 0 gives d = 30 and stepX = (7680 /
                // 30) * dt = 256 * dt. With dt 32 and shift 5 the move is 8192 >> 5 = 256, which
                // is one pixel.
                stepX = (dirX << 8) / d * dt;
                stepY = (dirY << 8) / d * dt;

                step = stepX;

                step >>= shift;
                posX = posX + step;

                step = stepY;

                step >>= shift;
                posY = posY + step;

            }
        }
    }
}
