// Stand-in for the FreePastry overlay: replaces rice.pastry.Id.
package rice.pastry;

import java.math.BigInteger;

/**
 * A 160-bit point on the ring.
 */
public class Id implements rice.p2p.commonapi.Id {

  private static final long serialVersionUID = 1L;

  private static final BigInteger RING = BigInteger.ONE.shiftLeft(160);

  final BigInteger value;

  private Id(BigInteger value) {
    this.value = value;
  }

  /** The all-zero id. */
  public static Id build() {
    return new Id(BigInteger.ZERO);
  }

  /** The id whose value is the first 20 bytes of material, big-endian. */
  public static Id build(byte[] material) {
    byte[] b = new byte[20];
    System.arraycopy(material, 0, b, 0, Math.min(20, material.length));
    return new Id(new BigInteger(1, b));
  }

  /** How far to go clockwise from this id to the other. */
  BigInteger clockwise(Id to) {
    return to.value.subtract(value).mod(RING);
  }

  /** The shorter way round the ring between the two ids. */
  BigInteger distance(Id to) {
    return clockwise(to).min(to.clockwise(this));
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof Id && ((Id) o).value.equals(value);
  }

  @Override
  public int hashCode() {
    return value.hashCode();
  }

  /** 40 hex digits. */
  @Override
  public String toString() {
    return String.format("%040X", value);
  }
}
