/*
 * Plays one bundled audio recording and shows its text line by line, timed by a per-line duration
 * list, while rotating an image on each line change. Two java.util.Timer chains drive it: each
 * task schedules its own successor and posts its work to the main-thread Handler, one for the
 * lyric line and one for the position label and seek bar. Play, pause, forward, rewind and
 * seek-bar drags all work through nCounter (the next line to show) and currentPosition; they move
 * the player to a line boundary, and the onSeekComplete listener then refreshes the text and
 * resumes playback when ifplaying is set. onDestroy saves the state to the activity's preferences
 * and onCreate restores it. A language menu reloads the text with another font.
 */
package our.srinirams.kanakadharasthothram;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements the click, seek-bar and completion listeners itself, so the buttons, the progress bar
 * and the end of playback all call back into this one instance.
 */
public class SlokamScreen extends Activity implements View.OnClickListener,SeekBar.OnSeekBarChangeListener,MediaPlayer.OnCompletionListener {
	private static final String TAG = "MyActivity";
	public int countValue=0;
	private InterstitialAd interstitial;
	ImageButton play;
	ImageButton pause;
	ImageButton forward;
	ImageButton rewind;
	ImageButton textDec;
	ImageButton textInc;
	static final String IS_PLAYING = "isPlaying";
	static final String CURRENT_POSITION = "currentPosition";
	static final String NCOUNTER = " ";
	LinearLayout layout;
	int rtime=3;

	int musicFile=0,textSize;

	Handler hand,mHandler;
	TextView karaokeTextView,totalTimer,currentTimer;
	ImageView img;
	Runnable mHandlerTask;
	InputStream instream;

	LinearLayout imglay;
	String fileName,durFile;
	Timer t3;

	AlertDialog languageDialog;

	LinearLayout main;

	LinearLayout controls;

	String overview;
	private AdView mAdView;
	int slk;
	
	Context context;
	Bundle bundle;
	TimerTask lineTimerTask, positionTimerTask;

	Timer lineTimer=new Timer();
	Timer positionTimer=new Timer();
	int nCounter=0;//nCounter will keep a count of which slokam is being sung
	/**
	 * The text and duration arrays below are sized from this value when the instance is created,
	 * so a different line count needs this initializer changed, not only the later assignment in
	 * onCreate.
	 */
	int NO_OF_LINES_IN_SLOKAM=43;//HARD CODED VALUE
	String []text= new String [NO_OF_LINES_IN_SLOKAM];//A string to store all line of uttering slokam
	Integer []duration= new Integer [NO_OF_LINES_IN_SLOKAM];//Integer to store durations of all line of uttering slokam
	long currentPosition =0;//Holds current position of the music file played
	/**
	 * Delay before the first line tick when playback starts; set by doTimerTask.
	 */
	long period=0;
	/**
	 * 1 means playback was interrupted and should restart; updateText and onStart check it and
	 * clear it.
	 */
	int ifplaying=0;
	/**
	 * True after a pause, so doTimerTask waits out the rest of the current line instead of showing
	 * the next line at once.
	 */
	boolean canStartFromMiddleSloka=false;
	/**
	 * Only seeks that set this flag make onSeekComplete refresh the display; handleCompletion and
	 * forward-to-end clear it before seeking.
	 */
	boolean isOnSeekCompleteToBeHandled = false;
	boolean user_Hint_Pressed=false;
	int imageIndex=0;
	/**
	 * When false, updateText shows text[nCounter-1], the line already on screen, once and then
	 * sets the flag back to true.
	 */
	boolean isInitialTextUpdateNeeded = true;
	/**
	 * True while a seek was made with the player paused; the language dialog uses it to pick which
	 * line to redisplay.
	 */
	boolean isPausedAndForwardRewind=false;
	int totalDuration,totalDuration_0,totalDuration_1,totalDuration_2;
	long currentPosition_0,currentPosition_1,currentPosition_2;
	MediaPlayer mPlayer;
	String fontName;
	SeekBar mSeekBar;
	/**
	 * Both image arrays have 11 entries and share imageIndex, so an orientation change keeps the
	 * rotation at the same place.
	 */
	final int [] imageArrayPort= new int[] {R.drawable.laxmil1,R.drawable.laxmil2,R.drawable.laxmil3,R.drawable.laxmil4,R.drawable.laxmil5,R.drawable.laxmil6,R.drawable.laxmil7,R.drawable.laxmil8,R.drawable.laxmil9,R.drawable.laxmil10,R.drawable.laxmi11};
	final int [] imageArrayLand= new int[] {R.drawable.laxmi1,R.drawable.laxmil2,R.drawable.laxmil3,R.drawable.laxmil4,R.drawable.laxmi5,R.drawable.laxmil6,R.drawable.laxmi7,R.drawable.laxmi8,R.drawable.laxmil9,R.drawable.laxmil10,R.drawable.laxmi11};
	/**
	 * Read by onStop and onDestroy to tell a back press from other ways of leaving.
	 */
	boolean isBackPressed=false;
	int language=0;
	Typeface fontface;
	
	/**
	 * Set by onCompletion so that onDestroy saves a state reset to the beginning.
	 */
	Boolean isSlokaFinished=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		layout=(LinearLayout)findViewById(R.id.mainlayout);
		


		mAdView = new AdView(this);
		mAdView.setAdSize(AdSize.SMART_BANNER);
		mAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);

		AdListener listener = new AdListener(){
			@Override
			public void onAdLoaded() {
				mAdView.setVisibility(View.VISIBLE);
				super.onAdLoaded();
			}

		};

		mAdView.setAdListener(listener);
		// Kept GONE until the listener's onAdLoaded shows it, so the layout reserves no space for
		// an empty banner.
		mAdView.setVisibility(View.GONE);
		layout.addView(mAdView);
		mAdView.loadAd(new AdRequest.Builder().build());

		// The interstitial is only loaded here; handleCompletion and displayInterstitial show it
		// if it has loaded by then.
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId("ca-app-pub-0000000000000000/1111111111");
		interstitial.loadAd(adRequest);
		


		// Asset reads in this class go through the application context.
		context= getApplicationContext();
		mHandler = new Handler();
		// Force the overflow menu even on devices with a hardware menu key
		try {
			ViewConfiguration config = ViewConfiguration.get(this);
			// Reflection on a private platform field; any failure is caught and printed, and the
			// menu then keeps its default behaviour.
			Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
			if(menuKeyField != null) {
				menuKeyField.setAccessible(true);
				menuKeyField.setBoolean(config, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}


		// Both the play button and the pause button call start(), which toggles based on the
		// player's state.
		play= (ImageButton)findViewById(R.id.button2);
		pause= (ImageButton)findViewById(R.id.button4);
		forward= (ImageButton)findViewById(R.id.button3);
		rewind= (ImageButton)findViewById(R.id.button1);
		mSeekBar = (SeekBar)findViewById(R.id.songProgressBar);
		currentTimer = (TextView)findViewById(R.id.songCurrentDurationLabel);
		totalTimer = (TextView)findViewById(R.id.songTotalDurationLabel);
		karaokeTextView =(TextView)findViewById(R.id.text1);
		img=(ImageView)findViewById(R.id.image);
		main=(LinearLayout)findViewById(R.id.main);
		controls=(LinearLayout)findViewById(R.id.controls);
		imglay=(LinearLayout)findViewById(R.id.imglay);

		play.setOnClickListener(this);
		pause.setOnClickListener(this);
		img.setOnClickListener(this);
		karaokeTextView.setOnClickListener(this);

		forward.setOnClickListener(this);
		rewind.setOnClickListener(this);
		mSeekBar.setOnSeekBarChangeListener(this);
		slk=0;


		language=0;

		// getTextSize indexes its tables by language, so language must be set first.
		textSize=getTextSize();
		hand = new Handler();

		musicFile=R.raw.mysong;
		NO_OF_LINES_IN_SLOKAM=43;

		// MediaPlayer.create returns a prepared player, so getDuration gives the length at once,
		// and that length becomes the seek bar maximum.
		mPlayer= MediaPlayer.create(this, musicFile);
		currentPosition =mPlayer.getCurrentPosition();
		totalDuration=mPlayer.getDuration();
		durFile=("dur.txt");

		mPlayer.setOnCompletionListener(this);
		mSeekBar.setMax(totalDuration);
		currentTimer.setText(""+milliSecondsToTimer(currentPosition));
		totalTimer.setText(""+milliSecondsToTimer(totalDuration));


		try{
			// Each line of the asset holds one integer duration. A line that fails to parse is
			// printed and leaves that entry unset, and the loop goes on to the next.
			instream= context.getAssets().open(durFile) ;
			InputStreamReader inputreader = new InputStreamReader(instream);
			BufferedReader buffreader = new BufferedReader(inputreader);
			for (int i=0;i<=NO_OF_LINES_IN_SLOKAM-1;i++){
				try{
					duration[i] = Integer.parseInt(buffreader.readLine());//To read durations from stored file into duration array
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			buffreader.close();
		}catch (Exception e){
			e.printStackTrace();
		}

		mPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {

			@Override
			public void onSeekComplete(MediaPlayer arg0) {
				// Runs after every seekTo. Only a flagged seek refreshes the label, the bar and
				// the text, and through updateText it restarts playback if ifplaying is 1.
				// Clearing the flag allows one refresh per requested seek.
				hand.removeCallbacks(mHandlerTask);
				rtime=3;
				if(isOnSeekCompleteToBeHandled){
					currentTimer.setText(""+milliSecondsToTimer(mPlayer.getCurrentPosition()));
					// Uses the target that the caller computed, which is a line boundary, not the
					// player's reported position.
					mSeekBar.setProgress((int)currentPosition);
					updateText();
					isOnSeekCompleteToBeHandled = false;
				}
			}
		});

		//restoring the state saved in onDestroy
		SharedPreferences prefs=getPreferences(MODE_PRIVATE);
		if(prefs!=null){

			// These keys mirror the ones onDestroy writes; on first launch each read falls back to
			// the current field value.
			language= prefs.getInt("eng", language);
			// Must come before storeText, which opens the asset named by fileName.
			setFileName(language);
			textSize= prefs.getInt("textsize", textSize);
			currentPosition=prefs.getLong("Current_Position",mPlayer.getCurrentPosition());
			ifplaying=prefs.getInt("If_Playing",0);
			nCounter =prefs.getInt("NCOUNTER",nCounter);
			canStartFromMiddleSloka=prefs.getBoolean("canStartFromMiddleSloka",false);
			isInitialTextUpdateNeeded =prefs.getBoolean("isInitialTextUpdateNeeded",true);
			// A restored line start is like a seek while paused: nCounter points at the line on screen.
			isPausedAndForwardRewind =isInitialTextUpdateNeeded;
			fontName =prefs.getString("fontname", fontName);
			// Lets the seek below redisplay the saved line and, if If_Playing was saved as 1,
			// resume playback through updateText.
			isOnSeekCompleteToBeHandled =true;
			karaokeTextView.setTextSize(textSize);
			// fontName is restored above because storeText loads the typeface from it for
			// languages other than 0.
			storeText(textSize);
			mPlayer.seekTo((int)currentPosition);
		}else{

			karaokeTextView.setTextSize(textSize);
			storeText(textSize);
		}
		TelephonyManager tm = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
		// Registered here and set back to LISTEN_NONE in onDestroy.
		tm.listen(mPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);

	}

	private PhoneStateListener mPhoneListener = new PhoneStateListener() {   
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				break;
			// An incoming call pauses playback and sets ifplaying, so a later onStart or handled
			// seek starts it again; the idle state changes nothing.
			case TelephonyManager.CALL_STATE_RINGING:
				if(mPlayer.isPlaying()){
					ifplaying=1;
					pause();
				}
				break;
			}
		}
	};


	/**
	 * Self-rescheduling line timer: it shows text[nCounter], then waits duration[nCounter] before
	 * showing the next line. stopTask nulls lineTimerTask, so a tick already posted to the handler
	 * does nothing and the chain stops.
	 */
	private class RunTimer extends TimerTask {
		public void run() {
			// Timer threads may not touch views, so the work is posted to mHandler, which onCreate
			// creates on the main thread.
			mHandler.post(new Runnable() {               
				public void run() {

					if(lineTimerTask!= null){
						// Stops rescheduling once the last line has been shown, which ends the
						// chain; the image still advances on this final tick.
						if(nCounter+1<=NO_OF_LINES_IN_SLOKAM){
							// The next tick is scheduled with the duration of the line about to be
							// shown: with nCounter 0 and duration[0] 4000, text[0] appears now and
							// text[1] appears 4000 ms later.
							lineTimerTask= new RunTimer();
							lineTimer.schedule(lineTimerTask,duration[nCounter]);
							karaokeTextView.setText(text[nCounter]);
							nCounter++;
						}
						if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
							img.setImageResource(imageArrayPort[imageIndex]);
							imageIndex++;
							if(imageIndex>imageArrayPort.length-1){
								imageIndex=0;
							}

						}
						else {
							img.setImageResource(imageArrayLand[imageIndex]);
							imageIndex++;
							if(imageIndex>imageArrayLand.length-1){
								imageIndex=0;
							}
						}
					}

				}
			});
		}
	}

	/**
	 * Refreshes the timer label and seek bar every 250 ms until stopTask nulls positionTimerTask
	 * or the position passes totalDuration.
	 */
	private class RunningTimer extends TimerTask {
		public void run() {
			mHandler.post(new Runnable() {
				public void run() {
					if (positionTimerTask != null) {
						if(mPlayer !=null){
							// Polls the player's own position each tick, so the label keeps up
							// with the audio even when line timing drifts.
							currentPosition =mPlayer.getCurrentPosition();
							currentTimer.setText(""+milliSecondsToTimer(currentPosition));
							mSeekBar.setProgress((int)currentPosition);
							if(currentPosition <= totalDuration){
								positionTimerTask = new RunningTimer();
								positionTimer.schedule(positionTimerTask,250);
							}
						}
					}
				}
			});
		}
	}

	/**
	 * Starts the line chain. A fresh start shows text[nCounter] immediately; a resume after pause
	 * first waits the rest of the current line (see getPeriodValue), and a negative gap becomes 0.
	 */
	public void doTimerTask() {
		lineTimerTask = new RunTimer();
		if(!canStartFromMiddleSloka)
			period=0;
		else{
			period=  getPeriodValue();
			if(period < 0){
				period=0;
			}
		}
		lineTimer.schedule(lineTimerTask, period);
	}


	/**
	 * Gives main and controls layout weights of 0.25 and 0.75 within their parent.
	 */
	public void showWithControls(){
		LinearLayout.LayoutParams params1= new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		params1.weight= 0.25f;

		LinearLayout.LayoutParams params2= new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		params2.weight= 0.75f;
		main.setLayoutParams(params1);
		controls.setLayoutParams(params2);

	}

	/**
	 * Sets main's weight to 0 and splits the image area and the text view 0.6 to 0.4; controls
	 * gets parameters without a weight.
	 */
	public void showWithOutControls(){
		LinearLayout.LayoutParams params1= new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		params1.weight= 1;

		LinearLayout.LayoutParams params2= new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);


		LinearLayout.LayoutParams params3= new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		LinearLayout.LayoutParams params4= new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);

		params2.weight=0.6f;
		params3.weight=0.4f;

		karaokeTextView.setLayoutParams(params3);
		imglay.setLayoutParams(params2);

		params1.weight=0;
		main.setLayoutParams(params1);
		controls.setLayoutParams(params4);

	}

	/**
	 * Builds the text asset name for a language: language 2 gives om_2.txt.
	 */
	public void setFileName(int language){

		fileName=("om_"+language+".txt");
	}
	/**
	 * cancel stops a pending TimerTask from firing, and nulling the field makes any runnable
	 * already posted to the handler skip its body. Calling this twice does nothing more.
	 */
	public void stopTask(){

		if (lineTimerTask!=null) {
			lineTimerTask.cancel();
			lineTimerTask=null;
		}
		if (positionTimerTask!=null) {
			positionTimerTask.cancel();
			positionTimerTask=null;
		}
	}

	/**
	 * Returns the time left before line nCounter starts: the sum of durations 0..nCounter-1 minus
	 * currentPosition. With 4000 and 3000, nCounter 2 and a pause at 5500, it returns 1500. It
	 * returns 0 when nCounter is 0.
	 */
	public long getPeriodValue(){
		long totalTime=0,retValue=0;
		if(nCounter!=0){
			for (int i=0;i<=nCounter-1;i++){
				totalTime =totalTime+ duration[i];
			}
			retValue= totalTime -  currentPosition;
			return retValue;
		}
		return retValue;
	}


	/**
	 * The image and text views are registered as well, but their ids fall through to default and
	 * do nothing.
	 */
	public void onClick(View v) {
		switch(v.getId()){

		case R.id.button2:
			start();
			break;

		case R.id.button4:
			start();
			break;

		case R.id.button3:

			forward();
			break;

		case R.id.button1:
			rewind();
			break;

		default:
			break;
		}
	}



	/**
	 * Three cases: at or past the end it resets through handleCompletion; while playing it pauses
	 * and swaps the buttons; otherwise it starts the player and both timer chains. Any press ends
	 * the paused-seek state.
	 */
	public void start(){
		isPausedAndForwardRewind=false;
		try{
			if(mPlayer!=null){
				if(mPlayer.getCurrentPosition() >= totalDuration){
					handleCompletion();
				}else if(mPlayer.isPlaying()) {
					pause();
					pause.setVisibility(View.INVISIBLE);
					play.setVisibility(View.VISIBLE);
				} else {
					mPlayer.start();
					play.setVisibility(View.INVISIBLE);
					pause.setVisibility(View.VISIBLE);
					doTimerTask();
					updateTime();
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * Saves the position and marks a mid-line stop, then halts both chains. It does not swap the
	 * button images; start does that for its own pause.
	 */
	public void pause(){
		try{
			mPlayer.pause();
			canStartFromMiddleSloka=true;
			currentPosition =mPlayer.getCurrentPosition();
			stopTask();
		}catch(Exception e){
			e.printStackTrace();
		}
	}


	public void rewind(){

		int total=0,i=0,j=0;

		// Pausing first stops the timers from racing the seek; ifplaying makes the seek's
		// completion restart playback.
		if(mPlayer.isPlaying()){
			ifplaying=1;
			pause();
		}else{
			System.out.println("ZED In rewind set isPausedAndForwardRewind to TRUE ");
			isPausedAndForwardRewind = true;
		}

		currentPosition =mPlayer.getCurrentPosition();

		if (currentPosition >=duration[0]){
			while ((total<=currentPosition)&& (i<=NO_OF_LINES_IN_SLOKAM-1)) {
				total =total+ duration[i];
				i++;
			}

			nCounter=i-2;
			i=i-1;
			while (j<2) { //TO DO delete hardcoded 2
				total=total-duration[i];
				i--;
				j++;
			}
			canStartFromMiddleSloka=false;
			isOnSeekCompleteToBeHandled = true;
			currentPosition=total;
			mPlayer.seekTo(total);
		}else{
			canStartFromMiddleSloka=false;
			isOnSeekCompleteToBeHandled = true;
			currentPosition=0;
			mPlayer.seekTo(0);
			nCounter =0;
		}

	}

	/**
	 * Goes to the start of the next line. The loop stops at the first total past the position,
	 * which is the end of the current line: position 5000 with 4000, 3000 gives total 7000, and
	 * nCounter becomes 2.
	 */
	public void forward(){

		int i=0,total=0;

		if(mPlayer.isPlaying()){
			ifplaying=1;
			pause();
		}else{
			System.out.println("ZED In forward set isPausedAndForwardRewind to TRUE ");
			isPausedAndForwardRewind = true;
		}


		currentPosition =mPlayer.getCurrentPosition();
		System.out.println("currentPosition is " +currentPosition);
		while ((total<=currentPosition) && (i<=NO_OF_LINES_IN_SLOKAM-1)) {

			total =total+ duration[i];
			i++;
		}
		System.out.println("value of I " +i);
		// The loop used up every line, so the position is in or past the last line. Either the
		// track is finished, or the player jumps to the end with the seek handler disabled and the
		// label and bar are updated here directly.
		if (i==NO_OF_LINES_IN_SLOKAM){

			if(currentPosition+1 >= totalDuration){
				handleCompletion();
			}else{
				isOnSeekCompleteToBeHandled=false;
				mPlayer.seekTo(totalDuration);
				currentTimer.setText(""+milliSecondsToTimer(totalDuration));
				mSeekBar.setProgress(totalDuration);
			}

		}else{
			nCounter =i;
			canStartFromMiddleSloka=false;
			isOnSeekCompleteToBeHandled = true;
			currentPosition=total;
			mPlayer.seekTo(total);
		}
	}


	/**
	 * Formats as [h:]m:ss with minutes unpadded: 3725000 ms gives 1:2:05, and 65000 gives 1:05.
	 * Hours appear only when non-zero.
	 */
	public String milliSecondsToTimer(long milliseconds){
		String finalTimerString = "";
		String secondsString = "";

		// Convert total duration into time
		int hours = (int)( milliseconds / (1000*60*60));
		int minutes = (int)(milliseconds % (1000*60*60)) / (1000*60);
		int seconds = (int) ((milliseconds % (1000*60*60)) % (1000*60) / 1000);
		// Add hours if there
		if(hours > 0){
			finalTimerString = hours + ":";
		}

		// Prepending 0 to seconds if it is one digit
		if(seconds < 10){
			secondsString = "0" + seconds;
		}else{
			secondsString = "" + seconds;}

		finalTimerString = finalTimerString + minutes + ":" + secondsString;

		// return timer string
		return finalTimerString;
	}

	/**
	 * Pausing when a drag starts stops the position timer from moving the thumb under the finger;
	 * ifplaying brings playback back after the seek.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		if(mPlayer.isPlaying()){
			ifplaying=1;
			pause();
		}else{
			System.out.println("ZED In Seek set isPausedAndForwardRewind to TRUE ");
			isPausedAndForwardRewind = true;
		}
		canStartFromMiddleSloka=false;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Moves to the start of the line under the thumb: a drop at 5000 with 4000, 3000 lands on
		// 4000, with nCounter 1.
		int currentSeekBar=mSeekBar.getProgress();
		setCounterAndCurrentPosition(currentSeekBar);
		canStartFromMiddleSloka=false;
		isOnSeekCompleteToBeHandled = true;
		mPlayer.seekTo((int)currentPosition);
	}

	/**
	 * Progress changes from the timer and from dragging are both ignored here; onStopTrackingTouch
	 * does the work.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromTouch) {}

	/**
	 * Displays the line after a handled seek or a language change, then restarts playback if
	 * ifplaying is 1. In restore mode nCounter is one past the line on screen; a 0 is raised to 1
	 * so the index stays valid.
	 */
	public void updateText() {
		if(isInitialTextUpdateNeeded){
			karaokeTextView.setText(text[nCounter]);
		}else{
			if(nCounter==0){
				nCounter++;
			}
			Log.v(TAG, "Zed Dont update initial text pls "+nCounter);
			karaokeTextView.setText(text[nCounter-1]);
			System.out.println("ZED Initial Text updat needed is FALSE nCounter - 1 is = " +(nCounter-1)+ " text is " +text[nCounter-1]);
			isInitialTextUpdateNeeded = true;
		}

		if(ifplaying ==1){

			start();
			ifplaying=0;

		}
	}

	/**
	 * Starts the position chain; the first refresh comes 250 ms later.
	 */
	public void updateTime(){
		currentPosition =mPlayer.getCurrentPosition();
		positionTimerTask= new RunningTimer();
		positionTimer.schedule(positionTimerTask,250);
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onStart() {
		super.onStart();

		// Restarts playback that an incoming call or a Home press paused while the activity was
		// stopped.
		if(ifplaying ==1){
			ifplaying=0;
			start();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SharedPreferences prefs=getPreferences(MODE_PRIVATE);
		SharedPreferences.Editor editor=prefs.edit();
		// Moves nCounter and currentPosition to the line containing the player position before
		// either is saved.
		setCounterAndCurrentPosition(mPlayer.getCurrentPosition());
		saveTextSize(editor);

		// Three cases: a finished track saves a reset to the start; a back press saves the line
		// start, not playing; any other destroy saves the exact position, with nCounter+1 and the
		// restore-mode flag, so updateText shows the same line and resume waits out its remainder.
		if(isSlokaFinished){
			isSlokaFinished = false;
			editor.putLong("Current_Position",0);
			editor.putInt("NCOUNTER",0);
			editor.putInt("If_Playing", 0);
			editor.putInt("eng", language);
			editor.putString("fontname", fontName);
			editor.putBoolean("isInitialTextUpdateNeeded",true);
		}else if(isBackPressed){
			isBackPressed=false;
			editor.putLong("Current_Position",currentPosition);
			editor.putBoolean("canStartFromMiddleSloka",false);
			editor.putInt("If_Playing", 0);
			editor.putInt("NCOUNTER",nCounter);
			editor.putBoolean("isInitialTextUpdateNeeded",true);
			editor.putInt("eng", language);
			editor.putString("fontname", fontName);
		}else{
			editor.putBoolean("canStartFromMiddleSloka",true);
			editor.putLong("Current_Position",mPlayer.getCurrentPosition());
			editor.putInt("NCOUNTER",nCounter+1);
			editor.putBoolean("isInitialTextUpdateNeeded",false);
			editor.putInt("eng", language);
			editor.putString("fontname", fontName);
			if(mPlayer.isPlaying()){
				editor.putInt("If_Playing", 1);
			}else{
				editor.putInt("If_Playing", 0);	
			}
		}

		// commit writes at once. Every player value is read above because the player cannot be
		// queried after release.
		editor.commit();
		stopTask();
		mPlayer.stop();
		mPlayer.release();
		lineTimer.cancel();
		positionTimer.cancel();
		((TelephonyManager)getSystemService(TELEPHONY_SERVICE)).listen(mPhoneListener, PhoneStateListener.LISTEN_NONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onStop(){
		super.onStop();

		// Back finishes the activity. Leaving through a user-initiated hint pauses playback and
		// sets ifplaying so onStart resumes it; other stops leave playback running.
		if(isBackPressed){
			finish();
		}else{

			if(user_Hint_Pressed){
				user_Hint_Pressed=false;
				if(mPlayer.isPlaying()){
					ifplaying=1;
					pause();
				}
			}else{
				if(mPlayer.isPlaying()){            	
				}
			}
		}
	}

	/**
	 * Adds durations until the total passes currentPos, then steps back one line. Position 5000
	 * with 4000, 3000, 5000 gives nCounter 1 and currentPosition 4000. Past the sum of all
	 * durations it gives the start of the last line.
	 */
	public void setCounterAndCurrentPosition(int currentPos){
		int total=0,i=0;
		while ((total<=currentPos)&& (i<=NO_OF_LINES_IN_SLOKAM-1)) {
			total =total+ duration[i];
			i++;
		}
		nCounter=i-1;
		currentPosition=total-duration[i-1];
	}





	@Override
	public void onUserLeaveHint(){
		super.onUserLeaveHint();
		// Tells onStop that the user chose to leave, so playback is paused.
		user_Hint_Pressed=true;
	}

	@Override
	public void onBackPressed(){
		// Set before super, which finishes the activity, so onStop and onDestroy see it.
		isBackPressed=true;
		super.onBackPressed();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Makes onDestroy save the start-of-track state.
		isSlokaFinished = true;
		// Timer.cancel is final, so lineTimer and positionTimer cannot be scheduled again; the
		// activity finishes right after.
		positionTimer.cancel();
		lineTimer.cancel();
		stopTask();
		handleCompletion();
		finish();
	}

	public void handleCompletion() {
		// Cleared before the seek so onSeekComplete neither redisplays nor restarts playback.
		isOnSeekCompleteToBeHandled=false;
		mPlayer.seekTo(0);
		ifplaying=0;
		pause.setVisibility(View.INVISIBLE);
		play.setVisibility(View.VISIBLE);
		karaokeTextView.setText(text[0]);
		currentTimer.setText(""+milliSecondsToTimer(0));
		mSeekBar.setProgress(0);
		resetVariables();
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
	}

	public void resetVariables(){
		ifplaying=0;
		canStartFromMiddleSloka=false;
		nCounter =0;
		currentPosition =0;
		period=0;
	}


	public int getTextSize(){
		// Each table is indexed by language 0 to 4 and is picked by screen-size bucket: language 2
		// on a normal screen gives 24. A bucket matching none of these keeps the current textSize.
		Integer[] smallSize = {20, 21,23,21,23};

		Integer[] mediumSize = {22, 23,24,23,24};

		Integer[] largeSize = {27, 28,29,28,29};

		Integer[] xlargeSize = {31, 32,33,32,33};

		
		
		if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)
		{	
			textSize=smallSize[language];
			
		}
		else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL){

			textSize=mediumSize[language];
		}
		else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
		{
			textSize=largeSize[language];
		}
		else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE)
			
		{
			textSize=xlargeSize[language];
		}

		return textSize;
	}

	public void incTextSize(){

		// setTextSize with a float uses scaled pixels; the value is saved by saveTextSize in
		// onDestroy.
		textSize++;
		karaokeTextView.setTextSize(textSize);
	}
	public void decTextSize(){

		textSize--;
		karaokeTextView.setTextSize(textSize);
	}

	public void storeText(int textSize){
		
		
		// English uses the default bold typeface and a UTF-8 file. Other languages load the font
		// asset named by fontName and read the file as UTF-16LE.
		if (language==0){
		karaokeTextView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		
		}else{
		fontface=Typeface.createFromAsset(context.getAssets(),fontName);
		karaokeTextView.setTypeface(fontface, Typeface.BOLD);
		}
		try{
			instream= context.getAssets().open(fileName) ;
			BufferedReader buffreader=null;
			if (language==0){
				buffreader = new BufferedReader(new InputStreamReader(instream,"UTF-8"));
				
			}else{
				buffreader = new BufferedReader(new InputStreamReader(instream,"UTF-16LE"));
			}
			// Reads exactly NO_OF_LINES_IN_SLOKAM lines; readLine returns null at end of file, so
			// a shorter file leaves the remaining entries null.
			for (int i=0;i<=NO_OF_LINES_IN_SLOKAM-1;i++){
				try{
					text[i]= buffreader.readLine();//To read texts from stored file into text string
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			buffreader.close();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public void saveTextSize(SharedPreferences.Editor editor){
		editor.putInt("textsize", textSize);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);	}

	public boolean onOptionsItemSelected(MenuItem item) {

		boolean retvalue=true;
		switch (item.getItemId()) {
		case R.id.lang: 
			CharSequence[] items = {"English ","Hindi","Kannada","Tamil","Telugu"};

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Select The Language");
			// -1 means no item is preselected; choosing one closes the dialog straight away.
			builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {

					switch(item) {
					case 0:
						language=0;
						fontName=" ";
						break;

					case 1:
						language=1;
						fontName="fonts/Lohithindi.ttf";
						break;

					case 2:
						language=2;
						fontName="fonts/lohitkannada.ttf";
						break;

					case 3:
						language=3;
						fontName="fonts/lohittamil.ttf";
						break;

					case 4:
						language=4;
						fontName="fonts/lohittelugu.ttf";
						break;

					default:
						break;
					}

					languageDialog.dismiss();
					setFileName(language);
					
					
					// Reloads the text in the new language with the same size.
					storeText(textSize);
					
					// Restore mode makes updateText redisplay the line already on screen, now in
					// the new language, and canStartFromMiddleSloka makes the next start finish
					// that line first.
					isInitialTextUpdateNeeded =false;
					canStartFromMiddleSloka=true;
					updateText();
					System.out.println("ZED langauge change with pause and forward nCounter = " + nCounter);
					// After a seek while paused, nCounter already points at the line on screen, so
					// text[nCounter] is shown. At position 0, updateText has raised nCounter to 1,
					// so text[0] is used instead.
					if(isPausedAndForwardRewind){
						System.out.println("ZED langauge change with pause and forward nCounter = " + nCounter);
						if(nCounter==1 && mPlayer.getCurrentPosition()==0){
							karaokeTextView.setText(text[nCounter-1]);
						}else{
							karaokeTextView.setText(text[nCounter]);
						}
					}


				}
			});

			languageDialog = builder.create();
			languageDialog.show();


			break;
		case R.id.inc:incTextSize();retvalue=true;break;
		case R.id.dec:decTextSize();retvalue=true;break;
		case R.id.overView:
			// Opens OverViewClass as a separate activity on top of this one.
			Intent abtIntent=new Intent(this,OverViewClass.class);
			startActivity(abtIntent);
			break;
		case R.id.RatingButton:
			// Opens this app's store listing with a market-scheme view intent.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://details?id=our.srinirams.kanakadharasthothram"));
			startActivity(intent);
			break;
		default:
			retvalue = super.onOptionsItemSelected(item);	

		}
		return retvalue;

	}	

	public void displayInterstitial() {
		// If Ads are loaded, show Interstitial else show nothing.
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
	}
}
