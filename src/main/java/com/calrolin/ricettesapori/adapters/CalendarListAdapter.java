/*
 * Renders a scrolling month-by-month calendar in a list. There are 120 rows, one per month,
 * starting twelve months before the current one, and each row's day grid is built anew in code.
 * Event dates from the CalendarItem list are parsed into a map once at construction and again on
 * every notifyDataSetChanged. Each day cell is looked up in that map to get an orange dot and red
 * text. Tapping a day moves one shared highlight to that cell and reports the date, and whether it
 * has an event, to the CalendarListListener.
 */
package com.calrolin.ricettesapori.adapters;

import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.calrolin.ricettesapori.models.CalendarItem;
import com.calrolin.utils.ScreenManager;

import it.solladex.ricettesapori.R;

import java.util.ArrayList;
import java.util.Locale;
import java.util.TreeMap;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class CalendarListAdapter extends BaseAdapter {

    //region ATTR
    private final int MONTHS_AFTER_CURRENT_DATE = 120;
    /**
     * Row index of the current month: rows 0 to 11 show the preceding months, and this row's
     * labels and today's date are drawn in red.
     */
    private final int PREVIOUS_MONTHS_FROM_CURRENT_DATE = 12;
    /**
     * Event dates at local midnight; only the keys are ever read, and every value stored is true.
     */
    private TreeMap<DateTime, Boolean> eventMap;
    /**
     * The same list reference the caller passed in, which notifyDataSetChanged reads again, so
     * changes made to it appear after that call.
     */
    private ArrayList<CalendarItem> calendarList;
    private CalendarListListener listener;
    private Context context;
    /**
     * Last tapped day label across all month rows, kept so the next tap can remove its background;
     * null until the first tap.
     */
    private TextView currentTVSelected = null;
    //endregion

    //region CONS
    public CalendarListAdapter(Context context, ArrayList<CalendarItem> list, CalendarListListener listener) {
        this.context= context;
        this.calendarList= list;
        this.listener = listener;
        // The map must exist before the first getView, since every day cell queries it.
        createMapFromList(list);
    }
    //endregion

    //region OVERRIDE
    @Override
    public int getCount() {
        // Fixed row count that does not depend on calendarList.
        return MONTHS_AFTER_CURRENT_DATE;
    }

    /**
     * Each row is derived from its position rather than from a list entry, so there is no item
     * object or id to return.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        //region View declaration
        ViewHolder holder;
        View listItem= convertView;
        //endregion

        //region View creation
        if(convertView==null){
            LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            listItem= li.inflate(R.layout.view_item_calendar_month, null);
            holder = new ViewHolder();
            holder.yearTV= (TextView)listItem.findViewById(R.id.tv_year);
            holder.monthTV= (TextView)listItem.findViewById(R.id.tv_month);
            holder.daysTable= (TableLayout)listItem.findViewById(R.id.table_days);
            listItem.setTag(holder);
        }else {
            holder = (ViewHolder) listItem.getTag();
        }
        //endregion

        //region Cleaning Old table
        holder.daysTable.removeAllViews();
        //endregion

        //region Checking current dates
        DateTime now = DateTime.now().minusMonths(PREVIOUS_MONTHS_FROM_CURRENT_DATE);
        DateTime month = now.plusMonths(position);
        holder.yearTV.setText(String.valueOf(month.getYear()));
        holder.monthTV.setText(month.toString("MMMM", Locale.ITALIAN).toUpperCase());
        // Both label colors are set on every call, because a recycled row may still carry the red
        // of the current-month row.
        if(position == PREVIOUS_MONTHS_FROM_CURRENT_DATE) {
            holder.yearTV.setTextColor(ContextCompat.getColor(context, R.color.text_red));
            holder.monthTV.setTextColor(ContextCompat.getColor(context, R.color.text_red));
        }else {
            holder.yearTV.setTextColor(ContextCompat.getColor(context, R.color.black));
            holder.monthTV.setTextColor(ContextCompat.getColor(context, R.color.black));
        }
        //endregion

        //region Creating days table
        int colorBlack = ContextCompat.getColor(context, R.color.black);
        TableRow tr = new TableRow(context);
        TableLayout.LayoutParams params = new TableLayout.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        params.bottomMargin = ScreenManager.parseDP(5, context);
        tr.setLayoutParams(params);

        // Today's day of month, compared only on the current-month row.
        int currentDay = DateTime.now().getDayOfMonth();
        // Runs from 1 to the length of the shown month, for example 29 for February in a leap
        // year.
        for(int i = 1; i <= month.dayOfMonth().getMaximumValue(); i++) {
            // Joda numbers weekdays from Monday = 1 to Sunday = 7, so weeks in this grid begin on
            // Monday.
            int dayOfTheWeek = month.withDayOfMonth(i).getDayOfWeek();

            // Add empty views
            if(i == 1) {
                // Pads the first week with dayOfTheWeek - 1 hidden cells so that day 1 sits under
                // its weekday; a month starting on Wednesday (3) gets two blanks, and one starting
                // on Monday gets none.
                for (int j = dayOfTheWeek; j > 1; j--) {

                    RelativeLayout dayLayout = new RelativeLayout(context);
                    ImageView backgroundImage = new ImageView(context);
                    RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(ScreenManager.parseDP(30, context), ScreenManager.parseDP(30, context));
                    imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    backgroundImage.setLayoutParams(imageParams);
                    // The placeholders are INVISIBLE rather than GONE, so they still take up width
                    // in the row.
                    backgroundImage.setVisibility(View.INVISIBLE);
                    dayLayout.addView(backgroundImage);

                    TextView dayTV = new TextView(context);
                    RelativeLayout.LayoutParams tvParams = new RelativeLayout.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
                    tvParams.bottomMargin = ScreenManager.parseDP(3, context);
                    tvParams.topMargin = ScreenManager.parseDP(3, context);
                    tvParams.leftMargin = ScreenManager.parseDP(3, context);
                    tvParams.rightMargin = ScreenManager.parseDP(3, context);
                    tvParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    dayTV.setLayoutParams(tvParams);
                    dayTV.setTextColor(colorBlack);
                    dayTV.setGravity(Gravity.CENTER);
                    dayTV.setVisibility(View.INVISIBLE);
                    dayTV.setTextSize(14);
                    dayTV.setText(i + "");
                    dayLayout.addView(dayTV);

                    tr.addView(dayLayout);
                }
            }

            // If monday add new table row
            if(i > 1 && dayOfTheWeek == 1) {
                holder.daysTable.addView(tr);
                tr = new TableRow(context);
                TableLayout.LayoutParams params1 = new TableLayout.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
                params1.gravity = Gravity.CENTER;
                params1.bottomMargin = ScreenManager.parseDP(5, context);
                tr.setLayoutParams(params1);
            }

            // Midnight of this day in the default time zone, the same form the parsed event keys
            // take, so the map lookup can match it.
            DateTime dt = new DateTime(month.getYear(), month.getMonthOfYear(), i, 0, 0);
            boolean isEventDay = checkForEventInDay(dt);

            // Create day view
            RelativeLayout dayLayout = new RelativeLayout(context);
            ImageView backgroundImage = new ImageView(context);
            // A 5dp dot pinned to the bottom center of the cell; the ImageView is added to every
            // cell, but it gets a drawable only on event days.
            RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(ScreenManager.parseDP(5, context), ScreenManager.parseDP(5, context));
            imageParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            imageParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            backgroundImage.setLayoutParams(imageParams);
            if(isEventDay) {
                backgroundImage.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.orange_dot, null));
            }
            dayLayout.addView(backgroundImage);

            TextView dayTV = new TextView(context);
            RelativeLayout.LayoutParams tvParams = new RelativeLayout.LayoutParams(ScreenManager.parseDP(35, context), ScreenManager.parseDP(35, context));
            tvParams.bottomMargin = ScreenManager.parseDP(7, context);
            tvParams.topMargin = ScreenManager.parseDP(7, context);
            tvParams.leftMargin = ScreenManager.parseDP(7, context);
            tvParams.rightMargin = ScreenManager.parseDP(7, context);
            tvParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            dayTV.setLayoutParams(tvParams);
            // Red marks today on the current-month row and every event day; all other days are
            // black.
            if((position == PREVIOUS_MONTHS_FROM_CURRENT_DATE && i == currentDay) || isEventDay) {
                dayTV.setTextColor(ContextCompat.getColor(context, R.color.text_red));
            }else {
                dayTV.setTextColor(colorBlack);
            }
            dayTV.setGravity(Gravity.CENTER);
            dayTV.setTextSize(14);
            dayTV.setText(i + "");
            // Each cell gets its own listener, bound to its own label and date.
            dayTV.setOnClickListener(new OnDayClickListener(dayTV, dt));
            dayLayout.addView(dayTV);
            tr.addView(dayLayout);
        }
        // Adds the final week, which the Monday check never flushes.
        holder.daysTable.addView(tr);
        //endregion

        //region Return view
        return listItem;
        //endregion
    }
    //endregion

    //region PRIVATE
    private void createMapFromList(ArrayList<CalendarItem> list) {
        eventMap = new TreeMap<>();
        DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd");
        if(list != null && list.size() > 0) {
            for(CalendarItem event: list) {
                eventMap.put(formatter.parseDateTime(event.getDate()), true);
            }
        }
    }

    /**
     * True only when a key equals this DateTime, so the time must be the midnight built in
     * getView.
     */
    private boolean checkForEventInDay(DateTime date) {
        return (eventMap.containsKey(date));
    }

    private class OnDayClickListener implements View.OnClickListener {

        private TextView dayTV;
        private DateTime dateTime;

        public OnDayClickListener(TextView dayTV, DateTime dt) {
            this.dayTV = dayTV;
            this.dateTime = dt;
        }

        @Override
        public void onClick(View v) {
            // The previous highlight is cleared first, so only one day shows the orange background
            // at a time; setBackground exists only from Jelly Bean on, and older versions use
            // setBackgroundDrawable.
            if(currentTVSelected != null){
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    currentTVSelected.setBackground(null);
                }else {
                    currentTVSelected.setBackgroundDrawable(null);
                }
            }

            currentTVSelected = dayTV;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                dayTV.setBackground(ResourcesCompat.getDrawable(context.getResources(), R.drawable.orange_dot, null));
            }else {
                dayTV.setBackgroundDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.orange_dot, null));
            }

            // The event flag is looked up at click time, so it reflects the map after the latest
            // notifyDataSetChanged.
            listener.onDayClicked(this.dateTime, checkForEventInDay(dateTime));
        }
    }
    //endregion

    //region PUBLIC
    @Override
    public void notifyDataSetChanged() {
        // The map is rebuilt before the list is told to refresh, so the redrawn rows see the
        // current events.
        createMapFromList(calendarList);
        super.notifyDataSetChanged();
    }
    //endregion

    //region VIEW HOLDER
    private static class ViewHolder {
        TextView yearTV;
        TextView monthTV;
        TableLayout daysTable;
    }
    //endregion

    public interface CalendarListListener {
        /**
         * Called on each day tap with that day's midnight DateTime and whether the map holds an
         * event for it.
         */
        void onDayClicked(DateTime date, boolean hasEvent);
    }

}
