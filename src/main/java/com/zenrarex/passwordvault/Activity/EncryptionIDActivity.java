/*
 * Asks once for an encryption ID and stores it under "E_id" in SharedPref. When a value is already
 * stored, the screen forwards straight to VaultListActivity. PasswordVaultListActivity later sends
 * the stored ID as the token field of its request body.
 */
package com.zenrarex.passwordvault.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.zenrarex.passwordvault.R;
import com.zenrarex.passwordvault.Utils.SharedPref;

public class EncryptionIDActivity extends AppCompatActivity {

    EditText txt_encryptionID;
    Button btn_register;
    String EcrId = "";
    Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_encryption_id);

        txt_encryptionID=findViewById(R.id.txt_encryptionID);
        btn_register = findViewById(R.id.btn_register);

        // SharedPref must be initialised with a context before read or write. An empty stored
        // value means no ID has been registered yet.
        SharedPref.init(this);
        String Encri_id = SharedPref.read("E_id","");
        if (!Encri_id.equalsIgnoreCase("")) {
            intent = new Intent(this, VaultListActivity.class);
            startActivity(intent);
            finish();
        }

        btn_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                EcrId = txt_encryptionID.getText().toString().trim();

                // The input is trimmed before the length check, so it needs at least 32
                // characters: 31 characters only shows an error, while 32 or more are saved.
                if (EcrId.length() < 32) {
                    txt_encryptionID.setError("Please Enter Correct Encryption ID");
                } else {
                    SharedPref.write("E_id",EcrId);
                    // Finishing before starting the vault list removes this screen from the back
                    // stack, so Back does not return here.
                    finish();
                    Intent intent = new Intent(getApplicationContext(), VaultListActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
        });
    }
}
