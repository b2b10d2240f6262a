/*
 * Shows a scrolling list of favorite entries, each row displaying only its title, and opens a
 * title-less dialog with the entry's title, username, password, server and description when a row
 * is tapped. The adapter keeps the caller's list and a Context that it uses to build dialogs,
 * reach the clipboard and show toasts. onCreateViewHolder inflates a row and its ViewHolder caches
 * the row's views. onBindViewHolder fills the title and attaches the tap listener, and in the
 * dialog the copy button puts the password on the clipboard while OK only closes it.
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

import com.zenrarex.passwordvault.Model.FavoriteModel;
import com.zenrarex.passwordvault.R;

import java.util.ArrayList;

public class FavoriteListAdapter extends RecyclerView.Adapter<FavoriteListAdapter.ViewHolder> {

    Context mContext;
    /**
     * Shared by all rows and overwritten with the tapped entry's username each time a dialog
     * opens; it only feeds the dialog's username field.
     */
    String UserName = "";
    /**
     * Held by reference and not copied, so the item count and the bound rows follow later changes
     * the caller makes to this list.
     */
    ArrayList<FavoriteModel> array_FavoriteList;

    public FavoriteListAdapter(ArrayList<FavoriteModel> favoritelist, Context context) {
        array_FavoriteList = favoritelist;
        mContext = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent is still passed
        // so the row's layout params are resolved against it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_favorite_list_item, parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Any exception while reading the entry, such as a null element, is only printed, and this
        // bind then leaves the row without a new title or click listener.
        try {
            holder.title.setText(array_FavoriteList.get(position).getTitle());

            // Captured as finals at bind time so the dialog later shows these values, even if the
            // list entry changes before the tap.
            final String title= array_FavoriteList.get(position).getTitle();
            final String pass = array_FavoriteList.get(position).getPassword();
            final String server= array_FavoriteList.get(position).getServer();
            final String discription = array_FavoriteList.get(position).getDescription();

            holder.parent_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // A fresh dialog is built on every tap, and requestWindowFeature has to run
                    // before setContentView because Android rejects window features once content
                    // is set.
                    final Dialog dialog = new Dialog(mContext);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_password);

                    // Unlike the other fields, the username is read when the row is tapped, from
                    // whatever entry sits at the bound position at that moment.
                    UserName = array_FavoriteList.get(position).getUsername();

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


                    // Buttons are wired after show(), which works because their clicks can only
                    // arrive after the dialog is visible.
                    dialog.show();

                    btn_Copy.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Copies the password field's current text, so any edits typed into
                            // the EditText are copied instead of the stored value, and the clip's
                            // label comes from R.string.message.
                            ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                            ClipData clip = ClipData.newPlainText(mContext.getResources().getString(R.string.message), txt_Password.getText().toString());
                            clipboard.setPrimaryClip(clip);

                            Toast.makeText(mContext, txt_Password.getText().toString() + " Password Copied."
                                    , Toast.LENGTH_LONG).show();

                            // Closing the dialog after copying means one tap both copies the
                            // password and ends the dialog.
                            dialog.dismiss();
                        }
                    });

                    btn_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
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
        // Called by RecyclerView on each layout pass, so the list passed to the constructor must
        // not be null.
        return array_FavoriteList.size();
    }

    /**
     * Looks up each row's views once when the row is inflated, so binding a recycled row needs no
     * new view lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{

        private LinearLayout parent_layout;
        private TextView title;
        private TextView user_name;

        public ViewHolder(View itemView) {
            super(itemView);

            parent_layout = itemView.findViewById(R.id.parent_layout);
            title = itemView.findViewById(R.id.title);
            user_name =itemView.findViewById(R.id.user_name);
        }
    }
}
