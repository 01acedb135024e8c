/*
 * Posts a JSON array as a UTF-8 body to the URL given as the first argument to execute, on a
 * background thread, and reads the whole reply back as UTF-8 text. Any exception gives null,
 * including an error status, because getInputStream throws for it. The optional progress dialog is
 * dismissed on the UI thread after the request.
 */
package connection;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;

/**
 * doPostRequest is a non-static inner class, so it has to be created through an instance, as
 * outer.new doPostRequest(...).
 */
public class ConnectionHttpUrl
{
	// Posts a JSON array to the url given to execute() and returns the reply's body (null when it fails)
	public class doPostRequest extends AsyncTask<String, Void, String>
	{
		JSONArray request;
		ProgressDialog pd;

		public doPostRequest(JSONArray request, ProgressDialog pd)
		{
			this.request = request;
			this.pd = pd;
		}

		@Override
		protected String doInBackground(String... urls)
		{
			try
			{
				HttpURLConnection connection = (HttpURLConnection) new URL(urls[0]).openConnection();
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				OutputStream out = connection.getOutputStream();
				out.write(request.toString().getBytes("UTF-8"));
				out.close();
				InputStream in = connection.getInputStream();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int count;
				// The loop stops at the end of the stream, where read returns -1.
				while ((count = in.read(buffer)) > 0)
				{
					body.write(buffer, 0, count);
				}
				in.close();
				return body.toString("UTF-8");
			}
			catch (Exception e)
			{
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result)
		{
			// pd may be null. The result is not used here, so callers take it from get() or from
			// an override, which must call super to keep the dismiss.
			if (pd != null)
			{
				pd.dismiss();
			}
		}
	}
}
