package com.company.KatamariMobile;
import game.ui.Graphics;
import game.ui.Image;
import java.io.IOException;

public class GameCanvas extends BaseCanvas {
    public static GameCanvas instance;
    public static Graphics graphics;
    public static short[][] points;
    public static short[][] entryTable;
    public static Actor[] objects;
    public int screenWidth;
    public int screenHeight;
    public boolean paused;
    public boolean active;
    public int clipX;
    public int clipY;
    public int clipWidth;
    public int clipHeight;
    public boolean pauseKeyPending;
    public boolean finished;
    public boolean soundEnabled;
    public boolean textVisible;
    public String pendingText;
    public int comboPos;
    public int stateFlags;
    public int elapsedTime;
    public boolean timerRunning;
    public boolean viewActive;
    public boolean viewPrepared;
    public int[] dataTable;
    public long lastTick;
    public boolean dirty;
    public boolean pauseDeferred;
    public int animatorIndex;
    public boolean ending;
    public int backgroundId;
    public int returnMode;
    public TextRenderer painter;
    public boolean showFps;
    public long frameStart;
    public long frameEnd;
    public long frameDelta;
    public int messageId;
    public int messageTime;
    public TextCache strings;
    public IntroScreen config;
    public MenuScreen display;
    public Image currentCell;
    public short[][] bonusIcons;
    public Animator animator;
    public short[] shortTable;
    public int mode;
    public int lastMode;
    public int clearedCount;
    public short counter;
    public int gameMode;
    public boolean debugMode;
    public int stateFlags2;
    public int timeLimit;
    public int levelIndex;
    public int cursorY;
    public int velocityX;
    public int pendingFlags;
    public int boundsWidth;
    public boolean dirty3;
    public int offsetBottomEnd;
    public int scrollVelX;
    public int scrollVelY;
    public int velocityTimerX;
    public int velocityTimerY;
    public int camX;
    public int camY;
    public int gridX;
    public int gridY;
    public short actorCount;
    public short entryCount;
    public boolean changed;
    public int screenY;
    public int lastRow;
    public int cols;
    public int gridWidth;
    public int gridHeight;
    public int scrollX;
    public int scrollY;
    public int mapCols;
    public int heightScale;
    public int offsetLeft;
    public int offsetRight;
    public int offsetLeftEnd;
    public int offsetRightEnd;
    public int offsetTop;
    public int offsetBottom;
    public int offsetTopEnd;
    public Image[] imageCache = new Image[30];
    public byte[][] rawData = new byte[1][];
    public byte[][] rawData2 = new byte[27][];
    public Image[] altImages = new Image[30];
    public int[] comboBuffer = new int[5];
    public String textBuffer = "";
    public final int[] comboStart = { 16 };
    // Each row is a key sequence ending in -1; the index of the matching row is the command.
    public final int[][] comboTable = {
            { 4194304, 8388608, 524288, 4194304, -1 },
            { 33554432, 1048576, 4194304, 1048576, -1 },
            { 524288, 524288, 16777216, 1048576, -1 },
            { 262144, 65536, 65536, 2097152, -1 },
            { 131072, 524288, 524288, 8388608, -1 },
            { 16777216, 1048576, 4194304, 524288, -1 } };

    public void clearAnimator() {
        animatorIndex = -1;
        animator = null;
    }

    public void tickState(int dt) throws IOException {
        if (!ending) {
            if (mode == 1) {
                tickLevel(dt);
            } else if (mode == 2) {
                tickScene(dt);
            } else if (mode == 3) {
                tickPause(dt);
            } else if (mode == 4) {
                tickSummary(dt);
            }
        }
    }

    public void render() {
        if (!ending) {
            if (mode == 1) {
                renderLevel(true);
            } else if (mode == 4) {
                renderSummary();
            } else if (mode == 3) {
                renderPause();
            } else if (mode == 2) {
                renderScene();
            }
        }
    }

    public void pressState(int key) {
        if (!ending) {
            if (mode == 1) {
                pressLevel(key);
            } else if (mode == 2) {
                pressScene(key);
            } else if (mode == 3) {
                pressPause(key);
            } else if (mode == 4) {
                pressSummary(key);
            }
        }
    }

    public void interrupt() {
        resetCounters();
        if (pendingFlags == 0) {
            pendingFlags = stateFlags2;
        }
        pendingFlags &= ~0x50000c;
        stateFlags2 = 0;
        lastMode = mode;
        if (mode == 2) {
            freeResource(494);
            freeResource(490);
            freeResource(486);
            resetInput();
            pauseDeferred = true;
            clearSelection();
            refresh();
        } else if (mode != 3) {
            returnMode = mode;
            setState(3);
        }
    }

    public void releaseState(int key) {
        if (!ending) {
            if (mode == 1) {
                releaseLevel(key);
            } else if (mode == 3) {
                releasePause(key);
            }
        }
    }

    public void loadShortTable() {
        int handle = openResource(904);
        int start = (instance.dataTable[904 + 0] & ~0) >> 0;
        short size = (short) ((int) instance.dataTable[904 + 1] >> 16 & 0xFFFF);
        shortTable = new short[size >> 1];
        for (int i = 0; i < size >> 1; i++) {
            short value = (short) (readChar(handle) | readChar(handle) << 8);
            shortTable[i] = value;
        }
        closeResource(904);
    }

    public void setState(int state) {
        ending = true;
        mode = (byte) state;
        try {
            if (state == 1) {
                enterLevel();
            } else if (state == 2) {
                enterScene();
            } else if (state == 3) {
                enterPause();
            } else if (state == 4) {
                enterSummary();
            }
        } catch (Exception ign) {
        }
        if (pauseDeferred && state != 3) {
            pauseDeferred = false;
            interrupt();
        }
        ending = false;
    }

    public void updateGridSize() {
        gridWidth = screenWidth >> 4 << 4;
        gridWidth += screenWidth % 16 == 0 ? 0 : 16;
        gridHeight = screenHeight >> 4 << 4;
        gridHeight += screenHeight % 16 == 0 ? 0 : 16;
        gridY = gridWidth >> 4;
        gridX = gridHeight >> 4;
    }

    public void onCommand(int command) {
        if (mode == 1) {
            if (command == 1) {
                debugMode = true;
                updateDebugView();
            } else if (command == 2) {
                debugMode = false;
                updateDebugView();
            } else if (command == 5) {
                timeLimit += 60000;
            }
        }
    }

    public void drawBackground() {
        int height = this.screenHeight;
        if (offsetRight >> 8 > 0) {
            if (offsetBottom >> 8 > 0) {
                int rows = offsetBottom + 255 >> 8;
                int top = screenY + (offsetTop + 255 >> 8);
                if (top < height) {
                    int clipRows = top + rows > height ? height - top : rows;
                    graphics.setClip(offsetLeft + 255 >> 8, top, offsetRight + 255 >> 8, clipRows);
                    graphics.drawImage(currentCell, offsetLeft + 255 >> 8, screenY + (offsetTop + 255 >> 8), 20);
                }
            }
            if (offsetBottomEnd >> 8 > 0) {
                int rows = offsetBottomEnd + 255 >> 8;
                int clipRows = screenY + rows > height ? height - screenY : rows;
                graphics.setClip(offsetLeft + 255 >> 8, screenY, offsetRight + 255 >> 8, clipRows);
                graphics.drawImage(currentCell, offsetLeft + 255 >> 8, screenY - (offsetTopEnd >> 8), 20);
            }
        }
        if (offsetRightEnd >> 8 > 0) {
            if (offsetBottom >> 8 > 0) {
                int rows = offsetBottom + 255 >> 8;
                int top = screenY + (offsetTop + 255 >> 8);
                if (top < height) {
                    int clipRows = top + rows > height ? height - screenY - (offsetTop + 255 >> 8) : rows;
                    graphics.setClip(0, top, offsetRightEnd + 255 >> 8, clipRows);
                    graphics.drawImage(currentCell, -(offsetLeftEnd >> 8), screenY + (offsetTop + 255 >> 8), 20);
                }
            }
            if (offsetBottomEnd >> 8 > 0) {
                int rows = offsetBottomEnd + 255 >> 8;
                int clipRows = screenY + rows > height ? height - screenY : rows;
                graphics.setClip(0, screenY, offsetRightEnd + 255 >> 8, clipRows);
                graphics.drawImage(currentCell, -(offsetLeftEnd >> 8), screenY - (offsetTopEnd >> 8), 20);
            }
        }
    }

    public void scrollCamera(int dt) {
        velocityX = (camX - scrollX) * dt;
        if (Math.abs(camX - scrollX) << 8 < Math.abs(velocityX)) {
            velocityX = camX - scrollX << 8;
            velocityTimerX = 0;
        }
        velocityX >>= 8;
        int dy = (camY - scrollY) * dt;
        if (Math.abs(camY - scrollY) << 8 < Math.abs(dy)) {
            dy = camY - scrollY << 8;
            velocityTimerY = 0;
        }
        int ty = dy >> 8;
        if (velocityX > 2560) {
            velocityX = 2560;
        }
        if (velocityX < -2560) {
            velocityX = -2560;
        }
        if (ty > 2560) {
            ty = 2560;
        }
        if (ty < -2560) {
            ty = -2560;
        }
        if (velocityX < 0) {
            if (scrollX - Math.abs(velocityX) < 0) {
                velocityX = 0 - scrollX;
            }
            scrollLeft(Math.abs(velocityX));
        } else if (velocityX > 0 && scrollX + velocityX + (screenWidth << 8) < mapCols << 12) {
            scrollRight(velocityX);
        }
        if (ty < 0) {
            if (scrollY - Math.abs(ty) >> 8 >= 0) {
                scrollUp(Math.abs(ty));
            }
        } else {
            if (ty > 0) {
                if (scrollY + ty + (screenHeight << 8) >= heightScale << 12) {
                    ty = (heightScale << 12) - scrollY - (screenHeight << 8);
                }
                scrollDown(ty);
            }
        }
    }

    public void startup() {
        viewActive = false;
        viewPrepared = false;
        loadShortTable();
        loadShortTable();
        textVisible = false;
        pendingText = null;
        painter = new TextRenderer(this);
        painter.reset();
        painter.loadFont(936);
        display.init();
        init();
        stateFlags = 16384;
        elapsedTime = 0;
        timerRunning = true;
        startView();
        frameStart = System.currentTimeMillis();
        frameEnd = 0L;
        frameDelta = 1L;
        showFps = false;
        messageId = -1;
        messageTime = 0;
    }

    public void scrollRight(int dx) {
        // Positions are 8.8 fixed point; the background buffer is redrawn one 16-pixel column at a time.
        int oldColumn = scrollX >> 8 >> 4;
        scrollX += dx;
        int columnChanged = oldColumn != scrollX >> 8 >> 4 ? 1 : 0;
        offsetLeft -= dx;
        offsetRight += dx;
        offsetLeftEnd += dx;
        if (offsetRight >> 8 > 0) {
            offsetRightEnd = (gridWidth << 8) - offsetRight;
            if (offsetRightEnd >> 8 <= -16) {
                int wrap = -(offsetRightEnd + 4096);
                offsetLeft = (gridWidth << 8) - wrap;
                offsetRight = wrap;
                offsetLeftEnd = wrap + 4096;
                offsetRightEnd = (gridWidth << 8) - wrap;
                this.scrollVelX = 0;
            }
        }
        if (offsetRight >> 8 >= 0 && columnChanged != 0) {
            if (offsetBottom >> 8 >= 0 && offsetTop >> 8 >= 0) {
                int splitY = offsetTopEnd >> 12 << 4;
                int firstRows = lastRow + 1 - (splitY >> 4);
                int secondRows = lastRow + 1 - firstRows;
                int background = this.backgroundId;
                int bufferX = this.scrollVelX;
                int x = scrollX >> 8;
                drawTiles(background, bufferX, splitY, (cols << 4) + x, scrollY >> 8, 1, firstRows);
                drawTiles(this.backgroundId, this.scrollVelX, 0, (scrollX >> 8) + (cols << 4), (scrollY >> 8) + (firstRows << 4), 1, secondRows);
            } else {
                drawTiles(this.backgroundId, this.scrollVelX, 0, (scrollX >> 8) + gridWidth, scrollY >> 8, 1, lastRow + 1);
            }
            this.scrollVelX += 16;
        }
    }

    public void shutdown() {
        instance.loopState = 0;

        if ((cursorY & 0x80000000) == 0) {
            saveConfig();
        }

        painter.dispose();
        strings.clear();
        releaseResources();
        display.exit();
    }

    public void scrollLeft(int dx) {
        int oldColumn = scrollX >> 12;
        scrollX -= dx;
        int columnChanged = oldColumn != scrollX >> 12 ? 1 : 0;
        int oldLeftEnd = this.offsetLeftEnd;
        offsetLeft += dx;
        offsetRight -= dx;
        this.offsetLeftEnd -= dx;
        if (offsetRightEnd < gridWidth << 8) {
            offsetRightEnd += dx;
        }
        if (this.offsetLeftEnd >> 8 <= 0) {
            int wrap = -this.offsetLeftEnd;
            offsetLeft = wrap;
            offsetRight = (gridWidth << 8) - wrap;
            this.offsetLeftEnd = (gridWidth + 16 << 8) - wrap;
            offsetRightEnd = wrap;
            scrollVelX = gridWidth;
        }
        if (columnChanged != 0) {
            scrollVelX = (oldLeftEnd >> 8 >> 4 << 4) - 16;
            if (scrollVelX < 0) {
                scrollVelX = cols << 4;
            }
            if (offsetBottom >> 8 >= 0 && offsetTop >> 8 >= 0) {
                int splitY = offsetTopEnd >> 12 << 4;
                int firstRows = lastRow + 1 - (splitY >> 4);
                int secondRows = lastRow + 1 - firstRows;
                drawTiles(backgroundId, scrollVelX, splitY, scrollX >> 8, scrollY >> 8, 1, firstRows);
                drawTiles(backgroundId, scrollVelX, 0, scrollX >> 8, (scrollY >> 8) + (firstRows << 4), 1, secondRows);
            } else {
                drawTiles(backgroundId, scrollVelX, 0, scrollX >> 8, scrollY >> 8, 1, lastRow + 1);
            }
        }
    }

    public void startView() {
        try {
            if ((stateFlags & 0x2000) != 0) {
                initStage();
            } else if ((stateFlags & 0x1000) != 0) {
                display.start();
            } else if ((stateFlags & 0x4000) != 0) {
                config.start();
            }
            viewActive = true;
        } catch (Exception ign) {
        }
    }

    public void scrollDown(int dy) {
        int oldRow = scrollY >> 8 >> 4;
        scrollY += dy;
        int rowChanged = oldRow != scrollY >> 8 >> 4 ? 1 : 0;
        offsetTop -= dy;
        offsetBottom += dy;
        offsetTopEnd += dy;
        if (offsetBottom >> 8 > 0) {
            offsetBottomEnd = (lastRow << 12) - offsetBottom;
            if (offsetBottomEnd >> 8 <= -16) {
                int wrap = -(offsetBottomEnd + 4096);
                offsetTop = (lastRow << 12) - wrap;
                offsetBottom = wrap;
                offsetTopEnd = wrap + 4096;
                offsetBottomEnd = (lastRow << 12) - wrap;
                this.scrollVelY = 0;
            }
        }
        if (offsetBottom >> 8 >= 0 && rowChanged != 0) {
            if (offsetRight >> 8 >= 0 && offsetLeft >> 8 >= 0) {
                int splitX = offsetLeftEnd >> 12 << 4;
                int firstColumns = cols + 1 - (splitX >> 4);
                int secondColumns = cols + 1 - firstColumns;
                int background = this.backgroundId;
                int bufferY = this.scrollVelY;
                int x = scrollX >> 8;
                int y = scrollY >> 8;
                drawTiles(background, splitX, bufferY, x, (lastRow << 4) + y, firstColumns, 1);
                drawTiles(this.backgroundId, 0, this.scrollVelY, (scrollX >> 8) + (firstColumns << 4), (scrollY >> 8) + (lastRow << 4), secondColumns, 1);
            } else {
                drawTiles(this.backgroundId, 0, this.scrollVelY, scrollX >> 8, (scrollY >> 8) + (lastRow << 4), cols + 1, 1);
            }
            this.scrollVelY += 16;
        }
    }

    public void stopView() {
        viewActive = false;
        try {
            if ((stateFlags & 0x2000) != 0) {
                clearAnimator();
            } else if ((stateFlags & 0x1000) != 0) {
                display.stop();
            } else if ((stateFlags & 0x4000) != 0) {
                config.stop();
            }
        } catch (Exception ign) {
        }
    }

    public void scrollUp(int dy) {
        int oldRow = scrollY >> 12;
        scrollY -= dy;
        int rowChanged = oldRow != scrollY >> 12 ? 1 : 0;
        int oldTopEnd = this.offsetTopEnd;
        offsetTop += dy;
        offsetBottom -= dy;
        this.offsetTopEnd -= dy;
        if (offsetBottomEnd < lastRow << 12) {
            offsetBottomEnd += dy;
        }
        if (this.offsetTopEnd >> 8 <= 0) {
            int wrap = -this.offsetTopEnd;
            offsetTop = wrap;
            offsetBottom = (lastRow << 12) - wrap;
            this.offsetTopEnd = (lastRow + 1 << 12) - wrap;
            offsetBottomEnd = wrap;
            scrollVelY = lastRow << 4;
        }
        if (rowChanged != 0) {
            scrollVelY = (oldTopEnd >> 8 >> 4 << 4) - 16;
            if (scrollVelY < 0) {
                scrollVelY = lastRow << 4;
            }
            if (offsetRight >> 8 >= 0 && offsetLeft >> 8 >= 0) {
                int splitX = offsetLeftEnd >> 12 << 4;
                int firstColumns = cols + 1 - (splitX >> 4);
                int secondColumns = cols + 1 - firstColumns;
                drawTiles(backgroundId, splitX, scrollVelY, scrollX >> 8, scrollY >> 8, firstColumns, 1);
                drawTiles(backgroundId, 0, scrollVelY, (scrollX >> 8) + (firstColumns << 4), scrollY >> 8, secondColumns, 1);
            } else {
                drawTiles(backgroundId, 0, scrollVelY, scrollX >> 8, scrollY >> 8, cols + 1, 1);
            }
        }
    }

    public void runFrame() {
        if (viewActive) {
            try {
                if ((stateFlags & 0x2000) != 0) {
                    render();
                } else if ((stateFlags & 0x1000) != 0) {
                    display.render();
                } else if ((stateFlags & 0x4000) != 0) {
                    config.render();
                }
                frameEnd = System.currentTimeMillis();
                if (showFps) {
                    frameDelta = frameEnd - frameStart;
                    if (frameDelta <= 0L) {
                        frameDelta = 1L;
                    }
                    int fps = (int) (1000L / frameDelta);

                    drawCircle(screenWidth - 32, 8, 32, 14, 0);
                    painter.setColorRgb(255, 255, 255);
                    instance.textBuffer = ("" + fps);
                    painter.drawString(textBuffer, 0, this.textBuffer.length(), screenWidth - 16, 8, 1);

                    frameStart = System.currentTimeMillis();
                }
            } catch (Exception ign) {
            }

            if (messageId > 0) {
                String text = new String();
                switch (messageId) {
                    case 1:
                        text = strings.strings[36];
                        break;
                    case 2:
                        text = strings.strings[38];
                        break;
                    case 3:
                        text = strings.strings[37];
                        break;
                    case 5:
                        text = strings.strings[34];
                        break;
                    case 6:
                        text = strings.strings[35];
                        break;
                }
                painter.setColor(display.savedTextColor);
                drawWrappedText(text, 0, text.length(), screenWidth >> 3, (screenHeight - 33) >> 1, screenWidth * 3 >> 2);
            }
        }
    }

    public void setView(int view) {
        if ((stateFlags & 0x1800) != 6144) {
            stopView();
        }
        stateFlags = view;
        startView();
    }

    public void checkCollisions() {
        for (int i = 0; i < entryCount; i++) {
            if (entryTable[i][1] > 0) {
                short id = entryTable[i][1];

                short flags = bonusIcons[id - 1][0];
                if ((gameMode == 3) || ((flags & 0x4) == 0)) {

                    boolean compatBonus = (flags & 0x20) != 0;
                    boolean forcedBonus = (flags & 0x10) != 0;

                    int tileWidth = levelTable[levelIndex][7];

                    boolean smallerIcon = (tileWidth <= 4) && (tileWidth != 0);

                    boolean lockedBonus = compatBonus ? ((((tileWidth >= 16))) && (((boundsWidth & tileWidth) == 0))) : ((!forcedBonus) || ((smallerIcon) && ((boundsWidth & tileWidth) == 0)));

                    if (lockedBonus) {
                        short size = bonusIcons[id - 1][1];
                        short px = points[entryTable[i][0]][0];
                        short py = points[entryTable[i][0]][1];
                        if (isOnScreen(size, px << 8, py << 8)) {

                            changed = false;
                            startMove(px, py, id, (short) i);
                            if (changed) {
                                entryTable[i][1] = ((short) -id);
                                dirty3 = true;
                            }
                        }
                    }
                }
            }
        }
    }

    public void update(int dt) {
        if (viewActive) {
            if (timerRunning) {
                elapsedTime += dt;
            }

            try {
                if ((stateFlags & 0x2000) != 0) {
                    tickState(dt);
                } else if ((stateFlags & 0x1000) != 0) {
                    display.update(dt);
                } else if ((stateFlags & 0x4000) != 0) {
                    config.update(dt);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if (messageId > 0) {
                messageTime += dt;
                if (messageTime > 1500) {
                    messageId = -1;
                    messageTime = 0;
                }
            }

            if (display.wrapKey >= 0) {
                display.scrollEnd += dt;

                if (display.scrollEnd > 200) {
                    if (display.lineEnded) {
                        display.scrollStart += 1;
                    } else {
                        display.scrollStart -= 1;
                    }
                    display.scrollEnd = 0;
                }
            }
        }
    }

    public int allocSlot() {
        short slot = -1;
        int index;

        for (index = 0; index < actorCount; index++) {
            if (!objects[index].active) {
                removeActor(index);
            }
        }

        if (actorCount < 255) {
            slot = actorCount;
            actorCount = (short) (slot + 1);
            objects[slot].variant = (byte) slot;
        }

        return slot;
    }

    public void handleCommand(int command) {
        if (command == 3) {
            showFps = !showFps;
        } else if ((stateFlags & 0x2000) != 0) {
            onCommand(command);
        } else if ((stateFlags & 0x1000) != 0) {
            display.handleCommand(command);
        }
    }

    public void resetCounters() {
        stateFlags2 = 0;
        clearedCount = 0;
        counter = 0;
        display.holdTicks = 0;
        display.resetHold(0);
    }

    public void handleKey(int key) throws IOException {
        if (viewActive) {
            if (comboPos >= 1) {
                int idx = comboPos - 1;
                comboBuffer[idx] = key;
                comboPos = (comboPos + 1);

                int m = 0;
                boolean found = false;
                for (; m < 6; m++) {
                    found = true;
                    for (int k = 0; k <= idx; k++) {
                        if (comboTable[m][k] != comboBuffer[k]) {
                            found = false;
                            break;
                        }
                    }
                    if ((found) && (comboTable[m][(idx + 1)] == -1)) {
                        break;
                    }
                }
                if (m >= 6) {
                    found = false;
                }
                if (found) {
                    handleCommand(m);
                    comboPos = 0;

                    return;
                }
                if (idx >= 4) {
                    comboPos = 0;
                }
            } else if (key == comboStart[comboPos]) {
                comboPos = (comboPos + 1);
            } else {
                comboPos = 0;
            }
            if ((stateFlags & 0x2000) != 0) {
                pressState(key);
            } else if ((stateFlags & 0x1000) != 0) {
                display.handleKey(key);
            } else if ((stateFlags & 0x4000) != 0) {
                config.keyPressed(key);
            }
            if (key == 32) {
                if ((stateFlags & 0x4000) == 0 || config.state != 6 && config.state != 5 && config.state != 4) {
                    pauseKeyPending = (false);
                    if (finished) {
                        clearSelection();

                        finished = false;
                        pauseKeyPending = (false);
                    } else {
                        finished = true;
                        pauseKeyPending = (false);
                        setMenuIndex(-1);
                    }

                    messageId = (finished ? 1 : 3);
                    pauseKeyPending = (false);

                    messageTime = 0;
                }
            } else if (key == 16 && ((stateFlags & 0x4000) == 0 || config.state != 6) && config.state != 5 && config.state != 4) {
                toggleSound();
                messageId = (soundEnabled ? 5 : 6);
                messageTime = 0;
            }
        }
    }

    @Override
    public void onPointerUp(int x, int y) {
        onTouchMoved(x, y);
        onTouchPressed(x, y);

        if (y > screenHeight - 19 - 10) {
            int half = screenWidth / 2;
            try {
                if ((x > 0) && (x < half - 10)) {
                    handleKey(128);
                } else if (x > half + 10) {
                    handleKey(64);
                }
            } catch (Exception ign) {
            }
        }
    }

    public void drawObject(int part, int x, int y) {
        int px = x + (short) ((int) instance.dataTable[part + 0] >> 16 & 0xFFFF);
        int py = y + (short) ((int) instance.dataTable[part + 0] >> 0 & 0xFFFF);
        int w = getHighHalf(part);
        int h = getLowHalf(part);

        short offX = (short) ((int) instance.dataTable[part + 2] >> 0 & 0xFFFF);
        short offY = (short) ((int) instance.dataTable[part + 3] >> 16 & 0xFFFF);

        boolean flipped = (short) ((int) instance.dataTable[part + 4] >> 0 & 0xFFFF) != 0;

        short frame = (short) ((int) instance.dataTable[part + 2] >> 16 & 0xFFFF);

        drawClippedImage((short) ((int) instance.dataTable[frame + 0] >> 16 & 0xFFFF), px - offX, py - offY, px, py, w, h, flipped, false);
    }

    public void drawNeighbors(int part, int x, int y, int skip) {
        short firstIdx = (short) ((int) instance.dataTable[part + 1] >> 16 & 0xFFFF);
        short secondIdx = (short) ((int) instance.dataTable[part + 1] >> 0 & 0xFFFF);
        short count = (short) ((int) instance.dataTable[firstIdx + 0] >> 16 & 0xFFFF);

        for (int i = 0; i < count; i++) {
            if (i != skip) {
                int index = readShort(secondIdx, i);

                drawPart(readShort(firstIdx, i), x - (short) ((int) instance.dataTable[index + 0] >> 16 & 0xFFFF), (short) ((int) instance.dataTable[index + 0] >> 0 & 0xFFFF) + y);
            }
        }
    }

    public void drawLine(int x1, int y1, int x2, int y2, int color) {
        graphics.setColor(color);

        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
        graphics.drawLine(x1, y1, x2, y2);
    }
}
