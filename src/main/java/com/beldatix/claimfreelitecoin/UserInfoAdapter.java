/*
 * Shows a list of UserInfo in a RecyclerView, inflating item_user for each row and filling it from
 * the user at that position. The list is the caller's own object, so the caller must notify the
 * adapter after changing it.
 */
package com.beldatix.claimfreelitecoin;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beldatix.model.UserInfo;

import java.util.ArrayList;

/**
 * Rows of the competition list: rank, user name and total balance, in list order.
 */
public class UserInfoAdapter extends RecyclerView.Adapter<UserInfoAdapter.ViewHolder> {
    private final ArrayList<UserInfo> users;
    private final Context context;

    public UserInfoAdapter(ArrayList<UserInfo> users, Context context) {
        this.users = users;
        this.context = context;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView txtRank;
        final TextView txtUserName;
        final TextView txtBalance;

        ViewHolder(View itemView) {
            super(itemView);
            txtRank = (TextView) itemView.findViewById(R.id.txtRank);
            txtUserName = (TextView) itemView.findViewById(R.id.txtUserName);
            txtBalance = (TextView) itemView.findViewById(R.id.txtBalance);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_user, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        UserInfo user = users.get(position);
        // The rank comes from the position, not from the data, so the list must already be sorted;
        // the first row shows 1.
        holder.txtRank.setText(Integer.toString(position + 1));
        holder.txtUserName.setText(user.userName);
        // TotalBalance is an int, so a user with 2500 shows 2500 litoshi.
        holder.txtBalance.setText(user.TotalBalance + " litoshi");
    }

    @Override
    public int getItemCount() {
        return users.size();
    }
}
