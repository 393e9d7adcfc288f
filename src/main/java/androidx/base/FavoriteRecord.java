package androidx.base;

public class FavoriteRecord extends Record {
    public FavoriteRecord(int id, String name) {
        super(id, name);
    }
}
