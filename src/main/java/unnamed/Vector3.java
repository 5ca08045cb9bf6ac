/*
 * Mutable three-part vector of doubles, with public fields and no methods.
 */
package unnamed;

public class Vector3 {
	public double x;
	public double y;
	public double z;
}
