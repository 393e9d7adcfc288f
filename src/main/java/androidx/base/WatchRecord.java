/*
 * Marks a Record as a watch_record row, the type the watch DAO creates.
 */
package androidx.base;

public class WatchRecord extends Record {
}
