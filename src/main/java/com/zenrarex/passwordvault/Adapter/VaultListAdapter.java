/*
 * Lists vaults in rows that show each vault's name, creation date, private marker, password count
 * and owner username. Tapping a row starts PasswordVaultListActivity for that vault, passing its
 * id and name as extras. Display fields are filled inside a try, while the click listener is
 * attached outside it, so a row whose data fails to bind still opens its vault.
 */
package com.zenrarex.passwordvault.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrarex.passwordvault.Activity.PasswordVaultListActivity;
import com.zenrarex.passwordvault.Model.VaultModel;
import com.zenrarex.passwordvault.R;

import java.util.ArrayList;

public class VaultListAdapter extends  RecyclerView.Adapter<VaultListAdapter.ViewHolder> {
    Context mContext;
    ArrayList<VaultModel> array_VaultList;

    public VaultListAdapter(ArrayList<VaultModel> vaultlist, Context context) {
        array_VaultList = vaultlist;
        mContext = context;
    }
        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Rows are inflated from layout_vault_list_item without being attached, because
            // RecyclerView adds each row to parent itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_vault_list_item, parent,false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            try {
                // A failure anywhere from here to the end of the try is printed, and the fields
                // after the failing step keep the recycled holder's old values.
                holder.vault_name.setText(array_VaultList.get(position).getPName());
                String date= array_VaultList.get(position).getCreatedOn();
                // Keeps only the first ten characters of the created-on text; a shorter value
                // throws StringIndexOutOfBoundsException, which skips the private marker, count
                // and username for this row.
                date = date.substring(0,10);
                holder.created_date.setText(date);

                String isPrivate =array_VaultList.get(position).getIsPrivate();
                // "1" shows the private marker and "0" hides it while keeping its space; other
                // values leave the marker's visibility unchanged.
                if (isPrivate.equalsIgnoreCase("1")){
                    holder.isPrivate.setVisibility(View.VISIBLE);
                } else if (isPrivate.equalsIgnoreCase("0")){
                    holder.isPrivate.setVisibility(View.INVISIBLE);
                }

                String pass_count = array_VaultList.get(position).getPass_count();
                // The count arrives as a string and is shown without parsing or formatting.
                holder.count.setText(pass_count);

                String UserName = array_VaultList.get(position).getUserName();
                // The literal text "null", in any letter case, is shown as blank; a real null
                // reference would instead throw here and be caught.
                if (UserName.equalsIgnoreCase("null")){
                    holder.user_name.setText("");
                } else {
                    holder.user_name.setText(UserName);
                }

            } catch (Exception EX) {
                EX.printStackTrace();
            }

            // Attached outside the try, so it is set on every bind even when the fields above
            // fail.
            holder.parent_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                 // Both values are read from the list when the row is tapped, at the position the
                 // row was bound with.
                 int PrjID=   array_VaultList.get(position).getPrjID();
                 String Project_Name = array_VaultList.get(position).getPName();

                    Intent intent = new Intent(mContext, PasswordVaultListActivity.class);
                    // This flag lets startActivity succeed even when mContext is not an Activity,
                    // such as an application context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The keys "PrjID" (an int) and "VaultName" have to match the keys the
                    // receiving activity reads.
                    intent.putExtra("PrjID", PrjID);
                    intent.putExtra("VaultName",Project_Name);
                    mContext.startActivity(intent);

                }
            });
        }
        @Override
        public int getItemCount() {
            return array_VaultList.size();
        }
        /**
         * Looks up the row's six views once when the row is inflated, so every later bind reuses
         * them.
         */
        public static class ViewHolder extends RecyclerView.ViewHolder{
            private LinearLayout parent_layout;
            private TextView vault_name;
            private TextView created_date;
            private TextView isPrivate;
            private TextView count;
            private TextView user_name;

            public ViewHolder(View itemView) {
                super(itemView);

                parent_layout = itemView.findViewById(R.id.parent_layout);
                vault_name = itemView.findViewById(R.id.vault_name);
                created_date = itemView.findViewById(R.id.created_date);
                isPrivate = itemView.findViewById(R.id.isPrivate);
                count = itemView.findViewById(R.id.count);
                user_name =itemView.findViewById(R.id.user_name);

            }
        }

}
