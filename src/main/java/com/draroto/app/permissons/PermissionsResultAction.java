/*
 * Tracks the permissions still waiting for an answer and turns the answers into at most one final
 * report.
 */
package com.draroto.app.permissons;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Told once: onGranted when every pending permission is granted, or onDenied with the first one
 * refused. A permission the system does not know does not block.
 */
public abstract class PermissionsResultAction {
    /**
     * Permissions not yet answered; every method that touches the set is synchronized.
     */
    private final Set<String> mPending = new HashSet<>();

    public abstract void onGranted();

    public abstract void onDenied(String permission);

    /**
     * Replaces the pending set; an empty list reports onGranted right away.
     */
    synchronized void setPending(Collection<String> permissions) {
        mPending.clear();
        mPending.addAll(permissions);
        if (mPending.isEmpty()) {
            onGranted();
        }
    }

    /** Returns true once the action has reported its result. */
    synchronized boolean onResult(String permission, Permissions result) {
        // With pending {A, B}: A granted leaves {B} and returns false; B denied clears the set and
        // calls onDenied(B); a later answer for A is not pending, so it returns true without a
        // second report.
        if (!mPending.remove(permission)) {
            return mPending.isEmpty();
        }
        if (result == Permissions.DENIED) {
            mPending.clear();
            onDenied(permission);
            return true;
        }
        if (mPending.isEmpty()) {
            onGranted();
            return true;
        }
        return false;
    }
}
