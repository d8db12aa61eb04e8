/*
 * Checks Android-layer pieces that normal play does not reach: the landscape flag, a player
 * started again after finishing, bold and italic styles, and a sample buffer's growth. Only some
 * tests start a game. end() closes the Host when there is one and zeroes GameView's static size,
 * so a later test measures the screen again.
 */
package com.company.KatamariMobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import app.sensor.SampleBuffer;
import app.ui.BaseActivity;
import game.ui.FontStyle;
import game.ui.GameView;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import player.Player;
import player.PlayerManager;

// The Android layer's parts that the game's own paths leave aside: orientation, players that end, font styles, samples.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h480dp-port-mdpi")
public class LayerTest {
    /**
     * Stays null in tests that never start the game.
     */
    Host host;

    @After
    public void end() {
        if (host != null) host.close();
        // the view keeps the screen's size in statics: the next test starts as a new process would
        GameView.width = GameView.height = 0;
    }

    @Test
    @Config(qualifiers = "w480dp-h320dp-land-mdpi")
    public void aLandscapeScreenIsTakenAsLandscape() {
        host = new Host();
        assertTrue(BaseActivity.landscape);
    }

    @Test
    public void aSoundThatPlayedToItsEndStartsAgain() throws Exception {
        host = new Host();
        host.holdAfterStart();
        // The new player's MediaPlayer is the last one the shadow's create listener added to
        // host.players.
        Player sound = PlayerManager.createPlayer("/ur0");
        sound.setLoopCount(1);
        sound.start();
        // Simulates playback reaching its end.
        shadowOf(host.players.get(host.players.size() - 1)).invokeCompletionListener();
        sound.setLoopCount(1);
        sound.start();
        // The loop count is set again before restarting, and the test expects state 400 after the
        // second start.
        assertEquals(400, sound.getState());
    }

    @Test
    public void boldAndItalicComeFromTheStyle() {
        // The third argument is the style: 1 must give a bold typeface and 2 an italic one.
        assertTrue(FontStyle.create(0, 0, 1).typeface.isBold());
        assertTrue(FontStyle.create(0, 0, 2).typeface.isItalic());
    }

    @Test
    public void aSampleBufferGrowsFromNew() {
        SampleBuffer samples = new SampleBuffer();
        // Forty adds to a new buffer. The test passes if no exception is thrown.
        for (int i = 0; i < 40; i++) samples.add(i);
    }
}
