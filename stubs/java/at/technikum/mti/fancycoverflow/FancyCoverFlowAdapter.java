// Stand-in for the FancyCoverFlow library (at.technikum.mti.fancycoverflow), written from the app's calls.
package at.technikum.mti.fancycoverflow;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/** An adapter for FancyCoverFlow: subclasses build each item in getCoverFlowItem. */
public abstract class FancyCoverFlowAdapter extends BaseAdapter {
    /** Hands the item view over as getCoverFlowItem builds it; a reused view comes back unchanged. */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        return getCoverFlowItem(position, convertView, parent);
    }

    /** The view of the item at this position; reusableView is an earlier result, or null. */
    public abstract View getCoverFlowItem(int position, View reusableView, ViewGroup parent);
}
