/*
 * Thrown when opening or deleting a store that has no saved file.
 */
package recordstore;

public class RecordStoreNotFoundException extends RecordStoreException {}
