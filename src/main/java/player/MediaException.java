/*
 * Checked exception for media that cannot be created, started or stopped.
 */
package player;

public class MediaException extends Exception 
{ 
}
