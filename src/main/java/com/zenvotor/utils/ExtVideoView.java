/*
 * Video view whose measured size is whatever setDimensions last stored. It reports play, pause and
 * playback completion to one optional listener.
 */
package com.zenvotor.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

public class ExtVideoView extends VideoView {

	/**
	 * Both sizes start at 0, so the view measures as 0x0 until setDimensions is called.
	 * setDimensions requests no layout, so a new size applies on the next measure pass.
	 */
	private int mForceHeight = 0;
	private int mForceWidth = 0;

	private StateListener sListener;

	public ExtVideoView(Context context) {
		super(context);
	}

	public ExtVideoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ExtVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setStateListener(StateListener listener) {
		sListener = listener;

		// This replaces any completion listener set earlier. The field is read when playback ends,
		// so a later null listener silences it.
		setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (sListener != null) {
					sListener.onFinish();
				}
			}
		});
	}

	public void setDimensions(int w, int h) {
		mForceHeight = h;
		mForceWidth = w;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(mForceWidth, mForceHeight);
	}

	@Override
	public void pause() {
		super.pause();
		if (sListener != null) {
			sListener.onPause();
		}
	}

	@Override
	public void start() {
		super.start();
		if (sListener != null) {
			sListener.onPlay();
		}
	}

	public static interface StateListener {
		public void onPlay();

		public void onPause();

		public void onFinish();
	}
}
