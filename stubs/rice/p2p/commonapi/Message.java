// Stand-in for the FreePastry overlay: replaces rice.p2p.commonapi.Message.
package rice.p2p.commonapi;

import java.io.Serializable;

/**
 * An application message; it travels between processes as a Java-serialized object.
 */
public interface Message extends Serializable {
  int getPriority();
}
