/*
 * The Builder collects the titles and the outside-touch flag into a Bundle. show() hands that
 * Bundle to a new fragment as its arguments, sets the listener field directly and shows the
 * fragment under the tag "actionSheet". onCreateDialog then builds an AlertDialog from those
 * arguments. When the fragment's onDismiss runs, it reports isCancel, which only an item tap
 * clears.
 */
package com.calrolin.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

/**
 * A list of buttons plus a cancel button. The listener gets the index of the tapped button, then
 * onDismiss with isCancel true unless a button was tapped.
 */
public class ActionSheetCustom extends DialogFragment {

	private static final String ARG_CANCEL_TITLE = "cancel_title";
	private static final String ARG_OTHER_TITLES = "other_titles";
	private static final String ARG_CANCELABLE_ONTOUCHOUTSIDE = "cancelable_ontouchoutside";

	public interface ActionSheetListener {
		void onOtherButtonClick(ActionSheetCustom actionSheet, int index);

		void onDismiss(ActionSheetCustom actionSheet, boolean isCancel);
	}

	private ActionSheetListener listener;
	/**
	 * Starts true, so the cancel button, back and an outside touch all report isCancel true.
	 */
	private boolean isCancel = true;

	public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
		return new Builder(fragmentManager);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args = getArguments();
		AlertDialog dialog = new AlertDialog.Builder(getActivity())
				.setItems(args.getStringArray(ARG_OTHER_TITLES), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						// Cleared before the listener runs, so the onDismiss that follows the item
						// tap reports false.
						isCancel = false;
						if (listener != null)
							listener.onOtherButtonClick(ActionSheetCustom.this, which);
					}
				})
				.setNegativeButton(args.getString(ARG_CANCEL_TITLE), null)
				.create();
		// getBoolean gives false when setCancelableOnTouchOutside was never called, so by default
		// an outside touch does not close the sheet.
		dialog.setCanceledOnTouchOutside(args.getBoolean(ARG_CANCELABLE_ONTOUCHOUTSIDE));
		return dialog;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// The listener hears onDismiss only after the fragment's own dismissal in super has run.
		super.onDismiss(dialog);
		if (listener != null)
			listener.onDismiss(this, isCancel);
	}

	public static class Builder {

		private final FragmentManager fragmentManager;
		private final Bundle args = new Bundle();
		private ActionSheetListener listener;

		private Builder(FragmentManager fragmentManager) {
			this.fragmentManager = fragmentManager;
		}

		public Builder setCancelButtonTitle(String title) {
			args.putString(ARG_CANCEL_TITLE, title);
			return this;
		}

		public Builder setCancelableOnTouchOutside(boolean cancelable) {
			args.putBoolean(ARG_CANCELABLE_ONTOUCHOUTSIDE, cancelable);
			return this;
		}

		public Builder setOtherButtonTitles(String... titles) {
			args.putStringArray(ARG_OTHER_TITLES, titles);
			return this;
		}

		public Builder setListener(ActionSheetListener listener) {
			this.listener = listener;
			return this;
		}

		public ActionSheetCustom show() {
			ActionSheetCustom actionSheet = new ActionSheetCustom();
			actionSheet.setArguments(args);
			// The listener is not in the arguments Bundle, so a fragment the system recreates from
			// its arguments has a null listener, and every callback is skipped by the null checks.
			actionSheet.listener = listener;
			actionSheet.show(fragmentManager, "actionSheet");
			return actionSheet;
		}
	}
}
