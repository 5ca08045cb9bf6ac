/*
 * Holds the four child views of a resource row, looked up once in the constructor so that callers
 * can bind data without repeated lookups.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvaza.weibo.R;
import com.jalvaza.weibo.model.AppResource;

public class ResourceViewHolder extends AppResourceViewHolder {


    public ImageView iconView;
    public TextView nameView;
    public ImageView deleteIcon;
    public ImageView updateTip;

    public ResourceViewHolder(Context context, View view, AppResource res) {
        super(context, view, res);
        initViews();
    }

    /**
     * Each field is null when the row layout lacks that id, since findViewById returns null for an
     * unknown id.
     */
    public void initViews() {
        iconView = (ImageView) findView(R.id.res_icon);
        nameView = (TextView) findView(R.id.res_name);
        deleteIcon = (ImageView) findView(R.id.delete_icon);
        updateTip = (ImageView) findView(R.id.update_tishi);
    }

}
