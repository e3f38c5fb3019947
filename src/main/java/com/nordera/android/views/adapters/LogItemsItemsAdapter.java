/*
 * Lists LogItem entries as rows with an icon, a message and a date-and-time stamp, and reuses
 * inflated rows through a ViewHolder kept in each view's tag. Items whose action type is "event"
 * show a fixed XP icon, and all others load their image URL with Picasso.
 */
package com.nordera.android.views.adapters;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.nordera.android.R;
import com.nordera.android.models.LogItem;
import com.nordera.android.views.widgets.CLATextView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class LogItemsItemsAdapter extends BaseAdapter {

	private Context mContext;
	private List<LogItem> mLogItems;

	public LogItemsItemsAdapter(Context context, List<LogItem> logItems) {
		mContext = context;
		mLogItems = logItems;
	}

	@Override
	public int getCount() { return mLogItems.size(); }

	@Override
	public LogItem getItem(int position) { return mLogItems.get(position); }

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, so ids shift whenever items are inserted or removed
		// ahead of a row.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.view_log_items, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		LogItem logItem = getItem(position);

		// Every LogItem needs a non-null action type, because equals is called on it.
		if (logItem.getActionType().equals("event")) {
			holder.image.setImageResource(R.drawable.special_xp_icon);
		} else {
			Picasso.with(mContext)
					.load(logItem.getImageUrl())
					.into(holder.image);
		}

		holder.description.setText(logItem.getMessage());
		// Joins the locale's short date format and its time format, which follows the device's 12-
		// or 24-hour setting, with a single space, both applied to the same timestamp.
		holder.timestamp.setText(DateFormat.getDateFormat(mContext).format(logItem.getTimestamp()) + " " + DateFormat.getTimeFormat(mContext).format(logItem.getTimestamp()));
		return convertView;
	}

	static class ViewHolder {
		@BindView(R.id.LogItems_Image) ImageView image;
		@BindView(R.id.LogItems_Description) CLATextView description;
		@BindView(R.id.LogItems_Timestamp) CLATextView timestamp;

		public ViewHolder(View itemView) {
			ButterKnife.bind(this, itemView);
		}
	}
}
