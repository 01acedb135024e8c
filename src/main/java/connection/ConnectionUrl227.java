package connection;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;

import com.example.crm.R;

import org.json.JSONArray;

// Asks the C1 server for its release version and answers "S_<version>##<url>" or "FAIL##<url>" through "handler1"
public class ConnectionUrl227 extends Service
{
	/**
	 * The string resource id of the server URL; overriding it sends the same check to another
	 * server.
	 */
	protected int urlSetting()
	{
		return R.string.url_c1;
	}

	@Override
	public int onStartCommand(final Intent intent, int flags, final int startId)
	{
		// The request runs off the main thread; the answer goes back through the Messenger
		new Thread()
		{
			@Override
			public void run()
			{
				String url = getString(urlSetting());
				String result;
				try
				{
					String body = new ConnectionHttpUrl().new doPostRequest(new JSONArray(), null).doInBackground(url + "ReleaseVersion");
					// Only the first element of the returned array is read; a body that is not a
					// JSON array, or an empty array, throws and answers FAIL.
					result = "S_" + new JSONArray(body).getString(0) + "##" + url;
				}
				catch (Exception e)
				{
					result = "FAIL##" + url;
				}
				try
				{
					Message msg = Message.obtain();
					Bundle data = new Bundle();
					data.putString("Result", result);
					msg.setData(data);
					((Messenger) intent.getParcelableExtra("handler1")).send(msg);
				}
				catch (Exception e)
				{
				}
				// Stops the service only if this is its latest start, so a check started later
				// keeps it running.
				stopSelf(startId);
			}
		}.start();
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
}
