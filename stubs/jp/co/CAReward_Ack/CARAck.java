// Stand-in for the CA Reward (reward ad) SDK's service: logs the extras it is started with (tag "CARAck") and stops.
package jp.co.CAReward_Ack;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

public class CARAck extends Service {
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Bundle extras = intent.getExtras();
		for (String key : extras.keySet()) {
			Log.i("CARAck", key + "=" + extras.get(key));
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
