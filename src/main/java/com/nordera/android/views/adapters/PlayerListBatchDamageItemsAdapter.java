/*
 * Shows one row per pending player damage: the player's head image, full name, hp/ap/xp bars and a
 * pill with the damage amount. Callers replace the whole list through setData(). getView inflates
 * the row layout given to the constructor and reuses views through a tag-stored ViewHolder.
 */
package com.nordera.android.views.adapters;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nordera.android.R;
import com.nordera.android.managers.ApplyDamage;
import com.nordera.android.managers.Session;
import com.nordera.android.models.Group;
import com.nordera.android.models.Player;
import com.nordera.android.react.RCTProgressBar;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class PlayerListBatchDamageItemsAdapter extends ArrayAdapter<ApplyDamage.PlayerDamage> {
    private Context mContext;
    private int mLayoutResourceId;
    /**
     * Taken from the Session singleton each time setData receives a non-null list.
     */
    private Group mGroup;

    public PlayerListBatchDamageItemsAdapter(Context context, int layoutResourceId) {
        super(context, layoutResourceId);
        mContext = context;
        mLayoutResourceId = layoutResourceId;
    }

    /**
     * Replaces the adapter's contents: clear() always runs, so passing null empties the list and
     * leaves mGroup as it was. ArrayAdapter's clear and addAll refresh attached views by default.
     */
    public void setData(ArrayList<ApplyDamage.PlayerDamage> playerDamages) {
        clear();

        if (playerDamages != null) {
            addAll(playerDamages);
            mGroup = Session.getInstance().getGroup();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder;

        // Only a fresh row is inflated and bound; a recycled row already carries its holder as its
        // tag.
        if (row == null) {
            LayoutInflater inflater =  LayoutInflater.from(mContext);
            row = inflater.inflate(mLayoutResourceId, parent, false);
            holder = new PlayerListBatchDamageItemsAdapter.ViewHolder(row);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        // Both values come from the same PlayerDamage at this position.
        Player player  = getItem(position).getPlayer();
        int damage = getItem(position).getDamage();
        Picasso.with(mContext).load(player.getCharacterHeadImageURL()).into(holder.image);

        holder.name.setText(player.getFullName());

        // Each bar is pointed at this player's id and a stat key; recycled rows are re-pointed to
        // the current player.
        holder.hpProgress.initReact(player.getId(), "hp");
        holder.apProgress.initReact(player.getId(), "ap");
        // Null when the row layout has no xp_progress view (the optional binding).
        if (holder.xpProgress != null) {
            holder.xpProgress.initReact(player.getId(), "xp");
        }

        // Zero damage hides the pill with INVISIBLE, so it keeps its space and rows stay aligned;
        // any other value, e.g. 12, shows the text "12".
        if (damage == 0) {
            holder.pillContainer.setVisibility(View.INVISIBLE);
        } else {
            holder.pillContainer.setVisibility(View.VISIBLE);
            holder.pillValue.setText(String.valueOf(damage));
        }

        return row;
    }

    static class ViewHolder {
        @BindView(R.id.player_image) ImageView image;
        @BindView(R.id.player_name) TextView name;
        @BindView(R.id.hp_progress) RCTProgressBar hpProgress;
        @BindView(R.id.ap_progress) RCTProgressBar apProgress;
        @BindView(R.id.xp_progress) @Nullable RCTProgressBar xpProgress;
        @BindView(R.id.pill_container) FrameLayout pillContainer;
        @BindView(R.id.pill_value) TextView pillValue;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
