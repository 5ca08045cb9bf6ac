/*
 * Callback for a disc item being selected and for the disc being dismissed.
 */
package unnamed;

public interface ItemListener {
	public void onItemSelected(DiscItem item);
	
	public void onDismiss();
}
