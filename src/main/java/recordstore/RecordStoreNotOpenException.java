/*
 * Thrown by accessors and addRecord once the store is closed.
 */
package recordstore;

public class RecordStoreNotOpenException extends RecordStoreException { }
