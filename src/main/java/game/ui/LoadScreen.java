package game.ui;

/**
 * Its constructor takes a text, a file name and a position, and keeps none of them.
 */
public class LoadScreen extends Screen {

    public LoadScreen (String text, String file, int x, int y) {

    } // <init>

} // end LoadScreen
