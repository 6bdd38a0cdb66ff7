// Stand-in for the FreePastry overlay: replaces rice.p2p.commonapi.RouteMessage.
package rice.p2p.commonapi;

/**
 * A routed message as shown to Application.forward before it is delivered.
 */
public interface RouteMessage {
  /** The application message that is routed. */
  Message getMessage();
}
