/*
 * Reacts to each received broadcast by reading the phone's call state and passing it to static
 * fields on MainActivity, but only while MainActivity.linelayout_activity exists and is INVISIBLE.
 */
package cn.com.garvolix.fitMate.filter;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;

import cn.com.garvolix.fitMate.activity.MainActivity;

public class PhoneStatReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (MainActivity.linelayout_activity != null
				&& MainActivity.linelayout_activity.getVisibility() == View.INVISIBLE) {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Service.TELEPHONY_SERVICE);
			// Ringing sets isComingCall and passes false to comingCall. Idle clears isComingCall
			// and passes true. Off-hook also passes true but leaves isComingCall as it was, so an
			// answered call keeps it true. When isOld is set, comingCall is skipped but
			// isComingCall still changes.
			switch (tm.getCallState()) 
			{
			case TelephonyManager.CALL_STATE_RINGING:/*来电*/
				MainActivity.isComingCall = true;
				if(!MainActivity.isOld)
				{
					MainActivity.mPedo.comingCall(false);
				}
				break;
			case TelephonyManager.CALL_STATE_IDLE:/*来电结束或没有来电*/
				MainActivity.isComingCall = false;
				if(!MainActivity.isOld){
					MainActivity.mPedo.comingCall(true);
				}
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:/*通话中*/
				if(!MainActivity.isOld)
				{
					MainActivity.mPedo.comingCall(true);
				}
				break;
			}
		}
	}

}
