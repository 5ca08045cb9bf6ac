/*
 * Folder-click request that Stats.sendRecords creates with what ids 26 to 30, one for each vt from
 * 2 to 6.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;

public class FolderClickRequest extends MessageRequest {
    public FolderClickRequest(Context context, CategoryCallback callback, int whatId) {
        super(context, callback, whatId);
    }

    /**
     * Each call builds a fresh handler and sends this request's what id with the given params.
     */
    public void sendClicks(ArrayList params) {
        new AppClickStatisticsHandler(this.context, this).sendFolderClicks(this.type, params);
    }
}
