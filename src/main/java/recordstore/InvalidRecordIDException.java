/*
 * Thrown when a record id names no stored record.
 */
package recordstore;

public class InvalidRecordIDException extends RecordStoreException { }
