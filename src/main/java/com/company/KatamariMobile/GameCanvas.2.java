package com.company.KatamariMobile;

import app.ui.AppHost;
import java.io.IOException;
import recordstore.RecordStore;
import game.ui.Graphics;
import game.ui.Image;
import game.ui.ScreenManager;

public class GameCanvas extends BaseCanvas {
    public static boolean optionEnabled;
    public static GameCanvas instance;
    public static AppHost errorHandler;
    public static Graphics graphics;
    public static int anchorX;
    public static int anchorY;
    public static short[][] points;
    public static Body[] objects;

    public int screenWidth;
    public int screenHeight;
    public boolean paused;
    public int clipX;
    public int clipY;
    public int clipWidth;
    public int clipHeight;
    public int vibrateUntil;
    public boolean finished;
    public boolean vibrationEnabled;
    public int startLevel;
    public int elapsedTime;
    public int[] dataTable;
    public boolean initialized;
    public int clock;
    public long lastClock;
    public int elapsed;
    public int difficulty;
    public int readPos;
    public int blinkPhase;
    public boolean confirmPressed;
    public int bodyCount;
    public TextRenderer painter;
    public TextCache strings;
    public DisplayManager display;
    public Image currentCell;
    public Graphics currentTile;
    public Image image;
    public Image[] images;
    public short[][] tileMap;
    public short[][] bonusIcons;
    public byte[] tileBytes;
    public int mode;
    public int frameStep;
    public int shadowR;
    public int shadowG;
    public int shadowB;
    public int gameMode;
    public boolean debugMode;
    public boolean cleared;
    public boolean dirty2;
    public int stateFlags2;
    public int leftLimit;
    public int bonusIndex;
    public int levelIndex;
    public int cursorX;
    public int cursorY;
    public int scrollSpeed;
    public boolean fading;
    public int doneFlags;
    public Animator headSprite;
    public Animator hud;
    public int cameraMode;
    public int distanceCm;
    public int displayScore;
    public int ballRadius;
    public int initialMass;
    public int delta;
    public int lives;
    public int bumpTimer;
    public int multiplier;
    public int pickups;
    public int objectCount;
    public boolean debugOn;
    public int lastHintFrame;
    public boolean buttonHeld;
    public int buttonMask;
    public int savedFlags;
    public String[] hints;
    public boolean bonusShown;
    public char[] charBuffer;
    public boolean lowDetail;
    public int combo2;
    public boolean hardMode;
    public int clearedMask;
    public int highScore;
    public boolean comboChanged;
    public boolean showTime;
    public boolean scoreChanged;
    public boolean behindCamera;
    public int cameraMode2;
    public int boundsWidth;
    public int boundsHeight;
    public boolean isLevelLoaded;
    public int[][] bestStats;
    public int checkpointTime;
    public int failCount;
    public boolean dirty3;
    public boolean customStats;
    public boolean autoTurn;
    public int lastEventTime;
    public boolean hidden;
    public int attempts;
    public boolean finished3;
    public String text;
    public int animTime2;
    public int textEnd;
    public boolean dirty4;
    public int progress;
    public int gridY;
    public int gridX;
    public short actorCount;
    public short pointCount;
    public boolean ended;
    public int controlMode;
    public int maxTilt;
    public int hudOffset;
    public int labelIndex;
    public int idleTime;
    public boolean canStop;
    public int[] baseStats;
    public short[] levelRanges;
    public int camX;
    public int camY;
    public byte[][] resourceData = new byte[1][];
    public byte[][] rawData2 = new byte[27][];
    public Trajectory[] entities = new Trajectory[100];
    public Vector3 position = new Vector3();
    public Vector3 bufferB = new Vector3();
    public Vector3 acceleration = new Vector3();
    public Vector3 ballPos = new Vector3();
    public Quaternion camera = new Quaternion();
    public Vector3 moveVector = new Vector3();
    public int lastByte = 0;

    public void unloadGroup(int i) {
        // the high half of a table word holds an offset or an entry count
        short i2 = (short) ((instance.dataTable[i + 1] & ~0xffff) >> 16);
        short i3 = (short) ((instance.dataTable[i2 + 0] & ~0xffff) >> 16);
        for (int i4 = 0; i4 < i3; i4++) {
            applyHighHalfX(readShort(i2, i4));
        }
    }

    public void saveConfig() {
        int position = 0;
        int[] iArr = new int[72 * 6];
        int position2 = position + 1;
        // 37 marks a valid config record
        iArr[0] = 37;
        int position3 = position2 + 1;
        iArr[position2] = this.finished ? 1 : 0;
        int position4 = position3 + 1;
        iArr[position3] = this.vibrationEnabled ? 1 : 0;
        int position5 = position4 + 1;
        iArr[position4] = this.difficulty;
        int position6 = position5 + 1;
        iArr[position5] = optionEnabled ? 1 : 0;
        int position7 = position6 + 1;
        iArr[position6] = IntroScreen.savedLanguage;
        int position8 = position7 + 1;
        iArr[position7] = this.cursorX;
        int position9 = position8 + 1;
        iArr[position8] = this.cursorY;
        int position10 = position9 + 1;
        iArr[position9] = this.attempts;
        int position11 = position10 + 1;
        iArr[position10] = this.boundsWidth;
        int position12 = position11 + 1;
        iArr[position11] = this.boundsHeight;
        int position13 = position12 + 1;
        iArr[position12] = this.clearedMask;
        int position14 = position13 + 1;
        iArr[position13] = this.lowDetail ? 1 : 0;
        int position15 = position14 + 1;
        iArr[position14] = this.hardMode ? 1 : 0;
        int position16 = position15 + 1;
        iArr[position15] = this.controlMode;
        for (int i = 0; i < 31; i++) {
            int position17 = position16 + 1;
            iArr[position16] = this.bestStats[i][0];
            int position18 = position17 + 1;
            iArr[position17] = this.bestStats[i][1];
            position16 = position18 + 1;
            iArr[position18] = this.bestStats[i][2];
        }
        byte[] bArr = new byte[position16 << 2];
        for (int i2 = 0; i2 < position16; i2++) {
            int i3 = iArr[i2];
            int i4 = i2 << 2;
            bArr[i4] = (byte) (i3 >> 24);
            bArr[i4 + 1] = (byte) (i3 >> 16);
            bArr[i4 + 2] = (byte) (i3 >> 8);
            bArr[i4 + 3] = (byte) i3;
        }
        try {
            RecordStore open = RecordStore.open("config", true);
            if (open.getNumRecords() == 0) {
                open.addRecord(bArr, 0, bArr.length);
            } else {
                open.setRecord(1, bArr, 0, bArr.length);
            }
            open.close2();
        } catch (Exception e) {
        }
    }

    public void unloadTree(int i) {
        short i2 = (short) ((instance.dataTable[i + 0] & ~0xffff) >> 16);
        short i3 = (short) ((instance.dataTable[i2 + 0] & ~0xffff) >> 16);
        for (int i4 = 0; i4 < i3; i4++) {
            unloadGroup(readShort(i2, i4));
        }
    }

    public void loadConfig() {
        resetDefaults(true);
        byte[] bArr = new byte[432 << 2];
        int[] iArr = new int[432];
        RecordStore recordStore = null;
        try {
            recordStore = RecordStore.open("config", true);
            if (recordStore == null) {
                saveConfig();
                return;
            }
            recordStore.copyRecord(1, bArr, 0);
        } catch (Throwable th) {
            resetDefaults(true);
            saveConfig();
            return;
        } finally {
            try {
                recordStore.close2();
            } catch (Exception e) {
            }
        }
        // four bytes per value, big-endian
        for (int i = 0; i < 432; i++) {
            int i2 = i << 2;
            int i3 = bArr[i2] << 24 | (bArr[i2 + 1] & 0xff) << 16 | (bArr[i2 + 2] & 0xff) << 8;
            iArr[i] = bArr[i2 + 3] & 0xff | i3;
        }
        int position = 0 + 1;
        if (iArr[0] != 37) {
            saveConfig();
            return;
        }
        int position2 = position + 1;
        this.finished = iArr[position] != 0;
        int position3 = position2 + 1;
        this.vibrationEnabled = iArr[position2] != 0;
        int position4 = position3 + 1;
        this.difficulty = (byte) iArr[position3];
        int position5 = position4 + 1;
        optionEnabled = iArr[position4] != 0;
        int position6 = position5 + 1;
        IntroScreen.savedLanguage = iArr[position5];
        int position7 = position6 + 1;
        this.cursorX = iArr[position6];
        if (this.cursorX < 0) {
            this.cursorX = 0;
        }
        int position8 = position7 + 1;
        this.cursorY = iArr[position7];
        if (this.cursorY < 0) {
            this.cursorY = 0;
        }
        int position9 = position8 + 1;
        this.attempts = iArr[position8];
        if (this.cursorY < 0) {
            this.cursorY = 0;
        }
        int position10 = position9 + 1;
        this.boundsWidth = iArr[position9];
        int position11 = position10 + 1;
        this.boundsHeight = iArr[position10];
        int position12 = position11 + 1;
        this.clearedMask = iArr[position11];
        int position13 = position12 + 1;
        this.lowDetail = iArr[position12] != 0;
        int position14 = position13 + 1;
        this.hardMode = iArr[position13] != 0;
        int position15 = position14 + 1;
        this.controlMode = iArr[position14];
        int position16 = position15;
        for (int i3 = 0; i3 < 31; i3++) {
            int position17 = position16 + 1;
            this.bestStats[i3][0] = iArr[position16];
            int position18 = position17 + 1;
            this.bestStats[i3][1] = iArr[position17];
            position16 = position18 + 1;
            this.bestStats[i3][2] = iArr[position18];
        }
    }

    public void hideItem(int i) {
        loadChildObject((short) ((instance.dataTable[i + 1] & 0xffff) >> 0), false);
    }

    public void initialize() throws IOException {
        if (!this.initialized) {
            this.display = new DisplayManager(this);
            this.screenWidth = 320;
            this.screenHeight = 480;
            this.clipX = 0;
            this.clipY = 0;
            this.clipWidth = this.screenWidth;
            this.clipHeight = this.screenHeight;
            resetTouch2();
            loadDataFile();
            loadConfig();
            setLevel(this.startLevel);
            initGame2();
            this.screenWidth = 320;
            this.screenHeight = 480;
            this.clipX = 0;
            this.clipY = 0;
            this.clipWidth = this.screenWidth;
            this.clipHeight = this.screenHeight;
            this.initialized = true;
        }
    }

    public void removeItem(int i) {
        applyHighHalfX((short) ((instance.dataTable[i + 1] & 0xffff) >> 0));
    }

    public void release() {
        this.paused = true;
        if (this.initialized) {
            stopView();
            shutdown();
            clearData();
            this.initialized = false;
            this.display = null;
        }
    }

    public void hideGroup(int i) {
        short i2 = (short) ((instance.dataTable[i + 1] & 0xffff) >> 0);
        short i3 = (short) ((instance.dataTable[i2 + 0] & ~0xffff) >> 16);
        for (int i4 = 0; i4 < i3; i4++) {
            hideItem(readShort(i2, i4));
        }
    }

    public void toggleSound() {
        this.vibrationEnabled = !this.vibrationEnabled;
        this.vibrateUntil = 0;
        playSound(100);
    }

    public void removeGroup(int i) {
        short i2 = (short) ((instance.dataTable[i + 1] & 0xffff) >> 0);
        short i3 = (short) ((instance.dataTable[i2 + 0] & ~0xffff) >> 16);
        for (int i4 = 0; i4 < i3; i4++) {
            removeItem(readShort(i2, i4));
        }
    }

    public void toggleFlip() {
        this.finished = !this.finished;
        setMenuIndex(-1);
    }

    public void setLevel(int i) {
        this.startLevel = i;
    }

    public void drawHud() {
        int i = this.screenHeight - 19;
        drawCircle(0, i, this.screenWidth, 1, 16777215);
        int i2 = i + 1;
        drawCircle(0, i2, this.screenWidth, 1, 8442599);
        drawCircle(0, i2 + 1, this.screenWidth, this.screenHeight - (i2 + 1), 424888);
    }

    public void playSound(int i) {
        if (this.vibrationEnabled) {
            int i2 = this.elapsedTime - this.vibrateUntil;
            if (i2 > 0 || i2 < -5000) {
                this.vibrateUntil = this.elapsedTime + i + 200;
                ScreenManager.getInstance(errorHandler).vibrate(i);
            }
        }
    }

    public void loadCell() {
        this.currentCell = Image.createBlank((this.gridX << 4) + 16, (this.gridY << 4) + 16);
        this.currentTile = this.currentCell.getGraphics();
    }

    public void tickHook(int i) {
    }

    public int readUnsignedByte(int i) {
        int smallValue = this.rawData2[i][this.readPos++];
        if (smallValue < 0) {
            smallValue += 256;
        }
        this.lastByte = smallValue;
        return smallValue;
    }

    public void clearCell() {
        graphics = null;
        this.currentTile = null;
        this.currentCell = null;
    }

    public int readInt(int i) {
        return readUnsignedByte(i) + (readUnsignedByte(i) << 8) + (readUnsignedByte(i) << 16) + (readUnsignedByte(i) << 24);
    }

    public void resetState4() {
        flushPending();
        this.blinkPhase = -2;
        this.savedFlags = 0;
        this.stateFlags2 = 0;
        this.confirmPressed = false;
        this.elapsedTime = 0;
        loadChildObject(494, false);
        loadChildObject(490, false);
        loadChildObject(486, false);
    }

    public byte readSignedByte(int i) {
        int i2 = this.readPos;
        this.readPos = i2 + 1;
        return this.rawData2[i][i2];
    }

    public void drawFrame() {
        setBounds(0, 0, this.screenWidth, this.screenHeight);
        drawCircle(0, 0, this.screenWidth, this.screenHeight, 0);
        this.painter.setColorRgb(255, 255, 255);
        drawObject(494, (this.screenWidth - getHighHalf(494)) >> 1, (this.screenHeight - getLowHalf(494)) >> 2);
        if ((this.blinkPhase & 1) == 0) {
            drawObject(490, this.screenWidth - 20, this.screenHeight - 20);
        } else {
            drawObject(486, this.screenWidth - 20, this.screenHeight - 20);
        }
        int i = this.screenWidth >> 1;
        int i2 = (this.screenHeight * 3) / 4;
        this.painter.drawWrapped(this.strings.strings[20], 0, this.strings.strings[20].length(), this.screenWidth - 10, i, i2, 1, 1, -1, -1);
        if (this.blinkPhase < 0) {
            this.blinkPhase++;
        }
        tickHook(1);
        tickHook(0);
    }

    public short readSignedShort(int i) {
        return (short) (((short) readUnsignedByte(i)) + (readUnsignedByte(i) << 8));
    }

    public void unloadAll() {
        unloadTree(944);
        if (!this.autoTurn) {
            this.hints = null;
        }
        unloadTree(1355);
        unloadTree(1307);
        unloadTree(1259);
        unloadTree(1211);
        unloadTree(1163);
        unloadTree(1331);
        unloadTree(1283);
        unloadTree(1235);
        unloadTree(1187);
        unloadTree(1139);
        applyHighHalfX(182);
        for (int i = 0; i < 100; i++) {
            this.entities[i] = null;
        }
        for (int i2 = 0; i2 < 255; i2++) {
            objects[i2] = null;
        }
        this.bonusIcons = (short[][]) null;
        clearCell();
        clearBodies();
    }

    public int highestBit(int i) {
        int i2 = 0;
        if (i >= 65536) {
            i2 = 0 + 16;
            i >>= 16;
        }
        if (i >= 256) {
            i2 += 8;
            i >>= 8;
        }
        if (i >= 16) {
            i2 += 4;
            i >>= 4;
        }
        if (i >= 4) {
            i2 += 2;
            i >>= 2;
        }
        return i >= 2 ? i2 + 1 : i2;
    }

    public void clearBodies() {
        this.image = null;
        for (int i = 0; i < this.bodyCount; i++) {
            this.images[i] = null;
        }
        this.images = null;
        this.tileMap = (short[][]) null;
        this.tileBytes = null;
    }

    public int lowestBit(int i) {
        return highestBit((~i) + 1 & i);
    }

    public void stepPhysics() {
        this.dirty2 = true;
        clearBodies();
        int i = (this.levelIndex < 26 || this.levelIndex > 29) ? 3 : 4;
        this.cameraMode2--;
        if (this.cameraMode2 < 0) {
            this.cameraMode2 = 0;
        }
        for (int i2 = 0; i2 < this.pointCount; i2++) {
            int i3 = 0;
            points[i2][0] = (short) (points[i2][0] << 1);
            short[] sArr = points[i2];
            sArr[i3] = (short) (sArr[i3] / i);
            short[] sArr2 = points[i2];
            sArr2[1] = (short) (sArr2[1] << 1);
            short[] sArr3 = points[i2];
            sArr3[1] = (short) (sArr3[1] / i);
        }
        for (int i4 = 0; i4 < this.actorCount; i4++) {
            objects[i4].radius = (objects[i4].radius << 1) / i;
            objects[i4].posX = (objects[i4].posX << 1) / i;
            objects[i4].posY = (objects[i4].posY << 1) / i;
        }
        for (int i5 = 0; i5 < this.objectCount; i5++) {
            this.entities[i5].posVec.v[0] = (this.entities[i5].posVec.v[0] << 1) / i;
            this.entities[i5].posVec.v[1] = (this.entities[i5].posVec.v[1] << 1) / i;
            this.entities[i5].posVec.v[2] = (this.entities[i5].posVec.v[2] << 1) / i;
        }
        this.position.v[0] = (this.position.v[0] << 1) / i;
        this.position.v[1] = (this.position.v[1] << 1) / i;
        this.acceleration.v[0] = 0;
        this.acceleration.v[1] = 0;
        this.bufferB.v[0] = (this.bufferB.v[0] << 1) / i;
        this.bufferB.v[1] = (this.bufferB.v[1] << 1) / i;
        this.ballRadius = (this.ballRadius << 1) / i;
        try {
            loadLevel(this.levelData[this.levelIndex][3], this.levelData[this.levelIndex][4], true);
            this.camX = 0;
            this.camY = 0;
            computeGridSize();
            int i6 = this.position.v[0] + (this.ballPos.v[1] * 32);
            int i7 = this.position.v[1] - (this.ballPos.v[0] * 32);
            setViewPosition(0, 0);
            updateCameraOffset(i6, i7);
            for (int i8 = 0; i8 < 50; i8++) {
                scrollCamera(100);
            }
        } catch (Exception e) {
        }
        this.dirty2 = false;
    }

    public int bitIndex(int i) {
        return highestBit(i);
    }

    public void resetLevel() {
        if (this.customStats) {
            selectLevel(0);
        }
        this.stateFlags2 = 0;
        this.elapsed = 0;
        this.lastClock = this.clock - 1000;
        resetTouch();
        this.lastHintFrame = 0;
        this.lastEventTime = 0;
        this.clock = 0;
        this.elapsedTime = 0;
        this.isLevelLoaded = false;
        this.debugOn = false;
        this.ballPos.v[0] = 256;
        this.ballPos.v[1] = 0;
        this.ballPos.v[2] = 0;
        this.ballPos.normalize();
        this.idleTime = 0;
        this.moveVector.owner = this;
        this.cameraMode = 1139;
        this.behindCamera = false;
        this.cleared = false;
        this.pickups = 0;
        this.lives = 0;
        this.bumpTimer = 0;
        this.multiplier = 1;
        this.checkpointTime = 0;
        this.failCount = 0;
        this.dirty3 = true;
        this.highScore = 0;
        this.comboChanged = false;
        this.showTime = false;
        this.scoreChanged = false;
        this.leftLimit = -48000;
        this.bonusIndex = 0;
        this.objectCount = 0;
        this.displayScore = this.initialMass == 0 ? 3840 : this.initialMass;
        this.initialMass = this.initialMass == 0 ? 3840 : this.initialMass;
        this.ballRadius = this.customStats ? this.baseStats[3] : levelStats[this.levelIndex][3];
        this.distanceCm = this.initialMass;
        this.delta = 0;
        this.debugMode = false;
        this.fading = false;
        this.doneFlags = 0;
        this.bufferB.v[0] = 0;
        this.bufferB.v[1] = 0;
        this.bufferB.v[2] = 0;
        this.acceleration.v[0] = 0;
        this.acceleration.v[1] = 0;
        this.acceleration.v[2] = 0;
        for (int i = 0; i < 100; i++) {
            this.entities[i].flag = false;
            this.entities[i].count = 0;
        }
        this.shadowR = this.customStats ? this.levelRanges[0] : colorTable[this.levelIndex][0];
        this.shadowG = this.customStats ? this.levelRanges[1] : colorTable[this.levelIndex][1];
        this.shadowB = this.customStats ? this.levelRanges[2] : colorTable[this.levelIndex][2];
        this.camera.components[0] = 0;
        this.camera.components[1] = 0;
        this.camera.components[2] = 0;
        this.camera.components[3] = 1;
        int i2 = 256 / (this.ballRadius >> 4);
        Quaternion quaternion = new Quaternion(instance, this.moveVector, i2);
        quaternion.multiply(this.camera);
        this.camera.assign(quaternion);
        this.headSprite.start(1259, true, true);
        this.hud.start(1235, true, true);
        this.finished3 = false;
        this.progress = 0;
        this.bonusShown = false;
        this.dirty4 = false;
        this.hidden = false;
        this.buttonHeld = false;
        this.buttonMask = -1;
        this.highScore -= 12;
        Vector3 vector3 = new Vector3(instance);
        vector3.v[0] = 0;
        vector3.v[1] = this.ballRadius;
        vector3.v[2] = 0;
        storeState(vector3, 666, 0, 0);
        storeState(vector3, 1337, 0, 0);
        vector3.v[1] = vector3.v[1] * (-1);
        storeState(vector3, 666, 0, 0);
        storeState(vector3, 1337, 0, 0);
        vector3.v[0] = this.ballRadius;
        vector3.v[1] = 0;
        storeState(vector3, 666, 0, 0);
        storeState(vector3, 1337, 0, 0);
        vector3.v[0] = vector3.v[0] * (-1);
        storeState(vector3, 666, 0, 0);
        storeState(vector3, 1337, 0, 0);
        vector3.v[0] = 0;
        vector3.v[2] = this.ballRadius;
        storeState(vector3, 666, 0, 0);
        storeState(vector3, 1337, 0, 0);
        vector3.v[2] = vector3.v[2] * (-1);
        storeState(vector3, 666, 0, 0);
        storeState(vector3, 1337, 0, 0);
        this.distanceCm -= 60;
        if (this.gameMode == 2) {
            this.charBuffer = new char[256];
            for (int i3 = 0; i3 < 256; i3++) {
                this.charBuffer[i3] = 0;
            }
        }
        this.combo2 = 0;
        this.ended = false;
        this.labelIndex = -1;
        if (hardMode) {
            this.maxTilt = 5000;
            this.hudOffset = 43;
        } else {
            this.maxTilt = 4000;
            this.hudOffset = 35;
        }
        this.frameStep = 1;
        update(16);
    }

    public void drawObjects() {
        if (this.mode != 4 || this.scrollSpeed >= 0) {
            int i = (this.position.v[0] >> 8) - (this.camX >> 8);
            int i2 = (this.position.v[1] >> 8) - (this.camY >> 8);
            int i3 = (this.ballRadius >> 8) >> 1;
            drawEllipse(i, ((this.ballRadius >> 8) + i2) - (i3 >> 1), this.ballRadius >> 8, i3, 64, 64, 64);
            int i4 = (-this.ballPos.v[1] * (this.ballRadius >> 8) * 3) >> 8 >> 1;
            int i6 = (this.ballPos.v[0] * (this.ballRadius >> 8)) >> 8;
            int i7 = this.ballRadius >> 8;
            if (i6 <= 0 && this.cameraMode2 != 0) {
                drawEllipse(i + i4, i2 + i6 + i7, this.cameraMode2 << 1, this.cameraMode2 << 1, 64, 64, 64);
                this.headSprite.drawFrame(i + i4, i6 + i2 + i7, this.behindCamera);
            }
            anchorX = i;
            anchorY = i2;
            drawScene(i, i2);
            if (i6 > 0 && this.cameraMode2 != 0) {
                drawEllipse(i + i4, i2 + i6 + i7, this.cameraMode2 << 1, this.cameraMode2 << 1, 64, 64, 64);
                this.headSprite.drawFrame(i4 + i, i2 + i6 + i7, this.behindCamera);
            }
        }
    }

    public void handleInput(int i) {
        if ((i & 512) == 512 || (i & 1024) == 1024) {
            this.confirmPressed = true;
        }
        if ((i & 128) == 128 || (i & 256) == 256 || (i & 2097152) == 2097152) {
            this.savedFlags = this.blinkPhase;
        }
    }

    public void updateText() {
        if (this.finished3) {
            if (this.buttonHeld) {
                int length = this.text.length();
                this.animTime2 = indexOfChar(this.text, this.animTime2 + 1, this.text.length(), '^') + 1;
                this.textEnd = indexOfChar(this.text, this.animTime2 + 1, this.text.length(), '^');
                if (this.animTime2 >= length) {
                    this.stateFlags2 &= ~this.buttonMask;
                    this.buttonMask = -1;
                    this.finished3 = false;
                    this.dirty2 = false;
                } else if (this.textEnd >= length) {
                    this.canStop = false;
                }
                this.stateFlags2 = 0;
                this.buttonHeld = false;
            } else if ((this.stateFlags2 & 64) == 64 && this.lastHintFrame < this.elapsedTime - 500 && this.canStop) {
                this.finished3 = false;
                this.dirty2 = false;
                this.lastHintFrame = this.elapsedTime;
            }
        }
        if (!this.finished3) {
            this.bufferB.v[0] = 0;
            this.bufferB.v[1] = 0;
            this.bufferB.v[2] = 0;
        }
    }
}
