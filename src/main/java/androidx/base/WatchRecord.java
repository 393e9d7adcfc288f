package androidx.base;

public class WatchRecord extends Record {
    public WatchRecord(int id, String name) {
        super(id, name);
    }
}
