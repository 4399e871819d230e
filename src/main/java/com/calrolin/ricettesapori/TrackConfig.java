/*
 * Holds the screen names that analytics tracking uses, one constant per menu section. The values
 * are lowercase Italian words joined by underscores. RECIPE differs from the others in ending with
 * a slash, so it reads as a path prefix rather than a complete name.
 */
package com.calrolin.ricettesapori;

public class TrackConfig {

	//menu
	public final static String HOME = "ricette";
	public final static String COLOR = "il_colore_è_servito";
	public final static String MENU = "menu";
	public final static String GAMES = "giochi";
	public final static String TIMER = "timer";
	public final static String SOMMELIER = "sommelier";
	public final static String SEND_RECIPE = "invia_la_tua_ricetta";
	public final static String KCALC = "kcalcolatrice";
	public final static String GENIUS = "genio_del_frigo";
	public final static String COMMUNITY = "le_vostre_ricette";
	public final static String FAVOURITES = "preferiti";
	public final static String ADVANCED_SEARCH = "ricerca_avanzata";
	public final static String SHOPPING_LIST = "lista_della_spesa";
	public final static String SPECIAL_CONTENT = "contenuti_speciali";
	public final static String SPAGHETTI = "dosa_spaghetti";

	//recipe
	public final static String RECIPE = "ricetta/";
	
}
