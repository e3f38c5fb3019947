/*
 * Shows a grid of powers for one player, each cell a circle-cropped image, a lock overlay and the
 * power's name. The player's hasPower and canUsePower results decide both whether a cell can be
 * clicked and how it looks. setData() must supply the list before the grid asks for a count. Cells
 * are inflated from grid_item_power and reused through a tag-stored ViewHolder.
 */
package com.nordera.android.views.adapters;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nordera.android.R;
import com.nordera.android.models.Player;
import com.nordera.android.models.Power;
import com.nordera.android.utils.CircleTransform;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PowerGridItemsAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Stays null until setData is called; getCount, getItem and isEnabled all read it.
     */
    private List<Power> mPowers;
    private Player mPlayer;
    /**
     * One shared transform instance is applied to every image load.
     */
    private CircleTransform circleTransform;

    public PowerGridItemsAdapter(Context context, Player player) {
        mContext = context;
        mPlayer = player;
        circleTransform = new CircleTransform();
    }
  
    public void setData(List<Power> powers) {
        mPowers = powers;
    }

    @Override
    public int getCount() {
        return mPowers.size();
    }

    @Override
    public Power getItem(int position) {
        return mPowers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // A cell is disabled only when the player has the power but cannot use it. A power the
        // player lacks stays enabled, and so does one they own and can use.
        return !mPlayer.hasPower(mPowers.get(position)) || mPlayer.canUsePower(mPowers.get(position));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            LayoutInflater inflater =  LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.grid_item_power, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        Power power = getItem(position);
        // Forces software rendering for the image view on Honeycomb and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            holder.image.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // Lock and alpha are set in the load callback, after Picasso finishes. Three cases: power
        // not owned shows the lock at 0.7 alpha; owned but not usable hides the lock at 0.7 alpha;
        // usable hides the lock at full alpha.
        Picasso.with(mContext).load(power.getImageURL()).transform(circleTransform).into(holder.image, new Callback() {
            @Override
            public void onSuccess() {
                if (!mPlayer.hasPower(power)) {
                    holder.lock.setVisibility(View.VISIBLE);
                    holder.image.setAlpha(0.7f);
                } else if (!mPlayer.canUsePower(power)) {
                    holder.image.setAlpha(0.7f);
                    holder.lock.setVisibility(View.GONE);
                } else {
                    holder.image.setAlpha(1.0f);
                    holder.lock.setVisibility(View.GONE);
                }
            }
            
            @Override
            public void onError() { onSuccess(); }
        });
        holder.value.setText(power.getName());

        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.lock) FrameLayout lock;
        @BindView(R.id.power_image) ImageView image;
        @BindView(R.id.power_value) TextView value;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
