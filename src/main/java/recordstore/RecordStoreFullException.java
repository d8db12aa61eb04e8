/*
 * Subtype of RecordStoreException that setRecord declares for a full store.
 */
package recordstore;

public class RecordStoreFullException extends RecordStoreException { }
