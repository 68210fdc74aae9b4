// Stand-in for Facebook's FacebookException (obfuscated name); the new version's o5.j_2 points here.
package u1;

public class n_2 extends RuntimeException {
  public n_2(String message) {
    super(message);
  }
}
