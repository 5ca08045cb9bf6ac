package unnamed;

/**
 * Process-wide state of the floating icon shared by the service, its handler and listeners.
 */
public class FloatingWindowConf {

	/** The disc is on screen: a click on the icon asks it to finish instead of opening it. */
	public static boolean discShowing = false;

	/** The icon was held (LongPressTask): sliding stops until it is released. */
	public static boolean longPressed = false;

	/** A hold was seen, so the click that follows it does nothing. */
	public static boolean longPressHandled = false;

	/** The icon may be shown by the poll; the home key sets it again. */
	public static boolean floatingVisible = true;
}
