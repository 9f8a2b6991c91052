/*
 * Reads the permissions declared by the app's package and gives them to the action as pending.
 * Permissions that are already granted or unknown to the platform are reported at once, and the
 * rest are asked for through a headless RequestFragment. The fragment forwards each answer to the
 * same action and then removes itself, so the action is the only state shared between the two
 * steps.
 */
package com.draroto.app.permissons;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Asks for the permissions the manifest requests and reports to a PermissionsResultAction.
 */
public class PermissionsManager {
    private static final String TAG = "PermissionsManager";
    private static final int REQUEST_CODE = 0x5045;
    private static final PermissionsManager INSTANCE = new PermissionsManager();

    public static PermissionsManager getInstance() {
        return INSTANCE;
    }

    public void requestAllManifestPermissionsIfNecessary(Activity activity, PermissionsResultAction action) {
        String[] requested = null;
        try {
            requested = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            // On failure the list stays null, becomes empty below, and setPending then calls
            // onGranted at once.
            Log.e(TAG, "own package not found", e);
        }
        List<String> all = requested == null ? new ArrayList<String>() : Arrays.asList(requested);
        action.setPending(all);
        List<String> missing = new ArrayList<>();
        for (String permission : all) {
            Permissions state = stateOf(activity, permission);
            if (state == Permissions.DENIED) {
                missing.add(permission);
            } else if (action.onResult(permission, state)) {
                return;
            }
        }
        // A request is made only when something is denied and the API level is 23 or higher.
        if (!missing.isEmpty() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            RequestFragment fragment = new RequestFragment();
            fragment.action = action;
            activity.getFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            // Runs the add now, so the fragment is attached before requestPermissions is called on
            // it; commitAllowingStateLoss lets the add go through even after the activity has
            // saved its state.
            activity.getFragmentManager().executePendingTransactions();
            fragment.requestPermissions(missing.toArray(new String[missing.size()]), REQUEST_CODE);
        }
    }

    /**
     * getPermissionInfo throws for a permission the platform does not define, which gives
     * NOT_FOUND; otherwise the grant check decides between GRANTED and DENIED.
     */
    private static Permissions stateOf(Context context, String permission) {
        try {
            context.getPackageManager().getPermissionInfo(permission, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return Permissions.NOT_FOUND;
        }
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
                ? Permissions.GRANTED : Permissions.DENIED;
    }

    /** Receives the answer of the system permission dialog, then removes itself. */
    public static class RequestFragment extends Fragment {
        /**
         * Set by the manager before the request; a fragment recreated by the system has it null,
         * and then the loop below reports nothing.
         */
        PermissionsResultAction action;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            for (int i = 0; i < permissions.length && action != null; i++) {
                boolean granted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                if (action.onResult(permissions[i], granted ? Permissions.GRANTED : Permissions.DENIED)) {
                    break;
                }
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
