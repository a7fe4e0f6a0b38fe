package com.misalin.warp.image;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

/**
 * Here Splash is displayed for a specified time and the MenuClass is started..
 *
 */
public class Splash extends Activity{
	
	protected volatile boolean _active = true;
	/**
	 * This field is never read; the wait length is fixed by the loop in run().
	 */
	protected int _splashTime = 1500; 
	final Splash splashScreen = this;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE); //Removing title bar!
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		setContentView(R.layout.splash);
		
		/**
		 * Thread which runs to display the Splash screen for the specified time(2 sec)
		 */
		
		Thread splashThread = new Thread() {
			public void run(){
				try {
					int waited = 0;
					// Waits 2000 ms in 100 ms steps, so the splash stays up about two seconds.
					while (waited < 2000) {
						sleep(100);
						waited += 100;
					}
				}
				catch (InterruptedException ex) {
					finish();
					Intent intent = new Intent(Splash.this, MenuClass.class);
					startActivity(intent);
					return;
				} catch (Throwable fe) {
					// Any other failure also opens the menu before the error is rethrown.
					finish();
					Intent intent = new Intent(Splash.this, MenuClass.class);
					startActivity(intent);
					throw fe;
				}
				if (!_active) {
					return;
				}
				finish();
				Intent intent = new Intent(Splash.this, MenuClass.class);
				startActivity(intent);
			}
		};
		splashThread.start();
     }

	@Override
	protected void onDestroy() {
		// A rotated or closed splash opens no menu; the new one starts its own wait.
		_active = false;
		super.onDestroy();
	}}
