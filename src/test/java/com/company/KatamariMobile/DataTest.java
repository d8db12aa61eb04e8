/*
 * Loads every stage, every language's texts and every entry of the pak archive through the game's
 * own loaders, and checks their shapes and counts. Before each test the Host starts the game,
 * waits until its texts are loaded, then pauses the Activity so the game's thread is held still
 * while the test thread calls the loaders directly. After each test the Host is closed, so the
 * next test starts a new game.
 */
package com.company.KatamariMobile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.ui.BaseActivity;
import java.io.DataInputStream;
import java.util.Arrays;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

// The game's data read through the game's own readers.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h480dp-port-mdpi")
public class DataTest {
    Host host;
    GameCanvas game;

    @Before
    public void startAndHoldTheGame() {
        host = new Host();
        // The returned canvas is the one whose loaders and fields every test reads.
        game = host.holdAfterStart();
    }

    @After
    public void end() {
        host.close();
    }

    @Test
    public void everyStageLoadsWithWallsObjectsAndItsStartInsideTheMap() throws Exception {
        // Stages 0 to 30 are the regular ones, and 31 stands for the tutorial, which loads stage
        // 0's settings and then replaces its entry with 100.
        for (int stage = 0; stage <= 31; stage++) {
            boolean tutorial = stage == 31;
            game.loadLevelSettings(tutorial ? 0 : stage);
            if (tutorial) game.levelEntry = 100;
            // The last argument is false for a stage's main area and true for its second area.
            game.loadLevel(game.levelResource, game.levelEntry, false);
            String which = "stage " + stage;
            assertTrue(which, game.edgeCount >= 4);
            assertTrue(which, game.entryCount > 0);
            assertEquals(which, game.objectTypes.length, game.objectNames.length);
            assertEquals(which, game.imageCount, game.images.length);
            // The start is in pixels on a map of 16-pixel tiles. The tutorial starts at half the
            // screen width, 40 pixels above the map's bottom, so with 30 rows y is 440. Other
            // stages take their start from columns 6 and 7 of their levelTable row.
            int x = tutorial ? game.screenWidth >> 1 : game.levelTable[stage][6], y = tutorial ? game.mapRows * 16 - 40 : game.levelTable[stage][7];
            assertTrue(which, x > 0 && x < game.mapCols * 16 && y > 0 && y < game.mapRows * 16);
            // the tutorial's entry names its own start, in its garden
            if (tutorial) assertArrayEquals(which, new int[] {x, y}, new int[] {game.customLevelTable[6], game.customLevelTable[7]});
            assertEquals(which, game.mapCols * game.mapRows, game.tileMap.length);
            // A positive column 3 in the stage's row names a second area's resource, and column 4
            // names its entry. Loading that area replaces the map, so its size is checked again.
            if (!tutorial && game.stageTable[stage][3] > 0) {
                game.loadLevel(game.stageTable[stage][3], game.stageTable[stage][4], true);
                assertEquals(which + " second area", game.mapCols * game.mapRows, game.tileMap.length);
            }
        }
    }

    @Test
    public void everyLanguageHasItsWholeStringTableAndHints() throws Exception {
        // Each of the six languages has its resources 38 ids apart. The full table is at 88 + 38 *
        // language, so language 2 reads 164. Hints are at 55 + level + 38 * language, so language
        // 0's level 30 reads 85.
        for (int language = 0; language < 6; language++) {
            String[] table = new String[437];
            assertEquals(437, game.loadStrings(table, 88 + 38 * language, 437));
            // The table must have no null or empty line, not only the right count.
            assertTrue(Arrays.stream(table).allMatch(line -> line != null && !line.isEmpty()));
            for (int level = 0; level < 31; level++) {
                String[] hints = new String[7];
                assertEquals(7, game.loadStrings(hints, 55 + level + 38 * language, 7));
            }
        }
    }

    @Test
    public void pakEntriesAreReadWhole() throws Exception {
        DataInputStream whole = new DataInputStream(BaseActivity.openRawStream("/pakdata.bin"));
        // loadIndex fills offsets. Entry e spans offsets[e] up to offsets[e + 1], so offsets[281]
        // is the end of the last entry and the length of the whole file read here.
        PakArchive.loadIndex();
        byte[] all = new byte[PakArchive.offsets[281]];
        whole.readFully(all);
        for (int entry = 0; entry < 281; entry++) {
            byte[] read = PakArchive.readEntry(entry);
            assertArrayEquals("entry " + entry, Arrays.copyOfRange(all, PakArchive.offsets[entry], PakArchive.offsets[entry + 1]), read);
        }
        // One image is also decoded from the archive, to check more than raw bytes.
        assertNotNull(PakArchive.loadImage(50));
    }
}
