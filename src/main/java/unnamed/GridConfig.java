/*
 * Mutable static paging state shared by every grid screen, plus a fixed page size of twelve.
 */
package unnamed;

/**
 * Paging of the category grid: items per page (4 columns by 3 rows), the page the dots start on
 * and the pager position last selected.
 */
public class GridConfig {

	public static int currentPage = 0;

	public static int position = 0;

	public static int getItemsPerPage() {
		return 12;
	}
}
