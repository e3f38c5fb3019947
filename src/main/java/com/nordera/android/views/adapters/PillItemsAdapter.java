/*
 * Lists PillListItem entries as rows showing an emoji background chosen by pill type, an optional
 * value and a name, and reuses rows through a ViewHolder kept in each view's tag. For "gp_large"
 * pills the choice between the normal and the locked icon depends on the user passed in. For a
 * parent it also depends on the parent GP balance of the current Session player. A locked row also
 * gets a different name text colour.
 */
package com.nordera.android.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nordera.android.R;
import com.nordera.android.managers.Session;
import com.nordera.android.models.PillListItem;
import com.nordera.android.models.User;
import com.nordera.android.views.widgets.CLATextView;

import java.util.List;

public class PillItemsAdapter extends BaseAdapter {

    private Context mContext;
    private List<PillListItem> mData;
    /**
     * Decides which "gp_large" pills appear unlocked; for a teacher all of them do.
     */
    private User mUser;

    public PillItemsAdapter(Context context, List<PillListItem> data, User user) {
        mContext = context;
        mData = data;
        mUser = user;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public PillListItem getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView != null) {
            holder = (PillItemsAdapter.ViewHolder) convertView.getTag();
        } else {
            LayoutInflater layoutInflater = LayoutInflater.from(mContext);
            convertView = layoutInflater.inflate(R.layout.view_pill_list_items, parent, false);
            holder = new PillItemsAdapter.ViewHolder(convertView);
            convertView.setTag(holder);
        }

        PillListItem item = mData.get(position);

        // The name colour is reset on every call, because a recycled row may still carry the
        // locked colour set below for an earlier item.
        holder.textViewName.setTextColor(mContext.getResources().getColor(R.color.ClassroomStudentProfileTextColorPlayer));
        // The type checks are separate ifs, and at most one can match; a type other than "hp",
        // "xp", "gp_large" or "ap" sets no background in this call.
        if (item.pillType.equals("hp")) {
            holder.pillBackground.setBackgroundResource(R.drawable.special_hp_emoji);
        }

        if (item.pillType.equals("xp")) {
            holder.pillBackground.setBackgroundResource(R.drawable.special_xp_emoji);
        }

        if (item.pillType.equals("gp_large")) {
            // Unlocked for a teacher, or for a parent whose player's parent GP is at least the
            // preset's value: 50 GP against a preset of 50 unlocks, and 49 stays locked. Any other
            // user gets the locked icon.
            if (mUser.isTeacher() || (mUser.isParent() && Session.getInstance().getPlayer().getParentGp() >= item.pillPreset.getValue())) {
                holder.pillBackground.setBackgroundResource(R.drawable.special_gp_emoji);
            } else {
                holder.pillBackground.setBackgroundResource(R.drawable.special_gp_emoji_locked);
                holder.textViewName.setTextColor(mContext.getResources().getColor(R.color.ClassroomPlayerProfileStatsInfoText));
            }
        }

        if (item.pillType.equals("ap")) {
            holder.pillBackground.setBackgroundResource(R.drawable.special_ap_emoji);
        }

        // A null value hides the value view with GONE so it takes no space; any non-null text,
        // even an empty one, makes it visible.
        if (item.pillValue != null) {
            holder.pillView.setText(item.pillValue);
            holder.pillView.setVisibility(View.VISIBLE);
        } else {
            holder.pillView.setVisibility(View.GONE);
        }
        holder.textViewName.setText(item.pillName);

        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.PillView_PillIcon)
        FrameLayout pillBackground;
        @BindView(R.id.PillView_PillValue)
        CLATextView pillView;
        @BindView(R.id.PillListView_ReadOnly_Background) TextView textViewName;

        public ViewHolder(View itemView) {
            ButterKnife.bind(this, itemView);
        }
    }
}
