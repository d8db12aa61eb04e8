/*
 * Base for game screens that draw through either a plain View or a SurfaceView, chosen once in the
 * constructor from the activity's usesSurfaceView setting. The public input and lifecycle entry
 * points forward to protected hooks that subclasses override. renderFrame drives a single frame.
 * On the plain-view path it posts an invalidate, so the view calls render later. On the surface
 * path it locks the canvas, lets the surface view call render, and posts the canvas back. resize
 * stores the surface size in shared static fields before calling the hook.
 */
package game.ui;

import android.graphics.Canvas;

import app.ui.AppHost;
import app.ui.BaseActivity;

public abstract class GameScreen extends ScreenBase {

    protected GameScreen () {

        // Exactly one of the inherited view fields is filled and the other stays null; every later
        // branch on usesSurfaceView depends on that pairing.
        if (!BaseActivity.instance.usesSurfaceView ()) {

            gameView = new GameView (AppHost.activity, this);

        }
        else {

            surfaceView = new GameSurfaceView (AppHost.activity, this);

        } // if
    } // <init>

    @Override
    protected void onSizeChanged (int width, int height) {
    }
    
    public void resize (int width, int height) {
    
        if (BaseActivity.instance.usesSurfaceView ()) {
        
            // These size fields are static, so they apply to every surface view. The buffer is
            // rebuilt from them right after.
            GameSurfaceView.width = width;
            GameSurfaceView.height = height;
            surfaceView.recreateBuffer ();
                    
        }
        
        // The hook runs after the buffer is rebuilt, so a subclass sees the new size already in
        // effect.
        onSizeChanged (width, height);
        
    }
    
    protected abstract void render (Graphics g);

    public void setActive (boolean active) {


    } // setActive

    protected void onKeyDown (int key) {
        
    }
    
    public void keyDown (int key) {
        
        onKeyDown (key);
        
    }
    
    protected void onKeyUp (int key) {
        
    }
    
    public void keyUp (int key) {
        
        onKeyUp (key);
        
    }
    
    protected void onPointerDown (int x, int y) {
        
    }
    
    public void pointerDown (int x, int y) {
        
        onPointerDown (x, y);
        
    }

    protected void onPointerUp (int x, int y) {
        
    }
    
    public void pointerUp (int x, int y) {

        onPointerUp (x, y);
        
    }

    protected void onPointerMove (int x, int y) {
        
    }
    
    public void pointerMove (int x, int y) {

        onPointerMove (x, y);
        
    }
    
    public void hideNotify () {

    } // hideNotify

    public void keyRepeat (int key) {

        onKeyRepeat (key);
        
    } // keyRepeat

    protected void onKeyRepeat (int key) {

    } // onKeyRepeat

    public void showNotify () {

    } // showNotify

    public final void renderFrame () {

        try {

            // On the plain-view path nothing is drawn here; GameView.onDraw renders later on the
            // UI thread.
            if (!BaseActivity.instance.usesSurfaceView ()) {

                gameView.postInvalidate ();
                return;

            }

        	// A canvas can only be locked after surfaceCreated has set this flag, so frames before
        	// creation or after surfaceDestroyed are skipped.
        	if (!surfaceView.surfaceReady) {

                return;
            
            }

        }
        catch (Exception exception) {

            exception.printStackTrace ();
            return;

        }
        
        Canvas canvas = null;
        
        try {

            try {

                try {
                
                    canvas = surfaceView.getHolder ().lockCanvas ();
                    
                }
                catch (Exception exception) {
                    
                    //Meltdown - need to recreate the surface view

                    surfaceView = new GameSurfaceView (AppHost.activity, this);
                    return;
                }

                try {

                    // Rendering exceptions are swallowed here so the finally block still posts the
                    // locked canvas back to the surface.
                    surfaceView.drawFrame (canvas);

                }
                catch (Exception exception) {
                }
            }
                
            finally {

                // canvas is still null when lockCanvas threw or returned nothing, and only a
                // canvas that was actually locked may be unlocked and posted.
                if (canvas != null) {

                    surfaceView.getHolder ().unlockCanvasAndPost (canvas);
                }
            }
        }

        catch (Exception exception) {

            exception.printStackTrace ();

        }
        
    } // renderFrame

    /**
     * Only the plain-view path responds to this. In surface mode gameView is null, and frames come
     * only from renderFrame.
     */
    public final void requestRedraw () {

        if (gameView != null) {

            gameView.postInvalidate ();

        }

    } // requestRedraw

} // end GameScreen
