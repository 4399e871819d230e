/*
 * Shows one row per ringtone with its name, a play button and a choose button. getView inflates a
 * row and its view holder once, then rebinds every call: the chosen ringtone gets the chosen icon,
 * orange background, chosen label, hidden divider and no choose click, while every other ringtone
 * gets the choose icon, play-colour background and a choose click. Each click creates a
 * CustomOnClickListener bound to the current ringtone, which forwards to onPlayClick or
 * onChooseClick of the listener given at construction.
 */
package com.calrolin.ricettesapori.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrolin.ricettesapori.commons.FontsManager;
import com.calrolin.ricettesapori.models.Ringtone;

import it.solladex.ricettesapori.R;

import java.util.ArrayList;

public class RingtonesListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<Ringtone> ringtones;
	private OnRingtoneClickListener listener;

	public RingtonesListAdapter(Context context, ArrayList<Ringtone> ringtones, OnRingtoneClickListener listener) {
		this.context = context;
		this.ringtones = ringtones;
		this.listener = listener;
	}
	

	@Override
	public int getCount() {
		return ringtones.size();
	}

	@Override
	public Object getItem(int position) {
		return ringtones.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View rowView = convertView;

		Ringtone item = (Ringtone) getItem(position);

		ViewHolder viewHolder;

		// Views and fonts are set up only on inflation; a recycled row takes its holder from the
		// tag and only its contents are rebound.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rowView = inflater.inflate(R.layout.view_list_item_ringtones_cell, parent, false);

			viewHolder = new ViewHolder();
			viewHolder.nameTV = (TextView)rowView.findViewById(R.id.tv_ringtone_name);
			viewHolder.playTV = (TextView)rowView.findViewById(R.id.tv_play);
			viewHolder.chooseTV = (TextView)rowView.findViewById(R.id.tv_choose);
			viewHolder.playLayout = (LinearLayout)rowView.findViewById(R.id.lay_play);
			viewHolder.chooseLayout = (LinearLayout)rowView.findViewById(R.id.lay_choose);
			viewHolder.chooseIV = (ImageView)rowView.findViewById(R.id.iv_choose);
			viewHolder.divider = rowView.findViewById(R.id.view_divider);
			
			// The same typeface goes on the name, play and choose labels, and stays on them when
			// the row is recycled.
			Typeface regular = FontsManager.getPhoenixScriptFLFFont(context);
			viewHolder.nameTV.setTypeface(regular);
			viewHolder.playTV.setTypeface(regular);
			viewHolder.chooseTV.setTypeface(regular);
			
			rowView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) rowView.getTag();
		}
		
		viewHolder.nameTV.setText(item.getName());
		
		// Both branches set the divider, icon, background, label and choose click, so a recycled
		// row never keeps the previous ringtone's state.
		if (item.isChosen()) {
			viewHolder.divider.setVisibility(View.GONE);
			viewHolder.chooseIV.setImageResource(R.drawable.ringtone_chosen_icon);
			// ContextCompat.getColor is used from API 23 on, and Resources.getColor(int) below
			// that.
			if (Build.VERSION.SDK_INT >= 23)
				viewHolder.chooseLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.orange));
			else
				viewHolder.chooseLayout.setBackgroundColor(context.getResources().getColor(R.color.orange));
			viewHolder.chooseTV.setText(context.getString(R.string.ringtone_chosen));
			// Clearing the click stops a recycled row from keeping a choose listener bound to an
			// earlier ringtone.
			viewHolder.chooseLayout.setOnClickListener(null);
		} else {
			viewHolder.divider.setVisibility(View.VISIBLE);
			viewHolder.chooseIV.setImageResource(R.drawable.change_ringtones_icon);
			if (Build.VERSION.SDK_INT >= 23)
				viewHolder.chooseLayout.setBackgroundColor(ContextCompat.getColor(context, R.color.ringtone_play));
			else
				viewHolder.chooseLayout.setBackgroundColor(context.getResources().getColor(R.color.ringtone_play));
			viewHolder.chooseTV.setText(context.getString(R.string.ringtone_choose));
			// A new listener per bind captures this row's ringtone, so a recycled row reports the
			// ringtone it now shows.
			viewHolder.chooseLayout.setOnClickListener(new CustomOnClickListener(CustomOnClickListener.CHOOSE_ACTION, item));
		}
		
		// Play stays clickable for every ringtone, chosen or not.
		viewHolder.playLayout.setOnClickListener(new CustomOnClickListener(CustomOnClickListener.PLAY_ACTION, item));
		
		return rowView;
	}

	
	/**
	 * Carries one action and one ringtone; any action other than PLAY_ACTION is treated as choose.
	 */
	private class CustomOnClickListener implements View.OnClickListener {
		
		private static final int PLAY_ACTION = 0;
		private static final int CHOOSE_ACTION = 1;
		
		private int action;
		private Ringtone ringtone;
		
		private CustomOnClickListener(int action, Ringtone ringtone) {
			this.action = action;
			this.ringtone = ringtone;
		}
		
		@Override
		public void onClick(View v) {
			if (this.action == PLAY_ACTION) {
				listener.onPlayClick(ringtone);
			} else {
				listener.onChooseClick(ringtone);
			}
		}
		
	}
	
	public interface OnRingtoneClickListener {
		void onPlayClick(Ringtone ringtone);
		void onChooseClick(Ringtone ringtone);
	}
	
	private static class ViewHolder {
		private TextView nameTV;
		private TextView playTV;
		private TextView chooseTV;
		private LinearLayout playLayout;
		private LinearLayout chooseLayout;
		private ImageView chooseIV;
		private View divider;
	}

}
