/*
 * Checks the vault list that vaultList reaches after a full sign-in: asha's three vaults and two
 * favourites, meera's empty list, a refused Encryption ID, search by vault name, refresh, and the
 * version and logout menu items. Row contents follow the getvaults answer, which marks each vault
 * Owner or Shared and sends a null owner name for the user's own vaults.
 */
package com.zenrarex.passwordvault;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrarex.passwordvault.Activity.MainActivity;
import com.zenrarex.passwordvault.Utils.SharedPref;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The vault list: vaults, favourites, search, refresh and logout. */
public class VaultListActivityTest extends AppTest {

    @Test
    public void listsTheUsersVaults() throws Exception {
        Activity list = vaultList("asha");

        // The user name is upper-cased and follows a leading space.
        assertEquals(" Welcome, ASHA", text(list.getWindow().getDecorView(), R.id.txt_welcome));
        // This is the company name saved at the company step under "CName".
        assertEquals("Zenrarex Labs", text(list.getWindow().getDecorView(), R.id.txt_dbOrg));
        RecyclerView vaults = rows(list, R.id.my_recycler_view);
        assertEquals(3, vaults.getAdapter().getItemCount());
        assertFalse(shown(list, R.id.empty_txtview));
        // Row 0, Personal, is asha's own vault. Row 1, Servers, is shared with her by ravi.
        View own = vaults.getChildAt(0), shared = vaults.getChildAt(1);
        assertEquals("Personal", text(own, R.id.vault_name));
        assertEquals("2026-03-02", text(own, R.id.created_date));
        assertEquals("2", text(own, R.id.count));
        // Her own vault's owner name arrives as JSON null and shows as empty text.
        assertEquals("", text(own, R.id.user_name));
        // The private marker is VISIBLE for Personal and INVISIBLE, not GONE, for the shared
        // Servers.
        assertEquals(View.VISIBLE, own.findViewById(R.id.isPrivate).getVisibility());
        assertEquals("Servers", text(shared, R.id.vault_name));
        assertEquals("ravi", text(shared, R.id.user_name));
        assertEquals(View.INVISIBLE, shared.findViewById(R.id.isPrivate).getVisibility());
        // Archive, row 2, has no passwords. It is the vault PasswordVaultListActivityTest opens to
        // see the empty view.
        assertEquals("0", text(vaults.getChildAt(2), R.id.count));
    }

    @Test
    public void aUserWithoutVaultsSeesTheEmptyView() throws Exception {
        // meera has no vaults: the list, the search box and the favourite count are all hidden,
        // and only the empty view shows.
        Activity list = vaultList("meera");

        assertTrue(shown(list, R.id.empty_txtview));
        assertFalse(shown(list, R.id.my_recycler_view));
        assertFalse(shown(list, R.id.txt_Search));
        assertFalse(shown(list, R.id.fav_count));
    }

    @Test
    public void listsTheUsersFavourites() throws Exception {
        Activity list = vaultList("asha");

        // The count shown equals the two entries in the favourites list below.
        assertEquals("2", text(list.getWindow().getDecorView(), R.id.fav_count));
        RecyclerView favourites = rows(list, R.id.favourite_recycler_view);
        // Favourites keep the order of the server's answer: Bank, then Build server.
        assertEquals("Bank", text(favourites.getChildAt(0), R.id.title));
        assertEquals("Build server", text(favourites.getChildAt(1), R.id.title));
    }

    @Test
    public void aWrongEncryptionIdShowsTheServersMessage() throws Exception {
        // The reversed ID still has 32 characters, so it passes the length check. The server then
        // compares it with the company's ID and answers "Invalid Encryption ID".
        next(register("asha", "asha@123", new StringBuilder(ENCRYPTION_ID).reverse().toString()));
        // vaultList is not used here, because its wait expects rows or the empty view. Only the
        // toast is awaited.
        await(() -> ShadowToast.getLatestToast() != null);

        assertEquals("Invalid Encryption ID", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void searchFiltersByNameAndClearingShowsAll() throws Exception {
        Activity list = vaultList("asha");

        // "SERV" matches "Servers", so the name filter ignores case.
        type(list, R.id.txt_Search, "SERV");
        assertEquals(1, rows(list, R.id.my_recycler_view).getAdapter().getItemCount());
        assertEquals("Servers", text(rows(list, R.id.my_recycler_view).getChildAt(0), R.id.vault_name));
        type(list, R.id.txt_Search, "nothing");
        assertEquals(0, rows(list, R.id.my_recycler_view).getAdapter().getItemCount());
        type(list, R.id.txt_Search, "");
        assertEquals(3, rows(list, R.id.my_recycler_view).getAdapter().getItemCount());
    }

    @Test
    public void refreshReloadsTheList() throws Exception {
        Activity list = vaultList("asha");
        // Searching first narrows the list to one row. Waiting for a different adapter object
        // shows that the refresh installed a new one holding all three vaults.
        type(list, R.id.txt_Search, "arch");
        RecyclerView.Adapter<?> searched = rows(list, R.id.my_recycler_view).getAdapter();

        list.findViewById(R.id.btn_refresh).performClick();
        await(() -> rows(list, R.id.my_recycler_view).getAdapter() != searched);
        assertEquals(3, rows(list, R.id.my_recycler_view).getAdapter().getItemCount());
    }

    @Test
    public void logoutAsksAndYesOpensLogin() throws Exception {
        Activity list = vaultList("asha");
        // The PopupMenu is used only to get an empty Menu for onCreateOptionsMenu to fill.
        Menu menu = new PopupMenu(list, list.findViewById(R.id.txt_welcome)).getMenu();
        list.onCreateOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.version).isVisible());
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(list.onOptionsItemSelected(menu.findItem(R.id.version)));
        // The version item returns true but opens no new dialog, so the latest dialog is the same
        // object as before.
        assertSame(progress, ShadowDialog.getLatestDialog());

        // Logout asks first. No closes the question, keeps the screen open and leaves the saved
        // user name.
        list.onOptionsItemSelected(menu.findItem(R.id.logout));
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(ask.isShowing());
        assertFalse(list.isFinishing());
        assertEquals("asha", RuntimeEnvironment.getApplication().getSharedPreferences("UserLogin", 0).getString("UserName", ""));

        // Yes clears the saved password and the UserLogin name to "", finishes this screen and
        // starts the login screen.
        list.onOptionsItemSelected(menu.findItem(R.id.logout));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertTrue(list.isFinishing());
        assertEquals("", SharedPref.read("password", "x"));
        assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("UserLogin", 0).getString("UserName", "x"));
        Activity main = next(list);
        assertTrue(main instanceof MainActivity);
        assertFalse(main.isFinishing());
        // With the session cleared, the new login screen stays open and starts nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
