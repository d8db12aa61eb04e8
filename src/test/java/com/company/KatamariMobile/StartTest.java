/*
 * Starts the Activity through Host and checks the game loop, the intro's states, the saved
 * language, the title music, and the Activity's pause, resume and destroy. Tests poll intro.state
 * until it reaches the value each step expects, and sample the drawn screen to see that more than
 * a flat fill was drawn. Every test has its own Host and closes it afterwards. Some tests call
 * host.restart to start a second time on the same stored record.
 */
package com.company.KatamariMobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import java.util.HashSet;
import java.util.Set;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import recordstore.RecordStore;

// The start, suspend and resume, the intro and its first-run questions, through the Activity.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h480dp-port-mdpi")
public class StartTest {
    Host host = new Host();

    @After
    public void end() {
        host.close();
    }

    /**
     * Samples every fourth pixel in each direction (80x120 samples on a 320x480 screen) and counts
     * distinct colours.
     */
    static int colours(Bitmap screen) {
        Set<Integer> seen = new HashSet<>();
        for (int y = 0; y < screen.getHeight(); y += 4)
            for (int x = 0; x < screen.getWidth(); x += 4) seen.add(screen.getPixel(x, y));
        return seen.size();
    }

    @Test
    public void theLoopRunsAndDrawsTheIntro() {
        assertTrue(host.until(() -> host.game() != null && host.game().intro != null && host.game().intro.state == 2, 20000));
        // elapsedTime growing over 500 ms shows the loop keeps ticking without input.
        int before = host.game().elapsedTime;
        host.waitMs(500);
        assertTrue(host.game().elapsedTime > before);
        assertTrue(colours(host.screen) > 3);
    }

    @Test
    public void theIntroShowsTheSplashAndTitleThenTheMenu() {
        // The first argument picks the language (0 here, 1 gives the Portuguese strings below),
        // and the second answers the music question.
        host.answerIntro(0, false);
        assertTrue(host.until(() -> host.game().intro.state == 4 && host.game().intro.loadingImage != null, 5000));
        host.waitMs(200);
        // Pixel (5, 5) must be opaque white while the splash shows.
        assertEquals(0xffffffff, host.screen.getPixel(5, 5));
        host.pressOnTitle();
        // After the title, stateFlags must be exactly 4096 (0x1000), the bit PlayTest waits on for
        // the menu.
        assertEquals(4096, host.game().stateFlags);
        assertTrue(colours(host.screen) > 5);
    }

    @Test
    public void theChosenLanguageIsShownSavedAndUsedOnTheNextStart() throws Exception {
        host.answerIntro(1, false);
        assertEquals("Jogar", host.game().strings.strings[3]);
        RecordStore config = RecordStore.open("config", false);
        byte[] record = config.getRecord(1);
        config.close();
        // The language is word 5 of the record; byte 5 * 4 + 3 = 23 is that word's lowest byte in
        // the big-endian order this read assumes.
        assertEquals(1, record[5 * 4 + 3]);
        // The new start must take the language from the stored record, since nothing else carries
        // it over.
        host.restart();
        assertTrue(host.until(() -> host.game() != null && host.game().intro != null && host.game().intro.state == 2, 20000));
        assertEquals(1, IntroScreen.savedLanguage);
        assertEquals("Jogar", host.game().strings.strings[3]);
    }

    @Test
    public void titleMusicPlaysOnlyWhenChosen() {
        host.answerIntro(0, false);
        assertTrue(host.until(() -> host.game().intro.state == 6, 20000));
        // The 300 ms at the title gives any music time to start before asserting that none plays.
        host.waitMs(300);
        assertFalse(host.playing("ur6"));
        host.restart();
        host.answerIntro(0, true);
        assertTrue(host.until(() -> host.playing("ur6"), 20000));
        assertEquals(6, host.game().intro.state);
    }

    @Test
    public void pauseStopsTheMusicResumeGoesOnAndDestroyEndsTheLoop() {
        host.answerIntro(0, true);
        assertTrue(host.until(() -> host.playing("ur6"), 20000));
        host.controller.pause();
        // One step after pausing lets the pause reach the audio before the check.
        host.step();
        assertFalse(host.playing("ur6"));
        host.waitMs(400);
        host.controller.resume();
        host.pressOnTitle();
        // The worker thread is kept before destroy, because destroy sets the static field to null
        // and the test must still see the thread end.
        Thread loop = AudioEngine.workerThread;
        assertTrue(loop.isAlive());
        host.controller.pause().stop().destroy();
        assertNull(AudioEngine.workerThread);
        // The captured thread must end within 2 s after destroy.
        assertTrue(host.until(() -> !loop.isAlive(), 2000));
    }
}
