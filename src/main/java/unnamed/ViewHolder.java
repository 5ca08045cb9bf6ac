package unnamed;

/**
 * Marker type of the holders that grid adapters store as a view's tag.
 */
public interface ViewHolder {
}
