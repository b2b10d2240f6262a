/*
 * Loads the passwords of one vault project from the server and lists them in a RecyclerView that
 * can be filtered by title. onCreate reads the project id and name from the intent extras, and the
 * user, token, encryption ID and database name from the two preference stores. It then posts a
 * request through getVaultPasswordList, which sends the encryption ID as the body's token and the
 * login token as the Authorization header. Parsed entries fill array_PasswordList, and
 * backupPasswordList keeps the full result, which searchByTitle filters as the search text
 * changes.
 */
package com.zenrarex.passwordvault.Activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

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
import com.android.volley.toolbox.Volley;
import com.zenrarex.passwordvault.Adapter.PasswordListAdapter;
import com.zenrarex.passwordvault.Model.PasswordModel;
import com.zenrarex.passwordvault.R;
import com.zenrarex.passwordvault.Utils.CustomProgressDialog;
import com.zenrarex.passwordvault.Utils.SharedPref;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PasswordVaultListActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    PasswordModel passwordModel;
    /**
     * Project id from the PrjID extra; it is 0 if that extra is absent.
     */
    int ProjId;

    private TextView txt_vault;
    private Context context = this;
    PasswordListAdapter listAdapterForPassword;
    JSONObject jObject;
    RequestQueue queue;

    private TextView emptyView;
    EditText inputSearch;
    String CID = "";
    String EID = "", Token = "", user = "";
    String VaultName = "";
    public static SharedPreferences User_Login_Info;

    int UID = 0;
    /**
     * The list currently shown. The loader appends to it, and searchByTitle replaces it with a new
     * filtered list.
     */
    ArrayList<PasswordModel> array_PasswordList = new ArrayList<>();
    /**
     * The full loaded result. It stays null until the first successful response, so searchByTitle
     * does nothing before then.
     */
    ArrayList<PasswordModel> backupPasswordList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_vault_list);

        recyclerView = findViewById(R.id.my_recycler_view);
        emptyView = findViewById(R.id.empty_txtview);
        txt_vault = findViewById(R.id.txt_vault);
        inputSearch = findViewById(R.id.txt_Search);

        // The launching intent must carry extras. getExtras returns null when there are none, and
        // this call then throws.
        ProjId = getIntent().getExtras().getInt("PrjID");
        VaultName = getIntent().getExtras().getString("VaultName");

        User_Login_Info = getSharedPreferences("UserLogin", MODE_PRIVATE);

        SharedPref.init(this);
        // UserName and UserId come from the "UserLogin" preferences written at login. UID is 0 if
        // none was saved.
        user = User_Login_Info.getString("UserName","").toUpperCase();
        // Token is the login token and EID the encryption ID; both are read from SharedPref.
        Token = SharedPref.read("Token", "");
        EID = SharedPref.read("E_id","");
        CID = SharedPref.read("Data","");
        UID = User_Login_Info.getInt("UserId",0);

        // Even with a zero delay, the runnable is queued on the main looper, so the request starts
        // after onCreate returns and the views above are already bound.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                if (CustomProgressDialog.isInternetAvailable(context)) {
                    try {
                        jObject = new JSONObject();
                        // The body's token carries EID, the encryption ID, while the login Token
                        // travels in the Authorization header.
                        jObject.put("db_name", CID);
                        jObject.put("prjId", ProjId);
                        jObject.put("user_id", UID);
                        jObject.put("token", EID);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        getVaultPasswordList("http://vault-api.example:3075/api/v1/vault/getpasswords", jObject);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    Toast.makeText(context, "Internet connection is Unavailable.", Toast.LENGTH_LONG).show();
                }
            }
        }, 0);

        inputSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filtering runs on every edit. With empty text, searchByTitle sets no adapter, so
                // the check below restores the full list from the backup.
                searchByTitle(s.toString(), "Title");

                if (s.toString().trim().equalsIgnoreCase("")){
                    listAdapterForPassword = new PasswordListAdapter(backupPasswordList, context);
                    recyclerView.setAdapter(listAdapterForPassword);
                }
            }
        });

        txt_vault.setText(VaultName + " Passwords ");
    }

    /**
     * Builds a new array_PasswordList from backupPasswordList by case-insensitive substring match
     * on Title; for example, "Mail" matches "Gmail" and "mailbox". The adapter is rebuilt after
     * each item is checked, so the last rebuild holds every match. Any field other than "Title"
     * shows the full list. Empty text or a list that has not loaded leaves the view unchanged.
     */
    public void searchByTitle(String field_txt, String field) {

        array_PasswordList = new ArrayList<>();
        // Nothing to search until the list has been loaded
        if (field_txt.length() > 0 && backupPasswordList != null) {

            for (PasswordModel bean : backupPasswordList) {

                {
                    if (field.equalsIgnoreCase("Title")) {
                        // field_txt is trimmed only here, so input made of spaces passes the
                        // length check and then matches every title.
                        if (bean.Title.toLowerCase().contains(field_txt.toLowerCase().trim())) {
                            array_PasswordList.add(bean);
                        }
                        listAdapterForPassword = new PasswordListAdapter(array_PasswordList, context);
                        recyclerView.setAdapter(listAdapterForPassword);
                    }
                    else {
                        // This branch shares the backup list object instead of copying it.
                        array_PasswordList = backupPasswordList;
                        listAdapterForPassword = new PasswordListAdapter(array_PasswordList, context);
                        recyclerView.setAdapter(listAdapterForPassword);
                    }
                }
            }
        }
    }


    /**
     * Shows the progress dialog, creates a new RequestQueue on each call, and POSTs jObject as
     * JSON. Volley delivers both listeners on the main thread.
     */
    private void getVaultPasswordList(String url, JSONObject jObject) {
        CustomProgressDialog.showProgressBar(context, "Please wait...", false);
        queue = Volley.newRequestQueue(this);
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST,
                url, jObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jobj) {
                CustomProgressDialog.dismissProgressBar();

                try {
                    String Status = jobj.getString("status");
                    Log.d("Status", Status);

                    // This endpoint reports status as "1" or "0". Any other value leaves only the
                    // dismissed dialog.
                    if (Status.equalsIgnoreCase("1")) {

                        String Message = jobj.getString("Message");
                        Log.d("Message", Message);

                        JSONArray jsonArray = jobj.getJSONArray("vault_Passwords");
                        // Each entry needs Title, username, password, server, Description and
                        // shared. A missing key throws JSONException and ends the loop: items
                        // already added stay in the list, but no adapter is set for them.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject data = jsonArray.getJSONObject(i);

                            String Title = data.getString("Title");
                            String UserName = data.getString("username");
                            String Password = data.getString("password");
                            String Server = data.getString("server");
                            String Description = data.getString("Description");
                            String shared = data.getString("shared");
                            Log.d("shared", shared);


                            passwordModel = new PasswordModel(Title, UserName, Password, Server, Description, shared);
                            array_PasswordList.add(passwordModel);

                            // backupPasswordList points to the same list object, not a copy, so it
                            // holds every entry once the loop ends.
                            backupPasswordList = array_PasswordList;

                        }

                        // With zero entries, the empty view shows and both the search box and the
                        // list are hidden.
                        if (array_PasswordList.size() > 0) {

                            PasswordListAdapter passListAdap = new PasswordListAdapter(array_PasswordList, context);
                            recyclerView.setAdapter(passListAdap);
                            recyclerView.setHasFixedSize(true);
                            recyclerView.setLayoutManager(new LinearLayoutManager(context));
                            recyclerView.setVisibility(View.VISIBLE);
                            emptyView.setVisibility(View.INVISIBLE);

                            // The header shows the count; for example, vault "mail" with 3 entries
                            // reads "MAIL Passwords [ 3 ]".
                            txt_vault.setText(VaultName.toUpperCase() + " Passwords [ " + array_PasswordList.size() + " ]");
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                            inputSearch.setVisibility(View.INVISIBLE);
                            recyclerView.setVisibility(View.INVISIBLE);
                        }
                    } else if (Status.equalsIgnoreCase("0")) {
                        String Message = jobj.getString("Message");
                        Log.d("Message", Message);

                        Toast.makeText(getApplicationContext(), Message, Toast.LENGTH_LONG).show();
                        CustomProgressDialog.dismissProgressBar();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Parsing errors are shown to the user with the exception text.
                    Toast.makeText(getApplicationContext(), "Json error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                    CustomProgressDialog.dismissProgressBar();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("TAG2", "Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(), error.getMessage(), Toast.LENGTH_LONG).show();
                CustomProgressDialog.dismissProgressBar();
                // On a network error only the empty view is made visible; the list keeps whatever
                // it already held.
                emptyView.setVisibility(View.VISIBLE);

            }
        }) {

            /**
             * Passing some request headers
             * */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                // Token is sent as the whole Authorization value, with no scheme prefix.
                headers.put("Authorization", Token);
                return headers;


            }

        };

        // Adding request to request queue
        jsonObjReq.setTag("TAG3");
        queue.add(jsonObjReq);
    }
}
