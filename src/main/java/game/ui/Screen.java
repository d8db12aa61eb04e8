package game.ui;

/**
 * Adds nothing to ScreenBase, so its view fields stay null unless assigned.
 */
public abstract class Screen extends ScreenBase {

} // end Screen
