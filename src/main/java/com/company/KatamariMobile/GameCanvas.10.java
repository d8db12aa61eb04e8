package com.company.KatamariMobile;

import app.ui.AppHost;
import java.lang.reflect.Array;
import game.ui.Graphics;
import game.ui.Image;

public class GameCanvas extends BaseCanvas {
    public static boolean initialized;
    public static GameCanvas instance;
    public static AppHost errorHandler;
    public static Graphics graphics;
    public static int[] drawOrder;
    public static Pawn[] objects;
    public int screenWidth;
    public int screenHeight;
    public boolean active;
    public int clipX;
    public int clipY;
    public int clipWidth;
    public int clipHeight;
    public boolean finished;
    public boolean gameOver;
    public int stateFlags;
    public int elapsedTime;
    public boolean newGame;
    public int[] dataTable;
    public boolean dirty;
    public int clock;
    public int difficulty;
    public boolean ending;
    public TextRenderer painter;
    public TextCache strings;
    public DisplayManager display;
    public Image[] icons;
    public short[][] iconSizes;
    public short[][] bonusIcons;
    public String[] labels;
    public int mode;
    public int clearedCount;
    public short counter;
    public int gameMode;
    public int count;
    public boolean cleared;
    public boolean dirty2;
    public int stateFlags2;
    public int lastStep;
    public int goalValue;
    public int timeLimit;
    public int leftLimit;
    public int bonusIndex;
    public int levelIndex;
    public int cursorX;
    public int cursorY;
    public int fadeRadius;
    public int scrollSpeed;
    public boolean fading;
    public int scrollAccum;
    public int doneFlags;
    public Animator hud;
    public int distanceCm;
    public int displayScore;
    public Animator menu;
    public boolean hasStarted;
    public boolean debugOn;
    public int lastHintFrame;
    public boolean buttonHeld;
    public int buttonMask;
    public int bonusTotal;
    public boolean behindCamera;
    public boolean bonusAwarded;
    public int boundsWidth;
    public int boundsHeight;
    public boolean isLevelLoaded;
    public int[][] bestStats;
    public boolean dirty3;
    public boolean customStats;
    public boolean autoTurn;
    public int exitTimer;
    public boolean hidden;
    public int hintCount;
    public boolean finished3;
    public String text;
    public int animTime2;
    public int textEnd;
    public int posX;
    public int posY;
    public int posZ;
    public short actorCount;
    public int cellWidth;
    public int controlMode;
    public int labelIndex;
    public boolean canStop;
    public short[] levelRanges;
    public int camX;
    public int camY;
    public Image backBuffer;
    public Image[] images = new Image[30];
    public byte[][] levelBytes = new byte[27][];
    public Image[] altImages = new Image[30];
    public String textBuffer = "";
    public Vector3 position = new Vector3();
    public Vector3 ballPos = new Vector3();
    public SoundEngine engine = null;
    public boolean loadingScreen = false;
    public boolean keyConsumed = false;
    public boolean wrongOrientation = false;
    public boolean lastWrongOrientation = false;

    // The low half of the first data word is a reference count; the image is loaded on first use.
    public void loadSpriteFrame(int index, boolean withFlipped) {
        short refCount = (short) ((instance.dataTable[index + 0] & 0xffff) >> 0);
        short slot = (short) ((instance.dataTable[index + 0] & ~0xffff) >> 16);
        short imageId = (short) ((instance.dataTable[index + 0 + 1] & 0xffff) >> 0);
        int newCount = refCount + 1;
        if (refCount == 0) {
            String path = "/" + Integer.toString(imageId) + ".png";
            if (imageId == 12) {
                images[slot] = ImageLoader.load(279);
            } else if (imageId == 21) {
                images[slot] = Image.createImage("/splash2_.png");
            } else if (imageId < 12) {
                images[slot] = ImageLoader.load(imageId + 26);
            } else if (imageId > 12 && imageId < 21) {
                images[slot] = ImageLoader.load(imageId + 26 - 1);
            } else {
                images[slot] = ImageLoader.load(imageId + 26 - 2);
            }
            if (withFlipped) {
                altImages[slot] = Image.createImage("/flip_" + Integer.toString(imageId) + ".png");
            }
        }
        int packed = instance.dataTable[index + 0] & ~0xffff | newCount << 0;
        instance.dataTable[index + 0] = packed;
        if ((short) ((instance.dataTable[index + 0] & 0xffff) >> 0) < 0) {}
    }

    public void resetLevelState(boolean fullReset) {
        if (bestStats == null) {
            int[] dimensions = {31, 3};
            bestStats = (int[][]) Array.newInstance(int.class, dimensions);
        }
        if (fullReset) {
            initialized = true;
            finished = false;
            gameOver = false;
            difficulty = 0;
        }
        boundsWidth = 0;
        boundsHeight = 0;
        cursorX = 0;
        cursorY = 0;
        hintCount = 0;
        bonusTotal = 0;
        controlMode = 1;
        for (int i = 0; i < 31; i++) {
            bestStats[i][0] = 0;
            bestStats[i][1] = 999000;
            bestStats[i][2] = 0;
        }
        display.progress = 0;
        display.selection = -1;
    }

    public boolean segmentIntersectsBox(Vector3 start, Vector3 end, Vector3 boxMin, Vector3 boxMax) {
        boolean hit;
        if (start.v[0] > boxMin.v[0] && start.v[0] < boxMax.v[0] && start.v[1] > boxMin.v[1] && start.v[1] < boxMax.v[1]) {
            hit = true;
        } else if (end.v[0] > boxMin.v[0] && end.v[0] < boxMax.v[0] && end.v[1] > boxMin.v[1] && end.v[1] < boxMax.v[1]) {
            hit = true;
        } else {
            Vector3 lowerCorner = new Vector3(instance);
            Vector3 sideCorner = new Vector3(instance);
            lowerCorner.v[0] = boxMin.v[0];
            lowerCorner.v[1] = boxMin.v[1] + cellWidth;
            sideCorner.v[0] = boxMin.v[0] + cellWidth;
            sideCorner.v[1] = boxMin.v[1];
            hit = segmentsIntersect(start, end, boxMin, lowerCorner) ? true
                    : segmentsIntersect(start, end, lowerCorner, boxMax) ? true
                    : segmentsIntersect(start, end, boxMin, sideCorner) ? true
                    : segmentsIntersect(start, end, sideCorner, boxMax);
        }
        return hit;
    }

    @Override
    public final void onPointerMove(int x, int y) {
        onTouchReleased(x, y);
    }

    public void drawObjectSprite(int index, int x, int y) {
        int left = x - (short) ((instance.dataTable[index + 0] & ~0xffff) >> 16);
        int top = y + (short) ((instance.dataTable[index + 0] & 0xffff) >> 0);
        int width = getHighHalf(index);
        int height = getLowHalf(index);
        short offsetX = (short) ((instance.dataTable[index + 2] & 0xffff) >> 0);
        short offsetY = (short) ((instance.dataTable[index + 3] & ~0xffff) >> 16);
        boolean flipped = (short) ((instance.dataTable[index + 4] & 0xffff) >> 0) != 0;
        short frameIndex = (short) ((instance.dataTable[index + 2] & ~0xffff) >> 16);
        short slot = (short) ((instance.dataTable[frameIndex + 0] & ~0xffff) >> 16);
        drawSprite(slot, offsetX + left - images[slot].getWidth(), top - offsetY, left - width, top, width, height, flipped, true);
    }

    public void setBounds(int clipX, int clipY, int clipWidth, int clipHeight) {
        this.clipX = clipX;
        this.clipY = clipY;
        this.clipWidth = clipWidth;
        this.clipHeight = clipHeight;
    }

    public void loadChildObject(int objIndex, boolean keepTex) {
        loadSpriteFrame((short) ((instance.dataTable[objIndex + 2] & ~0xffff) >> 16), keepTex);
    }

    @Override
    public void paint(Graphics g) {
        screenBuffer = createCanvas();
        Graphics target = createCanvas();
        if (getHeight() < 480) {
            wrongOrientation = true;
        } else {
            wrongOrientation = false;
        }
        lastWrongOrientation = wrongOrientation;
        if (wrongOrientation) {
            int width = getWidth();
            int height = getHeight();
            target.setClip(0, 0, width, height);
            target.setColor(0);
            target.fillRect(0, 0, width, height);
            target.setColor(-1);
            target.drawString("The game is designed only for portrait screen mode.", width / 2, height / 2 - 1, 33);
            target.drawString("Please switch the display to portrait mode.", width / 2, height / 2 + 1, 17);
        } else {
            if (backBuffer == null) {
                backBuffer = Image.createBlank(getWidth(), getHeight());
            }
            try {
                if (!active) {
                    graphics = backBuffer.getGraphics();
                    if (loadingScreen) {
                        drawObject(806, screenWidth - 16 >> 1, screenHeight - 24 >> 1);
                    } else if (!active) {
                        try {
                            runFrame();
                        } catch (Exception exception) {}
                    }
                    target.drawImage(backBuffer, 0, 0, 20);
                }
            } catch (Exception exception) {}
        }
    }

    public void drawHud(boolean drawHints) {
        if (drawHints) {
            menu.advance(lastStep, false);
            int width = getHighHalf(502);
            menu.drawFrame(screenWidth - width >> 1, screenHeight >> 3, false);
        }
        drawWrappedText(text, animTime2, textEnd, posX, 0 + posY, posZ);
    }

    @Override
    public final void onPointerDown(int x, int y) {
        onTouchDragged(x, y);
    }

    public void drawImageCentered(int idx, int x, int y) {
        short width = iconSizes[idx][0];
        short height = iconSizes[idx][1];
        int left = x - (width >> 1);
        int top = y - (height >> 1);
        graphics.setClip(left, top, width, height);
        graphics.drawImage(icons[idx], left, top, 20);
    }

    public void drawImageRotated(int idx, int x, int y, int r) {
        short width = iconSizes[idx][0];
        short height = iconSizes[idx][1];
        int left = x - (width >> 1);
        int top = y - (height >> 1);
        graphics.setClip(left, top, width, height);
        graphics.drawImage(icons[idx], 0, 0, width, height, r, left, top, 20);
    }

    public void loadChildren(int objIndex, boolean keepTex) {
        short listStart = (short) ((instance.dataTable[objIndex + 1] & ~0xffff) >> 16);
        short childCount = (short) ((instance.dataTable[listStart + 0] & ~0xffff) >> 16);
        for (int i = 0; i < childCount; i++) {
            loadChildObject(readShort(listStart, i), keepTex);
        }
    }

    public void renderWorld(boolean drawHints) {
        if (!isLevelLoaded) {
            setBounds(0, 0, screenWidth, screenHeight);
            drawEdges();
            if (dirty3) {
                for (int i = 0; i < 255; i++) {
                    drawOrder[i] = i;
                }
                dirty3 = false;
            }
            // insertion sort of the draw order
            for (int i = 1; i < actorCount; i++) {
                int key = drawOrder[i];
                int j;
                for (j = i - 1; j >= 0 && compareBlobs(drawOrder[j], key); j--) {
                    drawOrder[j + 1] = drawOrder[j];
                }
                drawOrder[j + 1] = key;
            }
            int playerDrawn = 0;
            for (int i = 0; i < actorCount; i++) {
                if (playerDrawn == 0 && objects[drawOrder[i]].baseY > position.v[1]) {
                    drawObjects();
                    playerDrawn = 1;
                }
                if (objects[drawOrder[i]].visible) {
                    objects[drawOrder[i]].draw();
                }
            }
            if (playerDrawn == 0) {
                drawObjects();
            }
            if (mode == 1) {
                renderScene(drawHints);
            }
        }
    }

    public void resetBall(int posX, int posY, int posZ) {
        buttonMask = 67043775;
        stateFlags2 &= ~buttonMask;
        stateFlags2 &= ~0x240;
        lastHintFrame = elapsedTime;
        animTime2 = 0;
        this.posX = posX;
        this.posY = posY;
        this.posZ = posZ;
        buttonHeld = false;
        finished3 = true;
        dirty2 = true;
    }

    public void drawFrame(int x, int y, int w, int h) {
        drawObject(510, x, y);
        drawObject(506, x + w - 8, y);
        drawObject(514, x + w - 8, y + h - 8);
        drawObject(518, x, y + h - 8);
        drawCircle(x + 8, y, w - 16, h, 1844812);
        drawCircle(x, y + 8, w, h - 16, 1844812);
    }

    public void loadSubtree(int objIndex, boolean keepTex) {
        short listStart = (short) ((instance.dataTable[objIndex + 0] & ~0xffff) >> 16);
        short childCount = (short) ((instance.dataTable[listStart + 0] & ~0xffff) >> 16);
        for (int i = 0; i < childCount; i++) {
            loadChildren(readShort(listStart, i), keepTex);
        }
    }

    public void renderScene(boolean drawHints) {
        if (displayScore < distanceCm) {
            displayScore += (distanceCm - displayScore) / 10;
        }
        if (!autoTurn && !hasStarted) {
            int radius;
            if (this.screenWidth < screenHeight) {
                radius = this.screenWidth >> 2;
            } else {
                radius = screenHeight >> 2;
            }
            drawDisc(0, 0, radius, 70, 70, 70);
            drawDisc(0, 0, radius - 3, 0, 0, 0);
            int maxRadius = radius << 8;
            int scale;
            if (gameMode != 1 && gameMode != 2) {
                if (gameMode == 3) {
                    int target = lowestBit(count);
                    if (target > 0) {
                        scale = (goalValue << 8) / target;
                    } else {
                        scale = maxRadius;
                    }
                } else {
                    scale = (goalValue << 8) / (displayScore >> 8);
                }
            } else {
                scale = (goalValue + (goalValue >> 2) << 8) / (count + 1);
            }
            int ringRadius = maxRadius / (scale < 256 ? 256 : scale);
            int quarter = ringRadius * 1 >> 2;
            int half = quarter * 2;
            int threeQuarters = quarter * 3;
            int innerRadius = ringRadius - 2;
            drawDisc(0, 0, ringRadius, customStats ? (int) levelRanges[6] : levelColors[levelIndex][6], customStats ? (int) levelRanges[7] : levelColors[levelIndex][7], customStats ? (int) levelRanges[8] : levelColors[levelIndex][8]);
            drawDisc(0, 0, innerRadius, customStats ? (int) levelRanges[3] : levelColors[levelIndex][3], customStats ? (int) levelRanges[4] : levelColors[levelIndex][4], customStats ? (int) levelRanges[5] : levelColors[levelIndex][5]);
            drawDisc(0, 0, threeQuarters, customStats ? (int) levelRanges[0] : levelColors[levelIndex][0], customStats ? (int) levelRanges[1] : levelColors[levelIndex][1], customStats ? (int) levelRanges[2] : levelColors[levelIndex][2]);
            drawDisc(0, 0, half, customStats ? (int) levelRanges[6] : levelColors[levelIndex][6], customStats ? (int) levelRanges[7] : levelColors[levelIndex][7], customStats ? (int) levelRanges[8] : levelColors[levelIndex][8]);
            drawDisc(0, 0, quarter, customStats ? (int) levelRanges[0] : levelColors[levelIndex][0], customStats ? (int) levelRanges[1] : levelColors[levelIndex][1], customStats ? (int) levelRanges[2] : levelColors[levelIndex][2]);
            drawDistance(0, 0, 0, false, displayScore);
            if (gameMode == 1) {
                if (goalValue > 0) {
                    instance.textBuffer = "";
                    instance.textBuffer += count;
                    instance.textBuffer += " ";
                    instance.textBuffer += strings.strings[levelInfo[levelIndex][8]];
                    painter.drawString(textBuffer, 0, textBuffer.length(), 0, painter.getLineHeight(), 0);
                } else {
                    instance.textBuffer = "";
                    if (labelIndex >= 0) {
                        instance.textBuffer += labels[labelIndex];
                    } else {
                        instance.textBuffer += "No ";
                        String itemName = strings.strings[levelInfo[levelIndex][8]];
                        instance.textBuffer += itemName;
                    }
                    painter.drawString(textBuffer, 0, textBuffer.length(), 0, painter.getLineHeight(), 0);
                }
            } else if (gameMode == 2) {
                instance.textBuffer = "";
                instance.textBuffer += count;
                instance.textBuffer += " pairs";
                painter.drawString(textBuffer, 0, textBuffer.length(), 0, painter.getLineHeight(), 0);
            }
            if (timeLimit > 0) {
                instance.textBuffer = "";
                int remaining = timeLimit - clock;
                int seconds = (remaining < 0 ? 0 : remaining) / 1000;
                int minutes = seconds / 60;
                int secondsPart = seconds - minutes * 60;
                instance.textBuffer += minutes;
                instance.textBuffer += ": ";
                if (secondsPart < 10) {
                    instance.textBuffer += "0";
                    instance.textBuffer += secondsPart;
                } else {
                    instance.textBuffer += secondsPart;
                }
                int sweep = (clock << 8) / timeLimit * 90;
                int backR = customStats ? (int) levelRanges[3] : levelColors[levelIndex][3];
                int backG = customStats ? (int) levelRanges[4] : levelColors[levelIndex][4];
                int backB = customStats ? (int) levelRanges[5] : levelColors[levelIndex][5];
                int foreR = customStats ? (int) levelRanges[6] : levelColors[levelIndex][6];
                int foreG = customStats ? (int) levelRanges[7] : levelColors[levelIndex][7];
                int foreB = customStats ? (int) levelRanges[8] : levelColors[levelIndex][8];
                int centerX = this.screenWidth;
                int diameter = 30 << 1;
                graphics.setClip(0, 0, this.screenWidth, screenHeight);
                graphics.setRGB(backR, backG, backB);
                graphics.drawArc(centerX - (diameter >> 1), 0 - (diameter >> 1), diameter, diameter, -90, -90);
                graphics.setRGB(foreR, foreG, foreB);
                graphics.drawArc(centerX - (diameter >> 1), 0 - (diameter >> 1), diameter, diameter, -90, -sweep >> 8);
                painter.drawString(textBuffer, 0, textBuffer.length(), this.screenWidth - 1, 0, 2);
            }
        }
        if (clock < leftLimit + 3000) {
            int boxX = 25 + 1;
            int boxY = screenHeight - 15 - 19 - 5;
            drawEllipse(boxX, boxY, 25, 15, 25, 152, 40);
            drawImageCentered(bonusIcons[bonusIndex][1], boxX, boxY - 3);
            painter.drawString(labels[bonusIndex], 0, labels[bonusIndex].length(), 3, boxY + 3, 0);
        }
        int iconWidth = getHighHalf(182);
        int iconHeight = getLowHalf(182);
        drawObject(182, this.screenWidth - iconWidth, screenHeight - iconHeight);
        boolean highlighted = bonusAwarded ? true : behindCamera;
        hud.drawFrame(this.screenWidth - (iconWidth >> 1), screenHeight - (iconHeight >> 1), highlighted);
        if (fading) {
            dirty2 = true;
            scrollAccum += lastStep;
            fadeRadius += ((lastStep >> 2) + 1) * scrollSpeed;
            if (fadeRadius >= screenHeight) {
                scrollSpeed = -1;
                ending = true;
                stepPhysics();
                stateFlags2 &= ~0x50000c;
                updateCameraOffset(position.v[0] + ballPos.v[1] * 32, position.v[1] - ballPos.v[0] * 32);
                for (int i = 0; i < 100; i++) {
                    scrollCamera(40);
                }
                ending = false;
                cleared = true;
            }
            int centerX = (position.v[0] >> 8) - (camX >> 8);
            int centerY = (position.v[1] >> 8) - (camY >> 8);
            if (fadeRadius > 0) {
                drawDisc(centerX, centerY, fadeRadius, 0, 0, 255);
                drawDisc(centerX, centerY, fadeRadius * 5 / 6, 0, 0, 200);
                drawDisc(centerX, centerY, fadeRadius * 4 / 6, 0, 0, 170);
                drawDisc(centerX, centerY, fadeRadius * 3 / 6, 0, 0, 130);
                drawDisc(centerX, centerY, fadeRadius * 2 / 6, 0, 0, 92);
                drawDisc(centerX, centerY, fadeRadius * 1 / 6, 0, 0, 30);
            } else if (fadeRadius < 0) {
                fading = false;
                doneFlags |= 2;
                dirty2 = false;
            }
        }
        if (finished3) {
            drawHud(true);
        }
        if (debugOn && !finished3) {
            dirty2 = true;
            drawStatusPanel();
        }
        if (drawHints) {
            if (!hidden && (!debugOn || finished3)) {
                if (finished3) {
                    drawText(50, 0);
                    if (canStop) {
                        drawText(52, 1);
                    } else {
                        tickHook(1);
                    }
                } else if (autoTurn) {
                    tickHook(1);
                    if (exitTimer != 0 && exitTimer != 666) {
                        drawText(21, 0);
                    } else {
                        tickHook(0);
                    }
                } else if (!hasStarted) {
                    tickHook(1);
                    drawText(21, 0);
                }
            } else {
                tickHook(1);
                drawText(50, 0);
            }
        }
    }

    public void startGame(boolean resume) {
        if (!active) {
            try {
                clearedCount = 0;
                counter = 0;
                if (resume) {
                    if ((stateFlags & 0x2000) != 0) {
                        restoreState();
                    } else {
                        clearSelection();
                        resetEngine();
                        newGame = true;
                        postEvent(12, 0);
                        onEvent(12);
                    }
                }
            } catch (Exception exception) {}
        }
    }

    public boolean isOnScreen(int idx, int cx, int cy) {
        int halfWidth = iconSizes[idx][0] >> 1;
        short height = iconSizes[idx][1];
        return (halfWidth << 8) + cx > camX && cx - (halfWidth << 8) < camX + (screenWidth << 8) && (height << 8) + cy > camY
                && cy - (height << 8) < camY + (screenHeight << 8);
    }

    public void restart(boolean withStart) {
        clearedCount = 0;
        counter = 0;
        if (instance != null && display != null) {
            display.keyState = 0;
        }
        if (!withStart) {
            try {
                startGame(true);
            } catch (Exception exception) {}
        } else if ((stateFlags & 0x2000) != 0 && mode == 2) {
            setState(2);
        }
    }

    public synchronized void postEvent(int type, int arg2) {
        engine.setVolume(type, arg2);
    }

    // Reads the idx-th 16-bit entry packed after the header word at base.
    public int readShort(int base, int idx) {
        int entry = idx + 1;
        int word = (entry >> 1) + base;
        return (entry & 1) != 0 ? dataTable[word] & 0xffff : dataTable[word] >> 16 & 0xffff;
    }

    @Override
    public void onKeyDown(int code) {
        if (((stateFlags & 0x2000) == 0 || mode == 3) && code != -10) {
            try {
                handleKey2((0xffff0 & code) != 589824 ? keyToMask(code) : 0);
            } catch (Exception exception) {
                exception.printStackTrace();
            } catch (Error error) {
                restart();
                errorHandler.exitApp();
                return;
            }
            if (keyConsumed) {
                keyConsumed = false;
            }
        }
    }

    public void drawText(int idx, int which) {
        painter.setColor(16777215);
        if (which == 0) {
            painter.drawString(strings.strings[idx], 0, strings.strings[idx].length(), 3, screenHeight - 17, 0);
        } else {
            painter.drawString(strings.strings[idx], 0, strings.strings[idx].length(), screenWidth - 3, screenHeight - 17, 2);
        }
    }

    @Override
    public void onKeyUp(int code) {
        if (((stateFlags & 0x2000) == 0 || mode == 3) && code != -10) {
            dispatchAction(keyToMask(code));
            if (keyConsumed) {
                keyConsumed = false;
            }
        }
    }

    public void drawCross(int x, int y) {
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.setRGB(255, 255, 255);
        graphics.drawLine(x, y - 4, x + 0, y - 4);
        graphics.drawLine(x, y - 3, x + 1, y - 3);
        graphics.drawLine(x, y - 2, x + 2, y - 2);
        graphics.drawLine(x, y - 1, x + 3, y - 1);
        graphics.drawLine(x, y + 0, x + 4, y + 0);
        graphics.drawLine(x, y + 1, x + 3, y + 1);
        graphics.drawLine(x, y + 2, x + 2, y + 2);
        graphics.drawLine(x, y + 3, x + 1, y + 3);
        graphics.drawLine(x, y + 4, x + 0, y + 4);
    }

    public void drawDiagonalCross(int x, int y) {
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.setRGB(255, 255, 255);
        graphics.drawLine(x + 4, y - 4, x + 4, y - 4);
        graphics.drawLine(x + 3, y - 3, x + 4, y - 3);
        graphics.drawLine(x + 2, y - 2, x + 4, y - 2);
        graphics.drawLine(x + 1, y - 1, x + 4, y - 1);
        graphics.drawLine(x + 0, y + 0, x + 4, y + 0);
        graphics.drawLine(x + 1, y + 1, x + 4, y + 1);
        graphics.drawLine(x + 2, y + 2, x + 4, y + 2);
        graphics.drawLine(x + 3, y + 3, x + 4, y + 3);
        graphics.drawLine(x + 4, y + 4, x + 4, y + 4);
    }

    public void drawArrow(int x, int y) {
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.setRGB(255, 174, 64);
        graphics.drawLine(x - 2, y, x + 2, y);
        graphics.drawLine(x - 2, y, x, y + 3);
        graphics.drawLine(x + 2, y, x, y + 3);
        graphics.drawLine(x, y + 1, x, y + 2);
    }
}
