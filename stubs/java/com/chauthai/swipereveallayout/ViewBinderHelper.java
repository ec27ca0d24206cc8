/*
 * Stand-in for the ViewBinderHelper of the com.chauthai.swipereveallayout library.
 * Remembers, per item id, whether its SwipeRevealLayout is open, so a recycled row shows the
 * state of the item it is bound to; optionally keeps only one row open at a time; closes a row
 * by id; saves and restores the open ids through a Bundle.
 */
package com.chauthai.swipereveallayout;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class ViewBinderHelper {

    private static final String BUNDLE_OPEN_IDS = "ViewBinderHelper.openIds";

    private final Set<String> openIds = new LinkedHashSet<>();
    private final Map<String, SwipeRevealLayout> layouts = new HashMap<>();
    private boolean openOnlyOne;

    public void bind(final SwipeRevealLayout layout, final String id) {
        // A recycled layout stops speaking for the id it showed before.
        layout.setStateListener(null);
        layouts.values().removeIf(bound -> bound == layout);
        layouts.put(id, layout);
        if (openIds.contains(id)) {
            layout.open(false);
        } else {
            layout.close(false);
        }
        layout.setStateListener((changed, opened) -> onStateChanged(id, opened));
    }

    public void setOpenOnlyOne(boolean openOnlyOne) {
        this.openOnlyOne = openOnlyOne;
    }

    public void closeLayout(String id) {
        openIds.remove(id);
        SwipeRevealLayout layout = layouts.get(id);
        if (layout != null) {
            layout.close(true);
        }
    }

    public void saveStates(Bundle outState) {
        if (outState != null) {
            outState.putStringArrayList(BUNDLE_OPEN_IDS, new ArrayList<>(openIds));
        }
    }

    public void restoreStates(Bundle inState) {
        ArrayList<String> saved = inState == null ? null : inState.getStringArrayList(BUNDLE_OPEN_IDS);
        if (saved != null) {
            openIds.clear();
            openIds.addAll(saved);
        }
    }

    private void onStateChanged(String id, boolean opened) {
        if (!opened) {
            openIds.remove(id);
            return;
        }
        if (openOnlyOne) {
            for (String other : new ArrayList<>(openIds)) {
                if (!other.equals(id)) {
                    closeLayout(other);
                }
            }
        }
        openIds.add(id);
    }
}
