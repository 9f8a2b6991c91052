/*
 * Callback run by AdapterDate.initSign after a successful sign-in reloads the month.
 */
package com.draroto.app.signdate;

public interface OnSignedSuccess {

    void OnSignedSuccess();
}
