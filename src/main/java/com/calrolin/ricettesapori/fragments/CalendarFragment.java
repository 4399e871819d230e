/*
 * Shows a calendar list of days with planned recipes. Normally the user opens a day's recipes; in
 * add mode the user instead adds or removes one recipe on a day. The "add_recipe" and "recipe_id"
 * arguments choose the mode. onViewCreated starts an asynchronous DBManager query, and the inner
 * DBHandler's callbacks store its result in calendarList and build the list through initList. In
 * add mode, confirming a day sends an insert or delete through a fresh handler carrying the item,
 * whose callback updates calendarList and refreshes the adapter. Every callback acts only while
 * the fragment still has a view.
 */
package com.calrolin.ricettesapori.fragments;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.calrolin.ricettesapori.activities.MainActivity;
import com.calrolin.ricettesapori.adapters.CalendarListAdapter;
import com.calrolin.ricettesapori.commons.FragmentsManager;
import com.calrolin.ricettesapori.commons.SettingsManager;
import com.calrolin.ricettesapori.db.DBManager;
import com.calrolin.ricettesapori.db.DBQueryAdapter;
import com.calrolin.ricettesapori.fragments.parents.RicetteSaporiFragment;
import com.calrolin.ricettesapori.models.CalendarItem;

import it.solladex.ricettesapori.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class CalendarFragment extends RicetteSaporiFragment implements CalendarListAdapter.CalendarListListener, View.OnClickListener
{
    private boolean addRecipe = false;
    /**
     * Stays 0 when no arguments are given, and Bundle.getInt also returns 0 for a missing key.
     */
    private int recipeId = 0;
    /**
     * Null means "not loaded yet". onViewCreated uses this to decide whether to query or reuse the
     * held list.
     */
    private ArrayList<CalendarItem> calendarList;
    private CalendarListAdapter adapter;

    private View rootView;
    private RelativeLayout headerLayout;
    private RelativeLayout tooltipLayout;

    private ListView list;
    private ProgressBar loader;

    /**
     * Used for the load queries. Inserts and deletes each get their own handler so the item each
     * one carries cannot be mixed up.
     */
    private DBHandler dbHandler;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();

        if(args != null)
        {
            addRecipe = args.getBoolean("add_recipe");
            recipeId = args.getInt("recipe_id");
        }

        calendarList = null;
        dbHandler = new DBHandler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_calendar, container, false);

        list = (ListView) rootView.findViewById(R.id.list_view);
        loader = (ProgressBar) rootView.findViewById(R.id.loader);

        headerLayout = (RelativeLayout) rootView.findViewById(R.id.layout_header);

        tooltipLayout = (RelativeLayout) rootView.findViewById(R.id.tooltip_layout);
        tooltipLayout.setOnClickListener(this);

        // The tooltip shows while the stored setting is true; tapping it clears the setting in
        // onClick.
        if(SettingsManager.getCalendarTooltip(getActivity()))
            tooltipLayout.setVisibility(View.VISIBLE);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // In add mode the query always runs again, and its result replaces any list already held.
        if(addRecipe)
            new DBManager(getActivity(), dbHandler).searchCalendarRecipeByRecipe(recipeId);
        else
        {
            // If the view is rebuilt while this instance keeps a loaded list, or a list was given
            // through setCalendarList, the list is shown without a new query.
            if (calendarList == null)
                new DBManager(getActivity(), dbHandler).getAllCalendarRecipes();
            else
                initList();
        }
    }

    /**
     * Must run only after calendarList is set, because the adapter is built directly on it. It
     * then swaps the loader for the list and header.
     */
    private void initList()
    {
        adapter = new CalendarListAdapter(getActivity(), getCalendarList(), this);
        list.setAdapter(adapter);

        loader.setVisibility(View.GONE);
        list.setVisibility(View.VISIBLE);
        headerLayout.setVisibility(View.VISIBLE);

        list.setSelection(12);
    }

    /**
     * The casts need the host to be MainActivity and the menu fragment to be a MenuFragment.
     */
    @Override
    protected void customizeActionBar()
    {
        super.customizeActionBar();

        ((MenuFragment) FragmentsManager.getInstance().getMenuFragment()).setSelection(getString(R.string.menu_item_calendar));
        ((MainActivity) getActivity()).getSectionTV().setText(getString(R.string.menu_item_calendar));
        ((MainActivity) getActivity()).getRightBTN().setVisibility(View.GONE);
    }

    @Override
    public void onDayClicked(DateTime dateTime, boolean hasRecipes)
    {
        // The date key is year-month-day with zero padding. All fields are numeric, so the Italian
        // locale does not change the text.
        final String date = getStringFromDate(dateTime);

        if(addRecipe)
        {
            boolean found = false;

            // Only dates are compared, against the list the add-mode query returned for this
            // recipe. A match on any item means the day already has the recipe.
            for(CalendarItem item : calendarList)
            {
                if(item.getDate().equals(date))
                    found = true;
            }

            // A day without the recipe offers to add it; a day with it offers to delete it.
            if(!found)
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getResources().getString(R.string.calendar));
                builder.setMessage(getResources().getString(R.string.add_recipe_to_calendar));
                builder.setNegativeButton(getResources().getString(R.string.alert_no), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                });
                builder.setPositiveButton(getResources().getString(R.string.alert_ok), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        addRecipeToCalendar(date);
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
            else
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(getResources().getString(R.string.calendar));
                builder.setMessage(getResources().getString(R.string.delete_recipe_to_calendar));
                builder.setNegativeButton(getResources().getString(R.string.alert_no), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                });
                builder.setPositiveButton(getResources().getString(R.string.alert_ok), new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        deleteRecipeToCalendar(date);
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        }
        else if(hasRecipes)
        {
            // Outside add mode, a day with recipes opens CalendarRecipesFragment for that date
            // with kcal ordering enabled.
            Fragment frag = new CalendarRecipesFragment();
            Bundle callArgs = new Bundle();
            callArgs.putString("date", date);
            callArgs.putBoolean("enableKcalOrder", true);
            frag.setArguments(callArgs);

            FragmentsManager.getInstance().setContentFragment(getActivity(), frag);
        }
        else
        {
            // A day without recipes only gets an informational alert.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(getResources().getString(R.string.calendar));
            builder.setMessage(getResources().getString(R.string.no_recipes_in_calendar));
            builder.setPositiveButton(getResources().getString(R.string.genius_ok_alert), new DialogInterface.OnClickListener()
            {
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.dismiss();
                }
            });
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    public ArrayList<CalendarItem> getCalendarList()
    {
        return calendarList;
    }

    /**
     * A list set before the view is created makes onViewCreated skip the load query, except in add
     * mode, where the query always runs.
     */
    public void setCalendarList(ArrayList<CalendarItem> calendarList)
    {
        this.calendarList = calendarList;
    }

    /**
     * The handler carries the item so onCalendarRecipeDeleted knows which date to remove from the
     * held list.
     */
    private void deleteRecipeToCalendar(String date)
    {
        CalendarItem calendarItem = new CalendarItem(recipeId, date);

        DBHandler deleteDBHandler = new DBHandler();
        deleteDBHandler.itemToAddOrDelete = calendarItem;

        new DBManager(getActivity(), deleteDBHandler).deleteCalendarRecipe(calendarItem);
    }

    /**
     * The handler carries the item so onDBRowEdit can append it to the held list after the insert
     * succeeds.
     */
    private void addRecipeToCalendar(String date)
    {
        CalendarItem calendarItem = new CalendarItem(recipeId, date);

        DBHandler addDBHandler = new DBHandler();
        addDBHandler.itemToAddOrDelete = calendarItem;

        new DBManager(getActivity(), addDBHandler).insertCalendarRecipe(calendarItem);
    }

    private String getStringFromDate(DateTime dateTime)
    {
        DateTimeFormatter dateFormat = DateTimeFormat.forPattern("yyyy-MM-dd").withLocale(Locale.ITALIAN);
        return dateFormat.print(dateTime);
    }

    @Override
    public void onClick(View v)
    {
        // Hiding the tooltip also stores the choice, so it stays hidden on later visits.
        if(v == tooltipLayout)
        {
            SettingsManager.setCalendarTooltip(getActivity(), false);

            tooltipLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Database callbacks for this fragment. Each one checks getView() first, so results that
     * arrive after the view is destroyed are ignored.
     */
    private class DBHandler extends DBQueryAdapter
    {
        /**
         * Set only on the add and delete handlers and left null on the load handler.
         */
        CalendarItem itemToAddOrDelete;

        /**
         * After an insert, adds the item locally instead of reloading, and the adapter redraws
         * from the same list object.
         */
        @Override
        public void onDBRowEdit()
        {
            if(getView() != null)
            {
                calendarList.add(itemToAddOrDelete);
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onSearchCalendarRecipeLoaded(ArrayList<CalendarItem> calendarItems)
        {
            if(getView() != null)
            {
                calendarList = calendarItems;

                initList();
            }
        }

        @Override
        public void onCalendarRecipesLoaded(ArrayList<CalendarItem> calendarItems)
        {
            if(getView() != null)
            {
                calendarList = calendarItems;

                initList();
            }
        }

        /**
         * Any failed query shows a generic toast. The list is left unchanged, and after a failed
         * load the loader stays visible.
         */
        @Override
        public void onQueryFailed(String queryName)
        {
            if(getView() != null)
            {
                Toast.makeText(getActivity(), R.string.alert_error_generic, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onCalendarRecipeDeleted()
        {
            if(getView() != null)
            {
                boolean found = false;

                Iterator<CalendarItem> iterator = calendarList.iterator();

                // Only the first item with a matching date is removed. Iterator.remove lets it be
                // removed during the loop without a ConcurrentModificationException.
                while(iterator.hasNext() && !found)
                {
                    CalendarItem item = iterator.next();

                    if(item.getDate().equals(itemToAddOrDelete.getDate()))
                    {
                        iterator.remove();
                        found = true;
                    }
                }

                adapter.notifyDataSetChanged();
            }
        }
    }
}
