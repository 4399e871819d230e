/*
 * Shows how many ingredients the user checked in the picker and starts a genius recipe search,
 * either from the go button or by shaking the device. The list arrives in the fragment arguments
 * under ingredients_list, only its checked entries are counted, and that count gates both search
 * paths: a count of zero shows an alert instead of searching. The shake listener is created in
 * onViewCreated, registered with the accelerometer in onResume and unregistered in onPause, so
 * shakes only act while the screen is resumed. Tapping the pot image opens the read-only
 * ingredient list and hands it the removal listener received from the picker.
 */
package com.calrolin.ricettesapori.fragments.genius;

import android.app.Fragment;
import android.content.DialogInterface;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrolin.ricettesapori.activities.MainActivity;
import com.calrolin.ricettesapori.commons.FontsManager;
import com.calrolin.ricettesapori.commons.FragmentsManager;
import com.calrolin.ricettesapori.fragments.SearchResultFragment;
import com.calrolin.ricettesapori.fragments.parents.RicetteSaporiFragment;
import com.calrolin.ricettesapori.listeners.ShakeEventListener;
import com.calrolin.ricettesapori.models.RicetteSaporiFilterObject;
import com.calrolin.ricettesapori.models.SummaryPickerListGeniusFragment;

import it.solladex.ricettesapori.R;

import java.util.ArrayList;

public class GeniusSummaryFragment extends RicetteSaporiFragment implements View.OnClickListener {

	private ImageView potIMG;
    private TextView ingredientsAddedTV, hintTV, ingredientsNumTV;
    private Button goBTN;
    /**
     * Created in onViewCreated and registered with the sensor only between onResume and onPause.
     */
    private ShakeEventListener sensorListener;
	private SensorManager sensorManager;

    private CheckBox excludeCB;
    
    /**
     * The same list reference is passed on under filter_ingredients to either the search result
     * screen or the ingredient list.
     */
    private ArrayList<RicetteSaporiFilterObject> ingredientsList;
    /**
     * Number of checked entries in ingredientsList; both search paths read it to choose between
     * the alert and the search.
     */
    private int countIngredients;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_genius_summary, container,
                false);

		potIMG = (ImageView)rootView.findViewById(R.id.pot_img);
		potIMG.setOnClickListener(this);

        ingredientsAddedTV = (TextView)rootView.findViewById(R.id.ingredients_added_tv);
        ingredientsAddedTV.setTypeface(FontsManager.getMyriadProRegularFont(getActivity()));

        ingredientsNumTV = (TextView)rootView.findViewById(R.id.ingredients_num_tv);
        ingredientsNumTV.setTypeface(FontsManager.getMyriadProRegularFont(getActivity()));

        hintTV = (TextView)rootView.findViewById(R.id.hint_tv);
        hintTV.setTypeface(FontsManager.getMyriadProRegularFont(getActivity()));

        excludeCB = (CheckBox)rootView.findViewById(R.id.cb_exclude);
        excludeCB.setTypeface(FontsManager.getMyriadProRegularFont(getActivity()));

        goBTN = (Button)rootView.findViewById(R.id.go_btn);
        goBTN.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Requires args to hold a list under ingredients_list; without it the counting loop below
        // would fail.
        ingredientsList = (ArrayList<RicetteSaporiFilterObject>) args.getSerializable("ingredients_list");

        countIngredients = 0;
        // Counts checked entries only; for example three entries with one unchecked give 2 in both
        // labels.
        for(RicetteSaporiFilterObject i : ingredientsList)
        {
            if(i.isChecked())
                countIngredients++;
        }

        ingredientsNumTV.setText(String.valueOf(countIngredients));
        // The count is wrapped in bold tags and rendered as HTML, followed by the localized label.
        ingredientsAddedTV.setText(Html.fromHtml("<b>" + String.valueOf(countIngredients) + "</b> " + getString(R.string.genius_ingredients_added)));

        sensorManager = (SensorManager)getActivity().getSystemService(getActivity().SENSOR_SERVICE);
        sensorListener = new ShakeEventListener();
        // Builds the same arguments as the go button, so a shake and a tap start an identical
        // search.
        sensorListener.setOnShakeListener(new ShakeEventListener.OnShakeListener() {
            @Override
            public void onShake() {
                // Same zero guard as the go button; the return skips building the search.
                if(countIngredients == 0) {
                    showAlert();
                    return;
                }



                Bundle args = new Bundle();
                args.putBoolean("genius", true);
                // The checkbox is read when the shake happens, so its current state is sent.
                args.putBoolean("exclude", excludeCB.isChecked());
                args.putSerializable("filter_ingredients", ingredientsList);

                Fragment resultFragment = new SearchResultFragment();
                resultFragment.setArguments(args);

                FragmentsManager.getInstance().setContentFragment(getActivity(), resultFragment);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listens to the default accelerometer at SENSOR_DELAY_UI, only while the fragment is
        // resumed.
        sensorManager.registerListener(sensorListener,
                sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here keeps shakes from starting a search while the screen is paused or
        // left.
        sensorManager.unregisterListener(sensorListener);
    }

	@Override
	protected void customizeActionBar()
	{
		super.customizeActionBar();

        ((MainActivity) getActivity()).getSectionTV().setText(getString(R.string.genius_summary));
		((MainActivity) getActivity()).getRightBTN().setVisibility(View.GONE);
        ((MainActivity) getActivity()).getActionBarContainer().setVisibility(View.VISIBLE);
	}
	
	@Override
	public void onClick(View v) 
	{
		if(v == goBTN)
        {
            // The check is on the checked count shown above.
            if(countIngredients == 0) {
                showAlert();
            }
            else {
                Bundle args = new Bundle();
                // Same keys as the shake path: genius is always true and exclude copies the
                // checkbox state.
                args.putBoolean("genius", true);
                if(excludeCB.isChecked())
                    args.putBoolean("exclude", true);
                else
                    args.putBoolean("exclude", false);
                args.putSerializable("filter_ingredients", ingredientsList);

                Fragment resultFragment = new SearchResultFragment();
                resultFragment.setArguments(args);

                FragmentsManager.getInstance().setContentFragment(getActivity(), resultFragment);
            }
        }
        else if(v == potIMG)
        {
            Bundle args = new Bundle();
            // Opens the ingredient list with selection_mode false and the same list; this path has
            // no count check, so it works with zero ingredients too.
            args.putBoolean("selection_mode", false);
            args.putSerializable("filter_ingredients", ingredientsList);

            Fragment resultFragment = new SummaryPickerListGeniusFragment();
            ((SummaryPickerListGeniusFragment)resultFragment).setListener((SummaryPickerListGeniusFragment.OnItemRemovedListener) this.args.getSerializable("listener"));
            resultFragment.setArguments(args);

            FragmentsManager.getInstance().setContentFragment(getActivity(), resultFragment);
        }
	}

    /**
     * Shows the no-ingredients alert through the activity, with only an OK label and null for the
     * remaining arguments.
     */
    private void showAlert()
    {
        DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        };

        ((MainActivity)getActivity()).showAlertDialog(getString(R.string.genius_title_alert), getString(R.string.genius_no_ingredients_alert), getString(R.string.genius_ok_alert), null, null);
    }
}
