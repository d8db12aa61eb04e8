/*
 * Common base that holds both possible views. Every accessor picks gameView or surfaceView from
 * the activity's usesSurfaceView setting, so only the field for the current mode needs to be set.
 * The static getWidth and getHeight report the shared static size of the view class in use.
 */
package game.ui;

import android.view.View;

import app.ui.BaseActivity;

public abstract class ScreenBase {

    public GameView gameView;
    public GameSurfaceView surfaceView;
    
    public View getView () {

        // The field for the current mode is returned, or null if the subclass has not created that
        // view.
        return (!BaseActivity.instance.usesSurfaceView ()) ? gameView :
               surfaceView;
        
    } // getView


    public static int getWidth () {
        
        return (!BaseActivity.instance.usesSurfaceView ()) ? GameView.width :
               GameSurfaceView.width;
        
    }
    
    public static int getHeight () {
        
        return (!BaseActivity.instance.usesSurfaceView ()) ? GameView.height :
               GameSurfaceView.height;
        
    }
    
    protected void onSizeChanged (int width, int height) {
        
    }
    
    /**
     * Passing null makes the view build a fresh buffer on its next draw, since both views check
     * for a null graphics.
     */
    public void setBuffer (Graphics graphics) {
        
        if (!BaseActivity.instance.usesSurfaceView ()) {
            gameView.setBuffer (graphics);
        }
        else {
            surfaceView.setBuffer (graphics);
        }
        
    } // setBuffer

    public boolean isDrawing () {

        return (!BaseActivity.instance.usesSurfaceView ()) ? 
               gameView.isDrawing () : surfaceView.isDrawing ();

    } // isDrawing

    /**
     * The result is always true at this level.
     */
    public boolean isActive () {
        return true;
    }
    
} // end class ScreenBase
