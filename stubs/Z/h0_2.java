// Stand-in for a runtime piece under an obfuscated name: the policy type a derived state keeps.
package Z;

public interface h0_2 {
}
