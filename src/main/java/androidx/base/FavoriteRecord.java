/*
 * Marks a Record as a favorite_record row, the type the favorites DAO creates.
 */
package androidx.base;

public class FavoriteRecord extends Record {
}
