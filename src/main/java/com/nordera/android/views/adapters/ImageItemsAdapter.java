/*
 * Backs a list of ImageListItem rows, each showing an image that Picasso loads from the item's
 * URL, with the item's name as text. Rows are inflated from the layout id given to the constructor
 * and are reused through a ViewHolder kept in each view's tag.
 */
package com.nordera.android.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nordera.android.R;
import com.nordera.android.models.ImageListItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ImageItemsAdapter extends ArrayAdapter<ImageListItem> {

    private ArrayList<ImageListItem> mData = null;
    private Context mContext;
    /**
     * The layout must contain the ListViewItens_Image and ItemsListView_Value views, or ViewHolder
     * binding fails.
     */
    private int mLayoutResourceId;

    public ImageItemsAdapter(Context context, int layoutResourceId, ArrayList<ImageListItem> data) {
        super(context, layoutResourceId, data);
        mLayoutResourceId = layoutResourceId;
        mContext = context;
        mData = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if(convertView != null) {
            // A recycled row already carries its holder in its tag, so neither inflation nor view
            // lookup is repeated.
            holder = (ViewHolder) convertView.getTag();
        } else {
            LayoutInflater layoutInflater = LayoutInflater.from(mContext);
            convertView = layoutInflater.inflate(mLayoutResourceId, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        ImageListItem item = mData.get(position);
        // Loading into the holder's ImageView again replaces Picasso's earlier request for that
        // view, so a recycled row shows this item's image rather than the previous one.
        Picasso.with(mContext)
                .load(item.getImageUrl())
                .into(holder.image);
        holder.value.setText(item.getName());

        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.ListViewItens_Image) ImageView image;
        @BindView(R.id.ItemsListView_Value) TextView value;

        public ViewHolder(View itemView) {
            ButterKnife.bind(this, itemView);
        }
    }
}
