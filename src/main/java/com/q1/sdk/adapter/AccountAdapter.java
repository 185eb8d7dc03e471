/*
 * Backs a list of saved accounts. setData sorts the accounts newest first and refreshes the list,
 * and getView binds each account's username and date into an item row. Taps on a row or on its
 * delete icon go to the OnItemClickListener set through setListener. Rows are reused through a
 * ViewHolder stored as the view's tag, and the divider is hidden only on the last row.
 */
package com.q1.sdk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.q1.sdk.R;
import com.q1.sdk.entity.AccountInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AccountAdapter extends BaseAdapter {
    private List<AccountInfo.Account> mAccountList = new ArrayList<>();

    private LayoutInflater mInflater;
    /* 选择的位置 */
    public int choosePosition = 0;

    /**
     * Receives the delete and row taps wired in getView; while it is null, taps do nothing.
     */
    private AccountAdapter.OnItemClickListener listener;

    private Context context;
    public AccountAdapter.OnItemClickListener mItemClickListener;

    public AccountAdapter(Context context){
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }
    public AccountAdapter.OnItemClickListener getListener() {
        return listener;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Sorts the caller's list in place and keeps that same list, so later changes to it appear
     * after the next notifyDataSetChanged. The order is descending string order of getTime(), so
     * times written in the same format put the latest first. Every account needs a non-null time,
     * or compareTo throws.
     */
    public void setData(List<AccountInfo.Account> accountList) {
        Collections.sort(accountList, new Comparator<AccountInfo.Account>() {
            @Override
            public int compare(AccountInfo.Account o1, AccountInfo.Account o2) {
                return o2.getTime().compareTo(o1.getTime());
            }
        });
        this.mAccountList = accountList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mAccountList.size();
    }

    @Override
    public Object getItem(int position) {
        return mAccountList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids change whenever setData reorders the list.
        return position;
    }

    /**
     * Only the instance passed to setListener is called from the rows.
     */
    public interface OnItemClickListener {
        void onDeleteClick(View view, AccountInfo.Account account);
        void onItemClick(int position, View view, AccountInfo.Account account);

    }
    @Override
    public View getView( final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_account, null);
            convertView.setTag(viewHolder);
        } else{
            viewHolder =(ViewHolder)convertView.getTag();
        }
        // The child views are looked up again on every bind, recycled rows included, so the holder
        // always points at this row's children.
        viewHolder.mAccountTv=convertView.findViewById(R.id.tv_account);
        viewHolder.mTimeTv=convertView.findViewById(R.id.tv_time);
        viewHolder.mDeleteIv=convertView.findViewById(R.id.iv_delete);
        viewHolder.mView=convertView.findViewById(R.id.view);
        viewHolder.mItem=convertView.findViewById(R.id.rl_item);

        final AccountInfo.Account account = mAccountList.get(position);
        viewHolder.mAccountTv.setText(account.getUsername());
        if(!TextUtils.isEmpty(account.getTime())){
            // Shows only the first 10 characters of the time; a non-empty time shorter than 10
            // characters throws.
            viewHolder.mTimeTv.setText(account.getTime().substring(0, 10));
        } else {
            viewHolder.mTimeTv.setText("");
        }
        // Listeners are replaced on every bind. The captured position is looked up in mAccountList
        // again at tap time.
        viewHolder.mDeleteIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 点击删除
                if(listener!=null){
                    listener.onDeleteClick(view,mAccountList.get(position));
                }

            }
        });

        viewHolder.mItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    AccountInfo.Account accountInfo = mAccountList.get(position);
                    listener.onItemClick(position, view,accountInfo);
                    // Redraws every row after the listener has run, so changes it made to the
                    // adapter's state are shown.
                    notifyDataSetChanged();
                }
            }
        });

        // For a list of 3, only position 2 hides the divider. Recycled rows at other positions set
        // it back to VISIBLE.
        if(mAccountList.size()-1==position){
            // 最后一个隐藏ListView的分割线
            viewHolder.mView.setVisibility(View.GONE);
        } else {
            viewHolder.mView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }


    class ViewHolder {
        TextView mAccountTv;
        TextView mTimeTv;
        ImageView mDeleteIv;
        View mView;
        RelativeLayout mItem;
    }

    void setOnItemClickListener(AccountAdapter.OnItemClickListener itemClickListener) {
        this.mItemClickListener = itemClickListener;
    }
}
