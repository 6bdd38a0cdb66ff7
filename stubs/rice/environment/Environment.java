// Stand-in for the FreePastry overlay: replaces rice.environment.Environment.
package rice.environment;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings and the clock of one node (or one simulation).
 */
public class Environment {

  private final Parameters parameters = new Parameters();
  private final TimeSource timeSource = new TimeSource();

  public Parameters getParameters() {
    return parameters;
  }

  public TimeSource getTimeSource() {
    return timeSource;
  }

  /**
   * Named settings; the values are kept but the overlay does not use any of them.
   */
  public static class Parameters {
    private final Map<String, String> values = new HashMap<String, String>();

    public synchronized void setString(String name, String value) {
      values.put(name, value);
    }
  }

  /**
   * The wall clock.
   */
  public static class TimeSource {
    public long currentTimeMillis() {
      return System.currentTimeMillis();
    }

    public void sleep(long millis) throws InterruptedException {
      Thread.sleep(millis);
    }
  }
}
