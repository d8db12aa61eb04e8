/*
 * Checks single rules of play by calling GameCanvas and Body methods directly on stage 0 instead
 * of playing through. Setup opens the stage from the menu, pauses the Activity controller, and
 * clears the messageOpen and frozen fields that the opening text left set. Each test then writes
 * only the fields its rule reads and asserts the result. Positions are kept multiplied by 256, so
 * pixel x is stored as x << 8 and read back with >> 8.
 */
package com.company.KatamariMobile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

// The rules play rests on, on the first stage loaded from the menu and then held still.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h480dp-port-mdpi")
public class RulesTest {
    Host host = new Host();
    GameCanvas game;

    @Before
    public void loadTheFirstStageAndHoldIt() {
        host.toMenu(0, false);
        game = host.game();
        // Only stage 0 is unlocked, so the two FIREs below open it.
        game.unlockedMask = 1;
        host.key(KeyEvent.KEYCODE_DPAD_CENTER);
        host.key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(host.until(() -> game.mode == 1 && game.messageOpen, 20000));
        // The 300 ms wait after pausing gives the pause time to take hold before the tests write
        // fields.
        host.controller.pause();
        host.waitMs(300);
        game.messageOpen = false;
        game.frozen = false;
    }

    @After
    public void end() {
        host.close();
    }

    // a thing of the given type put on the katamari, a few pixels to its right
    Body thingOnTheBall(int type) {
        // Spawns the thing 3 pixels right of the ball's centre and sets its exact y to the ball's,
        // so a single update call decides whether it is taken; entry 0 is the one the return test
        // rewrites.
        Body body = new Body(game);
        body.spawn(type, 0, 0, (game.position.v[0] >> 8) + 3, game.position.v[1] >> 8);
        body.posY = game.position.v[1];
        body.entry = 0;
        return body;
    }

    @Test
    public void onlyThingsBelowHalfTheBallAreTakenEachGrowsItAndBiggerOnesBumpAndVibrate() {
        game.vibrationEnabled = true;
        int radius = game.ballRadius, size = game.ballSize, taken = game.pickupCount;
        Body crumb = thingOnTheBall(1);
        // Type 1 is under half the radius, so one 20 ms update takes it: it goes inactive, the
        // count rises by one, the radius grows by levelTable[0][4] and the size by 5.
        assertTrue(crumb.radius < radius / 2);
        crumb.update(20);
        assertFalse(crumb.active);
        assertEquals(taken + 1, game.pickupCount);
        assertEquals(radius + game.levelTable[0][4], game.ballRadius);
        assertEquals(size + 5, game.ballSize);
        Body tree = thingOnTheBall(12);
        // Type 12 is at least half of the grown radius, so it stays, the count is unchanged and
        // the ball gets a bounce vector; one host.step then turns the bounce into a 50 ms
        // vibration, because vibration was switched on.
        assertTrue(tree.radius >= game.ballRadius / 2);
        tree.update(20);
        assertTrue(tree.active);
        assertEquals(taken + 1, game.pickupCount);
        assertTrue(game.bounce.v[0] != 0 || game.bounce.v[1] != 0);
        host.step();
        assertTrue(host.events.contains("vibrate 50 ms"));
    }

    @Test
    public void aWallStopsTheBall() {
        // the fence above the start faces down; the ball, just under it and into it, is pushed back out
        int fence = game.levelTable[0][7] - 90, x = game.levelTable[0][6];
        game.position.v[0] = x << 8;
        // The ball starts at rest 3 pixels on the low-y side of the fence line, so only
        // collideWalls can move it; afterwards y must be at least fence - 1 and x unchanged.
        game.position.v[1] = (fence - 3) << 8;
        game.velocity.v[0] = game.velocity.v[1] = 0;
        game.collideWalls();
        assertTrue(game.position.v[1] >> 8 >= fence - 1);
        assertEquals(x, game.position.v[0] >> 8);
    }

    Vector3 point(int x, int y) {
        Vector3 v = new Vector3(game);
        v.v[0] = x;
        v.v[1] = y;
        return v;
    }

    @Test
    public void aWallCountsInEveryCellItCrossesThoughCellsAreNotSquare() {
        // the stage's map is taller than wide, so are its cells; this wall crosses only a cell's lower left side
        int w = game.cellWidth, h = game.cellHeight;
        assertTrue(w < h);
        // The box is the first cell, from the origin to (w, h); the segment starts left of it at
        // 3h/4 and ends below it, so any crossing lies in the cell's lower-left part and depends
        // on w and h being used separately.
        assertTrue(game.segmentIntersectsBox(point(-10, h * 3 / 4), point(w / 2, h + 10), point(0, 0), point(w, h)));
    }

    @Test
    public void aThingFarFromTheBallGoesBackToItsPlace() {
        // its place at the world's origin, the ball far from it
        Body thing = thingOnTheBall(1);
        // The thing's home point comes from entryTable[0][0] for entry 0; zeroing it makes the
        // world origin the home.
        short[] place = GameCanvas.points[GameCanvas.entryTable[0][0]];
        place[0] = place[1] = 0;
        // From (50, 60) pixels, one 20 ms fleeOrReturn step must move it toward the origin without
        // overshooting, so both coordinates shrink and stay positive.
        thing.posX = 50 << 8;
        thing.posY = 60 << 8;
        thing.fleeOrReturn(20);
        assertTrue(thing.moved);
        assertTrue(thing.posX < 50 << 8 && thing.posY < 60 << 8);
        assertTrue(thing.posX > 0 && thing.posY > 0);
    }

    /**
     * Resets everything checkRecords reads: play running (mode 1), not yet won, no bonus shown,
     * and the clock at 1 s of a 90 s limit.
     */
    void end(int gameMode) {
        game.mode = 1;
        game.gameMode = gameMode;
        game.levelWon = false;
        game.bonusShown = false;
        game.clock = 1000;
        game.timeLimit = 90000;
    }

    @Test
    public void eachGameModeEndsByItsRule() {
        // Mode 0: reaching the goal size marks a win, but the stage stays in mode 1 until the
        // clock passes the limit.
        end(0);
        game.shownSize = game.goalValue << 8;
        game.checkRecords();
        assertTrue(game.levelWon);
        assertEquals(1, game.mode);
        game.clock = game.timeLimit + 1;
        game.checkRecords();
        assertEquals(4, game.mode);

        // Mode 0 without the goal size ends at time out, not won.
        end(0);
        game.shownSize = 0;
        game.clock = game.timeLimit + 1;
        game.checkRecords();
        assertEquals(4, game.mode);
        assertFalse(game.levelWon);

        // Mode 1: progress 60 against a goal of 5 ends the stage at once, won, with time still
        // left.
        end(1);
        game.goalValue = 5;
        game.goalProgress = 60;
        game.checkRecords();
        assertEquals(4, game.mode);
        assertTrue(game.levelWon);

        // Mode 2 ends at time out and copies goalProgress, here 3, into pickupCount.
        end(2);
        game.goalProgress = 3;
        game.clock = game.timeLimit + 1;
        game.checkRecords();
        assertEquals(4, game.mode);
        assertEquals(3, game.pickupCount);

        // Mode 3: progress 4 against a goal of 3 does not end the stage, but progress 8 does, as a
        // win.
        end(3);
        game.goalValue = 3;
        game.goalProgress = 4;
        game.checkRecords();
        assertEquals(1, game.mode);
        game.goalProgress = 8;
        game.checkRecords();
        assertEquals(4, game.mode);
        assertTrue(game.levelWon);

        // Mode 4: a goalProgress of -1 ends the stage at once, not won.
        end(4);
        game.goalProgress = -1;
        game.shownSize = 0;
        game.checkRecords();
        assertEquals(4, game.mode);
        assertFalse(game.levelWon);
    }

    /**
     * Fakes a won stage with the given results and clears the three change flags first, so after
     * finishLevel the flags show only this call's changes.
     */
    void finish(int size, int ms, int things) {
        game.mode = 1;
        game.levelWon = true;
        game.comboChanged = game.showTime = game.scoreChanged = false;
        game.ballSize = size;
        game.finishTime = ms;
        game.pickupCount = things;
        game.finishLevel();
    }

    @Test
    public void aRecordIsKeptOnlyWhenBetter() {
        // The first call stores size, time and count as given, the second is worse in all three
        // and changes nothing, and the third is better in all three (bigger, faster, more) and
        // replaces all three.
        finish(1000, 5000, 10);
        assertArrayEquals(new int[] {1000, 5000, 10}, game.bestStats[0]);
        finish(900, 6000, 9);
        assertArrayEquals(new int[] {1000, 5000, 10}, game.bestStats[0]);
        assertFalse(game.comboChanged || game.showTime || game.scoreChanged);
        finish(1100, 4000, 11);
        assertArrayEquals(new int[] {1100, 4000, 11}, game.bestStats[0]);
        assertTrue(game.comboChanged && game.showTime && game.scoreChanged);
    }
}
