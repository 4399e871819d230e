/*
 * Shows eight color plates. Tapping one lights that plate and its label, dims the others, records
 * its 1-based position as selectedColorId, and 500 ms later opens ColorRecipesFragment with that
 * id. The order in which plates are added to platesIMGList (orange, white, yellow, brown, black,
 * red, green, purple) fixes both the click index and the id. onViewCreated uses the same mapping
 * to light the stored plate again when the view is rebuilt. Each view creation also sends an
 * analytics screen hit.
 */
package com.calrolin.ricettesapori.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrolin.ricettesapori.RicetteSaporiApplication;
import com.calrolin.ricettesapori.activities.MainActivity;
import com.calrolin.ricettesapori.commons.FontsManager;
import com.calrolin.ricettesapori.commons.FragmentsManager;
import com.calrolin.ricettesapori.fragments.parents.RicetteSaporiFragment;
import com.google.android.gms.analytics.Tracker;

import it.solladex.ricettesapori.R;

import java.util.ArrayList;

public class ColorWheelFragment extends RicetteSaporiFragment implements View.OnClickListener {

    private ImageView orangePlateIMG;
    private ImageView whitePlateIMG;
    private ImageView yellowPlateIMG;
    private ImageView brownPlateIMG;
    private ImageView blackPlateIMG;
    private ImageView redPlateIMG;
    private ImageView greenPlateIMG;
    private ImageView purplePlateIMG;

    /**
     * Labels start invisible, and only the selected plate's label is made visible.
     */
    private TextView yellowPlateTV;
    private TextView orangePlateTV;
    private TextView whitePlateTV;
    private TextView redPlateTV;
    private TextView greenPlateTV;
    private TextView purplePlateTV;
    private TextView brownPlateTV;
    private TextView blackPlateTV;

    /**
     * Hidden at creation. Its clicks reach onClick but do not change the selection.
     */
    private Button colorWheelBTN;

    /**
     * Index i holds the plate whose id is i + 1. The switches in onClick depend on this order, so
     * adding or moving a plate means updating them together.
     */
    private ArrayList<ImageView> platesIMGList;

    /**
     * Guards goNextFragment so that several taps inside the 500 ms delay schedule only one
     * navigation.
     */
    private boolean selected = false;

    /**
     * "-1" means no plate chosen. Otherwise it holds "1" to "8", kept as a string because it is
     * passed on as a Bundle string. Being a field, it survives view recreation.
     */
    private String selectedColorId = "-1";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_color_wheel, container, false);

        yellowPlateTV = (TextView) rootView.findViewById(R.id.yellow_plate_tv);
        yellowPlateTV.setVisibility(View.INVISIBLE);
        whitePlateTV = (TextView) rootView.findViewById(R.id.white_plate_tv);
        whitePlateTV.setVisibility(View.INVISIBLE);
        orangePlateTV = (TextView) rootView.findViewById(R.id.orange_plate_tv);
        orangePlateTV.setVisibility(View.INVISIBLE);
        redPlateTV = (TextView) rootView.findViewById(R.id.red_plate_tv);
        redPlateTV.setVisibility(View.INVISIBLE);
        greenPlateTV = (TextView) rootView.findViewById(R.id.green_plate_tv);
        greenPlateTV.setVisibility(View.INVISIBLE);
        purplePlateTV = (TextView) rootView.findViewById(R.id.purple_plate_tv);
        purplePlateTV.setVisibility(View.INVISIBLE);
        brownPlateTV = (TextView) rootView.findViewById(R.id.brown_plate_tv);
        brownPlateTV.setVisibility(View.INVISIBLE);
        blackPlateTV = (TextView) rootView.findViewById(R.id.black_plate_tv);
        blackPlateTV.setVisibility(View.INVISIBLE);

        colorWheelBTN = (Button) rootView.findViewById(R.id.search_start_btn);
        colorWheelBTN.setTypeface(FontsManager.getMyriadProRegularFont(getActivity()));
        colorWheelBTN.setOnClickListener(this);
        colorWheelBTN.setVisibility(View.GONE);

        // Rebuilt on every onCreateView because the plate views are new each time.
        platesIMGList = new ArrayList<ImageView>();

        orangePlateIMG = (ImageView) rootView.findViewById(R.id.orange_plate_img);
        orangePlateIMG.setOnClickListener(this);
        platesIMGList.add(orangePlateIMG);
        whitePlateIMG = (ImageView) rootView.findViewById(R.id.white_plate_img);
        whitePlateIMG.setOnClickListener(this);
        platesIMGList.add(whitePlateIMG);
        yellowPlateIMG = (ImageView) rootView.findViewById(R.id.yellow_plate_img);
        yellowPlateIMG.setOnClickListener(this);
        platesIMGList.add(yellowPlateIMG);
        brownPlateIMG = (ImageView) rootView.findViewById(R.id.brown_plate_img);
        brownPlateIMG.setOnClickListener(this);
        platesIMGList.add(brownPlateIMG);
        blackPlateIMG = (ImageView) rootView.findViewById(R.id.black_plate_img);
        blackPlateIMG.setOnClickListener(this);
        platesIMGList.add(blackPlateIMG);
        redPlateIMG = (ImageView) rootView.findViewById(R.id.red_plate_img);
        redPlateIMG.setOnClickListener(this);
        platesIMGList.add(redPlateIMG);
        greenPlateIMG = (ImageView) rootView.findViewById(R.id.green_plate_img);
        greenPlateIMG.setOnClickListener(this);
        platesIMGList.add(greenPlateIMG);
        purplePlateIMG = (ImageView) rootView.findViewById(R.id.purple_plate_img);
        purplePlateIMG.setOnClickListener(this);
        platesIMGList.add(purplePlateIMG);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // "-1" matches no case, so no plate is changed on first display. After returning from the
        // recipe list with, for example, "6", the red plate and its label are lit again.
        switch (Integer.parseInt(selectedColorId)) {
            case 1:
                orangePlateIMG.setImageResource(R.drawable.ic_orange_on);
                orangePlateTV.setVisibility(View.VISIBLE);
                break;
            case 2:
                whitePlateIMG.setImageResource(R.drawable.ic_white_on);
                whitePlateTV.setVisibility(View.VISIBLE);
                break;
            case 3:
                yellowPlateIMG.setImageResource(R.drawable.ic_yellow_on);
                yellowPlateTV.setVisibility(View.VISIBLE);
                break;
            case 4:
                brownPlateIMG.setImageResource(R.drawable.ic_brown_on);
                brownPlateTV.setVisibility(View.VISIBLE);
                break;
            case 5:
                blackPlateIMG.setImageResource(R.drawable.ic_black_on);
                blackPlateTV.setVisibility(View.VISIBLE);
                break;
            case 6:
                redPlateIMG.setImageResource(R.drawable.ic_red_on);
                redPlateTV.setVisibility(View.VISIBLE);
                break;
            case 7:
                greenPlateIMG.setImageResource(R.drawable.ic_green_on);
                greenPlateTV.setVisibility(View.VISIBLE);
                break;
            case 8:
                purplePlateIMG.setImageResource(R.drawable.ic_purple_on);
                purplePlateTV.setVisibility(View.VISIBLE);
                break;
        }



        // The screen name is set on the global tracker before the hit is sent, so every view
        // creation reports this screen.
        Tracker gt = ((RicetteSaporiApplication) getActivity().getApplication()).getTracker(RicetteSaporiApplication.TrackerName.GLOBAL_TRACKER);
        gt.setScreenName("il_colore_è_servito");
        gt.send(((RicetteSaporiApplication) getActivity().getApplication()).instantiateHitBuilder());
    }

    @Override
    public void customizeActionBar() {
        // Highlights this section in the menu and sets the title. The right button gets the check
        // icon and this listener but stays hidden.
        super.customizeActionBar();
        ((MenuFragment) (FragmentsManager.getInstance().getMenuFragment())).setSelection(getString(R.string.menu_item_color));
        ((MainActivity) getActivity()).getSectionTV().setText(getString(R.string.menu_item_color));

        ((MainActivity) getActivity()).getRightBTN().setImageResource(R.drawable.ic_check);
        ((MainActivity) getActivity()).getRightBTN().setVisibility(View.GONE);
        ((MainActivity) getActivity()).getRightBTN().setOnClickListener(this);

        ((MainActivity) getActivity()).getActionBarContainer().setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {

        // The right button and colorWheelBTN are tested first. Any other view is matched against
        // the plates.
        if (v == ((MainActivity) getActivity()).getRightBTN()) {
            if (selectedColorId.equals("-1")) {
            }
        } else if (v == colorWheelBTN) {
            if (selectedColorId.equals("-1")) {
            }
        } else {
            // Every plate is visited, so the tapped one ends lit and all others dimmed. The case
            // numbers here are list indices, one less than the ids used in onViewCreated.
            for (int i = 0; i < platesIMGList.size(); i++) {
                ImageView plateIMG = platesIMGList.get(i);
                if (v == plateIMG) {
                    switch (i) {
                        case 0:
                            plateIMG.setImageResource(R.drawable.ic_orange_on);
                            orangePlateTV.setVisibility(View.VISIBLE);
                            break;
                        case 1:
                            plateIMG.setImageResource(R.drawable.ic_white_on);
                            whitePlateTV.setVisibility(View.VISIBLE);
                            break;
                        case 2:
                            plateIMG.setImageResource(R.drawable.ic_yellow_on);
                            yellowPlateTV.setVisibility(View.VISIBLE);
                            break;
                        case 3:
                            plateIMG.setImageResource(R.drawable.ic_brown_on);
                            brownPlateTV.setVisibility(View.VISIBLE);
                            break;
                        case 4:
                            plateIMG.setImageResource(R.drawable.ic_black_on);
                            blackPlateTV.setVisibility(View.VISIBLE);
                            break;
                        case 5:
                            plateIMG.setImageResource(R.drawable.ic_red_on);
                            redPlateTV.setVisibility(View.VISIBLE);
                            break;
                        case 6:
                            plateIMG.setImageResource(R.drawable.ic_green_on);
                            greenPlateTV.setVisibility(View.VISIBLE);
                            break;
                        case 7:
                            plateIMG.setImageResource(R.drawable.ic_purple_on);
                            purplePlateTV.setVisibility(View.VISIBLE);
                            break;
                    }
                    // For example, green sits at index 6 and gives "7", which case 7 in
                    // onViewCreated maps back to the green plate.
                    selectedColorId = String.valueOf(i + 1);

                    goNextFragment();

                } else {
                    // Plates that were not tapped get their off image and their label hidden,
                    // clearing any earlier selection.
                    switch (i) {
                        case 0:
                            plateIMG.setImageResource(R.drawable.ic_orange_off);
                            orangePlateTV.setVisibility(View.INVISIBLE);
                            break;
                        case 1:
                            plateIMG.setImageResource(R.drawable.ic_white_off);
                            whitePlateTV.setVisibility(View.INVISIBLE);
                            break;
                        case 2:
                            plateIMG.setImageResource(R.drawable.ic_yellow_off);
                            yellowPlateTV.setVisibility(View.INVISIBLE);
                            break;
                        case 3:
                            plateIMG.setImageResource(R.drawable.ic_brown_off);
                            brownPlateTV.setVisibility(View.INVISIBLE);
                            break;
                        case 4:
                            plateIMG.setImageResource(R.drawable.ic_black_off);
                            blackPlateTV.setVisibility(View.INVISIBLE);
                            break;
                        case 5:
                            plateIMG.setImageResource(R.drawable.ic_red_off);
                            redPlateTV.setVisibility(View.INVISIBLE);
                            break;
                        case 6:
                            plateIMG.setImageResource(R.drawable.ic_green_off);
                            greenPlateTV.setVisibility(View.INVISIBLE);
                            break;
                        case 7:
                            plateIMG.setImageResource(R.drawable.ic_purple_off);
                            purplePlateTV.setVisibility(View.INVISIBLE);
                            break;
                    }
                }
            }
        }
    }

    /**
     * Navigation is deferred by 500 ms so the lit plate stays on screen before the content is
     * replaced. The selected flag makes extra calls during the wait do nothing.
     */
    private void goNextFragment() {
        if (!selected) {
            selected = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The flag is cleared so a later tap can navigate again. selectedColorId is
                    // read when the Runnable runs, so a different plate tapped during the wait is
                    // the one sent.
                    selected = false;
                    Bundle args = new Bundle();
                    args.putString("color_id", selectedColorId);
                    ColorRecipesFragment colorRecipesFragment = new ColorRecipesFragment();
                    colorRecipesFragment.setArguments(args);
                    // The new fragment receives the color id through its arguments, which
                    // ColorRecipesFragment reads as "color_id".
                    FragmentsManager.getInstance().setContentFragment(getActivity(), colorRecipesFragment);
                }
            }, 500);
        }
    }

}
