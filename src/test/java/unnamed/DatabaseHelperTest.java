package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.sqlite.SQLiteDatabase;
import org.robolectric.RuntimeEnvironment;
import com.jalvaza.weibo.model.AppResource;
import com.jalvaza.weibo.model.ClassClickInfo;
import com.jalvaza.weibo.model.request.AppClickInfo;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The data rules the category screen, classification and the statistics uploads rest on. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {
	private final DatabaseHelper h = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
	private final SQLiteDatabase db = h.getDatabase(0);
	private final DataQueryHelper q = new DataQueryHelper(RuntimeEnvironment.getApplication());

	private static AppResource res(String pkg, String classId) {
		AppResource r = new AppResource();
		r.appPackName = r.appName = r.appResourceId = pkg;
		r.appStatus = 6;
		r.appDeveloper = classId;
		return r;
	}

	private static HashSet<Object> set(Object... o) {
		return new HashSet<Object>(Arrays.asList(o));
	}

	@Test
	public void categoriesReadBackExactlyWhatWasStored() {
		h.saveResources(db, Arrays.asList(res("a", "1"), res("b", "2"), res("c", "5"), res("d", "3")));
		h.insertResource(db, res("a", "1")); // stored a second time: still one entry
		assertEquals(set("a", "b"), q.queryStatistics(1, 2).keySet());
		assertEquals(1, q.queryCounts(1, 2).get("1"));
		assertEquals(set("c"), q.queryEntries(5, 6).keySet());
		assertEquals(set("a", "b"), h.getAppsBySort(db, 100).keySet());
		h.removeApp(db, "a", "1");
		assertEquals(set("b"), q.queryStatistics(1, 2).keySet());
	}

	@Test
	public void serverClassesWinAndLocalPassFilesOnlyUnfiledApps() {
		AppResource x = res("x", null), y = res("y", null);
		h.setAppsClassify(db, new ArrayList<AppResource>(Arrays.asList(x, y)), "12");
		x.appDeveloper = "5";
		h.updateAppClassify(db, new ArrayList<AppResource>(Arrays.asList(x)));
		h.setAppsClassify(db, new ArrayList<AppResource>(Arrays.asList(x)), "12");
		assertEquals(set("y"), q.queryEntries(12, 6).keySet());
		assertEquals(set("x"), q.queryEntries(5, 6).keySet());
	}

	@Test
	public void uploadsClearOnlyWhatWasSent() {
		h.saveClickRecord(db, "A", "a", "&vt=2");
		h.saveClickRecord(db, "A", "a", "&vt=2");
		h.saveClickRecord(db, "B", "b", "&vt=3");
		assertEquals("2", ((AppClickInfo) h.queryNewsLists(db, "&vt=2").get(0)).num);
		h.saveClickRecord(db, "A", "a", "&vt=2"); // after the read: not part of the upload
		h.markCurrentSent(db, "&vt=2");
		assertEquals("1", ((AppClickInfo) h.queryNewsLists(db, "&vt=2").get(0)).num);
		assertEquals(1, h.queryNewsLists(db, "&vt=3").size());

		h.saveVt(db, "5", "&vt=4");
		assertEquals("1", ((ClassClickInfo) h.queryChannelLists(db, "&vt=4").get(0)).clickCount);
		h.saveVt(db, "5", "&vt=4");
		h.markSent(db, "&vt=4");
		assertEquals("1", ((ClassClickInfo) h.queryChannelLists(db, "&vt=4").get(0)).clickCount);

		h.clearSid(db);
		h.clearSid(db);
		assertEquals("2", h.getSid(db));
		h.clearSid(db);
		h.markSpiritSent(db);
		assertEquals("1", h.getSid(db));
		h.resetFavorites(db);
		assertNull(h.getSid(db));
	}
}
