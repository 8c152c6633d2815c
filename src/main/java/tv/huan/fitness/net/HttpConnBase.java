/*
 * Supplies a single POST helper that runs an Apache HttpClient request with fixed timeouts. It
 * hands back the response body stream only when the status is 200.
 */
package tv.huan.fitness.net;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpConnBase {

	private static final int CONNECT_TIMEOUT = 10000;
	private static final int SOCKET_TIMEOUT = 20000;

	public static final String TAG = HttpConnBase.class.getSimpleName();
	protected static final String ENCODING = "UTF-8";

	public InputStream POST(HttpPost request) throws ClientProtocolException, IOException, SocketTimeoutException {
		InputStream inputStream = null;
		if (request != null) {
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, CONNECT_TIMEOUT);
			HttpConnectionParams.setSoTimeout(httpParameters, SOCKET_TIMEOUT);
			// A new client is built on every call with a 10 s connect and a 20 s read timeout, so
			// no connection or state carries over between requests.
			HttpClient client = new DefaultHttpClient(httpParameters);
			HttpResponse response = client.execute(request);
			Log.e(TAG, " code =" + response.getStatusLine().getStatusCode());
			// On a 200 the caller receives the open entity stream and must close it. For any other
			// status the client is shut down and null is returned, as it is for a null request.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
				inputStream = response.getEntity().getContent();
			else
				client.getConnectionManager().shutdown();

		}
		return inputStream;
	}
}
