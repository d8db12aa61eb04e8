/*
 * Base checked exception of the record store exceptions.
 */
package recordstore;

public class RecordStoreException extends Exception { }
