// Replaces xUtils 2 (com.lidroid.xutils), written from the callers in this app: each request runs on its
// own background thread through HttpURLConnection (so the JVM's http.proxyHost/http.proxyPort reach it);
// onStart runs on the caller's thread, everything else is delivered on the main looper.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

	public void send(HttpMethod method, String url, RequestCallBack<String> callBack) {
		send(method, url, null, callBack);
	}

	public void send(final HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<String> callBack) {
		callBack.onStart();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = open(url);
					conn.setRequestMethod(method.name());
					if (params != null) {
						// Upload progress is never reported; xUtils 2 calls onLoading with
						// isUploading true while it sends the body.
						params.writeTo(conn);
					}
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					try (InputStream in = body(conn)) {
						copy(in, body, -1, null);
					}
					success(callBack, body.toString("UTF-8"));
				} catch (IOException e) {
					failure(callBack, e);
				}
			}
		}).start();
	}

	/** Streams url to target; autoResume and autoRename are accepted but not acted on: the file is always target. */
	public void download(final String url, final String target, boolean autoResume, boolean autoRename,
			final RequestCallBack<File> callBack) {
		callBack.onStart();
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = open(url);
					File file = new File(target);
					try (InputStream in = body(conn); OutputStream out = new FileOutputStream(file)) {
						copy(in, out, conn.getContentLengthLong(), callBack);
					}
					success(callBack, file);
				} catch (IOException e) {
					failure(callBack, e);
				}
			}
		}).start();
	}

	private static HttpURLConnection open(String url) throws IOException {
		return (HttpURLConnection) new URL(url).openConnection();
	}

	/** The response body; a non-2xx status is an IOException, reported as onFailure. */
	private static InputStream body(HttpURLConnection conn) throws IOException {
		int code = conn.getResponseCode();
		if (code < 200 || code > 299) {
			throw new IOException("HTTP " + code + " " + conn.getResponseMessage());
		}
		return conn.getInputStream();
	}

	/** Copies in to out; with a callBack, reports onLoading(total, current, false) at most every 200 ms and at the end. */
	private static void copy(InputStream in, OutputStream out, final long total, final RequestCallBack<?> callBack)
			throws IOException {
		byte[] buf = new byte[8192];
		long current = 0, last = 0;
		for (int n; (n = in.read(buf)) != -1;) {
			out.write(buf, 0, n);
			current += n;
			long now = System.currentTimeMillis();
			if (callBack != null && now - last >= 200) {
				last = now;
				loading(callBack, total, current);
			}
		}
		if (callBack != null) {
			loading(callBack, total, current);
		}
	}

	private static void loading(final RequestCallBack<?> callBack, final long total, final long current) {
		post(new Runnable() {
			public void run() {
				callBack.onLoading(total, current, false);
			}
		});
	}

	private static <T> void success(final RequestCallBack<T> callBack, final T result) {
		post(new Runnable() {
			public void run() {
				callBack.onSuccess(new ResponseInfo<T>(result));
			}
		});
	}

	private static void failure(final RequestCallBack<?> callBack, IOException e) {
		final String msg = e.getMessage() != null ? e.getMessage() : e.toString();
		final HttpException error = new HttpException(msg, e);
		post(new Runnable() {
			public void run() {
				callBack.onFailure(error, msg);
			}
		});
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
