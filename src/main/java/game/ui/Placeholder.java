package game.ui;

/**
 * Holds no fields and no methods; only the type itself exists.
 */
public class Placeholder {
    
} // end Placeholder
