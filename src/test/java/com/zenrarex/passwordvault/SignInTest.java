/*
 * Walks the screens before the vault list with AppTest's helpers: company ID, login, the WhatsApp
 * help link and the Encryption ID, each with accepted and refused input. Assertions read what each
 * step saves: company, token, password and Encryption ID go to SharedPref's file, and the
 * signed-in user goes to a separate UserLogin file. The last test shows that once everything is
 * saved, a launch passes through three finishing screens straight to the vault list.
 */
package com.zenrarex.passwordvault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.zenrarex.passwordvault.Activity.EncryptionIDActivity;
import com.zenrarex.passwordvault.Activity.MainActivity;
import com.zenrarex.passwordvault.Activity.VaultListActivity;
import com.zenrarex.passwordvault.Utils.SharedPref;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Company ID, login, help and Encryption ID: the screens before the vault list. */
public class SignInTest extends AppTest {

    @Test
    public void knownCompanySavesItsDatabaseAndOpensLogin() throws Exception {
        // The ID is typed in lower case and still accepted.
        Activity main = next(company(COMPANY.toLowerCase()));

        assertTrue(main instanceof MainActivity);
        // These values come from the getOrgDetails answer's Data and cname fields.
        assertEquals("zrx_vault", SharedPref.read("Data", ""));
        assertEquals("Zenrarex Labs", SharedPref.read("CName", ""));
    }

    @Test
    public void unknownOrEmptyCompanyStaysWithItsMessage() throws Exception {
        // The server answers status "false" with this message. The screen shows it as a toast and
        // starts nothing.
        Activity org = company("NOPE42");
        assertEquals("Invalid Company ID", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(org).getNextStartedActivity());

        // An ID of only spaces counts as empty. The field gets an error, and Data is never
        // written.
        type(org, R.id.txt_cID, "  ");
        org.findViewById(R.id.btn_go).performClick();
        assertEquals("Please Enter Your Company ID", ((EditText) org.findViewById(R.id.txt_cID)).getError().toString());
        assertEquals("", SharedPref.read("Data", ""));
    }

    @Test
    public void loginSavesTheSessionAndOpensEncryptionId() throws Exception {
        Activity encryption = next(login("asha", "asha@123"));

        assertTrue(encryption instanceof EncryptionIDActivity);
        // Mode 0 is MODE_PRIVATE. UserLogin is a different file from SharedPref's "PasswordVault".
        SharedPreferences login = RuntimeEnvironment.getApplication().getSharedPreferences("UserLogin", 0);
        assertEquals("asha", login.getString("UserName", ""));
        assertEquals(1, login.getInt("UserId", 0));
        // Each login gets a fresh random token, so the test checks only that it is present and the
        // same in both files.
        assertFalse(login.getString("Token", "").isEmpty());
        assertEquals(login.getString("Token", ""), SharedPref.read("Token", ""));
        // The saved password is only checked to be non-empty, not compared with what was typed.
        assertFalse(SharedPref.read("password", "").isEmpty());
    }

    @Test
    public void badOrEmptyLoginStaysWithItsMessage() throws Exception {
        Activity main = login("asha", "wrong");
        assertEquals("Invalid user name or password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // An empty user name is refused with "required" before any request. The password field is
        // then tested on its own, with the user name filled in.
        type(main, R.id.txt_Username, "");
        main.findViewById(R.id.btn_login).performClick();
        assertEquals("required", ((EditText) main.findViewById(R.id.txt_Username)).getError().toString());
        type(main, R.id.txt_Username, "asha");
        type(main, R.id.txt_Password, "");
        main.findViewById(R.id.btn_login).performClick();
        assertEquals("required", ((EditText) main.findViewById(R.id.txt_Password)).getError().toString());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void helpOpensWhatsAppOnlyWhenInstalled() throws Exception {
        Activity main = next(company(COMPANY));
        // With no WhatsApp activity registered, a help click starts nothing.
        main.findViewById(R.id.txt_help).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());

        // Registering a Conversation activity with a VIEW filter for https lets the shadow package
        // manager resolve the help intent.
        ComponentName chat = new ComponentName("com.whatsapp", "com.whatsapp.Conversation");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(chat);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(chat, filter);
        // Both help views must start a VIEW intent restricted to the com.whatsapp package.
        for (int help : new int[]{R.id.txt_help, R.id.help_wApp}) {
            main.findViewById(help).performClick();
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals("com.whatsapp", intent.getPackage());
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
        }
    }

    @Test
    public void encryptionIdNeedsThirtyTwoCharacters() throws Exception {
        // substring(1) leaves 31 of the 32 characters. The screen sets an error and starts
        // nothing.
        Activity encryption = register("asha", "asha@123", ENCRYPTION_ID.substring(1));
        assertEquals("Please Enter Correct Encryption ID", ((EditText) encryption.findViewById(R.id.txt_encryptionID)).getError().toString());
        assertNull(shadowOf(encryption).getNextStartedActivity());

        type(encryption, R.id.txt_encryptionID, ENCRYPTION_ID);
        encryption.findViewById(R.id.btn_register).performClick();
        // The full 32-character ID is saved under "E_id" before the vault list starts.
        assertEquals(ENCRYPTION_ID, SharedPref.read("E_id", ""));
        assertTrue(next(encryption) instanceof VaultListActivity);
    }

    @Test
    public void eachScreenSkipsAheadWhenItsValueIsSaved() throws Exception {
        // A full sign-in saves the company, the session and the Encryption ID.
        vaultList("asha");

        Activity screen = launch();
        // Company, login and Encryption ID screens each finish themselves and start the next, in
        // that order, ending at the vault list.
        for (int step = 0; step < 3; step++) {
            assertTrue(screen.isFinishing());
            screen = next(screen);
        }
        assertTrue(screen instanceof VaultListActivity);
    }
}
