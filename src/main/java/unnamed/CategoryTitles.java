/*
 * Static state shared by the category screens.
 */
package unnamed;

/**
 * The category names indexed by class id - 1, and the state of the category screens.
 */
public class CategoryTitles {

	/**
	 * The index is class id - 1: id 12 reads titles[11], which is 其他.
	 */
	public static String[] titles = { "游戏", "网游", "社交", "通讯", "美化", "影音", "生活", "阅读", "出行",
			"系统", "工具", "其他" };

	/** Class id of the category on show, 0 for none. */
	public static int currentClassId = 0;

	/** Paging counters of each category, zeroed at start. */
	public static int[] pageCounts = new int[titles.length];

	/**
	 * One slot per category, indexed the same way as titles.
	 */
	public static int[] pageSizes = new int[titles.length];

	/** Auto refresh interval setting ("refresh_setting"/"auto_refresh_time"). */
	public static String autoRefreshTime = "3";

	/** 1 after an app was added to a category, 0 once the category screen reloaded. */
	public static int resumeFlag = 0;
}
