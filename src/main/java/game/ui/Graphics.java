/*
 * Wraps an Android Canvas and a single Paint behind integer drawing calls: color, lines, arcs,
 * rectangles, triangles, text, images and image regions, placed by anchor bit flags. The bitmap
 * and canvas are assigned by callers after construction (GameView, GameSurfaceView,
 * Image.getGraphics), so the canvas must be set before any draw or clip call. Clipping is tracked
 * in fields bounded by width and height and applied to the canvas through save and restore.
 */
package game.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

public class Graphics {

    public int width;
    public int height;
    public Paint paint;

    public Bitmap bitmap;
    public Canvas canvas;

    public FontStyle font;

    /**
     * After setClip, these describe a rectangle inside 0..width by 0..height. They start as the
     * full area.
     */
    public int clipX, clipY, clipWidth, clipHeight;

    /**
     * Only setClip adds these offsets; the draw methods use their coordinates unchanged.
     */
    public int translateX, translateY;

    public Graphics (int width, int height)
    {
        paint = new Paint ();
        // The paint is created first because setFont writes the font's typeface and underline flag
        // into it.
        setFont (FontStyle.createDefault ());

        this.width = width;
        this.height = height;

        this.clipX = 0;
        this.clipY = 0;

        this.clipWidth = this.width;
        this.clipHeight = this.height;

    } // <init>

    public void setColor (int rgb) {

        // Alpha is forced to opaque: 0x123456 becomes 0xFF123456, whatever alpha bits rgb carried.
        paint.setColor (0xFF000000 | rgb);

    } // setColor

    public void setRGB (int r, int g, int b) {

        // The components are not masked, so each should be 0..255. For example r=0x12, g=0x34,
        // b=0x56 gives 0x123456, while a larger value spills into the next field.
        setColor ((r << 16) | (g << 8) | b);

    } // setRGB

    public void drawLine (int x1, int y1, int x2, int y2) {

        canvas.drawLine (x1, y1, x2, y2, paint);

    } // drawLine

    public void drawArc (int x, int y, int width, int height, int start, int extent)
    {

        RectF oval = new RectF (x, y, x + width, y + height);
        // Passing true for useCenter joins the ends to the oval's center, giving a wedge. Android
        // measures start and extent in degrees, clockwise from the three o'clock position.
        canvas.drawArc (oval, start, extent, true, paint);

    } // drawArc

    public void setFont (FontStyle font) {

        this.font = font;

        // A null font is stored, but the paint keeps its previous typeface and underline setting.
        if (this.font != null) {

            paint.setTypeface (this.font.typeface);
            paint.setUnderlineText (this.font.isUnderlined ());

        } // if

    } // setFont

    public void drawImage (Image image, int x, int y, int anchor) {

        // Anchor bits: 32 moves up by the full height and 2 by half of it; 8 moves left by the
        // full width and 1 by half of it. Otherwise the point is the top-left corner. Example: a
        // 40x20 image at (100,50) with anchor 1|2 is drawn from (80,40).
        if ((anchor & 32) != 0) {
            y -= image.getHeight ();
        }

        else if ((anchor & 2) != 0) {
            y -= (image.getHeight () >> 1);
        }

        if ((anchor & 8) != 0) {
            x -= image.getWidth ();
        }

        else if ((anchor & 1) != 0) {
            x -= (image.getWidth () >> 1);
        }

        canvas.drawBitmap (image.bitmap, x, y, null);

    } // drawImage

    public void drawRegion (Image image, int x_src, int y_src, int width, int height, int transform, int x_dest, int y_dest, int anchor) {

        // Saving the matrix lets restoreToCount at the end undo the flip and rotation, so later
        // draws are not transformed.
        int status = canvas.save (Canvas.MATRIX_SAVE_FLAG);

        // transforms above 3 swap the sides of the drawn region
        int rotatedWidth;
        int rotatedHeight;

        // Example: a 30x10 region with transform 5 is anchored as a 10x30 box.
        if (transform > 3) {

            rotatedWidth = height;
            rotatedHeight = width;

        }
        else {

            rotatedWidth = width;
            rotatedHeight = height;

        }

        if ((anchor & 32) != 0) {
            y_dest -= rotatedHeight;
        }

        else if ((anchor & 2) != 0) {
            y_dest -= (rotatedHeight >> 1);
        }

        if ((anchor & 8) != 0) {
            x_dest -= rotatedWidth;
        }

        else if ((anchor & 1) != 0) {
            x_dest -= (rotatedWidth >> 1);
        }

        // Each case flips and/or rotates the canvas about the anchored point, then shifts the
        // destination in the transformed coordinates by the amounts shown. Transform 0 and unknown
        // values draw the region without any transform.
        switch (transform) {

        case 1:
            canvas.scale (-1, 1, x_dest, y_dest);
            canvas.rotate (180, x_dest, y_dest);
            y_dest -= rotatedHeight;
            break;

        case 2:
            canvas.scale (-1, 1, x_dest, y_dest);
            x_dest -= rotatedWidth;
            break;

        case 3:
            canvas.rotate (180, x_dest, y_dest);
            x_dest -= rotatedWidth;
            y_dest -= rotatedHeight;
            break;

        case 4:
            canvas.scale (-1, 1, x_dest, y_dest);
            canvas.rotate (90, x_dest, y_dest);
            break;

        case 5:
            canvas.rotate (90, x_dest, y_dest);
            y_dest -= rotatedWidth;
            break;

        case 6:
            canvas.rotate (270, x_dest, y_dest);
            x_dest -= rotatedHeight;
            break;

        case 7:
            canvas.scale (-1, 1, x_dest, y_dest);
            canvas.rotate (270, x_dest, y_dest);
            x_dest -= rotatedHeight;
            y_dest -= rotatedWidth;
            break;

        default:
            break;

        } // switch

        // Both rectangles use the unswapped width and height, because the destination is expressed
        // in the rotated coordinate system.
        Rect src = new Rect (x_src, y_src, x_src + width, y_src + height);
        Rect dst = new Rect (x_dest, y_dest, x_dest + width, y_dest + height);

        canvas.drawBitmap (image.bitmap, src, dst, paint);
        canvas.restoreToCount (status);

    } // drawRegion

    public void drawString (String text, int x, int y, int anchor) {

        // Horizontal placement is done by the Paint's alignment, not by moving x: anchor 1
        // centers, 8 right-aligns, and anything else aligns left.
        Paint.Align align = Paint.Align.LEFT;

        if ((anchor & 1) != 0) {

            align = Paint.Align.CENTER;

        }
        else if ((anchor & 8) != 0) {

            align = Paint.Align.RIGHT;

        } // if

        paint.setTextAlign (align);

        // y is the text baseline, and both bits are tested independently. With text size 16 and
        // y=100, anchor 2 gives 92, and anchors 2|32 together give 76.
        if ((anchor & 2) != 0) {

            y -= font.getTextSize () >> 1;

        } // if

        if ((anchor & 32) != 0) {

            y -= font.getTextSize ();

        } // if

        canvas.drawText (text, x, y, paint);

    } // drawString

    public void drawSubstring (String text, int offset, int length, int x, int y, int anchor) {

        // offset and offset+length must lie within text, or substring throws before anything is
        // drawn.
        String sub = text.substring (offset, offset + length);
        drawString (sub, x, y, anchor);

    } // drawSubstring

    public void fillRect (int x, int y, int width, int height) {

        // The rectangle is drawn with the paint's current style, so it is filled only while that
        // style fills.
        Rect rect = new Rect (x, y, x + width, y + height);
        canvas.drawRect (rect, paint);

    } // fillRect

    public void fillTriangle (int x1, int y1, int x2, int y2, int x3, int y3) {

        Path path = new Path ();

        path.moveTo (x1, y1);
        path.lineTo (x2, y2);
        path.lineTo (x3, y3);

        canvas.drawPath (path, paint);

    } // fillTriangle

    public void setClip (int x, int y, int width, int height) {

        // The translation is applied first, and the bounds checks then work in canvas coordinates.
        int left = translateX + x;
        int top = translateY + y;

        int clippedWidth = width;
        int clippedHeight = height;

        // A negative origin is pulled to the edge and the size shrinks by the overhang. Example:
        // with no translation, setClip(-10,5,50,20) gives clipX 0, clipWidth 40, clipY 5,
        // clipHeight 20.
        if (left < 0) {

            this.clipX = 0;
            clippedWidth -= -left;

        }
        else {

            this.clipX = left;
        }

        if (top < 0) {

            this.clipY = 0;
            clippedHeight -= -top;

        } // if
        else {

            this.clipY = top;
        }

        // A size made negative by the overhang becomes 0, which gives an empty clip.
        if ((clippedWidth) < 0) {

            this.clipWidth = 0;

        }
        else {

            this.clipWidth = clippedWidth;
        }

        if ((clippedHeight) < 0) {

            this.clipHeight = 0;

        }
        else {

            this.clipHeight = clippedHeight;
        }

        // A clip starting at or past the right or bottom edge is emptied.
        if (this.clipX >= this.width) {

            this.clipWidth = 0;

        } // if

        if (this.clipY >= this.height) {

            this.clipHeight = 0;

        } // if

        // A clip crossing the edge is cut back to it: clipX 300 with width 50 on a 320-wide buffer
        // keeps width 20.
        if ((this.clipX + this.clipWidth) > this.width) {

            this.clipWidth = this.width - this.clipX;

        } // if

        if ((this.clipY + this.clipHeight) > this.height) {

            this.clipHeight = this.height - this.clipY;

        } // if

        // the clip replaces the one before: back to the unclipped state, then the new clip
        canvas.restoreToCount (1);
        // Restoring to count 1 also drops any other open save level on this canvas, including
        // transforms, and this fresh save is the level the next setClip unwinds.
        canvas.save ();
        canvas.clipRect (new Rect (this.clipX, this.clipY, this.clipX + this.clipWidth, this.clipY + this.clipHeight));

    } // setClip

} // end Graphics
