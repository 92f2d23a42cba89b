/*
 * Shows a compass dial and a qibla arrow that turn with the phone, or a message in their place
 * when the phone faces down or no location is known. A QiblaCompassManager receives the location
 * and the accelerometer and magnetic sensor events. While the activity is resumed, a Timer polls
 * every 200 ms. Once signalForAngleChange has flagged new angles and ConcurrencyUtil reports no
 * animation running, the timer fetches the deltas and posts them to mHandler. On the main thread,
 * syncQiblaAndNorthArrow starts RotateAnimations from them; each animation start cancels the timer
 * and each end restarts it.
 */
package com.pellevia.Activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pellevia.UIUtils.Qibla.QiblaCompassManager;
import com.pellevia.Util.ConcurrencyUtil;
import com.pellevia.Util.ConstantUtilInterface;
import com.calrira.Masjidy.R;
import com.yandex.metrica.YandexMetrica;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("HandlerLeak")
public class QiblaActivity extends BaseActivity implements
		Animation.AnimationListener, ConstantUtilInterface {

	private ImageView qiblaImageView;
	private ImageView compassImageView;

	private RotateAnimation animation;

	/**
	 * Set by onScreenDown and onScreenUp; while it is false the views stay hidden behind the
	 * phone-position message.
	 */
	private boolean faceUp = true;
	/**
	 * Starts true, but onCreate calls onGPSOn, which clears it; only onNewLocationFromGPS sets it
	 * again.
	 */
	private boolean gpsLocationFound = true;
	
	boolean iArabic;
	public Location currentLocation = null;
	
	
	/**
	 * End angle of the last qibla arrow rotation, as returned by rotateImageView; it is the start
	 * angle of the next animation.
	 */
	private double lastQiblaAngle = 0D;
	/**
	 * End angle of the last compass rotation; it is added to the qibla-from-north angle when only
	 * the qibla changes.
	 */
	private double lastNorthAngle = 0D;
	/**
	 * Qibla angle relative to north, kept so the arrow can be placed again when only north moves:
	 * arrow angle = this value + north angle.
	 */
	private double lastQiblaAngleFromN = 0D;
	
	private final QiblaCompassManager qiblaManager = new QiblaCompassManager(this);
	
	/**
	 * Set through signalForAngleChange and cleared by the handler once it has applied the angles;
	 * the timer task does nothing while it is false.
	 */
	private boolean angleSignaled = false;
	
	/**
	 * There is at most one polling timer: schedule cancels any existing one before creating the
	 * next, and cancelSchedule drops it.
	 */
	private Timer timer = null;
	
	private final Handler mHandler= new Handler()
	{
		// Runs on the main thread. Each delta key is read only when its flag is true, because the
		// timer task puts the key only in that case; unboxing an absent key would throw.
		public void handleMessage(Message msg) {
			if (msg.what == 1)
			{
				Bundle bundle = msg.getData();
				boolean isQiblaChanged = bundle.getBoolean("qibla");
				boolean isCompassChanged = bundle.getBoolean("compass");
				
				double qiblaNewAngle = 0;
				double compassNewAngle = 0;
				
				if (isQiblaChanged) {
					qiblaNewAngle = (Double) bundle.get("qiblaDelta");
				}
				if (isCompassChanged)
				{
					compassNewAngle = (Double) bundle.get("compassDelta");
				}
				
				// An unchanged angle arrives as 0 with its flag false, so syncQiblaAndNorthArrow
				// falls back on the stored angles.
				syncQiblaAndNorthArrow(compassNewAngle, qiblaNewAngle, isCompassChanged, isQiblaChanged);

				// Cleared only after the rotations have started, so the timer fetches the next
				// deltas after this batch has been applied.
				angleSignaled = false;
			}
		};
	};
	

	/**
	 * Reads the checkboxArabe preference, default false, which picks the Arabic message in
	 * onGPSOn.
	 */
	public void GetPrefs() {
		Log.d("FRANCE ATHAN", "GETPREFS");
		iArabic = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("checkboxArabe", false);
		Log.d("MAROC ATHAN", "GETPREFS OK");
	}
	
	
	private TimerTask getTimerTask()
	{
		TimerTask timerTask = new TimerTask() {
			
			@Override
			public void run() {
				// Runs on the timer thread. It acts only when angles were signalled and
				// ConcurrencyUtil reports no running animation, so a fetch does not overlap a
				// rotation.
				if(angleSignaled && !ConcurrencyUtil.isAnyAnimationOnRun())
				{
					Map<String, Double> newAnglesMap = qiblaManager.fetchDeltaAngles();
					Double newNorthAngle = newAnglesMap.get("north");
					Double newQiblaAngle = newAnglesMap.get("qibla");

					
					Message message =  mHandler.obtainMessage();
					message.what=1;
					Bundle bundle = new Bundle();
					
					if (newNorthAngle == null)
					{
						bundle.putBoolean("compass", false);
					}
					else
					{
						// Counts an animation for the north delta; onAnimationEnd decrements the
						// count as animations end.
						ConcurrencyUtil.incrementAnimation();
						
						bundle.putBoolean("compass", true);
						bundle.putDouble("compassDelta", newNorthAngle);
					}
					
					
					if (newQiblaAngle == null)
					{
						bundle.putBoolean("qibla", false);
					}
					else
					{
						ConcurrencyUtil.incrementAnimation();
						
						bundle.putBoolean("qibla", true);
						bundle.putDouble("qiblaDelta", newQiblaAngle);
					}
					
					message.setData(bundle);

					// Hands the angles to the main thread, because views may only be changed
					// there.
					mHandler.sendMessage(message);
				}
				else if(ConcurrencyUtil.getNumAimationsOnRun() < 0)
				{
					Log.d("namaz", " Number of animations are negetive numOfAnimation: "+ConcurrencyUtil.getNumAimationsOnRun());
				}
			}
		};
		
		return timerTask;
	}
	
	
	/**
	 * Polling starts at once and then repeats every 200 ms. A cancelled java.util.Timer cannot
	 * take new tasks, so each call creates a fresh one.
	 */
	private void schedule()
	{
		
		if(timer == null){
			timer = new Timer();
			timer.schedule(getTimerTask(), 0, 200);
		}
		else
		{
			timer.cancel();
			timer = new Timer();
			timer.schedule(getTimerTask(), 0, 200);
		}
		
	}
	
	/**
	 * Does nothing when no timer exists.
	 */
	private void cancelSchedule()
	{
		if(timer == null)
		{
		}
		else
		{
			timer.cancel();
			timer = null;
		}
	}
	
	
	/**
	 * Hides the arrow, compass, frame and layout, shows message in text1, clears the other two
	 * texts and hides the phone image.
	 */
	private void onInvalidateQible(String message)
	{
		ImageView iv1 = (ImageView)findViewById(R.id.arrowImage);
		iv1.setVisibility(View.INVISIBLE);
		

		ImageView iv = (ImageView)findViewById(R.id.compassImage);
		iv.setVisibility(View.INVISIBLE);
		
		iv = (ImageView)findViewById(R.id.frameImage);
		iv.setVisibility(View.INVISIBLE);
		
		FrameLayout fl = (FrameLayout)findViewById(R.id.qiblaLayout) ;
		fl.setVisibility(View.INVISIBLE);

		text1.setText(message);
		text2.setText("");
		text3.setText("");
		imageMobile.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Shows the compass views when the phone faces up and a location is known from either
	 * gpsLocationFound or currentLocation. Otherwise it shows the message for the first failing
	 * check, and face-down comes before a missing location.
	 */
	private void requestForValidationOfQibla()
	{
		ImageView iv1 = (ImageView)findViewById(R.id.arrowImage);
		
		ImageView iv = (ImageView)findViewById(R.id.compassImage);
		
		FrameLayout fl = (FrameLayout)findViewById(R.id.qiblaLayout) ;
		
		if(faceUp && (gpsLocationFound || currentLocation != null))
		{
			fl.setVisibility(View.VISIBLE);
			iv.setVisibility(View.VISIBLE);
			iv1.setVisibility(View.VISIBLE);
			iv = (ImageView)findViewById(R.id.frameImage);
			iv.setVisibility(View.VISIBLE);
		}
		else if(!faceUp)
		{
			onScreenDown();
		}
		else if(!gpsLocationFound && currentLocation == null)
		{
			onGPSOn();
		}
	}
	
	private void onGPSOn()
	{
		// Marks the location as unknown, so the views stay hidden until onNewLocationFromGPS.
		gpsLocationFound = false;
		onInvalidateQible(!iArabic ? "Pas de localisation actuelle" : "موقعكم الحالي غير معروف في البرنامج");
	}
	
	/**
	 * Keeps the views hidden until onScreenUp is called.
	 */
	public void onScreenDown() 
	{
		faceUp = false;
		onInvalidateQible(!iArabic ? res
				.getString(R.string.positionTelephone) : res
				.getString(R.string.positionTelephone));
	}

	public void onScreenUp() {
		faceUp = true;
		requestForValidationOfQibla();
	}

	/**
	 * Stores the fix and checks visibility again; the views still stay hidden while the phone
	 * faces down.
	 */
	public void onNewLocationFromGPS(Location loc) {
		gpsLocationFound = true;
		currentLocation = loc;
		requestForValidationOfQibla();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		YandexMetrica.initialize(getApplicationContext(), "YOUR_METRICA_API_KEY");
		YandexMetrica.setSessionTimeout(15);

		YandexMetrica.reportEvent("Qibla");


		// res is read later by onScreenDown and rotateImageView for the hint strings.
		res = getResources();

		setContentView(R.layout.qibla_layout);
		GetPrefs();
	
		// Starts location and sensor listening and the polling timer before the text views are
		// looked up.
		registerListeners();

		text1 = (TextView) findViewById(R.id.location_text_line2);
		text2 = (TextView) findViewById(R.id.instruction);
		text3 = (TextView) findViewById(R.id.degree);
		final Typeface type = Typeface.createFromAsset(getAssets(),
				"fonts/Roboto-Light.ttf");
		text1.setTypeface(type);
		text2.setTypeface(type);
		text3.setTypeface(type);

		imageMobile = (ImageView) findViewById(R.id.rotationMobile);
		
		
		registerForGPS();
		
		// The views start hidden with the no-location message; a fix passed to
		// onNewLocationFromGPS shows them.
		onGPSOn();

		qiblaImageView = (ImageView) findViewById(R.id.arrowImage);
		
		compassImageView = (ImageView) findViewById(R.id.compassImage);

		boolean gps_enabled = false;
		boolean network_enabled = false;

		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		// isProviderEnabled may throw; a failure leaves the flag false, so the provider counts as
		// disabled.
		try {
			gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		} catch (Exception ex) {
		}

		try {
			network_enabled = lm
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		} catch (Exception ex) {
		}

		// Only when neither provider is on, a dialog offers to open the system location settings;
		// Cancel just closes it.
		if (!gps_enabled && !network_enabled) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setMessage(!iArabic ? this.getResources().getString(
					R.string.gps_network_not_enabled) : this.getResources()
					.getString(R.string.gps_network_not_enabled));
			dialog.setPositiveButton(
					this.getResources().getString(
							R.string.open_location_settings),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface paramDialogInterface,
								int paramInt) {
							Intent myIntent = new Intent(
									Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							QiblaActivity.this.startActivity(myIntent);
						}
					});
			dialog.setNegativeButton(getString(R.string.Cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface paramDialogInterface,
								int paramInt) {

						}
					});
			dialog.show();
		}
		initActionBar(R.string.qibla);
	}
	
	ImageView imageMobile;
	
	TextView text1;
	TextView text2;
	TextView text3;
	
	Resources res;
	
	/**
	 * Undoes registerListeners: it removes location updates and both sensor listeners and stops
	 * the polling timer.
	 */
	private void unregisterListeners()
	{
		final LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		locationManager.removeUpdates(qiblaManager);
		locationManager.removeUpdates(qiblaManager);
		

		SensorManager mSensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
        Sensor gsensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor msensor = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

        
        mSensorManager.unregisterListener(qiblaManager, gsensor);
        mSensorManager.unregisterListener(qiblaManager, msensor);
		
        cancelSchedule();
	}
	
	
	/**
	 * Requests updates from the best enabled low-power provider, and also from GPS and network.
	 * Each request allows at least 7,200,000 ms (120 * 60 * 1000, two hours) and 2000 m between
	 * updates.
	 */
	private void registerForGPS()
	{
		final Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_LOW);
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setSpeedRequired(false);
		criteria.setCostAllowed(true);

		final LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		final String locationProvider = locationManager.getBestProvider(
				criteria, true);
		if (locationProvider != null) {
			locationManager.requestLocationUpdates(locationProvider,
					120 * 60 * 1000, 2000, qiblaManager);
		}

		locationManager.requestLocationUpdates(
				LocationManager.GPS_PROVIDER, 120 * 60 * 1000, 2000,
				qiblaManager);
		locationManager.requestLocationUpdates(
				LocationManager.NETWORK_PROVIDER, 120 * 60 * 1000, 2000,
				qiblaManager);

		// Passes the last known GPS fix, or else the network fix, to the manager at once, so a
		// direction can appear without waiting for a new update.
		Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (location == null) {
			location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		if (location != null) {
			qiblaManager.onLocationChanged(location);
		}
	}
	
	/**
	 * Registers the manager for accelerometer and magnetic field readings at game rate, then
	 * starts polling.
	 */
	private void registerListeners()
	{
		registerForGPS();
		SensorManager mSensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
        Sensor gsensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        Sensor msensor = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

        
        mSensorManager.registerListener(qiblaManager, gsensor, SensorManager.SENSOR_DELAY_GAME);
        mSensorManager.registerListener(qiblaManager, msensor,SensorManager.SENSOR_DELAY_GAME);

        schedule();
        isRegistered = true;
	}
	
	public boolean isRegistered = false;
	public boolean isGPSRegistered = false;

	@Override
	protected void onResume() {

		YandexMetrica.onResumeActivity(this);
		super.onResume();


		// Registers again what onPause removed.
		registerListeners();
	}

	@Override
	protected void onPause() {
		YandexMetrica.onPauseActivity(this);

		super.onPause();

		// Resets the shared animation count, so a count left by animations that never ended cannot
		// block the timer task after resume.
		ConcurrencyUtil.setToZero();
		
		ConcurrencyUtil.directionChangedLock.readLock();
		
		unregisterListeners();
	
		
	}
	
	/**
	 * The arrow's screen angle is qibla-from-north plus north. Example: with north 90 and qibla
	 * 120 both changed, the compass goes to 90, lastNorthAngle becomes 90, and the arrow goes to
	 * 120 + 90 = 210. If later only north changes, to 100, the arrow goes to 120 + 100 = 220.
	 */
	public void syncQiblaAndNorthArrow(double northNewAngle, double qiblaNewAngle, boolean compassChanged, boolean qiblaChanged)
	{
		if(compassChanged)
		{
			lastNorthAngle = rotateImageView(northNewAngle,lastNorthAngle, compassImageView);
			
			// A nonzero qiblaNewAngle with qiblaChanged false is taken as the new qibla value; the
			// handler always passes 0 in that case.
			if(!qiblaChanged && qiblaNewAngle != 0)
			{
				lastQiblaAngleFromN = qiblaNewAngle;
				
				lastQiblaAngle = rotateImageView(qiblaNewAngle + northNewAngle, lastQiblaAngle, qiblaImageView);
			}
			else if(!qiblaChanged && qiblaNewAngle == 0)
			{
				lastQiblaAngle = rotateImageView(lastQiblaAngleFromN + northNewAngle, lastQiblaAngle, qiblaImageView);
			}
		}
		
		
		if(qiblaChanged)
		{
			lastQiblaAngleFromN = qiblaNewAngle;
			
			// When the compass changed in the same call, lastNorthAngle already holds the new
			// north angle.
			lastQiblaAngle = rotateImageView(qiblaNewAngle + lastNorthAngle, lastQiblaAngle, qiblaImageView);
		}
	}
	
	/**
	 * Animates imageView from fromDegree to newAngle % 360 and returns that end angle, which
	 * callers store as the next start. Duration grows with the gap, 2000 ms for a full turn.
	 * Example: from 30 to 400, 400 % 360 = 40, the gap is -10 and the duration is 10 * 2000 / 360,
	 * about 55 ms.
	 */
	private double rotateImageView(double newAngle, double fromDegree, ImageView imageView)
	{
		// Java's % keeps the sign, so this value lies strictly between -360 and 360.
		double degreeToShow = (fromDegree - (newAngle % 360)) % 360;
		
		double duration = ((Math.abs(degreeToShow) * 2000) / 360);
		
		double degreeToRotate = 0d;
		// degreeToRotate folds the gap into the range up to 180 but is only logged; the animation
		// itself runs straight from fromDegree to degree.
		if (degreeToShow > 180) {
			degreeToRotate = degreeToShow - 360;
		}
		else
		{
			degreeToRotate = degreeToShow;
		}
		
		FrameLayout l = (FrameLayout) findViewById(R.id.qiblaLayout);
		
		final float degree = (float) (newAngle % 360);
		final int width = Math.abs(l.getRight() - l.getLeft());
		final int height = Math.abs(l.getBottom() - l.getTop());
		// The pivot is the centre of qiblaLayout measured at call time, so both images turn about
		// the same point.
		final float pivotX = width / 2.0f;
		final float pivotY = height / 2.0f;
		
		animation = new RotateAnimation((float) fromDegree, degree, pivotX, pivotY);
		
		animation.setRepeatCount(0);
		animation.setDuration((long)duration);
		animation.setInterpolator(new LinearInterpolator());
		// Fill-after keeps the image at its end angle once the animation stops.
		animation.setFillEnabled(true);
		animation.setFillAfter(true);
		animation.setAnimationListener(this);

		imageMobile.setVisibility(View.VISIBLE);
		
		// The end angle picks the hint: above 10 and below 180 gives the qiblaDroite strings and
		// phone1; above 180 and below 355 gives qiblaGauche and phone2; above 355 or below 10
		// gives qiblaTrouve and blanks the degree text. Exactly 10, 180 or 355 keep the previous
		// hint. Each call overwrites it, so within one sync the qibla arrow, rotated last, decides
		// it.
		text3.setText("" + (int) (degree) + " °");
		if (degree < 180 && degree > 10) {
			text1.setText(!iArabic ? res
					.getString(R.string.qiblaDroite) : res
					.getString(R.string.qiblaDroite));
			text2.setText(!iArabic ? res
					.getString(R.string.qiblaRotationDroite) : res
					.getString(R.string.qiblaRotationDroite));
			imageMobile.setImageResource(R.drawable.phone1);
			imageMobile.invalidate();
		}
		if (degree > 180 && degree < 355) {
			text1.setText(!iArabic ? res
					.getString(R.string.qiblaGauche) : res
					.getString(R.string.qiblaGauche));
			text2.setText(!iArabic ? res
					.getString(R.string.qiblaRotationGauche) : res
					.getString(R.string.qiblaRotationGauche));
			imageMobile.setImageResource(R.drawable.phone2);
			imageMobile.invalidate();
		}
		if (degree > 355 || degree < 10) {
			text1.setText(!iArabic ? res
					.getString(R.string.qiblaTrouve) : res
					.getString(R.string.qiblaTrouve));
			text2.setText(!iArabic ? res
					.getString(R.string.qiblaRotationTrouve) : res
					.getString(R.string.qiblaRotationTrouve));
			text3.setText("");
			imageMobile.setImageResource(R.drawable.phoneok);
			imageMobile.invalidate();
		}
		Log.d("namaz", "rotating image from degree:" + fromDegree + " degree to rotate: " + degreeToRotate + " ImageView: " + imageView.getId());
		
		// The animation's start and end callbacks stop and then restart polling.
		imageView.startAnimation(animation);

		return degree;
		
	}
	
	

	/**
	 * Marks that new angles are ready; the timer task picks them up on its next tick.
	 */
	public void signalForAngleChange()
	{
		angleSignaled = true;
	}

	/**
	 * Decrements only while the count is positive, so it does not go below zero here, then
	 * restarts polling. When two animations end, each one recreates the timer.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {
		if (ConcurrencyUtil.getNumAimationsOnRun() <= 0) {
			Log.d("namaz", "An animation ended but no animation was on run!!!!!!!!!");
		}
		else {
			ConcurrencyUtil.decrementAnimation();
		}
		schedule();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	/**
	 * Polling stops as soon as a rotation starts playing and resumes in onAnimationEnd.
	 */
	@Override
	public void onAnimationStart(Animation animation) {
		cancelSchedule();
	}
	
	

}
