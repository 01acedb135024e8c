package connection;

import com.example.crm.R;

// Asks the C2 server for its release version, as ConnectionUrl227 does for C1
public class ConnectionUrl170 extends ConnectionUrl227
{
	@Override
	protected int urlSetting()
	{
		return R.string.url_c2;
	}
}
