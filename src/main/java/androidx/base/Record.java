/*
 * Base row of id and name; toString returns name, which is what ArrayAdapter lists show.
 */
package androidx.base;

public class Record {
    public int id;
    public String name;

    @Override
    public String toString() {
        return name;
    }
}
