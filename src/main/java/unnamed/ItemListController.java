package unnamed;

import android.content.Context;

import java.util.ArrayList;

public class ItemListController extends MessageRequest {
    public ItemListController(Context context, CategoryCallback callback, int whatId) {
        super(context, callback, whatId);
    }

    /**
     * Each call builds a fresh handler and sends this request's what id with the given params.
     */
    public void startLoad(ArrayList params) {
        new AppClickStatisticsHandler(this.context, this).sendAppClicks(this.type, params);
    }
}
