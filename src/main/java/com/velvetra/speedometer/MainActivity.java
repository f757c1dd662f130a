/*
 * Shows the device's GPS speed in one of four units picked by radio buttons, each with its own
 * background image. onCreate asks for fine location access, and once it is granted it registers
 * this activity for GPS updates. onDestroy unregisters those updates. Each fix goes to
 * onLocationChanged, which converts the metres-per-second speed for the checked unit and writes it
 * to the text view.
 */
package com.velvetra.speedometer;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.icu.text.DecimalFormat;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

public class MainActivity extends AppCompatActivity implements LocationListener
{
    /**
     * Last mph or km/h value; both branches overwrite this one field.
     */
    double speedMpKh;
    double feetPerSec;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // GPS updates start only if fine access is already granted; otherwise it is requested.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
        {
            // Request code 0 is not examined when the result arrives.
            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, 0);
        }
        else
        {
            // A minimum time of 0 ms and a minimum distance of 0 m ask for every fix the provider
            // reports.
            lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
            // Passing null shows the "-.-" placeholder until the first real fix arrives.
            onLocationChanged((Location) null);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Once granted, onCreate runs again and starts the updates.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
        {
            recreate();
        }
    }

    @Override
    protected void onDestroy()
    {
        // Stops the GPS callbacks so the destroyed activity no longer receives them.
        super.onDestroy();
        ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location)
    {
        TextView speed = (TextView) findViewById(R.id.txtSpeed);

        RadioButton radMph = (RadioButton) findViewById(R.id.radSpeedMph);
        RadioButton radKmh = (RadioButton) findViewById(R.id.radSpeedKmh);
        RadioButton radMeters = (RadioButton) findViewById(R.id.radMs);
        RadioButton radFeet = (RadioButton) findViewById(R.id.radPedometer);

        // The pattern keeps at most one decimal, so 13.41 prints as 13.4.
        DecimalFormat kmMh = new DecimalFormat("###.#");
        // The pattern rounds to whole feet with grouping, so 1234.6 prints as 1,235.
        DecimalFormat feet = new DecimalFormat ("###,###");

        ImageView background = (ImageView) findViewById(R.id.speedBack);

        if(location == null)
        {
            speed.setText("-.-");
        }
        else
        {
            // Each unit has its own if, so the text and background come from the last checked
            // button in this order.
            if (radMph.isChecked())
            {
                background.setBackgroundResource(R.drawable.highw);

                float currentSpeed = location.getSpeed();
                // getSpeed is in m/s; 10 m/s becomes 22.3694, shown as "22.4 mph".
                speedMpKh = currentSpeed * 2.23694;

                speed.setText(kmMh.format(speedMpKh) + " mph");
            }

            if (radKmh.isChecked())
            {
                background.setBackgroundResource(R.drawable.field);

                float currentSpeed = location.getSpeed();
                // 10 m/s times 3.6 gives 36 km/h.
                speedMpKh = currentSpeed * 3.6;

                speed.setText(kmMh.format(speedMpKh) + " km/h");
            }

            if (radMeters.isChecked())
            {
                background.setBackgroundResource(R.drawable.mountain);

                float currentSpeed = location.getSpeed();
                // The raw float is concatenated without a DecimalFormat, so all of its digits
                // appear.
                speed.setText(currentSpeed + " m/s");
            }

            if (radFeet.isChecked())
            {
                background.setBackgroundResource(R.drawable.fpsa);

                float currentSpeed = location.getSpeed();
                // 10 m/s becomes 32.8084, shown as "33 ft/s".
                feetPerSec = currentSpeed * 3.28084;

                speed.setText(feet.format(feetPerSec) + " ft/s");
            }
        }
    }

    /**
     * Provider status, enable and disable events are ignored; only speed fixes update the screen.
     */
    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }
}
