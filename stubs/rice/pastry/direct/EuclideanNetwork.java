// Stand-in for the FreePastry overlay: replaces rice.pastry.direct.EuclideanNetwork.
package rice.pastry.direct;

import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import rice.environment.Environment;
import rice.pastry.Id;
import rice.pastry.NodeHandle;

/**
 * Puts each node at a random point of a 100 by 100 plane; the delay is the distance in
 * milliseconds.
 */
public class EuclideanNetwork extends NetworkSimulator {

  private final Random random = new Random();
  private final Map<Id, double[]> points = new ConcurrentHashMap<Id, double[]>();

  public EuclideanNetwork(Environment env) {
  }

  @Override
  int delay(NodeHandle from, NodeHandle to) {
    double[] a = point(from);
    double[] b = point(to);
    return (int) Math.round(Math.hypot(a[0] - b[0], a[1] - b[1]));
  }

  private double[] point(NodeHandle h) {
    return points.computeIfAbsent(h.getId(),
        id -> new double[] { 100 * random.nextDouble(), 100 * random.nextDouble() });
  }
}
