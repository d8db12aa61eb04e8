package com.company.KatamariMobile;

import game.ui.Graphics;
import game.ui.Image;
import java.io.DataInputStream;
import java.io.IOException;

public class GameCanvas
extends BaseCanvas {
    public static GameCanvas instance;
    public static Graphics graphics;
    public static int anchorX;
    public static int anchorY;
    public static Pawn[] objects;
    public static long lastTickTime;
    public static boolean paused;
    public static int dragX;
    public static int dragY;
    public static Vector3 dragDirection;
    public static Vector3 dragDirectionTarget;
    public static int tapCountdown;
    public static int turnSpeed;
    public static boolean turnClockwise;
    public static boolean touchFlag;
    public static long keyTime;
    public static int actionFlag;
    public static int heldKey;
    public static int upButtonX;
    public static int upButtonY;
    public static int downButtonX;
    public static int downButtonY;
    public int screenWidth;
    public int screenHeight;
    public int stage;
    public int stateFlags;
    public int[] dataTable;
    public boolean running;
    public int selectedIndex;
    public int backgroundId;
    public IntroScreen config;
    public MenuScreen display;
    public short[][] objectSprites;
    public byte[] rawBytes;
    public short[] curveTable;
    public int mode;
    public int shadowR;
    public int shadowG;
    public int shadowB;
    public boolean smallMarkers;
    public int heldButtons;
    public int levelIndex;
    public int ballRadius;
    public int lives;
    public int bumpMode;
    public int bumpTimer;
    public int bumpFlag;
    public int objectCount;
    public boolean debugOn;
    public boolean buttonHeld;
    public int buttonMask;
    public boolean showArrow;
    public boolean customColors;
    public boolean autoTurn;
    public int exitTimer;
    public boolean finished;
    public int offsetBottomEnd;
    public int scrollVelX;
    public int scrollVelY;
    public int cameraOffsetX;
    public int cameraOffsetY;
    public int gridY;
    public int gridX;
    public int controlMode;
    public short[] customColorTable;
    public int lastRow;
    public int cols;
    public int camX;
    public int camY;
    public int offsetLeft;
    public int offsetRight;
    public int offsetLeftEnd;
    public int offsetRightEnd;
    public int offsetTop;
    public int offsetBottom;
    public int offsetTopEnd;
    public Image[] imageCache = new Image[30];
    public byte[][] rawData2 = new byte[27][];
    public Trajectory[] entities = new Trajectory[100];
    public Vector3 ballPos = new Vector3();
    public SoundControl engine = null;
    public boolean redrawPending = false;

    public void drawArrow(int x, int y) {
        graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
        graphics.setRGB(255, 174, 64);
        graphics.drawLine(x - 2, y, x + 2, y);
        graphics.drawLine(x - 2, y, x, y - 3);
        graphics.drawLine(x + 2, y, x, y - 3);
        graphics.drawLine(x, y - 1, x, y - 2);
    }

    public int shrinkTowardZero(int value, int step) {
        if (value > 0) {
            if (value - step < 0) {
                value = 0;
            } else {
                value -= step;
            }
        } else if (value < 0) {
            if (value + step > 0) {
                value = 0;
            } else {
                value += step;
            }
        }
        return value;
    }

    @Override
    public void update() {
        super.update();
        GameCanvas.lastTickTime = System.currentTimeMillis();
        try {
            this.engine.stopAll();
            this.selectedIndex = -1;
            paused = true;
            this.resetEngine();
            this.resetCounters();
            this.suspendGame();
        }
        catch (Throwable t) {
            // empty catch block
        }
        this.clearSelection();
    }

    public int sampleCurve(int t) {
        int i = t >> 8;
        int o1 = this.curveTable[(i + 0 & 0xFF)];
        int o2 = this.curveTable[(i + 1 & 0xFF)];
        int p = t - (t & 0xFFFFFF00);
        return ((o2 - o1) * p >> 8) + o1;
    }

    @Override
    public void onPause() {
        long currentTime = System.currentTimeMillis();
        super.onPause();
        if (currentTime - GameCanvas.lastTickTime < 300L) {
            return;
        }
        paused = false;
        this.resumeGame();
        if (this.redrawPending) {
            this.redrawPending = false;
            this.renderFrame();
        }
    }

    public void drawObjects(int x, int y) {
        int prevDepth = -1;
        int radius = this.ballRadius >> 8;
        for (int n = 0; n < this.objectCount; ++n) {
            // the ball is drawn between the objects behind it and those in front of it
            if (prevDepth < 0 && this.entities[n].position.v[2] >= 0) {
                this.drawBall(x, y, radius, this.shadowR, this.shadowG, this.shadowB);
            }
            int px = (this.entities[n].position.v[0] >> 8) + x;
            int py = (this.entities[n].position.v[1] >> 8) + y - (this.entities[n].position.v[2] >> 1 >> 8);
            int bigSize = this.smallMarkers ? 4 : 8;
            int smallSize = this.smallMarkers ? 2 : 4;
            if (this.entities[n].type == 666) {
                this.drawBall(px, py, bigSize, this.customColors ? (int) this.customColorTable[3] : this.levelColors[this.levelIndex][3], this.customColors ? (int) this.customColorTable[4] : this.levelColors[this.levelIndex][4], this.customColors ? (int) this.customColorTable[5] : this.levelColors[this.levelIndex][5]);
            } else if (this.entities[n].type == 1337) {
                this.drawBall(px, py, smallSize, this.customColors ? (int) this.customColorTable[6] : this.levelColors[this.levelIndex][6], this.customColors ? (int) this.customColorTable[7] : this.levelColors[this.levelIndex][7], this.customColors ? (int) this.customColorTable[8] : this.levelColors[this.levelIndex][8]);
            }
            if (this.entities[n].type != 666 && this.entities[n].type != 1337) {
                this.drawObjectSprite(this.objectSprites[this.entities[n].type][1], px, py);
            }
            prevDepth = this.entities[n].position.v[2];
        }
        if (prevDepth < 0) {
            this.drawBall(x, y, radius, this.shadowR, this.shadowG, this.shadowB);
        }
        if (this.showArrow && this.mode == 1) {
            int tipDx = this.ballPos.v[1] * 9 >> 8;
            int tipDy = -this.ballPos.v[0] * 9 >> 8;
            int sideDx = this.ballPos.v[0] * 9 >> 8;
            int sideDy = 9 * this.ballPos.v[1] >> 8;
            int baseX = x + (this.ballPos.v[1] * ((radius >> 1) + radius) >> 8);
            int baseY = y + (-this.ballPos.v[0] * ((radius >> 1) + radius) >> 8);
            int leftX = baseX + sideDx;
            int leftY = baseY + sideDy;
            int tipX = baseX + tipDx;
            int tipY = baseY + tipDy;
            int rightX = -sideDx + baseX;
            int rightY = baseY + -sideDy;
            int topR = this.customColors ? (int) this.customColorTable[3] : this.levelColors[this.levelIndex][3];
            int topG = this.customColors ? (int) this.customColorTable[4] : this.levelColors[this.levelIndex][4];
            int topB = this.customColors ? (int) this.customColorTable[5] : this.levelColors[this.levelIndex][5];
            int edgeR = this.customColors ? (int) this.customColorTable[6] : this.levelColors[this.levelIndex][6];
            int edgeG = this.customColors ? (int) this.customColorTable[7] : this.levelColors[this.levelIndex][7];
            int edgeB = this.customColors ? (int) this.customColorTable[8] : this.levelColors[this.levelIndex][8];
            graphics.setClip(0, 0, this.screenWidth, this.screenHeight);
            graphics.setRGB(edgeR, edgeG, edgeB);
            graphics.fillTriangle(leftX, leftY, tipX, tipY, rightX, rightY);
            leftY -= 3;
            tipY -= 3;
            rightY -= 3;
            graphics.setRGB(topR, topG, topB);
            graphics.fillTriangle(leftX, leftY, tipX, tipY, rightX, rightY);
        }
    }

    public int sampleCurveOffset(int t) {
        return this.sampleCurve(t + 16384);
    }

    public boolean compareBlobs(int i, int j) {
        if (this.objects[i].heading > this.objects[j].heading || this.objects[i].heading == this.objects[j].heading && this.objects[i].posX > this.objects[j].posX) {
            return true;
        }
        return false;
    }

    public int fixedSqrt(int value) {
        return (int) (Math.sqrt((double) value / 65536.0) * 65536.0);
    }

    public void drawMenu(int x, int y) {
        int lh260 = getLowHalf(260);
        int hh260 = getHighHalf(260);
        int lh268 = getLowHalf(268);
        int hh264 = getHighHalf(264);
        int posX = this.screenWidth - hh260 >> 1;
        int quantity = (y - (lh260 << 1)) / lh268;
        GameCanvas.instance.drawObject(260, posX, x);
        int top = x + lh260;
        int width = hh260 - hh264;
        int iy = top;
        for (int i = 0; i < quantity; ++i) {
            this.drawObject(268, posX, iy);
            this.drawObject(264, posX + width, iy);
            iy += lh268;
        }
        this.drawObject(272, posX, iy);
        this.drawCircle(posX + hh264, top, width - hh264, iy - top, 5021386);
    }

    public void forwardEvent(int event) {
        this.engine.onEvent(event);
    }

    public void updateCameraOffset(int playerX, int playerY) {
        int targetX = playerX - (this.gridX << 4 << 8) / 2;
        int targetY = playerY - (this.gridY << 4 << 8) / 2;
        if (Math.abs(targetX - this.cameraOffsetX) > 512) {
            this.cameraOffsetX = targetX;
        }
        if (Math.abs(targetY - this.cameraOffsetY) > 512) {
            this.cameraOffsetY = targetY;
        }
    }

    public void createEngine() {
        this.engine = new SoundControl(this);
    }

    public synchronized void onEvent(int event) {
        this.engine.onEnd(event);
    }

    public void setViewPosition(int x, int y) {
        if (x < 0) {
            x = 0;
        }
        if (y < 0) {
            y = 0;
        }
        this.camX = x;
        this.camY = y;
        this.cameraOffsetX = this.camX;
        this.cameraOffsetY = this.camY;
        this.lastRow = this.gridY;
        this.cols = this.gridX;
        int startCol = this.camX >> 8;
        int startRow = this.camY >> 8;
        this.drawTileMap(this.backgroundId, 0, 0, startCol, startRow, this.cols + 1, this.lastRow + 1);
        this.offsetLeft = this.cols + 1 << 12;
        this.offsetRight = -4096;
        this.offsetLeftEnd = 0;
        this.offsetRightEnd = this.cols << 12;
        this.scrollVelX = 0;
        this.offsetTop = this.lastRow + 1 << 12;
        this.offsetBottom = -4096;
        this.offsetTopEnd = 0;
        this.offsetBottomEnd = this.lastRow << 12;
        this.scrollVelY = 0;
    }

    public void destroyEngine() {
        this.engine.stopAll();
        this.engine.onStop();
        this.engine = null;
    }

    public synchronized void dispatchKey2(int key) {
        this.engine.setType(key);
    }

    public void onTouchPressed(int xpos, int ypos) {
        GameCanvas.actionFlag = 0;
        if ((this.stateFlags & 0x1000) != 0 || (this.stateFlags & 0x4000) != 0 || (this.stateFlags & 0x2000) != 0 && this.mode == 3) {
            if (this.display != null && this.display.menu != null) {
                if (this.display.layout != 1 ? false : true) {
                    dragY = ypos;
                    return;
                }
                try {
                    if ((this.stateFlags & 0x4000) != 0 && this.config != null && this.config.state == 6) {
                        GameCanvas.keyTime = System.currentTimeMillis();
                        GameCanvas.actionFlag = 256;
                        GameCanvas.heldKey = 256;
                        this.handleKey2(256);
                        return;
                    }
                    if (upButtonY != 0 && xpos >= upButtonX - 10 && xpos <= upButtonX + 10 && ypos >= upButtonY - 10 && ypos <= upButtonY + 10) {
                        GameCanvas.keyTime = System.currentTimeMillis();
                        GameCanvas.actionFlag = 1;
                        GameCanvas.heldKey = 1;
                        this.handleKey2(1);
                        return;
                    }
                    if (downButtonY != 0 && xpos >= downButtonX - 10 && xpos <= downButtonX + 10 && ypos >= downButtonY - 10 && ypos <= downButtonY + 10) {
                        GameCanvas.keyTime = System.currentTimeMillis();
                        GameCanvas.actionFlag = 2;
                        GameCanvas.heldKey = 2;
                        this.handleKey2(2);
                        return;
                    }
                }
                catch (Exception e2) {
                    // empty catch block
                }
                for (int i = 0; i < this.display.menu.items.length; ++i) {
                    SpriteEntity t = this.display.menu.items[i];
                    if (t == null || ypos < t.dy - 10 || ypos > t.dy + 33 + 10 || t.dy == 0 || t.disabled) continue;
                    if (this.display.menu.selected != i) {
                        this.display.menu.selected = i;
                    }
                    return;
                }
                return;
            }
            return;
        }
    }

    public void resetEngine() {
        this.engine.stopAll();
        this.selectedIndex = -1;
    }

    public void dispatchAction(int action) {
        this.engine.stopType(action);
    }

    public void onTouchReleased(int xpos, int ypos) {
        if ((this.stateFlags & 0x2000) != 0 && this.mode != 3 && this.exitTimer != 0 && this.exitTimer != 666 && !this.finished && !this.debugOn) {
            return;
        }
        GameCanvas.actionFlag = 0;
        if (heldKey != 0) {
            try {
                this.dispatchKey(heldKey);
            }
            catch (Exception e) {
                // empty catch block
            }
            GameCanvas.heldKey = 0;
        }
        if (this.display != null && this.display.menu != null && this.display.menu.items != null && this.display.menu.items.length > 0) {
            for (int i = 0; i < this.display.menu.items.length; ++i) {
                SpriteEntity t = this.display.menu.items[i];
                if (t == null || ypos < t.dy - 10 || ypos > t.dy + 33 + 10 || t.dy == 0 || t.disabled) continue;
                if (this.display.menu.selected == i) {
                    try {
                        if ((t.flags & 0x400000) != 0 && (xpos >= 57 && xpos <= 62 || xpos >= this.screenWidth - 57 - 5 && xpos <= this.screenWidth - 57)) {
                            if (xpos >= 57 && xpos <= 62) {
                                this.handleKey2(8);
                            } else {
                                this.handleKey2(4);
                            }
                        } else {
                            this.handleKey2(256);
                        }
                    }
                    catch (Exception e) {
                        // empty catch block
                    }
                }
                return;
            }
            return;
        }
    }

    public void stopEngine() {
        this.engine.onStop();
        this.selectedIndex = -1;
    }

    public void releaseTexture(int num) {
        short texInx = (short) ((instance.dataTable[num + 0] & 0xFFFF) >> 0);
        short dh = (short) ((instance.dataTable[num + 0] & 0xFFFF0000) >> 16);
        int count = texInx - 1;
        if (count == 0 && this.imageCache[dh] != null) {
            this.imageCache[dh] = null;
        }
        if (count < 0) {
            count = 0;
        }
        instance.dataTable[num + 0] = count << 0 | instance.dataTable[num + 0] & 0xFFFF0000;
        short remaining = (short) ((instance.dataTable[num + 0] & 0xFFFF) >> 0);
    }

    public void onTouchDragged(int xpos, int ypos) {
        if (this.display.layout == 1) {
            try {
                if (dragY - ypos >= 20) {
                    GameCanvas.heldKey = 1;
                    this.handleKey2(1);
                } else if (ypos - dragY >= 20) {
                    GameCanvas.heldKey = 2;
                    this.handleKey2(2);
                }
            }
            catch (Exception exception) {
                // empty catch block
            }
        } else if (this.display != null && this.display.menu != null && this.display.menu.items != null && this.display.menu.items.length > 0) {
            for (int i = 0; i < this.display.menu.items.length; ++i) {
                SpriteEntity t = this.display.menu.items[i];
                if (t == null || ypos < t.dy - 10 || ypos > t.dy + 33 + 10 || t.dy == 0 || t.disabled) continue;
                if (this.display.menu.selected != i) {
                    this.display.menu.selected = i;
                }
                return;
            }
            return;
        }
    }

    public void loadDataFile() throws IOException {
        DataInputStream dis = new DataInputStream(xyzApplication.openResource("/data.bin"));
        int arrSize = dis.readInt();
        this.dataTable = new int[arrSize >> 2];
        byte[] arr = new byte[arrSize];
        dis.readFully(arr);
        int elem = arrSize >> 2;
        for (int i = 0; i < elem; ++i) {
            this.dataTable[i] = (arr[i << 2] << 24 | (arr[(i << 2) + 1] & 0xFF) << 16 | (arr[(i << 2) + 2] & 0xFF) << 8 | arr[(i << 2) + 3] & 0xFF);
        }
        dis.close();
    }

    // dataTable entries hold a reference count in the low 16 bits and a chunk number in the high 16 bits
    public void loadChunk(int num) throws IOException {
        DataInputStream byteDis;
        int arrSize;
        short texInx = (short) ((instance.dataTable[num + 0] & 0xFFFF) >> 0);
        int dh = texInx + 1;
        if (texInx == 0) {
            short packNum = (short) ((instance.dataTable[num + 0] & 0xFFFF0000) >> 16);
            String str = "/" + Integer.toString(packNum) + ".dat";
            byteDis = new DataInputStream(AssetLoader.open(packNum + 0));
            arrSize = byteDis.readInt();
            this.rawData2[packNum] = new byte[arrSize];
            byteDis.readFully(this.rawData2[packNum]);
            byteDis.close();
        }
        instance.dataTable[num + 0] = (instance.dataTable[num + 0] & 0xFFFF0000 | dh << 0);
    }

    public void onTouchMoved(int newX, int newY) {
        if ((this.stateFlags & 0x2000) != 0 && this.mode != 3 && this.exitTimer != 0 && this.exitTimer != 666 && !this.finished) {
            if (this.debugOn) {
                return;
            }
            try {
                double scale;
                GameCanvas.touchFlag = false;
                this.controlMode = 1;
                if (GameCanvas.tapCountdown > 0) {
                    GameCanvas.tapCountdown = 10;
                    if (GameCanvas.square(newX - GameCanvas.dragX) + GameCanvas.square(newY - GameCanvas.dragY) <= GameCanvas.square(30)) {
                        if (GameCanvas.square(newX - GameCanvas.anchorX) + GameCanvas.square(newY - GameCanvas.anchorY) <= GameCanvas.square(30)) {
                            this.heldButtons &= ~this.buttonMask;
                            this.buttonMask = -1;
                            this.heldButtons = 0;
                            this.buttonHeld = false;
                        } else {
                            this.bumpFlag = 1;
                            this.bumpMode = 1;
                            this.bumpTimer = 3;
                        }
                        GameCanvas.tapCountdown = 0;
                        return;
                    }
                }
                GameCanvas.dragX = newX;
                GameCanvas.dragY = newY;
                GameCanvas.tapCountdown = 10;
                this.handleKey2(1);
                if (GameCanvas.square(newX - GameCanvas.anchorX) + GameCanvas.square(newY - GameCanvas.anchorY) <= GameCanvas.square(30)) {
                    this.ballPos.rotate2D(360448);
                    this.lives = 0;
                    this.ballPos.normalize();
                } else {
                    if (this.autoTurn && this.exitTimer == 10) {
                        this.beginFrame();
                        this.beginFrame();
                    }
                    int SB = -(GameCanvas.anchorX - GameCanvas.dragX);
                    int TB = GameCanvas.anchorY - GameCanvas.dragY;
                    double mag = Math.sqrt(GameCanvas.square(SB) + GameCanvas.square(TB));
                    if (mag != 0.0) {
                        scale = 256.0 / mag;
                    } else {
                        scale = 0.0;
                    }
                    GameCanvas.dragDirection.v[0] = (int) ((double) TB * scale);
                    GameCanvas.dragDirection.v[1] = (int) (scale * (double) SB);
                    GameCanvas.dragDirection.v[2] = 0;
                    GameCanvas.dragDirectionTarget.copyFrom(GameCanvas.dragDirection);
                    GameCanvas.turnSpeed = (GameCanvas.turnClockwise = this.isBehind(this.ballPos, GameCanvas.dragDirectionTarget)) ? 500 : -500;
                }
            }
            catch (Exception exception) {
                // empty catch block
            }
        }
    }

    public void clearData() {
        this.dataTable = null;
    }

    public void releaseChunk(int num) {
        int texInx = (short) ((instance.dataTable[num + 0] & 0xFFFF) >> 0) - 1;
        if (texInx == 0) {
            short packNum = (short) ((instance.dataTable[num + 0] & 0xFFFF0000) >> 16);
            this.rawData2[packNum] = null;
        }
        instance.dataTable[num + 0] = texInx << 0 | instance.dataTable[num + 0] & 0xFFFF0000;
    }

}
