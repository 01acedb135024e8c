// Starts the app as the host would: Login under Robolectric against the running backend stand-in. It runs the service
// that Login starts, as Android would, and prints what the screen shows; with -Duser=, -Dpassword= and -Dtype= it also
// logs in and prints the answer. Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
package backend;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.crm.Login;
import com.example.crm.R;

import connection.ConnectionUrl227;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartApp
{
	@Test
	public void start()
	{
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
				android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE);
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		ConnectionUrl227 check = Robolectric.buildService(ConnectionUrl227.class, service).create().startCommand(0, 1).get();
		// The check answers from its own thread, then stops the service
		for (int i = 0; i < 1000 && !shadowOf(check).isStoppedBySelf(); i++)
		{
			java.util.concurrent.locks.LockSupport.parkNanos(10_000_000);
		}
		shadowOf(Looper.getMainLooper()).idle();
		int light = shadowOf(((android.widget.ImageView) login.findViewById(R.id.img_redOrGreen)).getDrawable()).getCreatedFromResId();
		System.out.println("Login: " + ((TextView) login.findViewById(R.id.txt_versionName)).getText() + ", server "
				+ (light == R.drawable.green ? "green (same release)" : light == R.drawable.blue ? "blue (Update offered)" : "red (unreachable)")
				+ ", Login button " + (login.findViewById(R.id.btn_login).getVisibility() == View.VISIBLE ? "shown" : "hidden")
				+ ", Update button " + (login.findViewById(R.id.btn_update).getVisibility() == View.VISIBLE ? "shown" : "hidden"));
		String user = System.getProperty("user");
		if (user != null)
		{
			String type = System.getProperty("type", "Home");
			((Spinner) login.findViewById(R.id.sp_login_loginType)).setSelection(type.equals("Company") ? 0 : type.equals("Home") ? 1 : 2);
			shadowOf(Looper.getMainLooper()).idle();
			((TextView) login.findViewById(R.id.edt_login_username)).setText(user);
			((TextView) login.findViewById(R.id.edt_login_password)).setText(System.getProperty("password", ""));
			login.loginButton(null);
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(login).getNextStartedActivity();
			Dialog dialog = ShadowDialog.getLatestDialog();
			TextView shown = dialog == null ? null : dialog.findViewById(R.id.txt_custom_toast) != null
					? (TextView) dialog.findViewById(R.id.txt_custom_toast) : (TextView) dialog.findViewById(R.id.txt_custom_title);
			System.out.println("Log in as " + user + " (" + type + "): " + (next != null ? "opens " + next.getComponent().getShortClassName()
					: shown != null ? shown.getText() : "nothing"));
		}
	}
}
