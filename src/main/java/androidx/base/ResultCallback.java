package androidx.base;

public interface ResultCallback {
    void onResult(Object b, Object id);
}
