package com.company.KatamariMobile;

import android.view.KeyEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

// The game's launcher: starts the Activity xyzApplication under Robolectric and reads commands, one a line:
//   wait MS | key NAME | down NAME | up NAME | tap X Y | drag X1 Y1 X2 Y2 | shot FILE | pause | resume | restart | quit
// NAME is a KeyEvent.KEYCODE_ name without its prefix (DPAD_UP, DPAD_CENTER, STAR, POUND, 5); X and Y are screen pixels.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h480dp-port-mdpi")
public class Launcher {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Launcher.class);
        for (Failure failure : result.getFailures()) System.out.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Host host = new Host();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            String[] w = line.trim().split("\\s+");
            switch (w[0]) {
                case "wait": host.waitMs(Long.parseLong(w[1])); break;
                case "key": host.key(code(w[1])); break;
                case "down": host.keyDown(code(w[1])); break;
                case "up": host.keyUp(code(w[1])); break;
                case "tap": host.tap(Integer.parseInt(w[1]), Integer.parseInt(w[2])); break;
                case "drag": host.drag(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4])); break;
                case "shot": host.shot(new File(w[1])); System.out.println("shot " + w[1]); break;
                case "pause": host.controller.pause(); host.step(); break;
                case "resume": host.controller.resume(); host.step(); break;
                case "restart": host.restart(); break;
                case "quit":
                    host.close();
                    for (File f : host.activity.getFilesDir().listFiles()) System.out.println("file " + f.getName() + " " + f.length() + " bytes");
                    return;
                case "": break;
                default: System.out.println("unknown command: " + line);
            }
        }
    }

    static int code(String name) {
        return KeyEvent.keyCodeFromString("KEYCODE_" + name);
    }
}
