/*
 * Keeps the context, the row view and its bound resource for subclasses, and looks up child views
 * by id within that row view only.
 */
package unnamed;

import android.content.Context;
import android.view.View;

public abstract class BaseViewHolder implements ViewHolder{

    public View view;



    public Context context;

    public Object resource;

    public BaseViewHolder(Context context, View view, Object resource) {
        this.context = context;
        this.view = view;
        this.resource = resource;
    }

    public View findView(int rId) {
        return view.findViewById(rId);
    }

}
