package com.company.KatamariMobile;
import java.io.IOException;

public class GameCanvas extends MidpCanvas {
    public static GameCanvas instance;
    public static int[] drawOrder;
    public static Pawn[] objects;
    public static int inputTimeout;
    public static boolean inputTimeoutActive;
    public int screenWidth;
    public int screenHeight;
    public int elapsedTime;
    public int clock;
    public int blinkPhase;
    public int backgroundId;
    public int levelVariant;
    public boolean cleared;
    public int stateFlags2;
    public int levelIndex;
    public Animator headSprite;
    public Animator hud;
    public int cameraMode;
    public int ballRadius;
    public int initialMass;
    public int lives;
    public int bumpMode;
    public int bonusTimer;
    public int bumpTimer;
    public int multiplier;
    public int accel0;
    public Animator menu;
    public boolean debugOn;
    public int lastHintFrame;
    public boolean buttonHeld;
    public int buttonMask;
    public String[] hints;
    public boolean finished2;
    public boolean behindCamera;
    public int cameraMode2;
    public boolean bonusAwarded;
    public int checkpointTime;
    public int failCount;
    public boolean customStats;
    public boolean autoTurn;
    public int frameCount;
    public int lastEventTime;
    public boolean movementLocked;
    public int controlMode;
    public int maxVelX;
    public int hudOffset;
    public int[] baseStats;
    public int camX;
    public int camY;
    public int heightScale;
    public Trajectory[] entities = new Trajectory[100];
    public Vector3 position = new Vector3();
    public Vector3 bufferB = new Vector3();
    public Vector3 acceleration = new Vector3();
    public Vector3 ballPos = new Vector3();
    public Quaternion camera = new Quaternion();
    public Vector3 axisTemp = new Vector3();
    public Vector3 moveVector = new Vector3();
    public Vector3 unitX = new Vector3(com.company.KatamariMobile.GameCanvas.instance);
    public Vector3 unitY = new Vector3(com.company.KatamariMobile.GameCanvas.instance);

    // Runs one step of the level loading sequence; once all steps are done it leaves the loading state.
    public void runLoadStep(int ticks) throws IOException {
        if (blinkPhase >= 0) {
            if (blinkPhase < 15) {
                switch (blinkPhase) {
                case 0:
                    blinkPhase++;
                    break;

                case 1:
                    setMenuIndex(12);
                    blinkPhase++;
                    break;

                case 2:
                    blinkPhase++;
                    break;

                case 3:
                    try {
                        loadLevel(backgroundId, levelVariant, false);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    for (int i = 0; i < 255; i++) {
                        objects[i] = new Pawn(this);
                        objects[i].createCanvas();
                    }
                    blinkPhase++;
                    break;

                case 4:
                    computeGridSize();
                    loadCell();
                    blinkPhase++;
                    break;

                case 5:
                    int startX = (customStats ? baseStats[6] : tableFl[levelIndex][6]) << 8;
                    int startY = (customStats ? baseStats[7] : tableFl[levelIndex][7]) << 8;
                    if (startX > 0 && startY > 0 && !autoTurn) {
                        position.v[0] = startX;
                        position.v[1] = startY;
                    } else {
                        position.v[0] = screenWidth >> 1 << 8;
                        position.v[1] = (heightScale << 12) - 10240;
                    }
                    try {
                        camY = 0;
                        camX = 0;
                        setViewPosition(camX, camY);
                    } catch (Exception e) {
                        applyHighHalfX(494);
                        applyHighHalfX(490);
                        applyHighHalfX(486);
                        resetInput();
                        setState(2);
                    }
                    updateCameraOffset(position.v[0] + (ballPos.v[1] * 32), position.v[1] - (ballPos.v[0] * 32));
                    blinkPhase++;
                    break;

                case 6:
                    for (int i = 0; i < 100; i++) {
                        entities[i] = new Trajectory();
                        entities[i].posVec = new Vector3();
                        entities[i].velVec = new Vector3();
                        entities[i].world = this;
                    }

                    blinkPhase++;
                    break;

                case 7:
                    loadChildObject(182, false);
                    blinkPhase++;
                    break;

                case 8:
                    loadSubtree(1139, true);
                    loadSubtree(1187, true);
                    loadSubtree(1235, true);
                    loadSubtree(1283, true);
                    loadSubtree(1331, true);
                    loadSubtree(1163, true);
                    loadSubtree(1211, true);
                    loadSubtree(1259, true);
                    loadSubtree(1307, true);
                    loadSubtree(1355, true);
                    if (headSprite == null || hud == null) {
                        headSprite = new Animator();
                        hud = new Animator();
                    }
                    headSprite.world = instance;
                    headSprite.stop();
                    hud.world = instance;
                    hud.stop();

                    blinkPhase++;
                    break;

                case 9:
                    blinkPhase++;
                    break;

                case 10:
                    for (int i = 0; i < 0xff; i++) {
                        drawOrder[i] = i;
                    }
                    blinkPhase++;
                    break;

                case 11:
                    if (!autoTurn) {
                        if (customStats) {
                            blinkPhase++;
                            break;
                        }
                        hints = new String[7];
                        int hintBase;
                        switch (levelIndex) {
                            case 0:  hintBase = 55; break;
                            case 1:  hintBase = 56; break;
                            case 2:  hintBase = 57; break;
                            case 3:  hintBase = 58; break;
                            case 4:  hintBase = 59; break;
                            case 5:  hintBase = 60; break;
                            case 6:  hintBase = 61; break;
                            case 7:  hintBase = 62; break;
                            case 8:  hintBase = 63; break;
                            case 9:  hintBase = 64; break;
                            case 10: hintBase = 65; break;
                            case 11: hintBase = 66; break;
                            case 12: hintBase = 67; break;
                            case 13: hintBase = 68; break;
                            case 14: hintBase = 69; break;
                            case 15: hintBase = 70; break;
                            case 16: hintBase = 71; break;
                            case 17: hintBase = 72; break;
                            case 18: hintBase = 73; break;
                            case 19: hintBase = 74; break;
                            case 20: hintBase = 75; break;
                            case 21: hintBase = 76; break;
                            case 22: hintBase = 77; break;
                            case 23: hintBase = 78; break;
                            case 24: hintBase = 79; break;
                            case 25: hintBase = 80; break;
                            case 26: hintBase = 81; break;
                            case 27: hintBase = 82; break;
                            case 28: hintBase = 83; break;
                            case 29: hintBase = 84; break;
                            case 30: hintBase = 85; break;
                            default: hintBase = 55; break;
                        }
                        // each language holds 38 string blocks
                        int hintIndex = hintBase + (MenuScreen.savedLanguage * 38);
                        loadStrings(hints, hintIndex, 7);
                    }
                    blinkPhase++;
                    break;

                case 12:
                    blinkPhase++;
                    break;

                case 13:
                    loadSubtree(944, false);
                    if (menu == null) menu = new Animator();
                    menu.world = instance;
                    menu.stop();
                    blinkPhase++;
                    break;

                case 14:
                    blinkPhase++;
                    elapsedTime = 0;
                    break;
                }
            } else {
                applyHighHalfX(494);
                applyHighHalfX(490);
                applyHighHalfX(486);
                setState(1);
            }
        }
    }

    public void beginFrame() {
        lastEventTime = lastHintFrame = elapsedTime;
        frameCount++;

    }

    public void updatePhysics(int ticks) {
        int extraY = 0;
        acceleration.v[0] = acceleration.v[1] = 0;
        if (frameCount != 0 && frameCount != 666 && !movementLocked && !debugOn) {
            updateSelection();
            if (inputTimeout >= 0)
                inputTimeout--;
            if (inputTimeoutActive && inputTimeout < 0) {
                this.stateFlags2 &= ~buttonMask;
                buttonMask = -1;
                stateFlags2 = 0;
                buttonHeld = false;
            }
            if (controlMode == 1) {
                if ((this.stateFlags2 & 4) == 4 || (this.stateFlags2 & 0x100000) == 1048576) {
                    int ft = -hudOffset * ticks;
                    ballPos.rotate2D(ft);
                    ballPos.normalize();
                } else {
                    if ((this.stateFlags2 & 8) == 8 || (this.stateFlags2 & 0x400000) == 4194304) {
                        int ft = hudOffset * ticks;
                        ballPos.rotate2D(ft);
                        ballPos.normalize();
                    }
                }
                if ((this.stateFlags2 & 1) == 1 || (this.stateFlags2 & 0x40000) == 262144) {
                    accel0 += 64 * ticks;
                    if (accel0 > maxVelX)
                        accel0 = maxVelX;
                } else {
                    if ((this.stateFlags2 & 2) == 2 || (this.stateFlags2 & 0x1000000) == 16777216) {
                        accel0 -= 64 * ticks;
                        if (accel0 < -maxVelX)
                            accel0 = -maxVelX;
                    } else {
                        accel0 = multiplier > 1 ? shrinkTowardZero(accel0, (ticks >> 1) + 1) : shrinkTowardZero(accel0, (ticks << 1) + 1);
                    }
                }
            } else {
                if ((this.stateFlags2 & 1) == 1 || (this.stateFlags2 & 0x40000) == 262144) {
                    axisTemp.v[0] = 256;
                    axisTemp.v[1] = 0;
                    axisTemp.v[2] = 0;
                    boolean flag = isBehind(ballPos, axisTemp);
                    int ft = hudOffset * ticks;
                    if (!flag)
                        ft = -ft;
                    if (ballPos.v[0] >= 250) {
                        ballPos.v[0] = 256;
                        ballPos.v[1] = 0;
                    } else {
                        ballPos.rotate2D(ft);
                        ballPos.normalize();
                    }
                    accel0 += 64 * ticks;
                } else {
                    if ((this.stateFlags2 & 2) == 2 || (this.stateFlags2 & 0x1000000) == 16777216) {
                        axisTemp.v[0] = -256;
                        axisTemp.v[1] = 0;
                        axisTemp.v[2] = 0;
                        boolean flag = isBehind(ballPos, axisTemp);
                        int ft = hudOffset * ticks;
                        if (!flag)
                            ft = -ft;
                        if (ballPos.v[0] <= -250) {
                            ballPos.v[0] = -256;
                            ballPos.v[1] = 0;
                        } else {
                            ballPos.rotate2D(ft);
                            ballPos.normalize();
                        }
                        accel0 += 64 * ticks;
                    } else {
                        if ((this.stateFlags2 & 4) == 4 || (this.stateFlags2 & 0x100000) == 1048576) {
                            axisTemp.v[0] = 0;
                            axisTemp.v[1] = -256;
                            axisTemp.v[2] = 0;
                            boolean flag = isBehind(ballPos, axisTemp);
                            int ft = hudOffset * ticks;
                            if (!flag)
                                ft = -ft;
                            if (ballPos.v[1] <= -250) {
                                ballPos.v[1] = -256;
                                ballPos.v[0] = 0;
                            } else {
                                ballPos.rotate2D(ft);
                                ballPos.normalize();
                            }
                            accel0 += 64 * ticks;
                        } else {
                            if ((this.stateFlags2 & 8) == 8 || (this.stateFlags2 & 0x400000) == 4194304) {
                                axisTemp.v[0] = 0;
                                axisTemp.v[1] = 256;
                                axisTemp.v[2] = 0;
                                boolean flag = isBehind(ballPos, axisTemp);
                                int ft = hudOffset * ticks;
                                if (!flag)
                                    ft = -ft;
                                if (ballPos.v[1] >= 250) {
                                    ballPos.v[1] = 256;
                                    ballPos.v[0] = 0;
                                } else {
                                    ballPos.rotate2D(ft);
                                    ballPos.normalize();
                                }
                                accel0 += 64 * ticks;
                            }
                        }
                    }
                }
                if (accel0 > maxVelX)
                    accel0 = maxVelX;
                ballPos.v[2] = 0;
            }
            moveVector.v[0] = 0;
            moveVector.v[1] = 0;
            if (accel0 != 0) {
                moveVector.v[0] += ballPos.v[0];
                moveVector.v[1] += ballPos.v[1];
            }
            if ((this.stateFlags2 & 0x20000) == 131072) {
                if (accel0 < 0) {
                    moveVector.v[0] += -ballPos.v[1];
                    moveVector.v[1] += ballPos.v[0];
                    extraY = -maxVelX;
                } else {
                    moveVector.v[0] += ballPos.v[1];
                    moveVector.v[1] += -ballPos.v[0];
                    extraY = maxVelX;
                }
            } else if ((this.stateFlags2 & 0x80000) == 524288) {
                if (accel0 < 0) {
                    moveVector.v[0] += ballPos.v[1];
                    moveVector.v[1] += -ballPos.v[0];
                    extraY = -maxVelX;
                } else {
                    moveVector.v[0] += -ballPos.v[1];
                    moveVector.v[1] += ballPos.v[0];
                    extraY = maxVelX;
                }
            }
            if ((this.stateFlags2 & 0x100) == 256 || (this.stateFlags2 & 0x200000) == 2097152) {
                if (lives > 1000) {
                    ballPos.rotate2D(360448);
                    lives = 0;
                    ballPos.normalize();
                }
                if (controlMode == 2) {
                    if (autoTurn && (frameCount == 674 || frameCount == 673))
                        finished2 = true;
                    stateFlags2 = 0;
                }
            }
            lives += ticks;
            if (bonusTimer > 0) {
                bonusTimer += ticks;
                multiplier = (1200 - bonusTimer) / 200;
                if (bonusTimer > 1000) {
                    multiplier = 1;
                    bonusTimer = 0;
                    bumpTimer = 0;
                    bumpMode = 0;
                }
            } else {
                multiplier = 1;
            }
            if (bumpMode > 0 && failCount <= 3) {
                bumpMode += ticks;
                if (bumpMode > 800) {
                    bumpMode = 0;
                } else {
                    if (bumpTimer > 2) {
                        bumpMode = 0;
                        if (clock < checkpointTime + 3000) {
                            failCount++;
                            if (failCount > 3) {
                                hud.start(1121, true, true);
                                bonusAwarded = true;
                            }
                        }
                        checkpointTime = clock;
                        bonusTimer = 1;
                        multiplier = cleared ? 2 : 4;
                    }
                }
            }
            if (clock > checkpointTime + 10000) {
                failCount = 0;
                bumpTimer = 0;
                checkpointTime = clock;
                cameraMode = 666;
            }
            if (failCount <= 3)
                bonusAwarded = false;
        }
        int currentVel = accel0 + extraY;

        int divisor = 3;
        if (levelIndex >= 26 && levelIndex <= 29)
            divisor = 4;
        int vcap;
        if (cleared)
            vcap = maxVelX * 2 / divisor;
        else
            vcap = maxVelX;
        if (currentVel > vcap)
            currentVel = vcap;
        else if (currentVel < -vcap)
            currentVel = -vcap;
        int deltaSpeed = ((currentVel >> 8) * ticks * 1000 * multiplier) >> 8;
        if (deltaSpeed != 0) {
            moveVector.normalize();
            int mu = ((0 * ballRadius) / initialMass);
            if (mu < 1)
                mu = 1;
            acceleration.v[0] += ((moveVector.v[1] * deltaSpeed) / mu) >> 8 >> 2;
            acceleration.v[1] += ((moveVector.v[0] * -deltaSpeed) / mu) >> 8 >> 2;
            int angle = ((deltaSpeed << 8) / (ballRadius >> 4));
            Quaternion rotation = new Quaternion(instance, moveVector, angle);
            rotation.multiply(camera);
            camera.assign(rotation);
            headSprite.advance(ticks, false);
            hud.advance(ticks, false);
        }
        acceleration.v[0] += bufferB.v[0];
        acceleration.v[1] += bufferB.v[1];
        bufferB.v[0] = shrinkTowardZero(bufferB.v[0], ticks << 3);
        bufferB.v[1] = shrinkTowardZero(bufferB.v[1], ticks << 3);

        int ts = 2100;
        if (acceleration.v[0] > ts)
            acceleration.v[0] = ts;
        if (acceleration.v[0] < -ts)
            acceleration.v[0] = -ts;
        if (acceleration.v[1] > ts)
            acceleration.v[1] = ts;
        if (acceleration.v[1] < -ts)
            acceleration.v[1] = -ts;

        position.v[0] += acceleration.v[0];
        position.v[1] += acceleration.v[1];

        unitX.v[0] = 1;
        unitX.v[1] = 0;
        unitX.v[2] = 0;
        unitY.v[0] = 0;
        unitY.v[1] = 1;
        unitY.v[2] = 0;
        int dotUp = ballPos.dot(unitY);
        int dotFwd = ballPos.dot(unitX);

        if (dotUp < 0)
            behindCamera = true;
        else
            behindCamera = false;
        int i = cameraMode2 == 1 ? 1 : 0;
        // pick the animation for the direction the ball is facing
        if (dotFwd > 192) {
            if (cameraMode != (i != 0 ? 1355 : 1331)) {
                cameraMode = (i != 0 ? 1355 : 1331);
                headSprite.start(cameraMode, true, behindCamera);
                if (!bonusAwarded)
                    hud.start(1331, true, behindCamera);
            }
        } else {
            if (dotFwd > 64) {
                if (cameraMode != (i != 0 ? 1307 : 1283)) {
                    cameraMode = (i != 0 ? 1307 : 1283);
                    headSprite.start(cameraMode, true, behindCamera);
                    if (!bonusAwarded)
                        hud.start(1283, true, behindCamera);
                }
            } else {
                if (dotFwd > -64) {
                    if (cameraMode != (i != 0 ? 1259 : 1235)) {
                        cameraMode = (i != 0 ? 1259 : 1235);
                        headSprite.start(cameraMode, true, behindCamera);
                        if (!bonusAwarded)
                            hud.start(1235, true, behindCamera);
                    }
                } else {
                    if (dotFwd > -192) {
                        if (cameraMode != (i != 0 ? 1211 : 1187)) {
                            cameraMode = (i != 0 ? 1211 : 1187);
                            headSprite.start(cameraMode, true, behindCamera);
                            if (!bonusAwarded)
                                hud.start(1187, true, behindCamera);
                        }
                    } else {
                        if (cameraMode != (i != 0 ? 1163 : 1139)) {
                            cameraMode = (i != 0 ? 1163 : 1139);
                            headSprite.start(cameraMode, true, behindCamera);
                            if (!bonusAwarded)
                                hud.start(1139, true, behindCamera);
                        }
                    }
                }
            }
        }
    }
}
