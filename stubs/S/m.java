// Stand-in for a runtime piece under an obfuscated name: null-safe equality.
package S;

public final class m {
    public static boolean a(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }
}
