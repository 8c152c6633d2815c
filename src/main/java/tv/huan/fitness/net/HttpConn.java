/*
 * Performs the app's HTTP calls. Form-encoded and JSON POSTs go through the inherited POST helper,
 * which yields a response stream only for status 200, while the GET helpers and the HTTPS JSON
 * POST manage their own clients or connections. Most methods read the body as UTF-8 lines into a
 * string and return null or an empty result on failure, but they differ in line separators and in
 * whether a SocketTimeoutException is passed on. The synchronized methods run one at a time per
 * instance, but reportHttpPost and httpPostWithJSON are not synchronized.
 */
package tv.huan.fitness.net;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

import tv.huan.fitness.utils.Logger;

public class HttpConn extends HttpConnBase {
	private static final String TAG = HttpConn.class.getSimpleName();

	/**
	 * Returns an open reader over the 200 response body, or null if the status differs or the
	 * request fails. The caller must read and close it, because nothing here closes the stream.
	 */
	public synchronized Reader httppostBackReader(String url,
			String requeststr) throws SocketTimeoutException {
		long startTime = System.currentTimeMillis();
		Logger.e(TAG, "httppostBackReader requestsrt=\n" + requeststr);

		HttpPost request = new HttpPost(url);
		// The whole request string is sent as one form field named jsonstr, so the body is
		// jsonstr= followed by the URL-encoded text.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("jsonstr", requeststr);

		List<NameValuePair> postdata = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			postdata.add(new BasicNameValuePair(entry.getKey(), entry
					.getValue()));
		}

		try {
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(postdata,
					HTTP.UTF_8);
			request.setEntity(entity);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}

		BufferedReader in = null;
		InputStream stream = null;
		try {

			stream = POST(request);
			if (stream == null) {
				Logger.e(TAG, "httppostBackReader HttpConn respone xml InputStream is null ");
				in = null;
			} else {
				in = new BufferedReader(new InputStreamReader(stream, HTTP.UTF_8));
				if(in ==null){
					in = null;
					Logger.e(TAG, "httppostBackReader HttpConn respone xml responseReader is null ");
				}else{
					Logger.e(TAG, "%%%%%%%%%%%%%%%%%%% in load net time = "
							+ (System.currentTimeMillis()-startTime));
				}
			}
		} catch (SocketTimeoutException e) {
			// A timeout is passed on, while any other error is printed and gives null.
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			in = null;
		}
		return in;
	}

	/**
	 * Form-encodes params as UTF-8, posts them and buffers the whole 200 response. For params
	 * {a=1, b=x y} the body is a=1&b=x+y, with field order following HashMap iteration.
	 */
	public synchronized StringBuffer httppost(String url,
			HashMap<String, String> params) throws SocketTimeoutException {
		long startTime = System.currentTimeMillis();
		HttpPost request = new HttpPost(url);

		List<NameValuePair> postdata = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			postdata.add(new BasicNameValuePair(entry.getKey(), entry
					.getValue()));
		}

		try {
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(postdata,
					HTTP.UTF_8);
			request.setEntity(entity);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return null;
		}

		StringBuffer sb = new StringBuffer();
		BufferedReader in = null;
		InputStream stream = null;
		try {

			stream = POST(request);
			if (stream == null) {
				Log.e(TAG, " HttpConn respone xml InputStream is null ");
				return null;
			} else {
				in = new BufferedReader(new InputStreamReader(stream,
						HTTP.UTF_8));
				if (in == null) {
					Log.e(TAG, " HttpConn respone xml responseReader is null ");
					if (stream != null)
						stream.close();
					if (in != null)
						in.close();
					return null;
				}
				String line = null;
				// Each line gets a trailing newline, so a body with lines a and b comes back as a,
				// newline, b, newline.
				while ((line = in.readLine()) != null) {
					sb.append(line).append("\n");
				}

				Log.d(TAG, "%%%%%%%%%%%%%%%%%%% in load net time = "
						+ (System.currentTimeMillis() - startTime));
			}
		} catch (SocketTimeoutException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// This finally block runs on every path, including the returns inside the try, and
			// closes whatever stream and reader were opened.
			try {
				if (stream != null)
					stream.close();
				if (in != null)
					in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb;
	}

	/**
	 * Posts postMessage as a raw UTF-8 JSON body and returns the response text with a newline
	 * after every line. It returns null on a non-200 status or on any error other than a timeout.
	 */
	public String reportHttpPost(String url, String postMessage)
			throws ClientProtocolException, IOException,
			SocketTimeoutException {
		HttpPost request = new HttpPost(url);
		request.setHeader("Content-Type", "application/json;charset=UTF-8");
		StringEntity entity = new StringEntity(postMessage, HTTP.UTF_8);
		request.setEntity(entity);

		StringBuffer sb = new StringBuffer();
		BufferedReader in = null;
		InputStream stream = null;
		try {
			stream = POST(request);

			if (stream == null) {
				Log.e(TAG, " see the phone server no response result ");
				return null;
			} else {
				in = new BufferedReader(new InputStreamReader(stream,
						HTTP.UTF_8));
				if (in == null) {
					Log.e(TAG, " see the phone server response data is null; ");
					if (stream != null)
						stream.close();
					if (in != null)
						in.close();
					return null;
				}
				String line = null;
				while ((line = in.readLine()) != null) {
					sb.append(line).append("\n");
				}
				Logger.d(TAG, "see the phone ==" + sb.toString());
				// The string is computed before the finally block runs, and that block still
				// closes the stream and reader.
				return sb.toString();
			}
		} catch (SocketTimeoutException e) {
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (stream != null)
					stream.close();
				if (in != null)
					in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Reached only when a non-timeout exception was caught above.
		return null;
	}

	/**
	 * Fetches url with a fresh client using 3 s connect and 5 s socket timeouts, shorter than the
	 * 10 s and 20 s used by POST. The status code is not checked, so any response body is
	 * returned, and an empty string results when there is no entity.
	 */
	public synchronized String getContent(String url) throws Exception {
		StringBuilder content = new StringBuilder();
		HttpClient httpclient = new DefaultHttpClient();
		HttpParams httpParams = httpclient.getParams();

		// 设置连接超时和 Socket 超时
		HttpConnectionParams.setConnectionTimeout(httpParams, 3000);
		HttpConnectionParams.setSoTimeout(httpParams, 5000);
		// A malformed url fails here with URISyntaxException, which propagates to the caller.
		HttpGet request = new HttpGet(new URI(url));
		try {
			HttpResponse response = httpclient.execute(request);

			HttpEntity entity = response.getEntity();
			if (entity != null) {
				BufferedReader br = new BufferedReader(new InputStreamReader(
						entity.getContent(), HTTP.UTF_8), 8192);
				String line = null;

				while ((line = br.readLine()) != null) {
					content.append(line + "\n");
				}
				br.close();
			}
			return content.toString();
		} finally {
			// also closes the connection that br reads when reading fails
			httpclient.getConnectionManager().shutdown();
		}
	}

	/**
	 * Reads the URL using the platform default charset and swallows every error. It returns
	 * whatever was read before the failure, or an empty string if nothing was read.
	 */
	public synchronized String getContentByURL(String occ_url) {
		String result = "";
		BufferedReader in = null;
		try {
			URL real_url = new URL(occ_url);
			URLConnection connection = real_url.openConnection();

			connection.connect();
			// 定义 BufferedReader输入流来读取URL的响应
			in = new BufferedReader(new InputStreamReader(
					connection.getInputStream()));
			String line;
			while ((line = in.readLine()) != null) {

				// Each line is prefixed with a newline, so lines a and b give newline, a, newline,
				// b.
				result += "\n" + line;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Posts jsonstr over HTTPS and returns the response lines joined with no separator, so lines a
	 * and b give ab. Every exception reaches the caller.
	 */
	public String httpPostWithJSON(String urlstr, String jsonstr)
			throws Exception {
		String result = null;
		Logger.e(TAG, "========>user center request json =" + jsonstr);

		try {
			URL url = new URL(urlstr);
			// Because of this cast, an http URL fails with ClassCastException, which is rethrown
			// like any other error.
			HttpsURLConnection urlConn = (HttpsURLConnection) url
					.openConnection();
			urlConn.setDoOutput(true);
			urlConn.setDoInput(true);
			urlConn.setUseCaches(false);
			urlConn.setRequestProperty("Content-type", "text/html");
			urlConn.setRequestProperty("Charset", "UTF-8");
			urlConn.setRequestMethod("POST");

			// The request properties are set before connect, because they cannot be changed once
			// the connection is open.
			urlConn.connect();

			// 获取输出流
			OutputStreamWriter out = new OutputStreamWriter(
					urlConn.getOutputStream(), "utf-8");
			out.write(jsonstr); // 写入 JSON 数据
			out.flush();
			out.close();

			// read
			BufferedReader br = new BufferedReader(new InputStreamReader(
					urlConn.getInputStream(), "utf-8"));
			StringBuilder builder = new StringBuilder();
			for (String line; (line = br.readLine()) != null;) {
				builder.append(line);
			}
			result = builder.toString();
			br.close();
			urlConn.disconnect();
			Logger.e(TAG, "========>user center response =" + result);
		} catch (Exception e) {
			throw e;
		}
		return result;

	}
}
