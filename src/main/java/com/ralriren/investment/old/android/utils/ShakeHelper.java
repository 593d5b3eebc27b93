package com.ralriren.investment.old.android.utils;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.webkit.WebView;

import com.hack.Hack;

/**
 * Accelerometer listener that tells the page in a WebView that the phone was shaken, by calling
 * the page's onShake() function. A shake is a reading of more than SHAKE_THRESHOLD_GRAVITY times
 * gravity; readings within SHAKE_INTERVAL_MS of the last shake are ignored, so one shake calls
 * the page once.
 */
public class ShakeHelper implements SensorEventListener {
    private static final float SHAKE_THRESHOLD_GRAVITY = 2.5f;
    private static final long SHAKE_INTERVAL_MS = 1000;

    private final WebView mWebView;
    private long mLastShakeTime;

    public ShakeHelper(WebView webView) {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
        mWebView = webView;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
            return;
        }
        float gX = event.values[0] / SensorManager.GRAVITY_EARTH;
        float gY = event.values[1] / SensorManager.GRAVITY_EARTH;
        float gZ = event.values[2] / SensorManager.GRAVITY_EARTH;
        double gForce = Math.sqrt(gX * gX + gY * gY + gZ * gZ);
        if (gForce > SHAKE_THRESHOLD_GRAVITY) {
            long now = System.currentTimeMillis();
            if (now - mLastShakeTime < SHAKE_INTERVAL_MS) {
                return;
            }
            mLastShakeTime = now;
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    mWebView.loadUrl("javascript:onShake()");
                }
            });
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
