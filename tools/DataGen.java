/*
 * Builds the resource files the game loads from its raw folder, and the level packs offered for
 * download. Word-table entries go into dt, either at fixed addresses written directly or at words
 * handed out by alloc from 1400 upward, and main writes words 0 to top - 1 to data_bin.bin. Texts,
 * the font, images and data chunks fill 281 archive slots, which are written as one data file with
 * an offset index. Level containers come from gardens laid around each stage's start, taken from
 * stageTable and levelTable as parsed out of GameCanvas.java, and are checked against per-cell and
 * object limits. Texts supplies every string in each language.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import javax.imageio.ImageIO;

// Makes the game's data in its plainest working form: the data table (data.bin), the pak archive (pak.idx,
// FILE, FILE_OFF and pakdata.bin with the data chunks, images, string tables, hints and help pages), the
// built-in level containers, the level packs the stand-in pack server offers, and silent sounds.
// Run from the project's root: java tools/DataGen.java src/main/res/raw stubs/packs
public class DataGen {
    /**
     * Only W is used, to centre the tutorial garden's start.
     */
    static final int W = 320, H = 480;

    // ---- the data table: big-endian int32 words, a record's halves are signed 16-bit values
    static int[] dt = new int[3000];
    /**
     * top is the next free word and, at the end, the table's length: main writes top * 4 as the
     * byte count, then words 0 to top - 1.
     */
    static int top = 1400;

    /**
     * Has no upper bound: past word 2999, the next dt write throws ArrayIndexOutOfBoundsException.
     */
    static int alloc(int words) {
        int base = top;
        top += words;
        return base;
    }

    // k-th 16-bit entry of a list at base (entry 0 is the count), as GameCanvas.readShort reads it
    static void half(int base, int k, int v) {
        // Two entries share a word, even k in the high half and odd k in the low half, so k 3
        // writes the low half of base + 1; v << 16 keeps only v's low 16 bits, so a negative value
        // stays in its half.
        int w = base + (k >> 1);
        dt[w] = (k & 1) == 0 ? (dt[w] & 0xffff) | (v << 16) : (dt[w] & 0xffff0000) | (v & 0xffff);
    }

    static int list(int... items) {
        // (n + 2) / 2 words hold the count plus n entries: 3 items need 4 halves, and (3 + 2) / 2
        // = 2 words.
        int base = alloc((items.length + 2) / 2);
        half(base, 0, items.length);
        for (int i = 0; i < items.length; i++) half(base, i + 1, items[i]);
        return base;
    }

    // texture frame: image slot and image id; the low half of the first word is its reference count
    static int frame(int slot, int imageId) {
        // The low half of the first word, the reference count, starts at 0.
        int f = alloc(2);
        dt[f] = slot << 16;
        dt[f + 1] = imageId;
        return f;
    }

    /**
     * Word 0 is zero, word 1 holds width and height, word 2 the frame address and source x, and
     * word 3 the source y in its high half; atlas later reads x and y back from words 2 and 3.
     */
    static void object(int o, int w, int h, int frame, int srcX, int srcY) {
        dt[o] = 0;
        dt[o + 1] = w << 16 | h;
        dt[o + 2] = frame << 16 | srcX;
        dt[o + 3] = srcY << 16;
    }

    // animation: each frame lists objects with their offsets
    static void animation(int a, int ms, int[]... frames) {
        // Each frame triple is object address, x offset and y offset. For each frame this
        // allocates one offset word per object, then a two-word record with the duration and the
        // addresses of the object and offset lists, and finally stores the list of records in a's
        // high half.
        int[] rs = new int[frames.length];
        for (int i = 0; i < frames.length; i++) {
            int[] f = frames[i];
            int[] objs = new int[f.length / 3];
            int[] offs = new int[f.length / 3];
            for (int j = 0; j < objs.length; j++) {
                objs[j] = f[j * 3];
                offs[j] = alloc(1);
                // The mask binds before | and so trims only y, letting a negative y such as -24
                // become 0xffe8 in the low half without touching x.
                dt[offs[j]] = f[j * 3 + 1] << 16 | f[j * 3 + 2] & 0xffff;
            }
            rs[i] = alloc(2);
            dt[rs[i]] = ms;
            // Both lists are allocated after the frame's record, so each frame's words follow its
            // offset words.
            dt[rs[i] + 1] = list(objs) << 16 | list(offs);
        }
        // Only the high half of word a is set; the low half stays 0.
        dt[a] = list(rs) << 16;
    }

    // resource descriptor: byte offset in a data chunk, byte length and the chunk's descriptor
    static void descriptor(int d, int chunk, int offset, int length) {
        // The chunk number goes into a word of its own, and the descriptor's second word points to
        // that word in its low half, with the length in its high half.
        int k = alloc(1);
        dt[k] = chunk << 16;
        dt[d] = offset;
        dt[d + 1] = length << 16 | k;
    }

    // ---- the UI atlas (image 0): one placeholder shape per object
    static final int ATLAS_W = 512;
    /**
     * Filled by ui and uiAlloc; atlas places the objects in this order, so the order decides where
     * each lands in the image.
     */
    static final List<int[]> uiObjects = new ArrayList<>(); // object, w, h, colour, shape
    /**
     * Shape codes that atlas switches on, with PLAIN drawn as a filled rectangle.
     */
    static final int RECT = 0, BALL = 1, UP = 2, DOWN = 3, TICK = 4, BOX = 5, PLAIN = 6;

    static void ui(int o, int w, int h, int colour, int shape) {
        uiObjects.add(new int[] {o, w, h, colour, shape});
    }

    // ---- level objects: the name GameCanvas.loadLevel localizes, width, height, flags, colour
    static final Object[][] TYPES = {
        {"Breadcrumb", 6, 5, 0, 0xD8B070}, {"Grape", 8, 8, 0, 0x8040C0}, {"Sugar", 9, 7, 0, 0xF0F0F0},
        {"Battery", 7, 13, 0, 0x404040}, {"Cup", 13, 11, 0, 0xE0E0FF}, {"Phone", 12, 20, 0, 0x303050},
        {"Cup Cake", 16, 15, 0, 0xF08080}, {"Toaster", 24, 18, 0, 0xC0C0C0}, {"Chair", 22, 30, 0, 0xA06030},
        {"Small Cute Dog", 30, 24, 0, 0xC09060}, {"Table", 40, 28, 0, 0x905020}, {"Big Tree", 40, 64, 0, 0x208020},
        {"Blue Car", 60, 36, 0, 0x3060E0}, {"House", 90, 80, 0, 0xE0A060},
        {"Cherry", 10, 10, 0x408, 0xE02020}, {"Present", 12, 12, 0x808, 0xE0E020}, {"Football", 12, 12, 0x1008, 0xFFFFFF},
        {"Tiny Crown", 10, 8, 0x208 | 1 << 10, 0xF0D000}, {"Small Crown", 10, 9, 0x208 | 2 << 10, 0xF0D000},
        {"Small Crown", 10, 9, 4 | 1 << 10, 0xF0C000}, {"Medium Crown", 11, 10, 4 | 2 << 10, 0xF0B000},
        {"Large Crown", 12, 11, 4 | 4 << 10, 0xF0A000}, {"Gigantic Crown", 13, 12, 4 | 8 << 10, 0xF09000},
        {"Cockroach", 10, 6, 0x40, 0x603010}, {"Small Swan", 12, 10, 0, 0xF8F8F8},
        {"Present", 12, 12, 0x20, 0xFF40FF}, {"Cousin Marny", 12, 16, 0x10, 0x40E0E0}, {"Royal Rainbow", 12, 12, 0x220, 0xFF8000},
    };
    /**
     * Each constant is its TYPES row plus one: CRUMB 1 is Breadcrumb (row 0), CHERRY 15 is Cherry
     * (row 14), CROWN 20 is the first Small Crown (row 19), and SECRET 28 is Royal Rainbow (row
     * 27).
     */
    static final int CRUMB = 1, CHERRY = 15, CROWN = 20, ROACH = 24, SWAN = 25, GIFT = 26, COUSIN = 27, SECRET = 28;
    /**
     * Half the side of a garden square in pixels, before garden clamps it to the map.
     */
    static final int GARDEN = 240;

    /**
     * Parsed from GameCanvas.java by table; row s of each table describes stage s.
     */
    static int[][] stageTable, levelTable;

    public static void main(String[] args) throws Exception {
        File raw = new File(args.length > 0 ? args[0] : "src/main/res/raw");
        File packs = new File(args.length > 1 ? args[1] : "stubs/packs");
        raw.mkdirs();
        packs.mkdirs();
        // The relative path resolves only when the tool is run from the project's root.
        String code = new String(java.nio.file.Files.readAllBytes(new File("src/main/java/com/company/KatamariMobile/GameCanvas.java").toPath()), StandardCharsets.UTF_8);
        stageTable = table(code, "stageTable");
        levelTable = table(code, "levelTable");

        // One shared empty array fills every slot, so a slot left unset adds no bytes and its
        // index entry repeats the next offset.
        byte[][] pak = new byte[281][];
        Arrays.fill(pak, new byte[0]);

        // texts of every language
        TreeSet<Character> chars = new TreeSet<>();
        // The character set starts with printable ASCII 33 to 126 plus three accented letters, and
        // utf8 adds every other character the texts use; it must be complete before the glyph loop
        // below.
        for (char c = 33; c < 127; c++) chars.add(c);
        for (char c : "\u00ea\u00e7\u00f1".toCharArray()) chars.add(c);
        // Each language takes 38 slots, 51 to 88 shifted by 38 * l: help pages 51 to 54, 86 and
        // 87, hints 55 to 85, and the main table at 88. With six languages, the last main table
        // lands at 88 + 190 = 278, inside 281.
        for (int l = 0; l < Texts.LANGS; l++) {
            int base = 38 * l;
            pak[88 + base] = lines(mainTable(l), chars);
            for (String[] page : Texts.HELP) pak[Integer.parseInt(page[0]) + base] = utf8(page[1 + l], chars);
            for (int level = 0; level < 31; level++) pak[55 + level + base] = lines(hints(level, l), chars);
        }

        // the font: glyph table (resource 892) and a white and a black glyph sheet
        Font font = new Font("DejaVu Sans", Font.PLAIN, 12);
        BufferedImage probe = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
        FontMetrics fm = probe.createGraphics().getFontMetrics(font);
        // Every glyph cell has the same height, ascent plus descent.
        int lineHeight = fm.getAscent() + fm.getDescent();
        ByteArrayOutputStream glyphs = new ByteArrayOutputStream();
        // Little-endian header of 117, the line height and 0, followed by 10 bytes per glyph.
        le16(glyphs, 117);
        le16(glyphs, lineHeight);
        le16(glyphs, 0);
        int gx = 0, gy = 0;
        Map<Character, int[]> cells = new LinkedHashMap<>();
        // The TreeSet yields characters in code order; glyphs go left to right in rows 256 pixels
        // wide, and one that would pass x 256 starts a new row lineHeight lower. A width of at
        // least 1 gives even a zero-width glyph a cell.
        for (char c : chars) {
            int w = Math.max(1, fm.charWidth(c));
            if (gx + w > 256) {
                gx = 0;
                gy += lineHeight;
            }
            cells.put(c, new int[] {gx, gy, w});
            le16(glyphs, c);
            le16(glyphs, gx);
            le16(glyphs, gy);
            glyphs.write(w);
            glyphs.write(lineHeight);
            le16(glyphs, 3);
            gx += w;
        }
        // Both sheets use the same cells; height gy + lineHeight covers the last row.
        pak[27] = png(glyphSheet(font, fm, cells, gy + lineHeight, Color.WHITE));
        pak[28] = png(glyphSheet(font, fm, cells, gy + lineHeight, Color.BLACK));

        // data chunks: 0 glyphs, 1 sine table, then the level containers
        pak[0] = chunk(glyphs.toByteArray());
        ByteArrayOutputStream sine = new ByteArrayOutputStream();
        // One full turn in 256 steps scaled by 16384, as little-endian 16-bit: entry 64 is 16384
        // and entry 192 is -16384.
        for (int k = 0; k < 256; k++) le16(sine, (int) Math.round(16384 * Math.sin(2 * Math.PI * k / 256)));
        pak[1] = chunk(sine.toByteArray());
        // Descriptors 892 and 904 point at chunks 0 and 1 from byte 0, with their full lengths.
        descriptor(892, 0, 0, glyphs.size());
        descriptor(904, 1, 0, sine.size());
        // The container descriptors use chunks 2 to 9 with a declared length of 0; container(d)
        // collects the stages whose stageTable column 0 or 3 names d.
        int[] containers = {883, 886, 889, 895, 898, 901, 907, 910};
        for (int i = 0; i < containers.length; i++) {
            pak[2 + i] = chunk(container(containers[i]));
            descriptor(containers[i], 2 + i, 0, 0);
        }

        // texture frames: the UI atlas, the glyph sheets and the prince (with its mirror image)
        int fUi = frame(0, 0), fWhite = frame(1, 1), fBlack = frame(2, 2), fPrince = frame(3, 3);
        int white = alloc(4), black = alloc(4);
        object(white, 0, 0, fWhite, 0, 0);
        object(black, 0, 0, fBlack, 0, 0);
        int gWhite = alloc(2), gBlack = alloc(2);
        // The two styles listed at word 937 each take two words: the white one packs 255 into both
        // halves and 255 with the white object, and the black one has 0 and the black object.
        dt[gWhite] = 255 << 16 | 255;
        dt[gWhite + 1] = 255 << 16 | white;
        dt[gBlack] = 0;
        dt[gBlack + 1] = black;
        // Word 936 holds the glyph line height, and word 937 the list of the two styles.
        dt[936] = lineHeight;
        dt[937] = list(gWhite, gBlack);

        // Registers the fixed-address UI objects before the animations add their own through
        // uiAlloc.
        uiObjects();
        int[] prince = new int[2];
        // Two 12x20 prince objects, at x 0 and x 12 of the prince sheet.
        for (int i = 0; i < 2; i++) {
            prince[i] = alloc(4);
            object(prince[i], 12, 20, fPrince, i * 12, 0);
        }
        // Ten animations at 1139, 1163 and so on up to 1355, one every 24 words, each switching
        // between the two prince objects every 150 ms, drawn 6 pixels left and 24 above the
        // anchor.
        for (int a = 1139; a <= 1355; a += 24) animation(a, 150, new int[] {prince[0], -6, -24}, new int[] {prince[1], -6, -24});
        // Each animation below gets two new atlas objects; offsets such as -15, -15 centre a 30x30
        // shape on its anchor.
        animation(944, 300, new int[] {uiAlloc(40, 32, 0xFFB0D0, BALL), 0, 0}, new int[] {uiAlloc(40, 32, 0xFF90C0, BALL), 0, 2});
        animation(992, 400, new int[] {uiAlloc(16, 16, 0xFFE060, BALL), 0, 0}, new int[] {uiAlloc(16, 16, 0xFFC040, BALL), 0, 4});
        animation(1027, 120, new int[] {uiAlloc(36, 36, 0xF0C040, BALL), 0, 0}, new int[] {uiAlloc(36, 36, 0xE0B030, BALL), 0, 0});
        animation(1121, 200, new int[] {uiAlloc(30, 30, 0xFF80FF, BALL), -15, -15}, new int[] {uiAlloc(30, 30, 0xC060C0, BALL), -15, -15});
        animation(1379, 200, new int[] {uiAlloc(60, 60, 0xFFFF80, BALL), -30, -30}, new int[] {uiAlloc(60, 60, 0xFFFFFF, BALL), -30, -30});
        // atlas must run after every ui and uiAlloc call, because it is what writes each object's
        // source position into dt.
        pak[26] = png(atlas(fUi));
        BufferedImage princeImage = princeSheet();
        pak[29] = png(princeImage);
        // The mirrored prince goes out as a raw resource of its own, not as an archive slot.
        write(new File(raw, "flip_3_png.png"), png(mirror(princeImage)));
        pak[50] = png(splash());

        // the data table and the pak archive
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(data);
        // A big-endian byte count, then words 0 to top - 1; words below 1400 that were never
        // written stay 0.
        dos.writeInt(top * 4);
        for (int i = 0; i < top; i++) dos.writeInt(dt[i]);
        write(new File(raw, "data_bin.bin"), data.toByteArray());
        ByteArrayOutputStream index = new ByteArrayOutputStream(), all = new ByteArrayOutputStream();
        DataOutputStream idx = new DataOutputStream(index);
        // The index holds each entry's start and, after the loop, the total length, so entry i
        // spans index[i] to index[i + 1]: 281 entries give 282 offsets.
        for (byte[] entry : pak) {
            idx.writeInt(all.size());
            all.write(entry);
        }
        idx.writeInt(all.size());
        write(new File(raw, "pak_idx.idx"), index.toByteArray());
        write(new File(raw, "pakdata_bin.bin"), all.toByteArray());
        // file lists one name and file_off its one start, 0. Separate DataOutputStreams over the
        // same buffer still append in order, since each writes straight through to it.
        ByteArrayOutputStream names = new ByteArrayOutputStream(), starts = new ByteArrayOutputStream();
        new DataOutputStream(names).writeShort(1);
        new DataOutputStream(names).writeUTF("/pakdata.bin");
        new DataOutputStream(starts).writeShort(1);
        new DataOutputStream(starts).writeInt(0);
        write(new File(raw, "file"), names.toByteArray());
        write(new File(raw, "file_off"), starts.toByteArray());
        // Silent sounds for ids 0, 6 and 12, named ur0, ur6 and ur12, the names the tests ask
        // host.playing about.
        for (int id : new int[] {0, 6, 12}) write(new File(raw, "ur" + id + ".wav"), silence());

        // level packs for the stand-in pack server: one level container each
        write(new File(packs, "1-Picnic.kpk"), pack(0, "Picnic", "Roll up the picnic before the ants do.", 120, 6, 2, 2, 24));
        write(new File(packs, "1-Picnic.txt"), "Roll up the picnic before the ants do.\nA small garden, size goal\n".getBytes(StandardCharsets.ISO_8859_1));
        write(new File(packs, "2-Crowns.kpk"), pack(3, "Crowns", "Collect 3 crowns in order, smallest first.", 150, 3, 2, 2, 20));
        write(new File(packs, "2-Crowns.txt"), "Pick up the crowns in order, smallest first.\nA small garden, crowns in order\n".getBytes(StandardCharsets.ISO_8859_1));
    }

    static int[][] table(String code, String name) {
        // Takes the text between "name = new int[][]{" and the first "};" that follows,
        // non-greedily. If the source is spaced differently, m.find fails and m.group throws
        // IllegalStateException.
        java.util.regex.Matcher m = java.util.regex.Pattern.compile(name + " = new int\\[\\]\\[\\]\\{(.*?)\\};").matcher(code);
        m.find();
        List<int[]> rows = new ArrayList<>();
        java.util.regex.Matcher r = java.util.regex.Pattern.compile("\\{([^{}]*)\\}").matcher(m.group(1));
        while (r.find()) rows.add(Arrays.stream(r.group(1).split(",")).mapToInt(s -> Integer.parseInt(s.trim())).toArray());
        return rows.toArray(new int[0][]);
    }

    static String[] mainTable(int l) {
        // 437 entries, all "-" except those that UI and NAMES set; NAMES is written second, so it
        // would win on a shared index.
        String[] t = new String[437];
        Arrays.fill(t, "-");
        for (String[] row : Texts.UI) t[Integer.parseInt(row[0])] = row[1 + l];
        for (String[] row : Texts.NAMES) t[Integer.parseInt(row[0])] = row[1 + l];
        // Stage labels 70 to 100 and level names 102 to 132 both read "Stage n", with n from 1 to
        // 31.
        for (int i = 0; i < 31; i++) t[70 + i] = t[102 + i] = Texts.STAGE[l] + " " + (i + 1);
        return t;
    }

    // the seven lines of a level's hint file, in the argument order the game formats them with
    static String[] hints(int level, int l) {
        // Column 2 of stageTable is the mode; modes 0 and 4 take the size-first intro and result.
        int mode = stageTable[level][2];
        boolean sizeFirst = mode == 0 || mode == 4;
        String intro = level == 0 ? Texts.HINTS[0][l] : sizeFirst ? Texts.HINTS[1][l] : Texts.HINTS[2][l];
        String result = mode == 3 ? Texts.HINTS[7][l] : sizeFirst ? Texts.HINTS[5][l] : Texts.HINTS[6][l];
        return new String[] {intro, Texts.HINTS[3][l], Texts.HINTS[4][l], result, result, result, Texts.HINTS[8][l]};
    }

    static byte[] lines(String[] lines, TreeSet<Character> chars) {
        // Every line ends with a newline, including the last.
        return utf8(String.join("\n", lines) + "\n", chars);
    }

    static byte[] utf8(String s, TreeSet<Character> chars) {
        // c > ' ' skips spaces and control characters such as the newline, so only visible
        // characters get glyphs.
        for (char c : s.toCharArray()) if (c > ' ') chars.add(c);
        return s.getBytes(StandardCharsets.UTF_8);
    }

    static byte[] chunk(byte[] content) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        new DataOutputStream(b).writeInt(content.length);
        b.write(content);
        return b.toByteArray();
    }

    static void le16(ByteArrayOutputStream b, int v) {
        // Low byte first; v >> 8 & 0xff keeps bits 8 to 15, so -1 writes ff ff.
        b.write(v & 0xff);
        b.write(v >> 8 & 0xff);
    }

    static void le32(ByteArrayOutputStream b, int v) {
        le16(b, v & 0xffff);
        // Low 16 bits first, then the high 16.
        le16(b, v >>> 16);
    }

    static byte[] png(BufferedImage image) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        ImageIO.write(image, "png", b);
        return b.toByteArray();
    }

    static void write(File f, byte[] bytes) throws IOException {
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(bytes);
        }
    }

    static Graphics2D paint(BufferedImage image) {
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        return g;
    }

    static BufferedImage glyphSheet(Font font, FontMetrics fm, Map<Character, int[]> cells, int height, Color colour) {
        BufferedImage sheet = new BufferedImage(256, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = paint(sheet);
        g.setFont(font);
        g.setColor(colour);
        for (Map.Entry<Character, int[]> e : cells.entrySet()) {
            int[] c = e.getValue();
            // The clip keeps each glyph inside its cell, so antialiased edges do not reach a
            // neighbour; the text is drawn on the baseline, cell top plus ascent.
            g.setClip(c[0], c[1], c[2], fm.getAscent() + fm.getDescent());
            g.drawString(String.valueOf(e.getKey()), c[0], c[1] + fm.getAscent());
        }
        return sheet;
    }

    // ---- UI objects (image 0)
    static int uiAlloc(int w, int h, int colour, int shape) {
        // Allocates a 4-word object and queues it for the atlas, which fills its size and
        // position.
        int o = alloc(4);
        ui(o, w, h, colour, shape);
        return o;
    }

    /**
     * The fixed-address UI objects; the last argument picks how atlas draws each one.
     */
    static void uiObjects() {
        ui(182, 40, 40, 0xF0C040, BALL);
        ui(236, 320, 260, 0x7CC45A, RECT);
        ui(242, 240, 56, 0xE04878, RECT);
        ui(246, 180, 24, 0xFFD040, RECT);
        ui(250, 320, 260, 0x9CE07A, RECT);
        ui(254, 80, 30, 0x5AA040, BALL);
        ui(260, 280, 10, 0x4C9FCA, BOX);
        ui(264, 10, 16, 0x4C9FCA, BOX);
        ui(268, 10, 16, 0x4C9FCA, BOX);
        ui(272, 280, 10, 0x4C9FCA, BOX);
        ui(276, 8, 8, 0xFFFFFF, BALL);
        ui(400, 8, 8, 0xFFFFFF, UP);
        ui(436, 8, 8, 0xFFFFFF, DOWN);
        ui(428, 24, 16, 0xFF9040, BALL);
        ui(432, 24, 16, 0x40C0FF, BALL);
        ui(440, 30, 30, 0xFF6060, BALL);
        ui(444, 30, 30, 0xFFA0A0, BALL);
        ui(448, 30, 30, 0x6060FF, BALL);
        ui(452, 30, 30, 0xA0A0FF, BALL);
        ui(456, 24, 24, 0xFFFFFF, BALL);
        ui(460, 16, 16, 0x30C030, TICK);
        ui(464, 16, 16, 0xFFFFFF, BOX);
        ui(470, 160, 90, 0x7CC45A, RECT);
        ui(474, 160, 90, 0x5AA040, RECT);
        ui(480, 280, 80, 0xF06090, RECT);
        ui(486, 16, 16, 0xFFFFFF, BALL);
        ui(490, 16, 16, 0x808080, BALL);
        ui(494, 200, 100, 0xE04878, RECT);
        ui(502, 160, 80, 0xE04878, RECT);
        // Four 8x8 objects, at 506, 510, 514 and 518.
        for (int o = 506; o <= 518; o += 4) ui(o, 8, 8, 0x1C264C, PLAIN);
        ui(556, 320, 16, 0xFFFFFF, BOX);
        ui(560, 320, 120, 0x3060C0, RECT);
        int[] dots = {0xFF4040, 0xFFA040, 0xFFFF40, 0x40FF40, 0x40A0FF, 0xA040FF, 0xFF40A0, 0xFFFFFF};
        // Eight 6x6 dots at 564 to 592; (o - 564) / 4 gives colour 0 for 564 and colour 7 for 592.
        for (int o = 564; o <= 592; o += 4) ui(o, 6, 6, dots[(o - 564) / 4], BALL);
        ui(806, 16, 24, 0xFFFFFF, BALL);
    }

    static BufferedImage atlas(int frame) {
        // Shelf packing: 182 (40 wide) and 236 (320 wide) share row 0 and reach x 360, so 242 (240
        // wide) would end at 600 and instead starts the next row at y 260, the height of 236.
        int x = 0, y = 0, row = 0;
        for (int[] u : uiObjects) {
            if (x + u[1] > ATLAS_W) {
                x = 0;
                y += row;
                row = 0;
            }
            // Writes the position into dt, and the drawing loop below reads it back.
            object(u[0], u[1], u[2], frame, x, y);
            x += u[1];
            row = Math.max(row, u[2]);
        }
        // Height y + row includes the last row.
        BufferedImage image = new BufferedImage(ATLAS_W, y + row, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = paint(image);
        for (int[] u : uiObjects) {
            // Source x is the low half of word 2 and source y the high half of word 3; >>> keeps y
            // from being sign-extended.
            int sx = dt[u[0] + 2] & 0xffff, sy = dt[u[0] + 3] >>> 16, w = u[1], h = u[2];
            Color fill = new Color(u[3]), edge = fill.darker();
            // The clip keeps rounded corners and strokes inside the object's own rectangle.
            g.setClip(sx, sy, w, h);
            g.setColor(fill);
            switch (u[4]) {
                case RECT:
                    g.fillRoundRect(sx, sy, w, h, 12, 12);
                    g.setColor(edge);
                    g.setStroke(new BasicStroke(2));
                    g.drawRoundRect(sx + 1, sy + 1, w - 2, h - 2, 12, 12);
                    break;
                case BALL:
                    g.fillOval(sx, sy, w, h);
                    g.setColor(edge);
                    g.drawOval(sx, sy, w - 1, h - 1);
                    break;
                case UP:
                    g.fillPolygon(new Polygon(new int[] {sx, sx + w / 2, sx + w}, new int[] {sy + h, sy, sy + h}, 3));
                    break;
                case DOWN:
                    g.fillPolygon(new Polygon(new int[] {sx, sx + w / 2, sx + w}, new int[] {sy, sy + h, sy}, 3));
                    break;
                case TICK:
                    g.setStroke(new BasicStroke(3));
                    g.drawPolyline(new int[] {sx + 2, sx + w / 3, sx + w - 2}, new int[] {sy + h / 2, sy + h - 3, sy + 2}, 3);
                    break;
                case BOX:
                    g.setStroke(new BasicStroke(2));
                    g.drawRect(sx + 1, sy + 1, w - 2, h - 2);
                    break;
                default:
                    g.fillRect(sx, sy, w, h);
            }
        }
        return image;
    }

    static BufferedImage princeSheet() {
        // Two 12-pixel frames that differ only in the legs: frame 0 has them at x + 2 and x + 7,
        // frame 1 at x + 4 and x + 5.
        BufferedImage image = new BufferedImage(24, 20, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = paint(image);
        for (int i = 0; i < 2; i++) {
            int x = i * 12;
            g.setColor(new Color(0x40D040));
            g.fillOval(x + 2, 0, 8, 8);
            g.setColor(new Color(0x3050E0));
            g.fillRect(x + 3, 8, 6, 7);
            g.fillRect(x + 2 + i * 2, 15, 3, 5);
            g.fillRect(x + 7 - i * 2, 15, 3, 5);
        }
        return image;
    }

    static BufferedImage mirror(BufferedImage image) {
        BufferedImage m = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
        // Pixel x goes to width - 1 - x, so in a 24-wide image column 0 becomes column 23.
        for (int x = 0; x < image.getWidth(); x++)
            for (int y = 0; y < image.getHeight(); y++) m.setRGB(image.getWidth() - 1 - x, y, image.getRGB(x, y));
        return m;
    }

    static BufferedImage splash() {
        BufferedImage image = new BufferedImage(200, 100, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = paint(image);
        g.setColor(new Color(0x203080));
        g.fillRoundRect(0, 0, 200, 100, 20, 20);
        g.setColor(Color.WHITE);
        g.setFont(new Font("DejaVu Sans", Font.BOLD, 18));
        g.drawString("Example Studio", 28, 56);
        return image;
    }

    static byte[] silence() {
        // A tenth of a second of 8-bit mono PCM at 8000 Hz: 800 samples of 128, the 8-bit
        // midpoint.
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        int samples = 800;
        b.writeBytes("RIFF".getBytes());
        // 36 + data bytes is the 44-byte header minus the 8 bytes of "RIFF" and this size field.
        le32(b, 36 + samples);
        b.writeBytes("WAVEfmt ".getBytes());
        // The fmt fields are: size 16, format 1, 1 channel, 8000 samples per second, 8000 bytes
        // per second, block align 1, 8 bits per sample.
        le32(b, 16);
        le16(b, 1);
        le16(b, 1);
        le32(b, 8000);
        le32(b, 8000);
        le16(b, 1);
        le16(b, 8);
        b.writeBytes("data".getBytes());
        le32(b, samples);
        for (int i = 0; i < samples; i++) b.write(128);
        return b.toByteArray();
    }

    // ---- level containers (little-endian): header, 13-byte records, then the payloads
    static class Container {
        /**
         * indexOf uses equals, which for arrays means the same array, so a payload added under
         * several ids, such as a shared tile map, is stored once.
         */
        final List<byte[]> payloads = new ArrayList<>();
        /**
         * Each record is id, link, kind and an index into payloads.
         */
        final List<int[]> records = new ArrayList<>(); // id, link, kind, payload
        /**
         * Counts kind-2 records for the header.
         */
        int images;

        void add(int id, int link, int kind, byte[] payload) {
            int p = payloads.indexOf(payload);
            if (p < 0) {
                payloads.add(payload);
                p = payloads.size() - 1;
            }
            records.add(new int[] {id, link, kind, p});
            if (kind == 2) images++;
        }

        byte[] bytes() {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            // A 12-byte header: a fixed first word, the record count and the image count.
            le32(b, 3754235);
            le32(b, records.size());
            le32(b, images);
            int[] offsets = new int[payloads.size()];
            // Payloads start after the header and 13 bytes per record (2 id, 2 link, 1 kind, 4
            // offset, 4 length); with 3 records, the first payload is at 12 + 39 = 51.
            int at = 12 + 13 * records.size();
            for (int i = 0; i < offsets.length; i++) {
                offsets[i] = at;
                at += payloads.get(i).length;
            }
            for (int[] r : records) {
                le16(b, r[0]);
                le16(b, r[1]);
                b.write(r[2]);
                le32(b, offsets[r[3]]);
                // a tile map's declared length leaves out its 4-byte size header
                le32(b, payloads.get(r[3]).length - (r[2] == 3 ? 4 : 0));
            }
            // Payloads follow in the order they were added, matching the offsets computed above.
            for (byte[] p : payloads) b.writeBytes(p);
            return b.toByteArray();
        }
    }

    /**
     * Tile side in pixels.
     */
    static final int TILE = 16;

    // a container with the tile set, the object table and images, one tile map (under every id a stage names) and the level entries
    static byte[] container(int d) throws IOException {
        // Maps a stageTable column-1 id to the starts of the stages using it; a LinkedHashMap
        // keeps the order in which ids were first seen, and that order is used again below.
        Map<Integer, List<int[]>> entries = new LinkedHashMap<>();
        List<Integer> mapIds = new ArrayList<>();
        // Map id 0 is always included.
        mapIds.add(0);
        int maxX = 0, maxY = 0;
        for (int s = 0; s < stageTable.length; s++) {
            int[] st = stageTable[s], lt = levelTable[s];
            // Stages whose column 0 is this descriptor add their start to an entry, and maxX and
            // maxY track the farthest start.
            if (st[0] == d) {
                entries.computeIfAbsent(st[1], k -> new ArrayList<>()).add(new int[] {lt[6], lt[7], s});
                maxX = Math.max(maxX, lt[6]);
                maxY = Math.max(maxY, lt[7]);
            }
            // A stage whose column 3 is this descriptor adds its column 4 as another id for the
            // same tile map. The map must then also fit every stage that shares that stage's
            // column 0, hence the inner loop over all stages.
            if (st[3] == d && !mapIds.contains(st[4])) mapIds.add(st[4]);
            if (st[3] == d) {
                int[] primary = stageTable[s];
                for (int t = 0; t < stageTable.length; t++) {
                    if (stageTable[t][0] == primary[0]) {
                        maxX = Math.max(maxX, levelTable[t][6]);
                        maxY = Math.max(maxY, levelTable[t][7]);
                    }
                }
            }
        }
        // Size in tiles, at least 40x60: the farthest start plus GARDEN plus a 48-pixel margin;
        // maxX 300 gives (300 + 240 + 48) / 16 = 36, so 40 columns.
        int cols = Math.max(40, (maxX + GARDEN + 48) / TILE), rows = Math.max(60, (maxY + GARDEN + 48) / TILE);
        // Descriptor 901 also gets id 100 with stage -1 and a start centred 40 pixels above the
        // map's bottom; levelEntry gives it stage 0's values.
        if (d == 901) entries.put(100, List.of(new int[] {W / 2, rows * TILE - 40, -1}));
        Container c = gameContainer();
        List<int[]> allWalls = new ArrayList<>();
        List<byte[]> levels = new ArrayList<>();
        for (Map.Entry<Integer, List<int[]>> e : entries.entrySet()) {
            List<int[]> walls = new ArrayList<>(), objects = new ArrayList<>();
            // Each start in an entry lays its own garden into the same lists; stage 0 is dense and
            // stage 21 gets the secret object.
            for (int[] start : e.getValue()) garden(walls, objects, start[0], start[1], cols, rows, start[2] == 0, start[2] == 21);
            // Checked per entry, before the walls join allWalls for the shared tile map.
            checkCells(walls, cols, rows);
            allWalls.addAll(walls);
            levels.add(levelEntry(e.getValue().get(0), walls, objects));
        }
        // One tile map holds every entry's walls.
        byte[] map = tileMap(cols, rows, allWalls);
        // The same array goes under every map id, so Container stores it once.
        for (int id : mapIds) c.add(id, 0, 3, map);
        int i = 0;
        // levels was filled in the key order of entries, so the i-th key gets the i-th level.
        for (int id : entries.keySet()) c.add(id, 0, 4, levels.get(i++));
        return c.bytes();
    }

    // a container with the tile set, the object table and the objects' images
    static Container gameContainer() throws IOException {
        Container c = new Container();
        // Kind 0 is the tile set and kind 1 the object table; kind 2 is one image per TYPES row,
        // in row order.
        c.add(0, 0, 0, png(tileSet()));
        c.add(0, 0, 1, objectTable());
        for (Object[] t : TYPES) c.add(0, 0, 2, png(objectImage(t)));
        return c;
    }

    // a walled square around a start: crumbs near it, bigger things further out, a fence, and the special objects
    static void garden(List<int[]> walls, List<int[]> objects, int x0, int y0, int cols, int rows, boolean dense, boolean secret) {
        // The square is clamped to 24 pixels inside the top and sides and 12 inside the bottom: a
        // start at (100, 500) on a 40-column map gives x1 = max(24, -140) = 24 and x2 = min(616,
        // 340) = 340.
        int x1 = Math.max(24, x0 - GARDEN), y1 = Math.max(24, y0 - GARDEN);
        int x2 = Math.min(cols * TILE - 24, x0 + GARDEN), y2 = Math.min(rows * TILE - 12, y0 + GARDEN);
        // corners in the order that turns each wall's normal inward
        walls.add(new int[] {x1, y1, x1, y2});
        walls.add(new int[] {x1, y2, x2, y2});
        walls.add(new int[] {x2, y2, x2, y1});
        walls.add(new int[] {x2, y1, x1, y1});
        // The fifth wall is a 120-pixel fence 90 pixels above the start, running right to left.
        walls.add(new int[] {x0 + 60, y0 - 90, x0 - 60, y0 - 90});
        // Things sit on a grid every 22 pixels in a dense garden and every 44 otherwise, starting
        // 20 pixels inside the walls.
        int step = dense ? 22 : 44;
        int kind = 0;
        for (int y = y1 + 20; y < y2 - 14; y += step) {
            for (int x = x1 + 20; x < x2 - 14; x += step) {
                // r is the larger axis distance from the start, so the size rings are squares.
                int r = Math.max(Math.abs(x - x0), Math.abs(y - y0));
                // Skips spots within 40 pixels of the start, and within 16 pixels vertically and
                // 70 horizontally of the fence.
                if (r < 40 || Math.abs(y - (y0 - 90)) < 16 && Math.abs(x - x0) < 70) continue;
                // Types by ring, cycling through each ring's types with kind: 1 to 3 near, 4 to 5
                // under 150, 6 to 8 under 190, then 9 to 11. With dense set, the near bound of 170
                // covers the 150 ring, so types 4 and 5 never appear there.
                int type = r < (dense ? 170 : 100) ? CRUMB + kind++ % 3 : r < 150 ? 4 + kind++ % 2 : r < 190 ? 6 + kind++ % 3 : 9 + kind++ % 3;
                // The last field is 0 for every object except the swans.
                objects.add(new int[] {x, y, type, 0});
            }
        }
        // Fixed offsets from the start for the big things, cherries, presents, the four crowns in
        // order, a cockroach, a gift and a cousin; all lie within 240 of the start, inside an
        // unclamped square.
        int[][] special = {{-200, -200, 12}, {200, -200, 13}, {170, 150, 14}, {60, 60, CHERRY}, {-60, 60, CHERRY}, {60, -50, CHERRY},
            {-60, -50, 16}, {90, 0, 16}, {-90, 0, 17}, {0, 60, 17}, {30, -40, 18}, {-30, 40, 19},
            {50, 30, CROWN}, {-50, 30, CROWN + 1}, {50, -30, CROWN + 2}, {-50, -30, CROWN + 3}, {0, 130, ROACH},
            {-130, -130, GIFT}, {130, -130, COUSIN}};
        for (int[] s : special) objects.add(new int[] {x0 + s[0], y0 + s[1], s[2], 0});
        // Four swans, two on each side 120 pixels from the start, 40 and 80 pixels below it, with
        // last field 1 or 2.
        for (int p = 1; p <= 2; p++) {
            objects.add(new int[] {x0 - 120, y0 + 40 * p, SWAN, p});
            objects.add(new int[] {x0 + 120, y0 + 40 * p, SWAN, p});
        }
        // The secret object is placed 100 pixels below the start only when secret is set.
        if (secret) objects.add(new int[] {x0, y0 + 100, SECRET, 0});
    }

    // GameCanvas.loadLevel keeps at most 16 walls per cell of its 16x16 grid
    static void checkCells(List<int[]> walls, int cols, int rows) {
        // A cell here is cols by rows pixels: the map is 16 * cols pixels wide, so 16 such cells
        // span it.
        int cw = cols, ch = rows;
        for (int a = 0; a < 16; a++)
            for (int b = 0; b < 16; b++) {
                int n = 0;
                for (int[] w : walls)
                    if (Math.max(w[0], w[2]) >= a * cw && Math.min(w[0], w[2]) <= (a + 1) * cw && Math.max(w[1], w[3]) >= b * ch && Math.min(w[1], w[3]) <= (b + 1) * ch) n++;
                // Any cell over 16 walls stops the build with an exception.
                if (n > 16) throw new IllegalStateException("too many walls in a cell");
            }
    }

    // start: x, y and the stage (-1 for the tutorial's garden, which takes stage 0's values but its own start)
    static byte[] levelEntry(int[] start, List<int[]> walls, List<int[]> objects) {
        int stage = start[2];
        int[] lt = stage >= 0 ? levelTable[stage] : levelTable[0];
        // levelTable columns 0, 1, 2, 8, 3 and 4, then the start and stageTable column 5 (2 for
        // the tutorial), in the order of the nine header values the other levelEntry writes.
        int[] header = {lt[0], lt[1], lt[2], lt[8], lt[3], lt[4], start[0], start[1], stage >= 0 ? stageTable[stage][5] : 2};
        // The tutorial garden plays as mode 0; built-in levels carry no hints, and the nine
        // colours are the same for all of them.
        return levelEntry(stage >= 0 ? stageTable[stage][2] : 0, header, new int[] {179, 51, 42, 235, 118, 25, 246, 202, 84}, walls, objects, null);
    }

    // mode; time, goal, start size, size gained per pickup, ball radius, growth, start x and y, prince size; nine colours; geometry; hints
    static byte[] levelEntry(int mode, int[] header, int[] colours, List<int[]> walls, List<int[]> objects, String hints) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        // All values are little-endian 16-bit: the mode, nine header values, nine colours, the
        // geometry, then a hint count of 0, or 7 followed by one length-prefixed ISO-8859-1 text.
        le16(b, mode);
        for (int v : header) le16(b, v);
        for (int v : colours) le16(b, v);
        writeGeometry(b, walls, objects);
        if (hints == null) {
            le16(b, 0);
        } else {
            byte[] text = hints.getBytes(StandardCharsets.ISO_8859_1);
            le16(b, 7);
            le16(b, text.length);
            b.writeBytes(text);
        }
        return b.toByteArray();
    }

    static void writeGeometry(ByteArrayOutputStream b, List<int[]> walls, List<int[]> objects) {
        le16(b, walls.size());
        for (int i = 0; i < walls.size(); i++) {
            // Wall i joins points 2i and 2i + 1, so the point list that follows must give each
            // wall's two ends in the same order.
            le16(b, 2 * i);
            le16(b, 2 * i + 1);
            b.write(1);
            le16(b, 0);
        }
        // Two points per wall, each x, y, a zero byte and a zero short.
        le16(b, walls.size() * 2);
        for (int[] w : walls) {
            for (int k = 0; k < 4; k += 2) {
                le16(b, w[k]);
                le16(b, w[k + 1]);
                b.write(0);
                le16(b, 0);
            }
        }
        // At most 650 objects, and at most 778 objects plus points; 20 walls add 40 points,
        // leaving room for 738, but the first bound still caps objects at 650.
        if (objects.size() > 650 || objects.size() + walls.size() * 2 > 778) throw new IllegalStateException("too many objects");
        le16(b, objects.size());
        for (int[] o : objects) {
            le16(b, o[0]);
            le16(b, o[1]);
            // The type takes one byte and the last field 16 bits.
            b.write(o[2]);
            le16(b, o[3]);
        }
    }

    static byte[] objectTable() {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        le16(b, TYPES.length);
        for (int i = 0; i < TYPES.length; i++) {
            // Per type: its flags, its index, three -1 values, then the ASCII name ending in a
            // zero byte.
            le16(b, (Integer) TYPES[i][3]);
            le16(b, i);
            le16(b, -1);
            le16(b, -1);
            le16(b, -1);
            b.writeBytes(((String) TYPES[i][0]).getBytes(StandardCharsets.US_ASCII));
            b.write(0);
        }
        return b.toByteArray();
    }

    static BufferedImage objectImage(Object[] t) {
        // An oval in the type's colour, filling its width and height, with an edge two shades
        // darker.
        int w = (Integer) t[1], h = (Integer) t[2];
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = paint(image);
        g.setColor(new Color((Integer) t[4]));
        g.fillOval(0, 0, w, h);
        g.setColor(new Color((Integer) t[4]).darker().darker());
        g.drawOval(0, 0, w - 1, h - 1);
        return image;
    }

    // tiles 16x16, 8 a row: two greens, hedge, sand
    static BufferedImage tileSet() {
        // Opaque tiles in one row of eight; only tiles 0, 1 and 2 are placed by tileMap, and tile
        // 2 gets a dark inner frame.
        BufferedImage image = new BufferedImage(8 * TILE, TILE, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        int[] colours = {0x78C850, 0x68B840, 0x2E7D32, 0xE8D8A0, 0x78C850, 0x78C850, 0x78C850, 0x78C850};
        for (int i = 0; i < 8; i++) {
            g.setColor(new Color(colours[i]));
            g.fillRect(i * TILE, 0, TILE, TILE);
        }
        g.setColor(new Color(0x1B5E20));
        g.drawRect(2 * TILE + 1, 1, TILE - 3, TILE - 3);
        return image;
    }

    static byte[] tileMap(int cols, int rows, List<int[]> walls) {
        byte[] tiles = new byte[cols * rows];
        for (int y = 0; y < rows; y++)
            for (int x = 0; x < cols; x++) tiles[y * cols + x] = (byte) ((x / 4 + y / 4) % 2);
        for (int[] w : walls) {
            // Samples each wall every 4 pixels along its longer axis: a 240-pixel wall gives n =
            // 61 and 62 samples, each turning its tile to 2 unless it falls off the map.
            int n = Math.max(Math.abs(w[2] - w[0]), Math.abs(w[3] - w[1])) / 4 + 1;
            for (int i = 0; i <= n; i++) {
                int x = (w[0] + (w[2] - w[0]) * i / n) / TILE, y = (w[1] + (w[3] - w[1]) * i / n) / TILE;
                if (x >= 0 && x < cols && y >= 0 && y < rows) tiles[y * cols + x] = 2;
            }
        }
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        // Columns and rows as 16-bit, then a 32-bit 0; Container.bytes leaves 4 bytes out of a
        // kind-3 payload's declared length.
        le16(b, cols);
        le16(b, rows);
        le32(b, 0);
        b.writeBytes(tiles);
        return b.toByteArray();
    }

    // a downloadable level: the container with one level entry, its hints inside; the size gained per pickup
    // is levelTable's column 8 (0 to 89). GameCanvas.tickLevel fills a pack's first hint with the goal as a size,
    // then the time: a crowns goal is a count, so a crowns pack's first hint names it and takes neither.
    static byte[] pack(int mode, String name, String intro, int time, int goal, int startSize, int sizePerPickup, int growth) throws IOException {
        // A 640-pixel square map with the start at its centre, so the garden spans 80 to 560 and
        // no wall is clamped.
        int cols = 40, rows = 40, x0 = 320, y0 = 320;
        List<int[]> walls = new ArrayList<>(), objects = new ArrayList<>();
        garden(walls, objects, x0, y0, cols, rows, true, false);
        // Crowns mode (3) reports the time to spare, and other modes the size reached.
        String result = mode == 3 ? "Done with %s to spare." : "Size reached: %s.";
        // Seven lines joined with CRLF plus a trailing CRLF; the first line adds goal and time
        // placeholders only outside crowns mode.
        String hints = String.join("\r\n", name + ": " + intro + (mode == 3 ? "" : " Goal: %s. Time: %s."), "The katamari is %s big!", "Well done!", result, result, result, "Time is up. Try again!") + "\r\n";
        Container c = gameContainer();
        c.add(0, 0, 3, tileMap(cols, rows, walls));
        // Ball radius 3800, and 2 in the last header slot, as for the built-in tutorial garden.
        c.add(1, 0, 4, levelEntry(mode, new int[] {time, goal, startSize, sizePerPickup, 3800, growth, x0, y0, 2},
            new int[] {44, 150, 185, 134, 216, 213, 211, 225, 115}, walls, objects, hints));
        return c.bytes();
    }
}

// The game's texts for the data generator: the main string table, help pages and level hints,
// in English, Portuguese, German, French, Italian and Spanish (the order of IntroScreen.languageNames).
class Texts {
    /**
     * The number of columns after the index in UI, NAMES and HELP rows, and the length of STAGE
     * and of each HINTS row; main loops l from 0 to 5.
     */
    static final int LANGS = 6;

    // index, then the line in each language; lines not listed stay "-"
    static final String[][] UI = {
        {"0", "Welcome to ", "Bem-vindo a ", "Willkommen bei ", "Bienvenue dans ", "Benvenuto in ", "Bienvenido a "},
        {"1", "Yes", "Sim", "Ja", "Oui", "S\u00ec", "S\u00ed"},
        {"2", "No", "N\u00e3o", "Nein", "Non", "No", "No"},
        {"3", "Play", "Jogar", "Spielen", "Jouer", "Gioca", "Jugar"},
        {"4", "Download", "Baixar", "Laden", "T\u00e9l\u00e9charger", "Scarica", "Descargar"},
        {"5", "Records", "Recordes", "Rekorde", "Records", "Record", "R\u00e9cords"},
        {"6", "Options", "Op\u00e7\u00f5es", "Optionen", "Options", "Opzioni", "Opciones"},
        {"7", "Help", "Ajuda", "Hilfe", "Aide", "Aiuto", "Ayuda"},
        {"8", "More games", "Mais jogos", "Mehr Spiele", "Plus de jeux", "Altri giochi", "M\u00e1s juegos"},
        {"10", "Exit", "Sair", "Ende", "Quitter", "Esci", "Salir"},
        {"11", "Select", "Escolher", "W\u00e4hlen", "Choisir", "Scegli", "Elegir"},
        {"12", "OK", "OK", "OK", "OK", "OK", "OK"},
        {"13", "Back", "Voltar", "Zur\u00fcck", "Retour", "Indietro", "Volver"},
        {"14", "Music off", "Sem m\u00fasica", "Musik aus", "Sans musique", "Musica no", "Sin m\u00fasica"},
        {"16", "Reset all records?", "Apagar os recordes?", "Alle Rekorde l\u00f6schen?", "Effacer les records ?", "Azzerare i record?", "\u00bfBorrar los r\u00e9cords?"},
        {"17", "Exit the game?", "Sair do jogo?", "Spiel beenden?", "Quitter le jeu ?", "Uscire dal gioco?", "\u00bfSalir del juego?"},
        {"18", "Restart this stage?", "Recome\u00e7ar a fase?", "Stufe neu starten?", "Recommencer le niveau ?", "Ricominciare il livello?", "\u00bfReiniciar el nivel?"},
        {"19", "Quit this stage?", "Sair da fase?", "Stufe verlassen?", "Quitter le niveau ?", "Lasciare il livello?", "\u00bfAbandonar el nivel?"},
        {"20", "Loading", "Carregando", "L\u00e4dt", "Chargement", "Caricamento", "Cargando"},
        {"21", "Pause", "Pausa", "Pause", "Pause", "Pausa", "Pausa"},
        {"22", "Retry", "Repetir", "Nochmal", "Rejouer", "Riprova", "Repetir"},
        {"23", "Resume", "Continuar", "Weiter", "Reprendre", "Riprendi", "Seguir"},
        {"24", "Quit", "Sair", "Verlassen", "Quitter", "Esci", "Salir"},
        {"25", "Restart", "Recome\u00e7ar", "Neustart", "Recommencer", "Ricomincia", "Reiniciar"},
        {"27", "Downloading levels uses the network. Continue?", "Baixar fases usa a rede. Continuar?", "Das Laden von Stufen nutzt das Netz. Weiter?", "Le t\u00e9l\u00e9chargement utilise le r\u00e9seau. Continuer ?", "Scaricare livelli usa la rete. Continuare?", "Descargar niveles usa la red. \u00bfSeguir?"},
        {"28", "How to play", "Como jogar", "Spielablauf", "Comment jouer", "Come giocare", "C\u00f3mo jugar"},
        {"29", "Controls", "Controles", "Steuerung", "Commandes", "Comandi", "Controles"},
        {"30", "Goals", "Objetivos", "Ziele", "Objectifs", "Obiettivi", "Objetivos"},
        {"31", "Options", "Op\u00e7\u00f5es", "Optionen", "Options", "Opzioni", "Opciones"},
        {"32", "Tips", "Dicas", "Tipps", "Astuces", "Consigli", "Consejos"},
        {"33", "About", "Sobre", "Info", "\u00c0 propos", "Info", "Acerca de"},
        {"34", "Vibration on", "Vibra\u00e7\u00e3o sim", "Vibration an", "Vibreur oui", "Vibrazione s\u00ec", "Vibraci\u00f3n s\u00ed"},
        {"35", "Vibration off", "Vibra\u00e7\u00e3o n\u00e3o", "Vibration aus", "Vibreur non", "Vibrazione no", "Vibraci\u00f3n no"},
        {"36", "Music on", "M\u00fasica sim", "Musik an", "Musique oui", "Musica s\u00ec", "M\u00fasica s\u00ed"},
        {"37", "Music off", "M\u00fasica n\u00e3o", "Musik aus", "Musique non", "Musica no", "M\u00fasica no"},
        {"41", "Low detail", "Pouco detalhe", "Wenig Details", "D\u00e9tails bas", "Dettagli bassi", "Poco detalle"},
        {"42", "High detail", "Muito detalhe", "Viele Details", "D\u00e9tails hauts", "Dettagli alti", "Mucho detalle"},
        {"43", "Turn control", "Girar", "Drehen", "Tourner", "Ruota", "Girar"},
        {"44", "Direct control", "Direto", "Direkt", "Direct", "Diretto", "Directo"},
        {"49", "Press a key", "Aperte uma tecla", "Taste dr\u00fccken", "Appuyez sur une touche", "Premi un tasto", "Pulsa una tecla"},
        {"50", "OK", "OK", "OK", "OK", "OK", "OK"},
        {"51", "Cancel", "Cancelar", "Abbruch", "Annuler", "Annulla", "Cancelar"},
        {"52", "Skip", "Pular", "\u00dcberspringen", "Passer", "Salta", "Saltar"},
        {"55", "Download levels", "Baixar fases", "Stufen laden", "T\u00e9l\u00e9charger", "Scarica livelli", "Descargar niveles"},
        {"56", "A level pack is stored. Replace it?", "H\u00e1 um pacote guardado. Trocar?", "Ein Paket ist gespeichert. Ersetzen?", "Un pack est d\u00e9j\u00e0 l\u00e0. Le remplacer ?", "C'\u00e8 gi\u00e0 un pacchetto. Sostituirlo?", "Ya hay un paquete. \u00bfCambiarlo?"},
        {"68", "Tutorial", "Tutorial", "Einf\u00fchrung", "Tutoriel", "Tutorial", "Tutorial"},
        {"69", "Tutorial 2", "Tutorial 2", "Einf\u00fchrung 2", "Tutoriel 2", "Tutorial 2", "Tutorial 2"},
        {"101", "Reset records", "Apagar recordes", "Rekorde l\u00f6schen", "Effacer records", "Azzera record", "Borrar r\u00e9cords"},
        {"148", "Hi! This is the tutorial.^Roll the katamari over things smaller than it to pick them up.", "Ol\u00e1! Este \u00e9 o tutorial.^Role o katamari sobre coisas menores para apanh\u00e1-las.", "Hallo! Das ist die Einf\u00fchrung.^Roll den Katamari \u00fcber kleinere Dinge, um sie aufzusammeln.", "Salut ! Voici le tutoriel.^Roule le katamari sur les objets plus petits pour les ramasser.", "Ciao! Questo \u00e8 il tutorial.^Fai rotolare il katamari sulle cose pi\u00f9 piccole per raccoglierle.", "\u00a1Hola! Este es el tutorial.^Rueda el katamari sobre cosas m\u00e1s peque\u00f1as para cogerlas."},
        {"149", "Tap the screen: the katamari rolls toward that spot.", "Toque na tela: o katamari rola para l\u00e1.", "Tippe auf den Schirm: der Katamari rollt dorthin.", "Touche l'\u00e9cran : le katamari roule vers ce point.", "Tocca lo schermo: il katamari rotola l\u00ec.", "Toca la pantalla: el katamari rueda hacia all\u00ed."},
        {"150", "Tap ahead of the katamari to roll forward.", "Toque \u00e0 frente do katamari para rolar.", "Tippe vor den Katamari, um vorw\u00e4rts zu rollen.", "Touche devant le katamari pour avancer.", "Tocca davanti al katamari per avanzare.", "Toca delante del katamari para avanzar."},
        {"151", "Tap the screen to roll forward.", "Toque na tela para rolar.", "Tippe auf den Schirm, um zu rollen.", "Touche l'\u00e9cran pour rouler.", "Tocca lo schermo per rotolare.", "Toca la pantalla para rodar."},
        {"152", "Keep rolling: tap where you want to go.", "Continue: toque onde quer ir.", "Weiter: tippe, wohin du willst.", "Continue : touche l\u00e0 o\u00f9 tu veux aller.", "Continua: tocca dove vuoi andare.", "Sigue: toca donde quieras ir."},
        {"153", "Tap the screen to roll.", "Toque na tela para rolar.", "Tippe auf den Schirm zum Rollen.", "Touche l'\u00e9cran pour rouler.", "Tocca lo schermo per rotolare.", "Toca la pantalla para rodar."},
        {"154", "Tap beside the katamari to turn it.", "Toque ao lado do katamari para virar.", "Tippe neben den Katamari, um zu drehen.", "Touche \u00e0 c\u00f4t\u00e9 du katamari pour tourner.", "Tocca accanto al katamari per girare.", "Toca junto al katamari para girar."},
        {"155", "Tap left or right of the katamari to turn.", "Toque \u00e0 esquerda ou \u00e0 direita para virar.", "Tippe links oder rechts zum Drehen.", "Touche \u00e0 gauche ou \u00e0 droite pour tourner.", "Tocca a sinistra o a destra per girare.", "Toca a la izquierda o derecha para girar."},
        {"156", "Turn to roll around big things.", "Vire para contornar coisas grandes.", "Dreh dich um gro\u00dfe Dinge herum.", "Tourne pour \u00e9viter les gros objets.", "Gira intorno alle cose grandi.", "Gira para rodear cosas grandes."},
        {"157", "Well done!^Press the left soft key to finish.", "Muito bem!^Aperte a tecla esquerda para terminar.", "Gut gemacht!^Linke Taste zum Beenden.", "Bravo !^Touche gauche pour finir.", "Bravo!^Tasto sinistro per finire.", "\u00a1Muy bien!^Tecla izquierda para terminar."},
        {"158", "Press the left soft key to go back to the menu.", "Aperte a tecla esquerda para voltar ao menu.", "Linke Taste: zur\u00fcck ins Men\u00fc.", "Touche gauche : retour au menu.", "Tasto sinistro: torna al menu.", "Tecla izquierda: volver al men\u00fa."},
        {"159", "Tutorial 2: some tricks.", "Tutorial 2: truques.", "Einf\u00fchrung 2: Tricks.", "Tutoriel 2 : astuces.", "Tutorial 2: trucchi.", "Tutorial 2: trucos."},
        {"160", "Press 1 or 3 to roll sideways.", "Aperte 1 ou 3 para rolar de lado.", "Dr\u00fccke 1 oder 3 f\u00fcr seitw\u00e4rts.", "Appuie sur 1 ou 3 pour rouler de c\u00f4t\u00e9.", "Premi 1 o 3 per andare di lato.", "Pulsa 1 o 3 para ir de lado."},
        {"161", "Roll sideways with 1 and 3.", "Role de lado com 1 e 3.", "Seitw\u00e4rts mit 1 und 3.", "De c\u00f4t\u00e9 avec 1 et 3.", "Di lato con 1 e 3.", "De lado con 1 y 3."},
        {"162", "Tap the katamari to turn around.", "Toque no katamari para dar a volta.", "Tippe auf den Katamari zum Wenden.", "Touche le katamari pour faire demi-tour.", "Tocca il katamari per girarti.", "Toca el katamari para dar la vuelta."},
        {"163", "Press 5 or tap the katamari to turn around.", "Aperte 5 ou toque no katamari.", "Dr\u00fccke 5 oder tippe auf den Katamari.", "Appuie sur 5 ou touche le katamari.", "Premi 5 o tocca il katamari.", "Pulsa 5 o toca el katamari."},
        {"164", "Turn around: tap the katamari.", "Volta: toque no katamari.", "Wenden: tippe auf den Katamari.", "Demi-tour : touche le katamari.", "Girati: tocca il katamari.", "Vuelta: toca el katamari."},
        {"165", "Tap twice quickly to dash!", "Toque duas vezes para correr!", "Zweimal tippen zum Sprinten!", "Touche deux fois pour foncer !", "Tocca due volte per scattare!", "\u00a1Toca dos veces para correr!"},
        {"166", "Tap twice quickly to dash.", "Toque duas vezes r\u00e1pido.", "Tippe zweimal schnell.", "Touche deux fois vite.", "Tocca due volte in fretta.", "Toca dos veces r\u00e1pido."},
        {"167", "Dash: tap twice quickly.", "Correr: toque duas vezes.", "Sprint: zweimal tippen.", "Foncer : touche deux fois.", "Scatto: tocca due volte.", "Correr: toca dos veces."},
        {"168", "That is all! Press the left soft key.", "\u00c9 tudo! Aperte a tecla esquerda.", "Das war's! Linke Taste dr\u00fccken.", "C'est tout ! Touche gauche.", "\u00c8 tutto! Tasto sinistro.", "\u00a1Eso es todo! Tecla izquierda."},
        {"169", "Download", "Baixar", "Laden", "T\u00e9l\u00e9charger", "Scarica", "Descargar"},
        {"170", "The level data is damaged.", "Os dados da fase est\u00e3o danificados.", "Die Stufendaten sind besch\u00e4digt.", "Les donn\u00e9es du niveau sont ab\u00eem\u00e9es.", "I dati del livello sono danneggiati.", "Los datos del nivel est\u00e1n da\u00f1ados."},
        {"171", "No connection to the level server.", "Sem conex\u00e3o com o servidor.", "Keine Verbindung zum Server.", "Pas de connexion au serveur.", "Nessuna connessione al server.", "Sin conexi\u00f3n con el servidor."},
        {"172", "The server did not answer in time.", "O servidor n\u00e3o respondeu.", "Der Server antwortet nicht.", "Le serveur ne r\u00e9pond pas.", "Il server non risponde.", "El servidor no responde."},
        {"173", "The server address is wrong.", "O endere\u00e7o do servidor est\u00e1 errado.", "Die Serveradresse ist falsch.", "L'adresse du serveur est fausse.", "L'indirizzo del server \u00e8 errato.", "La direcci\u00f3n del servidor es err\u00f3nea."},
        {"174", "Level pack stored. Choose Play to start it.", "Pacote guardado. Escolha Jogar.", "Paket gespeichert. W\u00e4hle Spielen.", "Pack enregistr\u00e9. Choisis Jouer.", "Pacchetto salvato. Scegli Gioca.", "Paquete guardado. Elige Jugar."},
        {"175", "No level packs are available.", "Nenhum pacote dispon\u00edvel.", "Keine Pakete verf\u00fcgbar.", "Aucun pack disponible.", "Nessun pacchetto disponibile.", "No hay paquetes."},
        {"176", "Hard mode off", "Dif\u00edcil n\u00e3o", "Schwer aus", "Difficile non", "Difficile no", "Dif\u00edcil no"},
        {"177", "Hard mode on", "Dif\u00edcil sim", "Schwer an", "Difficile oui", "Difficile s\u00ec", "Dif\u00edcil s\u00ed"},
        {"184", "cherries", "cerejas", "Kirschen", "cerises", "ciliegie", "cerezas"},
        {"185", "presents", "presentes", "Geschenke", "cadeaux", "regali", "regalos"},
        {"186", "cherries", "cerejas", "Kirschen", "cerises", "ciliegie", "cerezas"},
        {"187", "cockroach", "barata", "Kakerlake", "cafard", "scarafaggio", "cucaracha"},
        {"188", "presents", "presentes", "Geschenke", "cadeaux", "regali", "regalos"},
        {"189", "footballs", "bolas", "B\u00e4lle", "ballons", "palloni", "balones"},
        {"190", "cherries", "cerejas", "Kirschen", "cerises", "ciliegie", "cerezas"},
        {"191", "presents", "presentes", "Geschenke", "cadeaux", "regali", "regalos"},
        {"192", "cockroach", "barata", "Kakerlake", "cafard", "scarafaggio", "cucaracha"},
        {"193", "footballs", "bolas", "B\u00e4lle", "ballons", "palloni", "balones"},
        {"194", "crowns", "coroas", "Kronen", "couronnes", "corone", "coronas"},
        {"195", "crowns", "coroas", "Kronen", "couronnes", "corone", "coronas"},
        {"196", "cockroach", "barata", "Kakerlake", "cafard", "scarafaggio", "cucaracha"},
        {"197", "pairs", "pares", "Paare", "paires", "coppie", "parejas"},
        {"198", "cockroach", "barata", "Kakerlake", "cafard", "scarafaggio", "cucaracha"},
        {"199", "things", "coisas", "Dinge", "objets", "cose", "cosas"},
        {"200", "You found a present!", "Voc\u00ea achou um presente!", "Ein Geschenk gefunden!", "Un cadeau trouv\u00e9 !", "Hai trovato un regalo!", "\u00a1Encontraste un regalo!"},
        {"201", "You found a cousin!", "Voc\u00ea achou um primo!", "Einen Cousin gefunden!", "Un cousin trouv\u00e9 !", "Hai trovato un cugino!", "\u00a1Encontraste un primo!"},
        {"202", "You found a cousin!", "Voc\u00ea achou um primo!", "Einen Cousin gefunden!", "Un cousin trouv\u00e9 !", "Hai trovato un cugino!", "\u00a1Encontraste un primo!"},
        {"203", "You found a cousin!", "Voc\u00ea achou um primo!", "Einen Cousin gefunden!", "Un cousin trouv\u00e9 !", "Hai trovato un cugino!", "\u00a1Encontraste un primo!"},
        {"204", "You found the secret!", "Voc\u00ea achou o segredo!", "Das Geheimnis gefunden!", "Le secret trouv\u00e9 !", "Hai trovato il segreto!", "\u00a1Encontraste el secreto!"},
        {"208", "Connecting", "Conectando", "Verbinde", "Connexion", "Connessione", "Conectando"},
        {"209", "Size", "Tamanho", "Gr\u00f6\u00dfe", "Taille", "Misura", "Tama\u00f1o"},
        {"210", "cleared", "conclu\u00edda", "geschafft", "r\u00e9ussi", "completato", "superado"},
        {"211", "Objects", "Objetos", "Dinge", "Objets", "Oggetti", "Objetos"},
        {"212", "Time", "Tempo", "Zeit", "Temps", "Tempo", "Tiempo"},
        {"299", "goal object", "objeto alvo", "Zielobjekt", "objet cible", "oggetto", "objetivo"},
        {"331", "min", "min", "Min", "min", "min", "min"},
        {"356", "Royal Rainbow", "Arco-\u00edris real", "K\u00f6niglicher Regenbogen", "Arc-en-ciel royal", "Arcobaleno reale", "Arco\u00edris real"},
        {"363", "secs", "s", "Sek", "s", "s", "s"},
        {"378", "Stardust is born", "Nasce a poeira estelar", "Sternenstaub entsteht", "La poussi\u00e8re d'\u00e9toile na\u00eet", "Nasce la polvere di stelle", "Nace el polvo de estrellas"},
        {"411", "Play downloaded level", "Jogar fase baixada", "Geladene Stufe spielen", "Jouer le niveau", "Gioca il livello", "Jugar nivel"},
        {"412", "Download a level pack first.", "Baixe um pacote antes.", "Lade zuerst ein Paket.", "T\u00e9l\u00e9charge d'abord un pack.", "Scarica prima un pacchetto.", "Descarga antes un paquete."},
        {"414", "This stage needs the secret.", "Esta fase precisa do segredo.", "Diese Stufe braucht das Geheimnis.", "Ce niveau demande le secret.", "Serve il segreto.", "Este nivel pide el secreto."},
        {"417", "Level info", "Info da fase", "Stufeninfo", "Infos niveau", "Info livello", "Info del nivel"},
        {"418", "Goal", "Objetivo", "Ziel", "Objectif", "Obiettivo", "Objetivo"},
        {"420", "!", "!", "!", " !", "!", "!"},
        {"425", "Version", "Vers\u00e3o", "Version", "Version", "Versione", "Versi\u00f3n"},
        {"426", "Collect", "Junte", "Sammle", "Ramasse", "Raccogli", "Recoge"},
        {"430", "Avoid the", "Evite a", "Meide die", "\u00c9vite le", "Evita lo", "Evita la"},
        {"431", "Size", "Tamanho", "Gr\u00f6\u00dfe", "Taille", "Misura", "Tama\u00f1o"},
        {"432", "Find", "Ache", "Finde", "Trouve", "Trova", "Busca"},
        {"433", "Collect", "Junte", "Sammle", "Ramasse", "Raccogli", "Recoge"},
        {"434", "crowns in order", "coroas em ordem", "Kronen der Reihe nach", "couronnes dans l'ordre", "corone in ordine", "coronas en orden"},
        {"435", ".", ".", ".", ".", ".", "."},
    };

    // "Stage" in each language, for the stage list (70..100) and the level names (102..132)
    static final String[] STAGE = {"Stage", "Fase", "Stufe", "Niveau", "Livello", "Nivel"};

    // object names the levels use: the English key (as GameCanvas.loadLevel looks it up), its index, then the translations
    static final String[][] NAMES = {
        {"252", "Breadcrumb", "Migalha", "Kr\u00fcmel", "Miette", "Briciola", "Miga"},
        {"300", "Grape", "Uva", "Traube", "Raisin", "Acino", "Uva"},
        {"381", "Sugar", "A\u00e7\u00facar", "Zucker", "Sucre", "Zucchero", "Az\u00facar"},
        {"237", "Battery", "Pilha", "Batterie", "Pile", "Pila", "Pila"},
        {"278", "Cup", "X\u00edcara", "Tasse", "Tasse", "Tazza", "Taza"},
        {"343", "Phone", "Telefone", "Telefon", "T\u00e9l\u00e9phone", "Telefono", "Tel\u00e9fono"},
        {"279", "Cup Cake", "Bolinho", "T\u00f6rtchen", "Petit g\u00e2teau", "Tortina", "Magdalena"},
        {"394", "Toaster", "Torradeira", "Toaster", "Grille-pain", "Tostapane", "Tostadora"},
        {"260", "Chair", "Cadeira", "Stuhl", "Chaise", "Sedia", "Silla"},
        {"369", "Small Cute Dog", "Cachorrinho", "H\u00fcndchen", "Petit chien", "Cagnolino", "Perrito"},
        {"385", "Table", "Mesa", "Tisch", "Table", "Tavolo", "Mesa"},
        {"242", "Big Tree", "\u00c1rvore grande", "Gro\u00dfer Baum", "Grand arbre", "Albero grande", "\u00c1rbol grande"},
        {"246", "Blue Car", "Carro azul", "Blaues Auto", "Voiture bleue", "Auto blu", "Coche azul"},
        {"308", "House", "Casa", "Haus", "Maison", "Casa", "Casa"},
        {"265", "Cherry", "Cereja", "Kirsche", "Cerise", "Ciliegia", "Cereza"},
        {"353", "Present", "Presente", "Geschenk", "Cadeau", "Regalo", "Regalo"},
        {"294", "Football", "Bola", "Ball", "Ballon", "Pallone", "Bal\u00f3n"},
        {"392", "Tiny Crown", "Coroa min\u00fascula", "Winzkrone", "Couronne minuscule", "Corona minuscola", "Corona diminuta"},
        {"368", "Small Crown", "Coroa pequena", "Kleine Krone", "Petite couronne", "Corona piccola", "Corona peque\u00f1a"},
        {"327", "Medium Crown", "Coroa m\u00e9dia", "Mittlere Krone", "Couronne moyenne", "Corona media", "Corona mediana"},
        {"318", "Large Crown", "Coroa grande", "Gro\u00dfe Krone", "Grande couronne", "Corona grande", "Corona grande"},
        {"297", "Gigantic Crown", "Coroa gigante", "Riesenkrone", "Couronne g\u00e9ante", "Corona gigante", "Corona gigante"},
        {"268", "Cockroach", "Barata", "Kakerlake", "Cafard", "Scarafaggio", "Cucaracha"},
        {"371", "Small Swan", "Cisne pequeno", "Kleiner Schwan", "Petit cygne", "Cigno piccolo", "Cisne peque\u00f1o"},
        {"273", "Cousin Marny", "Prima Marny", "Cousine Marny", "Cousine Marny", "Cugina Marny", "Prima Marny"},
    };

    // help pages (pak entries 51..54, 86, 87 of each language), with MenuScreen's line tags
    static final String[][] HELP = {
        {"51", "\\hAbout\n\\a\n\\n\n\\v\n\\cA small game about rolling.\n",
               "\\hSobre\n\\a\n\\n\n\\v\n\\cUm jogo de rolar coisas.\n",
               "\\hInfo\n\\a\n\\n\n\\v\n\\cEin kleines Rollspiel.\n",
               "\\h\u00c0 propos\n\\a\n\\n\n\\v\n\\cUn petit jeu qui roule.\n",
               "\\hInfo\n\\a\n\\n\n\\v\n\\cUn piccolo gioco che rotola.\n",
               "\\hAcerca de\n\\a\n\\n\n\\v\n\\cUn juego de rodar cosas.\n"},
        {"52", "\\hGoals\nEach stage names its goal: a size, a number of things, or crowns in order.\nReach it before the time runs out.\n",
               "\\hObjetivos\nCada fase tem um objetivo: um tamanho, um n\u00famero de coisas ou coroas em ordem.\nChegue l\u00e1 antes do fim do tempo.\n",
               "\\hZiele\nJede Stufe hat ein Ziel: eine Gr\u00f6\u00dfe, eine Anzahl Dinge oder Kronen der Reihe nach.\nSchaffe es vor Ablauf der Zeit.\n",
               "\\hObjectifs\nChaque niveau a un objectif : une taille, un nombre d'objets ou des couronnes dans l'ordre.\nAtteins-le avant la fin du temps.\n",
               "\\hObiettivi\nOgni livello ha un obiettivo: una misura, un numero di cose o corone in ordine.\nRaggiungilo prima che scada il tempo.\n",
               "\\hObjetivos\nCada nivel tiene un objetivo: un tama\u00f1o, un n\u00famero de cosas o coronas en orden.\nL\u00e1grate antes de que acabe el tiempo.\n"},
        {"53", "\\hTips\nStart with the crumbs.\nBig things push you back: grow first.\nPick up presents for your collection.\n",
               "\\hDicas\nComece pelas migalhas.\nCoisas grandes empurram: cres\u00e7a antes.\nJunte presentes para a cole\u00e7\u00e3o.\n",
               "\\hTipps\nFang mit den Kr\u00fcmeln an.\nGro\u00dfe Dinge sto\u00dfen dich weg: erst wachsen.\nSammle Geschenke f\u00fcr deine Sammlung.\n",
               "\\hAstuces\nCommence par les miettes.\nLes gros objets te repoussent : grandis d'abord.\nRamasse les cadeaux pour ta collection.\n",
               "\\hConsigli\nInizia dalle briciole.\nLe cose grandi ti respingono: prima cresci.\nRaccogli i regali per la collezione.\n",
               "\\hConsejos\nEmpieza por las migas.\nLas cosas grandes te empujan: crece antes.\nRecoge regalos para tu colecci\u00f3n.\n"},
        {"54", "\\hHow to play\nRoll the katamari over things smaller than half its size. They stick to it and it grows.\nBigger things bump it back, so start with the crumbs and the sugar.\nEach thing you pick up makes the katamari a little bigger. The size is shown at the top left.\nThe clock at the top right shows the time left.\nWhen the katamari reaches the goal size, keep rolling: a bigger katamari scores better.\nSome stages ask for a number of things of one kind. The count is shown at the top left.\nOther stages ask for crowns in order: the smallest first.\nIn some stages one thing must not be picked up: it ends the stage.\nPresents are hidden in some stages. They stay in your collection.\nWalls and hedges stop the katamari.\nA stage ends when the time is up. Then the results show your size, your time and the things you picked up.\nA cleared stage opens the next ones.\n",
               "\\hComo jogar\nRole o katamari sobre coisas menores que metade dele. Elas grudam e ele cresce.\nCoisas maiores o empurram, ent\u00e3o comece pelas migalhas e pelo a\u00e7\u00facar.\nCada coisa apanhada deixa o katamari um pouco maior. O tamanho aparece no alto \u00e0 esquerda.\nO rel\u00f3gio no alto \u00e0 direita mostra o tempo que resta.\nQuando o katamari chega ao tamanho do objetivo, continue: maior \u00e9 melhor.\nAlgumas fases pedem um n\u00famero de coisas de um tipo. A conta aparece no alto \u00e0 esquerda.\nOutras pedem coroas em ordem: a menor primeiro.\nEm algumas fases uma coisa n\u00e3o pode ser apanhada: ela termina a fase.\nH\u00e1 presentes escondidos em algumas fases. Eles ficam na sua cole\u00e7\u00e3o.\nMuros e sebes param o katamari.\nA fase termina quando o tempo acaba. Ent\u00e3o os resultados mostram o tamanho, o tempo e as coisas apanhadas.\nUma fase conclu\u00edda abre as pr\u00f3ximas.\n",
               "\\hSpielablauf\nRoll den Katamari \u00fcber Dinge, die kleiner als seine halbe Gr\u00f6\u00dfe sind. Sie bleiben kleben und er w\u00e4chst.\nGr\u00f6\u00dfere Dinge sto\u00dfen ihn zur\u00fcck, also fang mit den Kr\u00fcmeln und dem Zucker an.\nJedes Ding macht den Katamari etwas gr\u00f6\u00dfer. Die Gr\u00f6\u00dfe steht oben links.\nDie Uhr oben rechts zeigt die restliche Zeit.\nHat der Katamari die Zielgr\u00f6\u00dfe, roll weiter: gr\u00f6\u00dfer ist besser.\nManche Stufen wollen eine Anzahl Dinge einer Art. Die Zahl steht oben links.\nAndere wollen Kronen der Reihe nach: die kleinste zuerst.\nIn manchen Stufen darf ein Ding nicht aufgesammelt werden: es beendet die Stufe.\nIn manchen Stufen sind Geschenke versteckt. Sie kommen in deine Sammlung.\nMauern und Hecken halten den Katamari auf.\nEine Stufe endet, wenn die Zeit um ist. Dann zeigt das Ergebnis Gr\u00f6\u00dfe, Zeit und gesammelte Dinge.\nEine geschaffte Stufe \u00f6ffnet die n\u00e4chsten.\n",
               "\\hComment jouer\nRoule le katamari sur les objets plus petits que sa moiti\u00e9. Ils collent et il grandit.\nLes plus gros le repoussent : commence par les miettes et le sucre.\nChaque objet ramass\u00e9 fait grandir le katamari. La taille est en haut \u00e0 gauche.\nL'horloge en haut \u00e0 droite montre le temps restant.\nQuand le katamari atteint la taille voulue, continue : plus gros, c'est mieux.\nCertains niveaux demandent un nombre d'objets d'une sorte. Le compte est en haut \u00e0 gauche.\nD'autres demandent des couronnes dans l'ordre : la plus petite d'abord.\nDans certains niveaux un objet ne doit pas \u00eatre ramass\u00e9 : il termine le niveau.\nDes cadeaux sont cach\u00e9s dans certains niveaux. Ils restent dans ta collection.\nLes murs et les haies arr\u00eatent le katamari.\nUn niveau finit quand le temps est \u00e9coul\u00e9. Les r\u00e9sultats montrent la taille, le temps et les objets.\nUn niveau r\u00e9ussi ouvre les suivants.\n",
               "\\hCome giocare\nFai rotolare il katamari sulle cose pi\u00f9 piccole della sua met\u00e0. Si attaccano e lui cresce.\nLe cose pi\u00f9 grandi lo respingono: inizia dalle briciole e dallo zucchero.\nOgni cosa raccolta fa crescere il katamari. La misura \u00e8 in alto a sinistra.\nL'orologio in alto a destra mostra il tempo rimasto.\nQuando il katamari raggiunge la misura, continua: pi\u00f9 grande \u00e8 meglio.\nAlcuni livelli chiedono un numero di cose di un tipo. Il conto \u00e8 in alto a sinistra.\nAltri chiedono corone in ordine: la pi\u00f9 piccola prima.\nIn alcuni livelli una cosa non va raccolta: chiude il livello.\nIn alcuni livelli ci sono regali nascosti. Restano nella tua collezione.\nMuri e siepi fermano il katamari.\nUn livello finisce quando scade il tempo. I risultati mostrano misura, tempo e cose raccolte.\nUn livello completato apre i successivi.\n",
               "\\hC\u00f3mo jugar\nRueda el katamari sobre cosas menores que su mitad. Se pegan y crece.\nLas cosas mayores lo empujan: empieza por las migas y el az\u00facar.\nCada cosa recogida agranda un poco el katamari. El tama\u00f1o est\u00e1 arriba a la izquierda.\nEl reloj de arriba a la derecha muestra el tiempo que queda.\nCuando el katamari llega al tama\u00f1o pedido, sigue: m\u00e1s grande es mejor.\nAlgunos niveles piden un n\u00famero de cosas de un tipo. La cuenta est\u00e1 arriba a la izquierda.\nOtros piden coronas en orden: la m\u00e1s peque\u00f1a primero.\nEn algunos niveles una cosa no se debe recoger: termina el nivel.\nHay regalos escondidos en algunos niveles. Se quedan en tu colecci\u00f3n.\nLos muros y setos paran el katamari.\nUn nivel termina cuando se acaba el tiempo. Los resultados muestran tama\u00f1o, tiempo y cosas.\nUn nivel superado abre los siguientes.\n"},
        {"86", "\\hOptions\nMusic, vibration and detail can be switched in Options and in the pause menu.\nThe language can be changed in Options.\n",
               "\\hOp\u00e7\u00f5es\nM\u00fasica, vibra\u00e7\u00e3o e detalhe mudam em Op\u00e7\u00f5es e na pausa.\nO idioma muda em Op\u00e7\u00f5es.\n",
               "\\hOptionen\nMusik, Vibration und Details lassen sich in Optionen und in der Pause schalten.\nDie Sprache \u00e4ndert sich in Optionen.\n",
               "\\hOptions\nMusique, vibreur et d\u00e9tails se r\u00e8glent dans Options et en pause.\nLa langue se change dans Options.\n",
               "\\hOpzioni\nMusica, vibrazione e dettagli si cambiano in Opzioni e in pausa.\nLa lingua si cambia in Opzioni.\n",
               "\\hOpciones\nM\u00fasica, vibraci\u00f3n y detalle cambian en Opciones y en pausa.\nEl idioma cambia en Opciones.\n"},
        {"87", "\\hControls\nTap the screen to roll toward that spot.\nTap the katamari to turn around.\nTap twice quickly to dash.\nLeft soft key: pause. * music, # vibration.\n",
               "\\hControles\nToque na tela para rolar at\u00e9 l\u00e1.\nToque no katamari para dar a volta.\nToque duas vezes para correr.\nTecla esquerda: pausa. * m\u00fasica, # vibra\u00e7\u00e3o.\n",
               "\\hSteuerung\nTippe auf den Schirm, um dorthin zu rollen.\nTippe auf den Katamari zum Wenden.\nZweimal schnell tippen: Sprint.\nLinke Taste: Pause. * Musik, # Vibration.\n",
               "\\hCommandes\nTouche l'\u00e9cran pour rouler vers ce point.\nTouche le katamari pour faire demi-tour.\nDeux touches rapides : foncer.\nTouche gauche : pause. * musique, # vibreur.\n",
               "\\hComandi\nTocca lo schermo per rotolare l\u00ec.\nTocca il katamari per girarti.\nDue tocchi veloci: scatto.\nTasto sinistro: pausa. * musica, # vibrazione.\n",
               "\\hControles\nToca la pantalla para rodar hacia all\u00ed.\nToca el katamari para dar la vuelta.\nDos toques r\u00e1pidos: correr.\nTecla izquierda: pausa. * m\u00fasica, # vibraci\u00f3n.\n"},
    };

    // level hints: [0] by the argument order GameCanvas.tickLevel gives (time-size, size-time, time-time),
    // [1] goal reached, [2] success, [3..5] results by mode (size, count, order), [6] failure
    static final String[][] HINTS = {
        {"You have %s to roll the katamari up to %s.", "Voc\u00ea tem %s para o katamari chegar a %s.", "Du hast %s, um den Katamari auf %s zu bringen.", "Tu as %s pour que le katamari atteigne %s.", "Hai %s per portare il katamari a %s.", "Tienes %s para que el katamari llegue a %s."},
        {"Goal: %s. You have %s.", "Objetivo: %s. Voc\u00ea tem %s.", "Ziel: %s. Du hast %s.", "Objectif : %s. Tu as %s.", "Obiettivo: %s. Hai %s.", "Objetivo: %s. Tienes %s."},
        {"You have %s. Good luck!", "Voc\u00ea tem %s. Boa sorte!", "Du hast %s. Viel Gl\u00fcck!", "Tu as %s. Bonne chance !", "Hai %s. Buona fortuna!", "Tienes %s. \u00a1Suerte!"},
        {"The katamari is %s big! Keep rolling.", "O katamari tem %s! Continue.", "Der Katamari ist %s gro\u00df! Weiter so.", "Le katamari fait %s ! Continue.", "Il katamari misura %s! Continua.", "\u00a1El katamari mide %s! Sigue."},
        {"Well done!", "Muito bem!", "Gut gemacht!", "Bravo !", "Bravo!", "\u00a1Muy bien!"},
        {"Size reached: %s.", "Tamanho: %s.", "Erreichte Gr\u00f6\u00dfe: %s.", "Taille atteinte : %s.", "Misura raggiunta: %s.", "Tama\u00f1o logrado: %s."},
        {"You got %s %s.", "Voc\u00ea juntou %s %s.", "Du hast %s %s.", "Tu as %s %s.", "Hai preso %s %s.", "Tienes %s %s."},
        {"Done with %s to spare.", "Feito com %s de sobra.", "Geschafft, %s \u00fcbrig.", "R\u00e9ussi avec %s d'avance.", "Fatto con %s di anticipo.", "Hecho con %s de sobra."},
        {"Time is up. Try again!", "Acabou o tempo. Tente de novo!", "Die Zeit ist um. Versuch es nochmal!", "Le temps est \u00e9coul\u00e9. R\u00e9essaie !", "Tempo scaduto. Riprova!", "Se acab\u00f3 el tiempo. \u00a1Int\u00e9ntalo otra vez!"},
    };
}
