/*
 * Plain View path: each onDraw renders the screen into an offscreen RGB_565 bitmap and then copies
 * it onto the view's canvas. The buffer is built lazily on the first draw. The first time it is
 * sized from the canvas; any later rebuild uses a fixed size that depends on orientation. The
 * constructor records the current orientation in BaseActivity.landscape, which that fallback
 * reads.
 */
package game.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import app.ui.BaseActivity;

public class GameView extends View {

    public static int width = 0;
    
    public static int height = 0;
    
    /**
     * Cleared after the first buffer is built, so a rebuild after setBuffer(null) ignores the
     * canvas size.
     */
    private boolean firstFrame = true;
    
    public GameScreen screen;

    public Graphics graphics;

    public boolean drawing;

    public GameView (Context context, GameScreen screen) {

        super (context);
        setKeepScreenOn (true);
        this.screen = screen;

        this.drawing = false;
        
        // Written only here, so the fallback size reflects the orientation at the time this view
        // was built.
        BaseActivity.landscape = BaseActivity.instance.getResources()
            .getConfiguration ().orientation
            == Configuration.ORIENTATION_LANDSCAPE;
        
    } // <init>

    public void setBuffer (Graphics graphics) {
        this.graphics = graphics;
    } // setBuffer
    
    public boolean isDrawing () {
        return drawing;
    } // isDrawing
    
    @Override
    protected void onDraw (Canvas canvas) {
        
        if (graphics == null) {

            if (firstFrame && (canvas != null)) {
                width = canvas.getWidth(); 
                height = canvas.getHeight();
            }
            else {
                // Example: in landscape, a rebuild after the first frame gives a 480 by 320
                // buffer; in portrait it gives 320 by 480.
                width = BaseActivity.landscape ? 480 : 320;
                height = BaseActivity.landscape ? 320 : 480;
            }
            firstFrame = false;

            graphics = new Graphics (width, height);
            graphics.bitmap = Bitmap.createBitmap (width, height, Bitmap.Config.RGB_565);
            graphics.canvas = new Canvas (graphics.bitmap);

        }

        drawing = true;
        screen.render (graphics);
        // The bitmap is copied at the origin unscaled, so a canvas larger than the buffer shows
        // uncovered area, and a smaller one crops it.
        canvas.drawBitmap (graphics.bitmap, 0, 0, null);
        drawing = false;

    } // onDraw

} // end GameView
