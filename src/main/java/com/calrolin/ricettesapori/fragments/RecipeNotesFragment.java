/*
 * Shows one recipe note passed in the "note" argument, with its HTML description rendered as text.
 * The note's type code "1" to "4" picks both the section title and the large icon. While the note
 * is open, the activity's left action-bar button is hidden and the right one becomes a button that
 * goes back. Destroying the view restores the left button and hides the right one again.
 */
package com.calrolin.ricettesapori.fragments;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrolin.ricettesapori.activities.MainActivity;
import com.calrolin.ricettesapori.fragments.parents.RicetteSaporiFragment;
import com.calrolin.ricettesapori.models.RecipeNote;

import it.solladex.ricettesapori.R;

public class RecipeNotesFragment extends RicetteSaporiFragment implements View.OnClickListener {
	private TextView notesTV;
	private ImageView notesIMG;
	/**
	 * Read from the arguments in onViewCreated; stays null when no arguments were given.
	 */
	private RecipeNote note;
	private String sectionTitle;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_recipe_notes, container, false);

		notesTV = (TextView) rootView.findViewById(R.id.notes_tv);
		notesIMG = (ImageView) rootView.findViewById(R.id.notes_img);
		
		return rootView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// args is inherited from the parent fragment; when it is null, no title or icon is set and
		// the description is left empty.
		if (args != null) {
			note = (RecipeNote) args.getSerializable("note");
			
			// notes_tooltip_type: 1 --> Variante, 2 --> Consiglio dello chef, 3 --> Per saperne di più
			// , 4 --> Origini della ricetta
			
			if (note.getType().equals ("1")) {
				sectionTitle = getString(R.string.box_1);
				notesIMG.setImageResource(R.drawable.tooltip_notes_variation_big);
			} else if (note.getType().equals("2")) {
				sectionTitle = getString(R.string.box_2);
				notesIMG.setImageResource(R.drawable.tooltip_notes_chef_big);
			} else if (note.getType().equals ("3")) {
				sectionTitle = getString(R.string.box_3);
				notesIMG.setImageResource(R.drawable.tooltip_notes_more_big);
			} else if (note.getType().equals ("4")) {
				sectionTitle = getString(R.string.box_4);
				notesIMG.setImageResource(R.drawable.tooltip_notes_traditional_big);
			}
			
			((MainActivity) getActivity()).getSectionTV().setText(sectionTitle);
		}

		// Checked on its own because note is only assigned inside the args branch above.
		if (note != null) {
			// Html.fromHtml turns the markup in the description into styled text, so tags are not
			// shown literally.
			notesTV.setText(Html.fromHtml(note.getDescription()));
		}
	}
	
	@Override
	protected void customizeActionBar() {
		super.customizeActionBar();
		
		((MainActivity) getActivity()).getLeftBTN().setVisibility(View.GONE);
		((MainActivity) getActivity()).getRightBTN().setVisibility(View.VISIBLE);

		((MainActivity) getActivity()).getRightBTN().setImageResource(R.drawable.ic_delete);
		((MainActivity) getActivity()).getRightBTN().setOnClickListener(this);
	}
	
	@Override
	public void onDestroyView() {
		// The parent teardown runs first, then the shared activity buttons are put back to their
		// usual state for the next screen.
		super.onDestroyView();
		
		((MainActivity) getActivity()).getLeftBTN().setVisibility(View.VISIBLE);
		((MainActivity) getActivity()).getRightBTN().setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		// Compared by identity with the activity's button, because this listener is also attached
		// there in customizeActionBar.
		if (v == ((MainActivity) getActivity()).getRightBTN()) {
			getActivity().onBackPressed();
		}
	}
}
