/*
 * Lets the player pick the number of quiz questions: a seek bar sets the value, the labels show
 * the selected step in red, and the done button sends the value to the fragment set as target,
 * then goes back. Seek bar progress p gives a count of p + 3, and any progress between 3 and the
 * bar's maximum is moved to the maximum. The action bar's left button is hidden while this screen
 * is shown and restored when its view is destroyed.
 */
package com.calrolin.ricettesapori.fragments.game;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calrolin.ricettesapori.activities.MainActivity;
import com.calrolin.ricettesapori.commons.FontsManager;
import com.calrolin.ricettesapori.fragments.parents.RicetteSaporiFragment;

import it.solladex.ricettesapori.R;

/**
 * Shown by the quiz fragment and answers it through OnGameDifficultyChangeListener; the close
 * button goes back without reporting anything.
 */
public class GameChefSettingsFragment extends RicetteSaporiFragment implements View.OnClickListener {

    // VIEWS
    private TextView gameSettingsHeaderTV;
    /**
     * One label per step, from three to "all"; setDifficultyColor turns exactly one of them red.
     */
    private TextView gameDifficultyThreeTV;
    private TextView gameDifficultyFourTV;
    private TextView gameDifficultyFiveTV;
    private TextView gameDifficultySixTV;
    private TextView gameDifficultyAllTV;
    /**
     * Its progress is the difficulty minus 3.
     */
    private SeekBar difficultySB;
    private Button doneBTN;

    // VARIABLES
    private int difficulty;

    /**
     * Leaves the target and the arguments unset.
     */
    public GameChefSettingsFragment() {

    }

    /**
     * Keeps the listener as target fragment with request code 1, so that the done button can find
     * it, and stores the starting count under "difficulty".
     */
    @SuppressLint("ValidFragment")
    public GameChefSettingsFragment(OnGameDifficultyChangeListener listener, int difficulty) {

        setTargetFragment((Fragment) listener, 1);

        Bundle args = new Bundle();
        args.putInt("difficulty", difficulty);
        setArguments(args);

    }

    /**
     * Binds the views and sets the seek bar's mapping from progress to difficulty and to the
     * highlighted label.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_game_chef_settings, container, false);

        gameSettingsHeaderTV = (TextView) rootView.findViewById(R.id.game_settings_header_tv);
        gameSettingsHeaderTV.setTypeface(FontsManager.getMyriadProRegularFont(getActivity()));

        doneBTN = (Button) rootView.findViewById(R.id.done_btn);
        doneBTN.setTypeface(FontsManager.getMyriadProRegularFont(getActivity()));
        doneBTN.setOnClickListener(this);

        difficultySB = (SeekBar) rootView.findViewById(R.id.difficulty_sb);
        difficultySB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {

                // A progress between 3 and the maximum is moved to the maximum. setProgress calls
                // this listener again with the maximum, and that call sets difficulty to max + 3,
                // which onGameDifficultyChange stores as 10.
                if(progress > 3 && progress < difficultySB.getMax()) {

                    difficultySB.setProgress(difficultySB.getMax());

                } else {

                    // Progress 0 to 3 gives 3 to 6 questions, for example progress 2 gives 5.
                    difficulty = progress + 3;

                }

                // Labels are numbered from 1, so progress 0 highlights the three label and
                // progress 4 or more highlights "all".
                setDifficultyColor(progress + 1);

            }

            @Override
            public void onStartTrackingTouch(final SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) {

            }

        });

        gameDifficultyThreeTV = (TextView) rootView.findViewById(R.id.difficulty_3_tv);
        gameDifficultyFourTV = (TextView) rootView.findViewById(R.id.difficulty_4_tv);
        gameDifficultyFiveTV = (TextView) rootView.findViewById(R.id.difficulty_5_tv);
        gameDifficultySixTV = (TextView) rootView.findViewById(R.id.difficulty_6_tv);
        gameDifficultyAllTV = (TextView) rootView.findViewById(R.id.difficulty_all_tv);

        return rootView;

    }

    /**
     * Puts the bar at the count it was opened with; for example, 5 gives progress 2. setProgress
     * keeps the value within the bar's range, and a real change also runs the listener above.
     */
    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        difficulty = args.getInt("difficulty");
        difficultySB.setProgress(difficulty - 3);

    }

    /**
     * Shows the left button again, which customizeActionBar hid.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        ((MainActivity) getActivity()).getLeftBTN().setVisibility(View.VISIBLE);

    }

    /**
     * Hides the left button and puts a close icon on the shared right button, routed to this
     * fragment's onClick.
     */
    @Override
    public void customizeActionBar() {
        super.customizeActionBar();

        ((MainActivity) getActivity()).getSectionTV().setText(getString(R.string.game_settings));

        ((MainActivity) getActivity()).getLeftBTN().setVisibility(View.GONE);
        ((MainActivity) getActivity()).getRightBTN().setImageResource(R.drawable.ic_delete);
        ((MainActivity) getActivity()).getRightBTN().setVisibility(View.VISIBLE);
        ((MainActivity) getActivity()).getRightBTN().setOnClickListener(this);

        ((MainActivity) getActivity()).getActionBarContainer().setVisibility(View.VISIBLE);

    }

    /**
     * The close button discards the choice, and done reports difficulty to the target before going
     * back.
     */
    @Override
    public void onClick(final View v) {

        if(v == ((MainActivity) getActivity()).getRightBTN()) {

            getActivity().onBackPressed();

        } else if(v == doneBTN) {

            ((OnGameDifficultyChangeListener) getTargetFragment()).onGameDifficultyChange(difficulty);

            getActivity().onBackPressed();

        }

    }

    /**
     * Takes a step from 1 to 5 and turns the matching label red and the other four black; a value
     * below 2 counts as the first step, and a value above 4 as the last.
     */
    private void setDifficultyColor(int difficulty) {

        if(difficulty < 2) { // 3

            gameDifficultyAllTV.setTextColor(getResources().getColor(R.color.black));
            gameDifficultyFiveTV.setTextColor(getResources().getColor(R.color.black));
            gameDifficultyFourTV.setTextColor(getResources().getColor(R.color.black));
            gameDifficultySixTV.setTextColor(getResources().getColor(R.color.black));
            gameDifficultyThreeTV.setTextColor(getResources().getColor(R.color.red));

        } else if(difficulty == 2) { // 4

            gameDifficultyAllTV.setTextColor(getResources().getColor(R.color.black));
            gameDifficultyFiveTV.setTextColor(getResources().getColor(R.color.black));
            gameDifficultyFourTV.setTextColor(getResources().getColor(R.color.red));
            gameDifficultySixTV.setTextColor(getResources().getColor(R.color.black));
            gameDifficultyThreeTV.setTextColor(getResources().getColor(R.color.black));

        } else if(difficulty == 3) { // 5

            gameDifficultyAllTV.setTextColor(getResources().getColor(R.color.black));
            gameDifficultyFiveTV.setTextColor(getResources().getColor(R.color.red));
            gameDifficultyFourTV.setTextColor(getResources().getColor(R.color.black));
            gameDifficultySixTV.setTextColor(getResources().getColor(R.color.black));
            gameDifficultyThreeTV.setTextColor(getResources().getColor(R.color.black));

        }  else if(difficulty == 4) { // 6

            gameDifficultyAllTV.setTextColor(getResources().getColor(R.color.black));
            gameDifficultyFiveTV.setTextColor(getResources().getColor(R.color.black));
            gameDifficultyFourTV.setTextColor(getResources().getColor(R.color.black));
            gameDifficultySixTV.setTextColor(getResources().getColor(R.color.red));
            gameDifficultyThreeTV.setTextColor(getResources().getColor(R.color.black));

        } else if(difficulty > 4) { // ALL

            gameDifficultyAllTV.setTextColor(getResources().getColor(R.color.red));
            gameDifficultyFiveTV.setTextColor(getResources().getColor(R.color.black));
            gameDifficultyFourTV.setTextColor(getResources().getColor(R.color.black));
            gameDifficultySixTV.setTextColor(getResources().getColor(R.color.black));
            gameDifficultyThreeTV.setTextColor(getResources().getColor(R.color.black));

        }

    }

    /**
     * Implemented by the quiz fragment, which stores the reported value as the next game's
     * question count.
     */
    public interface OnGameDifficultyChangeListener {

        void onGameDifficultyChange(final int difficulty);

    }

}
