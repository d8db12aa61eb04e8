/*
 * Runs a ball-rolling game on a fixed 320x480 canvas. step() drives startup and then one
 * update(dt) per frame, and render() paints a back buffer through runFrame(); both dispatch on the
 * view bits of stateFlags (0x2000 game, 0x1000 menu, 0x4000 intro). Inside the game view an
 * integer mode picks the screen: 1 play, 2 loading, 3 pause menu, 4 result summary; setMode()
 * switches between them and runs each screen's entry routine. Play advances in tickLevel():
 * updatePhysics() moves the ball from keyState, collideWalls() pushes it out of level edges,
 * bodies spawn from entryTable as they come on screen, and objects passed to attachObject() ride
 * on the ball's rotation. Assets are reached through dataTable, read from /data.bin, whose ints
 * pack two 16-bit halves and keep reference counts, so every load call needs a matching unload;
 * settings and best results persist as 108 big-endian ints in the record store named config.
 */
package com.company.KatamariMobile;

import app.ui.AppHost;
import game.ui.Graphics;
import game.ui.Image;
import game.ui.LoadScreen;
import game.ui.Placeholder;
import game.ui.ScreenManager;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Array;
import java.util.Hashtable;
import java.util.Random;
import recordstore.RecordStore;

/**
 * Positions and sizes are mostly 8.8 fixed point: value >> 8 gives pixels, or centimeters for
 * ballSize. Direction vectors keep length 256. The level geometry lives in static arrays shared
 * through instance, so the methods assume one live canvas.
 */
public class GameCanvas extends AudioEngine {
   /**
    * Static, though initialize() and release() read and write it through this; initialize()
    * returns early while it is true.
    */
   public static boolean initialized = false;
   /**
    * Published by the constructor and again by init(); most methods reach dataTable and other
    * shared state through it rather than through this.
    */
   public static GameCanvas instance = null;
   public static AppHost host;
   public static Graphics graphics = null;
   /**
    * Screen position of the ball's center, stored by drawKatamari() each frame; onTouchMoved()
    * measures touches against it to tell taps on the ball from steering taps.
    */
   public static int anchorX = 0;
   public static int anchorY = 0;
   /**
    * Path and spawn points from loadLevel(): x and y in pixels, a kind byte and a value. The
    * points of map entries are appended after the path points, so both share this array.
    */
   public static short[][] points = new short[778][4];
   /**
    * Level edges: start and end point indices, a kind (102 and 103 end a route), a route id, and
    * the edge normal (x, y) at length 256 that loadLevel() fills into columns 4 and 5.
    */
   public static short[][] edges = new short[128][6];
   /**
    * Map entries: point index, object type id (positive while waiting to spawn, negated while its
    * body is live, see spawnVisibleObjects() and despawnObject()) and route id.
    */
   public static short[][] entryTable = new short[650][3];
   /**
    * Indices into objects in drawing order; renderWorld() resets it when drawOrderChanged is set
    * and otherwise keeps sorting the previous order.
    */
   public static int[] drawOrder = new int[255];
   /**
    * Body pool: the first actorCount slots are live; allocSlot() compacts inactive bodies out
    * before handing out the next slot.
    */
   public static Body[] objects = new Body[255];
   /**
    * Per 16 x 16 map cell, up to 16 indices of edges that cross it, the list ending at the first
    * -1; built by loadLevel() and read by collideWalls().
    */
   public static short[][][] cellEdges = new short[16][16][16];
   public static boolean inputLocked = false;
   public static boolean inputHeld = false;
   public static boolean inputReleased = false;
   public static long lastTickTime = 0L;
   public static boolean tickPending = false;
   /**
    * Last touch point while steering; onTouchMoved() compares a new touch with it to detect a
    * second tap on the same spot.
    */
   public static int dragX = -1;
   public static int dragY = -1;
   /**
    * Direction from the ball to the last steering touch, scaled to length 256; turnToTouch() works
    * on the copy in dragDirectionTarget.
    */
   public static Vector3 dragDirection = new Vector3();
   public static Vector3 dragDirectionTarget = new Vector3();
   public static int dragSteps = 0;
   public static int dragRepeat = 0;
   public static boolean dragFlag = false;
   public static boolean keyHeld = false;
   public static long keyTime = 0L;
   /**
    * Key mask that repeatKey() re-sends every 500 ms while a touch button is held; 0 means no
    * repeat, and 256 fires only once.
    */
   public static int actionFlag = 0;
   public static int frameCounter = 0;
   public static int tickCounter = 0;
   public static int renderCounter = 0;
   public static int loadCounter = 0;
   public static int soundCounter = 0;
   public static long frameStartTime = 0L;
   public static long frameEndTime = 0L;
   /**
    * Must be set for logWithMemory() to show anything; it starts false.
    */
   public static boolean errorScreenEnabled = false;
   public static boolean failed = false;
   public static boolean errorPending = false;
   public static int selectedSlot = -1;
   public static long pauseStartTime = 0L;
   public static long pauseTotalTime = 0L;
   public int screenWidth;
   public int screenHeight;
   public boolean paused;
   public boolean active;
   public int clipX;
   public int clipY;
   public int clipWidth;
   public int clipHeight;
   public int displayMode;
   public boolean repaintNeeded;
   public boolean musicEnabled;
   public boolean loading;
   public boolean soundEnabled;
   public String pendingText;
   public long startTime;
   public boolean timerRunning;
   public int elapsedTime;
   /**
    * View selector: bit 0x2000 is the game view, 0x1000 the menu and 0x4000 the intro; setView()
    * replaces the whole value.
    */
   public int stateFlags;
   /**
    * Key state saved by pause() and written back to keyState when the pause menu resumes.
    */
   public int pendingFlags;
   public boolean vibrationEnabled;
   public boolean tutorialShown;
   public boolean menuPending;
   /**
    * All packed asset tables from data.bin. Most entries are two signed 16-bit halves; frame and
    * chunk entries keep a reference count in the low half and an image slot or pack number in the
    * high half.
    */
   public int[] dataTable;
   public long lastTick;
   public boolean frameSkipped;
   public int attachedCount;
   public long levelStartTime;
   public int levelIndex;
   public int stageIndex;
   public int scoreValue;
   public int targetSize;
   public boolean sizeReached;
   public int ballRadius;
   public int ballMass;
   public boolean ballMoving;
   public int ballX;
   public int ballY;
   public int ballZ;
   public int ballVelocityX;
   public int ballVelocityY;
   public int ballVelocityZ;
   public int ballAngle;
   public int ballSpin;
   public int rollSpeed;
    /**
     * Per-tick turn angle, set to +500 or -500 by a steering touch and zeroed by turnToTouch()
     * once the facing has passed the touch direction.
     */
    public static int turnSpeed;
   public int headingX;
   public int headingY;
   public int headingZ;
   public boolean collisionHit;
   public String text;
   public TextRenderer painter;
   public boolean painterReady;
   public long timerStart;
   public long timerPause;
   public long timerLimit;
   public int remainingSeconds;
   public int bonusSeconds;
   public Animator messageAnimator;
   public Animator hud;
    /**
     * Orientation of the ball; attached objects are stored unrotated and are transformed by it
     * every tick before drawing.
     */
    public Quaternion ballRotation = new Quaternion();
   public Image image;
   public Graphics imageGraphics;
   public String[] names;
   public Image fontImage;
   public Image[] images;
   public short[][] grid;
   public short[][] objectTypes;
   public byte[] levelBytes;
   public String[] objectNames;
   public Animator path;
   public short[] curveTable;
   public int curveIndex;
   public int curveLength;
   public int cursor;
   public short counter;
   public int objectX;
   public int objectY;
   public int objectZ;
   public int objectSize;
   public int objectType;
   public int objectIndex;
   public boolean objectPicked;
   public boolean objectVisible;
   public boolean objectRolling;
   public int pickCount;
   public int pickTotal;
   public int pickScore;
   public int lastPickType;
   public int lastPickSize;
   public int comboCount;
   public int comboTimer;
   public int bestCombo;
   public int pickStreak;
   public int pickDelay;
   public int pickFlash;
   public boolean pickAnimating;
   public int pickAnimFrame;
   public int pickAnimLength;
   public Animator pickAnimator;
   public Animator rollAnimator;
   public int rollFrame;
   public int viewX;
   public int viewY;
   public int viewZ;
   public int viewYaw;
   public int viewPitch;
   public int viewDistance;
   public int viewTargetX;
   public int viewTargetY;
   public int viewTargetZ;
   public int viewZoom;
   public int viewZoomTarget;
   public int viewShakeX;
   public int viewShakeY;
   public Animator cameraAnimator;
   public boolean cameraLocked;
   public boolean cameraMoving;
   public boolean cameraReset;
   public int cameraTimer;
   public boolean textVisible;
   public int textTimer;
   public boolean textScrolling;
   public int textLine;
   public String[] textLines;
   public boolean textWaiting;
    /**
     * Shared scratch text for the HUD and summary; each drawing routine clears or rebuilds it
     * before use, and drawDistance() can append to it.
     */
    public String textBuffer = "";
   public int textLength;
   public boolean promptVisible;
   public int promptIndex;
   public boolean confirmVisible;
   public boolean confirmResult;
   public int confirmIndex;
   public boolean messageVisible;
   public int messageX;
   public int messageY;
   public int messageTimer;
   public boolean keyLeft;
   public boolean keyRight;
   public boolean keyFire;
   public int keyCode;
   public boolean keyUp;
   public int keyRepeat;
   public boolean keyDown;
   public int pointerX;
   public int pointerY;
   public boolean pointerPressed;
   public int[][] pointerHistory;
   public int pointerStartX;
   public int pointerStartY;
   public int pointerTime;
   public boolean pointerDragged;
   public boolean pointerReleased;
   public boolean pointerTapped;
   public int tapX;
   public int tapY;
   public boolean tapHandled;
   public boolean saveLoaded;
   public String saveName;
   public int saveSlot;
   public int saveVersion;
   public int saveSize;
   public int saveLevel;
   public int saveScore;
   public boolean saveDirty;
   public int saveTimer;
   public int skyTopR;
   public int skyTopG;
   public int skyTopB;
   public int skyMidR;
   public int skyMidG;
   public int skyMidB;
   public int skyBottomR;
   public int skyBottomG;
   public int skyBottomB;
   public short pointCount;
   public short edgeCount;
   public short edgeCapacity;
   public short entryCount;
   public short cellCount;
   public int gridWidth;
   public int gridHeight;
   public boolean gridReady;
   public boolean levelStopped;
   public int levelWidth;
   public int levelHeight;
   public int levelDepth;
   public int spawnX;
   public int spawnY;
   public int spawnZ;
   public boolean spawnReady;
   public int[] objectStates;
   public short[] objectSizes;
   public int boundsLeft;
   public int boundsRight;
   public int boundsTop;
   public int boundsBottom;
   public int boundsNear;
   public int boundsFar;
   public int offsetLeft;
   public int offsetRight;
   public int offsetTop;
   public int offsetBottom;
   public int offsetLeftEnd;
   public int offsetRightEnd;
   public int offsetTopEnd;
   public int offsetBottomEnd;
   public int camX;
   public int camY;
   public int resultScore;
   public boolean resultShown;
   public Image backBuffer;
   /**
    * Loaded images by slot number, the slot being the high half of a frame entry; altImages holds
    * the flipped copies loadFrame() makes on request.
    */
   public Image[] imageCache = new Image[30];
   public byte[][] soundData = new byte[1][];
   public byte[][] levelData = new byte[27][];
   public Image[] altImages = new Image[30];
   public int[] scoreDigits = new int[5];
   public String inputText = "";
   public Actor[] props = new Actor[100];
   public Vector3 position = new Vector3();
   public Vector3 velocity = new Vector3();
   public Vector3 normal = new Vector3();
   public Quaternion transform = new Quaternion();
   public Vector3 axisX = new Vector3();
   public Vector3 axisY = new Vector3();
   public Vector3 axisZ = new Vector3();
   public Vector3 contactPoint = new Vector3();
   public int[] matrix = new int[16];
   public SoundControl sound = null;
   public Random random = new Random(System.currentTimeMillis());
   public boolean soundOn = true;
   public Placeholder screenHandler = null;
   public Placeholder menuHandler = null;
   public Placeholder dialogHandler = null;
   public Placeholder loadHandler = null;
   public boolean screenChanging = false;
   public boolean screenChanged = false;
   /**
    * Level groups as bit masks of levelIndex: 60 covers levels 2 to 5 and 960 levels 6 to 9.
    * finishLevel() unlocks the next mask once one is fully cleared.
    */
   public final int[] flagBits = new int[]{1, 2, 60, 960, 15360, 245760, 1835008, 2097152, 62914560, 469762048, 536870912, 1073741824};
   /**
    * One row per levelIndex. Columns 0 and 1 give the level resource and entry id, 2 the game
    * mode, 3 and 4 the next area's resource and map id (-1 when there is none), 5 the prince size,
    * 6 an early-finish switch for mode 1 (0 enables it) and 8 the string index of the goal item.
    */
   public final int[][] stageTable = new int[][]{{901, 0, 0, -1, -1, 2, 0, 0, 0}, {907, 1, 0, -1, -1, 2, 0, 16, 0}, {907, 1, 1, -1, -1, 2, 1024, 0, 184}, {907, 2, 1, -1, -1, 2, 2048, 0, 185}, {895, 3, 0, -1, -1, 1, 0, 0, 0}, {895, 3, 1, -1, -1, 1, 1024, 1, 186}, {895, 3, 3, 898, 603, 1, 0, 0, 0}, {895, 4, 0, 898, 604, 1, 0, 32, 0}, {895, 4, 4, 898, 604, 1, 0, 0, 187}, {895, 104, 1, 898, 604, 1, 2048, 64, 188}, {895, 5, 1, 898, 605, 1, 4096, 0, 189}, {883, 106, 0, -1, -1, 0, 0, 0, 0}, {883, 6, 1, -1, -1, 0, 1024, 128, 190}, {883, 106, 3, -1, -1, 0, 0, 0, 0}, {883, 106, 0, 886, 9, 0, 0, 2, 0}, {883, 7, 1, 886, 10, 0, 2048, 0, 191}, {883, 7, 0, 886, 10, 0, 0, 256, 0}, {883, 7, 4, 886, 10, 0, 0, 0, 192}, {883, 7, 1, 886, 10, 0, 4096, 0, 193}, {883, 8, 1, 886, 11, 0, 512, 0, 194}, {883, 8, 3, 886, 11, 0, 0, 0, 0}, {883, 8, 0, 886, 11, 0, 0, 512, 0}, {886, 9, 1, -1, -1, 0, 512, 1024, 195}, {886, 109, 0, -1, -1, 0, 0, 2048, 0}, {886, 109, 4, -1, -1, 0, 0, 0, 196}, {886, 10, 3, -1, -1, 0, 0, 4096, 0}, {886, 11, 0, 889, 711, 0, 0, 8192, 0}, {886, 11, 2, 889, 711, 0, 0, 0, 197}, {886, 111, 4, 889, 711, 0, 0, 4, 198}, {886, 11, 0, 889, 711, 0, 0, 0, 0}, {910, 12, 1, -1, -1, 0, 0, 0, 199}};
   /**
    * Per level three RGB triples: 0 to 2 are the ball shadow and inner ring color, 3 to 5 and 6 to
    * 8 the other ring, marker, timer and arrow colors.
    */
   public final int[][] colorTable = new int[][]{{179, 51, 42, 235, 118, 25, 246, 202, 84}, {179, 51, 42, 235, 118, 25, 246, 202, 84}, {189, 203, 81, 222, 239, 140, 255, 255, 189}, {105, 49, 82, 86, 75, 118, 152, 197, 185}, {81, 65, 113, 158, 99, 36, 216, 214, 87}, {11, 76, 171, 47, 139, 198, 114, 189, 236}, {255, 144, 144, 255, 213, 213, 255, 169, 169}, {136, 33, 20, 237, 44, 21, 255, 169, 144}, {223, 90, 9, 113, 150, 32, 235, 247, 173}, {205, 205, 239, 214, 233, 255, 247, 255, 255}, {213, 231, 216, 87, 181, 232, 250, 255, 240}, {110, 32, 152, 203, 171, 220, 85, 44, 113}, {251, 229, 141, 223, 212, 72, 148, 186, 47}, {179, 51, 42, 235, 118, 25, 246, 202, 84}, {205, 189, 192, 195, 77, 77, 220, 158, 162}, {126, 56, 164, 171, 120, 204, 201, 155, 224}, {181, 27, 18, 233, 185, 7, 237, 235, 208}, {214, 144, 144, 201, 87, 89, 148, 186, 189}, {202, 55, 110, 232, 115, 158, 234, 174, 207}, {220, 220, 220, 155, 155, 155, 32, 32, 32}, {251, 129, 141, 223, 12, 72, 148, 186, 187}, {181, 27, 18, 233, 185, 7, 237, 235, 208}, {189, 60, 0, 128, 64, 0, 100, 45, 0}, {136, 33, 20, 237, 44, 21, 255, 169, 144}, {212, 185, 52, 242, 246, 174, 144, 58, 39}, {44, 150, 185, 134, 216, 213, 211, 225, 115}, {181, 27, 18, 233, 185, 7, 237, 235, 208}, {201, 123, 51, 95, 72, 127, 216, 228, 188}, {251, 129, 141, 223, 12, 72, 148, 186, 187}, {206, 189, 69, 249, 232, 187, 191, 112, 71}, {11, 76, 171, 47, 139, 198, 114, 189, 236}};
   public final int[][] itemTable = new int[][]{{133, 218, 0, 0, 0}, {134, 206, 0, 0, 0}, {135, 230, 0, 0, 0}, {137, 292, 143, 133, 334}, {138, 320, 100, 18, 362}, {139, 312, 219, 17, 354}, {140, 316, 83, 114, 358}, {141, 300, 19, 22, 342}, {142, 308, 144, 38, 350}, {143, 288, 15, 93, 330}, {144, 304, 201, 54, 346}, {145, 324, 230, 143, 366}, {146, 296, 24, 136, 338}};
   // Square roots of 0..256 in 16.16 fixed point.
   public final long[] angleTable = new long[]{0, 65536, 92682, 113512, 131072, 146543, 160530, 173392, 185364, 196608, 207243, 217358, 227023, 236293, 245213, 253820, 262144, 270212, 278046, 285665, 293086, 300324, 307391, 314300, 321060, 327680, 334169, 340535, 346784, 352922, 358955, 364889, 370728, 376476, 382137, 387716, 393216, 398640, 403991, 409272, 414486, 419635, 424722, 429748, 434717, 439629, 444487, 449292, 454047, 458752, 463410, 468021, 472587, 477109, 481589, 486028, 490427, 494786, 499107, 503392, 507640, 511853, 516031, 520176, 524288, 528368, 532417, 536435, 540424, 544383, 548314, 552216, 556091, 559940, 563762, 567558, 571330, 575076, 578798, 582497, 586172, 589824, 593454, 597061, 600647, 604212, 607756, 611279, 614782, 618265, 621729, 625174, 628599, 632006, 635395, 638766, 642119, 645455, 648773, 652075, 655360, 658629, 661881, 665118, 668339, 671544, 674734, 677910, 681070, 684216, 687347, 690465, 693568, 696657, 699733, 702795, 705844, 708880, 711903, 714913, 717911, 720896, 723869, 726829, 729778, 732715, 735640, 738553, 741455, 744346, 747225, 750094, 752951, 755798, 758634, 761460, 764275, 767079, 769874, 772658, 775432, 778197, 780952, 783697, 786432, 789158, 791875, 794582, 797280, 799969, 802649, 805320, 807982, 810636, 813280, 815917, 818544, 821164, 823775, 826378, 828972, 831559, 834137, 836708, 839270, 841825, 844372, 846912, 849444, 851968, 854485, 856994, 859497, 861991, 864479, 866960, 869433, 871900, 874359, 876812, 879258, 881697, 884129, 886555, 888974, 891386, 893792, 896191, 898584, 900971, 903351, 905726, 908093, 910455, 912811, 915160, 917504, 919842, 922173, 924499, 926819, 929133, 931442, 933744, 936041, 938333, 940619, 942899, 945174, 947443, 949707, 951965, 954219, 956466, 958709, 960946, 963179, 965406, 967627, 969844, 972056, 974263, 976464, 978661, 980853, 983040, 985222, 987399, 989572, 991740, 993903, 996061, 998215, 1000364, 1002508, 1004648, 1006783, 1008914, 1011040, 1013162, 1015279, 1017392, 1019501, 1021605, 1023705, 1025801, 1027892, 1029979, 1032062, 1034141, 1036215, 1038286, 1040352, 1042414, 1044472, 1046526, 1048576};
   /**
    * Per level: 0 time limit in seconds, 1 goal, 2 start size in cm, 3 ball radius, 4 radius
    * growth per pickup, 5 zoom-out size in cm, 6 and 7 start position in pixels (column 7 is also
    * the bonus mask in spawnVisibleObjects()), 8 size growth factor.
    */
   public final int[][] levelTable = new int[][]{{90, 5, 1, 3800, 30, 150, 139, 489, 0}, {240, 40, 2, 3800, 20, -1, 1965, 409, 2}, {300, 100, 2, 3800, 20, -1, 1742, 995, 2}, {310, 70, 2, 3800, 24, -1, 1147, 1708, 2}, {315, 340, 50, 3800, 20, 320, 1295, 1014, 6}, {300, 90, 50, 3800, 20, 150, 1273, 615, 6}, {310, 3, 60, 3800, 20, 300, 472, 935, 6}, {330, 400, 50, 3800, 20, 330, 1206, 443, 9}, {260, 190, 50, 3800, 20, 240, 667, 149, 8}, {320, 140, 50, 3800, 20, 360, 324, 582, 8}, {330, 140, 50, 3800, 20, 280, 572, 1551, 8}, {330, 3600, 150, 3600, 23, 2600, 500, 792, 60}, {340, 110, 150, 3600, 23, 2000, 1401, 301, 53}, {350, 4, 150, 3600, 23, 2000, 2120, 310, 60}, {360, 3800, 150, 3600, 23, 3200, 751, 669, 60}, {400, 55, 200, 3800, 23, 3050, 917, 933, 53}, {430, 4000, 200, 3800, 23, 2900, 941, 369, 56}, {300, 2100, 200, 3800, 23, 1600, 417, 994, 53}, {420, 70, 200, 3800, 23, 3250, 913, 1110, 53}, {430, -1, 250, 4000, 24, 2500, 713, 704, 54}, {420, 4, 250, 4000, 24, 2500, 1041, 362, 54}, {440, 4200, 250, 4000, 24, 2800, 1585, 586, 58}, {420, -1, 300, 2600, 15, 9000, 961, 459, 64}, {460, 4500, 300, 2600, 15, 8000, 527, 450, 69}, {360, 2200, 300, 2600, 15, 9000, 950, 220, 64}, {440, 4, 350, 2800, 16, 9000, 573, 630, 74}, {520, 5000, 400, 3200, 14, 4000, 530, 242, 84}, {540, 75, 400, 3200, 15, 3400, 480, 465, 84}, {420, 2500, 400, 3200, 14, 2000, 327, 736, 84}, {660, 6000, 400, 3200, 14, 5900, 853, 806, 89}, {320, 40, 200000, 3000, 24, 150, 565, 544, 10000}};
   public int levelTableIndex = 0;
   public Vector3 rollDirection = new Vector3(instance);
   public Vector3 rollTarget = new Vector3(instance);
   public int selectedIndex = -1;
   public Vector3 scratchStart = null;
   public Vector3 scratchEnd = null;
   public Vector3 scratchDelta = null;
   public Vector3 scratchNormal = null;
   public Vector3 scratchOffset = null;
   public Vector3 scratchCenter = null;
   public Vector3 scratchMin = null;
   public Vector3 scratchMax = null;
   public Vector3 scratchResult = null;
   public boolean collisionChecked = false;
   public boolean collisionFound = false;
   /**
    * Key mask that arms the code sequence in handleKey().
    */
   public final int[] codeStart = new int[]{16};
   /**
    * Code sequences of four key masks each, ended by -1; the index of the matching row is the
    * command handleCommand() receives.
    */
   public final int[][] codeTable = new int[][]{{4194304, 8388608, 524288, 4194304, -1}, {33554432, 1048576, 4194304, 1048576, -1}, {524288, 524288, 16777216, 1048576, -1}, {262144, 65536, 65536, 2097152, -1}, {131072, 524288, 524288, 8388608, -1}, {16777216, 1048576, 4194304, 524288, -1}};
   public boolean batching = false;
   public boolean batchFlushed = false;
   public boolean batchPending = false;
   public int mirroredTypeCount = 18;
   public int[] mirroredTypes = new int[]{907, 2, 895, 37, 895, 38, 883, 56, 883, 55, 883, 35, 883, 26, 883, 28, 886, 16, 886, 55, 886, 56, 886, 26, 886, 58, 886, 24, 886, 13, 886, 48, 886, 72, 886, 35};
   public int maxVisible = 8;
   public int minVisible = 2;
   public boolean demoMode = false;
   public boolean demoFinished = false;
   public boolean introShown = false;
   public boolean introSkipped = false;
   public boolean firstRun = true;
   public boolean exitRequested = false;
   public boolean stopped;
    public static boolean optionEnabled;
    public int vibrateUntil;
    public int startLevel;
    public int clock;
    public long lastClock;
    public int elapsed;
    public int loadedTextSet;
    public int readPos;
    public int loadStep;
    public boolean confirmPressed;
    public int bodyCount;
    public TextCache strings;
    public MenuScreen menuScreen;
    public Image currentCell;
    public Graphics currentTile;
    public byte[] tileMap;
    public byte[] tileBytes;
    public int mode;
    public int frameStep;
    public int shadowR;
    public int shadowG;
    public int shadowB;
    public int gameMode;
    public boolean levelWon;
    public boolean cleared;
    public boolean frozen;
    public int keyState;
    public int lastPickupTime;
    public int lastPickupType;
    /**
     * Levels open for play, saved with the config.
     */
    public int unlockedMask;
    /**
     * Levels won, saved with the config; when its top bit is set shutdown() does not save.
     */
    public int clearedMask;
    public int scrollSpeed;
    public boolean fading;
    public int doneFlags;
    public Animator prince;
    public int princeAnimation;
    /**
     * Ball size in 1/256 cm; shownSize trails it for display, and startSize is the level's
     * starting value.
     */
    public int ballSize;
    public int shownSize;
    public int startSize;
    public int delta;
    public int turnAroundTimer;
    public int tapCount;
    public int multiplier;
    public int pickups;
    public boolean levelInfoShown;
    public int lastHintFrame;
    public boolean nextPage;
    public int pageKeys;
    public int savedFlags;
    public String[] hints;
    public boolean bonusShown;
    public char[] pairCounts;
    public boolean lowDetail;
    public int combo2;
    public boolean hardMode;
    public int rewardMask;
    public int pickupCount;
    public boolean comboChanged;
    public boolean showTime;
    public boolean scoreChanged;
    public boolean behindCamera;
    public int princeSize;
    public int collectedMask;
    public int lastCollected;
    /**
     * Per level: largest size, shortest finish time (999000 when none) and most pickups.
     */
    public int[][] bestStats;
    public int lastDashTime;
    public int dashCount;
    public boolean drawOrderChanged;
    public boolean customLevel;
    public boolean tutorial;
    public int lastEventTime;
    public boolean hidden;
    public int tutorialsDone;
    public boolean messageOpen;
    public int pageStart;
    public int pageEnd;
    public boolean hitBorder;
    public int progress;
    public int gridY;
    public int gridX;
    public short actorCount;
    public boolean ended;
    public int controlMode;
    public int maxSpeed;
    public int turnRate;
    public int labelIndex;
    public int idleTime;
    public boolean morePages;
    /**
     * Level values read from the level data, in levelTable's column order; used in place of the
     * tables whenever customLevel is set.
     */
    public int[] customLevelTable;
    /**
     * Color values read from the level data, in the layout of one colorTable row.
     */
    public short[] customColorTable;
    public byte[][] resourceData = new byte[1][];
    /**
     * Pack bytes indexed by pack number, filled by loadChunk() and freed by releaseChunk() when
     * the count reaches zero.
     */
    public byte[][] chunkData = new byte[27][];
    /**
     * Objects stuck to the ball; attachedCount are in use, and each offset is in ball-local
     * coordinates.
     */
    public Actor[] attached = new Actor[100];
    /**
     * Push from collisions, added to velocity each tick and decayed toward zero by
     * updatePhysics().
     */
    public Vector3 bounce = new Vector3();
    /**
     * Facing of the ball, length 256 and kept in the ground plane.
     */
    public Vector3 direction = new Vector3();
    public Vector3 rollAxis = new Vector3();
    public int lastByte = 0;
    public static int inputTimeout;
    public static boolean inputTimeoutActive;
    public int levelResource;
    public int levelEntry;
    public int tapTimer;
    public int dashTimer;
    public int speed;
    public boolean stepDone;
    public boolean dizzy;
    public int frameCount;
    public boolean movementLocked;
    public int maxVelX;
    public int mapRows;
    public Vector3 axisTemp = new Vector3();
    public Vector3 unitX = new Vector3(com.company.KatamariMobile.GameCanvas.instance);
    public Vector3 unitY = new Vector3(com.company.KatamariMobile.GameCanvas.instance);
    public int goalProgress;
    public int finishTime;
    public int lastStep;
    public int goalValue;
    public int timeLimit;
    public boolean introPending;
    public int tutorialStep;
    public int countdown;
    public Vector3 segment = new Vector3();
    public Vector3 offsetA = new Vector3();
    public Vector3 offsetB = new Vector3();
    public int[] buffer = new int[16];
    public static int countU;
    public static boolean launched;
    public static boolean quitFlag;
    public boolean keysEnabled;
    public boolean dirty;
    public IntroScreen intro;
    /**
     * Size in pixels of one map cell; the map is split into 16 cells on each axis.
     */
    public int cellWidth;
    public int cellHeight;
    public boolean changed;
    /**
     * Map size in 16-pixel tiles; the far map edges in 8.8 units are mapCols << 12 and mapRows <<
     * 12.
     */
    public int mapCols;
    public Vector3 closest = null;
    public Vector3 wallNormal = null;
    public Vector3 wallStart = null;
    public Vector3 wallEnd = null;
    public Vector3 ballPoint = null;
    public Vector3 probe = null;
    public Vector3 probeOffset = null;
    public Vector3 fromStart = null;
    public Vector3 zero = null;
    public boolean forceMusic;
    public int deviceFlags;
    public int ticks;
    public int stateTimer;
    public int currentMusic;
    public int requestedMusic;
    public int levelSetting;
    public int menuAction;
    public int menuTimer;
    public int previousState;
    public int visibleItems;
    public int menuTop;
    public int menuSelection;
    public int menuPage;
    public int messageId;
    public boolean messageShown;
    public String messageText;
    public int gameState;
    public int transitionType;
    public int heldKeys;
    public short keyRepeatTimer;
    public int goalType;
    public boolean levelCleared;
    public boolean rolling;
    public int scoreCounter;
    public int scoreStep;
    public boolean scoreDirty;
    public int scoreBonus;
    public int finalSize;
    public boolean charged;
    public boolean showLevelInfo;
    public int lastHintTime;
    public boolean hintTriggered;
    public int hintKeys;
    public int unlockedReward;
    public int collectedCount;
    public boolean newSizeRecord;
    public boolean newTimeRecord;
    public boolean newCountRecord;
    public int savedKeyState;
    public int levelType;
    public boolean trialMode;
    public int trialResult;
    public boolean stunned;
    public boolean dashing;
    public int inputDelay;
    public final int[] unlockMasks = {1, 2, 60, 960, 15360, 245760, 1835008, 2097152, 62914560, 469762048, 536870912, 1073741824};
	public int optionCount;
	public int startStage;
	public int phase;
	public int menuMode;
	public Animator resultAnimation;
	public int clearedCount;
	public int fadeRadius;
	public boolean showDetail;
	public boolean needsMessage;
	public boolean isCountdown;
	public int slideOffset;
	public int animTime;
	public int idleTimer;
    public boolean pauseKeyPending;
    /**
     * Progress through the code sequence: 0 idle, then one higher per key taken in.
     */
    public int codePos;
    public boolean viewActive;
    public boolean viewPrepared;
    public boolean pauseDeferred;
    public int animatorIndex;
    public boolean ending;
    /**
     * Mode restored when the pause menu resumes play.
     */
    public int returnMode;
    public boolean showFps;
    public long frameStart;
    public long frameEnd;
    public long frameDelta;
    public int messageTime;
    public Animator animator;
    public short[] shortTable;
    public int lastMode;
    public int velocityX;
    public int scrollVelX;
    public int scrollVelY;
    public int velocityTimerX;
    public int velocityTimerY;
    public int screenY;
    public int lastRow;
    public int cols;
    public int scrollX;
    public int scrollY;
    public byte[][] rawData = new byte[1][];
    public int[] codeBuffer = new int[5];
                  // read cursor used by the readXxx helpers
    public int imageCount;
    public short[][] imageSizes;
    public int currentLevel;
    public boolean gameOver;
    public boolean newGame;
    public Image[] icons;
    public short[][] iconSizes;
    public int scrollAccum;
    public int bonusTotal;
    public int hintCount;
    public int messageLeft;
    public int messageTop;
    public int messageWidth;
    public boolean loadingScreen = false;
    public boolean keyConsumed = false;
    public boolean wrongOrientation = false;
    public boolean lastWrongOrientation = false;
    public static int tapCountdown;
    public static boolean turnClockwise;
    public static boolean touchFlag;
    public static int heldKey;
    public static int upButtonX;
    public static int upButtonY;
    public static int downButtonX;
    public static int downButtonY;
    public int stage;
    public boolean running;
    public short[][] objectSprites;
    public byte[] rawBytes;
    public boolean smallMarkers;
    public int heldButtons;
    public int lastTapKey;
    public boolean showArrow;
    public boolean customColors;
    /**
     * Camera target in 8.8 units that scrollCamera() eases toward.
     */
    public int cameraOffsetX;
    public int cameraOffsetY;
    public boolean redrawPending = false;
    public int deviceType;
    public boolean noticePending;
    public boolean menuReleased;
    public boolean linkEnabled;

   /**
    * Stores the host and publishes this canvas as instance before initDisplay() builds the sound
    * engine; the heavy setup waits for startup() on the second step() call.
    */
   public GameCanvas(GameApp app) {
      host = app;
      this.stopped = false;
      instance = this;
      this.initDisplay(true);
   }

   /**
    * Only a value of zero reports; any other value passes. The report goes through
    * logWithMemory(), so nothing shows unless errorScreenEnabled is set.
    */
   public static void failAssert(int value, String message, int line) {
      if (value == 0) {
         logWithMemory("Assert", message + " Line=" + line);
      }

   }

   // Shows the message once on an error screen, with the free heap appended.
   public static void logWithMemory(String title, String message) {
      // failed is never cleared here, so after the first report every later call returns without
      // showing anything; resetState() is what clears it.
      if (errorScreenEnabled && !failed) {
         long freeMemory = Runtime.getRuntime().freeMemory();
         LoadScreen screen = new LoadScreen(title, message.concat(" free mem = ").concat(Long.toString(freeMemory)), 1000, 0);
         ScreenManager.getInstance(host).setScreen(screen);
         failed = true;
      }

   }

   /**
    * Boolean form of failAssert(): a false condition reports, with the line number appended after
    * " Line=".
    */
   public static void assertCondition(boolean condition, String message, int line) {
      if (!condition) {
         logWithMemory("Assert", message + " Line=" + line);
      }

   }

   /**
    * No overflow check: the result wraps for |value| above 46340. Callers pass pixel distances,
    * e.g. square(30) = 900 for the touch radius.
    */
   public static int square(int value) {
      return value * value;
   }

   /**
    * Puts every static back to its declared start value and reallocates the world arrays, so a
    * later canvas starts with empty tables. host and instance become null, so nothing that reads
    * them may run until a constructor sets them again.
    */
   public static void resetState() {
      initialized = false;
      instance = null;
      points = new short[778][4];
      edges = new short[128][6];
      entryTable = new short[650][3];
      drawOrder = new int[255];
      objects = new Body[255];
      cellEdges = new short[16][16][16];
      host = null;
      graphics = null;
      inputLocked = false;
      inputHeld = false;
      inputReleased = false;
      lastTickTime = 0L;
      tickPending = false;
      dragX = -1;
      dragY = -1;
      dragDirection = new Vector3();
      dragDirectionTarget = new Vector3();
      dragSteps = 0;
      anchorX = 0;
      anchorY = 0;
      dragRepeat = 0;
      turnClockwise = false;
      keyHeld = false;
      keyTime = 0L;
      actionFlag = 0;
      frameCounter = 0;
      tickCounter = 0;
      renderCounter = 0;
      loadCounter = 0;
      soundCounter = 0;
      frameStartTime = 0L;
      frameEndTime = 0L;
      errorScreenEnabled = false;
      failed = false;
      errorPending = false;
      selectedSlot = -1;
      pauseStartTime = 0L;
      pauseTotalTime = 0L;
   }

   /**
    * Draws from the generator seeded with the construction time, so sequences differ between runs.
    */
   public int nextRandom() {
      return this.random.nextInt();
   }

   // Entry values are packed as two shorts: high half and low half.
   public void loadChunkFromTable(int index) throws IOException {
      // The low half of the word after index names the chunk entry. loadChunk() reads that pack
      // only on the first reference and otherwise just raises its count, so each call needs a
      // matching releaseChunkFromTable(index).
      int chunk = instance.dataTable[index + 1] & 0xffff;
      this.loadChunk((short)chunk);
   }

   /**
    * startGame(false) only zeroes the key-repeat counters; setting paused is what makes step()
    * stop calling update() until resumeGame().
    */
   public void suspendGame() {
      this.startGame(false);
      this.paused = true;
   }

   public void releaseChunkFromTable(int index) {
      int chunk = instance.dataTable[index + 1] & 0xffff;
      this.releaseChunk((short)chunk);
   }

   /**
    * paused is cleared and lastTick refreshed before startGame(true), so the first frame
    * afterwards measures time from now rather than from when the game was hidden. startGame(true)
    * opens the pause menu in the game view, or stops sound and posts event 12 in other views.
    */
   public void resumeGame() {
      this.paused = false;
      this.lastTick = System.currentTimeMillis();
      this.startGame(true);
      this.startTime = this.lastTick;
      // Track 6 restarts here only in the menu view (bit 4096) or intro view (bit 16384), and only
      // when menuPending asks for it; the flag is then cleared so it happens once.
      if (instance.menuPending && (this.stateFlags & 4096) != 0) {
         instance.updateMusic(6);
         instance.menuPending = false;
      }

      if (instance.menuPending && (this.stateFlags & 16384) != 0) {
         instance.updateMusic(6);
         instance.menuPending = false;
      }

   }

   /**
    * The high half of the third word is the frame entry that loadObject() took a reference on;
    * unloadFrame() drops that reference and frees the cached image when the count reaches zero.
    */
   public void unloadObject(int index) {
      int texture = (instance.dataTable[index + 2] & -65536) >> 16;
      this.unloadFrame((short)texture);
   }

   /**
    * Width is the high half of an object's second word, read as a signed 16-bit value.
    */
   public int objectWidth(int index) {
      return (short)((instance.dataTable[index + 1] & -65536) >> 16);
   }

   public void beginBatch() {
      this.batching = true;
   }

   /**
    * Height is the low half of the same word objectWidth() reads.
    */
   public int objectHeight(int index) {
      return (short)(instance.dataTable[index + 1] & 0xffff);
   }

   public void endBatch() {
      this.batching = false;
   }

   /**
    * Forces one immediate redraw: batching is raised around updateScreen() and repaint(), then
    * lowered again, and batchFlushed records that the flush happened. Mode changes such as
    * enterLoading() and the tutorial ending call it before swapping screens.
    */
   public void flushPending() {
      this.batching = true;
      this.updateScreen();
      this.repaint();
      this.batching = false;
      this.batchFlushed = true;
   }

    /**
     * Releases every object of a group: the group's second word points at a list whose header word
     * holds the child count in its high half; readShort() yields each child and unloadObject()
     * drops one reference per child, mirroring loadGroup().
     */
    public void unloadGroup(int group) {
        // the high half of a table word holds an offset or an entry count
        short list = (short) ((instance.dataTable[group + 1] & ~0xffff) >> 16);
        short count = (short) ((instance.dataTable[list] & ~0xffff) >> 16);
        for (int n = 0; n < count; n++) {
            unloadObject(readShort(list, n));
        }
    }

    /**
     * Writes 15 header values and then three best-result values for each of the 31 levels, 108
     * ints in all, as 432 big-endian bytes. loadConfig() reads them back in exactly this order, so
     * a field added here must be added there at the same position. Record 1 is created on the
     * first save and replaced afterwards; record-store failures are swallowed.
     */
    public void saveConfig() {
        int position = 0;
        int[] values = new int[72 * 6];
        // 37 marks a valid config record
        values[position++] = 37;
        values[position++] = this.musicEnabled ? 1 : 0;
        values[position++] = this.vibrationEnabled ? 1 : 0;
        values[position++] = this.loadedTextSet;
        values[position++] = optionEnabled ? 1 : 0;
        values[position++] = IntroScreen.savedLanguage;
        values[position++] = this.unlockedMask;
        values[position++] = this.clearedMask;
        values[position++] = this.tutorialsDone;
        values[position++] = this.collectedMask;
        values[position++] = this.lastCollected;
        values[position++] = this.rewardMask;
        values[position++] = this.lowDetail ? 1 : 0;
        values[position++] = this.hardMode ? 1 : 0;
        values[position++] = this.controlMode;
        for (int i = 0; i < 31; i++) {
            values[position++] = this.bestStats[i][0];
            values[position++] = this.bestStats[i][1];
            values[position++] = this.bestStats[i][2];
        }
        // Each int is split high byte first, so 258 becomes 00 00 01 02.
        byte[] bytes = new byte[position << 2];
        for (int i2 = 0; i2 < position; i2++) {
            int value = values[i2];
            int offset = i2 << 2;
            bytes[offset] = (byte) (value >> 24);
            bytes[offset + 1] = (byte) (value >> 16);
            bytes[offset + 2] = (byte) (value >> 8);
            bytes[offset + 3] = (byte) value;
        }
        try {
            RecordStore store = RecordStore.open("config", true);
            if (store.getNumRecords() == 0) {
                store.addRecord(bytes, 0, bytes.length);
            } else {
                store.setRecord(1, bytes, 0, bytes.length);
            }
            store.close();
        } catch (Exception e) {
        }
    }

    /**
     * Releases every group of a tree. Unlike unloadGroup(), the list offset is the high half of
     * the tree's own first word; each listed group is then unloaded, mirroring loadTree().
     */
    public void unloadTree(int tree) {
        short list = (short) ((instance.dataTable[tree] & ~0xffff) >> 16);
        short count = (short) ((instance.dataTable[list] & ~0xffff) >> 16);
        for (int n = 0; n < count; n++) {
            unloadGroup(readShort(list, n));
        }
    }

    /**
     * Defaults come first through resetLevelState(true), so any early return leaves a consistent
     * state. When the store cannot be read, or the record does not begin with 37, the defaults are
     * written back at once so the next start finds a valid record. resetLevelState() touches
     * menuScreen, which is why initialize() creates it before calling this.
     */
    public void loadConfig() {
        resetLevelState(true);
        // The buffer is larger than the 432 bytes saveConfig() writes; bytes past the record stay
        // zero, so only the first 108 decoded values carry data.
        byte[] bytes = new byte[432 << 2];
        int[] values = new int[432];
        RecordStore recordStore = null;
        try {
            recordStore = RecordStore.open("config", true);
            if (recordStore == null) {
                saveConfig();
                return;
            }
            recordStore.copyRecord(1, bytes, 0);
        } catch (Throwable th) {
            resetLevelState(true);
            saveConfig();
            return;
        } finally {
            try {
                recordStore.close();
            } catch (Exception e) {
            }
        }
        // four bytes per value, big-endian
        for (int i = 0; i < 432; i++) {
            int i2 = i << 2;
            // Reassembles big-endian ints: the first byte keeps its sign through the shift by 24,
            // the others are masked to 0..255, so 00 00 01 02 decodes to 258 and FF FF FF FF to
            // -1.
            int i3 = bytes[i2] << 24 | (bytes[i2 + 1] & 0xff) << 16 | (bytes[i2 + 2] & 0xff) << 8;
            values[i] = bytes[i2 + 3] & 0xff | i3;
        }
        int position = 1;
        if (values[0] != 37) {
            saveConfig();
            return;
        }
        this.musicEnabled = values[position++] != 0;
        this.vibrationEnabled = values[position++] != 0;
        // Narrowed to a byte, so only the low eight bits of the stored value survive.
        this.loadedTextSet = (byte) values[position++];
        optionEnabled = values[position++] != 0;
        IntroScreen.savedLanguage = values[position++];
        this.unlockedMask = values[position++];
        // Negative masks become 0, leaving nothing unlocked rather than every bit set.
        if (this.unlockedMask < 0) {
            this.unlockedMask = 0;
        }
        this.clearedMask = values[position++];
        if (this.clearedMask < 0) {
            this.clearedMask = 0;
        }
        this.tutorialsDone = values[position++];
        if (this.clearedMask < 0) {
            this.clearedMask = 0;
        }
        this.collectedMask = values[position++];
        this.lastCollected = values[position++];
        this.rewardMask = values[position++];
        this.lowDetail = values[position++] != 0;
        this.hardMode = values[position++] != 0;
        this.controlMode = values[position++];
        for (int i3 = 0; i3 < 31; i3++) {
            this.bestStats[i3][0] = values[position++];
            this.bestStats[i3][1] = values[position++];
            this.bestStats[i3][2] = values[position++];
        }
    }

    /**
     * Item entries keep their object index in the low half of the second word, unlike objects,
     * whose frame is in the high half of the third; the index passes through a short cast on the
     * way.
     */
    public void loadItem(int item) {
        loadObject((short) (instance.dataTable[item + 1] & 0xffff), false);
    }

    /**
     * Runs once per initialized cycle, and the order matters: menuScreen must exist before
     * loadConfig(), loadDataFile() must precede everything that reads dataTable, and initScreens()
     * needs the config values. The size and clip are set again at the end, so the canvas is
     * 320x480 whatever initScreens() did to these fields.
     */
    public void initialize() throws IOException {
        if (!this.initialized) {
            this.menuScreen = new MenuScreen(this);
            this.screenWidth = 320;
            this.screenHeight = 480;
            this.clipX = 0;
            this.clipY = 0;
            this.clipWidth = this.screenWidth;
            this.clipHeight = this.screenHeight;
            clearFlags();
            loadDataFile();
            loadConfig();
            setLevel(this.startLevel);
            initScreens();
            this.screenWidth = 320;
            this.screenHeight = 480;
            this.clipX = 0;
            this.clipY = 0;
            this.clipWidth = this.screenWidth;
            this.clipHeight = this.screenHeight;
            this.initialized = true;
        }
    }

    /**
     * Counterpart of loadItem(): the same low-half index, cast to short, goes to unloadObject().
     */
    public void unloadItem(int item) {
        unloadObject((short) (instance.dataTable[item + 1] & 0xffff));
    }

    /**
     * Pauses first so step() stops updating, then tears down in dependency order: stopView() lets
     * the current screen release its assets, shutdown() saves and unloads level data while
     * dataTable still exists, and only then clearData() drops the table.
     */
    public void release() {
        this.paused = true;
        if (this.initialized) {
            stopView();
            shutdown();
            clearData();
            this.initialized = false;
            this.menuScreen = null;
        }
    }

    /**
     * Loads every item of a group. Here the list offset is the low half of the group's second word
     * (loadGroup() uses the high half); the list header's high half is the count.
     */
    public void loadItems(int group) {
        short list = (short) (instance.dataTable[group + 1] & 0xffff);
        short count = (short) ((instance.dataTable[list] & ~0xffff) >> 16);
        for (int n = 0; n < count; n++) {
            loadItem(readShort(list, n));
        }
    }

    /**
     * Clearing vibrateUntil lets the 100 ms confirmation pulse through at once when vibration was
     * just switched on; when it was switched off vibrate() does nothing.
     */
    public void toggleVibration() {
        this.vibrationEnabled = !this.vibrationEnabled;
        this.vibrateUntil = 0;
        vibrate(100);
    }

    /**
     * Mirror of loadItems(): the same list, each item released once.
     */
    public void unloadItems(int group) {
        short list = (short) (instance.dataTable[group + 1] & 0xffff);
        short count = (short) ((instance.dataTable[list] & ~0xffff) >> 16);
        for (int n = 0; n < count; n++) {
            unloadItem(readShort(list, n));
        }
    }

    /**
     * updateMusic(-1) re-evaluates the last requested track, so it starts when music was switched
     * on and stops when it was switched off.
     */
    public void toggleMusic() {
        this.musicEnabled = !this.musicEnabled;
        updateMusic(-1);
    }

    public void setLevel(int level) {
        this.startLevel = level;
    }

    /**
     * Fills the bottom 19 pixels that hold the soft-key labels: a one-pixel white line, a
     * one-pixel line in a second color, then the rest in a third. drawSoftKey() writes its labels
     * at screenHeight - 17, inside this band.
     */
    public void drawSoftKeyBar() {
        int top = this.screenHeight - 19;
        fillRect(0, top, this.screenWidth, 1, 16777215);
        int i2 = top + 1;
        fillRect(0, i2, this.screenWidth, 1, 8442599);
        fillRect(0, i2 + 1, this.screenWidth, this.screenHeight - (i2 + 1), 424888);
    }

    /**
     * Rate-limits vibration on elapsedTime: a pulse blocks others until its duration plus 200 ms
     * has passed. Example: at elapsedTime 1000 with duration 100, vibrateUntil becomes 1300, so a
     * call at 1200 (sinceLast -100) is dropped and one at 1301 goes through.
     */
    public void vibrate(int duration) {
        if (this.vibrationEnabled) {
            int sinceLast = this.elapsedTime - this.vibrateUntil;
            // The lower bound covers elapsedTime being reset to 0, as resetLevel() and others do:
            // a window more than 5000 ms ahead counts as stale, e.g. vibrateUntil 7000 after a
            // reset gives sinceLast -7000 and the pulse is allowed.
            if (sinceLast > 0 || sinceLast < -5000) {
                this.vibrateUntil = this.elapsedTime + duration + 200;
                ScreenManager.getInstance(host).vibrate(duration);
            }
        }
    }

    /**
     * Allocates the off-screen background buffer one 16-pixel tile wider and taller than the tile
     * grid, so a partly scrolled column and row still fit; gridX and gridY must already be set by
     * updateGridSize(), as runLoadStep() step 4 does.
     */
    public void loadCell() {
        this.currentCell = Image.createBlank((this.gridX << 4) + 16, (this.gridY << 4) + 16);
        this.currentTile = this.currentCell.getGraphics();
    }

    /**
     * Empty hook; draw routines call it with 0 or 1 beside their soft-key labels, so it has no
     * effect here.
     */
    public void tickHook(int i) {
    }

    /**
     * Reads the byte at readPos in the given chunk and advances readPos by one; the chunk must be
     * loaded and readPos placed by openResource() or loadLevel(). Negative bytes are moved into
     * 0..255, e.g. -1 gives 255, and the value is also kept in lastByte.
     */
    public int readUnsignedByte(int chunk) {
        int value = this.chunkData[chunk][this.readPos++];
        if (value < 0) {
            value += 256;
        }
        this.lastByte = value;
        return value;
    }

    /**
     * Also clears the static graphics reference; render() reassigns it from the back buffer before
     * the next frame, so draw calls between this and the next render() would fail.
     */
    public void clearCell() {
        graphics = null;
        this.currentTile = null;
        this.currentCell = null;
    }

    /**
     * Little-endian: Java evaluates the four reads left to right, so bytes 01 02 00 00 give 1 +
     * 512 = 513. This is the opposite byte order from the config record and data.bin.
     */
    public int readInt(int chunk) {
        return readUnsignedByte(chunk) + (readUnsignedByte(chunk) << 8) + (readUnsignedByte(chunk) << 16) + (readUnsignedByte(chunk) << 24);
    }

    /**
     * Entry routine for mode 2. loadStep starts at -2 so drawLoading() shows two frames before
     * runLoadStep(), which acts only on loadStep >= 0, starts the heavy work; the three objects
     * loaded here are what drawLoading() shows, released when loading finishes or is paused.
     */
    public void enterLoading() {
        flushPending();
        this.loadStep = -2;
        this.savedFlags = 0;
        this.keyState = 0;
        this.confirmPressed = false;
        this.elapsedTime = 0;
        loadObject(494, false);
        loadObject(490, false);
        loadObject(486, false);
    }

    /**
     * Returns the raw signed byte and advances readPos; loadLevel() uses it for name and hint
     * text, where 0 and 10 end a string.
     */
    public byte readSignedByte(int chunk) {
        int pos = this.readPos;
        this.readPos = pos + 1;
        return this.chunkData[chunk][pos];
    }

    /**
     * Draws the loading screen: black background, object 494 centered horizontally a quarter of
     * the way down, one of two objects in the bottom-right corner, and the wrapped string 20 at
     * three quarters of the height.
     */
    public void drawLoading() {
        setClip(0, 0, this.screenWidth, this.screenHeight);
        fillRect(0, 0, this.screenWidth, this.screenHeight, 0);
        this.painter.setColorRgb(255, 255, 255);
        drawObject(494, (this.screenWidth - objectWidth(494)) >> 1, (this.screenHeight - objectHeight(494)) >> 2);
        // loadStep rises by one per load step, so the corner object alternates between 490 and 486
        // as loading proceeds.
        if ((this.loadStep & 1) == 0) {
            drawObject(490, this.screenWidth - 20, this.screenHeight - 20);
        } else {
            drawObject(486, this.screenWidth - 20, this.screenHeight - 20);
        }
        int x = this.screenWidth >> 1;
        int y = (this.screenHeight * 3) / 4;
        this.painter.drawWrapped(this.strings.strings[20], 0, this.strings.strings[20].length(), this.screenWidth - 10, x, y, 1, 1, -1, -1);
        // The only place loadStep climbs from -2 toward 0, so loading starts after two drawn
        // frames.
        if (this.loadStep < 0) {
            this.loadStep++;
        }
        tickHook(1);
        tickHook(0);
    }

    /**
     * Little-endian 16-bit read: the low byte is added unsigned to the high byte shifted by 8,
     * then cast to short, so FF FF gives 65535 and then -1, and 34 12 gives 0x1234.
     */
    public short readSignedShort(int chunk) {
        return (short) (((short) readUnsignedByte(chunk)) + (readUnsignedByte(chunk) << 8));
    }

    /**
     * Drops one reference to every tree and object loaded for a level (trees by runLoadStep()
     * steps 8 and 13, object 182 by step 7), so it must run once per loaded level or the counts
     * fall out of step; afterwards the attached actors, bodies, object types, background buffer
     * and level images are released.
     */
    public void unloadAll() {
        unloadTree(944);
        // In the tutorial the hints array is kept; other levels load it again in runLoadStep()
        // step 11.
        if (!this.tutorial) {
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
        unloadObject(182);
        for (int i = 0; i < 100; i++) {
            this.attached[i] = null;
        }
        for (int i2 = 0; i2 < 255; i2++) {
            objects[i2] = null;
        }
        this.objectTypes = null;
        clearCell();
        clearBodies();
    }

    /**
     * Returns the index of the highest set bit, the floor of log2, by testing widths 16, 8, 4, 2
     * and then 1. Example 1000: below 65536; at least 256 so bit 8 and value 3; below 16 and 4; 3
     * >= 2 gives 9, and 512 <= 1000 < 1024. Zero, one and negative inputs all give 0.
     */
    public int highestBit(int value) {
        int bit = 0;
        if (value >= 65536) {
            bit = 0 + 16;
            value >>= 16;
        }
        if (value >= 256) {
            bit += 8;
            value >>= 8;
        }
        if (value >= 16) {
            bit += 4;
            value >>= 4;
        }
        if (value >= 4) {
            bit += 2;
            value >>= 2;
        }
        return value >= 2 ? bit + 1 : bit;
    }

    /**
     * Releases the level's tileset image, clears the first bodyCount image slots, then drops the
     * images array and the tile map.
     */
    public void clearBodies() {
        this.image = null;
        for (int i = 0; i < this.bodyCount; i++) {
            this.images[i] = null;
        }
        this.images = null;
        this.tileMap = null;
        this.tileBytes = null;
    }

    /**
     * (~value) + 1 is -value in two's complement, and -value & value keeps only the lowest set
     * bit; highestBit() turns it into an index. Example 12 (binary 1100): bit 4, index 2. Zero
     * gives 0, the same as 1.
     */
    public int lowestBit(int value) {
        return highestBit((~value) + 1 & value);
    }

    /**
     * Rescales the whole level by 2/divisor when the ball outgrows the area, then loads the
     * stage's next area. Each coordinate is doubled before the division to keep precision: with
     * divisor 3 a point at x 300 becomes 600 / 3 = 200, and levels 26 to 29 use 4, halving
     * everything. frozen stays set meanwhile so tickLevel() skips physics.
     */
    public void zoomOut() {
        this.frozen = true;
        clearBodies();
        int divisor = (this.levelIndex < 26 || this.levelIndex > 29) ? 3 : 4;
        // The prince shrinks one step per zoom and stops at 0, where drawKatamari() no longer
        // draws it.
        this.princeSize--;
        if (this.princeSize < 0) {
            this.princeSize = 0;
        }
        // Only x and y of each point are scaled; the kind and value columns stay.
        for (int i2 = 0; i2 < this.pointCount; i2++) {
            int i3 = 0;
            points[i2][0] = (short) (points[i2][0] << 1);
            short[] sArr = points[i2];
            sArr[i3] = (short) (sArr[i3] / divisor);
            short[] sArr2 = points[i2];
            sArr2[1] = (short) (sArr2[1] << 1);
            short[] sArr3 = points[i2];
            sArr3[1] = (short) (sArr3[1] / divisor);
        }
        for (int i4 = 0; i4 < this.actorCount; i4++) {
            objects[i4].radius = (objects[i4].radius << 1) / divisor;
            objects[i4].posX = (objects[i4].posX << 1) / divisor;
            objects[i4].posY = (objects[i4].posY << 1) / divisor;
        }
        for (int i5 = 0; i5 < this.attachedCount; i5++) {
            this.attached[i5].offset.v[0] = (this.attached[i5].offset.v[0] << 1) / divisor;
            this.attached[i5].offset.v[1] = (this.attached[i5].offset.v[1] << 1) / divisor;
            this.attached[i5].offset.v[2] = (this.attached[i5].offset.v[2] << 1) / divisor;
        }
        this.position.v[0] = (this.position.v[0] << 1) / divisor;
        this.position.v[1] = (this.position.v[1] << 1) / divisor;
        // Velocity is dropped rather than scaled, so the ball starts the new area at rest; bounce
        // keeps its direction at the new scale.
        this.velocity.v[0] = 0;
        this.velocity.v[1] = 0;
        this.bounce.v[0] = (this.bounce.v[0] << 1) / divisor;
        this.bounce.v[1] = (this.bounce.v[1] << 1) / divisor;
        this.ballRadius = (this.ballRadius << 1) / divisor;
        try {
            // Stage columns 3 and 4 name the next area's resource and map. areaOnly is true, so
            // loadLevel() keeps the rescaled points, edges and entries, reloads the images and
            // tile map, and rebuilds the per-cell edge lists.
            loadLevel(this.stageTable[this.levelIndex][3], this.stageTable[this.levelIndex][4], true);
            this.camX = 0;
            this.camY = 0;
            updateGridSize();
            // The camera restarts at the origin and aims 32 pixels ahead of the ball; fifty 100 ms
            // steps of scrollCamera() let it catch up before the next frame.
            int targetX = this.position.v[0] + (this.direction.v[1] * 32);
            int targetY = this.position.v[1] - (this.direction.v[0] * 32);
            setViewPosition(0, 0);
            updateCameraOffset(targetX, targetY);
            for (int i8 = 0; i8 < 50; i8++) {
                scrollCamera(100);
            }
        } catch (Exception e) {
        }
        this.frozen = false;
    }

    /**
     * Same result as highestBit(); bitIndex(1 << 5) is 5.
     */
    public int bitIndex(int value) {
        return highestBit(value);
    }

    /**
     * Entry routine for mode 1, also used to restart: clears timers, score and dash state, sizes
     * the ball from the level tables and decorates it with twelve marker actors. attached[] must
     * already hold 100 actors (runLoadStep() step 6) and the prince and hud animators must exist
     * (step 8), or the loops and start() calls here fail.
     */
    public void resetLevel() {
        // Custom levels keep their values in customLevelTable; loadLevelSettings(0) recomputes
        // goal, time and size from it, using row 0 only for the stage resource fields.
        if (this.customLevel) {
            loadLevelSettings(0);
        }
        this.keyState = 0;
        this.elapsed = 0;
        // lastClock is taken from the old clock before clock itself is zeroed a few lines below.
        this.lastClock = this.clock - 1000;
        clearFlags();
        this.lastHintFrame = 0;
        this.lastEventTime = 0;
        this.clock = 0;
        this.elapsedTime = 0;
        this.levelStopped = false;
        this.levelInfoShown = false;
        // The facing starts along +x at length 256, the scale every direction vector here keeps;
        // normalize() restores it after rotations.
        this.direction.v[0] = 256;
        this.direction.v[1] = 0;
        this.direction.v[2] = 0;
        this.direction.normalize();
        this.idleTime = 0;
        this.rollAxis.owner = this;
        this.princeAnimation = 1139;
        this.behindCamera = false;
        this.cleared = false;
        this.pickups = 0;
        this.turnAroundTimer = 0;
        this.tapCount = 0;
        this.multiplier = 1;
        this.lastDashTime = 0;
        this.dashCount = 0;
        this.drawOrderChanged = true;
        this.pickupCount = 0;
        this.comboChanged = false;
        this.showTime = false;
        this.scoreChanged = false;
        // Far enough in the past that renderScene()'s three-second pickup popup is not shown at
        // the start.
        this.lastPickupTime = -48000;
        this.lastPickupType = 0;
        this.attachedCount = 0;
        // A startSize of 0 means none was given; 3840 is then used, 3840 >> 8 = 15 cm in
        // drawDistance()'s units.
        this.shownSize = this.startSize == 0 ? 3840 : this.startSize;
        this.startSize = this.startSize == 0 ? 3840 : this.startSize;
        // The radius comes from column 3 of the level row and must be at least 16, since the
        // rotation step below divides by ballRadius >> 4.
        this.ballRadius = this.customLevel ? this.customLevelTable[3] : levelTable[this.levelIndex][3];
        this.ballSize = this.startSize;
        this.delta = 0;
        this.levelWon = false;
        this.fading = false;
        this.doneFlags = 0;
        this.bounce.v[0] = 0;
        this.bounce.v[1] = 0;
        this.bounce.v[2] = 0;
        this.velocity.v[0] = 0;
        this.velocity.v[1] = 0;
        this.velocity.v[2] = 0;
        for (int i = 0; i < 100; i++) {
            this.attached[i].used = false;
            this.attached[i].type = 0;
        }
        // The shadow color is the first RGB triple of the level's color row; drawAttached() draws
        // the ball disc in it.
        this.shadowR = this.customLevel ? this.customColorTable[0] : colorTable[this.levelIndex][0];
        this.shadowG = this.customLevel ? this.customColorTable[1] : colorTable[this.levelIndex][1];
        this.shadowB = this.customLevel ? this.customColorTable[2] : colorTable[this.levelIndex][2];
        // Identity quaternion, then one turn about rollAxis of 256 / (ballRadius >> 4), e.g. 1 for
        // a radius of 3800 (3800 >> 4 = 237).
        this.ballRotation.components[0] = 0;
        this.ballRotation.components[1] = 0;
        this.ballRotation.components[2] = 0;
        this.ballRotation.components[3] = 1;
        int angle = 256 / (this.ballRadius >> 4);
        Quaternion quaternion = new Quaternion(instance, this.rollAxis, angle);
        quaternion.multiply(this.ballRotation);
        this.ballRotation.assign(quaternion);
        this.prince.start(1259, true, true);
        this.hud.start(1235, true, true);
        this.messageOpen = false;
        this.progress = 0;
        this.bonusShown = false;
        this.hitBorder = false;
        this.hidden = false;
        this.nextPage = false;
        this.pageKeys = -1;
        // Cancels the twelve increments made by the attachObject() calls below, so pickupCount is
        // back at 0 once the markers are on.
        this.pickupCount -= 12;
        // Six points at plus and minus ballRadius on each axis, each given two marker types, 666
        // and 1337, which drawAttached() draws as colored discs instead of object images.
        Vector3 marker = new Vector3(instance);
        marker.v[0] = 0;
        marker.v[1] = this.ballRadius;
        marker.v[2] = 0;
        attachObject(marker, 666, 0, 0);
        attachObject(marker, 1337, 0, 0);
        marker.v[1] = marker.v[1] * (-1);
        attachObject(marker, 666, 0, 0);
        attachObject(marker, 1337, 0, 0);
        marker.v[0] = this.ballRadius;
        marker.v[1] = 0;
        attachObject(marker, 666, 0, 0);
        attachObject(marker, 1337, 0, 0);
        marker.v[0] = marker.v[0] * (-1);
        attachObject(marker, 666, 0, 0);
        attachObject(marker, 1337, 0, 0);
        marker.v[0] = 0;
        marker.v[2] = this.ballRadius;
        attachObject(marker, 666, 0, 0);
        attachObject(marker, 1337, 0, 0);
        marker.v[2] = marker.v[2] * (-1);
        attachObject(marker, 666, 0, 0);
        attachObject(marker, 1337, 0, 0);
        // Each marker call adds 5 to ballSize (power 0 adds nothing else), 12 x 5 = 60, so this
        // restores the starting size.
        this.ballSize -= 60;
        // Mode 2 counts pairs; the counters are cleared for each level.
        if (this.gameMode == 2) {
            this.pairCounts = new char[256];
            for (int i3 = 0; i3 < 256; i3++) {
                this.pairCounts[i3] = 0;
            }
        }
        this.combo2 = 0;
        this.ended = false;
        this.labelIndex = -1;
        // Hard mode raises top speed from 4000 to 5000 and the turn rate from 35 to 43.
        if (hardMode) {
            this.maxSpeed = 5000;
            this.turnRate = 43;
        } else {
            this.maxSpeed = 4000;
            this.turnRate = 35;
        }
        this.frameStep = 1;
        // One 16 ms tick places the markers and the camera before the first frame is drawn.
        tickLevel(16);
    }

    /**
     * Draws ball and prince in screen space (world >> 8 minus camera >> 8) with a flat shadow
     * ellipse half the radius tall under the ball. Skipped when mode is 4 and scrollSpeed is
     * negative.
     */
    public void drawKatamari() {
        if (this.mode != 4 || this.scrollSpeed >= 0) {
            int x = (this.position.v[0] >> 8) - (this.camX >> 8);
            int y = (this.position.v[1] >> 8) - (this.camY >> 8);
            int shadowHeight = (this.ballRadius >> 8) >> 1;
            drawEllipse(x, ((this.ballRadius >> 8) + y) - (shadowHeight >> 1), this.ballRadius >> 8, shadowHeight, 64, 64, 64);
            // The prince stands beside the ball: its offset is the facing turned 90 degrees,
            // scaled to 1.5 radii horizontally and 1 radius vertically. Example facing (256, 0),
            // radius 20 px: princeX 0 and princeY 20, so it is drawn below and after the ball.
            int princeX = (-this.direction.v[1] * (this.ballRadius >> 8) * 3) >> 8 >> 1;
            int princeY = (this.direction.v[0] * (this.ballRadius >> 8)) >> 8;
            int radius = this.ballRadius >> 8;
            // A prince at or above the ball's center is drawn before the ball so the ball covers
            // it; one below is drawn after it in the second branch. princeSize 0 hides it.
            if (princeY <= 0 && this.princeSize != 0) {
                drawEllipse(x + princeX, y + princeY + radius, this.princeSize << 1, this.princeSize << 1, 64, 64, 64);
                this.prince.drawFrame(x + princeX, princeY + y + radius, this.behindCamera);
            }
            // The ball's screen center, kept for onTouchMoved().
            anchorX = x;
            anchorY = y;
            drawAttached(x, y);
            if (princeY > 0 && this.princeSize != 0) {
                drawEllipse(x + princeX, y + princeY + radius, this.princeSize << 1, this.princeSize << 1, 64, 64, 64);
                this.prince.drawFrame(princeX + x, y + princeY + radius, this.behindCamera);
            }
        }
    }

    /**
     * Key handler while loading: bits 512 or 1024 set confirmPressed, and bits 128, 256 or 2097152
     * copy the current loadStep into savedFlags; loading itself continues.
     */
    public void pressLoading(int keys) {
        if ((keys & 512) == 512 || (keys & 1024) == 1024) {
            this.confirmPressed = true;
        }
        if ((keys & 128) == 128 || (keys & 256) == 256 || (keys & 2097152) == 2097152) {
            this.savedFlags = this.loadStep;
        }
    }

    /**
     * Advances a multi-page message; pages are separated by '^', and pageStart and pageEnd bound
     * the visible page. Example "ab^cd": the first page is 0..2; on nextPage pageStart becomes 3
     * and pageEnd 5 (the length, as no '^' follows), so morePages turns false; the next nextPage
     * puts pageStart at 6 >= 5 and closes the message.
     */
    public void updateText() {
        if (this.messageOpen) {
            if (this.nextPage) {
                int length = this.text.length();
                this.pageStart = indexOfChar(this.text, this.pageStart + 1, this.text.length(), '^') + 1;
                this.pageEnd = indexOfChar(this.text, this.pageStart + 1, this.text.length(), '^');
                // Closing unfreezes play and strips the page-turn keys from keyState, so the key
                // that closed the box does not act in the game.
                if (this.pageStart >= length) {
                    this.keyState &= ~this.pageKeys;
                    this.pageKeys = -1;
                    this.messageOpen = false;
                    this.frozen = false;
                } else if (this.pageEnd >= length) {
                    this.morePages = false;
                }
                this.keyState = 0;
                this.nextPage = false;
            } else if ((this.keyState & 64) == 64 && this.lastHintFrame < this.elapsedTime - 500 && this.morePages) {
                this.messageOpen = false;
                this.frozen = false;
                this.lastHintFrame = this.elapsedTime;
            }
        }
        // With no message open, any bounce left from the frozen period is discarded.
        if (!this.messageOpen) {
            this.bounce.v[0] = 0;
            this.bounce.v[1] = 0;
            this.bounce.v[2] = 0;
        }
    }

    // Runs one step of the level loading sequence; once all steps are done it leaves the loading state.
    public void runLoadStep(int ticks) throws IOException {
        // Each call does one step and returns, so drawLoading() redraws between heavy steps;
        // nothing happens until enterLoading()'s negative countdown reaches 0.
        if (loadStep >= 0) {
            if (loadStep < 15) {
                switch (loadStep) {
                case 0:
                    loadStep++;
                    break;

                case 1:
                    updateMusic(12);
                    loadStep++;
                    break;

                case 2:
                    loadStep++;
                    break;

                case 3:
                    try {
                        // Errors are printed and swallowed; loading then continues with whatever
                        // loadLevel() had filled in.
                        loadLevel(levelResource, levelEntry, false);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    // Fresh bodies are allocated for all 255 slots on every load.
                    for (int i = 0; i < 255; i++) {
                        objects[i] = new Body(this);
                        objects[i].reset();
                    }
                    loadStep++;
                    break;

                case 4:
                    // Grid size first, because loadCell() sizes the background buffer from it.
                    updateGridSize();
                    loadCell();
                    loadStep++;
                    break;

                case 5:
                    // Columns 6 and 7 of the level row give a start point in pixels. A 0 in
                    // either, or the tutorial, falls back to the middle of the screen width and 40
                    // pixels above the map bottom: (mapRows << 12) - 10240, since 10240 >> 8 = 40.
                    int startX = (customLevel ? customLevelTable[6] : levelTable[levelIndex][6]) << 8;
                    int startY = (customLevel ? customLevelTable[7] : levelTable[levelIndex][7]) << 8;
                    if (startX > 0 && startY > 0 && !tutorial) {
                        position.v[0] = startX;
                        position.v[1] = startY;
                    } else {
                        position.v[0] = screenWidth >> 1 << 8;
                        position.v[1] = (mapRows << 12) - 10240;
                    }
                    try {
                        camY = 0;
                        camX = 0;
                        // Draws the whole initial background into the buffer; on failure the
                        // loading objects are released and loading starts again through
                        // setMode(2).
                        setViewPosition(camX, camY);
                    } catch (Exception e) {
                        unloadObject(494);
                        unloadObject(490);
                        unloadObject(486);
                        clearFlags();
                        setMode(2);
                    }
                    // Aims the camera 32 pixels ahead of the ball along its facing, the same
                    // target tickLevel() uses every frame.
                    updateCameraOffset(position.v[0] + (direction.v[1] * 32), position.v[1] - (direction.v[0] * 32));
                    loadStep++;
                    break;

                case 6:
                    // resetLevel() writes to all 100 actors, so they must exist before setMode(1).
                    for (int i = 0; i < 100; i++) {
                        attached[i] = new Actor();
                        attached[i].offset = new Vector3();
                        attached[i].position = new Vector3();
                        attached[i].world = this;
                    }

                    loadStep++;
                    break;

                case 7:
                    loadObject(182, false);
                    loadStep++;
                    break;

                case 8:
                    // The ten animation trees for the prince and hud are loaded with flipped
                    // copies; unloadAll() releases the same ten.
                    loadTree(1139, true);
                    loadTree(1187, true);
                    loadTree(1235, true);
                    loadTree(1283, true);
                    loadTree(1331, true);
                    loadTree(1163, true);
                    loadTree(1211, true);
                    loadTree(1259, true);
                    loadTree(1307, true);
                    loadTree(1355, true);
                    // Animators survive between levels; both are created only when one is missing,
                    // then bound to this canvas and stopped.
                    if (prince == null || hud == null) {
                        prince = new Animator();
                        hud = new Animator();
                    }
                    prince.world = instance;
                    prince.stop();
                    hud.world = instance;
                    hud.stop();

                    loadStep++;
                    break;

                case 9:
                    loadStep++;
                    break;

                case 10:
                    // Identity draw order; renderWorld() sorts from here.
                    for (int i = 0; i < 0xff; i++) {
                        drawOrder[i] = i;
                    }
                    loadStep++;
                    break;

                case 11:
                    // Custom levels already got hints from loadLevel(), and the tutorial keeps its
                    // own.
                    if (!tutorial) {
                        if (customLevel) {
                            loadStep++;
                            break;
                        }
                        hints = new String[7];
                        int hintBase;
                        // The hint block for a level is 55 + levelIndex, so levels 0 to 30 use
                        // blocks 55 to 85.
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
                        int hintIndex = hintBase + (IntroScreen.savedLanguage * 38);
                        // Seven hint lines: 0 the intro text, 1 the goal-reached text, 2 and 6 the
                        // win and loss texts, 3 to 5 the graded results, as tickLevel(),
                        // checkRecords(), updateSummary() and renderSummary() use them.
                        loadStrings(hints, hintIndex, 7);
                    }
                    loadStep++;
                    break;

                case 12:
                    loadStep++;
                    break;

                case 13:
                    loadTree(944, false);
                    if (messageAnimator == null) messageAnimator = new Animator();
                    messageAnimator.world = instance;
                    messageAnimator.stop();
                    loadStep++;
                    break;

                case 14:
                    loadStep++;
                    elapsedTime = 0;
                    break;
                }
            } else {
                unloadObject(494);
                unloadObject(490);
                unloadObject(486);
                setMode(1);
            }
        }
    }

    public void beginFrame() {
        lastEventTime = lastHintFrame = elapsedTime;
        tutorialStep++;

    }

    public void updatePhysics(int ticks) {
        int extraY = 0;
        velocity.v[0] = velocity.v[1] = 0;
        if (tutorialStep != 0 && tutorialStep != 666 && !movementLocked && !levelInfoShown) {
            turnToTouch();
            if (inputTimeout >= 0)
                inputTimeout--;
            if (inputTimeoutActive && inputTimeout < 0) {
                this.keyState &= ~pageKeys;
                pageKeys = -1;
                keyState = 0;
                nextPage = false;
            }
            if (controlMode == 1) {
                if ((this.keyState & 4) == 4 || (this.keyState & 0x100000) == 1048576) {
                    int ft = -turnRate * ticks;
                    direction.rotate2D(ft);
                    direction.normalize();
                } else {
                    if ((this.keyState & 8) == 8 || (this.keyState & 0x400000) == 4194304) {
                        int ft = turnRate * ticks;
                        direction.rotate2D(ft);
                        direction.normalize();
                    }
                }
                if ((this.keyState & 1) == 1 || (this.keyState & 0x40000) == 262144) {
                    speed += 64 * ticks;
                    if (speed > maxSpeed)
                        speed = maxSpeed;
                } else {
                    if ((this.keyState & 2) == 2 || (this.keyState & 0x1000000) == 16777216) {
                        speed -= 64 * ticks;
                        if (speed < -maxSpeed)
                            speed = -maxSpeed;
                    } else {
                        speed = multiplier > 1 ? shrinkTowardZero(speed, (ticks >> 1) + 1) : shrinkTowardZero(speed, (ticks << 1) + 1);
                    }
                }
            } else {
                if ((this.keyState & 1) == 1 || (this.keyState & 0x40000) == 262144) {
                    axisTemp.v[0] = 256;
                    axisTemp.v[1] = 0;
                    axisTemp.v[2] = 0;
                    boolean flag = isBehind(direction, axisTemp);
                    int ft = turnRate * ticks;
                    if (!flag)
                        ft = -ft;
                    if (direction.v[0] >= 250) {
                        direction.v[0] = 256;
                        direction.v[1] = 0;
                    } else {
                        direction.rotate2D(ft);
                        direction.normalize();
                    }
                    speed += 64 * ticks;
                } else {
                    if ((this.keyState & 2) == 2 || (this.keyState & 0x1000000) == 16777216) {
                        axisTemp.v[0] = -256;
                        axisTemp.v[1] = 0;
                        axisTemp.v[2] = 0;
                        boolean flag = isBehind(direction, axisTemp);
                        int ft = turnRate * ticks;
                        if (!flag)
                            ft = -ft;
                        if (direction.v[0] <= -250) {
                            direction.v[0] = -256;
                            direction.v[1] = 0;
                        } else {
                            direction.rotate2D(ft);
                            direction.normalize();
                        }
                        speed += 64 * ticks;
                    } else {
                        if ((this.keyState & 4) == 4 || (this.keyState & 0x100000) == 1048576) {
                            axisTemp.v[0] = 0;
                            axisTemp.v[1] = -256;
                            axisTemp.v[2] = 0;
                            boolean flag = isBehind(direction, axisTemp);
                            int ft = turnRate * ticks;
                            if (!flag)
                                ft = -ft;
                            if (direction.v[1] <= -250) {
                                direction.v[1] = -256;
                                direction.v[0] = 0;
                            } else {
                                direction.rotate2D(ft);
                                direction.normalize();
                            }
                            speed += 64 * ticks;
                        } else {
                            if ((this.keyState & 8) == 8 || (this.keyState & 0x400000) == 4194304) {
                                axisTemp.v[0] = 0;
                                axisTemp.v[1] = 256;
                                axisTemp.v[2] = 0;
                                boolean flag = isBehind(direction, axisTemp);
                                int ft = turnRate * ticks;
                                if (!flag)
                                    ft = -ft;
                                if (direction.v[1] >= 250) {
                                    direction.v[1] = 256;
                                    direction.v[0] = 0;
                                } else {
                                    direction.rotate2D(ft);
                                    direction.normalize();
                                }
                                speed += 64 * ticks;
                            }
                        }
                    }
                }
                if (speed > maxSpeed)
                    speed = maxSpeed;
                direction.v[2] = 0;
            }
            rollAxis.v[0] = 0;
            rollAxis.v[1] = 0;
            if (speed != 0) {
                rollAxis.v[0] += direction.v[0];
                rollAxis.v[1] += direction.v[1];
            }
            if ((this.keyState & 0x20000) == 131072) {
                if (speed < 0) {
                    rollAxis.v[0] += -direction.v[1];
                    rollAxis.v[1] += direction.v[0];
                    extraY = -maxSpeed;
                } else {
                    rollAxis.v[0] += direction.v[1];
                    rollAxis.v[1] += -direction.v[0];
                    extraY = maxSpeed;
                }
            } else if ((this.keyState & 0x80000) == 524288) {
                if (speed < 0) {
                    rollAxis.v[0] += direction.v[1];
                    rollAxis.v[1] += -direction.v[0];
                    extraY = -maxSpeed;
                } else {
                    rollAxis.v[0] += -direction.v[1];
                    rollAxis.v[1] += direction.v[0];
                    extraY = maxSpeed;
                }
            }
            if ((this.keyState & 0x100) == 256 || (this.keyState & 0x200000) == 2097152) {
                if (turnAroundTimer > 1000) {
                    direction.rotate2D(360448);
                    turnAroundTimer = 0;
                    direction.normalize();
                }
                if (controlMode == 2) {
                    if (tutorial && (tutorialStep == 674 || tutorialStep == 673))
                        stepDone = true;
                    keyState = 0;
                }
            }
            turnAroundTimer += ticks;
            if (dashTimer > 0) {
                dashTimer += ticks;
                multiplier = (1200 - dashTimer) / 200;
                if (dashTimer > 1000) {
                    multiplier = 1;
                    dashTimer = 0;
                    tapCount = 0;
                    tapTimer = 0;
                }
            } else {
                multiplier = 1;
            }
            if (tapTimer > 0 && dashCount <= 3) {
                tapTimer += ticks;
                if (tapTimer > 800) {
                    tapTimer = 0;
                } else {
                    if (tapCount > 2) {
                        tapTimer = 0;
                        if (clock < lastDashTime + 3000) {
                            dashCount++;
                            if (dashCount > 3) {
                                hud.start(1121, true, true);
                                dizzy = true;
                            }
                        }
                        lastDashTime = clock;
                        dashTimer = 1;
                        multiplier = cleared ? 2 : 4;
                    }
                }
            }
            if (clock > lastDashTime + 10000) {
                dashCount = 0;
                tapCount = 0;
                lastDashTime = clock;
                princeAnimation = 666;
            }
            if (dashCount <= 3)
                dizzy = false;
        }
        int currentVel = speed + extraY;

        int divisor = 3;
        if (levelIndex >= 26 && levelIndex <= 29)
            divisor = 4;
        int vcap;
        if (cleared)
            vcap = maxSpeed * 2 / divisor;
        else
            vcap = maxSpeed;
        if (currentVel > vcap)
            currentVel = vcap;
        else if (currentVel < -vcap)
            currentVel = -vcap;
        int deltaSpeed = ((currentVel >> 8) * ticks * 1000 * multiplier) >> 8;
        if (deltaSpeed != 0) {
            rollAxis.normalize();
            int mu = ((0 * ballRadius) / startSize);
            if (mu < 1)
                mu = 1;
            velocity.v[0] += ((rollAxis.v[1] * deltaSpeed) / mu) >> 8 >> 2;
            velocity.v[1] += ((rollAxis.v[0] * -deltaSpeed) / mu) >> 8 >> 2;
            int angle = ((deltaSpeed << 8) / (ballRadius >> 4));
            Quaternion rotation = new Quaternion(instance, rollAxis, angle);
            rotation.multiply(ballRotation);
            ballRotation.assign(rotation);
            prince.advance(ticks, false);
            hud.advance(ticks, false);
        }
        velocity.v[0] += bounce.v[0];
        velocity.v[1] += bounce.v[1];
        bounce.v[0] = shrinkTowardZero(bounce.v[0], ticks << 3);
        bounce.v[1] = shrinkTowardZero(bounce.v[1], ticks << 3);

        int ts = 2100;
        if (velocity.v[0] > ts)
            velocity.v[0] = ts;
        if (velocity.v[0] < -ts)
            velocity.v[0] = -ts;
        if (velocity.v[1] > ts)
            velocity.v[1] = ts;
        if (velocity.v[1] < -ts)
            velocity.v[1] = -ts;

        position.v[0] += velocity.v[0];
        position.v[1] += velocity.v[1];

        unitX.v[0] = 1;
        unitX.v[1] = 0;
        unitX.v[2] = 0;
        unitY.v[0] = 0;
        unitY.v[1] = 1;
        unitY.v[2] = 0;
        int dotUp = direction.dot(unitY);
        int dotFwd = direction.dot(unitX);

        if (dotUp < 0)
            behindCamera = true;
        else
            behindCamera = false;
        int smallPrince = princeSize == 1 ? 1 : 0;
        // pick the animation for the direction the ball is facing
        if (dotFwd > 192) {
            if (princeAnimation != (smallPrince != 0 ? 1355 : 1331)) {
                princeAnimation = (smallPrince != 0 ? 1355 : 1331);
                prince.start(princeAnimation, true, behindCamera);
                if (!dizzy)
                    hud.start(1331, true, behindCamera);
            }
        } else {
            if (dotFwd > 64) {
                if (princeAnimation != (smallPrince != 0 ? 1307 : 1283)) {
                    princeAnimation = (smallPrince != 0 ? 1307 : 1283);
                    prince.start(princeAnimation, true, behindCamera);
                    if (!dizzy)
                        hud.start(1283, true, behindCamera);
                }
            } else {
                if (dotFwd > -64) {
                    if (princeAnimation != (smallPrince != 0 ? 1259 : 1235)) {
                        princeAnimation = (smallPrince != 0 ? 1259 : 1235);
                        prince.start(princeAnimation, true, behindCamera);
                        if (!dizzy)
                            hud.start(1235, true, behindCamera);
                    }
                } else {
                    if (dotFwd > -192) {
                        if (princeAnimation != (smallPrince != 0 ? 1211 : 1187)) {
                            princeAnimation = (smallPrince != 0 ? 1211 : 1187);
                            prince.start(princeAnimation, true, behindCamera);
                            if (!dizzy)
                                hud.start(1187, true, behindCamera);
                        }
                    } else {
                        if (princeAnimation != (smallPrince != 0 ? 1163 : 1139)) {
                            princeAnimation = (smallPrince != 0 ? 1163 : 1139);
                            prince.start(princeAnimation, true, behindCamera);
                            if (!dizzy)
                                hud.start(1139, true, behindCamera);
                        }
                    }
                }
            }
        }
    }

    public void updateState() {
        int y = screenHeight >> 1;
        int width = screenWidth - 10;
        if ((keyState & 64) == 64)
            ended = true;
        switch (tutorialStep) {
            case 0: // '\0'
                if (elapsedTime > lastEventTime + 500) {
                    hidden = false;
                    showMessage(strings.strings[148], 5, y, width);
                    beginFrame();
                }
                break;

            case 1: // '\001'
                if (ended) {
                    beginFrame();
                    break;
                }
                morePages = true;
                if (!messageOpen) {
                    showMessage(strings.strings[149], 5, y, width);
                    beginFrame();
                }
                break;

            case 2: // '\002'
                if (ended) {
                    beginFrame();
                    messageOpen = false;
                    frozen = false;
                    break;
                }
                morePages = true;
                if (!messageOpen) {
                    showMessage(strings.strings[150], 5, y, width);
                    beginFrame();
                    stepDone = false;
                }
                break;

            case 3: // '\003'
                if (!messageOpen)
                    beginFrame();
                break;

            case 4: // '\004'
                if (!stepDone) {
                    if ((keyState & 1) == 1 || (keyState & 262144) == 262144)
                        stepDone = true;
                    else if (elapsedTime > lastEventTime + 10000) {
                        showMessage(strings.strings[151], 5, y, width);
                        beginFrame();
                    }
                    break;
                }
                beginFrame();
                break;

            case 5: // '\005'
                if (!stepDone) {
                    if ((keyState & 1) == 1 || (keyState & 262144) == 262144)
                        stepDone = true;
                    else if (elapsedTime > lastEventTime + 10000) {
                        showMessage(strings.strings[152], 5, y, width);
                        beginFrame();
                    }
                    break;
                }
                beginFrame();
                break;

            case 6: // '\006'
                if (!stepDone) {
                    if ((keyState & 1) == 1 || (keyState & 262144) == 262144)
                        stepDone = true;
                    else if (elapsedTime > lastEventTime + 10000) {
                        showMessage(strings.strings[153], 5, y, width);
                        lastEventTime = elapsedTime;
                    }
                    break;
                }
                beginFrame();
                break;

            case 7: // '\007'
                if (!messageOpen) {
                    hidden = true;
                    if (elapsedTime > lastEventTime + 10000)
                        beginFrame();
                    if ((keyState & 128) == 128)
                        beginFrame();
                }
                break;

            case 8: // '\b'
                keyState |= 128;
                hidden = false;
                showMessage(strings.strings[154], 5, y, width);
                beginFrame();
                stepDone = false;
                break;

            case 9: // '\t'
                if (!messageOpen) {
                    beginFrame();
                    break;
                }
                break;

            case 10: // '\n'
                if (!stepDone) {
                    if ((keyState & 4) == 4 || (keyState & 0x100000) == 0x100000
                            || (keyState & 8) == 8 || (keyState & 0x400000) == 0x400000)
                        stepDone = true;
                    else if (elapsedTime > lastEventTime + 10000) {
                        showMessage(strings.strings[155], 5, y, width);
                        beginFrame();
                    } else if (elapsedTime > lastEventTime + 5000 && hitBorder) {
                        lastEventTime = elapsedTime - 10000;
                        hitBorder = false;
                    }
                    break;
                }
                beginFrame();
                break;

            case 11: // '\013'
                if (!stepDone) {
                    if ((keyState & 4) == 4 || (keyState & 0x100000) == 0x100000
                            || (keyState & 8) == 8 || (keyState & 0x400000) == 0x400000)
                        stepDone = true;
                    else if (elapsedTime > lastEventTime + 10000) {
                        showMessage(strings.strings[156], 5, y, width);
                        lastEventTime = elapsedTime;
                    } else if (elapsedTime > lastEventTime + 5000 && hitBorder) {
                        lastEventTime = elapsedTime - 10000;
                        hitBorder = false;
                    }
                    break;
                }
                beginFrame();
                break;

            case 12: // '\f'
                if (!messageOpen) {
                    hidden = true;
                    if (elapsedTime > lastEventTime + 10000)
                        beginFrame();
                    if ((keyState & 128) == 128)
                        beginFrame();
                    break;
                }
                break;

            case 13: // '\r'
                hidden = false;
                showMessage(strings.strings[157], 5, y, width);
                beginFrame();
                break;

            case 14: // '\016'
                if (!messageOpen && elapsedTime > lastEventTime + 1000) {
                    hidden = true;
                    if ((keyState & 0x80) == 128)
                        try {
                            flushPending();
                            if (tutorialsDone < 1)
                                tutorialsDone = 1;
                            if (tutorialsDone == 1)
                                unlockedMask |= 1;
                            saveConfig();
                            resetLevel();
                            setView(4097);
                            menuScreen.setCurrentMenu(menuScreen.stageMenu);
                        } catch (Exception exception) {
                        }
                }
                if (elapsedTime > lastEventTime + 30000) {
                    hidden = false;
                    showMessage(strings.strings[158], 5, y, width);
                    lastEventTime = elapsedTime;
                }
                break;

            case 666: // '\u029A'
                if (elapsedTime > lastEventTime + 500) {
                    showMessage(strings.strings[159], 5, y, width);
                    beginFrame();
                    stepDone = false;
                }
                break;

            case 667: // '\u029B'
                if (!messageOpen)
                    beginFrame();
                break;

            case 668: // '\u029C'
                if (!stepDone) {
                    if ((keyState & 131072) == 131072 || (keyState & 0x80000) == 524288)
                        stepDone = true;
                    else if (elapsedTime > lastEventTime + 10000) {
                        showMessage(strings.strings[160], 5, y, width);
                        beginFrame();
                    }
                    break;
                }
                beginFrame();
                break;

            case 669: // '\u029D'
                if (!stepDone) {
                    if ((keyState & 131072) == 131072 || (keyState & 0x80000) == 524288)
                        stepDone = true;
                    else if (elapsedTime > lastEventTime + 10000) {
                        showMessage(strings.strings[161], 5, y, width);
                        lastEventTime = elapsedTime;
                    }
                    break;
                }
                beginFrame();
                break;

            case 670: // '\u029E'
                if (!messageOpen) {
                    hidden = true;
                    if (elapsedTime > lastEventTime + 10000)
                        beginFrame();
                    if ((keyState & 128) == 128) {
                        beginFrame();
                    }
                }
                break;

            case 671: // '\u029F'
                hidden = false;
                showMessage(strings.strings[162], 5, y, width);
                keyState &= -257;
                beginFrame();
                stepDone = false;
                break;

            case 672: // '\u02A0'
                if (!messageOpen && elapsedTime > lastEventTime + 250)
                    beginFrame();
                break;

            case 673: // '\u02A1'
                if (!stepDone) {
                    if ((keyState & 256) == 256 || (keyState & 0x200000) == 0x200000)
                        stepDone = true;
                    else if (elapsedTime > lastEventTime + 10000) {
                        showMessage(strings.strings[163], 5, y, width);
                        beginFrame();
                    }
                    break;
                }
                beginFrame();
                break;

            case 674: // '\u02A2'
                if (!stepDone) {
                    if ((keyState & 256) == 256 || (keyState & 0x200000) == 0x200000)
                        stepDone = true;
                    else if (elapsedTime > lastEventTime + 10000) {
                        showMessage(strings.strings[164], 5, y, width);
                        lastEventTime = elapsedTime;
                    }
                    break;
                }
                beginFrame();
                break;

            case 675: // '\u02A3'
                if (!messageOpen) {
                    hidden = true;
                    if (elapsedTime > lastEventTime + 10000)
                        beginFrame();
                    if ((keyState & 128) == 128)
                        beginFrame();
                    break;
                }
                break;

            case 676: // '\u02A4'
                hidden = false;
                showMessage(strings.strings[165], 5, y, width);
                beginFrame();
                stepDone = false;
                break;

            case 677: // '\u02A5'
                if (!messageOpen) {
                    beginFrame();
                    break;
                }
                break;

            case 678: // '\u02A6'
                if (!stepDone) {
                    if (multiplier > 1)
                        stepDone = true;
                    else if (elapsedTime > lastEventTime + 10000) {
                        showMessage(strings.strings[166], 5, y, width);
                        beginFrame();
                    }
                    break;
                }
                beginFrame();
                break;

            case 679: // '\u02A7'
                if (!stepDone) {
                    if (multiplier > 1)
                        stepDone = true;
                    else if (elapsedTime > lastEventTime + 10000) {
                        showMessage(strings.strings[167], 5, y, width);
                        lastEventTime = elapsedTime;
                    }
                    break;
                }
                beginFrame();
                break;

            case 680: // '\u02A8'
                if (!messageOpen) {
                    hidden = true;
                    if (elapsedTime > lastEventTime + 10000)
                        beginFrame();
                    if ((keyState & 128) == 128) {
                        beginFrame();
                    }
                }
                break;

            case 681: // '\u02A9'
                hidden = false;
                showMessage(strings.strings[168], 5, y, width);
                beginFrame();
                break;

            case 682: // '\u02AA'
                if (!messageOpen) {
                    flushPending();
                    tutorialsDone++;
                    saveConfig();
                    resetLevel();
                    try {
                        setView(4097);
                    } catch (Exception ex) {
                    }
                    menuScreen.setCurrentMenu(menuScreen.stageMenu);
                }
                break;
        }
    }

    public void tickLevel(int time) {
        if (!levelStopped) {
            if (messageOpen)
                updateText();
            if (countdown > 0)
                countdown = countdown - time;
            else {
                if (timeLimit - clock < 10000) {
                    idleTime += time;
                    idleTime = 0;
                }
                if (!frozen && mode != 4 && !messageOpen)
                {
                    clock += time;
                    lastStep = time;
                    updatePhysics(time);
                    collideWalls();
                }
                spawnVisibleObjects();
                if (!frozen || messageOpen)
                    for (int i = 0; i < actorCount; i++)
                        if (objects[i].active)
                            objects[i].update(time);

                updateCameraOffset(position.v[0] + (direction.v[1] << 5), position.v[1] - (direction.v[0] << 5));
                scrollCamera(time);
                ballRotation.toMatrix(buffer);
                int i = 0;
                for (int j = attachedCount; i < j; i++) {
                    attached[i].position.copyFrom(attached[i].offset);
                    attached[i].position.transform(buffer);
                }

                // insertion sort by view depth
                for (int k = 1; k < attachedCount; k++) {
                    Actor object = attached[k];
                    int i5 = k - 1;
                    for (; i5 >= 0 && attached[i5].position.v[2] > object.position.v[2]; i5--) {
                        attached[i5 + 1] = attached[i5];
                    }
                    attached[i5 + 1] = object;
                }

                int level = levelIndex;
                if (ballSize > (customLevel ? customLevelTable[5] : levelTable[level][5]) << 8
                        && !customLevel
                        && !cleared
                        && !fading
                        && stageTable[level][3] > 0)
                    startZoomOut(2);
                if (tutorial)
                    updateState();
                else
                    checkRecords();

                if (introPending && elapsedTime > 1000) {
                    if (customLevel) {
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

                    showMessage("", 5, screenHeight >> 1, screenWidth - 10);
                    introPending = false;
                    clock = -100;
                    lastStep = -100;
                    levelInfoShown = true;
                    keyState = 0;
                }
            }
        }
    }

    public String formatDistance(int cm) {
        StringBuffer result = new StringBuffer();
        int meters = cm / 100;
        int rest = cm - meters * 100;
        if (meters > 0) {
            result.append(meters + "m");
            if (rest > 0)
                result.append(" " + rest + "cm");
        } else {
            result.append(rest + "cm");
        }
        return result.toString();
    }

    public void checkRecords() {
        switch (gameMode) {
            case 0: // '\0'
                if (timeLimit < 1) {
                    if (ballSize >> 8 >= goalValue) {
                        goalProgress = ballSize >> 8;
                        finishTime = clock;
                        levelWon = true;
                        finishLevel();
                    }
                    break;
                }
                if (clock > timeLimit) {
                    goalProgress = ballSize >> 8;
                    finishLevel();
                } else if (shownSize >> 8 >= goalValue && !bonusShown) {
                    String s = formatDistance(goalValue);
                    instance.formatMessage(text, hints[1],
                            s + "", "-1", "-1", "-1");
                    showMessage("", 5, screenHeight >> 1, screenWidth - 10);
                    bonusShown = true;
                    finishTime = clock;
                    levelWon = true;
                    countdown = 500;
                }
                break;

            case 1: // '\001'
                if (goalValue < 0) {
                    if (clock > timeLimit) {
                        finishTime = clock;
                        if (goalProgress != 0)
                            levelWon = true;
                        else
                            levelWon = false;
                        finishLevel();
                    } else if ((goalProgress & 32768) != 0) {
                        finishTime = clock;
                        levelWon = true;
                        finishLevel();
                    }
                    break;
                }
                if (clock > timeLimit) {
                    finishTime = clock;
                    levelWon = true;
                    finishLevel();
                } else if (stageTable[levelIndex][6] == 0 && goalProgress >= 60) {
                    finishTime = clock;
                    levelWon = true;
                    finishLevel();
                }
                break;

            case 2: // '\002'
                if (clock > timeLimit) {
                    finishTime = clock;
                    pickupCount = goalProgress;
                    levelWon = true;
                    finishLevel();
                }
                break;

            case 3: // '\003'
                if (clock > timeLimit) {
                    levelWon = false;
                    finishLevel();
                }
                else if (goalProgress == 1 << goalValue) {
                    finishTime = clock;
                    goalProgress = (timeLimit << 1) - clock;
                    levelWon = true;
                    finishLevel();
                }
                break;

            case 4: // '\004'
                if (clock > timeLimit) {
                    goalProgress = ballSize >> 8;
                    finishLevel();
                } else if (shownSize >> 8 >= goalValue && !bonusShown) {
                    String s1 = formatDistance(goalValue);
                    instance.formatMessage(text, hints[1],
                            s1 + "", "-1", "-1", "-1");
                    showMessage("", 5, screenHeight >> 1, screenWidth - 10);
                    finishTime = clock;
                    levelWon = true;
                    bonusShown = true;
                    countdown = 500;
                }
                if (goalProgress < 0) {
                    levelWon = false;
                    finishLevel();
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

    public synchronized int indexOfChar(String s, int from, int len, char c) {
        while (from < len && s.charAt(from) != c)
            from++;
        return from;
    }

    public int loadStrings(String[] strings, int resId, int size)
            throws IOException {
        boolean succeeded = true;
        for (int i = 0; i < size; i++)
            strings[i] = null;

        InputStreamReader reader = null;
        InputStreamReader blockReader = null;
        int line = 0;
        try {
            DataInputStream in = new DataInputStream(PakArchive.openStream(resId));
            reader = new InputStreamReader(in, "UTF-8");
            DataInputStream blockIn = new DataInputStream(PakArchive.openStream(resId));
            blockReader = new InputStreamReader(blockIn, "UTF-8");
            // resource 36 is read as one block of up to 14000 chars
            char block[] = new char[14000];
            if (resId == 36)
                blockReader.read(block, 0, 14000);
            char first = block[0];
            blockReader.close();
            StringBuffer current = new StringBuffer();
            boolean done = false;
            boolean reading = true;
            line = 0;
            int pos = 0;
            int code = first;
            while (!done) {
                if (strings[line] == null)
                    strings[line] = "";
                if (reading) {
                    char ch;
                    if (resId == 36) {
                        if (pos < block.length)
                            code = block[pos];
                        pos++;
                        ch = (char) code;
                        if (pos == 14000) {
                            done = true;
                            reading = false;
                        }
                    } else {
                        code = reader.read();
                        ch = (char) code;
                    }
                    if (code <= -1) {
                        done = true;
                        reading = false;
                    } else if (ch == '\n' || ch == '\r') {
                        if (ch == '\n') {
                            strings[line] = current.toString();
                            if (strings[line].equals("Selecting More Namco Games will exit the game. Do you want to Continue?"))
                                strings[line] = "Are you sure you want to Continue?";
                            current.delete(0, current.length());
                            line++;
                            if (line < size)
                                strings[line] = "";
                        }
                    } else {
                        current.append(ch);
                    }
                } else {
                    strings[line] = "String Missing!";
                    line++;
                }
                if (line >= size)
                    done = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            succeeded = false;
        } catch (Error error) {
            succeeded = false;
        } finally {
            if (reader != null)
                reader.close();
            if (blockReader != null)
                blockReader.close();
        }
        if (!succeeded)
            return -1;
        else
            return line;
    }

    @Override
    public void onSizeChanged(int width, int height) {
    }

    public void drawParts(int frame, int x, int y, int skip) {
        short parts = (short) ((instance.dataTable[frame + 1] & -65536) >> 16);
        short offsets = (short) (instance.dataTable[frame + 1] & 0xffff);
        short count = (short) ((instance.dataTable[parts] & -65536) >> 16);
        for (int n = 0; n < count; n++) {
            if (n == skip)
                continue;
            int offset = readShort(offsets, n);
            drawObject(readShort(parts, n), (short) ((instance.dataTable[offset] & -65536) >> 16) + x,
                    (short) (instance.dataTable[offset] & 0xffff) + y);
        }

    }

    public void fillRect(int x, int y, int width, int height, int color) {
        graphics.setColor(color);
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
        graphics.fillRect(x, y, width, height);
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

    public void drawSprite(int slot, int x, int y, int left, int top, int width, int height, boolean flipped, boolean mirrored) {
        if (left < clipX) {
            width -= clipX - left;
            left = clipX;
        }
        if (left + width > clipX + clipWidth) {
            width = (clipX + clipWidth) - left;
        }
        if (top < clipY) {
            height -= clipY - top;
            top = clipY;
        }
        if (top + height > clipY + clipHeight)
            height = (clipY + clipHeight) - top;
        if (width <= 0 || height <= 0)
            return;
        graphics.setClip(left, top, width, height);
        if (imageCache[slot] == null)
            return;
        if (mirrored && altImages[slot] == null)
            return;
        if (mirrored)
            graphics.drawImage(altImages[slot], x, y, 20);
        else
            graphics.drawImage(imageCache[slot], x, y, 20);
    }

    // Spawns an object and, if its entry names a route, starts it at the route point
    // nearest to (x, y).
    public void spawnObject(int x, int y, int type, short entry) {
        int slot = allocSlot();
        if (slot >= 0) {
            objects[slot].spawn(type, slot, 0, x, y);
            Body body = objects[slot];
            short edgeId = entryTable[entry][2];
            if (gameMode != 2) {
                if (edgeId != 0) {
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
                                int dx = px - x;
                                int dy = py - y;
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
                objects[slot].entry = entry;
            } else {
                objects[slot].entry = -1;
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
            cm = ballSize >> 8;
        } else {
            cm = distance >> 8;
        }
        int meters = cm / 100;
        if (meters > 0) {
            instance.textBuffer += meters;
            instance.textBuffer = instance.textBuffer + "m ";
            if (meters < 100) {
                instance.textBuffer = instance.textBuffer + (cm - meters * 100);
                instance.textBuffer = instance.textBuffer + "cm";
            }
        } else {
            int mm = ((distance == 0 ? ballSize : distance) & 255) / 26;
            instance.textBuffer = instance.textBuffer + cm;
            instance.textBuffer = instance.textBuffer + "cm ";
            instance.textBuffer = instance.textBuffer + mm;
            instance.textBuffer = instance.textBuffer + "mm";
        }
        painter.drawString(textBuffer, 0, textBuffer.length(), x, y, anchor);
    }

    // Draws the bar behind a text row: grey when selected, white-framed blue otherwise;
    // inset 57 px on each side unless docked.
    public void drawHighlight(int y, boolean docked, boolean selected) {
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
            fillRect(x, top, width, h, 8421504);
            top += 2;
            h -= 4;
            fillRect(x, top, width, h, 8421504);
            fillRect(x, top + 1, width, h - 2, 8421504);
        } else {
            fillRect(x, top, width, h, 16777215);
            top += 2;
            h -= 4;
            fillRect(x, top, width, h, 8442599);
            fillRect(x, top + 1, width, h - 2, 424888);
        }
    }

    @Override
    public void step(long time) {
        switch (requestFlags) {
            case 0:
                requestFlags = 268435456;
                break;
            case 268435456:
                startup();
                requestFlags++;
                break;
            default:
                try {
                    if (paused) {
                        break;
                    }
                    if (active) {
                        if (!quitFlag) {
                        }
                        stopThread();
                        destroyEngine();
                        host.exitApp();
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
                                update(elapsed);
                            }
                        }
                    } catch (Exception | Error error) {
                        active = true;
                    }
                    if (active && !failed) {
                        hideNotify();
                        restart();
                        host.exitApp();
                    }
                    break;
                } catch (Throwable t) {
                    break;
                }
        }
    }

    // Attaches a picked-up object to the ball and grows the ball.
    public void attachObject(Vector3 pos, int count, int power, int extra) {
        int slot = 0;
        int threshold = ballRadius * 50 / 100;
        pickupCount++;
        int best = 268435455;
        int bestIdx = 0;
        for (; slot < attachedCount; slot++) {
            int dist = attached[slot].offset.length();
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
        rot.assign(ballRotation);
        rot.conjugate();
        rot.toMatrix(matrix);
        pos.transform(matrix);
        attached[bestIdx].used = true;
        attached[bestIdx].type = count;
        attached[bestIdx].offset.copyFrom(pos);
        ballSize = ((power >> 4) * (customLevel ? customLevelTable[8] : levelTable[levelIndex][8]) / 5) + 5 + ballSize;
        if (cleared) {
            if (levelIndex >= 26 && levelIndex <= 29) {
                ballRadius += (customLevel ? customLevelTable[4] : levelTable[levelIndex][4]) >> 1;
            } else {
                ballRadius += ((customLevel ? customLevelTable[4] : levelTable[levelIndex][4]) << 1) / 3;
            }
        } else {
            ballRadius += customLevel ? customLevelTable[4] : levelTable[levelIndex][4];
        }
        if (bestIdx == attachedCount && attachedCount < 99) {
            attachedCount++;
        }
        drawOrderChanged = true;
    }

    public void despawnObject(Body entry, boolean success) {
        if (entry.entry >= 0) {
            if (entryTable[entry.entry][1] < 0) {
                entryTable[entry.entry][1] = (short) (-entryTable[entry.entry][1]);
            }
            if (success && gameMode != 2) {
                short iconIndex = objectTypes[entry.type - 1][1];
                int half = imageSizes[iconIndex][1] >> 1;
                points[entryTable[entry.entry][0]][0] = (short) (entry.posX >> 8);
                points[entryTable[entry.entry][0]][1] = (short) (entry.posY >> 8);
                short[] pt = points[entryTable[entry.entry][0]];
                pt[1] = (short) (half + pt[1]);
            }
            entry.active = false;
        } else {
            entry.active = false;
        }
        drawOrderChanged = true;
    }

    public void showMessage(String str, int x, int y, int anchor) {
        selectedIndex = -1;
        if (str != "") {
            text = str;
        }
        if (text != null && text.length() != 0) {
            openMessage(x, y, anchor);
            pageEnd = indexOfChar(text, pageStart, text.length(), '^');
            if (pageEnd < text.length()) {
                morePages = true;
            } else {
                morePages = false;
            }
            messageAnimator.start(944, true, false);
        }
    }

    public void drawWrappedText(String str, int left, int right, int x, int y, int width) {
        int lineHeight = painter.getLineHeight() + 2;
        int lines = painter.wrapLineCount(str, left, right - left, width - (5 << 1), x + 5, y + 66, 1, 2);
        drawPanel(x, y, width, lines * lineHeight + 8);
        painter.drawWrapped(str, left, right - left, width - (5 << 1), x + (width >> 1), y + 2, 1, 2, 0, lines);
    }

    // Replaces up to four "%d"/"%s" markers in the format with the given arguments.
    public void formatMessage(String first, String format, String arg1, String arg2, String arg3, String arg4) {
        StringBuffer buffer = new StringBuffer();
        String[] values = new String[]{arg1, arg2, arg3, arg4};
        int pos = -2;
        for (int argIndex = 0; argIndex < 4; argIndex++) {
            int dIdx = format.indexOf("%d", pos + 2);
            int sIdx = format.indexOf("%s", pos + 2);
            if (dIdx == -1) {
                dIdx = sIdx;
            }
            if (sIdx < dIdx && sIdx != -1) {
                dIdx = sIdx;
            }
            if (dIdx != -1) {
                pos += 2;
                buffer.append(format.substring(pos, dIdx));
                buffer.append(values[argIndex]);
                pos = dIdx;
            }
        }
        text = buffer.append(format.substring(pos + 2)).toString();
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
        if (viewActive) {
            if ((stateFlags & 0x2000) != 0) {
                releaseMode(key);
            } else if ((stateFlags & 0x1000) != 0) {
                menuScreen.resetHold(key);
            }
        }
    }

    // Reads an index entry from the packed table and sets the byte read position.
    public int openResource(int offset) {
        short result;
        try {
            loadChunkFromTable(offset);
            short low = (short) (instance.dataTable[offset + 1] & 65535);
            result = (short) ((instance.dataTable[low] & ~0xffff) >> 16);
            int pos = instance.dataTable[offset];
            readPos = pos;
        } catch (Exception e) {
            result = -1;
        }
        return result;
    }

    public void turnToTouch() {
        if (turnSpeed != 0) {
            dragDirectionTarget.copyFrom(dragDirection);
            if (isBehind(direction, dragDirectionTarget) != turnClockwise) {
                turnSpeed = 0;
            }
            direction.rotate2D(turnSpeed);
            direction.normalize();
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
                        handleKey(actionFlag);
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

    public void closeResource(int key) {
        releaseChunkFromTable(key);
    }

    public char readByte(int offset) {
        int value = chunkData[offset][readPos];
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
        intro = new IntroScreen(this);
        startTime = System.currentTimeMillis();
    }

    public void startup() {
        if (firstRun) {
            try {
                initGame();
            } catch (Exception e1) {
                host.exitApp();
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
    public void removeBody(int index) {
        Body entry = objects[index];
        for (; index < 254; index++) {
            objects[index] = objects[index + 1];
            objects[index].slot = (byte) index;
        }
        actorCount--;
        objects[254] = entry;
        entry.slot = -2;
        drawOrderChanged = true;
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
    public void collideWalls() {
        if (position.v[0] < ballRadius + 0) {
            position.v[0] = ballRadius + 0;
            bounce.v[0] = 0;
            hitBorder = true;
        }
        if (position.v[1] < ballRadius + 0) {
            position.v[1] = ballRadius + 0;
            bounce.v[1] = 0;
            hitBorder = true;
        }
        if (position.v[0] > (mapCols << 12) - ballRadius - 0) {
            position.v[0] = (mapCols << 12) - ballRadius - 0;
            bounce.v[0] = 0;
            hitBorder = true;
        }
        if (position.v[1] > (mapRows << 12) - ballRadius - 0) {
            position.v[1] = (mapRows << 12) - ballRadius - 0;
            bounce.v[1] = 0;
            hitBorder = true;
        }
        if (zero == null) {
            zero = new Vector3(instance, 0, 0, 0);
        }
        if (closest == null) {
            closest = new Vector3(instance);
        }
        if (wallNormal == null) {
            wallNormal = new Vector3(instance);
        }
        if (wallStart == null) {
            wallStart = new Vector3(instance);
        }
        if (wallEnd == null) {
            wallEnd = new Vector3(instance);
        }
        if (ballPoint == null) {
            ballPoint = new Vector3(instance);
        }
        if (probe == null) {
            probe = new Vector3(instance);
        }
        if (probeOffset == null) {
            probeOffset = new Vector3(instance);
        }
        if (fromStart == null) {
            fromStart = new Vector3(instance);
        }
        closest.copyFrom(zero);
        wallNormal.copyFrom(zero);
        wallStart.copyFrom(zero);
        wallEnd.copyFrom(zero);
        ballPoint.copyFrom(zero);
        probe.copyFrom(zero);
        probeOffset.copyFrom(zero);
        fromStart.copyFrom(zero);
        int[] closestValues = closest.v;
        int[] startValues = wallStart.v;
        wallEnd.v[2] = 0;
        startValues[2] = 0;
        closestValues[2] = 0;
        ballPoint.v[0] = position.v[0] >> 8;
        ballPoint.v[1] = position.v[1] >> 8;
        int[] ballValues = ballPoint.v;
        int[] probeValues = probe.v;
        probeOffset.v[2] = 0;
        probeValues[2] = 0;
        ballValues[2] = 0;
        int half = ballRadius >> 8 >> 1;
        ballPoint.v[0] += half;
        ballPoint.v[1] += half;
        int minX = (ballPoint.v[0] - half) / cellWidth;
        int maxX = (ballPoint.v[0] + half) / cellWidth;
        int minY = (ballPoint.v[1] - half) / cellHeight;
        int maxY = (ballPoint.v[1] + half) / cellHeight;
        int reach = velocity.normalize() >> 6;
        for (; minX <= maxX; minX++) {
            for (int cy = minY; cy <= maxY; cy++) {
                for (int k = 0; k < 16; k++) {
                    short edge = cellEdges[minX][cy][k];
                    if (edge < 0) {
                        break;
                    }
                    short startIdx = edges[edge][0];
                    short endIdx = edges[edge][1];
                    wallStart.v[0] = points[startIdx][0];
                    wallStart.v[1] = points[startIdx][1];
                    wallEnd.v[0] = points[endIdx][0];
                    wallEnd.v[1] = points[endIdx][1];
                    probeOffset.v[0] = edges[edge][4] * reach >> 8;
                    probeOffset.v[1] = edges[edge][5] * reach >> 8;
                    probe.v[0] = ballPoint.v[0] + probeOffset.v[0];
                    probe.v[1] = ballPoint.v[1] + probeOffset.v[1];
                    if (computeCollision(probe, half + reach, wallStart, wallEnd, closest) != 0) {
                        fromStart.v[0] = probe.v[0] - wallStart.v[0];
                        fromStart.v[1] = probe.v[1] - wallStart.v[1];
                        fromStart.v[2] = 0;
                        wallNormal.v[0] = edges[edge][4];
                        wallNormal.v[1] = edges[edge][5];
                        wallNormal.v[2] = 0;
                        if (fromStart.dot(wallNormal) > 0) {
                            closest.v[0] -= probe.v[0];
                            closest.v[1] -= probe.v[1];
                            closest.v[2] = 0;
                            closest.v[0] <<= 8;
                            closest.v[1] <<= 8;
                            int scale = closest.normalize() - (half + reach << 8);
                            closest.v[0] = closest.v[0] * scale >> 8;
                            closest.v[1] = scale * closest.v[1] >> 8;
                            position.v[0] += closest.v[0];
                            position.v[1] += closest.v[1];
                            bounce.v[0] = 0;
                            bounce.v[1] = 0;
                            bounce.v[2] = 0;
                        }
                    }
                }
            }
        }
    }

    // Draws the box with the current level's goal and time limit.
    public void drawLevelInfo() {
        int panelWidth = screenWidth - 8;
        int top = screenHeight >> 1;
        int lineCount = 3;
        if (gameMode == 4 || levelIndex == 21) {
            lineCount = 3 + 1;
        }
        int rowHeight = painter.getLineHeight() + 5;
        lineCount += 2;
        drawPanel(4, top, panelWidth, lineCount * rowHeight + 8 - painter.getLineHeight());
        int lineHeight = painter.getLineHeight() + 5;
        instance.textBuffer = "";
        instance.textBuffer += strings.strings[418] + ": ";
        painter.drawString(textBuffer, 0, textBuffer.length(), screenWidth >> 1, top + 4, 1);
        int row = 1;
        instance.textBuffer = "";
        switch (gameMode) {
            case 0:
                {
                    if (levelIndex == 21) {
                        instance.textBuffer += strings.strings[432] + " Michiru";
                        painter.drawString(textBuffer, 0, textBuffer.length(), screenWidth >> 1, top + 4 + lineHeight * 1, 1);
                        instance.textBuffer = "";
                        row++;
                    }
                    instance.textBuffer += strings.strings[209] + ": ";
                    String sizeText = formatDistance(goalValue);
                    instance.textBuffer += sizeText;
                    break;
                }
            case 1:
            case 2:
                {
                    if (goalValue < 1) {
                        instance.textBuffer += strings.strings[426] + " ";
                    } else {
                        instance.textBuffer += strings.strings[426] + " ";
                    }
                    int nameIndex = stageTable[levelIndex][8];
                    instance.textBuffer += strings.strings[nameIndex];
                    break;
                }
            case 3:
                {
                    instance.textBuffer += strings.strings[433] + " ";
                    instance.textBuffer += goalValue;
                    instance.textBuffer += " " + strings.strings[434];
                    break;
                }
            case 4:
                {
                    instance.textBuffer += strings.strings[430] + " ";
                    int nameIndex = stageTable[levelIndex][8];
                    instance.textBuffer += strings.strings[nameIndex];
                    painter.drawString(textBuffer, 0, textBuffer.length(), screenWidth >> 1, top + 4 + lineHeight * 1, 1);
                    instance.textBuffer = "";
                    instance.textBuffer += strings.strings[431] + " ";
                    String sizeText = formatDistance(goalValue);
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
        instance.textBuffer += strings.strings[212] + ": ";
        String timeText = formatTime(timeLimit);
        painter.drawString(textBuffer, 0, textBuffer.length(), screenWidth >> 1, top + 4 + row * lineHeight, 1);
        instance.textBuffer = timeText;
        painter.drawWrapped(textBuffer, 0, textBuffer.length(), screenWidth, screenWidth >> 1, (row + 1) * lineHeight + (top + 4) + 10, 5, 2, -1, -1);
    }

    // The argument is not used.
    public void startZoomOut(int value) {
        fadeRadius = 0;
        scrollSpeed = 1;
        scrollAccum = 0;
        fading = true;
    }

    // Records the result of the finished level and unlocks what it earned.
    public void finishLevel() {
        if (customLevel) {
            setMode(4);
        }
        if (mode != 4) {
            if (levelIndex == 21 && (rewardMask & 0xf0000000) == 0) {
                levelWon = false;
            }
            if (levelWon) {
                clearedMask |= 1 << levelIndex;
                int maskIndex = 0;
                while (maskIndex < 12) {
                    if ((flagBits[maskIndex] & 1 << levelIndex) <= 0 || (flagBits[maskIndex] & clearedMask) != flagBits[maskIndex] || levelIndex == 30) {
                        maskIndex++;
                        continue;
                    }
                    unlockedMask |= flagBits[maskIndex + 1];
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
                if (ballSize > bestStats[levelIndex][0]) {
                    bestStats[levelIndex][0] = ballSize;
                    comboChanged = true;
                }
                if (finishTime < bestStats[levelIndex][1]) {
                    bestStats[levelIndex][1] = finishTime;
                    showTime = true;
                }
                if (pickupCount > bestStats[levelIndex][2]) {
                    bestStats[levelIndex][2] = pickupCount;
                    scoreChanged = true;
                }
                saveConfig();
            }
            setMode(4);
        }
    }

    public void handleKeyPressed(int keys) {
        if (inputDelay <= 0 && !levelStopped) {
            counter = 0;
            if ((keys & 0x80) == 128 && !messageOpen && !hidden && !levelInfoShown && (!tutorial || tutorialStep != 0 && tutorialStep != 666)) {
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
                if (pageKeys > 0 && (pageKeys & keys) != 0 && lastHintFrame < elapsedTime - 250 && !hidden) {
                    nextPage = true;
                    lastHintFrame = elapsedTime;
                }
                if (((keys & 0x80) == 128 || (keys & 0x100) == 256 || (keys & 0x200000) == 2097152) && levelInfoShown && !messageOpen) {
                    for (int step = 0; step < 400; step++) {
                        tickLevel(20);
                    }
                    levelInfoShown = false;
                    frozen = false;
                    keyState = 0;
                    tapCount = 1;
                    tapTimer = 1;
                    velocity.v[0] = 0;
                    velocity.v[1] = 0;
                    bounce.v[0] = 0;
                    bounce.v[1] = 0;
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
        if (!levelStopped) {
            if (controlMode == 1) {
                switch (keys) {
                    default:
                        if (1 != 0) {
                            int held;
                            if ((keyState & 1) != 1 && (keyState & 0x40000) != 262144) {
                                if ((keyState & 2) != 2 && (keyState & 0x1000000) != 16777216) {
                                    held = 0;
                                } else {
                                    held = -1;
                                }
                            } else {
                                held = 1;
                            }
                            keyState = 0;
                            keyState = held == 0 ? 0 : held == 1 ? 1 : 2;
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
            clearedCount = 0;
            counter = 0;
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
            boolean allowedAtLevel = (deviceFlags & 0x4000) != 0 && intro.state < 6 ? false : allowedOnDevice;
            boolean allowedOnPlatform = (deviceFlags & 0x2000) != 0 && deviceType == 4 ? false : allowedAtLevel;
            boolean shouldPlay = forceMusic && (deviceFlags & 0x2000) == 0 ? true : allowedOnPlatform;
            if ((deviceFlags & 0x4000) != 0 && intro.state < 6 ? true : !shouldPlay) {
                stopMusic();
            } else if (currentMusic != musicId) {
                stopMusic();
                claimSlot(musicId);
                instance.playMusic(musicId);
                currentMusic = musicId;
            }
        } catch (Exception e) {}
    }

    public void initPauseMenu() {
        stopEngine();
        menuAction = 0;
        menuTimer = 0;
        stopMusic();
        stopAllSounds();
        menuTop = 0;
        cursor = 0;
        menuMode = 0;
        showLevelInfo = false;
        loadObject(400, false);
        loadObject(436, false);
    }

    public void loadLevelSettings(int levelIndex) {
        levelResource = stageTable[levelIndex][0];
        levelEntry = stageTable[levelIndex][1];
        if (!customLevel) {
            gameMode = stageTable[levelIndex][2];
            princeSize = stageTable[levelIndex][5];
        }
        goalValue = customLevel ? customLevelTable[1] : levelTable[levelIndex][1];
        timeLimit = (customLevel ? customLevelTable[0] : levelTable[levelIndex][0]) * 1000;
        if (hardMode) {
            timeLimit -= timeLimit >> 2;
        }
        startSize = (customLevel ? customLevelTable[2] : levelTable[levelIndex][2]) << 8;
        this.levelIndex = levelIndex;
        goalProgress = 0;
        if (gameMode == 3) {
            goalProgress = 1;
        }
    }

    // Draws the pause menu, its confirmation pages or the scrolling help text.
    public void drawPauseMenu() {
        TextCache strings = this.strings;
        if (menuScreen.menuState == 1) {
            fillRect(0, 0, screenWidth, screenHeight, 5021392);
            setClip(0, 0, screenWidth, menuScreen.viewHeight);
            int textY = menuScreen.scrollPixels + 0;
            menuScreen.drawTextLines(textY, menuScreen.topIndex, menuScreen.viewHeight / menuScreen.rowHeight);
            if (menuScreen.totalTextHeight * menuScreen.rowHeight > menuScreen.viewHeight) {
                int barHeight = menuScreen.viewHeight - 0;
                setClip(0, 0, screenWidth, screenHeight);
                fillRect(screenWidth - 5, 0, 4, barHeight, 3035237);
                int thumbY = menuScreen.topIndex * barHeight / menuScreen.totalTextHeight + 0;
                int thumbSize = barHeight / menuScreen.rowHeight * barHeight / (menuScreen.totalTextHeight + 1);
                int thumbHeight = thumbY + thumbSize - 0 > barHeight ? barHeight - thumbY + 0 : thumbSize;
                fillRect(screenWidth - 4, thumbY, 2, thumbHeight, 16777215);
            }
            drawSoftKeyBar();
            drawSoftKey(13, 1);
        } else {
            setClip(0, 0, screenWidth, screenHeight);
            fillRect(0, 0, screenWidth, screenHeight, 0);
            if (menuMode == 1) {
                painter.drawWrapped(strings.strings[19], 0, strings.strings[19].length(), screenWidth, screenWidth >> 1, screenHeight >> 1, 5, 2, -1, -1);
                drawSoftKeyBar();
                drawSoftKey(2, 1);
                drawSoftKey(1, 0);
            } else if (menuMode == 2) {
                painter.drawWrapped(strings.strings[18], 0, strings.strings[18].length(), screenWidth, screenWidth >> 1, screenHeight >> 1, 5, 2, -1, -1);
                drawSoftKeyBar();
                drawSoftKey(2, 1);
                drawSoftKey(1, 0);
            } else {
                if (menuMode != 3) {
                    painter.drawString(strings.strings[21], 0, strings.strings[21].length(), screenWidth >> 1, 30 - 3, 5);
                } else {
                    painter.drawString(strings.strings[7], 0, strings.strings[7].length(), screenWidth >> 1, 30 - 3, 5);
                }
                int titleWidth = painter.measureWidth(strings.strings[21], 0, strings.strings[21].length()) + 5;
                int lineLeft = instance.screenWidth - titleWidth >> 1;
                int lineY = (painter.getLineHeight() >> 1) + 29;
                int lineRight = titleWidth + instance.screenWidth >> 1;
                drawLine(lineLeft, lineY, lineRight, (painter.getLineHeight() >> 1) + 29, -1);
                int itemY = 30 + 33;
                visibleItems = screenHeight - itemY - 33;
                visibleItems -= 19;
                visibleItems /= 33;
                if (menuMode != 3) {}
                if (menuScreen.currentMenu == null) {
                    MenuItem[] items = new MenuItem[20];
                    for (int i = 0; i < items.length; i++) {
                        items[i] = new MenuItem(0, 0, 0, null);
                    }
                    menuScreen.currentMenu = new ObjectGroup(0, items, items.length, 0);
                }
                cursor = menuScreen.currentMenu.selected;
                for (int i = 0; i < menuScreen.currentMenu.count; i++) {
                    menuScreen.currentMenu.items[i].setPosition(0, 0);
                }
                int firstItem;
                if (menuMode == 3) {
                    menuTop = 0;
                    cursor -= 9;
                    firstItem = 9;
                } else {
                    firstItem = 0;
                }
                if (menuTop > cursor) {
                    menuTop = cursor;
                } else if (cursor - menuTop > visibleItems - 1) {
                    menuTop = cursor - visibleItems + 1;
                }
                // Blinking scroll arrows.
                if ((elapsedTime >> 9 & 1) == 1) {
                    if (menuTop > 0) {
                        drawObject(400, (screenWidth >> 1) - 4, itemY - 11);
                    }
                    int itemTotal = menuMode == 3 ? 6 : 9;
                    if (menuTop + visibleItems < itemTotal) {
                        int arrowY = visibleItems * 33 + 63;
                        drawObject(436, (screenWidth >> 1) - 4, arrowY);
                    }
                }
                int highlightRow = cursor - menuTop;
                if (menuMode != 3 && cursor > 6) {
                    highlightRow--;
                }
                drawHighlight(highlightRow * 43 + 63, true, false);
                if ((cursor == 3 || cursor == 4 || cursor == 5) && menuMode != 3 && (elapsedTime >> 9 & 1) == 1) {
                    drawLeftArrow(60, highlightRow * 43 + 63 + 7);
                    drawRightArrow(screenWidth - 60 - 4, highlightRow * 43 + 63 + 7);
                }
                for (int row = firstItem; row < visibleItems + firstItem && (menuMode == 3 ? menuTop + row < 15 : menuTop + row < 9); row++) {
                    int y = itemY + 1;
                    int width = instance.screenWidth - 114;
                    int x = screenWidth >> 1;
                    String label;
                    switch (menuTop + row) {
                        case 0:
                            label = strings.strings[23];
                            break;
                        case 1:
                            label = strings.strings[25];
                            break;
                        case 2:
                            label = strings.strings[417];
                            break;
                        case 3:
                            {
                                int textIndex = musicEnabled ? 36 : 37;
                                label = strings.strings[textIndex];
                                width -= 20;
                                break;
                            }
                        case 4:
                            {
                                int textIndex = vibrationEnabled ? 34 : 35;
                                label = strings.strings[textIndex];
                                width -= 20;
                                break;
                            }
                        case 5:
                            {
                                int textIndex = lowDetail ? 41 : 42;
                                label = strings.strings[textIndex];
                                width -= 20;
                                break;
                            }
                        case 7:
                            label = strings.strings[7];
                            break;
                        case 8:
                            label = strings.strings[24];
                            break;
                        case 9:
                            label = strings.strings[28];
                            break;
                        case 10:
                            label = strings.strings[29];
                            break;
                        case 11:
                            label = strings.strings[30];
                            break;
                        case 12:
                            label = strings.strings[31];
                            break;
                        case 13:
                            label = strings.strings[32];
                            break;
                        case 14:
                            label = strings.strings[33];
                            break;
                        default:
                            itemY = y - 1;
                            continue;
                    }
                    if (label == strings.strings[417] && tutorial) {
                        drawHighlight(y, true, true);
                    }
                    if (menuScreen.currentMenu != null && menuTop + row <= menuScreen.currentMenu.items.length) {
                        menuScreen.currentMenu.items[menuTop + row].setPosition(x, y);
                    }
                    menuScreen.drawItemText(label, x, y, width, row + menuTop, cursor, 0);
                    itemY = y - 1 + 43;
                }
                setClip(0, 0, screenWidth, screenHeight);
                drawSoftKeyBar();
                if (menuMode == 3) {
                    drawSoftKey(11, 0);
                    drawSoftKey(13, 1);
                    cursor += 9;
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
    public void updatePauseMenu(int key) throws IOException {
        menuScreen.animator.advance(key, false);
        if (menuAction != 0) {
            if (menuAction == 1) {
                if (menuMode != 1 && menuMode != 2) {
                    cursor = 0;
                    menuAction = 2;
                } else {
                    menuMode = 0;
                }
            }
            if (menuAction == 2) {
                if (menuMode == 1) {
                    unloadAll();
                    unloadObject(400);
                    unloadObject(436);
                    resetKeys();
                    setView(4097);
                    transitionType = 3;
                } else if (menuMode == 2) {
                    unloadAll();
                    unloadObject(400);
                    unloadObject(436);
                    if (tutorial) {
                        tutorialStep = levelIndex == 0 ? 0 : 666;
                    } else {
                        levelStopped = true;
                        loadLevelSettings(levelIndex);
                    }
                    stateTimer = 0;
                    setMode(2);
                    transitionType = 3;
                } else if (menuMode == 3) {
                    int helpText = 54;
                    switch (cursor) {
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
                    int textId = helpText + IntroScreen.savedLanguage * 38;
                    menuScreen.enterMenu(textId, true);
                } else {
                    switch (cursor) {
                        case 0:
                            unloadObject(400);
                            unloadObject(436);
                            mode = returnMode;
                            keyState = pendingFlags;
                            pendingFlags = 0;
                            updateMusic(-1);
                            transitionType = 3;
                            break;
                        case 1:
                            if (returnMode != 2) {
                                menuMode = 2;
                            }
                            break;
                        case 2:
                            if (!tutorial) {
                                showLevelInfo = !showLevelInfo;
                            }
                            break;
                        case 3:
                            toggleMusic();
                            break;
                        case 4:
                            toggleVibration();
                            break;
                        case 5:
                            lowDetail = !lowDetail;
                            break;
                        case 6:
                            if (controlMode == 1) {
                                controlMode = 2;
                                break;
                            }
                            controlMode = 1;
                            break;
                        case 7:
                            menuMode = 3;
                            cursor = 9;
                            menuScreen.currentMenu.selected = cursor;
                            break;
                        case 8:
                            menuMode = 1;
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
        if (menuScreen.menuState == 1) {
            counter += key;
            counter = 0;
            if ((clearedCount & 1) != 1 && (clearedCount & 0x40000) != 262144) {
                if ((clearedCount & 2) == 2 || (clearedCount & 0x1000000) == 16777216) {
                    clearedCount = 0;
                    if (menuScreen.topIndex + menuScreen.viewHeight / menuScreen.rowHeight - 2 < menuScreen.totalTextHeight) {
                        menuScreen.topIndex++;
                    }
                }
            } else {
                clearedCount = 0;
                if (menuScreen.topIndex > 0) {
                    menuScreen.topIndex--;
                    if (menuScreen.topIndex < 0) {
                        menuScreen.topIndex = 0;
                    }
                }
            }
        }
    }

	public void enterSummary() {
		this.elapsedTime = 0;
		this.phase = 0;
		this.keyState = 0;
		this.isCountdown = false;
		this.slideOffset = 0;
		this.animTime = 0;
		loadObject(470, false);
		loadObject(474, false);
		hud.start(1121, true, true);
		this.fadeRadius = 0;
		if (!levelWon) {
			this.scrollSpeed = 2;
		} else {
			this.scrollSpeed = 1;
		}
		messageOpen = false;
		this.needsMessage = true;
		loadTree(1379, false);
		resultAnimation.start(1379, true, false);
		loadObject(460, false);
		stopMusic();
		fadeRadius = 0;
	}

	public void pressPauseMenu(int keys) {
		if (elapsedTime >= 400) {
			if (menuScreen.menuState == 1) {
				if (!(menuScreen.autoScrolling)) {
					if ((keys & 0x1) == 0x1 || (keys & 0x40000) == 0x40000) {
						clearedCount = 1;
						counter = 101;
					} else if ((keys & 0x2) == 0x2 || (keys & 0x1000000) == 0x1000000) {
						clearedCount = 2;
						counter = 101;
					} else {
						clearedCount = 0;
						counter = 0;
					}
				}

				if ((keys & 0x40) == 0x40 || (keys & 0x200) == 0x200 || (keys & 0x400) == 0x400) {
					menuScreen.clearText();
					menuScreen.menuState = 0;
				}
			} else if ((keys & 0x40) == 0x40 || (keys & 0x200) == 0x200 || (keys & 0x400) == 0x400) {
				if (menuMode == 3) {
					this.menuMode = 0;
					cursor = 0;
				} else {
					menuAction = 1;
				}
			} else if (menuMode == 1 || menuMode == 2) {
				if ((keys & 0x80) == 0x80) {
					this.menuAction = 2;
				}
			} else if ((keys & 0x80) == 0x80 || (keys & 0x100) == 0x100 || (keys & 0x200000) == 0x200000 || (keys & 0x200) == 0x200 || (keys & 0x400) == 0x400) {
				this.menuAction = 2;
			} else if ((keys & 0x1) == 0x1 || (keys & 0x40000) == 0x40000) {
				cursor--;
				if (menuMode == 3) {
					if (cursor < 9) {
						cursor = 14;
					}
				} else if (cursor < 0) {
					cursor = 8;
				}
			} else if ((keys & 0x2) == 0x2 || (keys & 0x1000000) == 0x1000000) {
				cursor++;
				if (menuMode == 3) {
					if (cursor >= 15) {
						cursor = 9;
					}
				} else if (cursor >= 9) {
					cursor = 0;
				}
			} else if ((keys & 0x4) == 0x4 || (keys & 0x100000) == 0x100000 || (keys & 0x8) == 0x8 || (keys & 0x400000) == 0x400000) {
				if (cursor == 3) {
					toggleMusic();
				} else if (cursor == 4) {
					toggleVibration();
				} else if (cursor == 5) {
					this.lowDetail = !this.lowDetail;
				} else if (cursor == 6) {
					this.controlMode = (this.controlMode == 1) ? 2 : 1;
				}
			}

			if (menuScreen.currentMenu != null) {
				menuScreen.currentMenu.selected = cursor;
			}

			if (cursor != 2) {
				showLevelInfo = false;
			}
		}
	}

	public void renderSummary() {
		switch (phase) {
			case 0:
				setClip(0, 0, screenWidth, screenHeight);
				if (!levelWon) {
					int _centerX = screenWidth >> 1;
					int _centerY = this.screenHeight >> 2;
					if (this.fadeRadius > 0) {
						int height = this.screenHeight;
						int r0 = this.fadeRadius;
						if (r0 < height) {
							drawDisc(_centerX, _centerY, r0, 180, 180, 180);
						}

						int r5 = this.fadeRadius * 5 / 6;
						if (r5 < height) {
							drawDisc(_centerX, _centerY, r5, 150, 150, 150);
						}

						int r4 = this.fadeRadius * 4 / 6;
						if (r4 < height) {
							drawDisc(_centerX, _centerY, r4, 120, 120, 120);
						}

						int r3 = this.fadeRadius * 3 / 6;
						if (r3 < height) {
							drawDisc(_centerX, _centerY, r3, 90, 90, 90);
						}

						int r2 = this.fadeRadius * 2 / 6;
						if (r2 < height) {
							drawDisc(_centerX, _centerY, r2, 60, 60, 60);
						}

						int r1 = this.fadeRadius / 6;
						if (r1 < height) {
							drawDisc(_centerX, _centerY, r1, 30, 30, 30);
							objectWidth(502);
							objectHeight(502);
						}

						this.isCountdown = false;
						if (needsMessage && !levelWon) {
							if (levelIndex == 21 && (this.rewardMask & 0xF0000000) == 0) {
								text = strings.strings[414];
							} else {
								instance.formatMessage(text, hints[6], "" + strings.strings[stageTable[levelIndex][8]], "" + strings.strings[stageTable[levelIndex][8]], "-1", "-1");
							}

							showMessage("", 5, (this.screenHeight >> 2) + _centerY, screenWidth - 10);
							needsMessage = false;
						}
					}

					int imageWidth = objectWidth(502);
					int imageHeight = objectHeight(502);
					drawObject(502, screenWidth - imageWidth >> 1, (this.screenHeight >> 2) - (imageHeight >> 1));
					if (messageOpen) {
						drawMessage(false);
					}
					hud.drawFrame(screenWidth - 30, this.screenHeight - 35, true);
				} else {
					renderWorld(false);
					if (messageOpen) {
						drawMessage(true);
					}
				}

				if (!isCountdown) {
					drawSoftKeyBar();
					if (!levelWon && !messageOpen) {
						drawSoftKey(24, 1);
						drawSoftKey(22, 0);
					} else {
						tickHook(1);
						drawSoftKey(50, 0);
					}
				}
				break;

			case 1:
				painter.setColorRgb(255, 255, 255);
				setClip(0, 0, screenWidth, screenHeight);
				renderWorld(false);

				int _h1 = objectHeight(502);
				int _h2 = _h1 >> 1;

				int _centerX = screenWidth >> 1;
				int _centerY = (this.screenHeight >> 3) + _h2;

				if (this.fadeRadius > 0 && levelWon) {
					drawDisc(_centerX, _centerY, this.fadeRadius, 255, 0, 0);
					drawDisc(_centerX, _centerY, this.fadeRadius * 5 / 6, 255, 128, 64);
					drawDisc(_centerX, _centerY, this.fadeRadius * 4 / 6, 255, 255, 0);
					drawDisc(_centerX, _centerY, this.fadeRadius * 3 / 6, 0, 255, 64);
					drawDisc(_centerX, _centerY, this.fadeRadius * 2 / 6, 0, 128, 92);
					drawDisc(_centerX, _centerY, this.fadeRadius * 1 / 6, 0, 0, 255);
				}

				drawObject(502, _centerX - (objectWidth(502) >> 1), _centerY - _h2);
				painter.drawString(strings.strings[356] + "!", 0,
										(strings.strings[356] + "!").length(),
								screenWidth >> 1,
								this.screenHeight >> 1,
								1);

				drawSoftKeyBar();
				tickHook(1);
				drawSoftKey(50, 0);
				break;

			case 2:
				setClip(0, 0, screenWidth, screenHeight);
				fillRect(0, 0, screenWidth, screenHeight, 0);

				int _dy = this.screenHeight - 19 - objectHeight(474);
				drawObject(474, screenWidth - objectWidth(474), _dy);
				drawObject(470, 0, this.screenHeight - objectHeight(470) - 19);
				drawAttached((screenWidth << 1) / 3, this.screenHeight / 3);

				if (messageOpen) {
					drawMessage(false);
					drawSoftKeyBar();
					tickHook(1);
					drawSoftKey(50, 0);
				} else if (!needsMessage) {
					int _doneX = screenWidth >> 3;
					int _doneY = (screenWidth * 3) >> 2;

					int _result = (this.screenHeight - 234 - 19) >> 1;
					if (_result < this.screenHeight) {
						drawPanel(_doneX, _result, _doneY, 234);
						int _rank = 0;

						instance.textBuffer = "";
						switch (gameMode) {
							case 0: // gameMode = 0
							case 4:
								instance.textBuffer = instance.textBuffer + strings.strings[209] + ": ";
								painter.drawString(textBuffer, 0, textBuffer.length(), screenWidth >> 1, _result + 6 + (_rank * 33), 1);
								_rank++;
								if (comboChanged) drawObject(460, (screenWidth >> 1) - (painter.measureWidth(textBuffer, 0, textBuffer.length()) >> 1) - 30, _result + 6 + (_rank - 1) * 33);
								drawDistance(screenWidth >> 1, _result + 6 + (_rank * 33), 1, false, 0);
								_rank++;
								break;

							case 1:
							case 2:
								instance.textBuffer = instance.textBuffer + strings.strings[299] + ": ";
								painter.drawString(textBuffer, 0, textBuffer.length(), screenWidth >> 1, _result + 6 + (_rank * 33), 1);
								_rank++;
								if (comboChanged) {
									int _val5 = painter.measureWidth(textBuffer, 0, textBuffer.length());
									drawObject(460, (screenWidth >> 1) - (_val5 >> 1) - 30, _result + 6 + (_rank - 1) * 33);
								}

								instance.textBuffer = "";
								if (goalValue < 1) {
									instance.textBuffer = instance.textBuffer + objectNames[labelIndex];
									painter.drawString(textBuffer, 0, textBuffer.length(), screenWidth >> 1, _result + 6 + (_rank * 33), 1);
									_rank++;
								} else {
									instance.textBuffer = instance.textBuffer + goalProgress;
									instance.textBuffer = instance.textBuffer + " ";
									instance.textBuffer = instance.textBuffer + strings.strings[stageTable[levelIndex][8]];
									painter.drawString(textBuffer, 0, textBuffer.length(), screenWidth >> 1, _result + 6 + (_rank * 33), 1);
									_rank++;
								}
								break;

							case 3: // gameMode = 3
								instance.textBuffer = instance.textBuffer + strings.strings[434] + ": ";
								painter.drawString(textBuffer, 0, textBuffer.length(), screenWidth >> 1, _result + 6 + (_rank * 33), 1);
								_rank++;
								if (comboChanged) drawObject(460, (screenWidth >> 1) - (painter.measureWidth(textBuffer, 0, textBuffer.length()) >> 1) - 30, _result + 6 + (_rank - 1) * 33);
								instance.textBuffer = "";
								instance.textBuffer = instance.textBuffer + goalValue;
								instance.textBuffer = instance.textBuffer + (" " + strings.strings[434]);
								painter.drawString(textBuffer, 0, textBuffer.length(), screenWidth >> 1, _result + 6 + (_rank * 33), 1);
								_rank++;
								break;
						
							default:
						}

						instance.textBuffer = "";
						instance.textBuffer = instance.textBuffer + (strings.strings[212] + ": ");
						painter.drawString(textBuffer, 0, textBuffer.length(), screenWidth >> 1, _result + 6 + 12 + (_rank * 33), 1);
						_rank++;
						if (showTime) drawObject(460, (screenWidth >> 1) - (painter.measureWidth(textBuffer, 0, textBuffer.length()) >> 1) - 30, _result + 6 + 12 + (_rank - 1) * 33);
						instance.textBuffer = "";
						instance.textBuffer = instance.textBuffer + (finishTime / 1000);
						instance.textBuffer = instance.textBuffer + (" " + strings.strings[363]);
						painter.drawString(textBuffer, 0, textBuffer.length(), screenWidth >> 1, _result + 6 + 12 + (_rank * 33), 1);
						_rank++;
						instance.textBuffer = "";
						instance.textBuffer = instance.textBuffer + (strings.strings[211] + ": ");
						painter.drawString(textBuffer, 0, textBuffer.length(), screenWidth >> 1, _result + 6 + 24 + (_rank * 33), 1);
						_rank++;
						if (scoreChanged) {
							int _val58 = painter.measureWidth(textBuffer, 0, textBuffer.length());
							drawObject(460, (screenWidth >> 1) - (_val58 >> 1) - 30, _result + 6 + 24 + (_rank - 1) * 33);
						}
						instance.textBuffer = "";
						instance.textBuffer = instance.textBuffer + pickupCount;
						painter.drawString(textBuffer, 0, textBuffer.length(), screenWidth >> 1, _result + 6 + 24 + (_rank * 33), 1);
						_rank++;
						drawSoftKeyBar();
						tickHook(1);
						drawSoftKey(50, 0);
					}
				}
				break;

			case 3:
				setClip(0, 0, screenWidth, screenHeight);
				fillRect(0, 0, screenWidth, screenHeight, 0);
				int _dx = this.screenHeight - 19 - objectHeight(474);
				drawObject(474, screenWidth - objectWidth(474), _dx + slideOffset);
				drawObject(470, 0, this.screenHeight - objectHeight(470) - 19 + slideOffset);

				_centerX = (screenWidth << 1) / 3;
				_centerY = (this.screenHeight / 3);
				if (animTime < 5250) {
					drawAttached(_centerX, _centerY);
				} else {
					resultAnimation.drawFrame(_centerX, _centerY, false);
					instance.textBuffer = "";
					if (comboChanged) {
						instance.textBuffer = instance.textBuffer + strings.strings[levelIndex + 102];
						instance.textBuffer = instance.textBuffer + (" " + strings.strings[210] + "!");
					} else {
						instance.textBuffer = instance.textBuffer + (strings.strings[378] + ".");
					}

					int _doneX = (screenWidth * 3) >> 2;
					int _doneY = (this.screenHeight * 9) >> 4;
					int _result = painter.wrapLineCount(textBuffer, 0, textBuffer.length(), _doneX, screenWidth >> 1, _doneY, 1, 2) + 1;
					drawPanel(5, _doneY - 6, screenWidth - 10, (_result + 1) * (painter.getLineHeight() + 2) + 12);
					painter.drawWrapped(textBuffer, 0, textBuffer.length(), _doneX, screenWidth >> 1, _doneY, 1, 2, -1, -1);
					drawDistance(screenWidth >> 1, _doneY + _result * (painter.getLineHeight() + 2), 1, false, 0);
				}

				if (this.animTime > 5000 && this.animTime < 5250) {
					fillRect(0, 0, screenWidth, screenHeight, 16777215);
				}

				drawSoftKeyBar();
				tickHook(1);
				drawSoftKey(50, 0);
				break;
		}

	}

	public void releasePauseMenu(int key) {
		counter = 0;
	}

	public void init() {
		instance = this;
		selectedIndex = -1;
		optionCount = 6;
		strings = new TextCache(this);
		intro = new IntroScreen(this);
		direction.owner = this;
		ballRotation.world = this;
		position.owner = this;
		velocity.owner = this;
		bounce.owner = this;
		levelResource = 895;
		startStage = 3;
		gameMode = 0;
		gameMode = 0;
		goalValue = 30;
		timeLimit = 50000;
		maxSpeed = 4000;
		turnRate = 35;

		loadObject(510, false);
		loadObject(506, false);
		loadObject(518, false);
		loadObject(514, false);
		loadObject(268, false);
		loadObject(264, false);
		loadObject(260, false);
		loadObject(272, false);
	}

	public void updateSummary(int deltaTime) {
		if (messageOpen) {
			updateText();
		}

		switch (phase) {
			case 0:
				if (!levelWon) {
					if (this.fadeRadius > (this.screenHeight * 3)) {
						this.scrollSpeed = -1;
					} else if (this.fadeRadius < (this.screenHeight >> 1)) {
						this.scrollSpeed = 2;
					}

					this.fadeRadius += ((deltaTime >> 2) + 1) * this.scrollSpeed;
				} else {
					if (needsMessage) {
						instance.formatMessage(text, hints[2], "-1", "-1", "-1", "-1");
						showMessage("", 5, screenHeight >> 1, screenWidth - 10);
						needsMessage = false;
					}

					if (!messageOpen) {
						this.phase++;
						this.fadeRadius = 0;
					}
				}

				hud.advance(deltaTime, false);
				break;

			case 1:
				this.fadeRadius += ((deltaTime >> 2) + 1) * this.scrollSpeed;
				if (this.fadeRadius >= this.screenHeight) {
					this.scrollSpeed = -1;
				}

				if (this.elapsedTime > 10000) {
					this.needsMessage = true;
					this.phase++;
					this.elapsedTime = 0;
				}
				break;

			case 2:
				if (needsMessage) {
					if (gameMode == 1 && goalValue < 0) {
						int _temp = (goalProgress & 0x0000C000) != 0 ? 5 : ((goalProgress & 0x00003000) != 0 ? 4 : 3);
						instance.formatMessage(text, hints[_temp], "" + strings.strings[stageTable[levelIndex][8]], "-1", "-1", "-1");
						showMessage("", 5, (this.screenHeight * 9) >> 4, screenWidth - 10);
						needsMessage = false;
					} else {
						int _success;
						if (goalProgress > (goalValue + (goalValue >> 2))) {
							_success = 5;
						} else if (goalProgress > (goalValue + (goalValue / 10))) {
							_success = 4;
						} else {
							_success = 3;
						}

						if (gameMode == 3) {
							this.goalProgress = timeLimit - this.goalProgress;
							this.goalProgress = Math.abs(this.goalProgress / 1000);
						}

						if (gameMode == 1 || gameMode == 2) {
							instance.formatMessage(text, hints[_success], "" + this.goalProgress, "" + strings.strings[stageTable[levelIndex][8]], "-1", "-1");
						} else if (gameMode == 3) {
							String _result = formatTime(timeLimit - this.clock);
							instance.formatMessage(text, hints[_success], "" + _result, "-1", "-1", "-1");
						} else {
							String _result = formatDistance(this.goalProgress);
							instance.formatMessage(text, hints[_success], "" + _result, "-1", "-1", "-1");
						}

						showMessage("", 5, (this.screenHeight * 9) >> 4, screenWidth - 10);
						needsMessage = false;
					}
				}

				direction.rotate2D(868);
				Quaternion _pos = new Quaternion(instance, direction, 1024);
				_pos.multiply(ballRotation);
				ballRotation.assign(_pos);
				ballRotation.toMatrix(buffer);

				for (int i = 0; i < attachedCount; i++) {
					attached[i].position.copyFrom(attached[i].offset);
					attached[i].position.transform(buffer);
				}

				// insertion sort by transformed depth
				for (int i = 1; i < attachedCount; i++) {
					Actor temp = attached[i];
					int j = i - 1;
					while (j >= 0 && attached[j].position.v[2] > temp.position.v[2]) {
						attached[j + 1] = attached[j];
						j--;
					}
					attached[j + 1] = temp;
				}
				break;

			case 3:
				this.animTime += deltaTime;
				this.slideOffset = ((this.animTime << 16) / 4000 * objectHeight(470) >> 16);
				if (this.animTime > 5000) {
					this.slideOffset = objectHeight(470);
				}

				this.direction.rotate2D(868);
				Quaternion _pos3 = new Quaternion(instance, this.direction, 1024);
				_pos3.multiply(this.ballRotation);
				this.ballRotation.assign(_pos3);
				this.ballRotation.toMatrix(this.buffer);

				for (int k = 0; k < attachedCount; k++) {
					attached[k].position.copyFrom(attached[k].offset);
					attached[k].position.transform(buffer);
				}

				// insertion sort by transformed depth
				for (int k = 1; k < attachedCount; k++) {
					Actor temp = attached[k];
					int l = k - 1;
					while (l >= 0 && attached[l].position.v[2] > temp.position.v[2]) {
						attached[l + 1] = attached[l];
						l--;
					}
					attached[l + 1] = temp;
				}

				resultAnimation.advance(deltaTime, false);
				break;
		}

		updateText();
	}

	public void release2() {
		unloadObject(514);
		unloadObject(518);
		unloadObject(506);
		unloadObject(510);
		unloadObject(268);
		unloadObject(264);
		unloadObject(260);
		unloadObject(272);
		strings = null;
		intro = null;
	}

	public void pressSummary(int key) {
		if (elapsedTime >= 400 && ((key & 0x200) == 0x200 || (key & 0x400) == 0x400)) {
			flushPending();
			pause();
			return;
		}

		if (elapsedTime >= 400) {
			switch (phase) {
				case 0:
					if (!messageOpen) {
						if (levelWon) {
							phase++;
						} else if (!isCountdown && (key & 0x80) == 0x80) {
							phase++;
							loadStep = 0;
							clearEffects(2);
							unloadAll();
							introPending = true;
							loadLevelSettings(levelIndex);
							flushPending();
							setMode(2);
						} else if ((key & 0x40) == 0x40 && !levelWon && !isCountdown) {
							clearEffects(131072);
							unloadAll();
							setView(4096);
							if (customLevel) {
								menuScreen.setCurrentMenu(menuScreen.topMenu);
							} else {
								menuScreen.setCurrentMenu(menuScreen.stageMenu);
							}
						}
					}
					break;

				case 1:
					if ((key & 0x40) != 0x40) {
						elapsedTime = 0;
						this.levelStopped = true;
						this.needsMessage = true;
						this.phase++;
					}
					break;

				case 2:
					if (!(messageOpen) && ((key & 0x40) != 0x40)) {
						phase++;
						idleTimer = 0;
					}
					break;

				case 3:
					if ((key & 0x40) != 0x40) {
						clearEffects(131072);
						unloadAll();
						setView(4096);
						if (customLevel) {
							menuScreen.setCurrentMenu(menuScreen.topMenu);
						} else {
							menuScreen.setCurrentMenu(menuScreen.stageMenu);
						}
					}
					break;

				default:
			}

			if (this.pageKeys > 0) {
				if ((this.pageKeys & key) != 0) {
					this.nextPage = true;
				} else {
					this.nextPage = false;
				}
			}
		}
	}

	public void initStage() {
		if (resultAnimation == null) {
			resultAnimation = new Animator();
		}

		resultAnimation.world = instance;
		resultAnimation.stop();
		mode = 2;
		setMode(2);
	}

	public void clearEffects(int key) {
		unloadObject(460);
		unloadTree(1379);
		unloadObject(474);
		unloadObject(470);
		this.mode = -1;
	}

    public void clearAnimator() {
        animatorIndex = -1;
        animator = null;
    }

    public void tickMode(int dt) throws IOException {
        if (!ending) {
            if (mode == 1) {
                tickLevel(dt);
            } else if (mode == 2) {
                runLoadStep(dt);
            } else if (mode == 3) {
                updatePauseMenu(dt);
            } else if (mode == 4) {
                updateSummary(dt);
            }
        }
    }

    public void renderMode() {
        if (!ending) {
            if (mode == 1) {
                renderWorld(true);
            } else if (mode == 4) {
                renderSummary();
            } else if (mode == 3) {
                drawPauseMenu();
            } else if (mode == 2) {
                drawLoading();
            }
        }
    }

    public void pressMode(int key) {
        if (!ending) {
            if (mode == 1) {
                handleKeyPressed(key);
            } else if (mode == 2) {
                pressLoading(key);
            } else if (mode == 3) {
                pressPauseMenu(key);
            } else if (mode == 4) {
                pressSummary(key);
            }
        }
    }

    public void pause() {
        resetKeys();
        if (pendingFlags == 0) {
            pendingFlags = keyState;
        }
        pendingFlags &= ~0x50000c;
        keyState = 0;
        lastMode = mode;
        if (mode == 2) {
            unloadObject(494);
            unloadObject(490);
            unloadObject(486);
            clearFlags();
            pauseDeferred = true;
            stopMusic();
            repaint();
        } else if (mode != 3) {
            returnMode = mode;
            setMode(3);
        }
    }

    public void releaseMode(int key) {
        if (!ending) {
            if (mode == 1) {
                handleKeyReleased(key);
            } else if (mode == 3) {
                releasePauseMenu(key);
            }
        }
    }

    public void loadShortTable() {
        int handle = openResource(904);
        short size = (short) (instance.dataTable[904 + 1] >> 16 & 0xFFFF);
        shortTable = new short[size >> 1];
        for (int i = 0; i < size >> 1; i++) {
            short value = (short) (readByte(handle) | readByte(handle) << 8);
            shortTable[i] = value;
        }
        releaseChunkFromTable(904);
    }

    public void setMode(int state) {
        ending = true;
        mode = (byte) state;
        try {
            if (state == 1) {
                resetLevel();
            } else if (state == 2) {
                enterLoading();
            } else if (state == 3) {
                initPauseMenu();
            } else if (state == 4) {
                enterSummary();
            }
        } catch (Exception ign) {
        }
        if (pauseDeferred && state != 3) {
            pauseDeferred = false;
            pause();
        }
        ending = false;
    }

    public void updateGridSize() {
        gridWidth = screenWidth >> 4 << 4;
        gridWidth += screenWidth % 16 == 0 ? 0 : 16;
        gridHeight = screenHeight >> 4 << 4;
        gridHeight += screenHeight % 16 == 0 ? 0 : 16;
        gridX = gridWidth >> 4;
        gridY = gridHeight >> 4;
    }

    public void onCommand(int command) {
        if (mode == 1) {
            if (command == 1) {
                levelWon = true;
                repaint();
            } else if (command == 2) {
                levelWon = false;
                repaint();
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
        velocityX = (cameraOffsetX - camX) * dt;
        if (Math.abs(cameraOffsetX - camX) << 8 < Math.abs(velocityX)) {
            velocityX = cameraOffsetX - camX << 8;
            velocityTimerX = 0;
        }
        velocityX >>= 8;
        int dy = (cameraOffsetY - camY) * dt;
        if (Math.abs(cameraOffsetY - camY) << 8 < Math.abs(dy)) {
            dy = cameraOffsetY - camY << 8;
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
            if (camX - Math.abs(velocityX) < 0) {
                velocityX = 0 - camX;
            }
            scrollLeft(Math.abs(velocityX));
        } else if (velocityX > 0 && camX + velocityX + (screenWidth << 8) < mapCols << 12) {
            scrollRight(velocityX);
        }
        if (ty < 0) {
            if (camY - Math.abs(ty) >> 8 >= 0) {
                scrollUp(Math.abs(ty));
            }
        } else {
            if (ty > 0) {
                if (camY + ty + (screenHeight << 8) >= mapRows << 12) {
                    ty = (mapRows << 12) - camY - (screenHeight << 8);
                }
                scrollDown(ty);
            }
        }
    }

    public void initScreens() {
        viewActive = false;
        viewPrepared = false;
        loadShortTable();
        loadShortTable();
        textVisible = false;
        pendingText = null;
        painter = new TextRenderer(this);
        painter.reset();
        painter.setFont(936);
        menuScreen.create();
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
        int oldColumn = camX >> 8 >> 4;
        camX += dx;
        int columnChanged = oldColumn != camX >> 8 >> 4 ? 1 : 0;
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
                int background = this.levelResource;
                int bufferX = this.scrollVelX;
                int x = camX >> 8;
                drawTileMap(background, bufferX, splitY, (cols << 4) + x, camY >> 8, 1, firstRows);
                drawTileMap(this.levelResource, this.scrollVelX, 0, (camX >> 8) + (cols << 4), (camY >> 8) + (firstRows << 4), 1, secondRows);
            } else {
                drawTileMap(this.levelResource, this.scrollVelX, 0, (camX >> 8) + gridWidth, camY >> 8, 1, lastRow + 1);
            }
            this.scrollVelX += 16;
        }
    }

    public void shutdown() {
        instance.requestFlags = 0;

        if ((clearedMask & 0x80000000) == 0) {
            saveConfig();
        }

        painter.release();
        strings.clear();
        unloadAll();
        menuScreen.onDestroy();
    }

    public void scrollLeft(int dx) {
        int oldColumn = camX >> 12;
        camX -= dx;
        int columnChanged = oldColumn != camX >> 12 ? 1 : 0;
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
                drawTileMap(levelResource, scrollVelX, splitY, camX >> 8, camY >> 8, 1, firstRows);
                drawTileMap(levelResource, scrollVelX, 0, camX >> 8, (camY >> 8) + (firstRows << 4), 1, secondRows);
            } else {
                drawTileMap(levelResource, scrollVelX, 0, camX >> 8, camY >> 8, 1, lastRow + 1);
            }
        }
    }

    public void startView() {
        try {
            if ((stateFlags & 0x2000) != 0) {
                initStage();
            } else if ((stateFlags & 0x1000) != 0) {
                menuScreen.initLayout();
            } else if ((stateFlags & 0x4000) != 0) {
                intro.start();
            }
            viewActive = true;
        } catch (Exception ign) {
        }
    }

    public void scrollDown(int dy) {
        int oldRow = camY >> 8 >> 4;
        camY += dy;
        int rowChanged = oldRow != camY >> 8 >> 4 ? 1 : 0;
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
                int background = this.levelResource;
                int bufferY = this.scrollVelY;
                int x = camX >> 8;
                int y = camY >> 8;
                drawTileMap(background, splitX, bufferY, x, (lastRow << 4) + y, firstColumns, 1);
                drawTileMap(this.levelResource, 0, this.scrollVelY, (camX >> 8) + (firstColumns << 4), (camY >> 8) + (lastRow << 4), secondColumns, 1);
            } else {
                drawTileMap(this.levelResource, 0, this.scrollVelY, camX >> 8, (camY >> 8) + (lastRow << 4), cols + 1, 1);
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
                menuScreen.releaseMenu();
            } else if ((stateFlags & 0x4000) != 0) {
                intro.unload();
            }
        } catch (Exception ign) {
        }
    }

    public void scrollUp(int dy) {
        int oldRow = camY >> 12;
        camY -= dy;
        int rowChanged = oldRow != camY >> 12 ? 1 : 0;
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
                drawTileMap(levelResource, splitX, scrollVelY, camX >> 8, camY >> 8, firstColumns, 1);
                drawTileMap(levelResource, 0, scrollVelY, (camX >> 8) + (firstColumns << 4), camY >> 8, secondColumns, 1);
            } else {
                drawTileMap(levelResource, 0, scrollVelY, camX >> 8, camY >> 8, cols + 1, 1);
            }
        }
    }

    public void runFrame() {
        if (viewActive) {
            try {
                if ((stateFlags & 0x2000) != 0) {
                    renderMode();
                } else if ((stateFlags & 0x1000) != 0) {
                    menuScreen.paint();
                } else if ((stateFlags & 0x4000) != 0) {
                    intro.render();
                }
                frameEnd = System.currentTimeMillis();
                if (showFps) {
                    frameDelta = frameEnd - frameStart;
                    if (frameDelta <= 0L) {
                        frameDelta = 1L;
                    }
                    int fps = (int) (1000L / frameDelta);

                    fillRect(screenWidth - 32, 8, 32, 14, 0);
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
                painter.setColor(menuScreen.savedTextColor);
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

    public void spawnVisibleObjects() {
        for (int i = 0; i < entryCount; i++) {
            if (entryTable[i][1] > 0) {
                short id = entryTable[i][1];

                short flags = objectTypes[id - 1][0];
                if ((gameMode == 3) || ((flags & 0x4) == 0)) {

                    boolean compatBonus = (flags & 0x20) != 0;
                    boolean forcedBonus = (flags & 0x10) != 0;

                    int tileWidth = levelTable[levelIndex][7];

                    boolean smallerIcon = (tileWidth <= 4) && (tileWidth != 0);

                    boolean lockedBonus = compatBonus ? tileWidth >= 16 && (collectedMask & tileWidth) == 0 : !forcedBonus || smallerIcon && (collectedMask & tileWidth) == 0;

                    if (lockedBonus) {
                        short size = objectTypes[id - 1][1];
                        short px = points[entryTable[i][0]][0];
                        short py = points[entryTable[i][0]][1];
                        if (isOnScreen(size, px << 8, py << 8)) {

                            changed = false;
                            spawnObject(px, py, id, (short) i);
                            if (changed) {
                                entryTable[i][1] = ((short) -id);
                                drawOrderChanged = true;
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
                    tickMode(dt);
                } else if ((stateFlags & 0x1000) != 0) {
                    menuScreen.update(dt);
                } else if ((stateFlags & 0x4000) != 0) {
                    intro.update(dt);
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

            if (menuScreen.scrollingItem >= 0) {
                menuScreen.scrollTimer += dt;

                if (menuScreen.scrollTimer > 200) {
                    if (menuScreen.scrollForward) {
                        menuScreen.scrollChars += 1;
                    } else {
                        menuScreen.scrollChars -= 1;
                    }
                    menuScreen.scrollTimer = 0;
                }
            }
        }
    }

    public int allocSlot() {
        short slot = -1;
        int index;

        for (index = 0; index < actorCount; index++) {
            if (!objects[index].active) {
                removeBody(index);
                index--;
            }
        }

        if (actorCount < 255) {
            slot = actorCount;
            actorCount = (short) (slot + 1);
            objects[slot].slot = (byte) slot;
        }

        return slot;
    }

    public void handleCommand(int command) {
        if (command == 3) {
            showFps = !showFps;
        } else if ((stateFlags & 0x2000) != 0) {
            onCommand(command);
        } else if ((stateFlags & 0x1000) != 0) {
            menuScreen.applyCheat(command);
        }
    }

    public void resetKeys() {
        keyState = 0;
        clearedCount = 0;
        counter = 0;
        menuScreen.holdTicks = 0;
        menuScreen.resetHold(0);
    }

    public void handleKey(int key) throws IOException {
        if (viewActive) {
            if (codePos >= 1) {
                int idx = codePos - 1;
                codeBuffer[idx] = key;
                codePos++;

                int m = 0;
                boolean found = false;
                for (; m < 6; m++) {
                    found = true;
                    for (int k = 0; k <= idx; k++) {
                        if (codeTable[m][k] != codeBuffer[k]) {
                            found = false;
                            break;
                        }
                    }
                    if (found && codeTable[m][idx + 1] == -1) {
                        break;
                    }
                }
                if (m >= 6) {
                    found = false;
                }
                if (found) {
                    handleCommand(m);
                    codePos = 0;

                    return;
                }
                if (idx >= 4) {
                    codePos = 0;
                }
            } else if (key == codeStart[codePos]) {
                codePos++;
            } else {
                codePos = 0;
            }
            if ((stateFlags & 0x2000) != 0) {
                pressMode(key);
            } else if ((stateFlags & 0x1000) != 0) {
                menuScreen.handleKey(key);
            } else if ((stateFlags & 0x4000) != 0) {
                intro.handleKey(key);
            }
            if (key == 32) {
                if ((stateFlags & 0x4000) == 0 || intro.state != 6 && intro.state != 5 && intro.state != 4) {
                    pauseKeyPending = false;
                    if (musicEnabled) {
                        stopMusic();

                        musicEnabled = false;
                        pauseKeyPending = false;
                    } else {
                        musicEnabled = true;
                        pauseKeyPending = false;
                        updateMusic(-1);
                    }

                    messageId = (musicEnabled ? 1 : 3);
                    pauseKeyPending = false;

                    messageTime = 0;
                }
            } else if (key == 16 && ((stateFlags & 0x4000) == 0 || intro.state != 6) && intro.state != 5 && intro.state != 4) {
                toggleVibration();
                messageId = (vibrationEnabled ? 5 : 6);
                messageTime = 0;
            }
        }
    }

    @Override
    public void onPointerDown(int x, int y) {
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
        int px = x + (short) (instance.dataTable[part] >> 16 & 0xFFFF);
        int py = y + (short) (instance.dataTable[part] & 0xFFFF);
        int w = objectWidth(part);
        int h = objectHeight(part);

        short offX = (short) (instance.dataTable[part + 2] & 0xFFFF);
        short offY = (short) (instance.dataTable[part + 3] >> 16 & 0xFFFF);

        boolean flipped = (short) (instance.dataTable[part + 4] & 0xFFFF) != 0;

        short frame = (short) (instance.dataTable[part + 2] >> 16 & 0xFFFF);

        drawSprite((short) (instance.dataTable[frame] >> 16 & 0xFFFF), px - offX, py - offY, px, py, w, h, flipped, false);
    }

    public void drawPartsMirrored(int frame, int x, int y, int skip) {
        short parts = (short) (instance.dataTable[frame + 1] >> 16 & 0xFFFF);
        short offsets = (short) (instance.dataTable[frame + 1] & 0xFFFF);
        short count = (short) (instance.dataTable[parts] >> 16 & 0xFFFF);

        for (int i = 0; i < count; i++) {
            if (i != skip) {
                int offset = readShort(offsets, i);

                drawPart(readShort(parts, i), x - (short) (instance.dataTable[offset] >> 16 & 0xFFFF), (short) (instance.dataTable[offset] & 0xFFFF) + y);
            }
        }
    }

    public void drawLine(int x1, int y1, int x2, int y2, int color) {
        graphics.setColor(color);

        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
        graphics.drawLine(x1, y1, x2, y2);
    }

    /** Draws the visible part of the tile map, one 16x16 cell at a time. */
    public void drawTileMap(int layer, int x, int y, int scrollX, int scrollY, int cols, int rows) {
        byte[] bytes = tileMap;

        int tileCell = ((scrollX >> 4) % mapCols) + (scrollY >> 4) * mapCols;

        for (int row = 0; row < rows; ++row) {
            int l = x;

            for (int col = 0; col < cols; ++col) {
                int v = (tileCell + col >= 0 && tileCell + col < bytes.length)
                        ? (bytes[tileCell + col] < 0 ? bytes[tileCell + col] + 256 : bytes[tileCell + col])
                        : -1;
                if (v != -1) {
                    currentTile.setClip(l, y, 16, 16);
                    currentTile.drawImage(image, l - ((v & 0x07) << 4), y - ((v >> 3) << 4), 20);
                }
                l += 16;
            }
            y += 16;
            tileCell += mapCols;
        }
    }

    /**
     * Loads a level, either from the bundled resource tables or, when
     * {@link #customLevel} is set, from the "download" record store.
     *
     * With {@code resetCursor} set, the collision, stats and hint data are
     * kept and only the images and the tile map of layer {@code localIndex}
     * are reloaded.
     */
    public void loadLevel(int level, int localIndex, boolean areaOnly) throws IOException {
        this.currentLevel = level;

        if (areaOnly) {
            /* keep existing records */
        } else {
            pointCount = edgeCount = entryCount = 0;
        }

        short chunk = 0;
        int start = 0;
        if (customLevel) {
            RecordStore fileStore = null;
            try {
                fileStore = RecordStore.open("download", false);
                short tableIndex = (short)(instance.dataTable[902] & 65535);
                chunk = (short)(instance.dataTable[tableIndex] >> 16);
                start = instance.dataTable[901];
                int nRec = fileStore.getRecordSize(1);
                chunkData[chunk] = new byte[nRec];
                fileStore.copyRecord(1, chunkData[chunk], 0);
            } catch (Exception ex) {
                // no downloaded level to read: as a bad header below
                setView(4096);
                menuScreen.setResultText(170);
                return;
            } finally {
                try {
                    if (fileStore != null) {
                        fileStore.close();
                    }
                } catch (Exception ex) {
                }
            }
        } else {
            loadChunkFromTable(level);

            chunk = (short)((instance.dataTable[(int)(short)(instance.dataTable[level + 1] & 65535)]) >> 16);
            start = instance.dataTable[level];
        }

        this.readPos = start;

        if (readInt(chunk) != 3754235) {
            // Bad header magic: the level is not loaded.
            if (!customLevel)
                releaseChunkFromTable(level);
            else
                chunkData[chunk] = null;
            setView(4096);
            menuScreen.setResultText(170);
            return;
        }

        /*
         * Resource layout: int magic, int record count, int image count,
         * then per record:
         *   short id, short linked id, unsigned byte kind,
         *   int payload offset (from the resource start), int payload length.
         * Kinds: 0 tileset image, 1 object table, 2 image, 3 tile map,
         *        4 level entry.
         */
        int recordCount = readInt(chunk);
        imageCount = readInt(chunk);

        if (images != null) {
            images = null;
            imageSizes = null;
        }
        images = new Image[imageCount];
        imageSizes = new short[imageCount][2];

        int inLevel;
        int mapId;
        if (areaOnly) {
            inLevel = 1;
            mapId = localIndex;
        } else {
            inLevel = 0;
            mapId = -1;
        }
        int levelDataPos = -1;
        int currentIndex = 0;

        for (int record = 0; record < recordCount; record++) {
            short recordId = readSignedShort(chunk);
            short linkedId = readSignedShort(chunk);
            int kind = readUnsignedByte(chunk);
            int payloadOffset = readInt(chunk);
            int payloadLen = readInt(chunk);

            if (inLevel == 1) {
                if (kind == 0) {
                    image = Image.decode(chunkData[chunk], start + payloadOffset, payloadLen);
                } else if (kind == 1) {
                    if (!areaOnly) {
                        int n = this.readPos;
                        this.readPos = start + payloadOffset;
                        short typeCount = readSignedShort(chunk);
                        objectTypes = new short[typeCount][5];
                        objectNames = new String[typeCount];
                        byte[] nameBuf = new byte[32];

                        Hashtable<String, String> localizedNames = new Hashtable<>();
                        localizedNames.put("Africa", strings.strings[227]);
                        localizedNames.put("Africa - Egypt", strings.strings[228]);
                        localizedNames.put("Alaska", strings.strings[229]);
                        localizedNames.put("Angry Sumo Wrestler", strings.strings[230]);
                        localizedNames.put("Apartment Block", strings.strings[231]);
                        localizedNames.put("Argentina", strings.strings[232]);
                        localizedNames.put("Asia", strings.strings[233]);
                        localizedNames.put("Australia", strings.strings[234]);
                        localizedNames.put("Baby Bear", strings.strings[235]);
                        localizedNames.put("Baseball", strings.strings[236]);
                        localizedNames.put("Battery", strings.strings[237]);
                        localizedNames.put("Bed", strings.strings[238]);
                        localizedNames.put("Bench", strings.strings[239]);
                        localizedNames.put("Big Cow", strings.strings[240]);
                        localizedNames.put("Big Scary Dog", strings.strings[241]);
                        localizedNames.put("Big Tree", strings.strings[242]);
                        localizedNames.put("Bigger Cow", strings.strings[243]);
                        localizedNames.put("Bikini Billboard", strings.strings[244]);
                        localizedNames.put("Bin", strings.strings[245]);
                        localizedNames.put("Blue Car", strings.strings[246]);
                        localizedNames.put("Blue Flower", strings.strings[247]);
                        localizedNames.put("Blue Graffiti", strings.strings[248]);
                        localizedNames.put("Boat", strings.strings[249]);
                        localizedNames.put("Brazil", strings.strings[250]);
                        localizedNames.put("Breadboard", strings.strings[251]);
                        localizedNames.put("Breadcrumb", strings.strings[252]);
                        localizedNames.put("Bucket", strings.strings[253]);
                        localizedNames.put("Building", strings.strings[254]);
                        localizedNames.put("Cabinet", strings.strings[255]);
                        localizedNames.put("Canada", strings.strings[256]);
                        localizedNames.put("Capacitor", strings.strings[257]);
                        localizedNames.put("Cargo", strings.strings[258]);
                        localizedNames.put("Cat", strings.strings[259]);
                        localizedNames.put("Chair", strings.strings[260]);
                        localizedNames.put("Checkpoint Four", strings.strings[261]);
                        localizedNames.put("Checkpoint One", strings.strings[262]);
                        localizedNames.put("Checkpoint Three", strings.strings[263]);
                        localizedNames.put("Checkpoint Two", strings.strings[264]);
                        localizedNames.put("Cherry", strings.strings[265]);
                        localizedNames.put("Chile", strings.strings[266]);
                        localizedNames.put("China", strings.strings[267]);
                        localizedNames.put("Cockroach", strings.strings[268]);
                        localizedNames.put("Colombia - Venezuela", strings.strings[269]);
                        localizedNames.put("Corrupt Politician", strings.strings[270]);
                        localizedNames.put("Couch", strings.strings[271]);
                        localizedNames.put("Cousin Dipp", strings.strings[272]);
                        localizedNames.put("Cousin Marny", strings.strings[273]);
                        localizedNames.put("Cousin Odeko", strings.strings[274]);
                        localizedNames.put("Cow", strings.strings[275]);
                        localizedNames.put("CPU", strings.strings[276]);
                        localizedNames.put("Crab", strings.strings[277]);
                        localizedNames.put("Cup", strings.strings[278]);
                        localizedNames.put("Cup Cake", strings.strings[279]);
                        localizedNames.put("Cupboard", strings.strings[280]);
                        localizedNames.put("Cutting Board", strings.strings[281]);
                        localizedNames.put("Diode", strings.strings[282]);
                        localizedNames.put("Dog Bowl", strings.strings[283]);
                        localizedNames.put("Dog House", strings.strings[284]);
                        localizedNames.put("Don't cry", strings.strings[285]);
                        localizedNames.put("Drawers", strings.strings[286]);
                        localizedNames.put("Eiffel Tower", strings.strings[287]);
                        localizedNames.put("Europe", strings.strings[288]);
                        localizedNames.put("Even Bigger Cow", strings.strings[289]);
                        localizedNames.put("Female Dog", strings.strings[290]);
                        localizedNames.put("Fence", strings.strings[291]);
                        localizedNames.put("Flappy Fish", strings.strings[292]);
                        localizedNames.put("Flower", strings.strings[293]);
                        localizedNames.put("Football", strings.strings[294]);
                        localizedNames.put("Frog", strings.strings[295]);
                        localizedNames.put("Game Board", strings.strings[296]);
                        localizedNames.put("Gigantic Crown", strings.strings[297]);
                        localizedNames.put("Gnome", strings.strings[298]);
                        localizedNames.put("goal object", strings.strings[299]);
                        localizedNames.put("Grape", strings.strings[300]);
                        localizedNames.put("Grape bunch", strings.strings[301]);
                        localizedNames.put("Grape Juice", strings.strings[302]);
                        localizedNames.put("Grape Juice Carton", strings.strings[303]);
                        localizedNames.put("Green Graffiti", strings.strings[304]);
                        localizedNames.put("Greenland", strings.strings[305]);
                        localizedNames.put("Hamburger", strings.strings[306]);
                        localizedNames.put("Handbag Billboard", strings.strings[307]);
                        localizedNames.put("House", strings.strings[308]);
                        localizedNames.put("Iceland", strings.strings[309]);
                        localizedNames.put("India", strings.strings[310]);
                        localizedNames.put("Indonesia", strings.strings[311]);
                        localizedNames.put("Iran", strings.strings[312]);
                        localizedNames.put("Japan", strings.strings[313]);
                        localizedNames.put("Kazakhstan", strings.strings[314]);
                        localizedNames.put("King Crab", strings.strings[315]);
                        localizedNames.put("Korea", strings.strings[316]);
                        localizedNames.put("Large Boat", strings.strings[317]);
                        localizedNames.put("Large Crown", strings.strings[318]);
                        localizedNames.put("Large House", strings.strings[319]);
                        localizedNames.put("Large Swan", strings.strings[320]);
                        localizedNames.put("Lipstick Billboard", strings.strings[321]);
                        localizedNames.put("Madagascar", strings.strings[322]);
                        localizedNames.put("Malaysia", strings.strings[323]);
                        localizedNames.put("Mama Bear", strings.strings[324]);
                        localizedNames.put("Man", strings.strings[325]);
                        localizedNames.put("Manhole Cover", strings.strings[326]);
                        localizedNames.put("Medium Crown", strings.strings[327]);
                        localizedNames.put("Medium Tree", strings.strings[328]);
                        localizedNames.put("Mexico", strings.strings[329]);
                        localizedNames.put("Milk Carton", strings.strings[330]);
                        localizedNames.put("min", strings.strings[331]);
                        localizedNames.put("Mongolia", strings.strings[332]);
                        localizedNames.put("Mouse", strings.strings[333]);
                        localizedNames.put("Mushroom", strings.strings[334]);
                        localizedNames.put("New Zealand", strings.strings[335]);
                        localizedNames.put("Octopus", strings.strings[336]);
                        localizedNames.put("Office Block", strings.strings[337]);
                        localizedNames.put("Pakistan - Afghanistan", strings.strings[338]);
                        localizedNames.put("Papa Bear", strings.strings[339]);
                        localizedNames.put("Paraguay", strings.strings[340]);
                        localizedNames.put("Peru - Bolivia", strings.strings[341]);
                        localizedNames.put("Philippines", strings.strings[342]);
                        localizedNames.put("Phone", strings.strings[343]);
                        localizedNames.put("Pillow", strings.strings[344]);
                        localizedNames.put("Pineapple", strings.strings[345]);
                        localizedNames.put("Pink Billboard", strings.strings[346]);
                        localizedNames.put("Pink Car", strings.strings[347]);
                        localizedNames.put("Pink Graffiti", strings.strings[348]);
                        localizedNames.put("Pink Jeep", strings.strings[349]);
                        localizedNames.put("Pink Van", strings.strings[350]);
                        localizedNames.put("Potted Plant", strings.strings[351]);
                        localizedNames.put("Potted Plant", strings.strings[352]);
                        localizedNames.put("Present", strings.strings[353]);
                        localizedNames.put("pyramid", strings.strings[354]);
                        localizedNames.put("Raisin", strings.strings[355]);
                        localizedNames.put("Royal Rainbow", strings.strings[356]);
                        localizedNames.put("Russia", strings.strings[357]);
                        localizedNames.put("Sailboat", strings.strings[358]);
                        localizedNames.put("Saucer", strings.strings[359]);
                        localizedNames.put("Saudi Arabia", strings.strings[360]);
                        localizedNames.put("Say Cheese", strings.strings[361]);
                        localizedNames.put("Scandinavia", strings.strings[362]);
                        localizedNames.put("secs", strings.strings[363]);
                        localizedNames.put("Shark Fin", strings.strings[364]);
                        localizedNames.put("Shoe Billboard", strings.strings[365]);
                        localizedNames.put("Sky Scraper", strings.strings[366]);
                        localizedNames.put("Small Crab", strings.strings[367]);
                        localizedNames.put("Small Crown", strings.strings[368]);
                        localizedNames.put("Small Cute Dog", strings.strings[369]);
                        localizedNames.put("small island", strings.strings[370]);
                        localizedNames.put("island", strings.strings[370]);
                        localizedNames.put("Small Swan", strings.strings[371]);
                        localizedNames.put("Small Table", strings.strings[372]);
                        localizedNames.put("Small Tree", strings.strings[373]);
                        localizedNames.put("Socket", strings.strings[374]);
                        localizedNames.put("Solder", strings.strings[375]);
                        localizedNames.put("South Africa", strings.strings[376]);
                        localizedNames.put("Spoon", strings.strings[377]);
                        localizedNames.put("Stardust is born", strings.strings[378]);
                        localizedNames.put("Statue of Liberty", strings.strings[379]);
                        localizedNames.put("Stingray", strings.strings[380]);
                        localizedNames.put("Sugar", strings.strings[381]);
                        localizedNames.put("Sushi", strings.strings[382]);
                        localizedNames.put("Swan", strings.strings[383]);
                        localizedNames.put("Sydney Opera House", strings.strings[384]);
                        localizedNames.put("Table", strings.strings[385]);
                        localizedNames.put("Taiwan", strings.strings[386]);
                        localizedNames.put("Teenage Bear", strings.strings[387]);
                        localizedNames.put("Teeny Crab", strings.strings[388]);
                        localizedNames.put("Teeny Weeny Crab", strings.strings[389]);
                        localizedNames.put("The Bahamas", strings.strings[390]);
                        localizedNames.put("The Cow King", strings.strings[391]);
                        localizedNames.put("Tiny Crown", strings.strings[392]);
                        localizedNames.put("tiny island", strings.strings[393]);
                        localizedNames.put("Toaster", strings.strings[394]);
                        localizedNames.put("Toddler Bear", strings.strings[395]);
                        localizedNames.put("Toilet", strings.strings[396]);
                        localizedNames.put("Traffic Light", strings.strings[397]);
                        localizedNames.put("Transistor", strings.strings[398]);
                        localizedNames.put("Truck", strings.strings[399]);
                        localizedNames.put("Tug Boat", strings.strings[400]);
                        localizedNames.put("Turky - Syria - Iraq", strings.strings[401]);
                        localizedNames.put("TV", strings.strings[402]);
                        localizedNames.put("UK", strings.strings[403]);
                        localizedNames.put("Umbrella", strings.strings[404]);
                        localizedNames.put("Uruguay", strings.strings[405]);
                        localizedNames.put("USA", strings.strings[406]);
                        localizedNames.put("Warehouse", strings.strings[407]);
                        localizedNames.put("White House", strings.strings[408]);
                        localizedNames.put("Woman", strings.strings[409]);
                        localizedNames.put("Yellow Car", strings.strings[410]);
                        localizedNames.put("Basketball", strings.strings[427]);
                        localizedNames.put("Football", strings.strings[428]);
                        localizedNames.put("Baseball", strings.strings[429]);
                        for (int i = 0; i < typeCount; i++) {
                            objectTypes[i][0] = readSignedShort(chunk);
                            objectTypes[i][1] = readSignedShort(chunk);
                            objectTypes[i][2] = readSignedShort(chunk);
                            objectTypes[i][3] = readSignedShort(chunk);
                            objectTypes[i][4] = readSignedShort(chunk);

                            // zero-terminated name, at most 31 bytes kept
                            int k = readSignedByte(chunk);
                            int l = 0;
                            while (k != 0 && l < nameBuf.length - 1) {
                                nameBuf[l++] = (byte)k;
                                k = readSignedByte(chunk);
                            }

                            objectNames[i] = new String(nameBuf, 0, l);
                            if (localizedNames.get(objectNames[i]) != null)
                                objectNames[i] = localizedNames.get(objectNames[i]);
                        }
                        this.readPos = n;
                    }
                } else if (kind == 2) {
                    images[currentIndex] = Image.decode(chunkData[chunk], start + payloadOffset, payloadLen);

                    imageSizes[currentIndex][0] = (short)images[currentIndex].getWidth();
                    imageSizes[currentIndex][1] = (short)images[currentIndex].getHeight();
                    ++currentIndex;
                } else if (kind == 3 && recordId == mapId) {
                    int n = this.readPos;
                    this.readPos = start + payloadOffset;
                    mapCols = readSignedShort(chunk);
                    mapRows = readSignedShort(chunk);
                    this.readPos = n;

                    int tileCount = payloadLen - 4;
                    int tileDataOffset = payloadOffset + 8;
                    tileMap = new byte[tileCount];
                    for (n = 0; n < tileCount; n++)
                        tileMap[n] = chunkData[chunk][start + tileDataOffset + n];
                }
            } else if (kind == 4 && (recordId == localIndex || customLevel)) {
                // Level entry found: rescan the record table from its start
                // and load the records that belong to this level.
                levelDataPos = start + payloadOffset;
                this.readPos = start + 12;
                record = -1;
                localIndex = recordId;
                inLevel = 1;
                mapId = linkedId;
            }
        }

        this.readPos = levelDataPos;

        if (!areaOnly) {
            short entryMode              = readSignedShort(chunk);
            if (customLevel) gameMode   = entryMode;
            if (customLevelTable == null)       customLevelTable       = new int[9];
            if (customColorTable == null)       customColorTable       = new short[9];

            customLevelTable[0]     = readSignedShort(chunk);
            customLevelTable[1]     = readSignedShort(chunk);
            customLevelTable[2]     = readSignedShort(chunk);
            customLevelTable[8]   = readSignedShort(chunk);
            customLevelTable[3]    = readSignedShort(chunk);
            customLevelTable[4]    = readSignedShort(chunk);
            customLevelTable[6]  = readSignedShort(chunk);
            customLevelTable[7] = readSignedShort(chunk);
            short princeSetting = readSignedShort(chunk);

            if (customLevel) {
                princeSize = (princeSetting >= 0 && princeSetting <= 2) ? princeSetting : 2;
            }

            customColorTable[0] = readSignedShort(chunk);
            customColorTable[1] = readSignedShort(chunk);
            customColorTable[2] = readSignedShort(chunk);
            customColorTable[3] = readSignedShort(chunk);
            customColorTable[4] = readSignedShort(chunk);
            customColorTable[5] = readSignedShort(chunk);
            customColorTable[6] = readSignedShort(chunk);
            customColorTable[7] = readSignedShort(chunk);
            customColorTable[8] = readSignedShort(chunk);
            int n = edgeCount = readSignedShort(chunk);

            edgeCapacity = edgeCount;

            for (int i = 0; i < n; i++) {
                int i2 = readSignedShort(chunk);
                int i3 = readSignedShort(chunk);
                int i4 = readUnsignedByte(chunk);
                int i5 = readSignedShort(chunk);
                edges[i][0] = (short)i2;
                edges[i][1] = (short)i3;
                edges[i][2] = (short)i4;
                edges[i][3] = (short)i5;
            }

            n = readSignedShort(chunk);

            for (int i = 0; i < n; i++) {
                int i2 = readSignedShort(chunk);
                int i3 = readSignedShort(chunk);
                int i4 = readUnsignedByte(chunk);
                int i5 = readSignedShort(chunk);
                points[pointCount][0] = (short)i2;
                points[pointCount][1] = (short)i3;
                points[pointCount][2] = (short)i4;
                points[pointCount][3] = (short)i5;
                ++pointCount;
            }

            n = entryCount = readSignedShort(chunk);

            if (entryCount > 650 || entryCount + pointCount <= 778) { }

            for (int i = 0; i < n; i++) {
                int i2 = readSignedShort(chunk);
                int i3 = readSignedShort(chunk);
                int i4 = readUnsignedByte(chunk);
                int i5 = readSignedShort(chunk);
                points[pointCount][0] = (short)i2;
                points[pointCount][1] = (short)i3;
                entryTable[i][0] = pointCount;
                entryTable[i][1] = (short)i4;
                entryTable[i][2] = (short)i5;
                ++pointCount;
            }
        }

        cellWidth = (mapCols << 4) / 16;
        cellHeight = (mapRows << 4) / 16;

        /*
         * Split the map into 16x16 cells and list, per cell, the edges that
         * cross it; each edge's normal is stored in edges[i][4..5].
         */
        Vector3 tmp_ix = new Vector3(instance);
        Vector3 tmp_a  = new Vector3(instance);
        Vector3 tmp_c  = new Vector3(instance);
        Vector3 tmp_b  = new Vector3(instance);
        Vector3 tmp_d  = new Vector3(instance);
        for (int a = 0; a < 16; a++)
            for (int b = 0; b < 16; b++) {
                for (int k = 0; k < 16; k++)
                    cellEdges[a][b][k] = -1;
                int q = 0;
                tmp_a.v[0] = cellWidth  * a;
                tmp_a.v[1] = cellHeight * b;
                tmp_c.v[0] = tmp_a.v[0] + cellWidth;
                tmp_c.v[1] = tmp_a.v[1] + cellHeight;
                for (int i = 0; i < edgeCount; i++) {
                    if ((edges[i][2] & 0xFF) >= 100) continue;
                    int ai = i; int bi;
                    bi = edges[ai][1]; ai = edges[ai][0];
                    tmp_b.v[0] = points[ai][0];
                    tmp_b.v[1] = points[ai][1];
                    tmp_d.v[0] = points[bi][0];
                    tmp_d.v[1] = points[bi][1];
                    tmp_ix.v[0] = tmp_d.v[1] - tmp_b.v[1];
                    tmp_ix.v[1] = tmp_b.v[0] - tmp_d.v[0];
                    tmp_ix.v[2] = 0;
                    tmp_ix.normalize();
                    edges[i][4] = (short)tmp_ix.v[0];
                    edges[i][5] = (short)tmp_ix.v[1];
                    if (segmentIntersectsBox(tmp_b, tmp_d, tmp_a, tmp_c))
                        cellEdges[a][b][q++] = (short)i;
                }
            }

        if (!areaOnly) {
            short nHints             = readSignedShort(chunk);
            if (customLevel) {
                if (nHints != 0) { // embedded in the level data, one hint per line
                    if (hints == null) hints = new String[7];
                    byte[] buf = new byte[513]; // buf[512] takes the byte that overflows a line
                    short textLength = readSignedShort(chunk);
                    int p = 0;
                    int hint_n = 0;
                    for (int i = 0; i < textLength; i++) {
                        buf[p] = readSignedByte(chunk);
                        if (p >= 512) {
                            p--;
                            buf[p] = (byte)10;
                        }
                        if (buf[p] == (byte)10) {
                            buf[p] = (byte)0;
                            hints[hint_n] = new String(buf, 0, p - 1);
                            hint_n++;
                            if (hint_n >= 7) break;
                            p = -1;
                        }
                        p += 1;
                    }
                } else { // take hints from the localized string table
                    hints = new String[7];
                    loadStrings(hints, 56, 7);
                }
            }
        }

        if (!customLevel)
            releaseChunkFromTable(level);
        else
            chunkData[chunk] = null;
    }

    // The low half of the first data word is a reference count; the image is loaded on first use.
    public void loadFrame(int index, boolean withFlipped) {
        short refCount = (short) (instance.dataTable[index] & 0xffff);
        short slot = (short) ((instance.dataTable[index] & ~0xffff) >> 16);
        short imageId = (short) (instance.dataTable[index + 1] & 0xffff);
        int newCount = refCount + 1;
        if (refCount == 0) {
            if (imageId == 12) {
                imageCache[slot] = PakArchive.loadImage(279);
            } else if (imageId == 21) {
                imageCache[slot] = Image.loadResource("/splash2_.png");
            } else if (imageId < 12) {
                imageCache[slot] = PakArchive.loadImage(imageId + 26);
            } else if (imageId > 12 && imageId < 21) {
                imageCache[slot] = PakArchive.loadImage(imageId + 26 - 1);
            } else {
                imageCache[slot] = PakArchive.loadImage(imageId + 26 - 2);
            }
            if (withFlipped) {
                altImages[slot] = Image.loadResource("/flip_" + Integer.toString(imageId) + ".png");
            }
        }
        int packed = instance.dataTable[index] & ~0xffff | newCount;
        instance.dataTable[index] = packed;
        if ((short) (instance.dataTable[index] & 0xffff) < 0) {}
    }

    public void resetLevelState(boolean fullReset) {
        if (bestStats == null) {
            int[] dimensions = {31, 3};
            bestStats = (int[][]) Array.newInstance(int.class, dimensions);
        }
        if (fullReset) {
            initialized = true;
            musicEnabled = false;
            gameOver = false;
            loadedTextSet = 0;
        }
        collectedMask = 0;
        lastCollected = 0;
        unlockedMask = 0;
        clearedMask = 0;
        tutorialsDone = 0;
        rewardMask = 0;
        controlMode = 1;
        for (int i = 0; i < 31; i++) {
            bestStats[i][0] = 0;
            bestStats[i][1] = 999000;
            bestStats[i][2] = 0;
        }
        menuScreen.packCount = 0;
        menuScreen.pendingPackIndex = -1;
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
            lowerCorner.v[1] = boxMin.v[1] + cellHeight;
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
        onTouchDragged(x, y);
    }

    public void drawPart(int index, int x, int y) {
        int left = x - (short) ((instance.dataTable[index] & ~0xffff) >> 16);
        int top = y + (short) (instance.dataTable[index] & 0xffff);
        int width = objectWidth(index);
        int height = objectHeight(index);
        short offsetX = (short) (instance.dataTable[index + 2] & 0xffff);
        short offsetY = (short) ((instance.dataTable[index + 3] & ~0xffff) >> 16);
        boolean flipped = (short) (instance.dataTable[index + 4] & 0xffff) != 0;
        short frameIndex = (short) ((instance.dataTable[index + 2] & ~0xffff) >> 16);
        short slot = (short) ((instance.dataTable[frameIndex] & ~0xffff) >> 16);
        drawSprite(slot, offsetX + left - imageCache[slot].getWidth(), top - offsetY, left - width, top, width, height, flipped, true);
    }

    public void setClip(int clipX, int clipY, int clipWidth, int clipHeight) {
        this.clipX = clipX;
        this.clipY = clipY;
        this.clipWidth = clipWidth;
        this.clipHeight = clipHeight;
    }

    public void loadObject(int objIndex, boolean keepTex) {
        loadFrame((short) ((instance.dataTable[objIndex + 2] & ~0xffff) >> 16), keepTex);
    }

    @Override
    public synchronized void render(Graphics g) {
        screen = viewGraphics();
        Graphics target = viewGraphics();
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
                    if (loading) {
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

    public void drawMessage(boolean drawHints) {
        if (drawHints) {
            messageAnimator.advance(lastStep, false);
            int width = objectWidth(502);
            messageAnimator.drawFrame(screenWidth - width >> 1, screenHeight >> 3, false);
        }
        drawWrappedText(text, pageStart, pageEnd, messageLeft, 0 + messageTop, messageWidth);
    }

    @Override
    public final void onPointerUp(int x, int y) {
        onTouchReleased(x, y);
    }

    public void drawImageCentered(int idx, int x, int y) {
        short width = imageSizes[idx][0];
        short height = imageSizes[idx][1];
        int left = x - (width >> 1);
        int top = y - (height >> 1);
        graphics.setClip(left, top, width, height);
        graphics.drawImage(images[idx], left, top, 20);
    }

    public void drawImageTransformed(int idx, int x, int y, int transform) {
        short width = imageSizes[idx][0];
        short height = imageSizes[idx][1];
        int left = x - (width >> 1);
        int top = y - (height >> 1);
        graphics.setClip(left, top, width, height);
        graphics.drawRegion(images[idx], 0, 0, width, height, transform, left, top, 20);
    }

    public void loadGroup(int objIndex, boolean keepTex) {
        short listStart = (short) ((instance.dataTable[objIndex + 1] & ~0xffff) >> 16);
        short childCount = (short) ((instance.dataTable[listStart] & ~0xffff) >> 16);
        for (int i = 0; i < childCount; i++) {
            loadObject(readShort(listStart, i), keepTex);
        }
    }

    public void renderWorld(boolean drawHints) {
        if (!levelStopped) {
            setClip(0, 0, screenWidth, screenHeight);
            drawBackground();
            if (drawOrderChanged) {
                for (int i = 0; i < 255; i++) {
                    drawOrder[i] = i;
                }
                drawOrderChanged = false;
            }
            // insertion sort of the draw order
            for (int i = 1; i < actorCount; i++) {
                int key = drawOrder[i];
                int j;
                for (j = i - 1; j >= 0 && drawnAfter(drawOrder[j], key); j--) {
                    drawOrder[j + 1] = drawOrder[j];
                }
                drawOrder[j + 1] = key;
            }
            int playerDrawn = 0;
            for (int i = 0; i < actorCount; i++) {
                if (playerDrawn == 0 && objects[drawOrder[i]].baseY > position.v[1]) {
                    drawKatamari();
                    playerDrawn = 1;
                }
                if (objects[drawOrder[i]].active) {
                    objects[drawOrder[i]].draw();
                }
            }
            if (playerDrawn == 0) {
                drawKatamari();
            }
            if (mode == 1) {
                renderScene(drawHints);
            }
        }
    }

    public void openMessage(int posX, int posY, int posZ) {
        pageKeys = 67043775;
        keyState &= ~pageKeys;
        keyState &= ~0x240;
        lastHintFrame = elapsedTime;
        pageStart = 0;
        this.messageLeft = posX;
        this.messageTop = posY;
        this.messageWidth = posZ;
        nextPage = false;
        messageOpen = true;
        frozen = true;
    }

    public void drawPanel(int x, int y, int w, int h) {
        drawObject(510, x, y);
        drawObject(506, x + w - 8, y);
        drawObject(514, x + w - 8, y + h - 8);
        drawObject(518, x, y + h - 8);
        fillRect(x + 8, y, w - 16, h, 1844812);
        fillRect(x, y + 8, w, h - 16, 1844812);
    }

    public void loadTree(int objIndex, boolean keepTex) {
        short listStart = (short) ((instance.dataTable[objIndex] & ~0xffff) >> 16);
        short childCount = (short) ((instance.dataTable[listStart] & ~0xffff) >> 16);
        for (int i = 0; i < childCount; i++) {
            loadGroup(readShort(listStart, i), keepTex);
        }
    }

    public void renderScene(boolean drawHints) {
        if (shownSize < ballSize) {
            shownSize += (ballSize - shownSize) / 10;
        }
        if (!tutorial && !introPending) {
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
                    int target = lowestBit(goalProgress);
                    if (target > 0) {
                        scale = (goalValue << 8) / target;
                    } else {
                        scale = maxRadius;
                    }
                } else {
                    scale = (goalValue << 8) / (shownSize >> 8);
                }
            } else {
                scale = (goalValue + (goalValue >> 2) << 8) / (goalProgress + 1);
            }
            int ringRadius = maxRadius / (scale < 256 ? 256 : scale);
            int quarter = ringRadius * 1 >> 2;
            int half = quarter * 2;
            int threeQuarters = quarter * 3;
            int innerRadius = ringRadius - 2;
            drawDisc(0, 0, ringRadius, customLevel ? customColorTable[6] : colorTable[levelIndex][6], customLevel ? customColorTable[7] : colorTable[levelIndex][7], customLevel ? customColorTable[8] : colorTable[levelIndex][8]);
            drawDisc(0, 0, innerRadius, customLevel ? customColorTable[3] : colorTable[levelIndex][3], customLevel ? customColorTable[4] : colorTable[levelIndex][4], customLevel ? customColorTable[5] : colorTable[levelIndex][5]);
            drawDisc(0, 0, threeQuarters, customLevel ? customColorTable[0] : colorTable[levelIndex][0], customLevel ? customColorTable[1] : colorTable[levelIndex][1], customLevel ? customColorTable[2] : colorTable[levelIndex][2]);
            drawDisc(0, 0, half, customLevel ? customColorTable[6] : colorTable[levelIndex][6], customLevel ? customColorTable[7] : colorTable[levelIndex][7], customLevel ? customColorTable[8] : colorTable[levelIndex][8]);
            drawDisc(0, 0, quarter, customLevel ? customColorTable[0] : colorTable[levelIndex][0], customLevel ? customColorTable[1] : colorTable[levelIndex][1], customLevel ? customColorTable[2] : colorTable[levelIndex][2]);
            drawDistance(0, 0, 0, false, shownSize);
            if (gameMode == 1) {
                if (goalValue > 0) {
                    instance.textBuffer = "";
                    instance.textBuffer += goalProgress;
                    instance.textBuffer += " ";
                    instance.textBuffer += strings.strings[stageTable[levelIndex][8]];
                    painter.drawString(textBuffer, 0, textBuffer.length(), 0, painter.getLineHeight(), 0);
                } else {
                    instance.textBuffer = "";
                    if (labelIndex >= 0) {
                        instance.textBuffer += objectNames[labelIndex];
                    } else {
                        instance.textBuffer += "No ";
                        String itemName = strings.strings[stageTable[levelIndex][8]];
                        instance.textBuffer += itemName;
                    }
                    painter.drawString(textBuffer, 0, textBuffer.length(), 0, painter.getLineHeight(), 0);
                }
            } else if (gameMode == 2) {
                instance.textBuffer = "";
                instance.textBuffer += goalProgress;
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
                int backR = customLevel ? customColorTable[3] : colorTable[levelIndex][3];
                int backG = customLevel ? customColorTable[4] : colorTable[levelIndex][4];
                int backB = customLevel ? customColorTable[5] : colorTable[levelIndex][5];
                int foreR = customLevel ? customColorTable[6] : colorTable[levelIndex][6];
                int foreG = customLevel ? customColorTable[7] : colorTable[levelIndex][7];
                int foreB = customLevel ? customColorTable[8] : colorTable[levelIndex][8];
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
        if (clock < lastPickupTime + 3000) {
            int boxX = 25 + 1;
            int boxY = screenHeight - 15 - 19 - 5;
            drawEllipse(boxX, boxY, 25, 15, 25, 152, 40);
            drawImageCentered(objectTypes[lastPickupType][1], boxX, boxY - 3);
            painter.drawString(objectNames[lastPickupType], 0, objectNames[lastPickupType].length(), 3, boxY + 3, 0);
        }
        int iconWidth = objectWidth(182);
        int iconHeight = objectHeight(182);
        drawObject(182, this.screenWidth - iconWidth, screenHeight - iconHeight);
        boolean highlighted = dizzy ? true : behindCamera;
        hud.drawFrame(this.screenWidth - (iconWidth >> 1), screenHeight - (iconHeight >> 1), highlighted);
        if (fading) {
            frozen = true;
            scrollAccum += lastStep;
            fadeRadius += ((lastStep >> 2) + 1) * scrollSpeed;
            if (fadeRadius >= screenHeight) {
                scrollSpeed = -1;
                ending = true;
                zoomOut();
                keyState &= ~0x50000c;
                updateCameraOffset(position.v[0] + direction.v[1] * 32, position.v[1] - direction.v[0] * 32);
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
                frozen = false;
            }
        }
        if (messageOpen) {
            drawMessage(true);
        }
        if (levelInfoShown && !messageOpen) {
            frozen = true;
            drawLevelInfo();
        }
        if (drawHints) {
            if (!hidden && (!levelInfoShown || messageOpen)) {
                if (messageOpen) {
                    drawSoftKey(50, 0);
                    if (morePages) {
                        drawSoftKey(52, 1);
                    } else {
                        tickHook(1);
                    }
                } else if (tutorial) {
                    tickHook(1);
                    if (tutorialStep != 0 && tutorialStep != 666) {
                        drawSoftKey(21, 0);
                    } else {
                        tickHook(0);
                    }
                } else if (!introPending) {
                    tickHook(1);
                    drawSoftKey(21, 0);
                }
            } else {
                tickHook(1);
                drawSoftKey(50, 0);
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
                        pause();
                    } else {
                        stopMusic();
                        stopAllSounds();
                        newGame = true;
                        postEvent(12, 0);
                        onEvent(12);
                    }
                }
            } catch (Exception exception) {}
        }
    }

    public boolean isOnScreen(int idx, int cx, int cy) {
        int halfWidth = imageSizes[idx][0] >> 1;
        short height = imageSizes[idx][1];
        return (halfWidth << 8) + cx > camX && cx - (halfWidth << 8) < camX + (screenWidth << 8) && (height << 8) + cy > camY
                && cy - (height << 8) < camY + (screenHeight << 8);
    }

    public void restart(boolean withStart) {
        clearedCount = 0;
        counter = 0;
        if (instance != null && menuScreen != null) {
            menuScreen.holdTicks = 0;
        }
        if (!withStart) {
            try {
                startGame(true);
            } catch (Exception exception) {}
        } else if ((stateFlags & 0x2000) != 0 && mode == 2) {
            setMode(2);
        }
    }

    public synchronized void postEvent(int type, int volume) {
        sound.setVolume(type, volume);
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
                handleKey((0xffff0 & code) != 589824 ? keyToMask(code) : 0);
            } catch (Exception exception) {
                exception.printStackTrace();
            } catch (Error error) {
                restart();
                host.exitApp();
                return;
            }
            if (keyConsumed) {
                keyConsumed = false;
            }
        }
    }

    public void drawSoftKey(int idx, int which) {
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
            stopSound(keyToMask(code));
            if (keyConsumed) {
                keyConsumed = false;
            }
        }
    }

    public void drawRightArrow(int x, int y) {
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

    public void drawLeftArrow(int x, int y) {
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

    public void drawDownArrow(int x, int y) {
        graphics.setClip(0, 0, screenWidth, screenHeight);
        graphics.setRGB(255, 174, 64);
        graphics.drawLine(x - 2, y, x + 2, y);
        graphics.drawLine(x - 2, y, x, y + 3);
        graphics.drawLine(x + 2, y, x, y + 3);
        graphics.drawLine(x, y + 1, x, y + 2);
    }

    public void drawUpArrow(int x, int y) {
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
    public void hideNotify() {
        super.hideNotify();
        GameCanvas.lastTickTime = System.currentTimeMillis();
        try {
            this.sound.stopAll();
            this.selectedIndex = -1;
            paused = true;
            this.stopAllSounds();
            this.resetKeys();
            this.suspendGame();
        }
        catch (Throwable t) {
            // empty catch block
        }
        this.stopMusic();
    }

    public int sampleCurve(int t) {
        int i = t >> 8;
        int o1 = this.shortTable[(i + 0 & 0xFF)];
        int o2 = this.shortTable[(i + 1 & 0xFF)];
        int p = t - (t & 0xFFFFFF00);
        return ((o2 - o1) * p >> 8) + o1;
    }

    @Override
    public void showNotify() {
        long currentTime = System.currentTimeMillis();
        super.showNotify();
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

    public void drawAttached(int x, int y) {
        int prevDepth = -1;
        int radius = this.ballRadius >> 8;
        for (int n = 0; n < this.attachedCount; ++n) {
            // the ball is drawn between the objects behind it and those in front of it
            if (prevDepth < 0 && this.attached[n].position.v[2] >= 0) {
                this.drawDisc(x, y, radius, this.shadowR, this.shadowG, this.shadowB);
            }
            int px = (this.attached[n].position.v[0] >> 8) + x;
            int py = (this.attached[n].position.v[1] >> 8) + y - (this.attached[n].position.v[2] >> 1 >> 8);
            int bigSize = this.lowDetail ? 4 : 8;
            int smallSize = this.lowDetail ? 2 : 4;
            if (this.attached[n].type == 666) {
                this.drawDisc(px, py, bigSize, this.customLevel ? this.customColorTable[3] : this.colorTable[this.levelIndex][3], this.customLevel ? this.customColorTable[4] : this.colorTable[this.levelIndex][4], this.customLevel ? this.customColorTable[5] : this.colorTable[this.levelIndex][5]);
            } else if (this.attached[n].type == 1337) {
                this.drawDisc(px, py, smallSize, this.customLevel ? this.customColorTable[6] : this.colorTable[this.levelIndex][6], this.customLevel ? this.customColorTable[7] : this.colorTable[this.levelIndex][7], this.customLevel ? this.customColorTable[8] : this.colorTable[this.levelIndex][8]);
            }
            if (this.attached[n].type != 666 && this.attached[n].type != 1337) {
                this.drawPart(this.objectTypes[this.attached[n].type][1], px, py);
            }
            prevDepth = this.attached[n].position.v[2];
        }
        if (prevDepth < 0) {
            this.drawDisc(x, y, radius, this.shadowR, this.shadowG, this.shadowB);
        }
        if (this.showArrow && this.mode == 1) {
            int tipDx = this.direction.v[1] * 9 >> 8;
            int tipDy = -this.direction.v[0] * 9 >> 8;
            int sideDx = this.direction.v[0] * 9 >> 8;
            int sideDy = 9 * this.direction.v[1] >> 8;
            int baseX = x + (this.direction.v[1] * ((radius >> 1) + radius) >> 8);
            int baseY = y + (-this.direction.v[0] * ((radius >> 1) + radius) >> 8);
            int leftX = baseX + sideDx;
            int leftY = baseY + sideDy;
            int tipX = baseX + tipDx;
            int tipY = baseY + tipDy;
            int rightX = -sideDx + baseX;
            int rightY = baseY + -sideDy;
            int topR = this.customLevel ? this.customColorTable[3] : this.colorTable[this.levelIndex][3];
            int topG = this.customLevel ? this.customColorTable[4] : this.colorTable[this.levelIndex][4];
            int topB = this.customLevel ? this.customColorTable[5] : this.colorTable[this.levelIndex][5];
            int edgeR = this.customLevel ? this.customColorTable[6] : this.colorTable[this.levelIndex][6];
            int edgeG = this.customLevel ? this.customColorTable[7] : this.colorTable[this.levelIndex][7];
            int edgeB = this.customLevel ? this.customColorTable[8] : this.colorTable[this.levelIndex][8];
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

    public boolean drawnAfter(int a, int b) {
        if (this.objects[a].baseY > this.objects[b].baseY || this.objects[a].baseY == this.objects[b].baseY && this.objects[a].posX > this.objects[b].posX) {
            return true;
        }
        return false;
    }

    public int fixedSqrt(int value) {
        return (int) (Math.sqrt((double) value / 65536.0) * 65536.0);
    }

    public void drawTextBox(int x, int y) {
        int lh260 = objectHeight(260);
        int hh260 = objectWidth(260);
        int lh268 = objectHeight(268);
        int hh264 = objectWidth(264);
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
        this.fillRect(posX + hh264, top, width - hh264, iy - top, 5021386);
    }

    public void forwardEvent(int event) {
        this.sound.onEvent(event);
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
        this.sound = new SoundControl(this);
    }

    public synchronized void onEvent(int event) {
        this.sound.onEnd(event);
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
        this.drawTileMap(this.levelResource, 0, 0, startCol, startRow, this.cols + 1, this.lastRow + 1);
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
        this.sound.stopAll();
        this.sound.onStop();
        this.sound = null;
    }

    public synchronized void playMusic(int key) {
        this.sound.playTrack(key);
    }

    public void onTouchPressed(int xpos, int ypos) {
        GameCanvas.actionFlag = 0;
        if ((this.stateFlags & 0x1000) != 0 || (this.stateFlags & 0x4000) != 0 || (this.stateFlags & 0x2000) != 0 && this.mode == 3) {
            if (this.menuScreen != null && this.menuScreen.currentMenu != null) {
                if (this.menuScreen.menuState == 1) {
                    dragY = ypos;
                    return;
                }
                try {
                    if ((this.stateFlags & 0x4000) != 0 && this.intro != null && this.intro.state == 6) {
                        GameCanvas.keyTime = System.currentTimeMillis();
                        GameCanvas.actionFlag = 256;
                        GameCanvas.heldKey = 256;
                        this.handleKey(256);
                        return;
                    }
                    if (upButtonY != 0 && xpos >= upButtonX - 10 && xpos <= upButtonX + 10 && ypos >= upButtonY - 10 && ypos <= upButtonY + 10) {
                        GameCanvas.keyTime = System.currentTimeMillis();
                        GameCanvas.actionFlag = 1;
                        GameCanvas.heldKey = 1;
                        this.handleKey(1);
                        return;
                    }
                    if (downButtonY != 0 && xpos >= downButtonX - 10 && xpos <= downButtonX + 10 && ypos >= downButtonY - 10 && ypos <= downButtonY + 10) {
                        GameCanvas.keyTime = System.currentTimeMillis();
                        GameCanvas.actionFlag = 2;
                        GameCanvas.heldKey = 2;
                        this.handleKey(2);
                        return;
                    }
                }
                catch (Exception e2) {
                    // empty catch block
                }
                for (int i = 0; i < this.menuScreen.currentMenu.items.length; ++i) {
                    MenuItem t = this.menuScreen.currentMenu.items[i];
                    if (t == null || ypos < t.screenY - 10 || ypos > t.screenY + 33 + 10 || t.screenY == 0 || t.hidden) continue;
                    if (this.menuScreen.currentMenu.selected != i) {
                        this.menuScreen.currentMenu.selected = i;
                    }
                    return;
                }
                return;
            }
            return;
        }
    }

    public void stopAllSounds() {
        this.sound.stopAll();
        this.selectedIndex = -1;
    }

    public void stopSound(int action) {
        this.sound.stopTrack(action);
    }

    public void onTouchReleased(int xpos, int ypos) {
        if ((this.stateFlags & 0x2000) != 0 && this.mode != 3 && this.tutorialStep != 0 && this.tutorialStep != 666 && !this.messageOpen && !this.levelInfoShown) {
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
        if (this.menuScreen != null && this.menuScreen.currentMenu != null && this.menuScreen.currentMenu.items != null && this.menuScreen.currentMenu.items.length > 0) {
            for (int i = 0; i < this.menuScreen.currentMenu.items.length; ++i) {
                MenuItem t = this.menuScreen.currentMenu.items[i];
                if (t == null || ypos < t.screenY - 10 || ypos > t.screenY + 33 + 10 || t.screenY == 0 || t.hidden) continue;
                if (this.menuScreen.currentMenu.selected == i) {
                    try {
                        if ((t.flags & 0x400000) != 0 && (xpos >= 57 && xpos <= 62 || xpos >= this.screenWidth - 57 - 5 && xpos <= this.screenWidth - 57)) {
                            if (xpos >= 57 && xpos <= 62) {
                                this.handleKey(8);
                            } else {
                                this.handleKey(4);
                            }
                        } else {
                            this.handleKey(256);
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
        this.sound.onStop();
        this.selectedIndex = -1;
    }

    public void unloadFrame(int num) {
        short texInx = (short) (instance.dataTable[num] & 0xFFFF);
        short dh = (short) ((instance.dataTable[num] & 0xFFFF0000) >> 16);
        int count = texInx - 1;
        if (count == 0 && this.imageCache[dh] != null) {
            this.imageCache[dh] = null;
        }
        if (count < 0) {
            count = 0;
        }
        instance.dataTable[num] = count | instance.dataTable[num] & 0xFFFF0000;
    }

    public void onTouchDragged(int xpos, int ypos) {
        if (this.menuScreen.menuState == 1) {
            try {
                if (dragY - ypos >= 20) {
                    GameCanvas.heldKey = 1;
                    this.handleKey(1);
                } else if (ypos - dragY >= 20) {
                    GameCanvas.heldKey = 2;
                    this.handleKey(2);
                }
            }
            catch (Exception exception) {
                // empty catch block
            }
        } else if (this.menuScreen != null && this.menuScreen.currentMenu != null && this.menuScreen.currentMenu.items != null && this.menuScreen.currentMenu.items.length > 0) {
            for (int i = 0; i < this.menuScreen.currentMenu.items.length; ++i) {
                MenuItem t = this.menuScreen.currentMenu.items[i];
                if (t == null || ypos < t.screenY - 10 || ypos > t.screenY + 33 + 10 || t.screenY == 0 || t.hidden) continue;
                if (this.menuScreen.currentMenu.selected != i) {
                    this.menuScreen.currentMenu.selected = i;
                }
                return;
            }
            return;
        }
    }

    public void loadDataFile() throws IOException {
        DataInputStream dis = new DataInputStream(xyzApplication.openRawStream("/data.bin"));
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
        short texInx = (short) (instance.dataTable[num] & 0xFFFF);
        int dh = texInx + 1;
        if (texInx == 0) {
            short packNum = (short) ((instance.dataTable[num] & 0xFFFF0000) >> 16);
            byteDis = new DataInputStream(PakArchive.openStream(packNum + 0));
            arrSize = byteDis.readInt();
            this.chunkData[packNum] = new byte[arrSize];
            byteDis.readFully(this.chunkData[packNum]);
            byteDis.close();
        }
        instance.dataTable[num] = (instance.dataTable[num] & 0xFFFF0000 | dh);
    }

    public void onTouchMoved(int newX, int newY) {
        if ((this.stateFlags & 0x2000) != 0 && this.mode != 3 && this.tutorialStep != 0 && this.tutorialStep != 666 && !this.messageOpen) {
            if (this.levelInfoShown) {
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
                            this.keyState &= ~this.pageKeys;
                            this.pageKeys = -1;
                            this.keyState = 0;
                            this.nextPage = false;
                        } else {
                            this.lastTapKey = 1;
                            this.tapTimer = 1;
                            this.tapCount = 3;
                        }
                        GameCanvas.tapCountdown = 0;
                        return;
                    }
                }
                GameCanvas.dragX = newX;
                GameCanvas.dragY = newY;
                GameCanvas.tapCountdown = 10;
                this.handleKey(1);
                if (GameCanvas.square(newX - GameCanvas.anchorX) + GameCanvas.square(newY - GameCanvas.anchorY) <= GameCanvas.square(30)) {
                    this.direction.rotate2D(360448);
                    this.turnAroundTimer = 0;
                    this.direction.normalize();
                } else {
                    if (this.tutorial && this.tutorialStep == 10) {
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
                    GameCanvas.turnSpeed = (GameCanvas.turnClockwise = this.isBehind(this.direction, GameCanvas.dragDirectionTarget)) ? 500 : -500;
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
        int texInx = (short) (instance.dataTable[num] & 0xFFFF) - 1;
        if (texInx == 0) {
            short packNum = (short) ((instance.dataTable[num] & 0xFFFF0000) >> 16);
            this.chunkData[packNum] = null;
        }
        instance.dataTable[num] = texInx | instance.dataTable[num] & 0xFFFF0000;
    }

    // MIDP's full-screen switch: the Activity is full screen already; the sound engine starts with the display
    public void initDisplay(boolean fullScreen) {
        createEngine();
    }

    // Frees the players that hold the given sound
    public void releaseSound(int id) {
        for (int slot = 0; slot < players.length; slot++) {
            if (players[slot] != null && playerIds[slot] == id) {
                releasePlayer(slot);
            }
        }
    }
}
