/*
 * Shows a full-screen splash for five seconds, then opens IntroActivity or MainActivity and closes
 * itself. The choice comes from the "firstTime" boolean in the "app_prefs" preferences, read once
 * in onCreate; it defaults to true, so a fresh install goes to the intro. This file never writes
 * the flag. The wait runs on a separate thread so the UI thread is not blocked.
 */
package app.pelmetix.shop.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import app.pelmetix.shop.R;

public class splash_screen extends AppCompatActivity {
    SharedPreferences sharedPreferences;
    Boolean firstTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash_screen);
        sharedPreferences = getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
        // A missing key counts as first launch.
        firstTime = sharedPreferences.getBoolean("firstTime",true);

        Thread myThread = new Thread()
        {
            @Override
            public void run() {
                try {
                    // Sleeps for 5000 ms on the worker thread.
                    sleep(5000);
                    // Nothing opens once the user has left the splash screen.
                    if (isFinishing()) {
                        return;
                    }

                    // startActivity and finish are called from this worker thread, not the UI
                    // thread.
                    if (firstTime){

                        Intent intApp = new Intent(splash_screen.this, IntroActivity.class);
                        startActivity(intApp);
                        finish();
                    }else {
                        Intent intApp = new Intent(splash_screen.this, MainActivity.class);
                        startActivity(intApp);
                        finish();
                    }

                } catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
        };
        myThread.start();
        // Runs right after the thread starts, so the action bar is hidden long before the five
        // seconds end.
        getSupportActionBar().hide();
    }
}
