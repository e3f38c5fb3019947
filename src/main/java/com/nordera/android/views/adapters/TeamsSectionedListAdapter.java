/*
 * Draws team section headers on top of the base sectioned adapter and hands every other row to the
 * wrapped adapter. A header row is inflated from the section layout, reused through a tag-stored
 * SectionViewHolder, and filled with the team's logo via Picasso and its name.
 */
package com.nordera.android.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nordera.android.R;
import com.nordera.android.models.TeamListSection;
import com.squareup.picasso.Picasso;

public class TeamsSectionedListAdapter extends SectionedListAdapter {
    public TeamsSectionedListAdapter(Context context, int sectionResourceId, ListAdapter baseAdapter) {
        super(context, sectionResourceId, baseAdapter);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (isSectionHeaderPosition(position)) {
            SectionViewHolder holder;
            // Header rows have their own view type, so a convertView passed here for a header was
            // built as a header and carries a SectionViewHolder.
            if (convertView != null) {
                holder = (SectionViewHolder) convertView.getTag();
            } else {
                LayoutInflater inflater =  LayoutInflater.from(mContext);
                convertView = inflater.inflate(mSectionResourceId, parent, false);
                holder = new SectionViewHolder(convertView);
                convertView.setTag(holder);
            }

            // Assumes the sections given to setSections are TeamListSection instances; any other
            // Section type fails this cast.
            TeamListSection section = ((TeamListSection) mSections.get(position));
            Picasso.with(holder.logo.getContext()).load(section.getLogoUrl()).into(holder.logo);
            holder.name.setText(section.getName());
            return convertView;
        }

        // Item rows are delegated with their position converted back to the wrapped adapter's
        // index, e.g. row 5 becomes item 3 when headers sit at 0 and 4.
        return mBaseAdapter.getView(sectionedPositionToPosition(position), convertView, parent);
    }

    static class SectionViewHolder {
        @BindView(R.id.team_logo) ImageView logo;
        @BindView(R.id.team_name) TextView name;

        public SectionViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
