package com.valritia.model.enums;

import com.valritia.model.SyncState;

/**
 * Rules on the local state of a circle in the home list.
 */
public enum CircleState {
    ;

    /**
     * Whether the members of a circle take part in the contact sync: every circle that is still
     * kept on the device, i.e. not marked for deletion.
     */
    public static boolean needsSync(SyncState state) {
        return state != SyncState.DEL;
    }
}
