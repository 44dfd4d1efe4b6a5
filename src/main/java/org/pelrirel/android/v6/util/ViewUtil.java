/*
 * Looks up child views of a view by id and caches them in a SparseArray that is stored as that
 * view's tag, so repeated lookups skip findViewById.
 */
package org.pelrirel.android.v6.util;

import android.util.Log;
import android.util.SparseArray;
import android.view.View;

public class ViewUtil {

    @SuppressWarnings("unchecked")
    public static <T extends View> T getChildWithHolderPattern(
            View view, int childId) {
        View childView;
        if (view == null) {
            Log.e(Tags.getTag(ViewUtil.class),
                    "Method: getChildWithHolderPattern -> Parameter view is null!");
            childView = null;
        } else {
            // The view's tag must be unset or a SparseArray, because any other type fails this
            // cast with a ClassCastException.
            SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
            if (viewHolder == null) {
                viewHolder = new SparseArray<>();
                view.setTag(viewHolder);
            }
            childView = viewHolder.get(childId);

            if (childView == null) {
                childView = view.findViewById(childId);

                if (childView == null) {
                    Log.e(Tags.getTag(ViewUtil.class),
                            "Method: getChildWithHolderPattern -> Could not find a view with id: "
                                    + childId);
                }
                // A child that is not found is stored as null, and get returns null for it, so the
                // next call searches again and logs again.
                viewHolder.put(childId, childView);
            }
        }
        return (T) childView;
    }
}
