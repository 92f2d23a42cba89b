/*
 * On any broadcast it receives, starts AthanService so the day's alerts are reprogrammed, then
 * logs the start; AthanReboot's hourly alarm also arrives here.
 */
package com.pellevia.core.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AthanBoot extends BroadcastReceiver {
	public AthanBoot() {
		
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		
		Intent myIntent = new Intent(context, AthanService.class);
		context.startService(myIntent);


		
		Log.d("MAROC ATHAN", "BOOT STARTED");
		
	}

}
