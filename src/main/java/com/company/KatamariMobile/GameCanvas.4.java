package com.company.KatamariMobile;

import game.ui.Graphics;
import game.ui.Image;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class GameCanvas extends BaseCanvas {
    public static GameCanvas instance;
    public static Graphics graphics;
    public static GameObject[] objects;

    public int screenWidth;
    public int screenHeight;
    public int clipX;
    public int clipY;
    public int clipWidth;
    public int clipHeight;
    public int elapsedTime;
    public int clock;
    public TextCache strings;
    public DisplayManager display;
    public int mode;
    public int gameMode;
    public int count;
    public int elapsedMs;
    public boolean debugMode;
    public boolean cleared;
    public boolean dirty2;
    public int stateFlags2;
    public int lastStep;
    public int goalValue;
    public int timeLimit;
    public int levelIndex;
    public int cursorX;
    public boolean fading;
    public int distanceCm;
    public int displayScore;
    public int lives;
    public int multiplier;
    public int objectCount;
    public boolean hasStarted;
    public boolean debugOn;
    public String[] hints;
    public boolean bonusShown;
    public boolean finished2;
    public int highScore;
    public boolean isLevelLoaded;
    public boolean customStats;
    public boolean autoTurn;
    public int exitTimer;
    public int lastEventTime;
    public boolean hidden;
    public int attempts;
    public boolean finished3;
    public String text;
    public boolean dirty4;
    public short actorCount;
    public boolean ended;
    public int countdown;
    public int idleTime;
    public boolean canStop;
    public int[] baseStats;

    public Image[] imageCache = new Image[30];
    public byte[][] rawData2 = new byte[27][];
    public Image[] altImages = new Image[30];
    public Actor[] entities = new Actor[100];
    public Vector3 position = new Vector3();
    public Vector3 ballPos = new Vector3();
    public Quaternion camera = new Quaternion();
    public Vector3 segment = new Vector3();
    public Vector3 offsetA = new Vector3();
    public Vector3 offsetB = new Vector3();
    public int[] buffer = new int[16];

    public void updateState() {
        int i = screenHeight >> 1;
        int cy = screenWidth - 10;
        if ((stateFlags2 & 64) == 64)
            ended = true;
        switch (exitTimer) {
            case 0: // '\0'
                if (elapsedTime > lastEventTime + 500) {
                    hidden = false;
                    drawText(strings.lines[148], 5, i, cy);
                    beginFrame();
                }
                break;

            case 1: // '\001'
                if (ended) {
                    beginFrame();
                    break;
                }
                canStop = true;
                if (!finished3) {
                    drawText(strings.lines[149], 5, i, cy);
                    beginFrame();
                }
                break;

            case 2: // '\002'
                if (ended) {
                    beginFrame();
                    finished3 = false;
                    dirty2 = false;
                    break;
                }
                canStop = true;
                if (!finished3) {
                    drawText(strings.lines[150], 5, i, cy);
                    beginFrame();
                    finished2 = false;
                }
                break;

            case 3: // '\003'
                if (!finished3)
                    beginFrame();
                break;

            case 4: // '\004'
                if (!finished2) {
                    if ((stateFlags2 & 1) == 1 || (stateFlags2 & 262144) == 262144)
                        finished2 = true;
                    else if (elapsedTime > lastEventTime + 10000) {
                        drawText(strings.lines[151], 5, i, cy);
                        beginFrame();
                    }
                    break;
                }
                beginFrame();
                break;

            case 5: // '\005'
                if (!finished2) {
                    if ((stateFlags2 & 1) == 1 || (stateFlags2 & 262144) == 262144)
                        finished2 = true;
                    else if (elapsedTime > lastEventTime + 10000) {
                        drawText(strings.lines[152], 5, i, cy);
                        beginFrame();
                    }
                    break;
                }
                beginFrame();
                break;

            case 6: // '\006'
                if (!finished2) {
                    if ((stateFlags2 & 1) == 1 || (stateFlags2 & 262144) == 262144)
                        finished2 = true;
                    else if (elapsedTime > lastEventTime + 10000) {
                        drawText(strings.lines[153], 5, i, cy);
                        lastEventTime = elapsedTime;
                    }
                    break;
                }
                beginFrame();
                break;

            case 7: // '\007'
                if (!finished3) {
                    hidden = true;
                    if (elapsedTime > lastEventTime + 10000)
                        beginFrame();
                    if ((stateFlags2 & 128) == 128)
                        beginFrame();
                }
                break;

            case 8: // '\b'
                stateFlags2 |= 128;
                hidden = false;
                drawText(strings.lines[154], 5, i, cy);
                beginFrame();
                finished2 = false;
                break;

            case 9: // '\t'
                if (!finished3) {
                    beginFrame();
                    break;
                }
                break;

            case 10: // '\n'
                if (!finished2) {
                    if ((stateFlags2 & 4) == 4 || (stateFlags2 & 0x100000) == 0x100000
                            || (stateFlags2 & 8) == 8 || (stateFlags2 & 0x400000) == 0x400000)
                        finished2 = true;
                    else if (elapsedTime > lastEventTime + 10000) {
                        drawText(strings.lines[155], 5, i, cy);
                        beginFrame();
                    } else if (elapsedTime > lastEventTime + 5000 && dirty4) {
                        lastEventTime = elapsedTime - 10000;
                        dirty4 = false;
                    }
                    break;
                }
                beginFrame();
                break;

            case 11: // '\013'
                if (!finished2) {
                    if ((stateFlags2 & 4) == 4 || (stateFlags2 & 0x100000) == 0x100000
                            || (stateFlags2 & 8) == 8 || (stateFlags2 & 0x400000) == 0x400000)
                        finished2 = true;
                    else if (elapsedTime > lastEventTime + 10000) {
                        drawText(strings.lines[156], 5, i, cy);
                        lastEventTime = elapsedTime;
                    } else if (elapsedTime > lastEventTime + 10000 && dirty4) {
                        lastEventTime = elapsedTime - 10000;
                        dirty4 = false;
                    }
                    break;
                }
                beginFrame();
                break;

            case 12: // '\f'
                if (!finished3) {
                    hidden = true;
                    if (elapsedTime > lastEventTime + 10000)
                        beginFrame();
                    if ((stateFlags2 & 128) == 128)
                        beginFrame();
                    break;
                }
                break;

            case 13: // '\r'
                hidden = false;
                drawText(strings.lines[157], 5, i, cy);
                beginFrame();
                break;

            case 14: // '\016'
                if (!finished3 && elapsedTime > lastEventTime + 1000) {
                    hidden = true;
                    if ((stateFlags2 & 0x80) == 128)
                        try {
                            flushPending();
                            if (attempts < 1)
                                attempts = 1;
                            if (attempts == 1)
                                cursorX |= 1;
                            saveConfig();
                            resetLevel();
                            setView(4097);
                            display.setScreen(display.screen);
                        } catch (Exception exception) {
                        }
                }
                if (elapsedTime > lastEventTime + 30000) {
                    hidden = false;
                    drawText(strings.lines[158], 5, i, cy);
                    lastEventTime = elapsedTime;
                }
                break;

            case 666: // '\u029A'
                if (elapsedTime > lastEventTime + 500) {
                    drawText(strings.lines[159], 5, i, cy);
                    beginFrame();
                    finished2 = false;
                }
                break;

            case 667: // '\u029B'
                if (!finished3)
                    beginFrame();
                break;

            case 668: // '\u029C'
                if (!finished2) {
                    if ((stateFlags2 & 131072) == 131072 || (stateFlags2 & 0x80000) == 524288)
                        finished2 = true;
                    else if (elapsedTime > lastEventTime + 10000) {
                        drawText(strings.lines[160], 5, i, cy);
                        beginFrame();
                    }
                    break;
                }
                beginFrame();
                break;

            case 669: // '\u029D'
                if (!finished2) {
                    if ((stateFlags2 & 131072) == 131072 || (stateFlags2 & 0x80000) == 524288)
                        finished2 = true;
                    else if (elapsedTime > lastEventTime + 10000) {
                        drawText(strings.lines[161], 5, i, cy);
                        lastEventTime = elapsedTime;
                    }
                    break;
                }
                beginFrame();
                break;

            case 670: // '\u029E'
                if (!finished3) {
                    hidden = true;
                    if (elapsedTime > lastEventTime + 10000)
                        beginFrame();
                    if ((stateFlags2 & 128) == 128) {
                        beginFrame();
                    }
                }
                break;

            case 671: // '\u029F'
                hidden = false;
                drawText(strings.lines[162], 5, i, cy);
                stateFlags2 &= -257;
                beginFrame();
                finished2 = false;
                break;

            case 672: // '\u02A0'
                if (!finished3 && elapsedTime > lastEventTime + 250)
                    beginFrame();
                break;

            case 673: // '\u02A1'
                if (!finished2) {
                    if ((stateFlags2 & 256) == 256 || (stateFlags2 & 0x200000) == 0x200000)
                        finished2 = true;
                    else if (elapsedTime > lastEventTime + 10000) {
                        drawText(strings.lines[163], 5, i, cy);
                        beginFrame();
                    }
                    break;
                }
                beginFrame();
                break;

            case 674: // '\u02A2'
                if (!finished2) {
                    if ((stateFlags2 & 256) == 256 || (stateFlags2 & 0x200000) == 0x200000)
                        finished2 = true;
                    else if (elapsedTime > lastEventTime + 10000) {
                        drawText(strings.lines[164], 5, i, cy);
                        lastEventTime = elapsedTime;
                    }
                    break;
                }
                beginFrame();
                break;

            case 675: // '\u02A3'
                if (!finished3) {
                    hidden = true;
                    if (elapsedTime > lastEventTime + 10000)
                        beginFrame();
                    if ((stateFlags2 & 128) == 128)
                        beginFrame();
                    break;
                }
                break;

            case 676: // '\u02A4'
                hidden = false;
                drawText(strings.lines[165], 5, i, cy);
                beginFrame();
                finished2 = false;
                break;

            case 677: // '\u02A5'
                if (!finished3) {
                    beginFrame();
                    break;
                }
                break;

            case 678: // '\u02A6'
                if (!finished2) {
                    if (multiplier > 1)
                        finished2 = true;
                    else if (elapsedTime > lastEventTime + 10000) {
                        drawText(strings.lines[166], 5, i, cy);
                        beginFrame();
                    }
                    break;
                }
                beginFrame();
                break;

            case 679: // '\u02A7'
                if (!finished2) {
                    if (multiplier > 1)
                        finished2 = true;
                    else if (elapsedTime > lastEventTime + 10000) {
                        drawText(strings.lines[167], 5, i, cy);
                        lastEventTime = elapsedTime;
                    }
                    break;
                }
                beginFrame();
                break;

            case 680: // '\u02A8'
                if (!finished3) {
                    hidden = true;
                    if (elapsedTime > lastEventTime + 10000)
                        beginFrame();
                    if ((stateFlags2 & 128) == 128) {
                        beginFrame();
                    }
                }
                break;

            case 681: // '\u02A9'
                hidden = false;
                drawText(strings.lines[168], 5, i, cy);
                beginFrame();
                break;

            case 682: // '\u02AA'
                if (!finished3) {
                    flushPending();
                    attempts++;
                    saveConfig();
                    resetLevel();
                    try {
                        setView(4097);
                    } catch (Exception ex) {
                    }
                    display.setScreen(display.screen);
                }
                break;
        }
    }

    public void update(int time) {
        if (!isLevelLoaded) {
            if (finished3)
                updateText();
            if (countdown > 0)
                countdown = countdown - time;
            else {
                if (timeLimit - clock < 10000) {
                    idleTime += time;
                    idleTime = 0;
                }
                if (!dirty2 && mode != 4 && !finished3)
                {
                    clock += time;
                    lastStep = time;
                    updatePhysics(time);
                    clampCamera();
                }
                checkCollisions();
                if (!dirty2 || finished3)
                    for (int i = 0; i < actorCount; i++)
                        if (objects[i].active)
                            objects[i].setTimeout(time);

                updateCameraOffset(position.v[0] + (ballPos.v[1] << 5), position.v[1] - (ballPos.v[0] << 5));
                scrollCamera(time);
                camera.toMatrix(buffer);
                int i = 0;
                for (int j = objectCount; i < j; i++) {
                    entities[i].velVec.copyFrom(entities[i].posVec);
                    entities[i].velVec.transform(buffer);
                }

                // insertion sort by view depth
                for (int k = 1; k < objectCount; k++) {
                    Actor object = entities[k];
                    int i5 = k - 1;
                    for (; i5 >= 0 && entities[i5].velVec.v[2] > object.velVec.v[2]; i5--) {
                        entities[i5 + 1] = entities[i5];
                    }
                    entities[i5 + 1] = object;
                }

                int level = levelIndex;
                if (distanceCm > (customStats ? baseStats[5] : levelLimits[level][5]) << 8
                        && !customStats
                        && !cleared
                        && !fading
                        && levelRules[level][3] > 0)
                    resetScroll(2);
                if (autoTurn)
                    updateState();
                else
                    checkRecords();

                if (hasStarted && elapsedTime > 1000) {
                    if (customStats) {
                        String time2 = formatTime(timeLimit);
                        String s2 = formatDistance(goalValue);
                        instance.formatMessage(text, hints[0],
                                s2 + "",
                                time2 + "",
                                "-1", "-1");
                    } else {
                        String time3 = formatTime(timeLimit);
                        String distance = formatDistance(goalValue);
                        switch (levelIndex) {
                            case 0: // '\0'
                                instance.formatMessage(text, hints[0],
                                        time3 + "",
                                        distance + "",
                                        "-1", "-1");
                                break;

                            case 1: // '\001'
                            case 4: // '\004'
                            case 7: // '\007'
                            case 8: // '\b'
                                instance.formatMessage(text, hints[0],
                                        distance + "", time3 + "",
                                        time3 + "",
                                        "-1");
                                break;

                            case 2: // '\002'
                            case 3: // '\003'
                            case 5: // '\005'
                            case 6: // '\006'
                            case 9: // '\t'
                            case 10: // '\n'
                            case 12: // '\f'
                            case 13: // '\r'
                            case 15: // '\017'
                            case 18: // '\022'
                            case 19: // '\023'
                            case 20: // '\024'
                            case 22: // '\026'
                            case 25: // '\031'
                            case 27: // '\033'
                            case 28: // '\034'
                            case 30: // '\036'
                                instance.formatMessage(text, hints[0],
                                        time3 + "",
                                        time3 + "",
                                        "-1", "-1");
                                break;

                            case 11: // '\013'
                            case 14: // '\016'
                            case 16: // '\020'
                            case 17: // '\021'
                            case 21: // '\025'
                            case 23: // '\027'
                            case 24: // '\030'
                            case 26: // '\032'
                            case 29: // '\035'
                                instance.formatMessage(text, hints[0],
                                        distance + "", time3 + "",
                                        time3 + "",
                                        "-1");
                                break;
                        }
                    }

                    drawText("", 5, screenHeight >> 1, screenWidth - 10);
                    hasStarted = false;
                    clock = -100;
                    lastStep = -100;
                    debugOn = true;
                    stateFlags2 = 0;
                }
            }
        }
    }

    public String formatDistance(int i) {
        StringBuffer stringbuffer = new StringBuffer();
        int j = i / 100;
        int k = i - j * 100;
        if (j > 0) {
            stringbuffer.append(j + "m");
            if (k > 0)
                stringbuffer.append(" " + k + "cm");
        } else {
            stringbuffer.append(k + "cm");
        }
        return stringbuffer.toString();
    }

    public void checkRecords() {
        switch (gameMode) {
            case 0: // '\0'
                if (timeLimit < 1) {
                    if (distanceCm >> 8 >= goalValue) {
                        count = distanceCm >> 8;
                        elapsedMs = clock;
                        debugMode = true;
                        commitStats();
                    }
                    break;
                }
                if (clock > timeLimit) {
                    count = distanceCm >> 8;
                    commitStats();
                } else if (displayScore >> 8 >= goalValue && !bonusShown) {
                    String s = formatDistance(goalValue);
                    instance.formatMessage(text, hints[1],
                            s + "", "-1", "-1", "-1");
                    drawText("", 5, screenHeight >> 1, screenWidth - 10);
                    bonusShown = true;
                    elapsedMs = clock;
                    debugMode = true;
                    countdown = 500;
                }
                break;

            case 1: // '\001'
                if (goalValue < 0) {
                    if (clock > timeLimit) {
                        elapsedMs = clock;
                        if (count != 0)
                            debugMode = true;
                        else
                            debugMode = false;
                        commitStats();
                    } else if ((count & 32768) != 0) {
                        elapsedMs = clock;
                        debugMode = true;
                        commitStats();
                    }
                    break;
                }
                if (clock > timeLimit) {
                    elapsedMs = clock;
                    debugMode = true;
                    commitStats();
                } else if (levelRules[levelIndex][6] == 0 && count >= 60) {
                    elapsedMs = clock;
                    debugMode = true;
                    commitStats();
                }
                break;

            case 2: // '\002'
                if (clock > timeLimit) {
                    elapsedMs = clock;
                    highScore = count;
                    debugMode = true;
                    commitStats();
                }
                break;

            case 3: // '\003'
                if (clock > timeLimit) {
                    debugMode = false;
                    commitStats();
                }
                else if (count == 1 << goalValue) {
                    elapsedMs = clock;
                    count = (timeLimit << 1) - clock;
                    debugMode = true;
                    commitStats();
                }
                break;

            case 4: // '\004'
                if (clock > timeLimit) {
                    count = distanceCm >> 8;
                    commitStats();
                } else if (displayScore >> 8 >= goalValue && !bonusShown) {
                    String s1 = formatDistance(goalValue);
                    instance.formatMessage(text, hints[1],
                            s1 + "", "-1", "-1", "-1");
                    drawText("", 5, screenHeight >> 1, screenWidth - 10);
                    elapsedMs = clock;
                    debugMode = true;
                    bonusShown = true;
                    countdown = 500;
                }
                if (count < 0) {
                    debugMode = false;
                    commitStats();
                }
                break;
        }
    }

    /**
     * Finds the point of segment b-c closest to a and stores it in result.
     * Returns 0 if there is none within radius, 1 if it lies strictly inside
     * the segment, 2 if it was clamped to an end.
     */
    public int computeCollision(Vector3 a, int radius, Vector3 b, Vector3 c, Vector3 result) {
        offsetA.copyFrom(a);
        offsetA.v[0] -= b.v[0];
        offsetA.v[1] -= b.v[1];
        offsetA.v[2] -= b.v[2];
        segment.copyFrom(c);
        segment.v[0] -= b.v[0];
        segment.v[1] -= b.v[1];
        segment.v[2] -= b.v[2];
        int j = segment.dot(segment);
        if (j == 0) {
            return 0;
        } else {
            int k = (offsetA.dot(segment) << 8) / j;
            int byte0;
            if (k < 0) {
                k = 0;
                byte0 = 2;
            } else if (k > 256) {
                k = 256;
                byte0 = 2;
            } else {
                byte0 = 1;
            }
            result.copyFrom(b);
            result.v[0] += segment.v[0] * k >> 8;
            result.v[1] += segment.v[1] * k >> 8;
            result.v[2] += segment.v[2] * k >> 8;
            offsetB.copyFrom(result);
            offsetB.v[0] -= a.v[0];
            offsetB.v[1] -= a.v[1];
            offsetB.v[2] -= a.v[2];
            if (offsetB.dot(offsetB) > radius * radius) {
                return 0;
            } else {
                return byte0;
            }
        }
    }

    public synchronized int indexOfChar(String s, int i, int len, char c) {
        while (i < len && s.charAt(i) != c)
            i++;
        return i;
    }

    public int loadStrings(String[] strings, int resId, int size)
            throws IOException {
        boolean flag = true;
        for (int i = 0; i < size; i++)
            strings[i] = null;

        InputStreamReader inputstreamreader = null;
        int k = 0;
        try {
            DataInputStream datainputstream = new DataInputStream(PakArchive.openStream(resId));
            inputstreamreader = new InputStreamReader(datainputstream, "UTF-8");
            DataInputStream datainputstream1 = new DataInputStream(PakArchive.openStream(resId));
            InputStreamReader inputstreamreader1 = new InputStreamReader(datainputstream1, "UTF-8");
            // resource 36 is read as one block of up to 14000 chars
            char ac[] = new char[14000];
            if (resId == 36)
                inputstreamreader1.read(ac, 0, 14000);
            char c1 = ac[0];
            inputstreamreader1.close();
            StringBuffer stringbuffer = new StringBuffer();
            boolean flag1 = false;
            boolean flag2 = true;
            k = 0;
            int j = 0;
            int l = c1;
            while (!flag1) {
                if (strings[k] == null)
                    strings[k] = "";
                if (flag2) {
                    char c2;
                    if (resId == 36) {
                        if (j < ac.length)
                            l = ac[j];
                        j++;
                        c2 = (char) l;
                        if (j == 14000) {
                            flag1 = true;
                            flag2 = false;
                        }
                    } else {
                        l = inputstreamreader.read();
                        c2 = (char) l;
                    }
                    if (l <= -1) {
                        flag1 = true;
                        flag2 = false;
                    } else if (c2 == '\n' || c2 == '\r') {
                        if (c2 == '\n') {
                            if (strings[k].equals("Selecting More Namco Games will exit the game. Do you want to Continue?"))
                                strings[k] = "Are you sure you want to Continue?";
                            strings[k] = stringbuffer.toString();
                            stringbuffer.delete(0, stringbuffer.length());
                            k++;
                            if (k < size)
                                strings[k] = "";
                        }
                    } else {
                        stringbuffer.append(c2);
                    }
                } else {
                    strings[k] = "String Missing!";
                    k++;
                }
                if (k >= size)
                    flag1 = true;
            }
        } catch (Exception exception1) {
            exception1.printStackTrace();
            flag = false;
        } catch (Error error) {
            flag = false;
        } finally {
            if (inputstreamreader != null)
                inputstreamreader.close();
        }
        if (!flag)
            return -1;
        else
            return k;
    }

    @Override
    public void onSizeChanged(int width, int height) {
    }

    public void drawChain(int j, int k, int l, int i1) {
        short word0 = (short) ((instance.dataTable[j + 1] & -65536) >> 16);
        short word1 = (short) ((instance.dataTable[j + 1] & '\uffff') >> 0);
        short word2 = (short) ((instance.dataTable[word0 + 0] & -65536) >> 16);
        for (int j1 = 0; j1 < word2; j1++) {
            if (j1 == i1)
                continue;
            int num = readShort(word1, j1);
            drawObject(readShort(word0, j1), (short) ((instance.dataTable[num + 0] & -65536) >> 16) + k,
                    (short) ((instance.dataTable[num + 0] & '\uffff') >> 0) + l);
        }

    }

    public void drawCircle(int i, int j, int k, int i2, int l) {
        graphics.setColor(l);
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
        graphics.fillRect(i, j, k, i2);
    }

    public void drawDisc(int x, int y, int scale, int red, int green, int blue) {
        int width = scale << 1;
        int height = scale << 1;
        graphics.setColor(red << 16 | green << 8 | blue);
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
        graphics.drawArc(x - scale, y - scale, width, height, 0, 360);
    }

    public void drawEllipse(int x, int y, int width, int height, int red, int green, int blue) {
        graphics.setColor(red << 16 | green << 8 | blue);
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
        graphics.drawArc(x - width, y - height, width << 1, height << 1, 0, 360);
    }

    public void drawClippedImage(int i, int x, int y, int k, int i3, int l, int j3, boolean flag, boolean flag1) {
        if (k < clipX) {
            l -= clipX - k;
            k = clipX;
        }
        if (k + l > clipX + clipWidth) {
            l = (clipX + clipWidth) - k;
        }
        if (i3 < clipY) {
            j3 -= clipY - i3;
            i3 = clipY;
        }
        if (i3 + j3 > clipY + clipHeight)
            j3 = (clipY + clipHeight) - i3;
        if (l <= 0 || j3 <= 0)
            return;
        graphics.setClip(k, i3, l, j3);
        if (imageCache[i] == null)
            return;
        if (flag1 && altImages[i] == null)
            return;
        if (flag1)
            graphics.drawImage(altImages[i], x, y, 20);
        else
            graphics.drawImage(imageCache[i], x, y, 20);
    }

}
