// Stand-in for the FreePastry overlay: replaces rice.pastry.commonapi.PastryIdFactory.
package rice.pastry.commonapi;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import rice.environment.Environment;
import rice.pastry.Id;

/**
 * Turns names into ids, the same on every node.
 */
public class PastryIdFactory {

  public PastryIdFactory(Environment env) {
  }

  /**
   * The SHA-1 hash of the UTF-8 bytes of s.
   */
  public Id buildId(String s) {
    try {
      return Id.build(MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8)));
    } catch (NoSuchAlgorithmException e) {
      throw new IllegalStateException(e);
    }
  }
}
