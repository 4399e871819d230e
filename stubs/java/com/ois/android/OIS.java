// Stand-in for the OIS preroll ad SDK: entry point that builds the instream controller.
package com.ois.android;

import android.content.Context;
import android.view.ViewGroup;

import com.ois.android.controller.OISinstreamController;

public class OIS {
	private final Context context;

	public OIS(Context context) {
		this.context = context;
	}

	public OISinstreamController instreamController(ViewGroup container) {
		return new OISinstreamController(context, container);
	}
}
