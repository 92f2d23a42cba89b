package com.pellevia.UIUtils.Qibla;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.pellevia.Activities.QiblaActivity;

import java.util.HashMap;
import java.util.Map;

// SKELETON: to be written by the issue 6 work.
public class QiblaCompassManager implements LocationListener, SensorEventListener {
    public QiblaCompassManager(QiblaActivity activity) { }
    public Map<String, Double> fetchDeltaAngles() { return new HashMap<String, Double>(); }
    public void onLocationChanged(Location location) { }
    public void onStatusChanged(String provider, int status, Bundle extras) { }
    public void onProviderEnabled(String provider) { }
    public void onProviderDisabled(String provider) { }
    public void onSensorChanged(SensorEvent event) { }
    public void onAccuracyChanged(Sensor sensor, int accuracy) { }
}
