package com.zenvotor.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SpecialImageView extends ImageView {
	
	public SpecialImageView(Context context) {
		super(context);
	}
	
	public SpecialImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Shows the campaign image downloaded for filename, or the fallback resource when no campaign
	 * provides one.
	 */
	public void setImageResource(int fallbackResId, String filename) {
		SpecialCampaignManager manager = SpecialCampaignManager.getInstance();
		Drawable drawable = manager != null ? manager.getSpecialDrawableForFilename(filename) : null;
		if (drawable != null) {
			setImageDrawable(drawable);
		}
		else {
			setImageResource(fallbackResId);
		}
	}

}
