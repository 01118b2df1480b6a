/*
 * Runs a touch-and-hold scan screen that shows banner and interstitial ads and reports a random
 * percentage as the glucose result. Pressing the thumb button starts the scan-line animation, a
 * scan sound and a repeating timer, and clears the result. Releasing before the scan finishes
 * shows an error. If the finger stays down until the third timer tick and the animation has ended,
 * hasEnded shows the result. The touch listener and the timer callback coordinate through the
 * shared flags fingerup, timer_done and animation_end and the counter nCounter.
 */
package com.bralenor.blood.glucose.detector;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.splash.SplashConfig;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends Activity implements Animation.AnimationListener{
	
	MediaPlayer myPlayer;
	Button buttonThumb, buttonResult, buttonShare;
	ImageView image_line, more_btn;
	Animation Anim_sequential, animationBlink;
	/**
	 * Set only by hasEnded, from the scan animation's own hasEnded state; the finger-up handler
	 * uses it to choose between the result path and the error path.
	 */
	boolean animation_end = false;
	Timer t = new Timer();
	Handler handler = new Handler();
	/**
	 * nCounter counts timer ticks for the current scan and is reset to 0 at the start of each scan
	 * and on every third tick.
	 */
	int nCounter = 0, value, finger_ads_counter = 0;
	boolean fingerup = false, timer_done = false;
	String packageName;
	int countDilaog = 0;
	TimerTask mTimerTask;
	float inch;
	
	
	
	AdView adView;
	boolean ads = false;
	/**
	 * One interstitial instance is shared by the more button, the back press and the exit dialog,
	 * and each of them reloads it right after showing it.
	 */
	private InterstitialAd backPressInterstitialAd;
	private AdRequest backPresAdRequest;

	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// The StartApp SDK is initialised before its splash is requested.
		StartAppSDK.init(this, getString(R.string.startapp_dev_id), getString(R.string.startapp_apps_id), true);
		StartAppAd.showSplash(this, savedInstanceState, new SplashConfig()
        .setTheme(SplashConfig.Theme.SKY)
        .setLogo(R.drawable.ic_launcher) 
        .setAppName("Blood Glucose detector"));
		adView = findViewById(R.id.adView);
		adView.loadAd(new AdRequest.Builder().build());

		backPressInterstitialAd = new InterstitialAd(this);
		backPressInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));
		backPresAdRequest = new AdRequest.Builder().build();
		backPressInterstitialAd.loadAd(backPresAdRequest);
		
		packageName = getApplicationContext().getPackageName();

		buttonThumb = findViewById(R.id.button_thumb);
		buttonResult = findViewById(R.id.button_result);
		image_line = findViewById(R.id.imageView_line);
		buttonShare = findViewById(R.id.button_share);
		more_btn = findViewById(R.id.imageView1);

		// Both animations are loaded with this activity as listener, but the listener callbacks
		// below are empty, so the end of the scan is detected by polling in hasEnded instead.
		Anim_sequential = AnimationUtils.loadAnimation(
				getApplicationContext(), R.drawable.sequential1);
		Anim_sequential.setAnimationListener(this);
		animationBlink = AnimationUtils.loadAnimation(
				getApplicationContext(), R.drawable.blink);
		animationBlink.setAnimationListener(this);

		more_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Loads a fresh ad right after showing one, so the next show has one ready.
				backPressInterstitialAd.show();
				backPressInterstitialAd.loadAd(backPresAdRequest);

				// The market: scheme only resolves when a store app is installed; if none is, the
				// same search opens as a web URL.
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse("market://search?q=pub:sampledevstudio")));
				} catch (ActivityNotFoundException anf) {
					startActivity(new Intent(
							Intent.ACTION_VIEW,Uri.parse("http://play.google.com/store/search?q=pub:sampledevstudio")));
				} 
			}
		});
		
		buttonShare.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
				// The shared link is the store page for this app's own package name.
				sharingIntent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id="
						+ packageName);
				startActivity(Intent.createChooser(sharingIntent, "Share via"));
			}
		});
		
		buttonThumb.setOnTouchListener(new View.OnTouchListener() {			
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// On press, the scan state is reset and the timer that may finish the scan is
				// started.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					nCounter++;
					image_line.setVisibility(View.VISIBLE);
					buttonThumb.setBackgroundResource(R.drawable.scaning_selecter);
					image_line.startAnimation(Anim_sequential);	
					doTimerTask();
					CheckMediaPlayer();
					MusicAcitivity.playAudio(MainActivity.this, R.raw.scan_inprogress);
					buttonResult.setText("");
					CallAds(nCounter);
				}
				else if(event.getAction() == MotionEvent.ACTION_UP){
					buttonThumb.setBackgroundResource(R.drawable.scaning);
			
					// Lifting the finger before the timer has finished marks the scan as
					// interrupted and asks hasEnded once whether the animation has already
					// completed.
					if(!timer_done){
						fingerup=true;
						hasEnded();
						CheckMediaPlayer();
					}
					// If the animation has ended, the result is already shown, so only the flags
					// and the scan line are reset.
					if(animation_end){
						fingerup=false;
						animation_end=false;
						timer_done=false;
						Log.d("TAG" , " finger upifffffffffffff");
						Anim_sequential.cancel();
						image_line.clearAnimation();
						image_line.setVisibility(View.INVISIBLE);
					}
					else{
						// Any release before completion stops the timer and shows the error text
						// and sound.
						Log.d("TAG" , "ended finger up elseeeeeeeeeeeeeeeee");
						CheckMediaPlayer();
						fingerup=false;	
						timer_done = false;
						stopTask();
						buttonResult.setBackgroundResource(R.drawable.scan_in_progress);
						buttonResult.setText(R.string.error);
						MusicAcitivity.playAudio(MainActivity.this, R.raw.error_sound);
						Anim_sequential.cancel();
						image_line.clearAnimation();
						image_line.setVisibility(View.INVISIBLE);
					}
				}
					// Returning true consumes the gesture so that the ACTION_UP event reaches this
					// listener.
					return true;
				}		
			
		});		
	}
	/**
	 * Wraps nCounter back to 0 when the passed count reaches 5.
	 */
	public void CallAds(int adsCounter){
		
		if (adsCounter==5) {
			nCounter = 0;
		}
	}
	public void CheckMediaPlayer(){
		if (MusicAcitivity.IsAudioPlaying()){
			MusicAcitivity.stopAudio();
		}
	}

	/**
	 * Schedules a new task on the shared timer for each press; stopTask cancels only the latest
	 * one.
	 */
	public void doTimerTask(){
		nCounter=0;
		mTimerTask = new TimerTask() {
			public void run() {
				// Timer ticks run on a background thread, so the work is posted to the handler
				// that was created with the activity, which runs it on the UI thread.
				handler.post(new Runnable() {
					public void run() {
						nCounter ++;
						// The third tick comes 500 + 2 × 1300 = 3100 ms after the press, and that
						// is when the result is checked.
						if(nCounter==3){
							nCounter = 0;
							mTimerTask.cancel();
							if(fingerup==false){
								timer_done = true;
								CheckMediaPlayer();
								hasEnded();
							}
							else{
								fingerup=false;
								timer_done=false;
							}
						}
					}
				});
			}};
		
			// first tick after 500 ms, then every 1300 ms
			t.schedule(mTimerTask, 500 ,1300);
	}
   
    /**
     * Guards against a release that comes before any scan has scheduled a task.
     */
    public void stopTask() {
		if (mTimerTask != null) {
			mTimerTask.cancel();
		}
	}
    @Override
	public void onAnimationEnd(Animation animation) {
		
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}
	/**
	 * When the scan animation has finished, this stops the timer and audio, hides the scan line
	 * and shows a new random result. It returns whether that happened.
	 */
	public boolean hasEnded() {
		animation_end = Anim_sequential.hasEnded();		    
		if(animation_end){
			stopTask();
			CheckMediaPlayer();
			MusicAcitivity.playAudio(this, R.raw.finish_sound);
			Log.d("TAG" , "ended");
			Anim_sequential.cancel();		    
			image_line.clearAnimation();
			image_line.setVisibility(View.INVISIBLE);
			// nextInt(35) yields 0 to 34, so the value lies between 5 and 39.
			value = new Random().nextInt(35) + 5;
			FunctRandom(value); 		       
		}
		return animation_end;
	}
	

	/**
	 * Both branches differ only in spacing, for example " 12 % Glucose in Your Blood" against "
	 * 25% Glucose in Your Blood".
	 */
	public void FunctRandom(int value){	
		if (value < 20) {
			buttonResult.setText(" "+value + " % Glucose in Your Blood");
			buttonResult.startAnimation(animationBlink);
			buttonResult.setBackgroundResource(R.drawable.result_age);
		}
		else{
			buttonResult.setText(" "+value + "% Glucose in Your Blood");
			buttonResult.startAnimation(animationBlink);
			buttonResult.setBackgroundResource(R.drawable.result_age);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the timer thread. After this, no further task can be scheduled on it.
		t.cancel();
	}

	// backpress criteria
	@Override
	public void onBackPressed() {
		// While countDilaog is 0, back opens the exit dialog and shows an interstitial instead of
		// leaving.
		if (countDilaog==0) {	
			DialogFunct();
			backPressInterstitialAd.show();
			backPressInterstitialAd.loadAd(backPresAdRequest);
		}
		else{
			super.onBackPressed();
		}	
	}
	public void DialogFunct() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.app_name);
		// Item positions come from dialog_array: 0 opens this app's store page, 1 opens the
		// publisher search, and 2 closes the activity.
		builder.setItems(R.array.dialog_array, new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					backPressInterstitialAd.show();
					backPressInterstitialAd.loadAd(backPresAdRequest);
					try {
					startActivity(new Intent(Intent.ACTION_VIEW, 
					Uri.parse("market://details?id=" + getPackageName())));
					} catch (ActivityNotFoundException anf) {
					startActivity(new Intent(
					Intent.ACTION_VIEW,Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
					}
					break;
					case 1:
					try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("market://search?q=pub:sampledevstudio")));
					} catch (ActivityNotFoundException anf) {
					startActivity(new Intent(
					Intent.ACTION_VIEW,Uri.parse("http://play.google.com/store/search?q=pub:sampledevstudio")));
					} 
					break;
					case 2:
						// Falls through to the default case, which only breaks.
						finish();
					default:
					break;
				}
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
		
	}
}
