package com.zenrarex.passwordvault;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import vaultapi.VaultApiStub;

/**
 * Drives the app from its launcher through the screens it starts, against the vault API stand-in
 * (stubs/vault-data.json: company ZRX001, users asha, ravi and meera).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static final String COMPANY = "ZRX001";
    static final String ENCRYPTION_ID = "7f3c9a1e5b2d4f6081a9c3e5d7f9b1a3";

    @Before
    public void startServer() throws Exception {
        VaultApiStub.start();
    }

    /** The activity that the launcher intent names, set up as the launcher starts it. */
    static Activity launch() {
        return setup(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.zenrarex.passwordvault"));
    }

    /** The activity that {@code from} started, set up with the intent it was started with. */
    static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        return setup(intent);
    }

    private static Activity setup(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until {@code done} (the server's answer has arrived), a bounded number of times. */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(getMainLooper()).idle();
    }

    /** Clicks {@code button} and waits until the screen has started the next one or shown a toast. */
    static Activity submit(Activity activity, int button) throws InterruptedException {
        Toast shown = ShadowToast.getLatestToast();
        activity.findViewById(button).performClick();
        await(() -> shadowOf(activity).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != shown);
        return activity;
    }

    static Activity company(String id) throws InterruptedException {
        Activity org = launch();
        type(org, R.id.txt_cID, id);
        return submit(org, R.id.btn_go);
    }

    static Activity login(String user, String password) throws InterruptedException {
        Activity main = next(company(COMPANY));
        type(main, R.id.txt_Username, user);
        type(main, R.id.txt_Password, password);
        return submit(main, R.id.btn_login);
    }

    static Activity register(String user, String password, String encryptionId) throws InterruptedException {
        Activity encryption = next(login(user, password));
        type(encryption, R.id.txt_encryptionID, encryptionId);
        encryption.findViewById(R.id.btn_register).performClick();
        return encryption;
    }

    /** The vault list of a user who has signed in, once the vaults and the favourites have arrived. */
    static Activity vaultList(String user) throws InterruptedException {
        Activity list = next(register(user, user + "@123", ENCRYPTION_ID));
        RecyclerView favourites = list.findViewById(R.id.favourite_recycler_view);
        await(() -> ShadowToast.getLatestToast() != null || (shown(list, R.id.empty_txtview) || rows(list, R.id.my_recycler_view).getAdapter() != null)
                && (favourites.getAdapter() != null || !shown(list, R.id.fav_count)));
        return list;
    }

    /** The password list of the vault in row {@code row} of asha's vault list, once its passwords have arrived. */
    static Activity vault(int row) throws InterruptedException {
        Activity vaults = vaultList("asha");
        rows(vaults, R.id.my_recycler_view).getChildAt(row).performClick();
        Activity passwords = next(vaults);
        await(() -> shown(passwords, R.id.empty_txtview) || rows(passwords, R.id.my_recycler_view).getAdapter() != null);
        return passwords;
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
        shadowOf(getMainLooper()).idle();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The list with its rows laid out. */
    static RecyclerView rows(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list;
    }
}
