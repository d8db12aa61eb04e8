/*
 * SurfaceView that renders a GameScreen into a Graphics buffer. When the static directDraw flag is
 * set it draws straight onto the locked canvas; otherwise it draws into an offscreen RGB_565
 * bitmap that is then copied onto the canvas. The holder callbacks set and clear the static
 * surfaceReady flag, which GameScreen.renderFrame checks before locking. The static size fields
 * are shared with ScreenBase.getWidth and getHeight.
 */
package game.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.ui.BaseActivity;

public class GameSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * This is the size used for buffers until GameScreen.resize or a canvas size replaces it.
     */
    public static int width = 320;
    
    public static int height = 480;
    
    public GameScreen screen;

    public Graphics graphics;

    // when set, the screen renders straight onto the locked canvas
    public static boolean directDraw = true;

    /**
     * The flag is static, so all instances share one flag.
     */
    public static boolean surfaceReady = false;
    
    /**
     * The flag is true only while render runs inside drawFrame or onDraw, and isDrawing reports
     * it.
     */
    public boolean drawing;

    public GameSurfaceView (Context context, GameScreen screen) {

        super (context);
        setKeepScreenOn (true);
        this.screen = screen;

        this.drawing = false;
        getHolder ().addCallback (this);
        
        // The surface type depends on whether the activity reports itself initialized at the time
        // this view is built.
        if (BaseActivity.instance.isInitialized ()) {
            getHolder ().setType (SurfaceHolder.SURFACE_TYPE_GPU);
        }
        else {
            getHolder ().setType (SurfaceHolder.SURFACE_TYPE_HARDWARE);
        }
        
        // The buffer is built at the current static size during construction, so graphics is
        // normally set before the first frame.
        createBuffer (null);
        
    } // <init>

    private void createBuffer(Canvas canvas) {
        
        // Only a non-null canvas changes the size. recreateBuffer passes null and so keeps
        // whatever GameScreen.resize stored.
        if (canvas != null) {
            width = canvas.getWidth ();
            height = canvas.getHeight ();
        }
        
        graphics = new Graphics (width, height);
        graphics.bitmap = Bitmap.createBitmap (width, height, Bitmap.Config.RGB_565);
        // In direct mode the canvas is left unset here; drawFrame supplies the locked canvas for
        // each frame.
        if (!directDraw) {

            graphics.canvas = new Canvas (graphics.bitmap);

        }
    }
    
    public void recreateBuffer() {

        createBuffer (null);
        
    }
    
    /**
     * The method holds the view's monitor, the same lock the holder callbacks take, while it binds
     * the canvas, renders and copies the bitmap.
     */
    protected synchronized void drawFrame (Canvas canvas) {

        if (graphics == null) {
            createBuffer (canvas);
        }
        
        // In direct mode the buffer points at this frame's canvas, so render draws onto the
        // surface itself and the bitmap stays untouched.
        if (directDraw) {

            graphics.canvas = canvas;

        }

        drawing = true;
        screen.render (graphics);
        
        if (!directDraw) {

            canvas.drawBitmap (graphics.bitmap, 0, 0, null);

        }
        drawing = false;
        
    } // drawFrame

    public void setBuffer (Graphics graphics) {

        this.graphics = graphics;

    } // setBuffer
    
    public boolean isDrawing () {

        return drawing;

    } // isDrawing
    
    @Override
    protected void onDraw (Canvas canvas) {

        drawing = true;
        drawFrame (canvas);
        
        if (!directDraw && graphics != null) {

            canvas.drawBitmap (graphics.bitmap, 0, 0, null);

        }
        drawing = false;
        
    } // onDraw

    @Override
    public void surfaceChanged (SurfaceHolder holder, int format, int width, int height) {
    }
    
    @Override
    public void surfaceCreated (SurfaceHolder holder) {
        synchronized (this) {
            this.surfaceReady = true;
        }
    }

    @Override
    public void surfaceDestroyed (SurfaceHolder holder) {
        synchronized(this) {
            this.surfaceReady = false;
        }
    }
}
