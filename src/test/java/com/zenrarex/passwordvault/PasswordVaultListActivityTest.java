/*
 * Opens asha's vaults by row through AppTest.vault and checks the password screen: its header, the
 * shared marker on each row, the empty view, search by title, and the dialogs for a password and
 * for a favourite. Rows are read as RecyclerView children after rows() has laid the list out, so
 * getChildAt follows list order.
 */
package com.zenrarex.passwordvault;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrarex.passwordvault.Activity.PasswordVaultListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** A vault's passwords, their search, and the password dialog. */
public class PasswordVaultListActivityTest extends AppTest {

    @Test
    public void openingAVaultListsItsPasswords() throws Exception {
        // Row 1 of asha's list is Servers, the vault ravi shares with her (see
        // VaultListActivityTest).
        Activity passwords = vault(1);

        assertTrue(passwords instanceof PasswordVaultListActivity);
        // With entries present, the name is upper-cased and followed by the count in brackets. The
        // empty vault's header below keeps the name's case and has no count.
        assertEquals("SERVERS Passwords [ 2 ]", text(passwords.getWindow().getDecorView(), R.id.txt_vault));
        RecyclerView rows = rows(passwords, R.id.my_recycler_view);
        assertEquals("Build server", text(rows.getChildAt(0), R.id.title));
        // Build server is flagged as shared, so its marker is VISIBLE. Mail's marker at the search
        // test is INVISIBLE, not GONE.
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.shared).getVisibility());
        assertFalse(shown(passwords, R.id.empty_txtview));
    }

    @Test
    public void anEmptyVaultShowsTheEmptyView() throws Exception {
        Activity passwords = vault(2);

        // Row 2, Archive, has no passwords, so the empty view shows and the search box is hidden.
        assertTrue(shown(passwords, R.id.empty_txtview));
        assertFalse(shown(passwords, R.id.txt_Search));
        assertEquals("Archive Passwords ", text(passwords.getWindow().getDecorView(), R.id.txt_vault));
    }

    @Test
    public void searchFiltersByTitleAndClearingShowsAll() throws Exception {
        Activity passwords = vault(0);

        // "MA" matches "Mail", so the title filter ignores case. The other entry in Personal does
        // not match.
        type(passwords, R.id.txt_Search, "MA");
        RecyclerView rows = rows(passwords, R.id.my_recycler_view);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals("Mail", text(rows.getChildAt(0), R.id.title));
        assertEquals(View.INVISIBLE, rows.getChildAt(0).findViewById(R.id.shared).getVisibility());
        type(passwords, R.id.txt_Search, "nothing");
        assertEquals(0, rows(passwords, R.id.my_recycler_view).getAdapter().getItemCount());
        // An empty search string brings back both of Personal's rows.
        type(passwords, R.id.txt_Search, "");
        assertEquals(2, rows(passwords, R.id.my_recycler_view).getAdapter().getItemCount());
    }

    @Test
    public void passwordDialogShowsTheEntryAndCopiesItsPassword() throws Exception {
        Activity passwords = vault(1);
        // Row 1 of Servers is the Database entry.
        rows(passwords, R.id.my_recycler_view).getChildAt(1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View shown = dialog.getWindow().getDecorView();

        assertEquals("Database", text(shown, R.id.title));
        assertEquals("dba", text(shown, R.id.user_name));
        assertEquals("db$ecret", text(shown, R.id.txt_Password));
        assertEquals("db.zenrarex.example", text(shown, R.id.server));
        assertEquals("Production database", text(shown, R.id.discription));
        // Copy puts the password on the clipboard and closes the dialog. Idling the looper lets
        // the dismissal run before isShowing is checked.
        dialog.findViewById(R.id.btn_copy).performClick();
        shadowOf(getMainLooper()).idle();
        ClipboardManager clipboard = passwords.getSystemService(ClipboardManager.class);
        assertEquals("db$ecret", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void favouriteDialogShowsTheEntryAndOkCloses() throws Exception {
        Activity list = vaultList("asha");
        // Favourite row 1 is the same Build server entry, opened here from the vault list rather
        // than from inside its vault.
        rows(list, R.id.favourite_recycler_view).getChildAt(1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();

        assertEquals("Build server", text(dialog.getWindow().getDecorView(), R.id.title));
        assertEquals("root", text(dialog.getWindow().getDecorView(), R.id.user_name));
        assertEquals("b!ld#99", text(dialog.getWindow().getDecorView(), R.id.txt_Password));
        // OK only closes the dialog; nothing else is asserted after it.
        dialog.findViewById(R.id.btn_ok).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }
}
