/*
 * Lets the user put the recipe from the fragment arguments into one course slot of a menu. The
 * menu is either a new one named in the text field or an existing one picked from a checkbox list
 * that is built at runtime. All database work goes through DBManager, and results come back to the
 * inner handler. A new menu takes a chain of three calls: insertMenuCategory, then insertMenu from
 * onMenuCategoryInserted using the idMenu and slot fields saved at click time, then a reload from
 * onMenuInserted. An existing menu is changed by a single updateMenu call keyed by the checkbox
 * tag.
 */
package com.calrolin.ricettesapori.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calrolin.ricettesapori.activities.MainActivity;
import com.calrolin.ricettesapori.commons.FontsManager;
import com.calrolin.ricettesapori.commons.SettingsManager;
import com.calrolin.ricettesapori.db.DBManager;
import com.calrolin.ricettesapori.db.DBQueryAdapter;
import com.calrolin.ricettesapori.fragments.parents.RicetteSaporiFragment;
import com.calrolin.ricettesapori.models.Recipe;
import com.calrolin.ricettesapori.models.RecipesMenuCategory;

import it.solladex.ricettesapori.R;

import java.util.ArrayList;

public class MenuRecipeDetailFragment extends RicetteSaporiFragment implements View.OnClickListener {

	private View rootView;
	private Recipe recipe;
	private EditText newMenuET;
	private Button addMenuBTN;
	private CheckBox menuAppetizerCB;
	private CheckBox menuStarterCB;
	private CheckBox menuMainCourseCB;
	private CheckBox menuSideDishCB;
	private CheckBox menuDessertCB;
	private CheckBox menuPizzaCB;
    private LinearLayout menuContainer;

	/**
	 * One handler is passed to every DBManager call, so all results arrive in DBQueryHandler.
	 */
	DBQueryHandler queryHandler;

	/**
	 * Rebuilt on each menu load; each checkbox in addMenuCBList matches one loaded menu and
	 * carries that menu's id as its tag.
	 */
	private ArrayList<RecipesMenuCategory> addMenuesList;
	private ArrayList<CheckBox> addMenuCBList;
	/**
	 * Set on the add click and read later in onMenuCategoryInserted, so it must outlive the first
	 * asynchronous insert.
	 */
	String idMenu;

	/**
	 * "0" marks an empty course slot. After an add click, at most one of these six holds the
	 * recipe id.
	 */
	private String appetizerId = "0";
	private String starterId = "0";
	private String mainCourseId = "0";
	private String sideDishId = "0";
	private String dessertId = "0";
	private String pizzaId = "0";

    TextView detailHeaderTV;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_menu_recipe_detail, container, false);

        // This is a local variable, so the detailHeaderTV field is not assigned here.
        TextView detailHeaderTV = (TextView) rootView.findViewById(R.id.detail_header_tv);
        detailHeaderTV.setTypeface(FontsManager.getPhoenixScriptFLFFont(getActivity()));

        menuContainer = (LinearLayout) rootView.findViewById(R.id.menu_container);
		newMenuET = (EditText) rootView.findViewById(R.id.menu_new_et);
		addMenuBTN = (Button) rootView.findViewById(R.id.add_btn);
        addMenuBTN.setTypeface(FontsManager.getMyriadProRegularFont(getActivity()));
		menuAppetizerCB = (CheckBox) rootView.findViewById(R.id.course_appetizer_cb);
		menuStarterCB = (CheckBox) rootView.findViewById(R.id.course_starter_cb);
		menuMainCourseCB = (CheckBox) rootView.findViewById(R.id.course_main_cb);
		menuSideDishCB = (CheckBox) rootView.findViewById(R.id.course_side_dish_cb);
		menuDessertCB = (CheckBox) rootView.findViewById(R.id.course_dessert_cb);
		menuPizzaCB = (CheckBox) rootView.findViewById(R.id.course_pizza_cb);

		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		// recipe is read from the serialized "recipe" argument and stays null when there are no
		// args.
		if (args != null) {
			recipe = (Recipe) args.getSerializable("recipe");
		}

		menuAppetizerCB.setOnClickListener(this);
		menuStarterCB.setOnClickListener(this);
		menuMainCourseCB.setOnClickListener(this);
		menuSideDishCB.setOnClickListener(this);
		menuDessertCB.setOnClickListener(this);
		menuPizzaCB.setOnClickListener(this);
		addMenuBTN.setOnClickListener(this);

		queryHandler = new DBQueryHandler();
		// Loads existing menus asynchronously. Until onMenuCategoriesLoaded runs, addMenuCBList is
		// null and onClick skips it.
		new DBManager(getActivity(), queryHandler).getMenuSubcategories("custom9");
	}

	@Override
	public void onClick(View v) {

		// Picks a title and a course slot, then either creates a new menu or updates the checked
		// existing one.
		if (v == addMenuBTN) {

			String addMenuTitle = "";
			boolean isDefaultMenu = false;
			CheckBox checkedCB = null;

			// Text in the field takes priority, so an existing menu is used only when the field is
			// empty. Among existing menus, the first checked box in list order wins.
			if (newMenuET.getText().toString().isEmpty() && addMenuCBList != null) {

				for (CheckBox cb : addMenuCBList) {
					if (cb.isChecked()) {
						isDefaultMenu = true;
						checkedCB = cb;
						addMenuTitle = cb.getText().toString();
						break;
					}
				}

			} else {
				// This branch also runs while the menu list is not loaded yet, so the title can
				// still be empty here.
				addMenuTitle = newMenuET.getText().toString();
			}

            boolean canProceed = false;

            // Every add starts from empty slots, so a slot picked by an earlier add does not
            // reach this insert or update.
            appetizerId = "0";
            starterId = "0";
            mainCourseId = "0";
            sideDishId = "0";
            dessertId = "0";
            pizzaId = "0";

            // The first checked course in this order fills its slot. onClick keeps at most one
            // course checked, so the order matters only as a guard.
            if (menuAppetizerCB.isChecked()) {
                canProceed = true;
                appetizerId = recipe.getId();

            } else if (menuStarterCB.isChecked()) {
                canProceed = true;
                starterId = recipe.getId();

            } else if (menuMainCourseCB.isChecked()) {
                canProceed = true;
                mainCourseId = recipe.getId();

            } else if (menuSideDishCB.isChecked()) {
                canProceed = true;
                sideDishId = recipe.getId();

            } else if (menuDessertCB.isChecked()) {
                canProceed = true;
                dessertId = recipe.getId();

            } else if (menuPizzaCB.isChecked()) {
                canProceed = true;
                pizzaId = recipe.getId();
            }

			// With no title or no course chosen, nothing is written and the user gets a prompt.
			if (addMenuTitle.isEmpty() || !canProceed) {

				Toast.makeText(getActivity(), R.string.menu_select, Toast.LENGTH_SHORT).show();
			} else {

				if (!isDefaultMenu) {

					// The id is the custom-menu prefix, an underscore and the current time in
					// whole seconds. For example, prefix P at 5,000,999 ms gives "P_5000", so two
					// adds within the same second get the same id.
					idMenu = SettingsManager.getCustomMenuIdAsString(getActivity()) + "_" + System.currentTimeMillis() / 1000;
					// Only the category row with the recipe image is written here; the slot ids
					// are inserted in onMenuCategoryInserted.
					new DBManager(getActivity(), queryHandler).insertMenuCategory(idMenu, addMenuTitle, recipe.getImgSrc());

				} else {
					// The tag holds the menu id set in onMenuCategoriesLoaded; the six slot ids
					// carry the recipe id in one slot and "0" in the rest.
					new DBManager(getActivity(), queryHandler).updateMenu(String.valueOf(checkedCB.getTag()), appetizerId, starterId, mainCourseId, sideDishId, dessertId, pizzaId);
				}
			}

		} else if (v == menuAppetizerCB) {

			// Each course click forces a single choice, and the clicked box is set checked even if
			// the user tapped to uncheck it.
			menuAppetizerCB.setChecked(true);
			menuStarterCB.setChecked(false);
			menuMainCourseCB.setChecked(false);
			menuSideDishCB.setChecked(false);
			menuDessertCB.setChecked(false);
			menuPizzaCB.setChecked(false);

		} else if (v == menuStarterCB) {

			menuAppetizerCB.setChecked(false);
			menuStarterCB.setChecked(true);
			menuMainCourseCB.setChecked(false);
			menuSideDishCB.setChecked(false);
			menuDessertCB.setChecked(false);
			menuPizzaCB.setChecked(false);

		} else if (v == menuMainCourseCB) {

			menuAppetizerCB.setChecked(false);
			menuStarterCB.setChecked(false);
			menuMainCourseCB.setChecked(true);
			menuSideDishCB.setChecked(false);
			menuDessertCB.setChecked(false);
			menuPizzaCB.setChecked(false);
			
		} else if (v == menuSideDishCB) {

			menuAppetizerCB.setChecked(false);
			menuStarterCB.setChecked(false);
			menuMainCourseCB.setChecked(false);
			menuSideDishCB.setChecked(true);
			menuDessertCB.setChecked(false);
			menuPizzaCB.setChecked(false);
			
		} else if (v == menuDessertCB) {

			menuAppetizerCB.setChecked(false);
			menuStarterCB.setChecked(false);
			menuMainCourseCB.setChecked(false);
			menuSideDishCB.setChecked(false);
			menuDessertCB.setChecked(true);
			menuPizzaCB.setChecked(false);

		} else if (v == menuPizzaCB) {

			menuAppetizerCB.setChecked(false);
			menuStarterCB.setChecked(false);
			menuMainCourseCB.setChecked(false);
			menuSideDishCB.setChecked(false);
			menuDessertCB.setChecked(false);
			menuPizzaCB.setChecked(true);

		} else {

			// Only the menu checkboxes reach this branch. Clearing the text makes the add click
			// use the picked menu. The clicked box keeps its own toggled state, so it can be
			// unchecked.
			newMenuET.setText("");

			for (int i = 0; i < addMenuCBList.size(); i++) {
				CheckBox cb = addMenuCBList.get(i);
				if (v != cb) {
					cb.setChecked(false);
				}
			}
		}
	}

	public void hideKeyboard() {
		// Hides the soft keyboard opened by the new-menu text field, the same way onPause and
		// onDestroyView do.
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(newMenuET.getWindowToken(), 0);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(newMenuET.getWindowToken(), 0);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(newMenuET.getWindowToken(), 0);
	}

	/**
	 * Each callback first checks getView(), so results that arrive after the view is gone are
	 * dropped.
	 */
	private class DBQueryHandler extends DBQueryAdapter {

		@Override
		public void onMenuCategoriesLoaded(ArrayList<RecipesMenuCategory> response) {
			
			if (getView() != null) {

				addMenuesList = response;

				// Rebuilding from scratch and clearing the container keeps reloads from adding
				// duplicate boxes.
				addMenuCBList = new ArrayList<CheckBox>();
				menuContainer.removeAllViews();
				
				for (RecipesMenuCategory menu : addMenuesList) {

					// The container is passed for layout parameters, but attachToRoot is false, so
					// the box is added explicitly below.
					CheckBox addMenuCB = (CheckBox) getActivity().getLayoutInflater().inflate(R.layout.view_list_item_recipes_menu_add, menuContainer, false);
					addMenuCB.setTag(menu.getId());
					addMenuCB.setText(menu.getName());
					addMenuCB.setOnClickListener(MenuRecipeDetailFragment.this);
					addMenuCBList.add(addMenuCB);
					menuContainer.addView(addMenuCB);
				}
			}
		}

		@Override
		public void onMenuCategoryInserted() {

			if (getView() != null) {
				// This is the second step of a new-menu add; it uses the slot values captured at
				// click time.
				new DBManager(getActivity(), queryHandler).insertMenu(idMenu, appetizerId, starterId, mainCourseId, sideDishId, dessertId, pizzaId);
			}
		}

		@Override
		public void onMenuInserted() {

			if (getView() != null) {
				
				((MainActivity) getActivity()).toggleSecondaryMenuContent();
				Toast.makeText(getActivity(), R.string.alert_menu_added, Toast.LENGTH_SHORT).show();
				// Reloads the menu list so the new menu shows up.
				new DBManager(getActivity(), queryHandler).getMenuSubcategories("custom9");
			}
		}

		@Override
		public void onQueryFailed(String queryName) {
			if (getView() != null) {
				// Any failed query shows the same generic message; queryName is not used.
				Toast.makeText(getActivity(), R.string.alert_error_generic, Toast.LENGTH_SHORT).show();
			}
		}
	}

}
