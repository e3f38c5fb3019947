/*
 * Wraps another ListAdapter and inserts section header rows among its items, keeping a map from
 * "sectioned" positions (items plus headers) to the wrapped adapter's positions. setSections()
 * sorts the sections, works out where each header sits and stores them by that position. Each
 * per-position query first asks whether the position is a header, and otherwise converts it with
 * sectionedPositionToPosition and delegates to the wrapped adapter. A data-set observer on the
 * wrapped adapter keeps this adapter's validity flag and its listeners in step.
 */
package com.nordera.android.views.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.nordera.android.models.Section;

import java.util.Arrays;
import java.util.Comparator;

public abstract class SectionedListAdapter extends BaseAdapter {
    protected Context mContext;
    protected ListAdapter mBaseAdapter;
    /**
     * While false, getCount reports 0 so no rows are shown; the observer updates it.
     */
    protected boolean mValid = true;
    protected LayoutInflater mLayoutInflater;
    protected int mSectionResourceId;
    /**
     * Headers keyed by their sectioned position; keys are kept ascending, which the conversion
     * loop relies on.
     */
    protected SparseArray<Section> mSections = new SparseArray<Section>();

    /**
     * Create a new {@code SectionedListAdapter} using the list adapter specified.
     *
     * @param context the context to use within the adapter
     * @param sectionResourceId an identifier for the layout to be used for sections
     * @param baseAdapter the adapter containing all the data for this section adapter
     */
    public SectionedListAdapter(Context context, int sectionResourceId, ListAdapter baseAdapter) {
        mContext = context;
        mLayoutInflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mSectionResourceId = sectionResourceId;
        mBaseAdapter = baseAdapter;

        mBaseAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                // An empty wrapped adapter marks this one invalid, so header rows also disappear.
                mValid = !mBaseAdapter.isEmpty();

                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                mValid = false;

                notifyDataSetInvalidated();
            }
        });
    }

    /**
     * Set the {@code Array} of {@code Section}s that we want to use within this section adapter.
     *
     * @param sections the {@code array} of title and position pairs that define the sections
     */
    public void setSections(Section[] sections) {
        mSections.clear();

        // Sorts the caller's array in place by first position; ties compare equal.
        Arrays.sort(sections, new Comparator<Section>() {
            @Override
            public int compare(Section o, Section o1) {
                return (o.getFirstPosition() == o1.getFirstPosition())
                        ? 0
                        : ((o.getFirstPosition() < o1.getFirstPosition()) ? -1 : 1);
            }
        });

        // Each earlier header pushes later ones down one row. Example: sections at first positions
        // 0 and 3 get sectioned positions 0 and 4, giving rows H, i0, i1, i2, H, i3.
        int offset = 0;
        for (Section section : sections) {
            section.setSectionedPosition(section.getFirstPosition() + offset);
            mSections.append(section.getSectionedPosition(), section);
            ++offset;
        }

        notifyDataSetChanged();
    }

    /**
     * Returns -1 for a header. Otherwise it subtracts one for each header at or before the
     * position. With headers at 0 and 4, position 5 passes both (offset -2) and maps to item 3,
     * while position 2 stops at the header at 4 and maps to item 1.
     */
    public int sectionedPositionToPosition(int sectionedPosition) {
        if (isSectionHeaderPosition(sectionedPosition)) {
            return -1;
        }

        int offset = 0;
        for (int i = 0; i < mSections.size(); i++) {
            if (mSections.valueAt(i).getSectionedPosition() > sectionedPosition) {
                break;
            }
            --offset;
        }
        return sectionedPosition + offset;
    }

    public boolean isSectionHeaderPosition(int position) {
        return mSections.get(position) != null;
    }

    @Override
    public int getCount() {
        // Total rows are the wrapped items plus one per section.
        return (mValid ? mBaseAdapter.getCount() + mSections.size() : 0);
    }

    @Override
    public Object getItem(int position) {
        return (isSectionHeaderPosition(position))
                ? mSections.get(position)
                : mBaseAdapter.getItem(sectionedPositionToPosition(position));
    }

    @Override
    public long getItemId(int position) {
        // Header ids count down from Integer.MAX_VALUE by header index, so the first header gets
        // MAX_VALUE.
        return (isSectionHeaderPosition(position))
                ? Integer.MAX_VALUE - mSections.indexOfKey(position)
                : mBaseAdapter.getItemId(sectionedPositionToPosition(position));
    }

    @Override
    public int getItemViewType(int position) {
        // Headers take the last view type, which is the extra one added in getViewTypeCount.
        return (isSectionHeaderPosition(position))
                ? getViewTypeCount() - 1
                : mBaseAdapter.getItemViewType(sectionedPositionToPosition(position));
    }

    @Override
    public boolean isEnabled(int position) {
        return (isSectionHeaderPosition(position))
                ? false
                : mBaseAdapter.isEnabled(sectionedPositionToPosition(position));
    }

    @Override
    public int getViewTypeCount() {
        return mBaseAdapter.getViewTypeCount() + 1; // Count section headers as additional item type
    }

    @Override
    public boolean hasStableIds() {
        return mBaseAdapter.hasStableIds();
    }

    @Override
    public boolean isEmpty() {
        return mBaseAdapter.isEmpty();
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Header rows are never enabled, so not every item is.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Returns no view here; subclasses override getView to draw headers and item rows.
        return null;
    }
}
