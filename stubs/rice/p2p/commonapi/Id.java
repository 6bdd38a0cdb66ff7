// Stand-in for the FreePastry overlay: replaces rice.p2p.commonapi.Id.
package rice.p2p.commonapi;

import java.io.Serializable;

/**
 * A point on the ring; equal ids are equal values, so ids serve as map keys.
 */
public interface Id extends Serializable {
}
