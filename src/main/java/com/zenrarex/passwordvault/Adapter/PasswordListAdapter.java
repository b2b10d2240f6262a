/*
 * Lists password entries with their titles and marks the entries flagged as shared, then shows one
 * entry's full details in a dialog when its row is tapped. The caller's list and a Context are
 * stored at construction. Each bind sets the shared marker and the title and attaches a click
 * listener. The listener builds a dialog filled from the entry, with a copy button that puts the
 * password on the clipboard and a toast, and an OK button that closes the dialog.
 */
package com.zenrarex.passwordvault.Adapter;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrarex.passwordvault.Model.PasswordModel;
import com.zenrarex.passwordvault.R;

import java.util.ArrayList;

public class PasswordListAdapter extends  RecyclerView.Adapter<PasswordListAdapter.ViewHolder> {
    Context mContext;
    /**
     * One field shared by every row; each tap overwrites it with the tapped entry's username
     * before the dialog's username field is filled from it.
     */
    String UserName = "";
    /**
     * Stored by reference, so the adapter sees the caller's later edits to the list.
     */
    ArrayList<PasswordModel> array_PasswordList;

    public PasswordListAdapter(ArrayList<PasswordModel> passwordlist, Context context) {
        array_PasswordList = passwordlist;
        mContext = context;
    }
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The row is inflated against parent for its layout params but not attached, because
            // RecyclerView attaches rows itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_password_list_item, parent,false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            try {
                // A null shared value throws inside the try, so the title and the click listener
                // are skipped for this bind and the exception is only printed.
                String shared =array_PasswordList.get(position).getShared();
                // "1" shows the marker and "0" hides it with INVISIBLE, which keeps its space so
                // titles stay aligned; any other value leaves whatever visibility the recycled
                // holder had from an earlier row.
                if (shared.equalsIgnoreCase("1")){
                    holder.shared.setVisibility(View.VISIBLE);
                } else if (shared.equalsIgnoreCase("0")){
                    holder.shared.setVisibility(View.INVISIBLE);
                }



                holder.title.setText(array_PasswordList.get(position).getTitle());

                // These four values are fixed when the row is bound and reach the dialog through
                // the listener's closure.
                final String title= array_PasswordList.get(position).getTitle();
                final String pass = array_PasswordList.get(position).getPassword();
                final String server= array_PasswordList.get(position).getServer();
                final String discription = array_PasswordList.get(position).getDescription();

                holder.parent_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Each tap creates a new Dialog on mContext; the no-title feature has to
                        // be requested before setContentView or Android throws.
                        final Dialog dialog = new Dialog(mContext);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.dialog_password);

                        // Read at click time, not at bind time, using the position this row was
                        // bound with.
                        UserName = array_PasswordList.get(position).getUsername();

                        TextView txt_Title = dialog.findViewById(R.id.title);
                        TextView txt_userName = dialog.findViewById(R.id.user_name);
                        final EditText txt_Password = dialog.findViewById(R.id.txt_Password);
                        TextView txt_Server = dialog.findViewById(R.id.server);
                        TextView txt_Discription = dialog.findViewById(R.id.discription);

                        Button btn_ok = dialog.findViewById(R.id.btn_ok);
                        Button btn_Copy = dialog.findViewById(R.id.btn_copy);

                        txt_Title.setText(title);
                        txt_userName.setText(UserName);
                        txt_Password.setText(pass);
                        txt_Server.setText(server);
                        txt_Discription.setText(discription);


                        // The copy and OK handlers are attached after show(), which is fine
                        // because no click can reach them before the dialog is on screen.
                        dialog.show();

                        btn_Copy.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The text comes from the EditText, not from pass, so whatever the
                                // user edited in the field is what gets copied.
                                ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                                ClipData clip = ClipData.newPlainText(mContext.getResources().getString(R.string.message), txt_Password.getText().toString());
                                clipboard.setPrimaryClip(clip);

                                // The toast repeats the copied text followed by " Password
                                // Copied." as confirmation, and the dialog is then dismissed.
                                Toast.makeText(mContext, txt_Password.getText().toString() + " Password Copied."
                                        , Toast.LENGTH_LONG).show();

                                dialog.dismiss();
                            }
                        });

                        btn_ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                    }
                });

            } catch (Exception EX) {
                EX.printStackTrace();
            }
        }

        @Override
        public int getItemCount() {
            // RecyclerView uses this size to bound the positions it binds, so positions always
            // fall within the list as it was at the last layout.
            return array_PasswordList.size();
        }
        /**
         * Caches the row's marker, container, title and username views when a row is inflated, for
         * reuse on every later bind.
         */
        public static class ViewHolder extends RecyclerView.ViewHolder{
        private TextView shared;
            private LinearLayout parent_layout;
            private TextView title;
            private TextView user_name;


            public ViewHolder(View itemView) {
                super(itemView);

                parent_layout = itemView.findViewById(R.id.parent_layout);
                title = itemView.findViewById(R.id.title);
                user_name =itemView.findViewById(R.id.user_name);
                shared =itemView.findViewById(R.id.shared);

            }
        }

}
