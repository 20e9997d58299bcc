// Replaces xUtils 2 (com.lidroid.xutils), written from the callers in this app: body parameters, sent
// url-encoded (UTF-8), or as multipart/form-data when one of them is a File.
package com.lidroid.xutils.http;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds only body parameters; xUtils 2's RequestParams also takes query-string parameters and
 * headers.
 */
public class RequestParams {
	private final List<String> names = new ArrayList<String>();
	private final List<Object> values = new ArrayList<Object>();
	private boolean hasFile;

	public void addBodyParameter(String name, String value) {
		names.add(name);
		values.add(value == null ? "" : value);
	}

	public void addBodyParameter(String name, File file) {
		names.add(name);
		values.add(file);
		hasFile = true;
	}

	/** Writes the parameters as the request body; called by HttpUtils on the request thread. */
	public void writeTo(HttpURLConnection conn) throws IOException {
		// xUtils 2 turns the parameters into an HttpClient entity; this stub instead writes them
		// straight to the HttpURLConnection.
		conn.setDoOutput(true);
		if (!hasFile) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < names.size(); i++) {
				sb.append(i == 0 ? "" : "&").append(URLEncoder.encode(names.get(i), "UTF-8"))
						.append('=').append(URLEncoder.encode((String) values.get(i), "UTF-8"));
			}
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(sb.toString().getBytes("UTF-8"));
			}
			return;
		}
		String boundary = "----xutils" + System.nanoTime();
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		try (DataOutputStream out = new DataOutputStream(conn.getOutputStream())) {
			for (int i = 0; i < names.size(); i++) {
				Object value = values.get(i);
				String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + names.get(i) + "\"";
				if (value instanceof File) {
					head += "; filename=\"" + ((File) value).getName() + "\"\r\nContent-Type: application/octet-stream";
				}
				out.write((head + "\r\n\r\n").getBytes("UTF-8"));
				if (value instanceof File) {
					Files.copy(((File) value).toPath(), out);
				} else {
					out.write(((String) value).getBytes("UTF-8"));
				}
				out.write("\r\n".getBytes("UTF-8"));
			}
			out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
		}
	}
}
