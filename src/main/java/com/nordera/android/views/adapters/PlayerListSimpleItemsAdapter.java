/*
 * Lists players as simple rows showing a head image loaded with Picasso and the full name.
 * setData() swaps in a new list and tells attached views to refresh. Rows are inflated from the
 * layout given to the constructor and reused through a tag-stored ViewHolder.
 */
package com.nordera.android.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nordera.android.R;
import com.nordera.android.models.Player;
import com.squareup.picasso.Picasso;

import java.util.Collections;
import java.util.List;

public class PlayerListSimpleItemsAdapter extends BaseAdapter {
    private Context mContext;
    private int mLayoutResourceId;
    /**
     * Starts as an empty list, so getCount returns 0 before setData is ever called.
     */
    private List<Player> mPlayers = Collections.emptyList();
    
    public PlayerListSimpleItemsAdapter(Context context, int layoutResourceId) {
        mContext = context;
        mLayoutResourceId = layoutResourceId;
    }
  
    /**
     * Keeps the caller's list itself, not a copy; it must not be null, since getCount calls size()
     * on it.
     */
    public void setData(List<Player> players) {
        mPlayers = players;
        notifyDataSetChanged();
    }
    
    
    @Override
    public int getCount() {
        return mPlayers.size();
    }

    @Override
    public Player getItem(int position) {
        return mPlayers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        
        // A recycled row already has its holder as its tag; only new rows are inflated and bound.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            LayoutInflater inflater =  LayoutInflater.from(mContext);
            convertView = inflater.inflate(mLayoutResourceId, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        Player player = getItem(position);
        Picasso.with(mContext).load(player.getCharacterHeadImageURL()).into(holder.playerImage);
        holder.name.setText(player.getFullName());

        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.player_image) ImageView playerImage;
        @BindView(R.id.player_name) TextView name;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
