package vn.com.cyretro.qlnh.view.swipereval;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Helper class to save state of {@link SwipeRevealLayout}
 */

public class SwipeStateHelper {

    /**
     * map of layout ids (as a string) to their saved states
     */
    private Map<String, Integer> openPositions = Collections.synchronizedMap(new HashMap<>());
    /**
     * map of layout ids (as a string) to their SwipeRevealLayout objects
     */
    private Map<String, SwipeRevealLayout> swipeLayouts =
            Collections.synchronizedMap(new HashMap<>());
    /**
     * set of layout ids
     */
    private Set<String> openIds = Collections.synchronizedSet(new HashSet<>());
    /**
     * flag set by {@link #setInteractive(boolean)}
     */
    private volatile boolean interactive = false;

    /**
     * Guards the check-then-get in closeLayout so the layout lookup and close happen as one step
     * relative to other holders of this lock.
     */
    private final Object lock = new Object();

    /**
     * close the layout with given id
     * calls {@link SwipeRevealLayout#close(boolean)} internally
     *
     * @param id id of the layout to close
     */
    public void closeLayout(final String id) {
        synchronized (lock) {
            // The position is recorded as 0 even when no layout is registered for the id, so a
            // layout bound later under this id starts out closed.
            openPositions.put(id, 0);
            if (swipeLayouts.containsKey(id)) {
                SwipeRevealLayout swipeRevealLayout = swipeLayouts.get(id);
                swipeRevealLayout.close(true);
            }
        }
    }

    /**
     * restore {@link #openPositions} map state from saved instance
     *
     * @param savedInstance saved instance
     */
    public void restoreState(final Bundle savedInstance) {

        if (savedInstance == null) {
            return;
        }

        // The key must match the one written by saveState; if it differs, restore silently keeps
        // the current map.
        if (savedInstance.containsKey("ViewBinderHelper_Bundle_Map_Key")) {
            Map<String, Integer> restoredMap = new HashMap<>();

            Bundle bundle = savedInstance.getBundle("ViewBinderHelper_Bundle_Map_Key");

            Set<String> keySet = bundle.keySet();
            if (keySet != null) {
                for (String key : keySet) {
                    // Every restored key is read back as an int, since saveState writes only int
                    // values into this nested bundle.
                    restoredMap.put(key, bundle.getInt(key));
                }
            }

            // The restored map replaces the field with a plain HashMap, so after a restore
            // openPositions is no longer wrapped by synchronizedMap.
            openPositions = restoredMap;
        }

    }

    /**
     * saves {@link #openPositions} map state to bundle
     *
     * @param outState instance save to
     */
    public void saveState(final Bundle outState) {
        if (outState == null) {
            return;
        }

        Bundle bundle = new Bundle();
        // The entry set of a synchronized map is iterated without holding the map's own lock, so a
        // concurrent put here can throw.
        for (Map.Entry<String, Integer> stringIntegerEntry : openPositions.entrySet()) {
            bundle.putInt(stringIntegerEntry.getKey(), stringIntegerEntry.getValue());
        }

        // All positions are stored as one nested bundle under a single key, so restoreState can
        // pick them up as a group.
        outState.putBundle("ViewBinderHelper_Bundle_Map_Key", bundle);
    }


    /**
     * Only stores the flag; nothing shown in this class reads it.
     */
    public void setInteractive(final boolean interactive) {
        this.interactive = interactive;
    }
}
