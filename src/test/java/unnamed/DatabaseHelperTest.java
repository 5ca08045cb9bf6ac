/*
 * Records app clicks, folder clicks and a plain counter, reads them as an upload would, records
 * more, then marks the read ones sent. Each mark removes exactly the count that was read and keeps
 * what came in afterwards, so nothing recorded during an upload is lost.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.sqlite.SQLiteDatabase;
import org.robolectric.RuntimeEnvironment;
import com.jalvaza.weibo.model.ClassClickInfo;
import com.jalvaza.weibo.model.request.AppClickInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The data rule the statistics uploads rest on: an upload clears only what it sent. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {
	private final DatabaseHelper h = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
	private final SQLiteDatabase db = h.getDatabase(0);

	@Test
	public void uploadsClearOnlyWhatWasSent() {
		h.saveClickRecord(db, "A", "a", "&vt=2");
		h.saveClickRecord(db, "A", "a", "&vt=2");
		h.saveClickRecord(db, "B", "b", "&vt=3");
		// Two saves of A under "&vt=2" read as "2"; B under "&vt=3" is kept apart.
		assertEquals("2", ((AppClickInfo) h.queryAppClicks(db, "&vt=2").get(0)).num);
		h.saveClickRecord(db, "A", "a", "&vt=2"); // after the read: not part of the upload
		h.markAppClicksSent(db, "&vt=2");
		// Three saved, two read and marked: 3 − 2 leaves "1", and the "&vt=3" row is untouched.
		assertEquals("1", ((AppClickInfo) h.queryAppClicks(db, "&vt=2").get(0)).num);
		assertEquals(1, h.queryAppClicks(db, "&vt=3").size());

		h.saveFolderClick(db, "5", "&vt=4");
		assertEquals("1", ((ClassClickInfo) h.queryFolderClicks(db, "&vt=4").get(0)).clickCount);
		h.saveFolderClick(db, "5", "&vt=4");
		h.markFolderClicksSent(db, "&vt=4");
		// One read, one more saved, then marked: 2 − 1 leaves "1".
		assertEquals("1", ((ClassClickInfo) h.queryFolderClicks(db, "&vt=4").get(0)).clickCount);

		h.addSpiritCount(db);
		h.addSpiritCount(db);
		assertEquals("2", h.getSpiritCount(db));
		h.addSpiritCount(db);
		h.markSpiritSent(db);
		// Two counted and read, one more added, then marked: 3 − 2 = 1.
		assertEquals("1", h.getSpiritCount(db));
		h.resetSpiritCount(db);
		// A reset leaves no count at all, read as null rather than "0".
		assertNull(h.getSpiritCount(db));
	}
}
