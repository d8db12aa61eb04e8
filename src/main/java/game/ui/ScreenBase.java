package game.ui;

import android.view.View;

import app.ui.BaseActivity;

public abstract class ScreenBase {

    public GameView gameView;
    public GameSurfaceView surfaceView;
    
    public View getView () {

        return (!BaseActivity.instance.isRunning ()) ? gameView :
               surfaceView;
        
    } // getView


    public static int getWidth () {
        
        return (!BaseActivity.instance.isRunning ()) ? GameView.width :
               GameSurfaceView.width;
        
    }
    
    public static int getHeight () {
        
        return (!BaseActivity.instance.isRunning ()) ? GameView.height :
               GameSurfaceView.height;
        
    }
    
    protected void onSizeChanged (int width, int height) {
        
    }
    
    public void draw (Graphics graphics) {
        
        if (!BaseActivity.instance.isRunning ()) {
            gameView.setBuffer (graphics);
        }
        else {
            surfaceView.setBuffer (graphics);
        }
        
    } // draw

    public boolean isDrawing () {

        return (!BaseActivity.instance.isRunning ()) ? 
               gameView.isDrawing () : surfaceView.isDrawing ();

    } // isDrawing

    public boolean isActive () {
        return true;
    }
    
} // end class ScreenBase
