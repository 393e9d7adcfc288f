/*
 * Joins a base and a path with exactly one slash between them.
 */
package androidx.base;

public class UrlJoiner {
    public static StringBuilder join(String base, String path) {
        // For example, "a//" and "/b" become "a/b", and an empty path leaves a trailing slash.
        return new StringBuilder(base.replaceAll("/+$", "")).append('/').append(path.replaceAll("^/+", ""));
    }
}
