// Stand-in for a runtime piece under an obfuscated name: the unit value.
package G;

public final class s_2 {
    public static final s_2 a = new s_2();

    private s_2() {
    }
}
