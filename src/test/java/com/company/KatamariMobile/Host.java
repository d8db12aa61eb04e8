package com.company.KatamariMobile;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

// The host's part: starts xyzApplication as Android would, lets the game's thread run in real time while it
// idles the main looper and draws the Activity's views as a display would, feeds keys and touches, and
// reports what it sees (sounds, vibrations, started Intents).
class Host {
    final List<MediaPlayer> players = new ArrayList<>();
    final List<String> events = new ArrayList<>();
    ActivityController<xyzApplication> controller;
    xyzApplication activity;
    Bitmap screen;
    private final List<Integer> playerStates = new ArrayList<>();
    private boolean vibrating;
    private long lastStep;

    Host() {
        // an hour of sound: the shadow's looping playback doubles its pending events at every loop
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        start();
    }

    void start() {
        controller = Robolectric.buildActivity(xyzApplication.class).setup();
        activity = controller.get();
        lastStep = System.currentTimeMillis();
        step();
    }

    void restart() {
        close();
        step();
        start();
    }

    // ends the Activity and waits for the game's thread to end
    void close() {
        Thread loop = AudioEngine.workerThread;
        if (!activity.isDestroyed()) controller.pause().stop().destroy();
        while (loop != null && loop.isAlive()) sleep(20);
    }

    GameCanvas game() {
        return (GameCanvas) GameApp.canvas;
    }

    // one display refresh: run what the main looper has due (its clock follows real time), draw, look around
    void step() {
        watch(); // what started since the last refresh, before the clock moves on
        long now = System.currentTimeMillis();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(0, now - lastStep)));
        lastStep = now;
        View view = activity.getWindow().getDecorView();
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            if (screen == null || screen.getWidth() != view.getWidth() || screen.getHeight() != view.getHeight()) {
                screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            }
            view.draw(new Canvas(screen));
        }
        watch();
        // a finished Activity is destroyed, as Android does
        if (activity.isFinishing() && !activity.isDestroyed()) controller.pause().stop().destroy();
    }

    void waitMs(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            step();
            sleep(40);
        } while (System.currentTimeMillis() < end);
    }

    // steps until the condition holds; false when it did not within the time
    boolean until(BooleanSupplier condition, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) return false;
            step();
            sleep(40);
        }
        return true;
    }

    // answers the intro's questions (languageDowns presses of DOWN on the language list, music on or off)
    // and presses a key on the title, up to the main menu
    void toMenu(int languageDowns, boolean music) {
        answerIntro(languageDowns, music);
        pressOnTitle();
    }

    void pressOnTitle() {
        check(until(() -> game().intro.state == 6 && game().intro.frameTicks > 4000, 30000), "the title");
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        // the menu takes keys 400 ms after it shows; its clock restarts while the view starts (viewActive then)
        check(until(() -> (game().stateFlags & 0x1000) != 0 && game().viewActive && game().menuScreen.currentMenu != null && game().elapsedTime > 400, 10000), "the main menu");
    }

    // past a level's opening text and its level info (a text box takes its key a moment after it shows)
    void pastTheLevelTexts() {
        waitMs(500);
        tap(10, 470);
        check(until(() -> !game().messageOpen && game().levelInfoShown, 5000), "the level info");
        tap(10, 470);
        check(until(() -> !game().levelInfoShown, 5000), "play");
    }

    // taps around the katamari until it has picked up the given number of things
    void rollUntilPicked(int things) {
        int[][] spots = {{160, 60}, {300, 240}, {160, 420}, {20, 240}};
        for (int i = 0; game().pickupCount < things && i < 40; i++) {
            tap(spots[i % 4][0], spots[i % 4][1]);
            waitMs(700);
        }
    }

    void answerIntro(int languageDowns, boolean music) {
        // the intro takes keys 400 ms after a screen shows
        check(until(() -> game() != null && game().intro != null && game().intro.state == 2 && game().intro.frameTicks > 400, 20000), "the language question");
        for (int i = 0; i < languageDowns; i++) key(KeyEvent.KEYCODE_DPAD_DOWN);
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        check(until(() -> game().intro.state == 3 && game().intro.frameTicks > 400, 5000), "the sound question");
        if (music) key(KeyEvent.KEYCODE_DPAD_DOWN);
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        check(until(() -> game().intro.state >= 4, 5000), "the end of the questions");
    }

    // lets the game start and load its texts, then holds its thread still (the Activity paused)
    GameCanvas holdAfterStart() {
        check(until(() -> game() != null && game().strings != null && game().strings.strings[435] != null, 20000), "the texts");
        controller.pause();
        waitMs(300);
        return game();
    }

    static void check(boolean ok, String what) {
        if (!ok) throw new AssertionError("did not reach " + what);
    }

    // hands an input event to the Activity between two of the game's frames, as a MIDP host does: the game's
    // thread paints (and lays out the menu rows that a touch is matched against) holding the canvas
    void deliver(Runnable dispatch) {
        Object canvas = game();
        if (canvas == null) {
            dispatch.run();
        } else {
            synchronized (canvas) {
                dispatch.run();
            }
        }
        step();
    }

    void keyDown(int code) {
        deliver(() -> activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code)));
    }

    void keyUp(int code) {
        deliver(() -> activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code)));
    }

    void key(int code) {
        keyDown(code);
        waitMs(120);
        keyUp(code);
        waitMs(120);
    }

    void touch(int action, int x, int y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(t, t, action, x, y, 0);
        deliver(() -> activity.dispatchTouchEvent(event));
        event.recycle();
    }

    void tap(int x, int y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        waitMs(100);
        touch(MotionEvent.ACTION_UP, x, y);
        waitMs(100);
    }

    void drag(int x1, int y1, int x2, int y2) {
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        for (int i = 1; i <= 8; i++) {
            touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 8, y1 + (y2 - y1) * i / 8);
            waitMs(40);
        }
        touch(MotionEvent.ACTION_UP, x2, y2);
        waitMs(100);
    }

    void shot(File file) throws IOException {
        step();
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    // the sound a player plays, by its raw resource's name
    String sound(MediaPlayer player) {
        int id = shadowOf(player).getSourceResId();
        return id == 0 ? "" : activity.getResources().getResourceEntryName(id);
    }

    boolean playing(String sound) {
        for (MediaPlayer player : players) {
            if (sound.equals(sound(player)) && shadowOf(player).getState() == ShadowMediaPlayer.State.STARTED) return true;
        }
        return false;
    }

    private void watch() {
        for (int i = 0; i < players.size(); i++) {
            if (i == playerStates.size()) playerStates.add(-1);
            ShadowMediaPlayer.State state = shadowOf(players.get(i)).getState();
            boolean started = state == ShadowMediaPlayer.State.STARTED;
            if (playerStates.get(i) != (started ? 1 : 0)) {
                if (started || playerStates.get(i) == 1) report("sound " + sound(players.get(i)) + (started ? " started" : " stopped"));
                playerStates.set(i, started ? 1 : 0);
            }
        }
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        boolean now = shadowOf(vibrator).isVibrating();
        if (now && !vibrating) report("vibrate " + shadowOf(vibrator).getMilliseconds() + " ms");
        vibrating = now;
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) report("intent " + intent);
    }

    void report(String event) {
        events.add(event);
        System.out.println(event);
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
