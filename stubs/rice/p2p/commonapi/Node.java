// Stand-in for the FreePastry overlay: replaces rice.p2p.commonapi.Node.
package rice.p2p.commonapi;

/**
 * A member of the ring that applications attach to.
 */
public interface Node {

  /**
   * Messages reach the application only after Endpoint.register(), and only from endpoints built
   * with the same instance name.
   */
  Endpoint buildEndpoint(Application application, String instance);
}
