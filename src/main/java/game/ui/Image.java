/*
 * Holds an Android Bitmap for drawing with Graphics. The bitmap can be created blank, loaded by
 * name from a raw resource, or decoded from bytes. getGraphics lazily builds one Graphics whose
 * canvas draws into this bitmap, so drawing through it changes the image itself. Width and height
 * are read straight from the bitmap.
 */
package game.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import java.io.IOException;
import java.io.InputStream;

import app.ui.AppHost;

public class Image {

    public Bitmap bitmap;

    public Graphics graphics;

    public static Image createBlank (int width, int height) {

        Image image = new Image ();
        image.bitmap = Bitmap.createBitmap (width, height, Bitmap.Config.RGB_565);

        // fill with opaque magenta
        int[] pixels = new int[width * height];

        // Every one of the width*height entries is set, back to front. setPixels then copies the
        // rows using width as the stride.
        for (int index = width * height - 1; index >= 0; index--) {

            pixels[index] = 0xFFFF00FF;

        }

        image.bitmap.setPixels (pixels, 0, width, 0, 0, width, height);

        return image;

    } // createBlank

    public static Image loadResource (String name) {

        Image image = null;

        // An id of 0 means no resource matched the name, so null is returned; null is also
        // returned if no stream opens.
        int id = AppHost.getRawResourceId (name);

        if (id == 0) {

            return null;

        } // if

        InputStream input = AppHost.activity.getResources().openRawResource (id);

        if (input != null) {

            image = new Image ();
            // BitmapFactory returns null for undecodable data, which leaves an Image with a null
            // bitmap rather than a null Image.
            image.bitmap = BitmapFactory.decodeStream (input);

            try {
                // A failure while closing is ignored, because the bitmap has already been decoded.
                input.close ();
            }
            catch (IOException exception) {
            }

        }

        return image;

    } // loadResource

    public static Image decode (byte bytes[], int offset, int length) {

        Image image = new Image ();
        // length bytes are read starting at offset. Undecodable data leaves bitmap null.
        image.bitmap = BitmapFactory.decodeByteArray (bytes, offset, length);

        return image;

    } // decode

    public Graphics getGraphics () {

        // The Graphics is built once and reused, with its size fixed to the bitmap at the first
        // call.
        if (this.graphics == null) {

            this.graphics = new Graphics (this.bitmap.getWidth (), this.bitmap.getHeight ());
            this.graphics.bitmap = this.bitmap;
            this.graphics.canvas = new Canvas (this.graphics.bitmap);

        } // if

        return this.graphics;

    } // getGraphics

    public int getHeight () {

        return bitmap.getHeight ();

    } // getHeight

    public int getWidth () {

        return bitmap.getWidth ();

    } // getWidth

} // end Image
