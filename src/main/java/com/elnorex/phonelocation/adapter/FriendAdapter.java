/*
 * A RecyclerView adapter over a UserVO list held by reference. setDatas swaps in a list and
 * redraws every row, and getDatas hands back that same list object. Each bound row shows the user
 * name and remark. Its click listener captures that row's UserVO and passes the user name to the
 * ItemListener, if one is set.
 */
package com.elnorex.phonelocation.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.net.net.common.vo.UserVO;

import java.util.ArrayList;
import java.util.List;

/**
 * Friend rows: phone and remark. A tap hands the friend's phone to the item listener.
 */
public class FriendAdapter extends RecyclerView.Adapter<FriendAdapter.ViewHolder> {
    private final Context context;
    private List<UserVO> datas = new ArrayList<>();
    private ItemListener itemListener;

    public FriendAdapter(Context context) {
        this.context = context;
    }

    public void setItemListener(ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * The given list becomes the adapter's own, so getDatas returns it for appending.
     */
    public void setDatas(List<UserVO> datas) {
        // A null list becomes an empty one, so getItemCount and getDatas never work on null.
        this.datas = datas == null ? new ArrayList<>() : datas;
        notifyDataSetChanged();
    }

    public List<UserVO> getDatas() {
        return datas;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_friend, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        UserVO user = datas.get(position);
        holder.tvFriendName.setText(user.getUserName());
        holder.tvFriendRemark.setText(user.getRemark());
        // A fresh listener is set on each bind so a recycled row reports its current user. The
        // item listener is read at click time, so a later setItemListener also applies.
        holder.itemView.setOnClickListener(v -> {
            if (itemListener != null) itemListener.onItemClick(user.getUserName());
        });
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public interface ItemListener {
        /**
         * Receives the getUserName value of the tapped row.
         */
        void onItemClick(String phone);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvFriendName, tvFriendRemark;

        ViewHolder(View itemView) {
            super(itemView);
            tvFriendName = itemView.findViewById(R.id.tvFriendName);
            tvFriendRemark = itemView.findViewById(R.id.tvFriendRemark);
        }
    }
}
