/*
 * Boots the app through the shared backend support and checks the first run: exactly one user row
 * is created, HomeFragment is attached, and the stored share info holds meeting id 1, the seed's
 * meeting.
 */
package com.draroto.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.draroto.app.ui.MainActivity;
import com.draroto.app.utils.AccountUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Start: the launcher opens MainActivity, which registers an unknown device and shows the seed's meeting. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends BackendTestSupport {

    @Test
    public void newDeviceIsRegisteredAndHomeShown() throws Exception {
        MainActivity main = startApp();
        assertEquals(1, server.db().table("users").size());
        assertNotNull(main.getFragmentManager().findFragmentByTag("HomeFragment"));
        assertEquals(1, AccountUtils.readShareInfo(main).mMeetingId);
    }
}
