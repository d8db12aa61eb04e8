package com.company.KatamariMobile;

public class Body
{
    public static void requestRedraw2()
    {
    }

    public GameCanvas world;

    public byte type;
    public byte variant;
    public boolean active;
    public int posX;
    public int posY;
    public int heading;
    public int stepX;
    public int stepY;
    public int radius;
    public int frame;
    public short offsetX;
    public short offsetY;
    public short animIndex;
    public int routeMin;
    public int routeIndex;
    public int routeMax;
    public boolean looping;
    public boolean reverse;
    public int timer;
    public int timerMax;
    public boolean moved;

    public Vector3 scratchVec = null;
    public Vector3 tempVec = null;

    public Body(GameCanvas world)
    {
        this.world = world;

    }

    public void setTimeout(int dt)
    {
        short widthIdx = world.bonusIcons[type - 1][1];


        if (!world.isOnScreen(widthIdx, posX, posY))
        {
            short degrees = GameCanvas.entryTable[(int) animIndex][2];
            world.finishMove(this, degrees != 0);
        }
        else
        {
            if (moved)
            {
                frame++;
                if (frame >= 4 || world.bonusIcons[type - 1][frame + 1] < 0)
                    frame = 0;
            }

            if ((world.bonusIcons[type - 1][0] & 1) != 0)
                findFreeSlot(dt);
            else
                onVolumeChange(dt);
        }
    }

    public void onSizeChanged(int w, int h)
    {
        offsetX = (short) w;
        offsetY = (short) h;
    }

    public void spawn(int type, int frame, int rotation, int x, int y)
    {
        this.type = (byte) type;
        this.variant = (byte) frame;
        posX = x << 8;
        posY = y << 8;
        active = true;
        routeIndex = routeMax = routeMin = -1;


        short iconIdx = world.bonusIcons[(int) this.type - 1][1];
        int tempW = world.imageSizes[iconIdx][0];
        short tempH = world.imageSizes[iconIdx][1];

        radius = (tempH + tempW) << 8;
        radius = radius >> 2;

        posY -= (tempH << 8) >> 1;
        this.heading = posY;
        if ((world.bonusIcons[this.type - 1][0] & 0x80) != 0)
            this.heading = -this.heading;

        animIndex = -1;
        frame = 0;
        onSizeChanged(tempW, tempH);
        world.dirty3 = true;
        moved = true;
    }

    public void createCanvas()
    {
        type = 0;
        active = false;
        timer = 0;
    }

    public void findFreeSlot(int dt)
    {
        moved = false;
        int worldX = GameCanvas.points[GameCanvas.entryTable[(int) animIndex][0]][0] << 8;
        int worldY = GameCanvas.points[GameCanvas.entryTable[(int) animIndex][0]][1] << 8;

        if (tempVec == null)
        {
            tempVec = new Vector3(world);
        }

        tempVec.v[0] = worldX;
        tempVec.v[1] = worldY;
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

            if (tempVec.length() < world.ballRadius + (radius >> 1))
            {
                if (radius < (world.ballRadius >> 1))
                {
                    int tempType = type - 1;

                    world.storeState(tempVec, tempType, radius, 0);
                    world.leftLimit = world.clock;
                    world.bonusIndex = tempType;
                    active = false;
                }
                else
                {
                    tempVec.normalize();
                    world.bufferB.v[0] -= tempVec.v[0] * (world.ballRadius >> 8) >> 1;
                    world.bufferB.v[1] -= tempVec.v[1] * (world.ballRadius >> 8) >> 1;
                }
            }
            else if (radius > (world.ballRadius >> 1))
            {
                tempVec.normalize();
                posX = posX - ((((tempVec.v[0]) >> 2) * 5 * dt) >> 5);
                posY = posY - ((((tempVec.v[1]) >> 2) * 5 * dt) >> 5);
                moved = true;
            }
        }
        else
        {

            Vector3 v0 = new Vector3(world);
            v0.v[0] = worldX - posX;
            v0.v[1] = worldY - posY;
            int absV0x = Math.abs(v0.v[0]);
            int absV0y = Math.abs(v0.v[1]);

            if (absV0x > 256 && absV0y > 256)
            {
                int d = Math.abs((absV0x > absV0y ? (absV0x + (absV0y >> 1)) : ((absV0x >> 1) + absV0y)) >> 8);
                posX += (v0.v[0] * (dt)) / d;
                posY += (v0.v[1] * (dt)) / d;
                moved = true;
            }

        }
    }

    public void getView()
    {
        int w;
        int h;
        int zoom;


        w = (posX >> 8) - (world.camX >> 8);
        h = (posY >> 8) - (world.camY >> 8);


        if (timer <= 0 || timer >= timerMax - 200)
        {
        }
        else
        {
            zoom = timerMax / 500;
            if (timer % 2 == 0)
                w -= zoom;
            else
                w += zoom;
            timerMax = timer + 200;
        }
        short imgIdx = world.bonusIcons[type - 1][frame + 1];

        if (stepX >= 0)
        {
            world.drawImageCentered(imgIdx, w, h);
            return;
        }
        boolean isNew = false;
        for (int i = 0; i < (world.levelCount) * 2; i += 2)
        {
            if (world.currentLevel == world.spawnPairs[i] && type == world.spawnPairs[i + 1])
            {
                world.drawImageRotated((int) imgIdx, w, h, 2);
                isNew = true;
                break;
            }
        }
        if (!isNew)
        {
            world.drawImageCentered((int) imgIdx, w, h);
        }
    }


    public void onVolumeChange(int dt)
    {
        short type;
        int w;
        int h;
        int d;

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


        int worldX = world.ballRadius + (radius >> 1);

        if (Math.abs(scratchVec.v[0]) < worldX && Math.abs(scratchVec.v[1]) < worldX && Math.abs(scratchVec.v[2]) < worldX && scratchVec.length() < worldX)
        {
            type = world.bonusIcons[this.type - 1][0];
            if (world.gameMode == 4 && (type & 0x40) != 0)
            {

                world.count = -1;
            }
            int i = world.ballRadius >> 1;
            if (world.levelIndex == 30)
            {
                i = i << 1;
            }
            if (radius < i)
            {
                boolean flag = false;
                if (world.gameMode == 1)
                {
                    d = world.stageTable[world.levelIndex][6] | 8;
                    if (world.levelIndex == 15)
                    {
                        if ((type & d) == ((d & ~0x200)))
                        {
                            world.count++;
                        }
                    }
                    else if ((d & 0x200) != 0)
                    {
                        if ((type & 0x200) != 0)
                        {
                            int iconRank = type >> 10;
                            int countRank = world.count >> 10;
                            if (Math.abs(type >> 10) > Math.abs(world.count >> 10))
                            {
                                world.labelIndex = this.type - 1;
                            }
                            world.count |= type;
                        }
                    }
                    else if ((type & d) == d)
                    {
                        world.count++;
                    }
                    flag = true;
                }
                else if (world.gameMode == 3)
                {
                    if ((type & 4) != 0)
                    {
                        if (world.count == (type >> 10))
                        {
                            world.count <<= 1;
                            flag = true;
                        }
                        else
                        {
                            scratchVec.normalize();
                            world.bufferB.v[0] -= scratchVec.v[0] * (world.ballRadius >> 8 >> 2);
                            world.bufferB.v[1] -= scratchVec.v[1] * (world.ballRadius >> 8 >> 2);
                        }
                    }
                    else
                    {
                        flag = true;
                    }
                }
                else
                {
                    if (world.gameMode == 2)
                    {
                        int j = GameCanvas.entryTable[(int) animIndex][2];

                        if (j > 0)
                        {
                            world.charBuffer[j]++;
                            if (world.charBuffer[j] > 1)
                            {
                                world.count++;
                            }
                        }
                    }
                    flag = true;
                }
                if (flag)
                {
                    int i5 = this.type - 1;
                    world.storeState(scratchVec, i5, radius, type);
                    if ((type & 0x10) != 0)
                    {
                        int k = world.stageTable[world.levelIndex][7];
                        world.boundsWidth |= k;
                        world.boundsHeight = k;
                        int textIndex;
                        switch (k)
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
                        world.drawText(world.strings.strings[textIndex], 5, world.screenHeight >> 1, world.screenWidth - 10);
                        world.countdown = 1000;
                    }
                    else if ((type & 0x20) != 0)
                    {
                        if ((type & 0x200) != 0)
                        {
                            world.clearedMask |= 0xf0000000;
                            world.drawText(world.strings.strings[204], 5, world.screenHeight >> 1, world.screenWidth - 10);
                        }
                        else
                        {
                            world.boundsWidth |= world.stageTable[world.levelIndex][7];
                            world.drawText(world.strings.strings[200], 5, world.screenHeight >> 1, world.screenWidth - 10);
                        }
                        world.countdown = 1000;
                    }

                    world.leftLimit = world.clock;
                    world.bonusIndex = i5;
                    active = false;
                }
            }
            else
            {
                if ((type & 0x100) == 0)
                {
                    scratchVec.normalize();


                    if (GameCanvas.entryTable[(int) animIndex][2] == 0)
                    {

                        world.bufferB.v[0] -= scratchVec.v[0] * (world.ballRadius >> 8 >> 2);
                        world.bufferB.v[1] -= scratchVec.v[1] * (world.ballRadius >> 8 >> 2);

                    }
                    else
                    {
                        world.bufferB.v[0] -= scratchVec.v[0] * (world.ballRadius >> 8 >> 2);
                        world.bufferB.v[1] -= scratchVec.v[1] * (world.ballRadius >> 8 >> 2);
                    }
                    world.playSound(50);
                }
                if (radius < (world.ballRadius >> 2) * 3)
                {
                    timer = 1500;
                    timerMax = timer + 200;
                }
            }

        }


        if (GameCanvas.entryTable[(int) animIndex][2] != 0 && world.gameMode != 2)
        {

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

            short tempDirMul;
            if (reverse)
            {
                tempDirMul = GameCanvas.edges[routeIndex][1];
            }
            else
            {
                tempDirMul = GameCanvas.edges[routeIndex][0];
            }
            int targetX = GameCanvas.points[tempDirMul][0];
            int targetY = GameCanvas.points[tempDirMul][1];
            int dirX = targetX - w;
            int dirY = targetY - h;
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
                int t5;
                int shift;


                if (world.cleared)
                {
                    shift = 5 + 2;
                }
                else
                {
                    shift = 5;
                }
                short type2 = world.bonusIcons[this.type - 1][0];
                if (world.gameMode == 4 && (type2 & 0x40) != 0)
                {
                    shift++;
                }
                if (shift < 1)
                {
                    shift = 1;
                }
                stepX = (dirX << 8) / d * dt;
                stepY = (dirY << 8) / d * dt;

                t5 = stepX;

                t5 >>= shift;
                posX = posX + t5;

                t5 = stepY;

                t5 >>= shift;
                posY = posY + t5;

            }
        }
    }
}
