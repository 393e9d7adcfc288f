/*
 * Argument meanings vary by caller: a body or an IOException, or a vip and a user id.
 */
package androidx.base;

public interface ResultCallback {
    void onResult(Object result, Object id);
}
