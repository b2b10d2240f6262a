/*
 * Shows the signed-in user's vaults and favourite passwords, loaded from a remote API with Volley
 * when the screen is created. onCreate reads the session values (token, database name, user id)
 * from two preference stores, then posts one request for the vault list and one for favourites.
 * Each response fills a list field and binds a RecyclerView adapter to it. A search box filters
 * the loaded vaults by name against backupVaultList, which only getVaultList sets, so filtering
 * starts working once the first vault response arrives. A refresh button re-posts the vault
 * request, and the options menu leads to a logout dialog that blanks the stored credentials and
 * opens MainActivity.
 */
package com.zenrarex.passwordvault.Activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zenrarex.passwordvault.Adapter.FavoriteListAdapter;
import com.zenrarex.passwordvault.Adapter.VaultListAdapter;
import com.zenrarex.passwordvault.Model.FavoriteModel;
import com.zenrarex.passwordvault.Model.VaultModel;
import com.zenrarex.passwordvault.R;
import com.zenrarex.passwordvault.Utils.CustomProgressDialog;
import com.zenrarex.passwordvault.Utils.SharedPref;
import com.zenrarex.passwordvault.database.DataBaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the vault list, the favourites list and the search state; Volley delivers its callbacks on
 * the main thread, as are the text watcher and click listener, so every touch of these list fields
 * happens on that thread.
 */
public  class VaultListActivity extends AppCompatActivity {
    private Context context = this;
    /**
     * Static, so it is shared by every instance and reassigned on each onCreate; logout writes the
     * blanked values through it.
     */
    public static SharedPreferences User_Login_Info;
    /**
     * Static helper recreated in each onCreate with this activity as its context.
     */
    public static DataBaseHelper dataBaseHelper;
    ImageView btn_refresh;
    private TextView txt_Welcome, fav_count, txt_dbOrg, emptyView;
    private RecyclerView recyclerView, favourite_recycler_view;
    EditText inputSearch;
    /**
     * List currently bound to the vault RecyclerView: getVaultList appends to it, and
     * searchByVaultName replaces it with a new filtered list.
     */
    ArrayList<VaultModel> array_VaultList = new ArrayList<VaultModel>();
    /**
     * After a load this points at the same list object as array_VaultList rather than a copy; it
     * stays null until a vault response with at least one entry arrives.
     */
    ArrayList<VaultModel> backupVaultList;
    /**
     * Set only inside the favourites parse loop, to the same object as array_favoriteList.
     */
    ArrayList<FavoriteModel> backupFavoriteList;
    /**
     * Favourite entries from each response are appended here without clearing, and its size
     * becomes the count shown on screen.
     */
    ArrayList<FavoriteModel> array_favoriteList = new ArrayList<FavoriteModel>();
    FavoriteModel favoriteModel;
    VaultListAdapter listAdapterForVault;
    RequestQueue queue;
    JSONObject jObject;
    VaultModel vaultModel;
    /**
     * Session values read in onCreate, each an empty string when its preference is missing; CID is
     * sent as db_name and EID as token in request bodies.
     */
    String CID = "", EID = "", Token = "", user = "", dbOrg = "";
    /**
     * Sent as user_id in both request bodies; 0 when no UserId is stored.
     */
    int UID = 0;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vault_list);
        recyclerView = findViewById(R.id.my_recycler_view);
        favourite_recycler_view = findViewById(R.id.favourite_recycler_view);
        emptyView = findViewById(R.id.empty_txtview);
        txt_Welcome = findViewById(R.id.txt_welcome);
        fav_count = findViewById(R.id.fav_count);
        txt_dbOrg = findViewById(R.id.txt_dbOrg);
        inputSearch = findViewById(R.id.txt_Search);
        btn_refresh = findViewById(R.id.btn_refresh);
        dataBaseHelper = new DataBaseHelper(context);
        // The private UserLogin file supplies the user name and id; the other session values come
        // from SharedPref, which has to be initialised on the next line before any read.
        User_Login_Info = getSharedPreferences("UserLogin", MODE_PRIVATE);
        SharedPref.init(VaultListActivity.this);
        // Upper-cased for display, e.g. a stored name admin shows as " Welcome, ADMIN".
        user = User_Login_Info.getString("UserName", "").toUpperCase();
        Log.d("user :", user);
        txt_Welcome.setText(" Welcome, " + user);
        dbOrg = SharedPref.read("CName", "");
        txt_dbOrg.setText(dbOrg);
        Token = SharedPref.read("Token", "");
        CID = SharedPref.read("Data", "");
        EID = SharedPref.read("E_id", "");
        UID = User_Login_Info.getInt("UserId", 0);
        // Each network call sits behind a connectivity check; when offline only a toast appears
        // and the lists stay empty.
        if (CustomProgressDialog.isInternetAvailable(context)) {
            try {
                // A fresh JSONObject per request gives each queued request its own body even
                // though the field is reused.
                jObject = new JSONObject();
                jObject.put("user_id", UID);
                jObject.put("db_name", CID);

            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // getVaultList shows a progress dialog that its response or error handler later
                // dismisses.
                getVaultList("http://srv14.vault-api.example:3075/api/v1/vault/getvaults", jObject);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {

            Toast.makeText(context, "Internet connection is Unavailable.", Toast.LENGTH_LONG).show();

        }

        if (CustomProgressDialog.isInternetAvailable(context)) {
            try {
                // The favourites body also carries EID under the token key, while the Token value
                // itself travels in the Authorization header.
                jObject = new JSONObject();
                jObject.put("db_name", CID);
                jObject.put("user_id", UID);
                jObject.put("token", EID);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Queued alongside the vault request on the same queue, so the two responses can
                // arrive in either order.
                getFavoriteVaultList("http://srv14.vault-api.example:3075/api/v1/vault/getpasslist", jObject);

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {

            Toast.makeText(context, "Internet connection is Unavailable.", Toast.LENGTH_LONG).show();

        }

        inputSearch.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Filters on every edit; an empty string leaves array_VaultList as a new empty
                // list, so the block below rebinds the full backup list instead.
                searchByVaultName(s.toString(), "Title");
                if (s.toString().equalsIgnoreCase("")) {
                    listAdapterForVault = new VaultListAdapter(backupVaultList, context);
                    recyclerView.setAdapter(listAdapterForVault);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });


        // Refresh reloads only the vaults; favourites keep whatever onCreate loaded.
        btn_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CustomProgressDialog.isInternetAvailable(context)) {
                    try {
                        jObject = new JSONObject();
                        jObject.put("user_id", UID);
                        jObject.put("db_name", CID);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // Cleared first because getVaultList appends; when no search has run, this
                        // is also the backup list, since both names point to one object.
                        array_VaultList.clear();
                        getVaultList("http://srv14.vault-api.example:3075/api/v1/vault/getvaults", jObject);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {

                    Toast.makeText(context, "Internet connection is Unavailable.", Toast.LENGTH_LONG).show();

                }
            }
        });


    }


    public void searchByVaultName(String searchQuery, String value) {
        // A new list is created so filtering never changes the object that backupVaultList holds.
        array_VaultList = new ArrayList<>();
        // the backup list is only set once the vault list has been loaded
        if (searchQuery.length() > 0 && backupVaultList != null) {
            for (VaultModel group_item : backupVaultList) {
                if (value.equalsIgnoreCase("Title")) {

                    // Case-insensitive substring match on PName with the query trimmed, e.g. "
                    // Mail " becomes mail and matches Gmail; a query of only spaces passes the
                    // length check above and matches every entry.
                    if (group_item.PName.toLowerCase().contains(searchQuery.toLowerCase().trim())) {
                        array_VaultList.add(group_item);
                    }
                    // The adapter is rebuilt after each item, so the rebuild after the final item
                    // shows the complete filtered list; with an empty backup list nothing is
                    // rebound.
                    listAdapterForVault = new VaultListAdapter(array_VaultList, context);
                    recyclerView.setAdapter(listAdapterForVault);

                } else {
                    // Any mode other than Title shows the whole backup list unfiltered; this
                    // activity only passes Title.
                    array_VaultList = backupVaultList;
                    listAdapterForVault = new VaultListAdapter(array_VaultList, context);
                    recyclerView.setAdapter(listAdapterForVault);
                }

            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The version item is consumed without any further action.
        if (id == R.id.version) {
            return true;
        }

        if (id == R.id.logout) {

            logout();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // The queue is only created by the first request, so it can still be null here; stopping
        // it halts dispatch of requests still pending.
        if (queue != null) {
            queue.stop();
        }
        super.onDestroy();
    }

    public void getFavoriteVaultList(String url, JSONObject json) {
        // Created lazily; whichever loader runs first builds the queue and the other reuses it.
        if (queue == null) {
            queue = Volley.newRequestQueue(context);
        }
        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.POST, url, json, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        String status;
                        String message;
                        try {

                            status = jsonObject.getString("status");
                            Log.d("Status", status);
                            // Status is compared as a string: 1 means success with a
                            // favourite_Passwords array, 0 means a server message to show, and any
                            // other value leaves the screen unchanged.
                            if (status.equalsIgnoreCase("1")) {

                                message = jsonObject.getString("Message");
                                Log.d("Message", message);
                                JSONArray jsonArrayVault = jsonObject.getJSONArray("favourite_Passwords");
                                for (int i = 0; i < jsonArrayVault.length(); i++) {
                                    JSONObject item = jsonArrayVault.getJSONObject(i);
                                    // Every field is read with getString, so a missing key throws
                                    // JSONException and stops the loop, leaving the entries parsed
                                    // so far in the list.
                                    String Title = item.getString("Title");
                                    String username = item.getString("username");
                                    String password = item.getString("password");
                                    String server = item.getString("server");
                                    String Description = item.getString("Description");
                                    favoriteModel = new FavoriteModel(Title, username, password, server, Description);
                                    array_favoriteList.add(favoriteModel);
                                    backupFavoriteList = array_favoriteList;
                                }

                                // The label shows the list size, e.g. three parsed entries display
                                // 3; an empty result hides both the label and the list.
                                if (array_favoriteList.size() > 0) {
                                    FavoriteListAdapter listAdapterForFav = new FavoriteListAdapter(array_favoriteList, context);
                                    favourite_recycler_view.setAdapter(listAdapterForFav);
                                    favourite_recycler_view.setHasFixedSize(true);
                                    favourite_recycler_view.setLayoutManager(new LinearLayoutManager(context));
                                    favourite_recycler_view.setVisibility(View.VISIBLE);
                                    int count = array_favoriteList.size();
                                    fav_count.setText(String.valueOf(count));
                                } else {
                                    fav_count.setVisibility(View.INVISIBLE);
                                    favourite_recycler_view.setVisibility(View.INVISIBLE);
                                }

                            } else if (status.equalsIgnoreCase("0")) {
                                message = jsonObject.getString("Message");
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplicationContext(), "Json error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                },

                        new Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Network and HTTP failures land here; no progress dialog was
                                // shown for favourites, so none is dismissed.
                                VolleyLog.d("TAG2", "Error: " + error.getMessage());

                                // A null error message is concatenated as the text null.
                                Toast.makeText(getApplicationContext(), "..." + error.getMessage(), Toast.LENGTH_LONG).show();
                            }

                        }) {

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> headers = new HashMap<>();
                        // The stored token is sent unchanged as the header value, an empty string
                        // if none was saved.
                        headers.put("Authorization", Token);
                        return headers;
                    }
                };
        // Both loaders use this same tag, so cancelling the queue by TAG3 would drop either
        // request.
        jsObjRequest.setTag("TAG3");
        queue.add(jsObjRequest);
    }

    private void getVaultList(String url, JSONObject json) {
        // Shown before the request is queued and dismissed in both the success and error
        // callbacks, so it stays up until one of them runs.
        CustomProgressDialog.showProgressBar(context, "Please wait...", true);

        if (queue == null) {
            queue = Volley.newRequestQueue(context);
        }

        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, json,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        String status;
                        String message;
                        Log.d("TAG1", jsonObject.toString());
                        // Dismissed before parsing, so a JSON error further down still removes the
                        // dialog.
                        CustomProgressDialog.dismissProgressBar();
                        try {

                            status = jsonObject.getString("status");
                            Log.d("Status", status);

                            // Same status rules as the favourites loader: 1 carries a vaults
                            // array, 0 a message, other values change nothing.
                            if (status.equalsIgnoreCase("1")) {
                                message = jsonObject.getString("Message");
                                Log.d("Message", message);
                                JSONArray jsonArrayVault = jsonObject.getJSONArray("vaults");

                                for (int i = 0; i < jsonArrayVault.length(); i++) {
                                    JSONObject item = jsonArrayVault.getJSONObject(i);
                                    int PrjId = item.getInt("PrjId");
                                    String ProjectName = item.getString("ProjectName");
                                    String CreatedOn = item.getString("CreatedOn");
                                    String ModifiedOn = item.getString("ModifiedOn");
                                    String UserType = item.getString("UserType");
                                    String Status = item.getString("Status");
                                    String UserName = item.getString("UserName");
                                    String pass_count = item.getString("pass_count");
                                    // The favcount value is not stored, but reading it still needs
                                    // the key to be present or the whole parse stops.
                                    item.getString("favcount");
                                    String IsPrivate = item.getString("IsPrivate");
                                    vaultModel = new VaultModel(PrjId, ProjectName, CreatedOn, ModifiedOn, UserType, Status, UserName, pass_count, IsPrivate);

                                    array_VaultList.add(vaultModel);
                                    // Assigned per entry, to the same object each time, so after
                                    // the loop the backup holds every parsed vault.
                                    backupVaultList = array_VaultList;
                                }

                                // A non-empty result shows the list and the search box and hides
                                // the empty view; an empty one does the reverse.
                                if (array_VaultList.size() > 0) {
                                    VaultListAdapter adapter = new VaultListAdapter(array_VaultList, context);
                                    recyclerView.setAdapter(adapter);
                                    recyclerView.setHasFixedSize(true);
                                    recyclerView.setLayoutManager(new LinearLayoutManager(context));
                                    recyclerView.setVisibility(View.VISIBLE);
                                    emptyView.setVisibility(View.INVISIBLE);
                                    inputSearch.setVisibility(View.VISIBLE);
                                } else {
                                    emptyView.setVisibility(View.VISIBLE);
                                    inputSearch.setVisibility(View.INVISIBLE);
                                    recyclerView.setVisibility(View.INVISIBLE);
                                }
                            } else if (status.equalsIgnoreCase("0")) {
                                // The server message for status 0 is shown as-is; the list and its
                                // visibility stay as they were.
                                message = jsonObject.getString("Message");
                                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A parse failure leaves any vaults added before it in the list but
                            // binds no adapter.
                            Toast.makeText(getApplicationContext(), "Json error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }


                    }
                },

                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        VolleyLog.d("TAG2", "Error: " + error.getMessage());

                        Toast.makeText(getApplicationContext(), "..." + error.getMessage(), Toast.LENGTH_LONG).show();
                        // Dismissing here as well as in onResponse ensures the dialog closes on
                        // both paths.
                        CustomProgressDialog.dismissProgressBar();
                    }

                }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // Same header as the favourites request, built from the Token read in onCreate.
                headers.put("Authorization", Token);
                return headers;
            }
        };
        jsObjRequest.setTag("TAG3");
        queue.add(jsObjRequest);
    }

    /**
     * Asks for confirmation before clearing the session; setCancelable(false) means back or
     * outside taps do not close it, so the user must choose Yes or No.
     */
    public void logout() {
        AlertDialog.Builder alert = new AlertDialog.Builder(VaultListActivity.this);
        alert.setTitle("Dear " + user + "...!!!");
        alert.setMessage("Are you sure, You want to logout.");
        alert.setCancelable(false);
        alert.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Blanks password, user id, name and token in SharedPref; the block below
                        // blanks password, name and token in the UserLogin file.
                        SharedPref.init(context);
                        SharedPref.write("password", "");
                        SharedPref.write("UserId", "");
                        SharedPref.write("UserName", "");
                        SharedPref.write("Token", "");

                        SharedPreferences.Editor editor = User_Login_Info.edit();
                        editor.putString("password", "");
                        editor.putString("UserName", "");
                        editor.putString("Token", "");
                        // commit writes synchronously, so the blanked values are saved before
                        // MainActivity starts.
                        editor.commit();
                        // finish removes this screen, so pressing back from MainActivity does not
                        // return to the vault list.
                        finish();
                        Intent intent = new Intent(context, MainActivity.class);
                        startActivity(intent);

                    }
                });
        alert.setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });
        alert.create().show();
    }

    /**
     * Posts the encryption id as a form parameter and only logs the Status and Message fields of
     * the reply.
     */
    public void checkEncryptionId(final Context context, final String _Encryption_ID) {
        CustomProgressDialog.showProgressBar(context, "Please wait...", false);

        // Builds its own queue on each call rather than using the shared field, so onDestroy does
        // not stop it.
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "url",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println("response :" + response);
                        CustomProgressDialog.dismissProgressBar();

                        try {

                            // The reply arrives as a raw string; a body that is not JSON, or lacks
                            // Status or Message, only prints a stack trace and shows nothing to
                            // the user.
                            JSONObject jsonObject = new JSONObject(response);
                            Log.d("Status", jsonObject.getString("Status"));
                            Log.d("Message", jsonObject.getString("Message"));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Unlike the two loaders, this error toast uses the context passed in and a short
                // duration.
                Toast.makeText(context, "Error : " + error.getMessage(), Toast.LENGTH_SHORT).show();
                CustomProgressDialog.dismissProgressBar();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley form-encodes these parameters as the POST body of a StringRequest.
                Map<String, String> params = new HashMap<>();
                params.put("_Encryption_ID", _Encryption_ID);
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }
}
