// Stand-in for the FreePastry overlay: replaces rice.pastry.standard.RandomNodeIdFactory.
package rice.pastry.standard;

import java.security.SecureRandom;

import rice.environment.Environment;
import rice.pastry.Id;
import rice.pastry.NodeIdFactory;

/**
 * Makes random 160-bit ids.
 */
public class RandomNodeIdFactory implements NodeIdFactory {

  private final SecureRandom random = new SecureRandom();

  public RandomNodeIdFactory(Environment env) {
  }

  public Id generateNodeId() {
    byte[] b = new byte[20];
    random.nextBytes(b);
    return Id.build(b);
  }
}
