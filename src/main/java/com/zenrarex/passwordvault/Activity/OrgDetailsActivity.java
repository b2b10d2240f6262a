/*
 * Asks for a company ID and looks it up on the server. The returned database name is stored under
 * "Data" and the company name under "CName" in SharedPref, and then MainActivity opens and sends
 * "Data" as the login's database name. onCreate skips the form when "Data" is already stored. The
 * button handler validates and uppercases the ID, then getOrganizationDetails posts it as a form
 * field and parses the JSON reply.
 */
package com.zenrarex.passwordvault.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zenrarex.passwordvault.R;
import com.zenrarex.passwordvault.Utils.CustomProgressDialog;
import com.zenrarex.passwordvault.Utils.SharedPref;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrgDetailsActivity extends AppCompatActivity {

    Button btn_go;
    EditText txt_cID;
    Intent intent;
    Context context = this;
    /**
     * Created on the first lookup and reused for later taps.
     */
    RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_org_details);

        txt_cID = findViewById(R.id.txt_cID);
        btn_go = findViewById(R.id.btn_go);

        SharedPref.init(context);
        String Details = SharedPref.read("Data", "");

        // A stored "Data" value means the company step is done, so the user moves straight on to
        // login.
        if (!Details.equalsIgnoreCase("")) {
            intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        }

        btn_go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (txt_cID.getText().toString().trim().equals("")) {
                    txt_cID.setError("Please Enter Your Company ID");
                } else if (CustomProgressDialog.isInternetAvailable(context)) {
                    try {
                        // The ID is uppercased, then trimmed, so " ab12 " is sent as "AB12".
                        getOrganizationDetails(context, txt_cID.getText().toString().toUpperCase().trim());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(context, "Internet connection is Unavailable", Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    /**
     * Posts C_ID as the form field _CMPID with a StringRequest, so the body is form-encoded and
     * the reply text is parsed to JSON here. Volley calls the listeners on the main thread.
     */
    public void getOrganizationDetails(final Context context, final String C_ID) {
        CustomProgressDialog.showProgressBar(context, "Please wait...", false);
        if (queue == null) {
            queue = Volley.newRequestQueue(context);
        }
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "http://vault-api.example:3075/api/v1/authintication/getOrgDetails",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        System.out.println("response :" + response);
                        CustomProgressDialog.dismissProgressBar();
                        try {
                            // The reply must be a JSON object holding status and Message. Any
                            // other text throws JSONException, which is only printed, after the
                            // dialog is already dismissed.
                            JSONObject jobj = new JSONObject(response);
                            String Status = jobj.getString("status");
                            Log.d("Status", Status);

                            String Message = jobj.getString("Message");
                            Log.d("Message", Message);

                            // Only "true" or "false" is acted on; any other status leaves the
                            // screen as it is.
                            if (Status.equalsIgnoreCase("true")) {

                                String Data = jobj.getString("Data");
                                String Cname = jobj.getString("cname");

                                // Both values are written before navigating, so MainActivity's
                                // onCreate can read "Data" at once.
                                SharedPref.write("Data",Data);
                                SharedPref.write("CName",Cname);
                                finish();
                                final Intent intent = new Intent(context, MainActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);

                            } else if (Status.equalsIgnoreCase("false")) {
                                Toast.makeText(context, Message, Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // error.getMessage can be null, and the toast then reads "Error : null".
                Toast.makeText(context, "Error : " + error.getMessage(), Toast.LENGTH_SHORT).show();
                CustomProgressDialog.dismissProgressBar();

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("_CMPID", C_ID);
                return params;
            }
        };
        queue.add(stringRequest);
    }
}
