// Stand-in for the BDArena console's look settings: the setters only store the values.
package com.calrolin.bdarenaconnector;

import android.graphics.Typeface;

import java.util.HashMap;

public class BDArenaUISettings {
	private static final HashMap<String, Object> values = new HashMap<>();

	public static void setBackgroundResource(int res) { values.put("background", res); }
	public static void setBaseColorResource(int res) { values.put("baseColor", res); }
	public static void setTextColorResource(int res) { values.put("textColor", res); }
	public static void setNormalTypeface(Typeface tf) { values.put("normalTypeface", tf); }
	public static void setBoldTypeface(Typeface tf) { values.put("boldTypeface", tf); }
	public static void setPrivacyPolicyTextColorResource(int res) { values.put("privacyPolicyTextColor", res); }
	public static void setLoginLogoutButtonResource(int res) { values.put("loginLogoutButton", res); }
	public static void setEditRegisterButtonResource(int res) { values.put("editRegisterButton", res); }
	public static void setDialogConfirmButtonResource(int res) { values.put("dialogConfirmButton", res); }
	public static void setDialogCancelButtonResource(int res) { values.put("dialogCancelButton", res); }
	public static void setAgeButtonResource(int res) { values.put("ageButton", res); }
	public static void setGenderButtonResource(int res) { values.put("genderButton", res); }
	public static void setAvatarImageBorderColorResource(int res) { values.put("avatarImageBorderColor", res); }
	public static void setPasswordEditChangeButtonResource(int res) { values.put("passwordEditChangeButton", res); }
	public static void setShowMeSection(boolean show) { values.put("showMeSection", show); }
}
