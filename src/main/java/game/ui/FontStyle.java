/*
 * Turns face, size and style bit flags into an Android Typeface and a Paint that uses it, and
 * keeps the combined flags in one byte. The measuring helpers read widths and sizes back from that
 * Paint. Face 0x20 selects monospace, 0x40 sans-serif, and any other value the default face.
 */
package game.ui;

import android.graphics.Paint;
import android.graphics.Typeface;

public final class FontStyle {

    public byte style;

    public Typeface typeface;
    public Paint paint;

    public static FontStyle createDefault () {

        return FontStyle.create (0, 0, 0);

    } // createDefault

    public static FontStyle create (int face, int size, int style) {

        FontStyle font = new FontStyle ();

        // The three flag sets are OR'd into one byte, so face 0x40 with style 0x05 stores 0x45,
        // and isUnderlined later tests bit 0x04 of that byte.
        font.style = (byte) (face | size | style);

        Typeface typeface = Typeface.DEFAULT;
        
        switch (face) {
        case 0x00000020:
            typeface = Typeface.MONOSPACE;
            break;
            
        case 0x00000040:
            typeface = Typeface.SANS_SERIF;
            break;
            
        default:
            break;
        }

        int baseStyle = 0;

        // Bit 0x01 requests bold. Only the plain default face is swapped for its bold variant; the
        // other faces get bold through the style passed to Typeface.create.
        if ((style & 0x00000001) != 0) {
            baseStyle |= 0x00000001;

            if (typeface == Typeface.DEFAULT) {
                typeface = Typeface.DEFAULT_BOLD;
            }
        }

        if ((style & 0x00000002) != 0) {
            baseStyle |= 0x00000002;
        }

        font.typeface = Typeface.create (typeface, baseStyle);

        font.paint = new Paint ();
        font.paint.setTypeface (font.typeface);
        font.paint.setUnderlineText (font.isUnderlined ());

        return font;

    } // create

    public final int measureWidth (String text) {

        // The float width from the Paint is truncated toward zero, so 12.9 pixels reports 12.
        return (int) paint.measureText (text);

    } // measureWidth

    public final int measureSubstring (String text, int offset, int length) {

        // offset and offset+length must lie within text, or substring throws; a length of 0
        // measures an empty string.
        return measureWidth (text.substring (offset, offset + length));

    } // measureSubstring

    public final int getTextSize () {

        return (int) paint.getTextSize ();

    } // getTextSize

    public final boolean isUnderlined () {

        return (style & 0x00000004) != 0;

    } // isUnderlined

} // end FontStyle
