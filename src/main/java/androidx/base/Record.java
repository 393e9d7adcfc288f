package androidx.base;

public class Record {
    public int id;
    public String name;

    public Record(int id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
