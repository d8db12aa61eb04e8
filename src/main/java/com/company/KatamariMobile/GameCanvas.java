package com.company.KatamariMobile;

import app.ui.AppHost;
import game.ui.Graphics;
import game.ui.Image;
import game.ui.LoadScreen;
import game.ui.Placeholder;
import game.ui.ScreenManager;
import java.io.IOException;
import java.util.Random;

public class GameCanvas extends BaseCanvas {
   public static boolean initialized = false;
   public static GameCanvas instance = null;
   public static AppHost errorHandler;
   public static Graphics graphics = null;
   public static int anchorX = 0;
   public static int anchorY = 0;
   public static short[][] points = new short[778][4];
   public static short[][] edges = new short[128][6];
   public static short[][] entryTable = new short[650][3];
   public static int[] drawOrder = new int[255];
   public static Pawn[] objects = new Pawn[255];
   public static short[][][] cellEdges = new short[16][16][16];
   public static boolean inputLocked = false;
   public static boolean inputHeld = false;
   public static boolean inputReleased = false;
   public static long lastTickTime = 0L;
   public static boolean tickPending = false;
   public static int dragX = -1;
   public static int dragY = -1;
   public static Vector3 dragDirection = new Vector3();
   public static Vector3 dragDirectionTarget = new Vector3();
   public static int dragSteps = 0;
   public static int dragRepeat = 0;
   public static boolean dragFlag = false;
   public static boolean keyHeld = false;
   public static long keyTime = 0L;
   public static int actionFlag = 0;
   public static int frameCounter = 0;
   public static int tickCounter = 0;
   public static int renderCounter = 0;
   public static int loadCounter = 0;
   public static int soundCounter = 0;
   public static long frameStartTime = 0L;
   public static long frameEndTime = 0L;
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
   public boolean finished;
   public boolean loading;
   public int loadStep;
   public boolean soundEnabled;
   public String pendingText;
   public long startTime;
   public boolean timerRunning;
   public int elapsedTime;
   public int stateFlags;
   public int pendingFlags;
   public boolean vibrationEnabled;
   public boolean tutorialShown;
   public boolean menuPending;
   public int[] dataTable;
   public long lastTick;
   public boolean frameSkipped;
   public int objectCount;
   public long levelStartTime;
   public int levelIndex;
   public int stageIndex;
   public int scoreValue;
   public int targetSize;
   public boolean sizeReached;
   public int ballSize;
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
   public int turnSpeed;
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
   public MenuSystem menu;
   public Hud hud;
   public Camera camera;
   public Image image;
   public Graphics imageGraphics;
   public String[] names;
   public Image fontImage;
   public Image[] images;
   public short[][] grid;
   public short[][] bonusIcons;
   public byte[] levelBytes;
   public String[] labels;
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
   public char[] textBuffer;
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
   public int tapCount;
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
   public boolean isLevelLoaded;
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
   public Image[] imageCache = new Image[30];
   public byte[][] soundData = new byte[1][];
   public byte[][] levelData = new byte[27][];
   public Image[] altImages = new Image[30];
   public int[] scoreDigits = new int[5];
   public String inputText = "";
   public Prop[] props = new Prop[100];
   public Vector3 position = new Vector3();
   public Vector3 velocity = new Vector3();
   public Vector3 acceleration = new Vector3();
   public Vector3 normal = new Vector3();
   public Transform transform = new Transform();
   public Vector3 axisX = new Vector3();
   public Vector3 axisY = new Vector3();
   public Vector3 axisZ = new Vector3();
   public Vector3 rollAxis = new Vector3();
   public Vector3 contactPoint = new Vector3();
   public int[] matrix = new int[16];
   public SoundControl engine = null;
   public Random random = new Random(System.currentTimeMillis());
   public boolean soundOn = true;
   public Placeholder screenHandler = null;
   public Placeholder menuHandler = null;
   public Placeholder dialogHandler = null;
   public Placeholder loadHandler = null;
   public boolean screenChanging = false;
   public boolean screenChanged = false;
   public final int[] flagBits = new int[]{1, 2, 60, 960, 15360, 245760, 1835008, 2097152, 62914560, 469762048, 536870912, 1073741824};
   public final int[][] stageTable = new int[][]{{901, 0, 0, -1, -1, 2, 0, 0, 0}, {907, 1, 0, -1, -1, 2, 0, 16, 0}, {907, 1, 1, -1, -1, 2, 1024, 0, 184}, {907, 2, 1, -1, -1, 2, 2048, 0, 185}, {895, 3, 0, -1, -1, 1, 0, 0, 0}, {895, 3, 1, -1, -1, 1, 1024, 1, 186}, {895, 3, 3, 898, 603, 1, 0, 0, 0}, {895, 4, 0, 898, 604, 1, 0, 32, 0}, {895, 4, 4, 898, 604, 1, 0, 0, 187}, {895, 104, 1, 898, 604, 1, 2048, 64, 188}, {895, 5, 1, 898, 605, 1, 4096, 0, 189}, {883, 106, 0, -1, -1, 0, 0, 0, 0}, {883, 6, 1, -1, -1, 0, 1024, 128, 190}, {883, 106, 3, -1, -1, 0, 0, 0, 0}, {883, 106, 0, 886, 9, 0, 0, 2, 0}, {883, 7, 1, 886, 10, 0, 2048, 0, 191}, {883, 7, 0, 886, 10, 0, 0, 256, 0}, {883, 7, 4, 886, 10, 0, 0, 0, 192}, {883, 7, 1, 886, 10, 0, 4096, 0, 193}, {883, 8, 1, 886, 11, 0, 512, 0, 194}, {883, 8, 3, 886, 11, 0, 0, 0, 0}, {883, 8, 0, 886, 11, 0, 0, 512, 0}, {886, 9, 1, -1, -1, 0, 512, 1024, 195}, {886, 109, 0, -1, -1, 0, 0, 2048, 0}, {886, 109, 4, -1, -1, 0, 0, 0, 196}, {886, 10, 3, -1, -1, 0, 0, 4096, 0}, {886, 11, 0, 889, 711, 0, 0, 8192, 0}, {886, 11, 2, 889, 711, 0, 0, 0, 197}, {886, 111, 4, 889, 711, 0, 0, 4, 198}, {886, 11, 0, 889, 711, 0, 0, 0, 0}, {910, 12, 1, -1, -1, 0, 0, 0, 199}};
   public final int[][] colorTable = new int[][]{{179, 51, 42, 235, 118, 25, 246, 202, 84}, {179, 51, 42, 235, 118, 25, 246, 202, 84}, {189, 203, 81, 222, 239, 140, 255, 255, 189}, {105, 49, 82, 86, 75, 118, 152, 197, 185}, {81, 65, 113, 158, 99, 36, 216, 214, 87}, {11, 76, 171, 47, 139, 198, 114, 189, 236}, {255, 144, 144, 255, 213, 213, 255, 169, 169}, {136, 33, 20, 237, 44, 21, 255, 169, 144}, {223, 90, 9, 113, 150, 32, 235, 247, 173}, {205, 205, 239, 214, 233, 255, 247, 255, 255}, {213, 231, 216, 87, 181, 232, 250, 255, 240}, {110, 32, 152, 203, 171, 220, 85, 44, 113}, {251, 229, 141, 223, 212, 72, 148, 186, 47}, {179, 51, 42, 235, 118, 25, 246, 202, 84}, {205, 189, 192, 195, 77, 77, 220, 158, 162}, {126, 56, 164, 171, 120, 204, 201, 155, 224}, {181, 27, 18, 233, 185, 7, 237, 235, 208}, {214, 144, 144, 201, 87, 89, 148, 186, 189}, {202, 55, 110, 232, 115, 158, 234, 174, 207}, {220, 220, 220, 155, 155, 155, 32, 32, 32}, {251, 129, 141, 223, 12, 72, 148, 186, 187}, {181, 27, 18, 233, 185, 7, 237, 235, 208}, {189, 60, 0, 128, 64, 0, 100, 45, 0}, {136, 33, 20, 237, 44, 21, 255, 169, 144}, {212, 185, 52, 242, 246, 174, 144, 58, 39}, {44, 150, 185, 134, 216, 213, 211, 225, 115}, {181, 27, 18, 233, 185, 7, 237, 235, 208}, {201, 123, 51, 95, 72, 127, 216, 228, 188}, {251, 129, 141, 223, 12, 72, 148, 186, 187}, {206, 189, 69, 249, 232, 187, 191, 112, 71}, {11, 76, 171, 47, 139, 198, 114, 189, 236}};
   public final int[][] itemTable = new int[][]{{133, 218, 0, 0, 0}, {134, 206, 0, 0, 0}, {135, 230, 0, 0, 0}, {137, 292, 143, 133, 334}, {138, 320, 100, 18, 362}, {139, 312, 219, 17, 354}, {140, 316, 83, 114, 358}, {141, 300, 19, 22, 342}, {142, 308, 144, 38, 350}, {143, 288, 15, 93, 330}, {144, 304, 201, 54, 346}, {145, 324, 230, 143, 366}, {146, 296, 24, 136, 338}};
   // Square roots of 0..256 in 16.16 fixed point.
   public final long[] angleTable = new long[]{(long)0, (long)65536, (long)92682, (long)113512, (long)131072, (long)146543, (long)160530, (long)173392, (long)185364, (long)196608, (long)207243, (long)217358, (long)227023, (long)236293, (long)245213, (long)253820, (long)262144, (long)270212, (long)278046, (long)285665, (long)293086, (long)300324, (long)307391, (long)314300, (long)321060, (long)327680, (long)334169, (long)340535, (long)346784, (long)352922, (long)358955, (long)364889, (long)370728, (long)376476, (long)382137, (long)387716, (long)393216, (long)398640, (long)403991, (long)409272, (long)414486, (long)419635, (long)424722, (long)429748, (long)434717, (long)439629, (long)444487, (long)449292, (long)454047, (long)458752, (long)463410, (long)468021, (long)472587, (long)477109, (long)481589, (long)486028, (long)490427, (long)494786, (long)499107, (long)503392, (long)507640, (long)511853, (long)516031, (long)520176, (long)524288, (long)528368, (long)532417, (long)536435, (long)540424, (long)544383, (long)548314, (long)552216, (long)556091, (long)559940, (long)563762, (long)567558, (long)571330, (long)575076, (long)578798, (long)582497, (long)586172, (long)589824, (long)593454, (long)597061, (long)600647, (long)604212, (long)607756, (long)611279, (long)614782, (long)618265, (long)621729, (long)625174, (long)628599, (long)632006, (long)635395, (long)638766, (long)642119, (long)645455, (long)648773, (long)652075, (long)655360, (long)658629, (long)661881, (long)665118, (long)668339, (long)671544, (long)674734, (long)677910, (long)681070, (long)684216, (long)687347, (long)690465, (long)693568, (long)696657, (long)699733, (long)702795, (long)705844, (long)708880, (long)711903, (long)714913, (long)717911, (long)720896, (long)723869, (long)726829, (long)729778, (long)732715, (long)735640, (long)738553, (long)741455, (long)744346, (long)747225, (long)750094, (long)752951, (long)755798, (long)758634, (long)761460, (long)764275, (long)767079, (long)769874, (long)772658, (long)775432, (long)778197, (long)780952, (long)783697, (long)786432, (long)789158, (long)791875, (long)794582, (long)797280, (long)799969, (long)802649, (long)805320, (long)807982, (long)810636, (long)813280, (long)815917, (long)818544, (long)821164, (long)823775, (long)826378, (long)828972, (long)831559, (long)834137, (long)836708, (long)839270, (long)841825, (long)844372, (long)846912, (long)849444, (long)851968, (long)854485, (long)856994, (long)859497, (long)861991, (long)864479, (long)866960, (long)869433, (long)871900, (long)874359, (long)876812, (long)879258, (long)881697, (long)884129, (long)886555, (long)888974, (long)891386, (long)893792, (long)896191, (long)898584, (long)900971, (long)903351, (long)905726, (long)908093, (long)910455, (long)912811, (long)915160, (long)917504, (long)919842, (long)922173, (long)924499, (long)926819, (long)929133, (long)931442, (long)933744, (long)936041, (long)938333, (long)940619, (long)942899, (long)945174, (long)947443, (long)949707, (long)951965, (long)954219, (long)956466, (long)958709, (long)960946, (long)963179, (long)965406, (long)967627, (long)969844, (long)972056, (long)974263, (long)976464, (long)978661, (long)980853, (long)983040, (long)985222, (long)987399, (long)989572, (long)991740, (long)993903, (long)996061, (long)998215, (long)1000364, (long)1002508, (long)1004648, (long)1006783, (long)1008914, (long)1011040, (long)1013162, (long)1015279, (long)1017392, (long)1019501, (long)1021605, (long)1023705, (long)1025801, (long)1027892, (long)1029979, (long)1032062, (long)1034141, (long)1036215, (long)1038286, (long)1040352, (long)1042414, (long)1044472, (long)1046526, (long)1048576};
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
   public final int[] comboStart = new int[]{16};
   public final int[][] comboTable = new int[][]{{4194304, 8388608, 524288, 4194304, -1}, {33554432, 1048576, 4194304, 1048576, -1}, {524288, 524288, 16777216, 1048576, -1}, {262144, 65536, 65536, 2097152, -1}, {131072, 524288, 524288, 8388608, -1}, {16777216, 1048576, 4194304, 524288, -1}};
   public boolean batching = false;
   public boolean batchFlushed = false;
   public boolean batchPending = false;
   public int levelCount = 18;
   public int[] spawnPairs = new int[]{907, 2, 895, 37, 895, 38, 883, 56, 883, 55, 883, 35, 883, 26, 883, 28, 886, 16, 886, 55, 886, 56, 886, 26, 886, 58, 886, 24, 886, 13, 886, 48, 886, 72, 886, 35};
   public int maxVisible = 8;
   public int minVisible = 2;
   public boolean demoMode = false;
   public boolean demoFinished = false;
   public boolean introShown = false;
   public boolean introSkipped = false;
   public boolean firstRun = true;
   public boolean exitRequested = false;
   public boolean stopped;

   public GameCanvas(GameApp app) {
      errorHandler = app;
      this.stopped = false;
      instance = this;
      this.initDisplay(true);
   }

   public static void failAssert(int value, String message, int line) {
      if (value == 0) {
         logWithMemory("Assert", message + " Line=" + line);
      }

   }

   // Shows the message once on an error screen, with the free heap appended.
   public static void logWithMemory(String title, String message) {
      if (errorScreenEnabled && !failed) {
         long freeMemory = Runtime.getRuntime().freeMemory();
         LoadScreen screen = new LoadScreen(title, message.concat(" free mem = ").concat(Long.toString(freeMemory)), 1000, 0);
         ScreenManager.getInstance(errorHandler).setScreen(screen);
         failed = true;
      }

   }

   public static void assertCondition(boolean condition, String message, int line) {
      if (!condition) {
         logWithMemory("Assert", message + " Line=" + line);
      }

   }

   public static int square(int value) {
      return value * value;
   }

   public static void resetState() {
      initialized = false;
      instance = null;
      points = new short[778][4];
      edges = new short[128][6];
      entryTable = new short[650][3];
      drawOrder = new int[255];
      objects = new Pawn[255];
      cellEdges = new short[16][16][16];
      errorHandler = null;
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
      dragFlag = false;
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

   public int nextRandom() {
      return this.random.nextInt();
   }

   // Entry values are packed as two shorts: high half and low half.
   public void loadChunkFromTable(int index) throws IOException {
      int chunk = (instance.dataTable[index + 1] & '\uffff') >> 0;
      this.loadChunk((short)chunk);
   }

   public void suspendGame() {
      this.restoreState(false);
      this.paused = true;
   }

   public void releaseChunkFromTable(int index) {
      int chunk = (instance.dataTable[index + 1] & '\uffff') >> 0;
      this.releaseChunk((short)chunk);
   }

   public void resumeGame() {
      this.paused = false;
      this.lastTick = System.currentTimeMillis();
      this.restoreState(true);
      this.startTime = this.lastTick;
      if (instance.menuPending && (this.stateFlags & 4096) != 0) {
         instance.setMenuIndex(6);
         instance.menuPending = false;
      }

      if (instance.menuPending && (this.stateFlags & 16384) != 0) {
         instance.setMenuIndex(6);
         instance.menuPending = false;
      }

   }

   public void releaseTextureFromTable(int index) {
      int texture = (instance.dataTable[index + 2] & -65536) >> 16;
      this.releaseTexture((short)texture);
   }

   public int getHighHalf(int index) {
      return (short)((instance.dataTable[index + 1] & -65536) >> 16);
   }

   public void beginBatch() {
      this.batching = true;
   }

   public int getLowHalf(int index) {
      return (short)((instance.dataTable[index + 1] & '\uffff') >> 0);
   }

   public void endBatch() {
      this.batching = false;
   }

   public void flushPending() {
      this.batching = true;
      this.updateFrame();
      this.paintFrame();
      this.batching = false;
      this.batchFlushed = true;
   }
}
