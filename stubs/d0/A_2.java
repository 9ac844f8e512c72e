// Stand-in for a runtime piece under an obfuscated name: a marker known by its name.
package d0;

public final class A_2 {
    public final String a;

    public A_2(String name) {
        this.a = name;
    }

    @Override
    public String toString() {
        return "<" + a + ">";
    }
}
