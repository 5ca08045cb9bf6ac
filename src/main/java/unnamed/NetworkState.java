package unnamed;

/**
 * Process-wide flags of the user and the network client: whether the user has touched the
 * floating icon, and whether a request's response is still awaited.
 */
public class NetworkState {

	/** Set once the user touches the floating icon. */
	public static boolean userActive = false;

	/** Cleared when a request's response arrives. */
	public static boolean loading = false;
}
