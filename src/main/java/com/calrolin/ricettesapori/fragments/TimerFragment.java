/*
 * Runs a countdown timer screen: the user picks hours and minutes, confirms to swap the pickers
 * for a circular progress view, then starts a run that is tracked two ways at once. A
 * CountDownTimer ticking every 100 ms drives the hh:mm:ss text and the progress bar. An
 * AlarmManager wake-up broadcast, caught by a receiver registered on the application context,
 * fires at the same end time to vibrate, post a notification and finish the run. Run state and the
 * views the countdown writes to are static, so a recreated fragment shows a run already in
 * progress. A side panel hosting RingtonesFragment slides in from the action bar's right button to
 * choose the notification sound.
 */
package com.calrolin.ricettesapori.fragments;

import android.app.AlarmManager;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calrolin.ricettesapori.RicetteSaporiApplication;
import com.calrolin.ricettesapori.activities.MainActivity;
import com.calrolin.ricettesapori.commons.FontsManager;
import com.calrolin.ricettesapori.commons.FragmentsManager;
import com.calrolin.ricettesapori.commons.SettingsManager;
import com.calrolin.ricettesapori.fragments.parents.RicetteSaporiFragment;
import com.calrolin.ricettesapori.models.Ringtone;
import com.calrolin.utils.ScreenManager;
import com.calrolin.views.CircularSeekBar;
import com.google.android.gms.analytics.Tracker;

import it.solladex.ricettesapori.R;

public class TimerFragment extends RicetteSaporiFragment implements View.OnClickListener, RingtonesFragment.OnRingtoneChosenListener {

	/**
	 * Static so that the running countdown's callbacks, created by an earlier instance, write to
	 * whichever views the latest onCreateView assigned here.
	 */
	public static CircularSeekBar timerBar;
	public static TextView timeLeftTV;
	public static AlarmManager alarmManager;
	public static BroadcastReceiver broadcastReceiver;
	public static PendingIntent pendingIntent;

	private NumberPicker hoursPicker, minutesPicker;
	private TextView timerSetTV, doneTV;
	private Button clearBTN, startStopBTN;
	private RelativeLayout pickerContainer, timerContainer, mainContainer;
	private FrameLayout ringtonesContainer;

	private boolean timerVisible = false, ringtonesVisible;
	public static boolean timerRunning = false;
	/**
	 * Run state shared across fragment instances. minutesLeft holds total minutes, not minutes
	 * within the hour, so displays use minutesLeft % 60; decElapsed counts 100 ms ticks since
	 * start.
	 */
	private static int startMinutesValue = 0, hoursLeft = 0, minutesLeft = 0, secondsLeft = 0, decElapsed = 0;
	
	private NotificationCompat.Builder builder;

	public static CountDownTimer timer;
	private Ringtone selectedRingtone;
	private Uri sound;
	
	/**
	 * One fixed id, so each new timer notification replaces the previous one instead of stacking.
	 */
	public final static int NOTIFICATION_TIMER_ID = 666;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Resolves the notification sound once at creation; later changes arrive through
		// onRingtoneChosen.
		selectedRingtone = SettingsManager.getSelectedRingtone(getActivity());
		setSound();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_timer, container, false);
		timerBar = (CircularSeekBar) rootView.findViewById(R.id.timer_bar);
		// Display-only: disabled, with a listener that ignores every event, so the user cannot
		// drag the progress.
		timerBar.setEnabled(false);
		timerBar.setOnSeekBarChangeListener(new CircularSeekBar.OnCircularSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(CircularSeekBar seekBar) {}

			@Override
			public void onStartTrackingTouch(CircularSeekBar seekBar) {}

			@Override
			public void onProgressChanged(CircularSeekBar circularSeekBar, int progress, boolean fromUser) {}
		});
		timerContainer = (RelativeLayout) rootView.findViewById(R.id.timer_container);
		timerSetTV = (TextView) rootView.findViewById(R.id.timer_set_tv);
		timerSetTV.setTypeface(FontsManager.getMyriadProRegularFont(getActivity()));
		timeLeftTV = (TextView) rootView.findViewById(R.id.time_left_tv);
		timeLeftTV.setTypeface(FontsManager.getMyriadProRegularFont(getActivity()));
		pickerContainer = (RelativeLayout) rootView.findViewById(R.id.picker_container);
		doneTV = (TextView) rootView.findViewById(R.id.done_tv);
		doneTV.setTypeface(FontsManager.getMyriadProRegularFont(getActivity()));
		doneTV.setOnClickListener(this);
		hoursPicker = (NumberPicker) rootView.findViewById(R.id.hours_picker);
		// Hours run 0 to 24 and minutes 0 to 59, so the longest run is 1499 minutes, whose
		// 89,940,000 ms still fits the int arithmetic in startTimer.
		hoursPicker.setMaxValue(24);
		minutesPicker = (NumberPicker) rootView.findViewById(R.id.minutes_picker);
		minutesPicker.setMaxValue(59);
		clearBTN = (Button) rootView.findViewById(R.id.clear_btn);
		clearBTN.setOnClickListener(this);
		startStopBTN = (Button) rootView.findViewById(R.id.start_stop_btn);
		startStopBTN.setOnClickListener(this);
		
		// check if timer running or not
		timerVisible = false;
		// timerVisible was just reset to false, so if a run is in progress the toggle inside will
		// show the timer view rather than the pickers.
		checkTimerRunning();
		
		// main container (ringtones needs it)
		mainContainer = (RelativeLayout) rootView.findViewById(R.id.main_container);
		
		// ringtones initialization
		ringtonesContainer = (FrameLayout) rootView.findViewById(R.id.ringtones_container);
		// Panel width is the screen width minus 100 px; the zero-duration animation then pushes it
		// one full screen width to the right so it starts off screen.
		int translation = ScreenManager.getScreenWidth(getActivity()) - 100;
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(translation, RelativeLayout.LayoutParams.MATCH_PARENT);
		ringtonesContainer.setLayoutParams(lp);
		ringtonesContainer.animate().xBy(ScreenManager.getScreenWidth(getActivity())).setDuration(0).start();
		setRingtonesFragment();
		
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view,savedInstanceState);
		if (args != null) {
			int minutes = args.getInt("minutes",0);
			// A preset minute count is ignored while a run is active. Example: minutes = 90 gives
			// hoursLeft 1 and minutesLeft 90, shown as 01:30 plus the leftover static seconds; the
			// run only begins when the user presses start.
			if (minutes > 0 && !timerRunning) {
				startMinutesValue = minutes;
				hoursLeft = minutes / 60;
				minutesLeft = minutes;
				String hoursLeftString = hoursLeft >= 10 ? String.valueOf(hoursLeft) : "0"+String.valueOf(hoursLeft);
				String minutesLeftString = minutesLeft%60 >= 10 ? String.valueOf(minutesLeft%60) : "0"+String.valueOf(minutesLeft%60);
				String secondsLeftString = secondsLeft >= 10 ? String.valueOf(secondsLeft) : "0"+String.valueOf(secondsLeft);
				timeLeftTV.setText(hoursLeftString+":"+minutesLeftString+":"+secondsLeftString);
				toggleTimerVisibility();
			}
		}
		
		Tracker gt = ((RicetteSaporiApplication)getActivity().getApplication()).getTracker(RicetteSaporiApplication.TrackerName.GLOBAL_TRACKER);
		gt.setScreenName("timer");
		gt.send(((RicetteSaporiApplication)getActivity().getApplication()).instantiateHitBuilder());
	}

	@Override
	public void customizeActionBar() {
		super.customizeActionBar();
		// setup menu selection
		((MenuFragment)FragmentsManager.getInstance().getMenuFragment()).setSelection(getString(R.string.menu_item_timer));
		// setup action bar title
		((MainActivity)getActivity()).getSectionTV().setText(getString(R.string.menu_item_timer));
		// setup right button (ringtones)
		((MainActivity)getActivity()).getRightBTN().setVisibility(View.VISIBLE);
		((MainActivity)getActivity()).getRightBTN().setImageResource(R.drawable.ringtones_icon_red);
		((MainActivity)getActivity()).getRightBTN().setOnClickListener(this);
		// reshow the action bar
		((MainActivity)getActivity()).getActionBarContainer().setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		if (v == doneTV) {
			selectedRingtone = SettingsManager.getSelectedRingtone(getActivity());
			
			hoursLeft = hoursPicker.getValue();
			// Example: 1 h and 30 min give minutesLeft 90, shown as 01:30:00. A total of zero
			// leaves the pickers on screen.
			minutesLeft = hoursPicker.getValue()*60 + minutesPicker.getValue();
			startMinutesValue = minutesLeft;
			
			if (startMinutesValue > 0) {
				String hoursLeftString = hoursLeft >= 10 ? String.valueOf(hoursLeft) : "0"+String.valueOf(hoursLeft);
				String minutesLeftString = minutesLeft%60 >= 10 ? String.valueOf(minutesLeft%60) : "0"+String.valueOf(minutesLeft%60);
				timeLeftTV.setText(hoursLeftString+":"+minutesLeftString+":00");
				
				toggleTimerVisibility();
			}
		} else if (v == startStopBTN) {
			if (timerRunning) {
				stopTimer(getActivity());
				// Stopping rewinds the display to the configured length but keeps the timer view,
				// so the same duration can be restarted at once.
				hoursLeft = startMinutesValue / 60;
				minutesLeft = startMinutesValue;
				secondsLeft = 0;
				decElapsed = 0;
				timerBar.setProgress(0);
				String hoursLeftString = hoursLeft >= 10 ? String.valueOf(hoursLeft) : "0"+String.valueOf(hoursLeft);
				String minutesLeftString = minutesLeft%60 >= 10 ? String.valueOf(minutesLeft%60) : "0"+String.valueOf(minutesLeft%60);
				timeLeftTV.setText(hoursLeftString+":"+minutesLeftString+":00");
				startStopBTN.setText(getString(R.string.timer_start));
			} else {
				// startMinutesValue is in minutes; startTimer expects seconds.
				startTimer(startMinutesValue*60);
			}
		} else if (v == clearBTN) {
			if (timerRunning) {
				// stopTimer must only run after startTimer, since it cancels and unregisters
				// objects created there; unregistering a receiver that is not registered throws.
				stopTimer(getActivity());
			}
			resetTimerSettings();
		} else if (v == ((MainActivity)getActivity()).getRightBTN()) {
			toggleRingTones();
		}
	}
	
	private void toggleTimerVisibility() {
		// Pure flip with no target state, so callers rely on timerVisible matching what is on
		// screen.
		if (timerVisible) {
			timerVisible = false;
			pickerContainer.setVisibility(View.VISIBLE);
			timerContainer.setVisibility(View.GONE);
		} else {
			timerVisible = true;
			pickerContainer.setVisibility(View.GONE);
			timerContainer.setVisibility(View.VISIBLE);
		}
	}
	
	private void checkTimerRunning() {
		if (timerRunning) {
			String hoursLeftString = hoursLeft >= 10 ? String.valueOf(hoursLeft) : "0"+String.valueOf(hoursLeft);
			String minutesLeftString = minutesLeft%60 >= 10 ? String.valueOf(minutesLeft%60) : "0"+String.valueOf(minutesLeft%60);
			String secondsLeftString = secondsLeft >= 10 ? String.valueOf(secondsLeft) : "0"+String.valueOf(secondsLeft);
			timeLeftTV.setText(hoursLeftString+":"+minutesLeftString+":"+secondsLeftString);
			startStopBTN.setText(R.string.timer_stop);
			// nascondo i picker e visualizzo la timer seekbar e il tempo rimanente
			toggleTimerVisibility();
		}
	}
	
	private NotificationCompat.Builder prepareNotifier() {
		NotificationCompat.Builder mBuilder =
			    new NotificationCompat.Builder(getActivity())
			    .setSmallIcon(R.drawable.ic_sb_notification)
			    .setContentTitle(getActivity().getString(R.string.app_name))
			    .setContentText(getActivity().getString(R.string.timer_over));
		
		Intent resultIntent = new Intent(getActivity(), MainActivity.class);
		
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(getActivity());
		// The back stack built from MainActivity's declared parents makes the notification open
		// the app with normal Back navigation.
		stackBuilder.addParentStack(MainActivity.class);
		stackBuilder.addNextIntent(resultIntent);
		mBuilder.setContentIntent(stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));
		
		// Falls back to the bundled bell sound when no sound was resolved.
		if (sound == null)
			sound = Uri.parse("android.resource://"+getActivity().getPackageName()+"/"+R.raw.bell_sound_ring);
		mBuilder.setSound(sound);
		return mBuilder;
	}
	
	private void startTimer(int startValue) {
		startStopBTN.setText(getString(R.string.timer_stop));
		// The countdown can end after this fragment has left the screen.
		final MainActivity main = (MainActivity) getActivity();
		// Built once and reused; onRingtoneChosen replaces it, and because the receiver reads the
		// field when it fires, a sound chosen mid-run still applies.
		if (builder == null)
			builder = prepareNotifier();
		
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
            	// The check stops a second delivery once the run has already been stopped.
            	if (timerRunning) {
            		NotificationManager mNotificationManager =
            			    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            		
            		((Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(850);
    				
            		mNotificationManager.notify(NOTIFICATION_TIMER_ID, builder.build());
            		
            		stopTimer(context);
            		// The countdown is cancelled above, so run its finish here.
            		timer.onFinish();
            	}
            }
        };
        // Registered on the application context so the broadcast is still received after this
        // fragment's activity goes away.
        getActivity().getApplicationContext().registerReceiver(broadcastReceiver, new IntentFilter("com.calrolin.ricettesapori.wake"));

        pendingIntent = PendingIntent.getBroadcast(getActivity(), 0, new Intent("com.calrolin.ricettesapori.wake"), 0);
        alarmManager = (AlarmManager)(AlarmManager)getActivity().getSystemService(Context.ALARM_SERVICE);
        // ELAPSED_REALTIME_WAKEUP counts time since boot, including sleep, and wakes the device,
        // so the end is signalled even with the screen off.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + startValue * 1000, pendingIntent);

		// ticks every tenth of a second
		timer = new CountDownTimer(startValue*1000, 100) {
            @Override
            public void onTick(final long millisUntilFinished) {
    			decElapsed++;
    			// Every tenth tick is one second. When seconds reach 0 a minute is borrowed:
    			// seconds become 59 and the total minute count drops by one.
    			if (decElapsed % 10 == 0) {
    				if (secondsLeft == 0) {
    					minutesLeft--;
    					secondsLeft = 59;
    				} else
    					secondsLeft--;
    			}
    			// Hours come straight from the remaining milliseconds, not from the tick counters.
    			hoursLeft = (int) (millisUntilFinished/3600000);
    			String hoursLeftString = hoursLeft >= 10 ? String.valueOf(hoursLeft) : "0"+String.valueOf(hoursLeft);
    			String minutesLeftString = minutesLeft%60 >= 10 ? String.valueOf(minutesLeft%60) : "0"+String.valueOf(minutesLeft%60);
    			// When the total minutes are a non-zero multiple of 60 and seconds are 0, minutes
    			// show as 59 rather than 00. Example: a 60-minute run shows 00:59:00 during its
    			// first second, then 00:59:59.
    			if (minutesLeftString.equals("00") && secondsLeft==0 && minutesLeft > 0)
    				minutesLeftString = "59";
    			if (secondsLeft < 10)
    				timeLeftTV.setText(hoursLeftString+":"+minutesLeftString+":0"+secondsLeft);
    			else
    				timeLeftTV.setText(hoursLeftString+":"+minutesLeftString+":"+secondsLeft);
    			// One step per tick, wrapping to 0 after 600 ticks, so the bar completes a lap
    			// every minute.
    			timerBar.setProgress(decElapsed%600);
            }

            @Override
            public void onFinish() {
            	// Ended before the alarm: deliver its notification and stop, which calls back here.
            	if (timerRunning) {
            		broadcastReceiver.onReceive(main, null);
            		return;
            	}
            	try {
            		// The views may belong to a fragment that is gone, so failures here are caught
            		// and the reset still gets scheduled.
            		timeLeftTV.setText("00:00:00");
                    main.showTimerAlert();
            	} catch (Exception e) {
            		e.getMessage();
            	}
            	
            	// The half-second delay keeps 00:00:00 on screen briefly before the pickers
            	// return.
            	new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						resetTimerSettings();
					}
				}, 500);
            }

		}.start();

		// Set last, after the timer, receiver and alarm all exist, since stopTimer and onReceive
		// depend on them.
		timerRunning = true;
	}
	
	private void stopTimer(Context context){
		// Cleared before cancelling, so the receiver and onFinish, if they run after this, take
		// their stopped-state paths.
		timerRunning = false;
		timer.cancel();
		
		alarmManager.cancel(pendingIntent);
		context.getApplicationContext().unregisterReceiver(broadcastReceiver);
	}
	
	private void resetTimerSettings() {
		try {
			// hoursLeft and startMinutesValue are left as they are; the next start overwrites
			// them. The toggle returns the view to the pickers, assuming the timer view was
			// showing.
			minutesLeft = 0;
			secondsLeft = 0;
			decElapsed = 0;
			timerBar.setProgress(0);
			timeLeftTV.setText("00:00:00");
			startStopBTN.setText(getString(R.string.timer_start));
			toggleTimerVisibility();
		} catch (Exception e) {
			
		}
	}
	
	private void setRingtonesFragment() {
    	RingtonesFragment ringtonesFragment;
    	ringtonesFragment = new RingtonesFragment();
    	ringtonesFragment.setRingtoneListener(this);
		FragmentManager fm = getActivity().getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.ringtones_container, ringtonesFragment);
		// Allowing state loss keeps the commit from throwing if it runs after the activity has
		// saved its state; the panel is rebuilt on each view creation anyway.
		ft.commitAllowingStateLoss();
	}
	
	public void toggleRingTones() {
		if (!ringtonesVisible) {
			ringtonesVisible = true;
			// Both containers shift left by the panel width, leaving 100 px of the main content
			// visible beside the panel; the else branch shifts them back by the same amount.
			mainContainer.animate().xBy(-(ScreenManager.getScreenWidth(getActivity()) - 100)).setDuration(getResources().getInteger(R.integer.anim_time_short)).start();
			ringtonesContainer.animate().xBy(-(ScreenManager.getScreenWidth(getActivity()) - 100)).setDuration(getResources().getInteger(R.integer.anim_time_short)).start();
		} else {
			ringtonesVisible = false;
			mainContainer.animate().xBy(ScreenManager.getScreenWidth(getActivity()) - 100).setDuration(getResources().getInteger(R.integer.anim_time_short)).start();
			ringtonesContainer.animate().xBy(ScreenManager.getScreenWidth(getActivity()) - 100).setDuration(getResources().getInteger(R.integer.anim_time_short)).start();
		}
	}
	
	private void setSound(){
		sound = null;
		if (selectedRingtone == null) {
			sound = Uri.parse("android.resource://"+getActivity().getPackageName()+"/"+R.raw.bell_sound_ring);
		} else {
			// Custom ringtones store a full URI string; built-in ones are raw resources addressed
			// by name under the app's package.
			if (selectedRingtone.isCustom())
				sound = Uri.parse(selectedRingtone.getUri());
			else
				sound = Uri.parse("android.resource://"+getActivity().getPackageName()+"/"+selectedRingtone.getRawName());			
		}
	}
	
	public boolean isRingtonesVisible() {
		return ringtonesVisible;
	}

	@Override
	public void onRingtoneChosen(Ringtone ringtone) {
		selectedRingtone = ringtone;
		setSound();
		// Rebuilds the notification so the next alert uses the newly chosen sound.
		builder = prepareNotifier();
	}
}
