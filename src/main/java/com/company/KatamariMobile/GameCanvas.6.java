package com.company.KatamariMobile;
import java.io.IOException;

public class GameCanvas extends BaseCanvas {
    public static GameCanvas instance;
    public int screenWidth;
    public int screenHeight;
    public boolean forceMusic;
    public boolean musicEnabled;
    public boolean soundEnabled;
    public int deviceFlags;
    public int ticks;
    public boolean paused;
    public int stateTimer;
    public int currentMusic;
    public int requestedMusic;
    public int levelSetting;
    public int levelVariant;
    public int menuAction;
    public int menuTimer;
    public int previousState;
    public int visibleItems;
    public int menuTop;
    public int menuSelection;
    public int menuPage;
    public int messageTimer;
    public int messageId;
    public boolean messageShown;
    public String messageText;
    public FontRenderer painter;
    public TextBank strings;
    public Settings config;
    public MenuView display;
    public int gameState;
    public int transitionType;
    public int heldKeys;
    public short keyRepeatTimer;
    public int goalType;
    public int goalProgress;
    public int finishTime;
    public boolean levelCleared;
    public boolean rolling;
    public int keyState;
    public int goalValue;
    public int timeLimit;
    public int levelIndex;
    public int unlockedMask;
    public int clearedMask;
    public int scoreCounter;
    public int scoreStep;
    public boolean scoreDirty;
    public int scoreBonus;
    public int finalSize;
    public int startSize;
    public int tapTimer;
    public int tapCount;
    public int lastTapKey;
    public boolean inputLocked;
    public boolean charged;
    public boolean showLevelInfo;
    public int lastHintTime;
    public boolean hintTriggered;
    public int hintKeys;
    public boolean vibrationEnabled;
    public int unlockedReward;
    public boolean hardMode;
    public int rewardMask;
    public int collectedCount;
    public boolean newSizeRecord;
    public boolean newTimeRecord;
    public boolean newCountRecord;
    public int savedKeyState;
    public int levelType;
    public int[][] bestStats;
    public boolean customStats;
    public boolean trialMode;
    public int trialResult;
    public boolean stunned;
    public boolean dashing;
    public int controlMode;
    public int inputDelay;
    public int[] baseStats;
    public byte[][] rawData2 = new byte[27][];
    public String textBuffer = "";
    public Vector3 velocity = new Vector3();
    public Vector3 acceleration = new Vector3();
    public final int[] unlockMasks = {1, 2, 60, 960, 15360, 245760, 1835008, 2097152, 62914560, 469762048, 536870912, 1073741824};

    // Draws the box with the current level's goal and time limit.
    public void drawLevelInfo() {
        int panelWidth = screenWidth - 8;
        int top = screenHeight >> 1;
        int lineCount = 3;
        if (goalType == 4 || levelIndex == 21) {
            lineCount = 3 + 1;
        }
        int rowHeight = painter.getHeight() + 5;
        lineCount += 2;
        int margin = 4 << 1;
        drawPanel(4, top, panelWidth, lineCount * rowHeight + 8 - painter.getHeight());
        int lineHeight = painter.getHeight() + 5;
        instance.textBuffer = "";
        instance.textBuffer += strings.texts[418] + ": ";
        painter.drawString(textBuffer, 0, textBuffer.length(), screenWidth >> 1, top + 4, 1);
        int row = 0 + 1;
        instance.textBuffer = "";
        switch (goalType) {
            case 0:
                {
                    if (levelIndex == 21) {
                        instance.textBuffer += strings.texts[432] + " Michiru";
                        painter.drawString(textBuffer, 0, textBuffer.length(), screenWidth >> 1, top + 4 + lineHeight * 1, 1);
                        instance.textBuffer = "";
                        row++;
                    }
                    instance.textBuffer += strings.texts[209] + ": ";
                    String sizeText = formatSize(goalValue);
                    instance.textBuffer += sizeText;
                    break;
                }
            case 1:
            case 2:
                {
                    if (goalValue < 1) {
                        instance.textBuffer += strings.texts[426] + " ";
                    } else {
                        instance.textBuffer += strings.texts[426] + " ";
                    }
                    int nameIndex = levelInfo[levelIndex][8];
                    instance.textBuffer += strings.texts[nameIndex];
                    break;
                }
            case 3:
                {
                    instance.textBuffer += strings.texts[433] + " ";
                    instance.textBuffer += goalValue;
                    instance.textBuffer += " " + strings.texts[434];
                    break;
                }
            case 4:
                {
                    instance.textBuffer += strings.texts[430] + " ";
                    int nameIndex = levelInfo[levelIndex][8];
                    instance.textBuffer += strings.texts[nameIndex];
                    painter.drawString(textBuffer, 0, textBuffer.length(), screenWidth >> 1, top + 4 + lineHeight * 1, 1);
                    instance.textBuffer = "";
                    instance.textBuffer += strings.texts[431] + " ";
                    String sizeText = formatSize(goalValue);
                    instance.textBuffer += sizeText;
                    row++;
                    break;
                }
            default:
                break;
        }
        painter.drawString(textBuffer, 0, textBuffer.length(), screenWidth >> 1, top + 4 + row * lineHeight, 1);
        row++;
        instance.textBuffer = "";
        instance.textBuffer += strings.texts[212] + ": ";
        String timeText = formatTime(timeLimit);
        painter.drawString(textBuffer, 0, textBuffer.length(), screenWidth >> 1, top + 4 + row * lineHeight, 1);
        instance.textBuffer = timeText;
        painter.drawWrapped(textBuffer, 0, textBuffer.length(), screenWidth, screenWidth >> 1, (row + 1) * lineHeight + (top + 4) + 10, 5, 2, -1, -1);
    }

    // The argument is not used.
    public void resetScoreCounter(int value) {
        scoreCounter = 0;
        scoreStep = 1;
        scoreBonus = 0;
        scoreDirty = true;
    }

    // Records the result of the finished level and unlocks what it earned.
    public void finishLevel() {
        if (customStats) {
            setState(4);
        }
        if (gameState != 4) {
            if (levelIndex == 21 && (rewardMask & 0xf0000000) == 0) {
                levelCleared = false;
            }
            if (levelCleared) {
                clearedMask |= 1 << levelIndex;
                int maskIndex = 0;
                while (maskIndex < 12) {
                    if ((unlockMasks[maskIndex] & 1 << levelIndex) <= 0 || (unlockMasks[maskIndex] & clearedMask) != unlockMasks[maskIndex] || levelIndex == 30) {
                        maskIndex++;
                        continue;
                    }
                    unlockedMask |= unlockMasks[maskIndex + 1];
                    switch (maskIndex) {
                        case 1:
                            unlockedReward = 1;
                            break;
                        case 3:
                            unlockedReward = 2;
                            break;
                        case 5:
                            unlockedReward = 3;
                            break;
                        case 7:
                            unlockedReward = 4;
                            break;
                        case 10:
                            unlockedReward = 5;
                            break;
                        default:
                            break;
                    }
                    if ((rewardMask & 1 << unlockedReward - 1) != 0) {
                        unlockedReward = -1;
                    } else {
                        rewardMask |= 1 << unlockedReward - 1;
                    }
                    break;
                }
                if (finalSize > bestStats[levelIndex][0]) {
                    bestStats[levelIndex][0] = finalSize;
                    newSizeRecord = true;
                }
                if (finishTime < bestStats[levelIndex][1]) {
                    bestStats[levelIndex][1] = finishTime;
                    newTimeRecord = true;
                }
                if (collectedCount > bestStats[levelIndex][2]) {
                    bestStats[levelIndex][2] = collectedCount;
                    newCountRecord = true;
                }
                saveRecords();
            }
            setState(4);
        }
    }

    public void handleKeyPressed(int keys) {
        if (inputDelay <= 0 && !inputLocked) {
            keyRepeatTimer = 0;
            if ((keys & 0x80) == 128 && !dashing && !stunned && !charged && (!trialMode || trialResult != 0 && trialResult != 666)) {
                resetKeys();
                pause();
            } else if ((keys & 0x200) != 512 && (keys & 0x400) != 1024) {
                if ((keys & 1) != 1 && (0x40000 & keys) != 262144) {
                    if ((keys & 2) != 2 && (0x1000000 & keys) != 16777216) {
                        if (controlMode == 2) {
                            if ((keys & 4) != 4 && (0x100000 & keys) != 1048576) {
                                if ((keys & 8) == 8 || (0x400000 & keys) == 4194304) {
                                    keyState &= ~1;
                                    keyState &= ~0x40000;
                                    keyState &= ~2;
                                    keyState &= 0xfeffffff;
                                    keyState &= ~4;
                                    keyState &= ~0x100000;
                                }
                            } else {
                                keyState &= ~1;
                                keyState &= ~0x40000;
                                keyState &= ~2;
                                keyState &= 0xfeffffff;
                                keyState &= ~8;
                                keyState &= ~0x400000;
                            }
                            keyState |= keys;
                        } else {
                            if ((keys & 4) != 4 && (0x100000 & keys) != 1048576) {
                                if ((keys & 8) == 8 || (0x400000 & keys) == 4194304) {
                                    keyState &= ~4;
                                }
                            } else {
                                keyState &= ~8;
                            }
                            keyState |= keys;
                        }
                    } else {
                        if (controlMode == 1 && ((keyState & 1) == 1 || (keyState & 0x40000) == 262144)) {
                            keys = keys & ~2 & 0xfeffffff;
                        }
                        keyState &= ~1;
                        keyState &= ~0x40000;
                        if (controlMode == 2) {
                            keyState &= ~4;
                            keyState &= ~0x100000;
                            keyState &= ~8;
                            keyState &= ~0x400000;
                        }
                        keyState |= keys;
                    }
                } else {
                    if (controlMode == 1 && ((keyState & 2) == 2 || (keyState & 0x1000000) == 16777216)) {
                        keys = keys & ~1 & ~0x40000;
                    }
                    keyState &= ~2;
                    keyState &= 0xfeffffff;
                    if (controlMode == 2) {
                        keyState &= ~4;
                        keyState &= ~0x100000;
                        keyState &= ~8;
                        keyState &= ~0x400000;
                    }
                    keyState |= keys;
                }
                if (hintKeys > 0 && (hintKeys & keys) != 0 && lastHintTime < ticks - 250 && !stunned) {
                    hintTriggered = true;
                    lastHintTime = ticks;
                }
                if (((keys & 0x80) == 128 || (keys & 0x100) == 256 || (keys & 0x200000) == 2097152) && charged && !dashing) {
                    for (int step = 0; step < 400; step++) {
                        simulateStep(20);
                    }
                    charged = false;
                    rolling = false;
                    keyState = 0;
                    tapCount = 1;
                    tapTimer = 1;
                    acceleration.values[0] = 0;
                    acceleration.values[1] = 0;
                    velocity.values[0] = 0;
                    velocity.values[1] = 0;
                }
            } else {
                resetKeys();
                pause();
            }
        }
    }

    public void stopMusic() {
        if (currentMusic >= 0) {
            stopSound(12);
            stopSound(6);
            stopSound(0);
            stopSound(0);
            stopAllSounds();
            releaseSound(12);
            releaseSound(6);
            releaseSound(0);
            releaseSound(0);
            currentMusic = -1;
        }
    }

    public void handleKeyReleased(int keys) {
        if (!inputLocked) {
            if (controlMode == 1) {
                switch (keys) {
                    default:
                        if (1 != 0) {
                            int direction;
                            if ((keyState & 1) != 1 && (keyState & 0x40000) != 262144) {
                                if ((keyState & 2) != 2 && (keyState & 0x1000000) != 16777216) {
                                    direction = 0;
                                } else {
                                    direction = -1;
                                }
                            } else {
                                direction = 1;
                            }
                            keyState = 0;
                            keyState = direction == 0 ? 0 : direction == 1 ? 1 : 2;
                        }
                        if ((keys & 1) != 1 && (keys & 0x40000) != 262144 && (keys & 2) != 2 && (keys & 0x1000000) != 16777216) {
                            keyState &= ~keys;
                        }
                        break;
                }
            } else if (controlMode == 2 && (keys & 1) != 1 && (keys & 0x40000) != 262144 && (keys & 2) != 2
                    && (keys & 0x1000000) != 16777216 && (keys & 4) != 4 && (0x100000 & keys) != 1048576 && (keys & 8) != 8
                    && (0x400000 & keys) != 4194304) {
                keyState &= ~keys;
            }
            // Count repeated taps of the same direction.
            if ((keys & 1) == 1 || (keys & 0x40000) == 262144) {
                if (lastTapKey != 1 && lastTapKey != 262144 || tapTimer <= 0) {
                    lastTapKey = 1;
                    tapCount = 1;
                    tapTimer = 1;
                } else {
                    tapCount++;
                }
            }
            if (controlMode != 1) {
                if ((keys & 4) != 4 && (0x100000 & keys) != 1048576) {
                    if ((keys & 8) != 8 && (0x400000 & keys) != 4194304) {
                        if ((keys & 2) == 2 || (keys & 0x1000000) == 16777216) {
                            if (lastTapKey != 2 && lastTapKey != 16777216 || tapTimer <= 0) {
                                lastTapKey = 2;
                                tapCount = 1;
                                tapTimer = 1;
                            } else {
                                tapCount++;
                            }
                        }
                    } else if (lastTapKey != 8 && lastTapKey != 4194304 || tapTimer <= 0) {
                        lastTapKey = 8;
                        tapCount = 1;
                        tapTimer = 1;
                    } else {
                        tapCount++;
                    }
                } else if (lastTapKey != 4 && lastTapKey != 1048576 || tapTimer <= 0) {
                    lastTapKey = 4;
                    tapCount = 1;
                    tapTimer = 1;
                } else {
                    tapCount++;
                }
            }
            heldKeys = 0;
            keyRepeatTimer = 0;
        }
    }

    public void clearMessage() {
        messageTimer = 0;
        messageId = -1;
        messageShown = false;
        messageText = null;
    }

    // A negative id replays the last requested track.
    public void updateMusic(int musicId) {
        try {
            if (musicId < 0) {
                musicId = this.requestedMusic;
            } else {
                this.requestedMusic = musicId;
            }
            boolean musicOn = this.musicEnabled;
            boolean allowedOnDevice = (deviceFlags & 0x2000) != 0 && deviceType == 3 ? false : musicOn;
            forceMusic = false;
            boolean allowedAtLevel = (deviceFlags & 0x4000) != 0 && config.soundLevel < 6 ? false : allowedOnDevice;
            boolean allowedOnPlatform = (deviceFlags & 0x2000) != 0 && deviceType == 4 ? false : allowedAtLevel;
            boolean shouldPlay = forceMusic && (deviceFlags & 0x2000) == 0 ? true : allowedOnPlatform;
            if ((deviceFlags & 0x4000) != 0 && config.soundLevel < 6 ? true : !shouldPlay) {
                stopMusic();
            } else if (currentMusic != musicId) {
                stopMusic();
                loadMusic(musicId);
                instance.playMusic(musicId);
                currentMusic = musicId;
            }
        } catch (Exception e) {}
    }

    public void initPauseMenu() {
        pauseGame();
        menuAction = 0;
        menuTimer = 0;
        stopMusic();
        stopAllSounds();
        menuTop = 0;
        menuSelection = 0;
        menuPage = 0;
        showLevelInfo = false;
        setSpriteVisible(400, false);
        setSpriteVisible(436, false);
    }

    public void loadLevelSettings(int levelIndex) {
        levelSetting = levelInfo[levelIndex][0];
        levelVariant = levelInfo[levelIndex][1];
        if (!customStats) {
            goalType = levelInfo[levelIndex][2];
            levelType = levelInfo[levelIndex][5];
        }
        goalValue = customStats ? baseStats[1] : levelLimits[levelIndex][1];
        timeLimit = (customStats ? baseStats[0] : levelLimits[levelIndex][0]) * 1000;
        if (hardMode) {
            timeLimit -= timeLimit >> 2;
        }
        startSize = (customStats ? baseStats[2] : levelLimits[levelIndex][2]) << 8;
        this.levelIndex = levelIndex;
        goalProgress = 0;
        if (goalType == 3) {
            goalProgress = 1;
        }
    }

    // Draws the pause menu, its confirmation pages or the scrolling help text.
    public void drawMenu() {
        TextBank strings = this.strings;
        if (display.displayMode == 1) {
            fillRect(0, 0, screenWidth, screenHeight, 5021392);
            setClip(0, 0, screenWidth, display.viewHeight);
            int textY = display.textTop + 0;
            display.drawTextLines(textY, display.scrollOffset, display.viewHeight / display.lineHeight);
            if (display.lineCount * display.lineHeight > display.viewHeight) {
                int barHeight = display.viewHeight - 0;
                setClip(0, 0, screenWidth, screenHeight);
                fillRect(screenWidth - 5, 0, 4, barHeight, 3035237);
                int thumbY = display.scrollOffset * barHeight / display.lineCount + 0;
                int thumbSize = barHeight / display.lineHeight * barHeight / (display.lineCount + 1);
                int thumbHeight = thumbY + thumbSize - 0 > barHeight ? barHeight - thumbY + 0 : thumbSize;
                fillRect(screenWidth - 4, thumbY, 2, thumbHeight, 16777215);
            }
            finishDraw();
            drawSoftKey(13, 1);
        } else {
            setClip(0, 0, screenWidth, screenHeight);
            fillRect(0, 0, screenWidth, screenHeight, 0);
            if (menuPage == 1) {
                painter.drawWrapped(strings.texts[19], 0, strings.texts[19].length(), screenWidth, screenWidth >> 1, screenHeight >> 1, 5, 2, -1, -1);
                finishDraw();
                drawSoftKey(2, 1);
                drawSoftKey(1, 0);
            } else if (menuPage == 2) {
                painter.drawWrapped(strings.texts[18], 0, strings.texts[18].length(), screenWidth, screenWidth >> 1, screenHeight >> 1, 5, 2, -1, -1);
                finishDraw();
                drawSoftKey(2, 1);
                drawSoftKey(1, 0);
            } else {
                if (menuPage != 3) {
                    painter.drawString(strings.texts[21], 0, strings.texts[21].length(), screenWidth >> 1, 30 - 3, 5);
                } else {
                    painter.drawString(strings.texts[7], 0, strings.texts[7].length(), screenWidth >> 1, 30 - 3, 5);
                }
                int titleWidth = painter.stringWidth(strings.texts[21], 0, strings.texts[21].length()) + 5;
                int lineLeft = instance.screenWidth - titleWidth >> 1;
                int titleBottom = 30 - 1;
                int lineY = (painter.getHeight() >> 1) + 29;
                int lineRight = titleWidth + instance.screenWidth >> 1;
                int titleBottom2 = 30 - 1;
                drawLine(lineLeft, lineY, lineRight, (painter.getHeight() >> 1) + 29, -1);
                int itemY = 30 + 33;
                visibleItems = screenHeight - itemY - 33;
                visibleItems -= 19;
                visibleItems /= 33;
                if (menuPage != 3) {}
                if (display.menuList == null) {
                    MenuItem[] items = new MenuItem[20];
                    for (int i = 0; i < items.length; i++) {
                        items[i] = new MenuItem(0, 0, 0, null);
                    }
                    display.menuList = new MenuList(0, items, items.length, 0);
                }
                menuSelection = display.menuList.selectedIndex;
                for (int i = 0; i < display.menuList.itemCount; i++) {
                    display.menuList.items[i].setPosition(0, 0);
                }
                int firstItem;
                if (menuPage == 3) {
                    menuTop = 0;
                    menuSelection -= 9;
                    firstItem = 9;
                } else {
                    firstItem = 0;
                }
                if (menuTop > menuSelection) {
                    menuTop = menuSelection;
                } else if (menuSelection - menuTop > visibleItems - 1) {
                    menuTop = menuSelection - visibleItems + 1;
                }
                // Blinking scroll arrows.
                if ((ticks >> 9 & 1) == 1) {
                    if (menuTop > 0) {
                        drawSprite(400, (screenWidth >> 1) - 4, itemY - 11);
                    }
                    int itemTotal = menuPage == 3 ? 6 : 9;
                    if (menuTop + visibleItems < itemTotal) {
                        int listTop = itemY + 0;
                        int arrowY = visibleItems * 33 + 63;
                        drawSprite(436, (screenWidth >> 1) - 4, arrowY);
                    }
                }
                int highlightRow = menuSelection - menuTop;
                if (menuPage != 3 && menuSelection > 6) {
                    highlightRow--;
                }
                drawHighlight(highlightRow * 43 + 63, true, false);
                if ((menuSelection == 3 || menuSelection == 4 || menuSelection == 5) && menuPage != 3 && (ticks >> 9 & 1) == 1) {
                    drawLeftArrow(60, highlightRow * 43 + 63 + 7);
                    drawRightArrow(screenWidth - 60 - 4, highlightRow * 43 + 63 + 7);
                }
                for (int row = firstItem; row < visibleItems + firstItem && (menuPage == 3 ? menuTop + row < 15 : menuTop + row < 9); row++) {
                    int y = itemY + 1;
                    int width = instance.screenWidth - 114;
                    int x = screenWidth >> 1;
                    String label;
                    switch (menuTop + row) {
                        case 0:
                            label = strings.texts[23];
                            break;
                        case 1:
                            label = strings.texts[25];
                            break;
                        case 2:
                            label = strings.texts[417];
                            break;
                        case 3:
                            {
                                int textIndex = musicEnabled ? 36 : 37;
                                label = strings.texts[textIndex];
                                width -= 20;
                                break;
                            }
                        case 4:
                            {
                                int textIndex = soundEnabled ? 34 : 35;
                                label = strings.texts[textIndex];
                                width -= 20;
                                break;
                            }
                        case 5:
                            {
                                int textIndex = vibrationEnabled ? 41 : 42;
                                label = strings.texts[textIndex];
                                width -= 20;
                                break;
                            }
                        case 7:
                            label = strings.texts[7];
                            break;
                        case 8:
                            label = strings.texts[24];
                            break;
                        case 9:
                            label = strings.texts[28];
                            break;
                        case 10:
                            label = strings.texts[29];
                            break;
                        case 11:
                            label = strings.texts[30];
                            break;
                        case 12:
                            label = strings.texts[31];
                            break;
                        case 13:
                            label = strings.texts[32];
                            break;
                        case 14:
                            label = strings.texts[33];
                            break;
                        default:
                            itemY = y - 1;
                            continue;
                    }
                    if (label == strings.texts[417] && trialMode) {
                        drawHighlight(y, true, true);
                    }
                    if (display.menuList != null && menuTop + row <= display.menuList.items.length) {
                        display.menuList.items[menuTop + row].setPosition(x, y);
                    }
                    display.drawMenuItem(label, x, y, width, row + menuTop, menuSelection, 0);
                    itemY = y - 1 + 43;
                }
                setClip(0, 0, screenWidth, screenHeight);
                finishDraw();
                if (menuPage == 3) {
                    drawSoftKey(11, 0);
                    drawSoftKey(13, 1);
                    menuSelection += 9;
                } else {
                    drawSoftKey(23, 1);
                    if (showLevelInfo) {
                        drawSoftKey(12, 0);
                    } else {
                        drawSoftKey(11, 0);
                    }
                }
            }
        }
        if (showLevelInfo) {
            drawLevelInfo();
        }
    }

    // Handles the pause menu's selection and the scrolling of the help text.
    public void updateMenu(int key) throws IOException {
        TextBank strings = this.strings;
        display.keyInput.update(key, false);
        if (menuAction != 0) {
            if (menuAction == 1) {
                if (menuPage != 1 && menuPage != 2) {
                    menuSelection = 0;
                    menuAction = 2;
                } else {
                    menuPage = 0;
                }
            }
            if (menuAction == 2) {
                if (menuPage == 1) {
                    releaseResources();
                    hideSprite(400);
                    hideSprite(436);
                    resetKeys();
                    changeScreen(4097);
                    transitionType = 3;
                } else if (menuPage == 2) {
                    releaseResources();
                    hideSprite(400);
                    hideSprite(436);
                    if (trialMode) {
                        trialResult = levelIndex == 0 ? 0 : 666;
                    } else {
                        inputLocked = true;
                        loadLevelSettings(levelIndex);
                    }
                    stateTimer = 0;
                    setState(2);
                    transitionType = 3;
                } else if (menuPage == 3) {
                    int helpText = 54;
                    switch (menuSelection) {
                        case 9:
                            helpText = 54;
                            break;
                        case 10:
                            helpText = 87;
                            break;
                        case 11:
                            helpText = 52;
                            break;
                        case 12:
                            helpText = 86;
                            break;
                        case 13:
                            helpText = 53;
                            break;
                        case 14:
                            helpText = 51;
                            break;
                        default:
                            break;
                    }
                    resetKeys();
                    int textId = helpText + Settings.language * 38;
                    display.showText(textId, true);
                } else {
                    switch (menuSelection) {
                        case 0:
                            hideSprite(400);
                            hideSprite(436);
                            gameState = previousState;
                            keyState = savedKeyState;
                            savedKeyState = 0;
                            updateMusic(-1);
                            transitionType = 3;
                            break;
                        case 1:
                            if (previousState != 2) {
                                menuPage = 2;
                            }
                            break;
                        case 2:
                            if (!trialMode) {
                                showLevelInfo = !showLevelInfo;
                            }
                            break;
                        case 3:
                            toggleMusic();
                            break;
                        case 4:
                            toggleSound();
                            break;
                        case 5:
                            vibrationEnabled = !vibrationEnabled;
                            break;
                        case 6:
                            if (controlMode == 1) {
                                controlMode = 2;
                                break;
                            }
                            controlMode = 1;
                            break;
                        case 7:
                            menuPage = 3;
                            menuSelection = 9;
                            display.menuList.selectedIndex = menuSelection;
                            break;
                        case 8:
                            menuPage = 1;
                            break;
                        default:
                            break;
                    }
                }
                menuAction = 0;
            } else {
                menuAction = 0;
            }
        }
        if (display.displayMode == 1) {
            keyRepeatTimer += key;
            keyRepeatTimer = 0;
            if ((heldKeys & 1) != 1 && (heldKeys & 0x40000) != 262144) {
                if ((heldKeys & 2) == 2 || (heldKeys & 0x1000000) == 16777216) {
                    heldKeys = 0;
                    if (display.scrollOffset + display.viewHeight / display.lineHeight - 2 < display.lineCount) {
                        display.scrollOffset++;
                    }
                }
            } else {
                heldKeys = 0;
                if (display.scrollOffset > 0) {
                    display.scrollOffset--;
                    if (display.scrollOffset < 0) {
                        display.scrollOffset = 0;
                    }
                }
            }
        }
    }
}
