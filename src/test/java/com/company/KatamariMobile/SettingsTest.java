/*
 * Checks the saved config and the options menu on a game that Host.holdAfterStart returns already
 * started and held. The first test sets every saved field to a value other than its default,
 * saves, checks the record's length in the record store, and loads it back. The second test calls
 * MenuScreen's cycle methods directly on the options menu, selecting items by hand.
 */
package com.company.KatamariMobile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import recordstore.RecordStore;

// The rules the saved settings and the options rest on, on a started game held still.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h480dp-port-mdpi")
public class SettingsTest {
    Host host;
    GameCanvas game;

    @Before
    public void startAndHoldTheGame() {
        host = new Host();
        game = host.holdAfterStart();
    }

    @After
    public void end() {
        host.close();
    }

    @Test
    public void theConfigRecordIsWrittenAndReadBack() throws Exception {
        game.musicEnabled = true;
        game.vibrationEnabled = true;
        // savedLanguage is a static field of IntroScreen, yet it is saved in the same record as
        // the game's fields.
        IntroScreen.savedLanguage = 4;
        game.unlockedMask = 0x15;
        game.clearedMask = 0x5;
        game.tutorialsDone = 2;
        game.collectedMask = 48;
        game.lastCollected = 16;
        game.rewardMask = 0xf0000003;
        game.lowDetail = true;
        game.hardMode = true;
        game.controlMode = 2;
        // Only row 30 is set, to show that a late row of bestStats survives the round trip.
        game.bestStats[30] = new int[] {1234, 5678, 9};
        game.saveConfig();
        RecordStore store = RecordStore.open("config", false);
        // The record is 108 int words of 4 bytes each: 432 bytes.
        assertEquals(108 * 4, store.getRecordSize(1));
        store.close();
        // best keeps the array held before loadConfig, and the last assert reads row 30 through
        // that reference.
        int[][] best = game.bestStats;
        game.loadConfig();
        assertEquals(true, game.musicEnabled);
        assertEquals(true, game.vibrationEnabled);
        assertEquals(4, IntroScreen.savedLanguage);
        assertEquals(0x15, game.unlockedMask);
        assertEquals(0x5, game.clearedMask);
        assertEquals(2, game.tutorialsDone);
        assertEquals(48, game.collectedMask);
        assertEquals(16, game.lastCollected);
        // 0xf0000003 has its sign bit and other high bits set, so it checks that no bits are lost
        // when the value is saved and read back.
        assertEquals(0xf0000003, game.rewardMask);
        assertEquals(true, game.lowDetail);
        assertEquals(true, game.hardMode);
        assertEquals(2, game.controlMode);
        assertArrayEquals(new int[] {1234, 5678, 9}, best[30]);
    }

    // (the intro, still showing, takes the current menu back whenever a frame is drawn)
    @Test
    public void optionsCycleRoundBothWays() throws Exception {
        MenuScreen menu = game.menuScreen;
        menu.currentMenu = menu.optionsMenu;
        // Options item 7 cycles the language: from 5, forward wraps to 0 and the strings reload
        // (string 3 reads Play); back wraps to 5 (Jugar).
        menu.optionsMenu.selected = 7;
        IntroScreen.savedLanguage = 5;
        menu.cycleOptionForward();
        assertEquals(0, IntroScreen.savedLanguage);
        assertEquals("Play", game.strings.strings[3]);
        // Set again before each call, since a frame drawn in between may have changed it.
        menu.currentMenu = menu.optionsMenu;
        menu.cycleOptionBack();
        assertEquals(5, IntroScreen.savedLanguage);
        assertEquals("Jugar", game.strings.strings[3]);
        menu.currentMenu = menu.optionsMenu;
        // Options item 5 cycles controlMode: from 2, forward gives 1 and back gives 2 again.
        menu.optionsMenu.selected = 5;
        game.controlMode = 2;
        menu.cycleOptionForward();
        assertEquals(1, game.controlMode);
        menu.cycleOptionBack();
        assertEquals(2, game.controlMode);
    }
}
