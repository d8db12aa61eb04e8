/*
 * Drives the menus at 320 by 480 pixels through the Host, with key presses, and with taps on rows
 * and on the bottom corners at (10, 470) and (300, 470). Before each test the game is taken to the
 * main menu with the first language and music on. Some tests then read the saved settings straight
 * from record 1 of the config store. Tests that call the game's methods from the test thread first
 * pause the Activity and wait, so the game's own thread is not painting at the same time.
 */
package com.company.KatamariMobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import recordstore.RecordStore;

// The menus, options, help, exit, music, vibration and saved settings, through the Activity.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h480dp-port-mdpi")
public class MenuTest {
    static final int UP = KeyEvent.KEYCODE_DPAD_UP, DOWN = KeyEvent.KEYCODE_DPAD_DOWN, RIGHT = KeyEvent.KEYCODE_DPAD_RIGHT, FIRE = KeyEvent.KEYCODE_DPAD_CENTER;
    /**
     * JUnit makes a new instance for each test, so every test starts a new game.
     */
    Host host = new Host();
    MenuScreen menu;

    @Before
    public void toTheMainMenu() {
        // Music is turned on because the star-key test expects ur6 to be playing from the start.
        host.toMenu(0, true);
        menu = host.game().menuScreen;
    }

    @After
    public void end() {
        host.close();
    }

    /**
     * Record 1 is decoded as big-endian 32-bit words. For example, the bytes 0, 0, 0, 37 give 37.
     * Any trailing bytes after the last full word are dropped.
     */
    static int[] config() throws Exception {
        RecordStore store = RecordStore.open("config", false);
        byte[] b = store.getRecord(1);
        store.close();
        int[] words = new int[b.length / 4];
        // The first byte is left unmasked: its sign-extended upper bits are shifted out by the
        // 24-bit shift.
        for (int i = 0; i < words.length; i++) words[i] = (b[4 * i] << 24) | (b[4 * i + 1] & 0xff) << 16 | (b[4 * i + 2] & 0xff) << 8 | b[4 * i + 3] & 0xff;
        return words;
    }

    // the label the main menu's current item shows
    String current() {
        // textId indexes the game's string table, so the label follows the chosen language.
        return host.game().strings.strings[menu.currentMenu.items[menu.currentMenu.selected].textId];
    }

    // where the current menu's item shows, read between two of the game's frames (its paint lays the rows out anew)
    int rowOf(int item) {
        synchronized (host.game()) {
            // screenY is set when the menu is painted, so a tap at row + 10 lands inside the item.
            return menu.currentMenu.items[item].screenY;
        }
    }

    /**
     * From the main menu, open(2) reaches Options and open(3) reaches Help.
     */
    void open(int downs) {
        for (int i = 0; i < downs; i++) host.key(DOWN);
        host.key(FIRE);
    }

    @Test
    public void theMainMenuMovesSelectsAndGoesBackByKeysAndTouch() {
        assertSame(menu.mainMenu, menu.currentMenu);
        // From item 0, the downs reach Download, then Options, then Exit at 4. Three ups then
        // return to Download, and FIRE on it opens topMenu.
        host.key(DOWN);
        assertEquals("Download", current());
        host.key(DOWN);
        assertEquals("Options", current());
        host.key(DOWN);
        host.key(DOWN);
        assertEquals("Exit", current());
        host.key(UP);
        host.key(UP);
        host.key(UP);
        host.key(FIRE);
        assertSame(menu.topMenu, menu.currentMenu);
        // The lower-right corner goes back to the main menu.
        host.tap(300, 470);
        assertSame(menu.mainMenu, menu.currentMenu);
        // A touch on item 3's row opens Options.
        host.tap(160, rowOf(3) + 10);
        assertSame(menu.optionsMenu, menu.currentMenu);
        host.tap(300, 470);
        assertSame(menu.mainMenu, menu.currentMenu);
        // The lower-left corner opens Options again from the main menu.
        host.tap(10, 470);
        assertSame(menu.optionsMenu, menu.currentMenu);
    }

    @Test
    public void optionsSwitchAndAreSavedOnLeaving() throws Exception {
        GameCanvas game = host.game();
        open(2);
        assertSame(menu.optionsMenu, menu.currentMenu);
        // Each FIRE flips the selected option, and each DOWN moves to the next: vibration on,
        // music off (so ur6 stops), low detail on, hard mode on.
        host.key(FIRE);
        assertTrue(game.vibrationEnabled);
        host.key(DOWN);
        host.key(FIRE);
        assertFalse(game.musicEnabled);
        assertFalse(host.playing("ur6"));
        host.key(DOWN);
        host.key(FIRE);
        assertTrue(game.lowDetail);
        host.key(DOWN);
        host.key(FIRE);
        assertTrue(game.hardMode);
        host.key(DOWN);
        host.key(DOWN);
        // RIGHT on the language row switches to language 1 at once, and string 3 is read in that
        // language.
        host.key(RIGHT);
        assertEquals(1, IntroScreen.savedLanguage);
        assertEquals("Jogar", game.strings.strings[3]);
        host.key(UP);
        // UP then FIRE opens a question as menuState 3. The first right-corner tap closes it, and
        // the second leaves Options, which is when the settings are saved.
        host.key(FIRE);
        assertEquals(3, menu.menuState);
        host.tap(300, 470);
        assertEquals(0, menu.menuState);
        host.tap(300, 470);
        assertSame(menu.mainMenu, menu.currentMenu);
        int[] saved = config();
        // The test expects word 1 to be 0 and words 2, 5, 12 and 13 to be 1 after these choices.
        assertEquals(0, saved[1]);
        assertEquals(1, saved[2]);
        assertEquals(1, saved[5]);
        assertEquals(1, saved[12]);
        assertEquals(1, saved[13]);
    }

    @Test
    public void resettingRecordsAsksFirstThenClearsThem() throws Exception {
        GameCanvas game = host.game();
        // A record and a cleared stage are seeded first, so the test can see them erased.
        game.bestStats[0][0] = 5000;
        game.clearedMask = 1;
        open(2);
        for (int i = 0; i < 4; i++) host.key(DOWN);
        host.key(FIRE);
        // FIRE only asks the question, so the record must still be there until the lower-left tap
        // confirms.
        assertEquals(3, menu.menuState);
        assertEquals(5000, game.bestStats[0][0]);
        host.tap(10, 470);
        assertEquals(0, game.bestStats[0][0]);
        assertEquals(0, game.clearedMask);
        // The cleared mask's saved word 15 must be zero as well.
        assertEquals(0, config()[15]);
    }

    @Test
    public void theStageListWithFewStagesOpenIsPaintedWhole() {
        // FIRE on the first main item opens the stage list.
        host.key(FIRE);
        assertSame(menu.stageMenu, menu.currentMenu);
        host.controller.pause();
        host.waitMs(300);
        // The Activity is paused and given time to stop, so this paint from the test thread runs
        // alone. The test passes if paint throws nothing.
        menu.paint();
    }

    @Test
    public void theSizeMenuOpensOnAnOpenSize() {
        // the second size open, by a present, which marks no latest size
        host.game().collectedMask = 2;
        // Bit 1 of collectedMask opens the second size, and lastCollected 0 leaves no latest size.
        // updateCheckboxes must run before the menu is chosen.
        host.game().lastCollected = 0;
        host.controller.pause();
        host.waitMs(300);
        menu.updateCheckboxes();
        menu.setCurrentMenu(menu.sizeMenu);
        // With no latest size, the menu must start on the open size, index 1, and show it.
        assertEquals(1, menu.sizeMenu.selected);
        assertFalse(menu.sizeItems[1].hidden);
    }

    @Test
    public void textWithLineBreaksIsMeasuredAsItIsDrawn() {
        TextRenderer painter = host.game().painter;
        String text = "One\nTwo\nThree";
        // Two line breaks give three lines at width 300. wrapHeight adds 2 pixels of spacing per
        // line, so with a line height of 12 the height is 3 * 14 = 42.
        int lines = painter.wrapLineCount(text, 0, text.length(), 300, 0, 0, 0, 2);
        assertEquals(3, lines);
        assertEquals(lines * (painter.getLineHeight() + 2), painter.wrapHeight(text, 0, text.length(), 300, 2));
    }

    @Test
    public void helpPagesShowTheirTopicScrollAndClose() {
        open(3);
        assertSame(menu.helpMenu, menu.currentMenu);
        // FIRE on the first topic opens its page as menuState 1, with the topic's title as the
        // first line.
        host.key(FIRE);
        assertEquals(1, menu.menuState);
        assertEquals("How to play", menu.lineTexts[0]);
        host.key(DOWN);
        host.key(DOWN);
        assertEquals(2, menu.topIndex);
        // A 100-pixel upward drag takes topIndex from 2 back to 0.
        host.drag(160, 300, 160, 200);
        assertEquals(0, menu.topIndex);
        // The lower-right corner closes the page. DOWN and FIRE then open the second topic.
        host.tap(300, 470);
        assertEquals(0, menu.menuState);
        host.key(DOWN);
        host.key(FIRE);
        assertEquals("Controls", menu.lineTexts[0]);
    }

    @Test
    public void exitAsksFirstAndThenEndsTheActivity() {
        // On the main menu the lower-right corner asks first. A second tap there answers no, and
        // the Activity keeps running.
        host.tap(300, 470);
        assertEquals(3, menu.menuState);
        host.tap(300, 470);
        assertEquals(0, menu.menuState);
        assertFalse(host.activity.isFinishing());
        host.tap(300, 470);
        // The thread is read before confirming, because AudioEngine.workerThread is set to null
        // when the game ends.
        Thread loop = AudioEngine.workerThread;
        // The lower-left corner answers yes. The Activity must then be destroyed and the old
        // thread must end within two seconds.
        host.tap(10, 470);
        assertTrue(host.until(() -> host.activity.isDestroyed(), 5000));
        assertNull(AudioEngine.workerThread);
        assertTrue(host.until(() -> !loop.isAlive(), 2000));
    }

    @Test
    public void starTogglesMusicAndPoundVibrationWithTheirMessages() {
        GameCanvas game = host.game();
        // Music was turned on at setup, so ur6 is already playing.
        assertTrue(host.playing("ur6"));
        host.key(KeyEvent.KEYCODE_STAR);
        assertFalse(game.musicEnabled);
        assertFalse(host.playing("ur6"));
        assertEquals(3, game.messageId);
        host.key(KeyEvent.KEYCODE_STAR);
        // Music restarts asynchronously, so the test polls for it.
        assertTrue(host.until(() -> host.playing("ur6"), 2000));
        assertEquals(1, game.messageId);
        // The events are cleared before each POUND, so only that key's vibration is counted: 100
        // ms when vibration is switched on, none when it is switched off.
        host.events.clear();
        host.key(KeyEvent.KEYCODE_POUND);
        assertTrue(game.vibrationEnabled);
        assertEquals(5, game.messageId);
        assertTrue(host.events.contains("vibrate 100 ms"));
        host.events.clear();
        host.key(KeyEvent.KEYCODE_POUND);
        assertFalse(game.vibrationEnabled);
        assertEquals(6, game.messageId);
        assertFalse(host.events.stream().anyMatch(e -> e.startsWith("vibrate")));
    }

    @Test
    public void settingsSurviveARestartAndADamagedRecordGivesTheDefaults() throws Exception {
        // POUND turns vibration on. saveConfig then stores it together with the seeded mask before
        // the restart, which keeps the record store.
        host.key(KeyEvent.KEYCODE_POUND);
        host.game().clearedMask = 3;
        host.game().saveConfig();
        host.restart();
        host.toMenu(0, false);
        assertTrue(host.game().vibrationEnabled);
        assertEquals(3, host.game().clearedMask);
        RecordStore store = RecordStore.open("config", false);
        // Record 1 is overwritten with 432 zero bytes. After the next start the game must fall
        // back to its defaults, vibration off and nothing cleared, and save a record whose word 0
        // is 37.
        store.setRecord(1, new byte[432], 0, 432);
        store.close();
        host.restart();
        host.toMenu(0, false);
        assertFalse(host.game().vibrationEnabled);
        assertEquals(0, host.game().clearedMask);
        assertEquals(37, config()[0]);
    }
}
