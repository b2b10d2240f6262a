/*
 * Checks the messages each screen shows when there is no network and when the server stops
 * answering. The first test reaches asha's vault list while online, then removes the active
 * network and revisits each screen in turn. The second stops the server partway through sign-in
 * and starts it again in finally, so later tests find it running.
 */
package com.zenrarex.passwordvault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import vaultapi.VaultApiStub;

/** No connection, and a server that does not answer. */
public class ConnectionTest extends AppTest {

    @Test
    public void eachScreenSaysWhenTheInternetIsUnavailable() throws Exception {
        Activity vaults = vaultList("asha");
        // From here on, ConnectivityManager reports no active network, so
        // CustomProgressDialog.isInternetAvailable returns false.
        shadowOf(vaults.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);

        // Clearing the toasts makes the next assertion see only the toast raised by this click.
        ShadowToast.reset();
        rows(vaults, R.id.my_recycler_view).getChildAt(1).performClick();
        next(vaults);
        assertEquals("Internet connection is Unavailable.", ShadowToast.getTextOfLatestToast());
        // Each screen words its message a little differently (period, phrasing), so each text is
        // asserted exactly.
        Activity org = launch();
        type(org, R.id.txt_cID, COMPANY);
        org.findViewById(R.id.btn_go).performClick();
        assertEquals("Internet connection is Unavailable", ShadowToast.getTextOfLatestToast());
        Activity main = next(org);
        type(main, R.id.txt_Username, "asha");
        type(main, R.id.txt_Password, "asha@123");
        main.findViewById(R.id.btn_login).performClick();
        assertEquals("Internet Is Not Available.", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // The session saved by vaultList lets screens skip ahead. Two starts past the login screen
        // is the vault list, whose load gives this toast.
        next(next(main));
        assertEquals("Internet connection is Unavailable.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aServerThatDoesNotAnswerShowsTheErrorToast() throws Exception {
        Activity main = next(company(COMPANY));
        type(main, R.id.txt_Username, "asha");
        type(main, R.id.txt_Password, "asha@123");
        // The server is stopped only after the company step has succeeded, so the login request is
        // the first one to fail to connect.
        VaultApiStub.stop();
        try {
            submit(main, R.id.btn_login);
            assertEquals("Network Error Occurred", ShadowToast.getTextOfLatestToast());
            // The company screen appends the error's own detail after "Error : ", so only the
            // prefix is fixed.
            company(COMPANY);
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error : "));
        } finally {
            // start() is a no-op only while the server runs, so restarting it here gives later
            // tests a live server again.
            VaultApiStub.start();
        }
    }
}
