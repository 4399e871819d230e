/*
 * Adds up the per-ingredient values in a list of RecipeNutritional entries to get recipe totals.
 * Kilocalories are rounded to a whole number, while proteins, fats, carbohydrates and fibers are
 * cut to one decimal through cutDecimals. An empty list gives 0 for every total.
 */
package com.calrolin.ricettesapori.support;

import com.calrolin.ricettesapori.models.RecipeNutritional;

import java.util.ArrayList;

public class NutritionalsManager {

	/**
	 * Accumulates in float and rounds to the nearest integer, e.g. 120.4 + 80.3 = 200.7 gives 201.
	 */
	public static int getRecipeTotKcal(ArrayList<RecipeNutritional> nutrList) {
	  float totKcal = 0;
		for(int i=0; i<nutrList.size(); i++) {
			RecipeNutritional rn = nutrList.get(i);
			
			totKcal += rn.getKcal();
		}
		totKcal = Math.round(totKcal);
		return (int)totKcal;
	}
	
	public static float getRecipeTotProteins(ArrayList<RecipeNutritional> nutrList) {
		
		float totProteins = 0;
		for(int i=0; i<nutrList.size(); i++) {
			RecipeNutritional rn = nutrList.get(i);
			
			totProteins += rn.getProteins();
		}
		// Cut rather than rounded, e.g. 3.46 + 2.18 = 5.64 becomes floor(56.4) / 10 = 5.6.
		totProteins = cutDecimals((float)totProteins, 1);
		return totProteins;
	}

	public static float getRecipeTotFats(ArrayList<RecipeNutritional> nutrList) {
		
		float totFats = 0;
		for(int i=0; i<nutrList.size(); i++) {
			RecipeNutritional rn = nutrList.get(i);
			
			totFats += rn.getFats();
		}
		totFats = cutDecimals((float) totFats, 1);
		return totFats;
	}

	public static float getRecipeTotCarbohydrates(ArrayList<RecipeNutritional> nutrList) {

		float totCarbohydrates = 0;
		for(int i=0; i<nutrList.size(); i++) {
			RecipeNutritional rn = nutrList.get(i);
			totCarbohydrates += rn.getCarbohydrates();
		}
		totCarbohydrates = cutDecimals((float)totCarbohydrates, 1);
		return totCarbohydrates;
	}

	public static float getRecipeTotFibers(ArrayList<RecipeNutritional> nutrList) {

		float totFibers = 0;
		for(int i=0; i<nutrList.size(); i++) {
			RecipeNutritional rn = nutrList.get(i);

			totFibers += rn.getFibers();
		}
		totFibers = cutDecimals((float)totFibers, 1);
		return totFibers;
	}

    // Truncates (does not round) the value to the given number of decimals
    private static float cutDecimals(float valore, int numDecimali) {
		// With numDecimali 1 the factor is 10, so 12.37 gives floor(123.7) / 10 = 12.3; floor
		// moves negative values downward, so -1.25 gives -1.3.
		float cifre = (float) Math.pow(10, numDecimali);
		return ((float)Math.floor(valore * cifre) / cifre);
	}
    
}
