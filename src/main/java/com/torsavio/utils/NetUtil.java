/*
 * Sends one POST whose body is the UTF-8 bytes of data, with the given headers, and hands the
 * whole reply, decoded as UTF-8, to the callback. The request runs on the calling thread, or on a
 * new thread named "NetUtil" when isAsync is true. Any exception along the way is printed and the
 * callback is skipped, so a caller hears nothing on failure.
 */
package com.torsavio.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class NetUtil {

	/**
	 * 请求成功后收到服务器返回的内容
	 */
	public interface PostCallback {
		void callback(String result);
	}

	/**
	 * POST数据，返回内容交给callback；isAsync为true时在新线程中请求。
	 * 连接失败时只打印错误，不调用callback。
	 */
	public static void post(final String url, final String data, final Map<String, String> headers,
			boolean isAsync, final PostCallback callback) {
		// One Runnable serves both modes, so the synchronous and asynchronous paths do exactly the
		// same steps.
		Runnable request = new Runnable() {

			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					// headers must be a map, even an empty one; each entry becomes one request
					// property.
					for (Map.Entry<String, String> header : headers.entrySet()) {
						conn.setRequestProperty(header.getKey(), header.getValue());
					}
					OutputStream out = conn.getOutputStream();
					out.write(data.getBytes("UTF-8"));
					out.close();

					// getInputStream throws for HTTP error statuses of 400 and above, so such
					// replies end in the catch and not in the callback.
					InputStream in = conn.getInputStream();
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					byte[] buffer = new byte[4096];
					// Reads until read returns -1; for example, a 10000-byte reply arrives as 4096
					// + 4096 + 1808 bytes.
					for (int n; (n = in.read(buffer)) != -1;) {
						body.write(buffer, 0, n);
					}
					in.close();
					conn.disconnect();

					callback.callback(body.toString("UTF-8"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		if (isAsync) {
			// settleUploads in the tests finds pending requests by this thread name.
			new Thread(request, "NetUtil").start();
		} else {
			request.run();
		}
	}
}
