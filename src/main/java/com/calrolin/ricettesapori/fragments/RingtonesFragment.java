/*
 * Lets the user pick an alert sound, either one of the bundled tones listed in a ListView or any
 * notification sound from the system ringtone picker. onCreate loads the proposed list and the
 * saved selection from SettingsManager before onCreateView runs, so the list header can decide
 * which layout to show. Choices from the adapter arrive in onChooseClick and choices from the
 * picker arrive in onActivityResult. Both paths go through saveSelectedRingTone, which updates the
 * chosen flags, refreshes the list, stores the selection and the list, and reports the new tone to
 * the listener. That listener must be set through setRingtoneListener before any choice is made,
 * because saveSelectedRingTone calls it unconditionally.
 */
package com.calrolin.ricettesapori.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calrolin.ricettesapori.adapters.RingtonesListAdapter;
import com.calrolin.ricettesapori.commons.FontsManager;
import com.calrolin.ricettesapori.commons.SettingsManager;
import com.calrolin.ricettesapori.fragments.parents.RicetteSaporiFragment;
import com.calrolin.ricettesapori.models.Ringtone;

import it.solladex.ricettesapori.R;

import java.util.ArrayList;

/**
 * Ringtones Settings section.
 */
public class RingtonesFragment extends RicetteSaporiFragment implements View.OnClickListener, RingtonesListAdapter.OnRingtoneClickListener {
    /**
     * Request code given to startActivityForResult and checked in onActivityResult to recognise
     * the picker's reply; a result with any other request code is ignored.
     */
    private final static int RINGTONE_CODE = 5;

    private ViewGroup ringtonesHeader;
    private LinearLayout firstChoiceLayout;
    private LinearLayout subsequentLayout;
    private RelativeLayout ringtonesBtn;
    private RelativeLayout playBtn;
    private RelativeLayout changeBtn;
    private ListView ringtonesLV;
    private View rootView;
    private TextView selectedRingtoneNameTV;
    private TextView titleTV;
    private TextView info1TV;
    private TextView info2TV;
    private TextView addFirstTV;
    private TextView addSubsequentTV;
    private TextView playTV;
    private TextView changeTV;
    private TextView ringtonesTV;
    private TextView choiceTV;

    /**
     * Handed to the adapter when it is built; saveSelectedRingTone edits the chosen flags of these
     * entries and then calls notifyDataSetChanged so the rows redraw.
     */
    private ArrayList<Ringtone> proposedRingtones;
    /**
     * Current selection, or null when nothing was saved; it is read from settings in onCreate and
     * replaced when the picker returns a sound.
     */
    private Ringtone selectedRingtone;

    private RingtonesListAdapter adapter;
    /**
     * Parent callback; it has to be set before the user picks a tone.
     */
    private OnRingtoneChosenListener ringtoneListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get the Proposed RingTones
        initList();
        // Read here, before onCreateView, because the header layout choice there depends on it.
        selectedRingtone = SettingsManager.getSelectedRingtone(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_ringtones, container, false);

        ringtonesLV = (ListView) rootView.findViewById(R.id.lv_ringtones);

        // Inflated with the ListView as parent but not attached, so it gets list layout params and
        // joins the list only through addHeaderView, which runs before setAdapter below.
        ringtonesHeader = (ViewGroup) inflater.inflate(R.layout.view_list_item_ringtones_header, ringtonesLV, false);
        ringtonesLV.addHeaderView(ringtonesHeader);
        firstChoiceLayout = (LinearLayout) ringtonesHeader.findViewById(R.id.lay_first_choice);
        subsequentLayout = (LinearLayout) ringtonesHeader.findViewById(R.id.lay_subsequent_choice);
        ringtonesBtn = (RelativeLayout) ringtonesHeader.findViewById(R.id.btn_ringtones);
        selectedRingtoneNameTV = (TextView) ringtonesHeader.findViewById(R.id.tv_custom_rt_name);
        playBtn = (RelativeLayout) ringtonesHeader.findViewById(R.id.btn_play);
        changeBtn = (RelativeLayout) ringtonesHeader.findViewById(R.id.btn_change);

        // Check if the user has set his own Sound
        if (selectedRingtone != null && selectedRingtone.isCustom()) {
            showSubsequentLayout();
        } else {
            showFirstChoiceLayout();
        }

        // Header of list
        Typeface regular = FontsManager.getPhoenixScriptFLFFont(getActivity());
        selectedRingtoneNameTV.setTypeface(regular);

        playTV = (TextView) ringtonesHeader.findViewById(R.id.tv_play);
        playTV.setTypeface(regular);

        titleTV = (TextView) ringtonesHeader.findViewById(R.id.tv_title);
        titleTV.setTypeface(regular);

        addFirstTV = (TextView) ringtonesHeader.findViewById(R.id.tv_add_first);
        addFirstTV.setTypeface(regular);

        addSubsequentTV = (TextView) ringtonesHeader.findViewById(R.id.tv_add_subsequent);
        addSubsequentTV.setTypeface(regular);

        playTV = (TextView) ringtonesHeader.findViewById(R.id.tv_play);
        playTV.setTypeface(regular);

        changeTV = (TextView) ringtonesHeader.findViewById(R.id.tv_change);
        changeTV.setTypeface(regular);

        ringtonesTV = (TextView) ringtonesHeader.findViewById(R.id.tv_ringtone);
        ringtonesTV.setTypeface(regular);

        choiceTV = (TextView) ringtonesHeader.findViewById(R.id.tv_choice);
        choiceTV.setTypeface(regular);

        // Ringtones List
        adapter = new RingtonesListAdapter(getActivity(), proposedRingtones, this);
        ringtonesLV.setAdapter(adapter);

        return rootView;
    }

    /**
     * Show the first choice layout, if the user hasn't choose his ring tone.
     */
    private void showFirstChoiceLayout() {
        firstChoiceLayout.setVisibility(View.VISIBLE);
        subsequentLayout.setVisibility(View.GONE);

        // Only the picker button is wired here; the play and change buttons are wired in
        // showSubsequentLayout.
        ringtonesBtn.setOnClickListener(this);
    }

    /**
     * Show the subsequent choice layout, if users has already chosen his ring tone.
     */
    private void showSubsequentLayout() {
        firstChoiceLayout.setVisibility(View.GONE);
        subsequentLayout.setVisibility(View.VISIBLE);

        // Needs selectedRingtone to be non-null; onCreateView checks it first and onActivityResult
        // assigns it before calling.
        selectedRingtoneNameTV.setText(selectedRingtone.getName());
        selectedRingtoneNameTV.setTypeface(FontsManager.getMyriadProRegularFont(getActivity()));

        playBtn.setOnClickListener(this);
        changeBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The first-choice button and the change button both open the same picker.
        if (v == ringtonesBtn || v == changeBtn) {
            manageSoundCapture();
        } else if (v == playBtn) {
            playCustomRingtone();
        }
    }

    /**
     * Manage the User Picking RingTone.
     */
    private void manageSoundCapture() {
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        // The picker lists notification sounds only, and a null existing URI means no sound is
        // preselected.
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "Select Tone");
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, (Uri) null);
        startActivityForResult(intent, RINGTONE_CODE);
    }

    /**
     * Method that starts the playing of the Ring Tone.
     */
    private void playCustomRingtone() {
        // For a custom tone this is the picker URI string that onActivityResult stored.
        Uri notification = Uri.parse(selectedRingtone.getUri());
        RingtoneManager.getRingtone(getActivity(), notification).play();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Both the result code and the request code must match; a cancelled picker leaves
        // everything unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == RINGTONE_CODE) {
                // The picker returns null here when its silent option is chosen, and that case
                // falls through to the error toast.
                Uri uri = (Uri) intent.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                if (uri != null) {
                    Ringtone newRT = new Ringtone();
                    newRT.setUri(uri.toString());
                    // The displayed name is the title that the system reports for the picked URI.
                    newRT.setName(RingtoneManager.getRingtone(getActivity(), uri).getTitle(getActivity()));
                    // Marking it custom makes onCreateView show the custom layout next time, and
                    // keeps saveSelectedRingTone from switching back to the first-choice layout.
                    newRT.setCustom(true);
                    newRT.setChosen(true);

                    // Assigned before showSubsequentLayout, which reads this field for the name.
                    selectedRingtone = newRT;
                    showSubsequentLayout();
                    saveSelectedRingTone(newRT);
                } else {
                    Toast.makeText(getActivity(), R.string.alert_error_generic, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Method that stores the new selected Ring Tone.
     *
     * @param newRingtone the new selected ring tone
     */
    private void saveSelectedRingTone(Ringtone newRingtone) {
        // Read from storage rather than from selectedRingtone, because onActivityResult has
        // already overwritten that field with the new tone.
        Ringtone oldRingtone = SettingsManager.getSelectedRingtone(getActivity());

        // Set Old Ring tone not chosen
        if (oldRingtone != null) {
            oldRingtone.setChosen(false);
        }

        // Then reset the Ringtone chosen and custom field
        if ((oldRingtone != null && !oldRingtone.isCustom())) {
            for (Ringtone r : proposedRingtones) {
                if (!newRingtone.isCustom() && r.getName().equalsIgnoreCase(newRingtone.getName())) {
                    r.setChosen(true);
                } else {
                    r.setChosen(false);
                }
            }
        }

        // Set new ring tone Ring Tone as chosen
        newRingtone.setChosen(true);

        // Switching from a custom sound back to a bundled tone hides the play and change header;
        // the opposite switch is handled in onActivityResult.
        if (oldRingtone != null && oldRingtone.isCustom() && !newRingtone.isCustom()) {
            // Show first choice layout
            showFirstChoiceLayout();
        }

        // Refresh the list
        adapter.notifyDataSetChanged();

        // Then set the new ring tone as default
        SettingsManager.setSelectedRingtone(getActivity(), newRingtone);

        // Save new ring tone List
        SettingsManager.setProposedRingtones(getActivity(), proposedRingtones);

        // Notify the change to parent
        ringtoneListener.onRingtoneChosen(newRingtone);
    }

    /**
     * Init the Ringtones list
     */
    private void initList() {
        // If the stored list is null or empty, ten bundled tones are created at fixed indices 0 to
        // 9, none chosen and none custom, and saved at once so later launches reuse the stored
        // list and its flags.
        proposedRingtones = SettingsManager.getRingtones(getActivity());

        if (proposedRingtones == null || proposedRingtones.isEmpty()) {
            if (proposedRingtones == null) {
                proposedRingtones = new ArrayList<>();
            }

            Ringtone r1 = new Ringtone();
            r1.setName("Air Horn");
            // The raw resource id is kept so that onPlayClick can build an android.resource URI
            // for it.
            r1.setRawName(R.raw.air_horn);
            r1.setChosen(false);
            r1.setCustom(false);
            proposedRingtones.add(0, r1);

            Ringtone r2 = new Ringtone();
            r2.setName("Bell Sound Ring");
            r2.setRawName(R.raw.bell_sound_ring);
            r2.setChosen(false);
            r2.setCustom(false);
            proposedRingtones.add(1, r2);

            Ringtone r3 = new Ringtone();
            r3.setName("Bike Horn");
            r3.setRawName(R.raw.bike_horn);
            r3.setChosen(false);
            r3.setCustom(false);
            proposedRingtones.add(2, r3);

            Ringtone r4 = new Ringtone();
            r4.setName("Boxing Arena Sound");
            r4.setRawName(R.raw.boxing_arena_sound);
            r4.setChosen(false);
            r4.setCustom(false);
            proposedRingtones.add(3, r4);

            Ringtone r5 = new Ringtone();
            r5.setName("Cow And Bell");
            r5.setRawName(R.raw.cow_and_bell);
            r5.setChosen(false);
            r5.setCustom(false);
            proposedRingtones.add(4, r5);

            Ringtone r6 = new Ringtone();
            r6.setName("Doorbell");
            r6.setRawName(R.raw.doorbell);
            r6.setChosen(false);
            r6.setCustom(false);
            proposedRingtones.add(5, r6);

            Ringtone r7 = new Ringtone();
            r7.setName("Japanese Temple Bell Small");
            r7.setRawName(R.raw.japanese);
            r7.setChosen(false);
            r7.setCustom(false);
            proposedRingtones.add(6, r7);

            Ringtone r8 = new Ringtone();
            r8.setName("Party Horn");
            r8.setRawName(R.raw.party_horn);
            r8.setChosen(false);
            r8.setCustom(false);
            proposedRingtones.add(7, r8);

            Ringtone r9 = new Ringtone();
            r9.setName("Pig Oinking");
            r9.setRawName(R.raw.pig_oinking);
            r9.setChosen(false);
            r9.setCustom(false);
            proposedRingtones.add(8, r9);

            Ringtone r10 = new Ringtone();
            r10.setName("Warbling Vireo");
            r10.setRawName(R.raw.warbling);
            r10.setChosen(false);
            r10.setCustom(false);
            proposedRingtones.add(9, r10);

            SettingsManager.setProposedRingtones(getActivity(), proposedRingtones);
        }
    }

    public void setRingtoneListener(OnRingtoneChosenListener ringtoneListener) {
        this.ringtoneListener = ringtoneListener;
    }

    @Override
    public void onPlayClick(Ringtone ringtone) {
        // The raw resource's integer id is used as the path, so the URI addresses a resource
        // inside this app's own package.
        Uri sound = Uri.parse("android.resource://" + getActivity().getPackageName() + "/" + ringtone.getRawName());
        RingtoneManager.getRingtone(getActivity(), sound).play();
    }

    @Override
    public void onChooseClick(Ringtone ringtone) {
        // Tones coming from the list follow the same path as picker choices; entries built by
        // initList are not custom, so the loop in saveSelectedRingTone marks the matching name.
        saveSelectedRingTone(ringtone);
    }

    // Protected interface to Communicate with parent
    protected interface OnRingtoneChosenListener {
        void onRingtoneChosen(Ringtone ringtone);
    }
}
