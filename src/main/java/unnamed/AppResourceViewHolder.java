/*
 * Specializes the base holder for an AppResource, adding a default icon resource and an empty
 * label; view lookup works exactly as in the base class.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.jalvaza.weibo.R;
import com.jalvaza.weibo.model.AppResource;

public abstract class AppResourceViewHolder extends BaseViewHolder {

    public int iconResId = R.drawable.app_icon;

    public String label = "";

    public AppResourceViewHolder(Context context, View view, AppResource res) {
        super(context, view, res);
    }

    @Override
    public View findView(int rId){
        return view.findViewById(rId);
    }

}
