/*
 * Drives the game through the Activity with the Host helper, which presses keys, taps the screen
 * and polls GameCanvas fields with a time bound until a condition holds. Most tests start at the
 * menu through playStageOne, which unlocks only the first stage and opens it. The tests read
 * GameCanvas fields directly and sometimes overwrite them, such as the time limit or the ball
 * size, so a stage ends within seconds. Each test has its own Host, which is closed afterwards.
 */
package com.company.KatamariMobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

// Stages, play, the pause menu, results, records, the tutorial and the codes, through the Activity.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h480dp-port-mdpi")
public class PlayTest {
    /**
     * DOWN moves the pause menu's cursor one item and FIRE chooses the selected item.
     */
    static final int DOWN = KeyEvent.KEYCODE_DPAD_DOWN, FIRE = KeyEvent.KEYCODE_DPAD_CENTER;
    Host host = new Host();
    GameCanvas game;

    @After
    public void end() {
        host.close();
    }

    void softKey(boolean left) {
        host.tap(left ? 10 : 310, 470);
    }

    // a text box takes its key a moment after it shows
    void closeText() {
        host.waitMs(500);
        softKey(true);
    }

    // moves the pause menu's cursor to an item
    void select(int item) {
        // Stops after 15 presses, so an item the cursor never reaches cannot loop forever; callers
        // then press FIRE on whatever is selected.
        for (int i = 0; i < 15 && game.cursor != item; i++) host.key(DOWN);
    }

    // from the menu to the first stage (unlocked as the tutorial leaves it), past its objective and level info
    void playStageOne() {
        host.toMenu(0, true);
        game = host.game();
        // Set after toMenu, so stage 0 is the only unlocked stage whatever the saved config held.
        game.unlockedMask = 1;
        // The first FIRE must land on the stage menu (asserted next), and the second FIRE opens
        // its first stage.
        host.key(FIRE);
        assertSame(game.menuScreen.stageMenu, game.menuScreen.currentMenu);
        host.key(FIRE);
        // Loading a stage on the test runner can be slow, hence the 20 s bound.
        assertTrue(host.until(() -> game.mode == 1 && game.messageOpen, 20000));
        host.pastTheLevelTexts();
    }

    @Test
    public void aStageIsPlayedFromTheMenuToItsResults() {
        playStageOne();
        assertTrue(host.playing("ur12"));
        // Taken before rolling, so growth can be checked as a strict increase in both size and
        // radius.
        int size = game.ballSize, radius = game.ballRadius;
        host.rollUntilPicked(5);
        assertTrue(game.pickupCount >= 5);
        assertTrue(game.ballSize > size && game.ballRadius > radius);
        // Puts the limit one second past the current clock, so the stage ends within the 5 s wait
        // instead of running for its full time.
        game.timeLimit = game.clock + 1000;
        assertTrue(host.until(() -> game.mode == 4, 5000));
        assertFalse(game.levelWon);
        assertFalse(host.playing("ur12"));
        // closeText waits the 500 ms a text box needs before it takes a key; the right soft key
        // then leaves the results, and the wait for bit 0x1000 of stateFlags precedes the menu
        // check.
        closeText();
        softKey(false);
        assertTrue(host.until(() -> (game.stateFlags & 0x1000) != 0, 5000));
        assertSame(game.menuScreen.stageMenu, game.menuScreen.currentMenu);
    }

    @Test
    public void clearingAStageKeepsItsRecordsAndOpensTheNext() throws Exception {
        playStageOne();
        host.rollUntilPicked(3);
        // The goal shifted left by 8, plus one step of 256, puts the size one unit over the goal
        // on the scale the tests use for sizes: a goal of 30 gives 31 << 8 = 7936.
        game.ballSize = (game.goalValue + 1) << 8;
        assertTrue(host.until(() -> game.levelWon && game.messageOpen, 5000));
        closeText();
        // Once the win message is closed, cutting the limit to half a second ends the stage, and
        // that is when the records are written.
        game.timeLimit = game.clock + 500;
        assertTrue(host.until(() -> game.mode == 4, 5000));
        assertTrue(game.comboChanged && game.showTime && game.scoreChanged);
        // Row 0 of bestStats is stage 0: index 0 holds the size and index 2 the pickup count.
        assertEquals(game.ballSize, game.bestStats[0][0]);
        assertEquals(game.pickupCount, game.bestStats[0][2]);
        // Bit 0 of clearedMask is stage 0 cleared, and bit 1 of unlockedMask opens the next stage.
        assertEquals(1, game.clearedMask & 1);
        assertEquals(2, game.unlockedMask & 2);
        // The stored config, read through MenuTest.config(), must carry the new best size in word
        // 15.
        assertEquals(game.bestStats[0][0], MenuTest.config()[15]);
        // The results show several text boxes in turn, and each one needs a wait and a left soft
        // key; 12 rounds of 1.5 s bound the loop.
        for (int i = 0; i < 12 && (game.stateFlags & 0x1000) == 0; i++) {
            host.waitMs(1500);
            softKey(true);
        }
        assertTrue(host.until(() -> game.menuScreen.currentMenu == game.menuScreen.stageMenu, 5000));
        assertFalse(game.menuScreen.stageItems[3].hidden);
    }

    @Test
    public void thePauseMenuResumesShowsInfoSwitchesAndHelps() {
        playStageOne();
        // The left soft key during play opens the pause menu (mode 3) and stops the stage music.
        softKey(true);
        assertTrue(host.until(() -> game.mode == 3 && game.menuScreen.currentMenu != null, 3000));
        assertFalse(host.playing("ur12"));
        // Items 2 to 5 each toggle one setting, checked right after one FIRE; turning vibration on
        // must also log a 100 ms vibration in host.events.
        select(2);
        host.key(FIRE);
        assertTrue(game.showLevelInfo);
        select(3);
        host.key(FIRE);
        assertFalse(game.musicEnabled);
        select(4);
        host.key(FIRE);
        assertTrue(game.vibrationEnabled);
        assertTrue(host.events.contains("vibrate 100 ms"));
        select(5);
        host.key(FIRE);
        assertTrue(game.lowDetail);
        // Item 7 opens help (menuMode 3), a second FIRE opens its first page whose first line is
        // string 28, and each right soft key goes back one level.
        select(7);
        host.key(FIRE);
        assertEquals(3, game.menuMode);
        host.key(FIRE);
        assertEquals(1, game.menuScreen.menuState);
        assertEquals(game.strings.strings[28], game.menuScreen.lineTexts[0]);
        softKey(false);
        assertEquals(0, game.menuScreen.menuState);
        softKey(false);
        assertEquals(0, game.menuMode);
        // Item 0 resumes play; music was switched off by item 3 above, so ur12 must stay silent.
        select(0);
        host.key(FIRE);
        assertTrue(host.until(() -> game.mode == 1, 3000));
        assertFalse(host.playing("ur12"));
    }

    @Test
    public void restartAndQuitAskFirstAndPausingTheActivityPausesTheStage() {
        playStageOne();
        host.rollUntilPicked(1);
        // Pausing and resuming the Activity, not a key, must also leave the stage in the pause
        // menu.
        host.controller.pause();
        host.waitMs(400);
        host.controller.resume();
        assertTrue(host.until(() -> game.mode == 3 && game.menuScreen.currentMenu != null, 3000));
        // Item 1 asks before restarting (menuMode 2): the right soft key declines and goes back to
        // 0, FIRE asks again, and the left soft key confirms.
        select(1);
        host.key(FIRE);
        assertEquals(2, game.menuMode);
        softKey(false);
        assertEquals(0, game.menuMode);
        host.key(FIRE);
        softKey(true);
        // A restart shows as the pickup count back under 1 and the clock under one second.
        assertTrue(host.until(() -> game.mode == 1 && game.pickupCount < 1 && game.clock < 1000, 20000));
        softKey(true);
        assertTrue(host.until(() -> game.mode == 3 && game.menuScreen.currentMenu != null, 3000));
        // Item 8 asks before quitting (menuMode 1); after the left soft key confirms, the test
        // waits for bit 0x1000 of stateFlags.
        select(8);
        host.key(FIRE);
        assertEquals(1, game.menuMode);
        softKey(true);
        assertTrue(host.until(() -> (game.stateFlags & 0x1000) != 0, 5000));
    }

    @Test
    public void theTutorialWaitsForItsStepsAndUnlocksStageZero() {
        // With false passed to toMenu, the two FIREs below start the tutorial, which the test
        // recognises by stateFlags being exactly 0x2000 and game.tutorial being set.
        host.toMenu(0, false);
        host.key(FIRE);
        host.key(FIRE);
        GameCanvas game = host.game();
        assertTrue(host.until(() -> game.stateFlags == 0x2000 && game.mode == 1, 10000));
        assertTrue(game.tutorial);
        // The tutorial runs on real time here, bounded by 150 s of wall clock.
        long end = System.currentTimeMillis() + 150000;
        while ((game.stateFlags & 0x1000) == 0 && System.currentTimeMillis() < end) {
            // Any pause, text box or hidden state is dismissed with the left soft key, and steps 4
            // and 10 wait for a tap on the screen at (160, 200).
            if (game.mode == 3 || game.messageOpen || game.hidden) {
                softKey(true);
            } else if (game.tutorialStep == 4 || game.tutorialStep == 10) {
                host.tap(160, 200);
            }
            host.waitMs(300);
        }
        assertEquals(1, game.unlockedMask & 1);
        assertEquals(1, game.tutorialsDone);
        assertSame(game.menuScreen.stageMenu, game.menuScreen.currentMenu);
    }

    @Test
    public void codesInTheMenuOpenEveryStage() {
        host.toMenu(0, false);
        GameCanvas game = host.game();
        // Typing #, 6, 7, 3, 6 in the menu must set unlockedMask to Integer.MAX_VALUE, which has
        // all 31 low bits set, so the stage list then shows item 32.
        for (int key : new int[] {KeyEvent.KEYCODE_POUND, KeyEvent.KEYCODE_6, KeyEvent.KEYCODE_7, KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_6}) host.key(key);
        assertEquals(Integer.MAX_VALUE, game.unlockedMask);
        host.key(FIRE);
        assertFalse(game.menuScreen.stageItems[32].hidden);
        // The second key sequence, #, 2, 0, 0, 5, must set showFps.
        for (int key : new int[] {KeyEvent.KEYCODE_POUND, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_5}) host.key(key);
        assertTrue(game.showFps);
    }
}
