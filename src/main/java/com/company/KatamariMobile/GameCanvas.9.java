package com.company.KatamariMobile;

import java.io.IOException;
import java.util.Hashtable;
import recordstore.RecordStore;
import game.ui.Graphics;
import game.ui.Image;

/**
 * Main game canvas: level loading and tile-map drawing.
 */
public class GameCanvas extends BaseCanvas {

    public static GameCanvas instance;
    public static short[][] points;
    public static short[][] edges;
    public static short[][] entryTable;
    /** Per 16x16 map cell: indices of the edges crossing it, -1 terminated. */
    public static short[][][] cellEdges;

    public int readPos;                  // read cursor used by the readXxx helpers
    public int imageCount;
    public TextCache strings;            // localized string set
    public DisplayManager display;
    public Graphics currentTile;         // graphics context the tile map is drawn into
    public Image image;                  // tileset image
    public Image[] images;
    public short[][] imageSizes;         // width and height of each entry in images
    public short[][] bonusIcons;
    public byte[] tileMap;               // tileset index per map cell
    public String[] labels;              // object names, localized where known
    public int gameMode;
    public String[] hints;
    public int cameraMode2;
    public boolean customStats;

    public short pointCount;
    public short edgeCount;
    public short edgeCapacity;
    public short entryCount;
    public int cellWidth;
    public int cellHeight;

    public int[] baseStats;
    public short[] levelRanges;

    /** Map dimensions in 16px cells. */
    public int mapCols;
    public int heightScale;

    public int currentLevel;

    public byte[][] rawData2 = new byte[27][];

    /** Draws the visible part of the tile map, one 16x16 cell at a time. */
    public void drawTileMap(int layer, int x, int y, int scrollX, int scrollY, int cols, int rows) {
        byte[] bytes = tileMap;

        int tileCell = ((scrollX >> 4) % mapCols) + (scrollY >> 4) * mapCols;

        for (int row = 0; row < rows; ++row) {
            int l = x;

            for (int col = 0; col < cols; ++col) {
                int v = (tileCell + col >= 0 && tileCell + col < bytes.length)
                        ? (int)(bytes[tileCell + col] < 0 ? bytes[tileCell + col] + 256 : bytes[tileCell + col])
                        : (int)-1;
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
     * {@link #customStats} is set, from the "download" record store.
     *
     * With {@code resetCursor} set, the collision, stats and hint data are
     * kept and only the images and the tile map of layer {@code localIndex}
     * are reloaded.
     */
    public void loadLevel(int level, int localIndex, boolean resetCursor) throws IOException {
        this.currentLevel = level;

        if (resetCursor) {
            /* keep existing records */
        } else {
            pointCount = edgeCount = entryCount = 0;
        }

        short containerTarget = 0;
        int containedPointer = 0;
        if (customStats) {
            RecordStore fileStore = null;
            try {
                fileStore = RecordStore.open("download", false);
                short tableIndex = (short)(instance.dataTable[902] & 65535);
                containerTarget = (short)(instance.dataTable[tableIndex] >> 16);
                containedPointer = instance.dataTable[901];
                int nRec = fileStore.getRecordSize(1);
                rawData2[containerTarget] = new byte[nRec];
                fileStore.copyRecord(1, rawData2[containerTarget], 0);
            } catch (Exception ex) {
            } finally {
                try {
                    if (fileStore != null) {
                        fileStore.close();
                    }
                } catch (Exception ex) {
                }
            }
        } else {
            applyLowHalfY(level);

            containerTarget = (short)((instance.dataTable[(int)(short)(instance.dataTable[level + 1] >> 0 & 65535)]) >> 16);
            containedPointer = (instance.dataTable[level + 0]) >> 0;
        }

        this.readPos = containedPointer;

        if (readInt((int)containerTarget) != 3754235) {
            // Bad header magic: the level is not loaded.
            setView(4096);
            display.showMessage(170);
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
        int recordCount = readInt((int)containerTarget);
        imageCount = readInt((int)containerTarget);

        if (images != null) {
            images = null;
            imageSizes = (short[][]) null;
        }
        images = new Image[imageCount];
        imageSizes = new short[imageCount][2];

        int activeRecord;
        int activeContainerTarget;
        if (resetCursor) {
            activeRecord = 1;
            activeContainerTarget = localIndex;
        } else {
            activeRecord = 0;
            activeContainerTarget = -1;
        }
        int levelDataPos = -1;
        int currentIndex = 0;

        for (int record = 0; record < recordCount; record++) {
            short recordId = readShort((int)containerTarget);
            short linkedId = readShort((int)containerTarget);
            int kind = readUnsignedByte((int)containerTarget);
            int payloadOffset = readInt((int)containerTarget);
            int payloadLen = readInt((int)containerTarget);

            if (activeRecord == 1) {
                if (kind == 0) {
                    image = Image.decode(rawData2[containerTarget], containedPointer + payloadOffset, payloadLen);
                } else if (kind == 1) {
                    if (!resetCursor) {
                        int n = this.readPos;
                        this.readPos = containedPointer + payloadOffset;
                        short labelCount = readShort((int)containerTarget);
                        bonusIcons = new short[labelCount][5];
                        labels = new String[labelCount];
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
                        for (int i = 0; i < labelCount; i++) {
                            bonusIcons[i][0] = readShort((int)containerTarget);
                            bonusIcons[i][1] = readShort((int)containerTarget);
                            bonusIcons[i][2] = readShort((int)containerTarget);
                            bonusIcons[i][3] = readShort((int)containerTarget);
                            bonusIcons[i][4] = readShort((int)containerTarget);

                            // zero-terminated name, at most 31 bytes kept
                            int k = readSignedByte((int)containerTarget);
                            int l = 0;
                            while (k != 0 && l < nameBuf.length - 1) {
                                nameBuf[l++] = (byte)k;
                                k = readSignedByte((int)containerTarget);
                            }

                            labels[i] = new String(nameBuf, 0, l);
                            if (localizedNames.get(labels[i]) != null)
                                labels[i] = (String)localizedNames.get(labels[i]);
                        }
                        this.readPos = n;
                    }
                } else if (kind == 2) {
                    images[currentIndex] = Image.decode(rawData2[containerTarget], containedPointer + payloadOffset, payloadLen);

                    imageSizes[currentIndex][0] = (short)images[currentIndex].getWidth();
                    imageSizes[currentIndex][1] = (short)images[currentIndex].getHeight();
                    ++currentIndex;
                } else if (kind == 3 && recordId == activeContainerTarget) {
                    int n = this.readPos;
                    this.readPos = containedPointer + payloadOffset;
                    mapCols = readShort((int)containerTarget);
                    heightScale = readShort((int)containerTarget);
                    this.readPos = n;

                    int tileSizeL = payloadLen - 4;
                    int tileDataOffset = payloadOffset + 8;
                    tileMap = new byte[tileSizeL];
                    for (n = 0; n < tileSizeL; n++)
                        tileMap[n] = rawData2[containerTarget][containedPointer + tileDataOffset + n];
                }
            } else if (kind == 4 && (recordId == localIndex || customStats)) {
                // Level entry found: rescan the record table from its start
                // and load the records that belong to this level.
                levelDataPos = containedPointer + payloadOffset;
                this.readPos = containedPointer + 12;
                record = -1;
                localIndex = recordId;
                activeRecord = 1;
                activeContainerTarget = linkedId;
            }
        }

        this.readPos = levelDataPos;

        if (!resetCursor) {
            short shVal              = readShort((int)containerTarget);
            if (customStats) gameMode   = shVal;
            if (baseStats == null)       baseStats       = new int[9];
            if (levelRanges == null)       levelRanges       = new short[9];

            baseStats[0]     = readShort((int)containerTarget);
            baseStats[1]     = readShort((int)containerTarget);
            baseStats[2]     = readShort((int)containerTarget);
            baseStats[8]   = readShort((int)containerTarget);
            baseStats[3]    = readShort((int)containerTarget);
            baseStats[4]    = readShort((int)containerTarget);
            baseStats[6]  = readShort((int)containerTarget);
            baseStats[7] = readShort((int)containerTarget);
            short cameraSetting = readShort((int)containerTarget);

            if (customStats) {
                cameraMode2 = (cameraSetting >= 0 && cameraSetting <= 2) ? cameraSetting : 2;
            }

            levelRanges[0] = readShort((int)containerTarget);
            levelRanges[1] = readShort((int)containerTarget);
            levelRanges[2] = readShort((int)containerTarget);
            levelRanges[3] = readShort((int)containerTarget);
            levelRanges[4] = readShort((int)containerTarget);
            levelRanges[5] = readShort((int)containerTarget);
            levelRanges[6] = readShort((int)containerTarget);
            levelRanges[7] = readShort((int)containerTarget);
            levelRanges[8] = readShort((int)containerTarget);
            int n = edgeCount = readShort((int)containerTarget);

            edgeCapacity = edgeCount;

            for (int i = 0; i < n; i++) {
                int i2 = readShort((int)containerTarget);
                int i3 = readShort((int)containerTarget);
                int i4 = readUnsignedByte((int)containerTarget);
                int i5 = readShort((int)containerTarget);
                edges[i][0] = (short)i2;
                edges[i][1] = (short)i3;
                edges[i][2] = (short)i4;
                edges[i][3] = (short)i5;
            }

            n = readShort((int)containerTarget);

            for (int i = 0; i < n; i++) {
                int i2 = readShort((int)containerTarget);
                int i3 = readShort((int)containerTarget);
                int i4 = readUnsignedByte((int)containerTarget);
                int i5 = readShort((int)containerTarget);
                points[pointCount][0] = (short)i2;
                points[pointCount][1] = (short)i3;
                points[pointCount][2] = (short)i4;
                points[pointCount][3] = (short)i5;
                ++pointCount;
            }

            n = entryCount = readShort((int)containerTarget);

            if (entryCount > 650 || entryCount + pointCount <= 778) { }

            for (int i = 0; i < n; i++) {
                int i2 = readShort((int)containerTarget);
                int i3 = readShort((int)containerTarget);
                int i4 = readUnsignedByte((int)containerTarget);
                int i5 = readShort((int)containerTarget);
                points[pointCount][0] = (short)i2;
                points[pointCount][1] = (short)i3;
                entryTable[i][0] = (short)pointCount;
                entryTable[i][1] = (short)i4;
                entryTable[i][2] = (short)i5;
                ++pointCount;
            }
        }

        cellWidth = (mapCols << 4) / 16;
        cellHeight = (heightScale << 4) / 16;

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
                    if (segmentHitsRect(tmp_b, tmp_d, tmp_a, tmp_c))
                        cellEdges[a][b][q++] = (short)i;
                }
            }

        if (!resetCursor) {
            short nHints             = readShort((int)containerTarget);
            if (customStats) {
                if (nHints != 0) { // embedded in the level data, one hint per line
                    if (hints == null) hints = new String[7];
                    byte[] buf = new byte[512];
                    short textLength = readShort((int)containerTarget);
                    int p = 0;
                    int hint_n = 0;
                    for (int i = 0; i < textLength; i++) {
                        buf[p] = readSignedByte((int)containerTarget);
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

        if (!customStats)
            applyLowHalfZ((int)level);
        else
            rawData2[containerTarget] = null;
    }
}
