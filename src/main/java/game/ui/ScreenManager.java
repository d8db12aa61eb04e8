/*
 * Process-wide holder for the current screen and the vibrator, all kept in static fields.
 * setScreen notifies the outgoing game screen and then makes the new screen's view the activity's
 * content view. vibrate fetches the system vibrator on first use and reuses it.
 */
package game.ui;

import android.content.Context;
import android.os.Vibrator;
import android.widget.FrameLayout;

import app.ui.AppHost;

public class ScreenManager {

    public static ScreenManager instance;

    public static ScreenBase screen;

    public static GameScreen gameScreen;

    public static Vibrator vibrator;
    
    public static ScreenManager getInstance (AppHost host) {

        // The instance is created on the first call and shared by every later call.
        if (instance == null) {

            instance = new ScreenManager ();

        }

        return instance;

    } // getInstance

    public void setScreen (ScreenBase screen) {

        this.screen = screen;

        if (gameScreen != null) {

            gameScreen.hideNotify ();

        }

        // The cast requires every screen passed in to be a GameScreen; any other ScreenBase throws
        // ClassCastException.
        this.gameScreen = (GameScreen) this.screen;

        // An Android view can have only one parent, so it is detached from its FrameLayout before
        // setContentView attaches it again.
        if (gameScreen.getView ().getParent () != null) {

            ((FrameLayout) gameScreen.getView ().getParent ()).removeView (gameScreen.getView ());

        }

        AppHost.activity.setContentView (gameScreen.getView ());

    } // setScreen
    
    public boolean vibrate (int duration) {

        if (vibrator == null) {

            vibrator = (Vibrator) AppHost.activity.getSystemService (Context.VIBRATOR_SERVICE);

        }

        boolean supported = false;
        
        if (vibrator != null) {

            // duration is in milliseconds, and 0 or a negative value cancels any running
            // vibration.
            if (duration <= 0) {

                vibrator.cancel ();

            }
            else {

                vibrator.vibrate (duration);

            }

            // The result is true whenever the vibrator service was obtained, whether this call
            // vibrated or cancelled.
            supported = true;

        }

        return supported;
        
    } // vibrate

} // end ScreenManager
