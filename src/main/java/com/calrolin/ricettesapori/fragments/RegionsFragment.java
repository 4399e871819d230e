/*
 * Lets the user choose regions by tapping a map: each region has a touch target and an overlay
 * image that is shown while that region is selected. A tap is recognised in two stages. The
 * pressed region button records itself, and the map container decides on release whether the
 * gesture was a tap; a task that runs 100 ms later then toggles the selection. The region list is
 * loaded asynchronously through DBManager and DBQueryHandler, and any regions passed in under
 * "selected" are merged into it so both lists share the same objects. When the done text is
 * tapped, the chosen regions either open a recipe list filtered by their ids or go back to the
 * target fragment through OnRegionsSelectedListener.
 */
package com.calrolin.ricettesapori.fragments;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calrolin.ricettesapori.activities.MainActivity;
import com.calrolin.ricettesapori.commons.FontsManager;
import com.calrolin.ricettesapori.commons.FragmentsManager;
import com.calrolin.ricettesapori.db.DBManager;
import com.calrolin.ricettesapori.db.DBQueryAdapter;
import com.calrolin.ricettesapori.fragments.parents.RicetteSaporiFragment;
import com.calrolin.ricettesapori.models.Region;

import it.solladex.ricettesapori.R;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Serves as the touch listener for the map container and for every region button, and as the click
 * listener for the action bar's right text. onTouch tells the sources apart by comparing the view
 * with mapContainer by reference.
 */
public class RegionsFragment extends RicetteSaporiFragment implements View.OnClickListener, View.OnTouchListener
{
    private ImageView mapIMG;

    /**
     * Highlight overlays, one per region, where VISIBLE marks a region as selected on the map.
     * Each toggle updates overlay visibility, the Region checked flag and the selection together,
     * so a change to one of them must be matched in the others.
     */
    private ImageView abruzzoIV;
    private ImageView basilicataIV;
    private ImageView calabriaIV;
    private ImageView campaniaIV;
    private ImageView emiliaIV;
    private ImageView friuliIV;
    private ImageView lazioIV;
    private ImageView liguriaIV;
    private ImageView lombardiaIV;
    private ImageView marcheIV;
    private ImageView moliseIV;
    private ImageView piemonteIV;
    private ImageView pugliaIV;
    private ImageView sardegnaIV;
    private ImageView siciliaIV;
    private ImageView toscanaIV;
    private ImageView trentinoIV;
    private ImageView umbriaIV;
    private ImageView aostaIV;
    private ImageView venetoIV;

    /**
     * Touch targets for the regions. In the delayed toggle task, touchedRegion is compared with
     * these by reference to decide which region a tap belongs to.
     */
    private View abruzzoBTN;
    private View basilicataBTN;
    private View calabriaBTN;
    private View campaniaBTN;
    private View emiliaBTN;
    private View friuliBTN;
    private View lazioBTN;
    private View liguriaBTN;
    private View lombardiaBTN;
    private View marcheBTN;
    private View moliseBTN;
    private View piemonteBTN;
    private View pugliaBTN;
    private View sardegnaBTN;
    private View siciliaBTN;
    private View toscanaBTN;
    private View trentinoBTN;
    private View umbriaBTN;
    private View aostaBTN;
    private View venetoBTN;

    /**
     * Receives the whole gesture and decides whether it was a tap or a drag; see the container
     * branch of onTouch.
     */
    private LinearLayout mapContainer;

    /**
     * Region button that received the latest ACTION_DOWN. It is cleared when the release is
     * outside the tap box, on ACTION_CANCEL, and after the delayed toggle has run.
     */
    private View touchedRegion = null;

    /**
     * Prompt text, replaced by the "hint" argument when that argument is present and not empty.
     */
    private TextView regionHintTV;

    /**
     * Press point on the container. The release must land within 10 pixels of it on both axes to
     * count as a tap.
     */
    private float sx;
    private float sy;
    /**
     * Latest pointer position, set on press and on each move.
     */
    private float mx;
    private float my;
    /**
     * Set to true when a release qualifies as a tap, and reset by the next move event. The delayed
     * toggle runs only while this flag is true.
     */
    private boolean switchRegion = false;

    /**
     * Receives the database callbacks for the region query; a new instance is made every time the
     * view is created.
     */
    private DBQueryHandler queryHandler;

    /**
     * Regions chosen in multi-select mode. It starts from the "selected" argument or as an empty
     * list, and it is the list handed on when the done text is tapped.
     */
    private ArrayList<Region> selectedRegions;
    /**
     * Single choice, used only when searchMode is true; a second tap on the same region clears it.
     */
    private Region selectedRegion;
    /**
     * Full region list from the database, null until onRegionsLoaded stores it. The toggle
     * branches pair position n with the overlay that hideSelectedRegion uses for id n+1; for
     * example, position 18 and id 19 both drive aostaIV.
     */
    private ArrayList<Region> regionsList;
    private Region oldSelectedRegion;

    /**
     * Selects which toggle branches run: single selection through selectedRegion, or
     * multi-selection through selectedRegions. onCreate sets it to false.
     */
    private boolean searchMode;

    /**
     * Empty constructor, needed because the platform re-creates fragments through it after a
     * configuration change or a process restart.
     */
    public RegionsFragment() {}

    /**
     * Stores the listener as the target fragment so onClick can reach it later through
     * getTargetFragment. Because of the cast, the listener must be an android.app.Fragment, or a
     * ClassCastException is thrown. The lint warning is suppressed because fragments are expected
     * to have only the empty constructor.
     */
    @SuppressLint("ValidFragment")
    public RegionsFragment(OnRegionsSelectedListener listener)
    {
        setTargetFragment((Fragment) listener, 0);
    }

    /**
     * Reads the preselection before any view exists, so that onViewCreated and customizeActionBar
     * can use it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The unchecked cast assumes "selected" holds an ArrayList of Region. A missing or empty
        // list falls back to a new empty list, so selectedRegions is not null after this method.
        if ((args != null) && (args.getSerializable("selected") != null) && (!((ArrayList<Region>) args.getSerializable("selected")).isEmpty()))
            selectedRegions = (ArrayList<Region>) args.getSerializable("selected");
        else
            selectedRegions = new ArrayList<Region>();

        // Reset on each creation. With searchMode false, the toggle task takes the multi-select
        // branches.
        selectedRegion = null;
        oldSelectedRegion = null;
        searchMode = false;
    }

    /**
     * Inflates the layout and routes touches from the container and from each region button to
     * this fragment's onTouch. The overlays are only looked up, because they receive no input.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_regions, container, false);

        mapContainer = (LinearLayout) rootView.findViewById(R.id.map_container);
        // The container's listener follows the full gesture, which is how a press is told apart
        // from a drag.
        mapContainer.setOnTouchListener(this);

        mapIMG = (ImageView) rootView.findViewById(R.id.map_img);

        regionHintTV = (TextView) rootView.findViewById(R.id.region_hint_tv);

        // If any of these ids is missing from the layout, findViewById returns null and the
        // following setOnTouchListener call throws.
        aostaBTN = rootView.findViewById(R.id.aosta_btn);
        aostaBTN.setOnTouchListener(this);

        piemonteBTN = rootView.findViewById(R.id.piemonte_btn);
        piemonteBTN.setOnTouchListener(this);

        liguriaBTN = rootView.findViewById(R.id.liguria_btn);
        liguriaBTN.setOnTouchListener(this);

        lombardiaBTN = rootView.findViewById(R.id.lombardia_btn);
        lombardiaBTN.setOnTouchListener(this);

        trentinoBTN = rootView.findViewById(R.id.trentino_btn);
        trentinoBTN.setOnTouchListener(this);

        friuliBTN = rootView.findViewById(R.id.friuli_btn);
        friuliBTN.setOnTouchListener(this);

        venetoBTN = rootView.findViewById(R.id.veneto_btn);
        venetoBTN.setOnTouchListener(this);

        emiliaBTN = rootView.findViewById(R.id.emilia_btn);
        emiliaBTN.setOnTouchListener(this);

        toscanaBTN = rootView.findViewById(R.id.toscana_btn);
        toscanaBTN.setOnTouchListener(this);

        umbriaBTN = rootView.findViewById(R.id.umbria_btn);
        umbriaBTN.setOnTouchListener(this);

        marcheBTN = rootView.findViewById(R.id.marche_btn);
        marcheBTN.setOnTouchListener(this);

        abruzzoBTN = rootView.findViewById(R.id.abruzzo_btn);
        abruzzoBTN.setOnTouchListener(this);

        lazioBTN = rootView.findViewById(R.id.lazio_btn);
        lazioBTN.setOnTouchListener(this);

        moliseBTN = rootView.findViewById(R.id.molise_btn);
        moliseBTN.setOnTouchListener(this);

        campaniaBTN = rootView.findViewById(R.id.campania_btn);
        campaniaBTN.setOnTouchListener(this);

        pugliaBTN = rootView.findViewById(R.id.puglia_btn);
        pugliaBTN.setOnTouchListener(this);

        basilicataBTN = rootView.findViewById(R.id.basilicata_btn);
        basilicataBTN.setOnTouchListener(this);

        calabriaBTN = rootView.findViewById(R.id.calabria_btn);
        calabriaBTN.setOnTouchListener(this);

        siciliaBTN = rootView.findViewById(R.id.sicilia_btn);
        siciliaBTN.setOnTouchListener(this);

        sardegnaBTN = rootView.findViewById(R.id.sardegna_btn);
        sardegnaBTN.setOnTouchListener(this);

        // Overlay iv_region_n pairs with region id n+1 in hideSelectedRegion and with position n
        // in regionsList; for example, iv_region_18 is aostaIV, id 19, position 18.
        abruzzoIV = (ImageView) rootView.findViewById(R.id.iv_region_0);
        basilicataIV = (ImageView) rootView.findViewById(R.id.iv_region_1);
        calabriaIV = (ImageView) rootView.findViewById(R.id.iv_region_2);
        campaniaIV = (ImageView) rootView.findViewById(R.id.iv_region_3);
        emiliaIV = (ImageView) rootView.findViewById(R.id.iv_region_4);
        friuliIV = (ImageView) rootView.findViewById(R.id.iv_region_5);
        lazioIV = (ImageView) rootView.findViewById(R.id.iv_region_6);
        liguriaIV = (ImageView) rootView.findViewById(R.id.iv_region_7);
        lombardiaIV = (ImageView) rootView.findViewById(R.id.iv_region_8);
        marcheIV = (ImageView) rootView.findViewById(R.id.iv_region_9);
        moliseIV = (ImageView) rootView.findViewById(R.id.iv_region_10);
        piemonteIV = (ImageView) rootView.findViewById(R.id.iv_region_11);
        pugliaIV = (ImageView) rootView.findViewById(R.id.iv_region_12);
        sardegnaIV = (ImageView) rootView.findViewById(R.id.iv_region_13);
        siciliaIV = (ImageView) rootView.findViewById(R.id.iv_region_14);
        toscanaIV = (ImageView) rootView.findViewById(R.id.iv_region_15);
        trentinoIV = (ImageView) rootView.findViewById(R.id.iv_region_16);
        umbriaIV = (ImageView) rootView.findViewById(R.id.iv_region_17);
        aostaIV = (ImageView) rootView.findViewById(R.id.iv_region_18);
        venetoIV = (ImageView) rootView.findViewById(R.id.iv_region_19);

        return rootView;
    }

    /**
     * Starts the region query, applies the hint and redraws the preselected overlays. It runs
     * again whenever the view is rebuilt, while the fragment's fields, including regionsList, keep
     * their values.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // The callbacks of this handler check getView, so a result that arrives after the view is
        // gone is dropped.
        queryHandler = new DBQueryHandler();

        // Queries only when no list is held, so a rebuilt view reuses the earlier list and its
        // merged selected objects. If an earlier query failed, regionsList is still null and the
        // query runs again.
        if (regionsList == null)
            new DBManager(getActivity(), queryHandler).getRegions();

        // An absent, null or empty hint leaves the layout's own text in place.
        if (args != null)
        {
            String hint = args.getString("hint");

            if ((hint != null) && (!hint.isEmpty()))
                regionHintTV.setText(hint);
        }

        // With no preselection there is nothing to redraw.
        if ((selectedRegions == null) || (selectedRegions.isEmpty()))
            return;

        // Overlays start as the layout declares them, so each preselected region is shown by its
        // id; this also sets its checked flag to true.
        for (Region region : selectedRegions)
            showSelectedRegion(region);
    }

    /**
     * Sets up the host activity's bar for this screen: the title, a hidden right button, and a red
     * done text that acts as the confirm control. The casts require the activity to be a
     * MainActivity.
     */
    @Override
    public void customizeActionBar()
    {
        super.customizeActionBar();

        ((MainActivity) getActivity()).getSectionTV().setText(getString(R.string.regions));

        ((MainActivity) getActivity()).getRightBTN().setVisibility(View.GONE);

        TextView rightTV = ((MainActivity) getActivity()).getRightTV();

        rightTV.setText(getString(R.string.region_done));

        // ContextCompat.getColor is used from API 23 on; earlier versions go through
        // Resources.getColor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            rightTV.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
        else
            rightTV.setTextColor(getActivity().getResources().getColor(R.color.red));

        rightTV.setTypeface(FontsManager.getPhoenixScriptFLFFont(getActivity()));
        // This fragment's onClick handles taps on the done text; onPause removes the listener
        // again.
        rightTV.setOnClickListener(this);

        // The done text appears only once a region is selected; after that, the toggle task keeps
        // its visibility up to date.
        if ((selectedRegions == null) || (selectedRegions.isEmpty()))
            rightTV.setVisibility(View.GONE);
        else
            rightTV.setVisibility(View.VISIBLE);

        ((MainActivity) getActivity()).getActionBarContainer().setVisibility(View.VISIBLE);
    }

    /**
     * Hides and empties the shared right text so the next screen does not inherit this fragment's
     * done label. onDestroyView and onPause do the same, because these activity views outlive the
     * fragment.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();

        ((MainActivity) getActivity()).getRightTV().setVisibility(View.GONE);
        ((MainActivity) getActivity()).getRightTV().setText("");
    }

    /**
     * Same reset as onDestroy, applied when only the view is torn down.
     */
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        ((MainActivity) getActivity()).getRightTV().setVisibility(View.GONE);
        ((MainActivity) getActivity()).getRightTV().setText("");
    }

    /**
     * Detaches from the shared bar: hides and empties the right text, removes its click listener
     * so taps no longer reach this fragment, and gives the left button back to the activity's own
     * click handling.
     */
    @Override
    public void onPause()
    {
        super.onPause();

        ((MainActivity) getActivity()).getRightTV().setVisibility(View.GONE);
        ((MainActivity) getActivity()).getRightTV().setText("");
        ((MainActivity) getActivity()).getRightTV().setOnClickListener(null);

        ((MainActivity) getActivity()).getLeftBTN().setOnClickListener(((MainActivity) getActivity()));
    }

    /**
     * Restores the section title, and shows the done text again when the selection is not empty.
     */
    @Override
    public void onResume()
    {
        super.onResume();

        if ((selectedRegions != null) && (!selectedRegions.isEmpty()))
            ((MainActivity) getActivity()).getRightTV().setVisibility(View.VISIBLE);

        ((MainActivity) getActivity()).getSectionTV().setText(getString(R.string.regions));
    }

    /**
     * Handles both the container and the buttons. A region press is recorded on ACTION_DOWN. The
     * container then follows the gesture and, on a release close to the press, calls this method
     * again with the recorded button and the same up event, which schedules the toggle. For the
     * container the method returns true, so it keeps receiving the gesture; for buttons it returns
     * false, so they do not consume it.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        if (view == mapContainer)
        {
            switch (event.getAction())
            {
                // A new gesture starts with the press point and the current point equal.
                case MotionEvent.ACTION_DOWN:
                    sx = event.getX();
                    sy = event.getY();
                    mx = event.getX();
                    my = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Clearing the flag here also cancels a toggle that is still waiting out its
                    // 100 ms delay, if the finger starts moving again before the task runs.
                    switchRegion = false;

                    float curX = event.getX();
                    float curY = event.getY();

                    mx = curX;
                    my = curY;
                    break;
                case MotionEvent.ACTION_UP:
                    // Release point, compared with the press point using the ±10 pixel box below.
                    float cx = event.getX();
                    float cy = event.getY();

                    // A release close to the press point counts as a tap on the last touched region
                    if ((touchedRegion != null) && (cx >= sx - 10) && (cx <= sx + 10) && (cy >= sy - 10) && (cy <= sy + 10))
                    {
                        // Example: a press at (100, 200) and a release at (108, 195) pass all four
                        // bounds and toggle the region; a release at (115, 200) fails on x and
                        // clears touchedRegion instead.
                        switchRegion = true;
                        // Because the view passed in is the button, this call skips the container
                        // branch and takes the ACTION_UP path below, since the event still reports
                        // ACTION_UP.
                        onTouch(touchedRegion, event);
                    }
                    else
                        touchedRegion = null;

                    break;
                // A cancelled gesture must not toggle anything later, so the recorded button is
                // dropped.
                case MotionEvent.ACTION_CANCEL:
                    touchedRegion = null;
                    break;
                default: break;
            }

            // Claiming the gesture keeps the move and up events coming to the container.
            return true;
        }

        // Button path: records which region the gesture started on, while the container later
        // decides whether it was a tap.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
            touchedRegion = view;
        else if (event.getAction() == MotionEvent.ACTION_UP)
        {
            // The toggle runs 100 ms later on the thread that created the Handler. A tap is
            // ignored if the regions have not loaded yet, or if a move has cleared switchRegion in
            // the meantime.
            new Handler().postDelayed(new Runnable()
            {
                public void run()
                {
                    if ((switchRegion) && (regionsList != null))
                    {
                        // Single-select pattern, repeated for each region: the current choice is
                        // unchecked and hidden first; then a tap on that same region clears the
                        // choice, while a tap on any other region makes it the new choice and
                        // shows its overlay.
                        if ((touchedRegion == aostaBTN) && (searchMode))
                        {
                            if (selectedRegion != null)
                                hideSelectedRegion(selectedRegion);

                            // Example: with position 18 already chosen, a second tap on it hides
                            // the overlay and sets selectedRegion to null, so the check after the
                            // branches hides the done text.
                            if ((selectedRegion != null) && (selectedRegion.equals(regionsList.get(18))))
                                selectedRegion = null;
                            else
                            {
                                selectedRegion = regionsList.get(18);
                                aostaIV.setVisibility(View.VISIBLE);
                            }
                        }
                        else
                        if ((touchedRegion == aostaBTN) && (!searchMode))
                        {
                            // Multi-select pattern, repeated for each region: membership in
                            // selectedRegions decides the direction. contains and remove use
                            // Region.equals, and onRegionsLoaded puts the preselected objects
                            // themselves into regionsList, so they are found either way.
                            if (selectedRegions.contains(regionsList.get(18)))
                            {
                                aostaIV.setVisibility(View.GONE);
                                selectedRegions.remove(regionsList.get(18));
                                // Overlay, list membership and checked flag change together, in
                                // both directions.
                                regionsList.get(18).setChecked(false);
                            }
                            else
                            {
                                aostaIV.setVisibility(View.VISIBLE);
                                selectedRegions.add(regionsList.get(18));
                                regionsList.get(18).setChecked(true);
                            }
                        }
                        else
                        if ((touchedRegion == piemonteBTN) && (searchMode))
                        {
                            if (selectedRegion != null)
                                hideSelectedRegion(selectedRegion);

                            if ((selectedRegion != null) && (selectedRegion.equals(regionsList.get(11))))
                                selectedRegion = null;
                            else
                            {
                                // Position 11 pairs with piemonteIV, the same overlay that
                                // hideSelectedRegion uses for id 12.
                                selectedRegion = regionsList.get(11);
                                piemonteIV.setVisibility(View.VISIBLE);
                            }
                        }
                        else
                        if ((touchedRegion == piemonteBTN) && (!searchMode))
                        {
                            if (selectedRegions.contains(regionsList.get(11)))
                            {
                                piemonteIV.setVisibility(View.GONE);
                                selectedRegions.remove(regionsList.get(11));
                                regionsList.get(11).setChecked(false);
                            }
                            else
                            {
                                piemonteIV.setVisibility(View.VISIBLE);
                                selectedRegions.add(regionsList.get(11));
                                regionsList.get(11).setChecked(true);
                            }
                        }
                        else
                        if ((touchedRegion == liguriaBTN) && (searchMode))
                        {
                            if (selectedRegion != null)
                                hideSelectedRegion(selectedRegion);

                            if ((selectedRegion != null) && (selectedRegion.equals(regionsList.get(7))))
                                selectedRegion = null;
                            else
                            {
                                // Position 7 pairs with liguriaIV, which is id 8 in
                                // hideSelectedRegion.
                                selectedRegion = regionsList.get(7);
                                liguriaIV.setVisibility(View.VISIBLE);
                            }
                        }
                        else
                        if ((touchedRegion == liguriaBTN) && (!searchMode))
                        {
                            if (selectedRegions.contains(regionsList.get(7)))
                            {
                                liguriaIV.setVisibility(View.GONE);
                                selectedRegions.remove(regionsList.get(7));
                                regionsList.get(7).setChecked(false);
                            }
                            else
                            {
                                liguriaIV.setVisibility(View.VISIBLE);
                                selectedRegions.add(regionsList.get(7));
                                regionsList.get(7).setChecked(true);
                            }
                        }
                        else
                        if ((touchedRegion == lombardiaBTN) && (searchMode))
                        {
                            if (selectedRegion != null)
                                hideSelectedRegion(selectedRegion);

                            if ((selectedRegion != null) && (selectedRegion.equals(regionsList.get(8))))
                                selectedRegion = null;
                            else
                            {
                                // Position 8 pairs with lombardiaIV, which is id 9 in
                                // hideSelectedRegion.
                                selectedRegion = regionsList.get(8);
                                lombardiaIV.setVisibility(View.VISIBLE);
                            }
                        }
                        else
                        if ((touchedRegion == lombardiaBTN) && (!searchMode))
                        {
                            if (selectedRegions.contains(regionsList.get(8)))
                            {
                                lombardiaIV.setVisibility(View.GONE);
                                selectedRegions.remove(regionsList.get(8));
                                regionsList.get(8).setChecked(false);
                            }
                            else
                            {
                                lombardiaIV.setVisibility(View.VISIBLE);
                                selectedRegions.add(regionsList.get(8));
                                regionsList.get(8).setChecked(true);
                            }
                        }
                        else
                        if ((touchedRegion == trentinoBTN) && (!searchMode))
                        {
                            // From here on, the multi-select test comes before the search test in
                            // each pair. The order has no effect, because searchMode makes the two
                            // tests exclusive.
                            if (selectedRegions.contains(regionsList.get(16)))
                            {
                                trentinoIV.setVisibility(View.GONE);
                                selectedRegions.remove(regionsList.get(16));
                                regionsList.get(16).setChecked(false);
                            }
                            else
                            {
                                trentinoIV.setVisibility(View.VISIBLE);
                                selectedRegions.add(regionsList.get(16));
                                regionsList.get(16).setChecked(true);
                            }
                        }
                        else
                        if ((touchedRegion == trentinoBTN) && (searchMode))
                        {
                            if (selectedRegion != null)
                                hideSelectedRegion(selectedRegion);

                            if ((selectedRegion != null) && (selectedRegion.equals(regionsList.get(16))))
                                selectedRegion = null;
                            else
                            {
                                // Position 16 pairs with trentinoIV, which is id 17 in
                                // hideSelectedRegion.
                                selectedRegion = regionsList.get(16);
                                trentinoIV.setVisibility(View.VISIBLE);
                            }
                        }
                        else
                        if ((touchedRegion == friuliBTN) && (!searchMode))
                        {
                            if (selectedRegions.contains(regionsList.get(5)))
                            {
                                friuliIV.setVisibility(View.GONE);
                                selectedRegions.remove(regionsList.get(5));
                                regionsList.get(5).setChecked(false);
                            }
                            else
                            {
                                friuliIV.setVisibility(View.VISIBLE);
                                selectedRegions.add(regionsList.get(5));
                                regionsList.get(5).setChecked(true);
                            }
                        }
                        else
                        if ((touchedRegion == friuliBTN) && (searchMode))
                        {
                            if (selectedRegion != null)
                                hideSelectedRegion(selectedRegion);

                            if ((selectedRegion != null) && (selectedRegion.equals(regionsList.get(5))))
                                selectedRegion = null;
                            else
                            {
                                // Position 5 pairs with friuliIV, which is id 6 in
                                // hideSelectedRegion.
                                selectedRegion = regionsList.get(5);
                                friuliIV.setVisibility(View.VISIBLE);
                            }
                        }
                        else
                        if ((touchedRegion == venetoBTN) && (!searchMode))
                        {
                            // Position 19 is the highest index used, so regionsList needs at least
                            // 20 entries; with fewer, a tap here makes get throw
                            // IndexOutOfBoundsException.
                            if (selectedRegions.contains(regionsList.get(19)))
                            {
                                venetoIV.setVisibility(View.GONE);
                                selectedRegions.remove(regionsList.get(19));
                                regionsList.get(19).setChecked(false);
                            }
                            else
                            {
                                venetoIV.setVisibility(View.VISIBLE);
                                selectedRegions.add(regionsList.get(19));
                                regionsList.get(19).setChecked(true);
                            }
                        }
                        else
                        if ((touchedRegion == venetoBTN) && (searchMode))
                        {
                            if (selectedRegion != null)
                                hideSelectedRegion(selectedRegion);

                            if ((selectedRegion != null) && (selectedRegion.equals(regionsList.get(19))))
                                selectedRegion = null;
                            else
                            {
                                // Position 19 pairs with venetoIV, which is id 20, the last case
                                // in hideSelectedRegion.
                                selectedRegion = regionsList.get(19);
                                venetoIV.setVisibility(View.VISIBLE);
                            }
                        }
                        else
                        if ((touchedRegion == emiliaBTN) && (!searchMode))
                        {
                            if (selectedRegions.contains(regionsList.get(4)))
                            {
                                emiliaIV.setVisibility(View.GONE);
                                selectedRegions.remove(regionsList.get(4));
                                regionsList.get(4).setChecked(false);
                            }
                            else
                            {
                                emiliaIV.setVisibility(View.VISIBLE);
                                selectedRegions.add(regionsList.get(4));
                                regionsList.get(4).setChecked(true);
                            }
                        }
                        else
                        if ((touchedRegion == emiliaBTN) && (searchMode))
                        {
                            if (selectedRegion != null)
                                hideSelectedRegion(selectedRegion);

                            if ((selectedRegion != null) && (selectedRegion.equals(regionsList.get(4))))
                                selectedRegion = null;
                            else
                            {
                                // Position 4 pairs with emiliaIV, which is id 5 in
                                // hideSelectedRegion.
                                selectedRegion = regionsList.get(4);
                                emiliaIV.setVisibility(View.VISIBLE);
                            }
                        }
                        else
                        if ((touchedRegion == toscanaBTN) && (!searchMode))
                        {
                            if (selectedRegions.contains(regionsList.get(15)))
                            {
                                toscanaIV.setVisibility(View.GONE);
                                selectedRegions.remove(regionsList.get(15));
                                regionsList.get(15).setChecked(false);
                            }
                            else
                            {
                                toscanaIV.setVisibility(View.VISIBLE);
                                selectedRegions.add(regionsList.get(15));
                                regionsList.get(15).setChecked(true);
                            }
                        }
                        else
                        if ((touchedRegion == toscanaBTN) && (searchMode))
                        {
                            if (selectedRegion != null)
                                hideSelectedRegion(selectedRegion);

                            if ((selectedRegion != null) && (selectedRegion.equals(regionsList.get(15))))
                                selectedRegion = null;
                            else
                            {
                                // Position 15 pairs with toscanaIV, which is id 16 in
                                // hideSelectedRegion.
                                selectedRegion = regionsList.get(15);
                                toscanaIV.setVisibility(View.VISIBLE);
                            }
                        }
                        else
                        if ((touchedRegion == umbriaBTN) && (!searchMode))
                        {
                            if (selectedRegions.contains(regionsList.get(17)))
                            {
                                umbriaIV.setVisibility(View.GONE);
                                selectedRegions.remove(regionsList.get(17));
                                regionsList.get(17).setChecked(false);
                            }
                            else
                            {
                                umbriaIV.setVisibility(View.VISIBLE);
                                selectedRegions.add(regionsList.get(17));
                                regionsList.get(17).setChecked(true);
                            }
                        }
                        else
                        if ((touchedRegion == umbriaBTN) && (searchMode))
                        {
                            if (selectedRegion != null)
                                hideSelectedRegion(selectedRegion);

                            if ((selectedRegion != null) && (selectedRegion.equals(regionsList.get(17))))
                                selectedRegion = null;
                            else
                            {
                                // Position 17 pairs with umbriaIV, which is id 18 in
                                // hideSelectedRegion.
                                selectedRegion = regionsList.get(17);
                                umbriaIV.setVisibility(View.VISIBLE);
                            }
                        }
                        else
                        if ((touchedRegion == marcheBTN) && (!searchMode))
                        {
                            if (selectedRegions.contains(regionsList.get(9)))
                            {
                                marcheIV.setVisibility(View.GONE);
                                selectedRegions.remove(regionsList.get(9));
                                regionsList.get(9).setChecked(false);
                            }
                            else
                            {
                                marcheIV.setVisibility(View.VISIBLE);
                                selectedRegions.add(regionsList.get(9));
                                regionsList.get(9).setChecked(true);
                            }
                        }
                        else
                        if ((touchedRegion == marcheBTN) && (searchMode))
                        {
                            if (selectedRegion != null)
                                hideSelectedRegion(selectedRegion);

                            if ((selectedRegion != null) && (selectedRegion.equals(regionsList.get(9))))
                                selectedRegion = null;
                            else
                            {
                                // Position 9 pairs with marcheIV, which is id 10 in
                                // hideSelectedRegion.
                                selectedRegion = regionsList.get(9);
                                marcheIV.setVisibility(View.VISIBLE);
                            }
                        }
                        else
                        if ((touchedRegion == abruzzoBTN) && (!searchMode))
                        {
                            // Position 0, the first entry, pairs with abruzzoIV and id 1.
                            if (selectedRegions.contains(regionsList.get(0)))
                            {
                                abruzzoIV.setVisibility(View.GONE);
                                selectedRegions.remove(regionsList.get(0));
                                regionsList.get(0).setChecked(false);
                            }
                            else
                            {
                                abruzzoIV.setVisibility(View.VISIBLE);
                                selectedRegions.add(regionsList.get(0));
                                regionsList.get(0).setChecked(true);
                            }
                        }
                        else
                        if ((touchedRegion == abruzzoBTN) && (searchMode))
                        {
                            if (selectedRegion != null)
                                hideSelectedRegion(selectedRegion);

                            if ((selectedRegion != null) && (selectedRegion.equals(regionsList.get(0))))
                                selectedRegion = null;
                            else
                            {
                                // As in the other single-select branches, the previous choice was
                                // already hidden above, so only the new overlay is made visible
                                // here.
                                selectedRegion = regionsList.get(0);
                                abruzzoIV.setVisibility(View.VISIBLE);
                            }
                        }
                        else
                        if ((touchedRegion == lazioBTN) && (!searchMode))
                        {
                            if (selectedRegions.contains(regionsList.get(6)))
                            {
                                lazioIV.setVisibility(View.GONE);
                                selectedRegions.remove(regionsList.get(6));
                                regionsList.get(6).setChecked(false);
                            }
                            else
                            {
                                lazioIV.setVisibility(View.VISIBLE);
                                selectedRegions.add(regionsList.get(6));
                                regionsList.get(6).setChecked(true);
                            }
                        }
                        else
                        if ((touchedRegion == lazioBTN) && (searchMode))
                        {
                            if (selectedRegion != null)
                                hideSelectedRegion(selectedRegion);

                            if ((selectedRegion != null) && (selectedRegion.equals(regionsList.get(6))))
                                selectedRegion = null;
                            else
                            {
                                // Position 6 pairs with lazioIV, which is id 7 in
                                // hideSelectedRegion.
                                selectedRegion = regionsList.get(6);
                                lazioIV.setVisibility(View.VISIBLE);
                            }
                        }
                        else
                        if ((touchedRegion == moliseBTN) && (!searchMode))
                        {
                            if (selectedRegions.contains(regionsList.get(10)))
                            {
                                moliseIV.setVisibility(View.GONE);
                                selectedRegions.remove(regionsList.get(10));
                                regionsList.get(10).setChecked(false);
                            }
                            else
                            {
                                moliseIV.setVisibility(View.VISIBLE);
                                selectedRegions.add(regionsList.get(10));
                                regionsList.get(10).setChecked(true);
                            }
                        }
                        else
                        if ((touchedRegion == moliseBTN) && (searchMode))
                        {
                            if (selectedRegion != null)
                                hideSelectedRegion(selectedRegion);

                            if ((selectedRegion != null) && (selectedRegion.equals(regionsList.get(10))))
                                selectedRegion = null;
                            else
                            {
                                // Position 10 pairs with moliseIV, which is id 11 in
                                // hideSelectedRegion.
                                selectedRegion = regionsList.get(10);
                                moliseIV.setVisibility(View.VISIBLE);
                            }
                        }
                        else
                        if ((touchedRegion == campaniaBTN) && (!searchMode))
                        {
                            if (selectedRegions.contains(regionsList.get(3)))
                            {
                                campaniaIV.setVisibility(View.GONE);
                                selectedRegions.remove(regionsList.get(3));
                                regionsList.get(3).setChecked(false);
                            }
                            else
                            {
                                campaniaIV.setVisibility(View.VISIBLE);
                                selectedRegions.add(regionsList.get(3));
                                regionsList.get(3).setChecked(true);
                            }
                        }
                        else
                        if ((touchedRegion == campaniaBTN) && (searchMode))
                        {
                            if (selectedRegion != null)
                                hideSelectedRegion(selectedRegion);

                            if ((selectedRegion != null) && (selectedRegion.equals(regionsList.get(3))))
                                selectedRegion = null;
                            else
                            {
                                // Position 3 pairs with campaniaIV, which is id 4 in
                                // hideSelectedRegion.
                                selectedRegion = regionsList.get(3);
                                campaniaIV.setVisibility(View.VISIBLE);
                            }
                        }
                        else
                        if ((touchedRegion == pugliaBTN) && (!searchMode))
                        {
                            if (selectedRegions.contains(regionsList.get(12)))
                            {
                                pugliaIV.setVisibility(View.GONE);
                                selectedRegions.remove(regionsList.get(12));
                                regionsList.get(12).setChecked(false);
                            }
                            else
                            {
                                pugliaIV.setVisibility(View.VISIBLE);
                                selectedRegions.add(regionsList.get(12));
                                regionsList.get(12).setChecked(true);
                            }
                        }
                        else
                        if ((touchedRegion == pugliaBTN) && (searchMode))
                        {
                            if (selectedRegion != null)
                                hideSelectedRegion(selectedRegion);

                            if ((selectedRegion != null) && (selectedRegion.equals(regionsList.get(12))))
                                selectedRegion = null;
                            else
                            {
                                // Position 12 pairs with pugliaIV, which is id 13 in
                                // hideSelectedRegion.
                                selectedRegion = regionsList.get(12);
                                pugliaIV.setVisibility(View.VISIBLE);
                            }
                        }
                        else
                        if ((touchedRegion == basilicataBTN) && (!searchMode))
                        {
                            if (selectedRegions.contains(regionsList.get(1)))
                            {
                                basilicataIV.setVisibility(View.GONE);
                                selectedRegions.remove(regionsList.get(1));
                                regionsList.get(1).setChecked(false);
                            }
                            else
                            {
                                basilicataIV.setVisibility(View.VISIBLE);
                                selectedRegions.add(regionsList.get(1));
                                regionsList.get(1).setChecked(true);
                            }
                        }
                        else
                        if ((touchedRegion == basilicataBTN) && (searchMode))
                        {
                            if (selectedRegion != null)
                                hideSelectedRegion(selectedRegion);

                            if ((selectedRegion != null) && (selectedRegion.equals(regionsList.get(1))))
                                selectedRegion = null;
                            else
                            {
                                // Position 1 pairs with basilicataIV, which is id 2 in
                                // hideSelectedRegion.
                                selectedRegion = regionsList.get(1);
                                basilicataIV.setVisibility(View.VISIBLE);
                            }
                        }
                        else
                        if ((touchedRegion == calabriaBTN) && (!searchMode))
                        {
                            if (selectedRegions.contains(regionsList.get(2)))
                            {
                                calabriaIV.setVisibility(View.GONE);
                                selectedRegions.remove(regionsList.get(2));
                                regionsList.get(2).setChecked(false);
                            }
                            else
                            {
                                calabriaIV.setVisibility(View.VISIBLE);
                                selectedRegions.add(regionsList.get(2));
                                regionsList.get(2).setChecked(true);
                            }
                        }
                        else
                        if ((touchedRegion == calabriaBTN) && (searchMode))
                        {
                            if (selectedRegion != null)
                                hideSelectedRegion(selectedRegion);

                            if ((selectedRegion != null) && (selectedRegion.equals(regionsList.get(2))))
                                selectedRegion = null;
                            else
                            {
                                // Position 2 pairs with calabriaIV, which is id 3 in
                                // hideSelectedRegion.
                                selectedRegion = regionsList.get(2);
                                calabriaIV.setVisibility(View.VISIBLE);
                            }
                        }
                        else
                        if ((touchedRegion == siciliaBTN) && (!searchMode))
                        {
                            if (selectedRegions.contains(regionsList.get(14)))
                            {
                                siciliaIV.setVisibility(View.GONE);
                                selectedRegions.remove(regionsList.get(14));
                                regionsList.get(14).setChecked(false);
                            }
                            else
                            {
                                siciliaIV.setVisibility(View.VISIBLE);
                                selectedRegions.add(regionsList.get(14));
                                regionsList.get(14).setChecked(true);
                            }
                        }
                        else
                        if ((touchedRegion == siciliaBTN) && (searchMode))
                        {
                            if (selectedRegion != null)
                                hideSelectedRegion(selectedRegion);

                            if ((selectedRegion != null) && (selectedRegion.equals(regionsList.get(14))))
                                selectedRegion = null;
                            else
                            {
                                // Position 14 pairs with siciliaIV, which is id 15 in
                                // hideSelectedRegion.
                                selectedRegion = regionsList.get(14);
                                siciliaIV.setVisibility(View.VISIBLE);
                            }
                        }
                        else
                        if ((touchedRegion == sardegnaBTN) && (!searchMode))
                        {
                            if (selectedRegions.contains(regionsList.get(13)))
                            {
                                sardegnaIV.setVisibility(View.GONE);
                                selectedRegions.remove(regionsList.get(13));
                                regionsList.get(13).setChecked(false);
                            }
                            else
                            {
                                sardegnaIV.setVisibility(View.VISIBLE);
                                selectedRegions.add(regionsList.get(13));
                                regionsList.get(13).setChecked(true);
                            }
                        }
                        else
                        if ((touchedRegion == sardegnaBTN) && (searchMode))
                        {
                            if (selectedRegion != null)
                                hideSelectedRegion(selectedRegion);

                            if ((selectedRegion != null) && (selectedRegion.equals(regionsList.get(13))))
                                selectedRegion = null;
                            else
                            {
                                // Position 13 pairs with sardegnaIV, which is id 14 in
                                // hideSelectedRegion.
                                selectedRegion = regionsList.get(13);
                                sardegnaIV.setVisibility(View.VISIBLE);
                            }
                        }

                        // The done text follows whichever selection the active mode uses. When
                        // that selection is empty, the text is hidden and blanked; otherwise it is
                        // shown with its label, and the section title is set again.
                        if (((searchMode) && (selectedRegion == null)) || ((!searchMode) && ((selectedRegions == null) || (selectedRegions.isEmpty()))))
                        {
                            ((MainActivity) getActivity()).getRightTV().setVisibility(View.GONE);
                            ((MainActivity) getActivity()).getRightTV().setText("");
                        }
                        else
                        {
                            ((MainActivity) getActivity()).getRightTV().setVisibility(View.VISIBLE);
                            ((MainActivity) getActivity()).getRightTV().setText(getString(R.string.region_done));
                            ((MainActivity) getActivity()).getSectionTV().setText(getString(R.string.regions));
                        }

                        // Without this reset, a later tap that starts on bare map area would pass
                        // the container's touchedRegion check and toggle the old region again.
                        touchedRegion = null;
                    }
                }
            }, 100);
        }

        // Also returned for the call made from the container's ACTION_UP branch, whose result is
        // ignored there.
        return false;
    }

    /**
     * Handles taps from the host's left button and from the done text, comparing the view with
     * each by reference.
     */
    @Override
    public void onClick(View view)
    {
        if (view == ((MainActivity) getActivity()).getLeftBTN())
        {
            ((MainActivity) getActivity()).getRightTV().setVisibility(View.GONE);
            ((MainActivity) getActivity()).getRightTV().setText("");
            // The done text is cleared before going back, so the previous screen does not show
            // this fragment's label.
            getActivity().onBackPressed();
        }
        else
        if (view == ((MainActivity) getActivity()).getRightTV())
        {
            // A true "go_next" argument opens the recipe list for the chosen regions; otherwise
            // the selection is returned to the target fragment. In both cases an empty selection
            // makes the tap do nothing.
            if ((args != null) && (args.getBoolean("go_next")))
            {
                if ((selectedRegions != null) && (!selectedRegions.isEmpty()))
                {
                    // This local Bundle hides the args field for the rest of the block, so the
                    // arguments built here are the ones given to the next fragment.
                    Bundle args = new Bundle();

                    args.putString("parent_category_id", "1");

                    // Example: selected regions with ids "4" and "12" produce category_codes ["4",
                    // "12"], in the order they were selected.
                    ArrayList<String> categoryCodes = new ArrayList<String>();
                    for (Region sr : selectedRegions)
                        categoryCodes.add(sr.getId());

                    args.putSerializable("category_codes", categoryCodes);

                    Fragment nextFragment = new RecipesMenuDetailFragment();
                    nextFragment.setArguments(args);

                    ((MainActivity) getActivity()).getRightTV().setVisibility(View.GONE);
                    ((MainActivity) getActivity()).getSectionTV().setText("");

                    // FragmentsManager replaces the visible content with the recipe list; the
                    // right text and the title were cleared just before, so the new screen starts
                    // with a blank bar.
                    FragmentsManager.getInstance().setContentFragment(getActivity(), nextFragment);
                }
            }
            else
            if ((selectedRegions != null) && (!selectedRegions.isEmpty()))
            {
                ((OnRegionsSelectedListener) getTargetFragment()).onRegionsSelected(selectedRegions);

                ((MainActivity) getActivity()).getRightTV().setVisibility(View.GONE);
                ((MainActivity) getActivity()).getSectionTV().setText("");

                // Leaves the screen only after the target fragment has received the list. That
                // list is this fragment's own selectedRegions object, not a copy. The target must
                // implement OnRegionsSelectedListener, or the cast throws.
                getActivity().onBackPressed();
            }
        }
    }

    /**
     * Unchecks a region and hides its overlay, choosing the overlay by numeric id.
     * Integer.parseInt throws NumberFormatException for a non-numeric id, and ids outside 1 to 20
     * only clear the checked flag.
     */
    private void hideSelectedRegion(Region region)
    {
        region.setChecked(false);

        switch (Integer.parseInt(region.getId()))
        {
            case 1: abruzzoIV.setVisibility(View.GONE); break;
            case 2: basilicataIV.setVisibility(View.GONE); break;
            case 3: calabriaIV.setVisibility(View.GONE); break;
            case 4: campaniaIV.setVisibility(View.GONE); break;
            case 5: emiliaIV.setVisibility(View.GONE); break;
            case 6: friuliIV.setVisibility(View.GONE); break;
            case 7: lazioIV.setVisibility(View.GONE); break;
            case 8: liguriaIV.setVisibility(View.GONE); break;
            case 9: lombardiaIV.setVisibility(View.GONE); break;
            case 10: marcheIV.setVisibility(View.GONE); break;
            case 11: moliseIV.setVisibility(View.GONE); break;
            case 12: piemonteIV.setVisibility(View.GONE); break;
            case 13: pugliaIV.setVisibility(View.GONE); break;
            case 14: sardegnaIV.setVisibility(View.GONE); break;
            case 15: siciliaIV.setVisibility(View.GONE); break;
            case 16: toscanaIV.setVisibility(View.GONE); break;
            case 17: trentinoIV.setVisibility(View.GONE); break;
            case 18: umbriaIV.setVisibility(View.GONE); break;
            case 19: aostaIV.setVisibility(View.GONE); break;
            case 20: venetoIV.setVisibility(View.GONE); break;
            default: break;
        }
    }

    /**
     * Counterpart of hideSelectedRegion: checks the region and shows its overlay. For example, a
     * Region with id "19" makes aostaIV visible; ids outside 1 to 20 only set the checked flag.
     */
    private void showSelectedRegion(Region region)
    {
        region.setChecked(true);

        switch (Integer.parseInt(region.getId()))
        {
            case 1: abruzzoIV.setVisibility(View.VISIBLE); break;
            case 2: basilicataIV.setVisibility(View.VISIBLE); break;
            case 3: calabriaIV.setVisibility(View.VISIBLE); break;
            case 4: campaniaIV.setVisibility(View.VISIBLE); break;
            case 5: emiliaIV.setVisibility(View.VISIBLE); break;
            case 6: friuliIV.setVisibility(View.VISIBLE); break;
            case 7: lazioIV.setVisibility(View.VISIBLE); break;
            case 8: liguriaIV.setVisibility(View.VISIBLE); break;
            case 9: lombardiaIV.setVisibility(View.VISIBLE); break;
            case 10: marcheIV.setVisibility(View.VISIBLE); break;
            case 11: moliseIV.setVisibility(View.VISIBLE); break;
            case 12: piemonteIV.setVisibility(View.VISIBLE); break;
            case 13: pugliaIV.setVisibility(View.VISIBLE); break;
            case 14: sardegnaIV.setVisibility(View.VISIBLE); break;
            case 15: siciliaIV.setVisibility(View.VISIBLE); break;
            case 16: toscanaIV.setVisibility(View.VISIBLE); break;
            case 17: trentinoIV.setVisibility(View.VISIBLE); break;
            case 18: umbriaIV.setVisibility(View.VISIBLE); break;
            case 19: aostaIV.setVisibility(View.VISIBLE); break;
            case 20: venetoIV.setVisibility(View.VISIBLE); break;
            default: break;
        }
    }

    /**
     * Receives DBManager results for this fragment. Both callbacks return early when getView is
     * null, so a result that arrives after the view is torn down changes nothing.
     */
    private class DBQueryHandler extends DBQueryAdapter
    {
        @Override
        public void onRegionsLoaded(ArrayList<Region> regionsList)
        {
            if (getView() == null)
                return;

            // With a preselection, builds a new list in database order in which each loaded region
            // whose getId matches a selected one is replaced by the selected object. Without a
            // preselection, the loaded list is kept as it is.
            if ((selectedRegions != null) && (!selectedRegions.isEmpty()))
            {
                RegionsFragment.this.regionsList = new ArrayList<Region>();
                // Holds the selected entry examined last; it is not the field of the same name.
                Region selectedRegion = null;

                for (Region newRegion : regionsList)
                {
                    boolean found = false;

                    // The !found test stops the scan right after a match, so selectedRegion still
                    // refers to the matching entry when it is added below.
                    for (Iterator<Region> i = selectedRegions.iterator(); ((i.hasNext()) && (!found)); )
                    {
                        selectedRegion = i.next();

                        if (newRegion.getId().equals(selectedRegion.getId()))
                            found = true;
                    }

                    // Example: loaded ids "1" to "20" and a selection holding a region with id "7"
                    // give a list whose position 6 is the selected object and whose other 19
                    // positions are the loaded ones.
                    if (!found)
                        RegionsFragment.this.regionsList.add(newRegion);
                    else
                        RegionsFragment.this.regionsList.add(selectedRegion);
                }
            }
            else
                RegionsFragment.this.regionsList = regionsList;
        }

        /**
         * Shows a short generic error only. regionsList keeps its value, so if nothing was loaded
         * before, taps are ignored until a later onViewCreated runs the query again.
         */
        @Override
        public void onQueryFailed(String queryName)
        {
            if (getView() == null)
                return;

            Toast.makeText(getActivity(), R.string.alert_error_generic, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Callback that receives the chosen regions when the done text is tapped without "go_next".
     * The implementer must also be the Fragment passed to the listener constructor.
     */
    public interface OnRegionsSelectedListener
    {
        public void onRegionsSelected(ArrayList<Region> selectedRegions);
    }
}
