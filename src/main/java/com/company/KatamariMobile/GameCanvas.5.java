package com.company.KatamariMobile;

import app.ui.AppHost;
import game.ui.Image;

// Game canvas: object spawning and routes, pick-ups, camera and wall collision, HUD text,
// key handling and start-up.
public class GameCanvas extends BaseCanvas {
    public static GameCanvas instance;
    public static AppHost errorHandler;
    public static short[][] points;
    public static short[][] edges;
    public static short[][] entryTable;
    public static Body[] objects;
    public static short[][][] cellEdges;
    public static Vector3 dragDirection;
    public static Vector3 dragDirectionTarget;
    public static int countU;
    public static boolean dragFlag;
    public static long keyTime;
    public static int actionFlag;
    public static boolean launched;
    public static boolean failed;
    public static boolean quitFlag;
    public int screenWidth;
    public int screenHeight;
    public boolean paused;
    public boolean active;
    public int clipX;
    public int clipY;
    public long startTime;
    public int stateFlags;
    public boolean keysEnabled;
    public long lastTick;
    public boolean dirty;
    public int readPos;
    public TextRenderer painter;
    public TextCache strings;
    public IntroScreen config;
    public MenuScreen display;
    public short[][] objectSizes;
    public short[][] bonusIcons;
    public int gameMode;
    public boolean cleared;
    public int levelIndex;
    public int distanceCm;
    public int ballRadius;
    public int objectCount;
    public Animator menu;
    public int highScore;
    public boolean dirty3;
    public boolean customStats;
    public String text;
    public int animTime2;
    public int textEnd;
    public boolean dirty4;
    public short actorCount;
    public short edgeCount;
    public int cellWidth;
    public int cellHeight;
    public boolean changed;
    public boolean canStop;
    public int[] baseStats;
    public int mapCols;
    public int heightScale;
    public boolean initialized;
    public byte[][] rawData2 = new byte[27][];
    public Image[] altImages = new Image[30];
    public String textBuffer = "";
    public Actor[] entities = new Actor[100];
    public Vector3 position = new Vector3();
    public Vector3 bufferB = new Vector3();
    public Vector3 acceleration = new Vector3();
    public Vector3 ballPos = new Vector3();
    public Quaternion camera = new Quaternion();
    public int selectedIndex = -1;
    public Vector3 tmpA = null;
    public Vector3 tmpB = null;
    public Vector3 tmpC = null;
    public Vector3 tmpD = null;
    public Vector3 tmpE = null;
    public Vector3 tmpF = null;
    public Vector3 tmpG = null;
    public Vector3 tmpH = null;
    public Vector3 tmpI = null;
    public boolean firstRun = true;
    public boolean loading;

    // Spawns an object and, if its entry names a route, starts it at the route point
    // nearest to (x, y).
    public void startMove(int x, int y, int type, short entry) {
        int slot = allocSlot();
        if (slot >= 0) {
            objects[slot].spawn(type, slot, 0, x, y);
            Body body = objects[slot];
            short edgeId = entryTable[entry][2];
            if (gameMode != 2) {
                if (edgeId != 0) {
                    short entryEdge = entryTable[entry][2];
                    for (int edge = 0; edge < edgeCount; edge++) {
                        if (edges[edge][3] == edgeId) {
                            body.routeIndex = edge;
                            body.routeMin = edge;
                            int bestDist = Integer.MAX_VALUE;
                            for (; edge < edgeCount; edge++) {
                                if (edges[edge][2] == 102) {
                                    body.looping = true;
                                    break;
                                }
                                if (edges[edge][2] == 103) {
                                    body.looping = false;
                                    break;
                                }
                                if (edge >= edgeCount) {
                                }
                                short px = points[edges[edge][0]][0];
                                short py = points[edges[edge][0]][1];
                                int dx = (int) px - x;
                                int dy = (int) py - y;
                                // Cheap distance estimate: larger axis plus half the smaller.
                                int dist;
                                if (Math.abs(dx) > Math.abs(dy)) {
                                    dist = Math.abs(dx) + (Math.abs(dy) >> 1);
                                } else {
                                    int absY = Math.abs(dy);
                                    dist = (Math.abs(dx) >> 1) + absY;
                                }
                                if (dist < bestDist) {
                                    body.routeIndex = edge - 1;
                                    bestDist = dist;
                                }
                            }
                            if (body.routeIndex < body.routeMin) {
                                body.routeIndex = body.routeMin;
                            }
                            body.routeMax = edge;
                            body.reverse = true;
                            break;
                        }
                    }
                }
                if (body.routeMin < 0 || body.routeMax < 0) {
                    entryTable[entry][2] = 0;
                }
            }
            if (entry >= 0) {
                objects[slot].animIndex = entry;
            } else {
                objects[slot].animIndex = -1;
            }
            changed = true;
        }
    }

    // Draws a size given in 1/256 cm, as "m cm" or "cm mm".
    public void drawDistance(int x, int y, int anchor, boolean reset, int distance) {
        if (!reset) {
            instance.textBuffer = "";
        }
        int cm;
        if (distance == 0) {
            cm = (int) (distanceCm >> 8);
        } else {
            cm = (int) (distance >> 8);
        }
        int meters = cm / 100;
        if (meters > 0) {
            GameCanvas canvas1 = instance;
            canvas1.textBuffer += meters;
            instance.textBuffer = instance.textBuffer + "m ";
            if (meters < 100) {
                instance.textBuffer = instance.textBuffer + (cm - meters * 100);
                instance.textBuffer = instance.textBuffer + "cm";
            }
        } else {
            int mm = ((distance == 0 ? distanceCm : distance) & 255) / 26;
            instance.textBuffer = instance.textBuffer + cm;
            instance.textBuffer = instance.textBuffer + "cm ";
            instance.textBuffer = instance.textBuffer + mm;
            instance.textBuffer = instance.textBuffer + "mm";
        }
        painter.drawString(textBuffer, 0, textBuffer.length(), x, y, anchor);
    }

    // Draws the bar behind a text row: grey when selected, white-framed blue otherwise;
    // inset 57 px on each side unless docked.
    public void drawObjective(int y, boolean docked, boolean selected) {
        int h = painter.getLineHeight() + 9;
        int width = screenWidth;
        int x;
        if (!docked) {
            width -= 114;
            x = 0 + 57;
        } else {
            x = 0;
        }
        int top = y - 3;
        if (selected) {
            drawCircle(x, top, width, h, 8421504);
            top += 2;
            h -= 4;
            drawCircle(x, top, width, h, 8421504);
            drawCircle(x, top + 1, width, h - 2, 8421504);
        } else {
            drawCircle(x, top, width, h, 16777215);
            top += 2;
            h -= 4;
            drawCircle(x, top, width, h, 8442599);
            drawCircle(x, top + 1, width, h - 2, 424888);
        }
    }

    @Override
    public void sleepUntil(long time) {
        switch (runState) {
            case 0:
                runState = 268435456;
                break;
            case 268435456:
                startup();
                runState++;
                break;
            default:
                try {
                    if (paused) {
                        break;
                    }
                    if (active) {
                        if (!quitFlag) {
                        }
                        destroyEngine();
                        errorHandler.exitApp();
                        break;
                    }
                    repeatKey();
                    try {
                        long currentTimeMillis = System.currentTimeMillis();
                        int elapsed = (int) (currentTimeMillis - lastTick);
                        lastTick = currentTimeMillis;
                        if (elapsed > 100) {
                            elapsed = 100;
                        }
                        int steps = elapsed == 0 ? 0 : 1;
                        if (!loading && !active) {
                            for (int step = 0; step < steps; step++) {
                                update3(elapsed);
                            }
                        }
                    } catch (Exception | Error error) {
                        active = true;
                    }
                    if (active && !failed) {
                        update();
                        restart();
                        errorHandler.exitApp();
                    }
                    break;
                } catch (Throwable t) {
                    break;
                }
        }
    }

    // Attaches a picked-up object to the ball and grows the ball.
    public void storeState(Vector3 pos, int count, int power, int extra) {
        int slot = 0;
        int threshold = ballRadius * 50 / 100;
        highScore++;
        int best = 268435455;
        int bestIdx = 0;
        for (; slot < objectCount; slot++) {
            int dist = entities[slot].posVec.computeLength();
            if (dist < threshold) {
                bestIdx = slot;
                break;
            }
            if (dist < best) {
                bestIdx = slot;
                best = dist;
            }
        }
        if (slot != 99) {
            bestIdx = slot;
        }
        int[] matrix = new int[16];
        Quaternion rot = new Quaternion();
        rot.assign(camera);
        rot.conjugate();
        rot.toMatrix(matrix);
        pos.transform(matrix);
        entities[bestIdx].flag = true;
        entities[bestIdx].count = count;
        entities[bestIdx].posVec.copyFrom(pos);
        distanceCm = (int) (((power >> 4) * (customStats ? baseStats[8] : levelStats[levelIndex][8]) / 5) + 5 + distanceCm);
        if (cleared) {
            if (levelIndex >= 26 && levelIndex <= 29) {
                ballRadius += (customStats ? baseStats[4] : levelStats[levelIndex][4]) >> 1;
            } else {
                ballRadius += ((customStats ? baseStats[4] : levelStats[levelIndex][4]) << 1) / 3;
            }
        } else {
            ballRadius += customStats ? baseStats[4] : levelStats[levelIndex][4];
        }
        if (bestIdx == objectCount && objectCount < 99) {
            objectCount++;
        }
        dirty3 = true;
    }

    public void finishMove(Body entry, boolean success) {
        if (entry.animIndex >= 0) {
            if ((int) entryTable[entry.animIndex][1] < 0) {
                entryTable[entry.animIndex][1] = (short) (-entryTable[entry.animIndex][1]);
            }
            if (success && gameMode != 2) {
                short iconIndex = bonusIcons[entry.type - 1][1];
                int half = (int) (objectSizes[iconIndex][1] >> 1);
                points[entryTable[entry.animIndex][0]][0] = (short) (entry.posX >> 8);
                points[entryTable[entry.animIndex][0]][1] = (short) (entry.posY >> 8);
                short[] pt = points[entryTable[entry.animIndex][0]];
                pt[1] = (short) (half + pt[1]);
            }
            entry.active = false;
        } else {
            entry.active = false;
        }
        dirty3 = true;
    }

    public void drawText(String str, int x, int y, int anchor) {
        selectedIndex = -1;
        if (str != "") {
            text = str;
        }
        if (text != null && text.length() != 0) {
            resetBall(x, y, anchor);
            textEnd = indexOfChar(text, animTime2, text.length(), '^');
            if (textEnd < text.length()) {
                canStop = true;
            } else {
                canStop = false;
            }
            menu.start(944, true, false);
        }
    }

    public void drawWrappedText(String str, int left, int right, int x, int y, int width) {
        int lineHeight = painter.getLineHeight() + 2;
        int lines = painter.wrapLineCount(str, left, right - left, width - (5 << 1), x + 5, y + 66, 1, 2);
        drawFrame(x, y, width, lines * lineHeight + 8);
        painter.drawWrapped(str, left, right - left, width - (5 << 1), x + (width >> 1), y + 2, 1, 2, 0, lines);
    }

    // Replaces up to four "%d"/"%s" markers in the format with the given arguments.
    public void formatMessage(String first, String args, String arg1, String arg2, String arg3, String arg4) {
        StringBuffer buffer = new StringBuffer();
        String[] args1 = new String[]{arg1, arg2, arg3, arg4};
        int pos = -2;
        for (int argIndex = 0; argIndex < 4; argIndex++) {
            int dIdx = args.indexOf("%d", pos + 2);
            int sIdx = args.indexOf("%s", pos + 2);
            if (dIdx == -1) {
                dIdx = sIdx;
            }
            if (sIdx < dIdx && sIdx != -1) {
                dIdx = sIdx;
            }
            if (dIdx != -1) {
                pos += 2;
                buffer.append(args.substring(pos, dIdx));
                buffer.append(args1[argIndex]);
                pos = dIdx;
            }
        }
        text = buffer.append(args.substring(pos + 2)).toString();
    }

    // Turns b by 90 degrees in place and tests the dot product with a.
    public boolean isBehind(Vector3 a, Vector3 b) {
        int tmp = b.v[0];
        b.v[0] = -b.v[1];
        b.v[1] = tmp;
        return a.dot(b) <= 0;
    }

    // 2D segment test for a-b against c-d in 8.8 fixed point.
    public boolean segmentsIntersect(Vector3 a, Vector3 b, Vector3 c, Vector3 d) {
        int denom = ((d.v[1] - c.v[1]) * (b.v[0] - a.v[0]) - (d.v[0] - c.v[0]) * (b.v[1] - a.v[1]) >> 8);
        int tNum = ((d.v[0] - c.v[0]) * (a.v[1] - c.v[1]) - (d.v[1] - c.v[1]) * (a.v[0] - c.v[0]));
        int uNum = ((b.v[0] - a.v[0]) * (a.v[1] - c.v[1]) - (b.v[1] - a.v[1]) * (a.v[0] - c.v[0]));
        boolean hit;
        if (denom == 0) {
            hit = false;
        } else {
            int t = tNum / denom;
            int u = uNum / denom;
            hit = t >= 0 && t <= 256 && u >= 0 && u <= 256;
        }
        return hit;
    }

    public synchronized void restart() {
        release();
    }

    public void dispatchKey(int key) {
        if (keysEnabled) {
            if ((stateFlags & 0x2000) != 0) {
                adjustState(key);
            } else if ((stateFlags & 0x1000) != 0) {
                display.resetHold(key);
            }
        }
    }

    // Reads an index entry from the packed table and sets the byte read position.
    public int readIndex(int offset) {
        short result;
        try {
            applyLowHalfY(offset);
            short low = (short) (instance.dataTable[offset + 1] & 65535);
            result = (short) ((instance.dataTable[low + 0] & ~0xffff) >> 16);
            int pos = (int) (instance.dataTable[offset + 0] & ~0);
            short hi = (short) ((instance.dataTable[offset + 1] & -65536) >> 16);
            readPos = pos;
        } catch (Exception e) {
            result = -1;
        }
        return result;
    }

    public void updateSelection() {
        if (countU != 0) {
            dragDirectionTarget.copyFrom(dragDirection);
            if (isBehind(ballPos, dragDirectionTarget) != dragFlag) {
                countU = 0;
            }
            ballPos.rotate2D(countU);
            ballPos.normalize();
        }
    }

    // Repeats a held direction or fire key every 500 ms.
    public void repeatKey() {
        if (actionFlag != 0 && keyTime + 500L <= System.currentTimeMillis()) {
            try {
                switch (actionFlag) {
                    case 1:
                    case 2:
                    case 4:
                    case 8:
                    case 256:
                        handleKey2(actionFlag);
                        if (actionFlag == 256) {
                            actionFlag = 0;
                        }
                        keyTime = System.currentTimeMillis();
                        break;
                }
            } catch (Exception ignored) {
            }
        }
    }

    public void onKeyHeld(int key) {
        applyLowHalfZ(key);
    }

    public char readByte(int offset) {
        int value = rawData2[offset][readPos];
        readPos++;
        char c;
        if (value < 0) {
            value += 256;
            c = (char) value;
        } else {
            c = (char) value;
        }
        return c;
    }

    public void initGame() {
        initialized = false;
        loading = true;
        lastTick = System.currentTimeMillis();
        config = new IntroScreen(this);
        startTime = System.currentTimeMillis();
    }

    public void startup() {
        if (firstRun) {
            try {
                initGame();
            } catch (Exception e1) {
                errorHandler.exitApp();
            }
            if (!initialized) {
                loading = true;
                try {
                    initialize();
                } catch (Exception e1) {
                    e1.printStackTrace();
                    active = true;
                    initialized = true;
                    return;
                }
                loading = false;
                lastTick = System.currentTimeMillis();
                initialized = true;
            }
            if (!launched) {
                launched = true;
            }
            firstRun = false;
        }
    }

    // Removes an object by shifting the rest down; the freed body goes to the last slot.
    public void removeActor(int index) {
        Body entry = objects[index];
        for (; index < 254; index++) {
            objects[index] = objects[index + 1];
            objects[index].variant = (byte) index;
        }
        actorCount--;
        objects[254] = entry;
        entry.variant = -2;
        dirty3 = true;
    }

    // Maps a device key code to its bit in the key mask.
    public int keyToMask(int key) {
        return key == 48 ? 65536 : key == 49 ? 131072 : key == 50 ? 262144 : key == 51 ? 524288 : key == 52 ? 1048576 : key == 53 ? 2097152 : key == 54 ? 4194304 : key == 55 ? 8388608 : key == 56 ? 16777216 : key == 57 ? 33554432 : key == -1 ? 1 : key == -2 ? 2 : key == -3 ? 4 : key == -4 ? 8 : key == -6 ? 128 : key == -7 ? 64 : key == 42 ? 32 : key == 35 ? 16 : key == -5 ? 256 : key == -8 ? 1024 : key == -10 ? 2048 : 0;
    }

    public String formatTime(int millis) {
        StringBuffer buffer = new StringBuffer();
        int seconds = millis / 1000;
        int minutes = seconds / 60;
        int rem = seconds - minutes * 60;
        if (minutes > 0) {
            buffer.append("" + minutes);
            if (minutes > 1) {
                buffer.append("" + strings.strings[331]);
            } else {
                buffer.append("" + strings.strings[331]);
            }
            if (rem > 0) {
                buffer.append(" " + rem + strings.strings[363]);
            }
        } else {
            buffer.append(rem + strings.strings[363]);
        }
        return buffer.toString();
    }

    // Keeps the ball inside the map and pushes it out of the wall edges of nearby cells.
    public void clampCamera() {
        if (position.v[0] < ballRadius + 0) {
            position.v[0] = ballRadius + 0;
            bufferB.v[0] = 0;
            dirty4 = true;
        }
        if (position.v[1] < ballRadius + 0) {
            position.v[1] = ballRadius + 0;
            bufferB.v[1] = 0;
            dirty4 = true;
        }
        if (position.v[0] > (mapCols << 12) - ballRadius - 0) {
            position.v[0] = (mapCols << 12) - ballRadius - 0;
            bufferB.v[0] = 0;
            dirty4 = true;
        }
        if (position.v[1] > (heightScale << 12) - ballRadius - 0) {
            position.v[1] = (heightScale << 12) - ballRadius - 0;
            bufferB.v[1] = 0;
            dirty4 = true;
        }
        if (tmpI == null) {
            tmpI = new Vector3(instance, 0, 0, 0);
        }
        if (tmpA == null) {
            tmpA = new Vector3(instance);
        }
        if (tmpB == null) {
            tmpB = new Vector3(instance);
        }
        if (tmpC == null) {
            tmpC = new Vector3(instance);
        }
        if (tmpD == null) {
            tmpD = new Vector3(instance);
        }
        if (tmpE == null) {
            tmpE = new Vector3(instance);
        }
        if (tmpF == null) {
            tmpF = new Vector3(instance);
        }
        if (tmpG == null) {
            tmpG = new Vector3(instance);
        }
        if (tmpH == null) {
            tmpH = new Vector3(instance);
        }
        tmpA.copyFrom(tmpI);
        tmpB.copyFrom(tmpI);
        tmpC.copyFrom(tmpI);
        tmpD.copyFrom(tmpI);
        tmpE.copyFrom(tmpI);
        tmpF.copyFrom(tmpI);
        tmpG.copyFrom(tmpI);
        tmpH.copyFrom(tmpI);
        int[] aVals = tmpA.v;
        int[] cVals = tmpC.v;
        tmpD.v[2] = 0;
        cVals[2] = 0;
        aVals[2] = 0;
        tmpE.v[0] = position.v[0] >> 8;
        tmpE.v[1] = position.v[1] >> 8;
        int[] eVals = tmpE.v;
        int[] fVals = tmpF.v;
        tmpG.v[2] = 0;
        fVals[2] = 0;
        eVals[2] = 0;
        int half = ballRadius >> 8 >> 1;
        tmpE.v[0] += half;
        tmpE.v[1] += half;
        int minX = (tmpE.v[0] - half) / cellWidth;
        int maxX = (tmpE.v[0] + half) / cellWidth;
        int minY = (tmpE.v[1] - half) / cellHeight;
        int maxY = (tmpE.v[1] + half) / cellHeight;
        int speed = acceleration.normalize() >> 6;
        for (; minX <= maxX; minX++) {
            for (int cy = minY; cy <= maxY; cy++) {
                for (int k = 0; k < 16; k++) {
                    short edge = cellEdges[minX][cy][k];
                    if (edge < 0) {
                        break;
                    }
                    short startIdx = edges[edge][0];
                    short endIdx = edges[edge][1];
                    tmpC.v[0] = points[startIdx][0];
                    tmpC.v[1] = points[startIdx][1];
                    tmpD.v[0] = points[endIdx][0];
                    tmpD.v[1] = points[endIdx][1];
                    tmpG.v[0] = edges[edge][4] * speed >> 8;
                    tmpG.v[1] = edges[edge][5] * speed >> 8;
                    tmpF.v[0] = tmpE.v[0] + tmpG.v[0];
                    tmpF.v[1] = tmpE.v[1] + tmpG.v[1];
                    if (computeCollision(tmpF, half + speed, tmpC, tmpD, tmpA) != 0) {
                        tmpH.v[0] = tmpF.v[0] - tmpC.v[0];
                        tmpH.v[1] = tmpF.v[1] - tmpC.v[1];
                        tmpH.v[2] = 0;
                        tmpB.v[0] = edges[edge][4];
                        tmpB.v[1] = edges[edge][5];
                        tmpB.v[2] = 0;
                        if (tmpH.dot(tmpB) > 0) {
                            tmpA.v[0] -= tmpF.v[0];
                            tmpA.v[1] -= tmpF.v[1];
                            tmpA.v[2] = 0;
                            tmpA.v[0] <<= 8;
                            tmpA.v[1] <<= 8;
                            int scale = tmpA.normalize() - (half + speed << 8);
                            tmpA.v[0] = tmpA.v[0] * scale >> 8;
                            tmpA.v[1] = scale * tmpA.v[1] >> 8;
                            position.v[0] += tmpA.v[0];
                            position.v[1] += tmpA.v[1];
                            bufferB.v[0] = 0;
                            bufferB.v[1] = 0;
                            bufferB.v[2] = 0;
                        }
                    }
                }
            }
        }
    }
}
