/*
 * Logs a user in against the server using the company database name saved by OrgDetailsActivity
 * under "Data", then stores the returned user details and moves to EncryptionIDActivity. onCreate
 * skips the form when a non-empty "password" entry exists, which setLoginDetails writes after a
 * successful login. The login button validates both fields, builds a JSON body and hands it to
 * loginFromServer. Its response listener saves the user details through setLoginDetails into both
 * the "UserLogin" preferences and SharedPref. Two help views open the same fixed support chat
 * link.
 */
package com.zenrarex.passwordvault.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.zenrarex.passwordvault.R;
import com.zenrarex.passwordvault.Utils.CustomProgressDialog;
import com.zenrarex.passwordvault.Utils.SharedPref;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    Context context = this;
    Button btn_login;
    JSONObject loginObject;
    EditText txtUserName, txtPassword;

    String Username = "", Password = "";
    Intent intent;
    String CID = "";
    RequestQueue queue;
    TextView txt_help;
    ImageView help_wApp;
    /**
     * Static, so other code can reach the "UserLogin" preferences. It is reassigned in every
     * onCreate and again in setLoginDetails.
     */
    public static SharedPreferences User_Login_Info;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        SharedPref.init(this);
        User_Login_Info = getSharedPreferences("UserLogin", MODE_PRIVATE);
        // CID is the database name stored by OrgDetailsActivity and is sent as _DatabaseName. It
        // is empty if that step never stored one.
        CID = SharedPref.read("Data", "");

        String Login_password = SharedPref.read("password","");

        // A stored "password" value means a login already succeeded, so the user goes on to the
        // encryption ID step and this screen finishes.
        if (!Login_password.equalsIgnoreCase("")) {
            intent = new Intent(this, EncryptionIDActivity.class);
            startActivity(intent);
            finish();
        }

        findViewAllById();

        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // These checks use the raw text, so a name made only of spaces passes here but is
                // trimmed to empty by getFields before sending.
                if (txtUserName.getText().toString().equals("")) {
                    txtUserName.setError("required");
                } else if (txtPassword.getText().toString().equals("")) {
                    txtPassword.setError("required");

                } else {
                    // The request is sent only when CustomProgressDialog reports a connection;
                    // otherwise only a toast appears.
                    if (CustomProgressDialog.isInternetAvailable(context)) {
                        try {
                            getFields();
                            try {
                                // The keys _UserName, _Password and _DatabaseName form the JSON
                                // body of the login POST, filled from the fields getFields just
                                // set.
                                loginObject = new JSONObject();
                                loginObject.put("_UserName", Username);
                                loginObject.put("_Password", Password);
                                loginObject.put("_DatabaseName", CID);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            loginFromServer(context, "http://vault-api.example:3075/api/v1/authintication/login", loginObject);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Internet Is Not Available.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        txt_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opens the support chat in the app named by setPackage. resolveActivity returns
                // null when no installed app handles the intent, and then nothing happens.
                final Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setPackage("com.whatsapp");
                intent.putExtra(Intent.EXTRA_TEXT, "Hi! Welcome to Example support");
                intent.setData(Uri.parse("https://api.whatsapp.com/send?phone=" + "+910000000000" + "&text="));
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(intent);
                }
            }
        });
        // Does the same thing as txt_help, so both views lead to the same chat.
        help_wApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                final Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setPackage("com.whatsapp");
                intent.putExtra(Intent.EXTRA_TEXT, "Hi! Welcome to Example support");
                intent.setData(Uri.parse("https://api.whatsapp.com/send?phone=" + "+910000000000" + "&text="));
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    context.startActivity(intent);
                }

            }
        });

    }

    /**
     * Must run before any listener is attached, because the listeners are set on the views it
     * assigns.
     */
    public void findViewAllById() {

        btn_login = findViewById(R.id.btn_login);
        txtUserName = findViewById(R.id.txt_Username);
        txtPassword = findViewById(R.id.txt_Password);
        txt_help = findViewById(R.id.txt_help);
        help_wApp = findViewById(R.id.help_wApp);
    }

    /**
     * Trims both inputs into the fields that are read when the JSON body is built.
     */
    public void getFields() {
        Username = txtUserName.getText().toString().trim();
        Password = txtPassword.getText().toString().trim();
    }

    /**
     * Shows a progress dialog, creates the RequestQueue on first use and reuses it for later
     * attempts, then POSTs loginObject as JSON. Volley delivers both listeners on the main thread,
     * so they can touch views and finish the activity.
     */
    private void loginFromServer(final Context context, String url, JSONObject loginObject) {

        CustomProgressDialog.showProgressBar(context, "Login...", true);
        if (queue == null) {
            queue = Volley.newRequestQueue(context);
        }
        JsonObjectRequest obreq = new JsonObjectRequest(Request.Method.POST, url, loginObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jobj) {
                CustomProgressDialog.dismissProgressBar();
                try {
                    // getString throws JSONException when status or Message is absent. The catch
                    // only prints it, and the dialog was already dismissed above.
                    String Status = jobj.getString("status");
                    String Message = jobj.getString("Message");
                    Log.d("Message", Message);

                    // status is compared as text: "true" saves the details and continues, "false"
                    // shows the server message, and any other value does nothing visible.
                    if (Status.equalsIgnoreCase("true")) {

                        // On success the response must carry a Data object with UId, UserName and
                        // Status, plus a top-level token. These are saved before navigating so the
                        // next screens can read them.
                        JSONObject data = jobj.getJSONObject("Data");
                        int UId = data.getInt("UId");
                        String UserName = data.getString("UserName");
                        String UserStatus = data.getString("Status");
                        String Token = jobj.getString("token");

                        setLoginDetails(UserName, UserStatus, UId, Token);
                        // finish does not stop the following startActivity; it only drops this
                        // screen from the back stack.
                        finish();
                        final Intent intent = new Intent(getApplicationContext(), EncryptionIDActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    } else if (Status.equalsIgnoreCase("false")) {
                        CustomProgressDialog.dismissProgressBar();
                        Log.d("Result Login : ", Message);
                        Toast.makeText(getApplicationContext(), Message, Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any transport or HTTP error lands here. The toast is shown and the dialog is
                // then dismissed.
                VolleyLog.d("TAG2", "Error: " + error.getMessage());
                Toast.makeText(getApplicationContext(), "Network Error Occurred", Toast.LENGTH_LONG).show();
                CustomProgressDialog.dismissProgressBar();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                // Declares the JSON content type for the login body.
                headers.put("Content-Type", "application/json; charset=utf-8");
                return headers;
            }
        };
        // Adding request to request queue

        obreq.setTag("TAG3");
        queue.add(obreq);
    }

    /**
     * Writes the same four values to two stores: into the "UserLogin" preferences through an
     * editor, and into SharedPref. UserStatus is saved under the key "password", which is the key
     * onCreate checks to skip the login form next time.
     */
    public void setLoginDetails(String UserName, String UserStatus, int UserId,  String Token) {

        User_Login_Info = context.getSharedPreferences("UserLogin", MODE_PRIVATE);
        SharedPreferences.Editor editor = User_Login_Info.edit();

        editor.putString("UserName", UserName);
        editor.putString("password", UserStatus);
        editor.putInt("UserId", UserId);
        editor.putString("Token", Token);

        SharedPref.write("UserName", UserName);
        SharedPref.write("password",UserStatus);
        SharedPref.write("UserId",UserId);
        SharedPref.write("Token", Token);

        // commit writes synchronously, so the preferences are saved before the caller finishes
        // this activity.
        editor.commit(); // commit changes

    }
}
