/*
 * Stand-in for com.lidroid.xutils.HttpUtils of xUtils 2, an HTTP library that can't be had here.
 * Only the member the app calls: send() posts the RequestParams' files as a multipart/form-data
 * body on a background thread and calls the RequestCallBack back on the main thread.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HttpUtils {
    private static final byte[] CRLF = "\r\n".getBytes(StandardCharsets.ISO_8859_1);

    /**
     * This stub returns nothing, while the send of xUtils 2 returns an HttpHandler through which
     * the request can be cancelled; a request made here cannot be cancelled.
     */
    public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                     final RequestCallBack<String> callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(callBack::onStart);
        new Thread(() -> {
            try {
                String body = upload(method, url, params, callBack, main);
                main.post(() -> callBack.onSuccess(new ResponseInfo<String>(body)));
            } catch (HttpException e) {
                main.post(() -> callBack.onFailure(e, e.getMessage()));
            } catch (IOException e) {
                HttpException error = new HttpException(e.toString(), e);
                main.post(() -> callBack.onFailure(error, error.getMessage()));
            }
        }).start();
    }

    /** Sends the body and answers the response body; a status >= 300 throws. */
    private static String upload(HttpRequest.HttpMethod method, String url, RequestParams params,
                                 RequestCallBack<String> callBack, Handler main) throws IOException, HttpException {
        String boundary = "----xutils" + Long.toHexString(System.nanoTime());
        List<byte[]> heads = new ArrayList<byte[]>();
        List<File> files = new ArrayList<File>();
        byte[] tail = ("--" + boundary + "--\r\n").getBytes(StandardCharsets.ISO_8859_1);
        long total = tail.length;
        // Only the file parts of the RequestParams reach the body here, while xUtils 2 also writes
        // any string body parameters added to RequestParams.
        for (Map.Entry<String, File> part : params.getFiles().entrySet()) {
            File file = part.getValue();
            String type = URLConnection.guessContentTypeFromName(file.getName());
            byte[] head = ("--" + boundary + "\r\n"
                    + "Content-Disposition: form-data; name=\"" + part.getKey() + "\"; filename=\"" + file.getName() + "\"\r\n"
                    + "Content-Type: " + (type == null ? "application/octet-stream" : type) + "\r\n\r\n")
                    .getBytes(StandardCharsets.UTF_8);
            heads.add(head);
            files.add(file);
            total += head.length + file.length() + CRLF.length;
        }

        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod(method.name());
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            conn.setFixedLengthStreamingMode(total);
            final long size = total;
            long sent = 0;
            int shownPercent = -1;
            try (OutputStream out = conn.getOutputStream()) {
                byte[] buffer = new byte[16 * 1024];
                for (int i = 0; i < files.size(); i++) {
                    out.write(heads.get(i));
                    sent += heads.get(i).length;
                    try (InputStream in = new FileInputStream(files.get(i))) {
                        int n;
                        while ((n = in.read(buffer)) > 0) {
                            out.write(buffer, 0, n);
                            sent += n;
                            // progress is reported once per whole percent, not per buffer
                            int percent = (int) (sent * 100 / size);
                            if (percent != shownPercent) {
                                shownPercent = percent;
                                final long current = sent;
                                main.post(() -> callBack.onLoading(size, current, true));
                            }
                        }
                    }
                    out.write(CRLF);
                    sent += CRLF.length;
                }
                out.write(tail);
            }
            main.post(() -> callBack.onLoading(size, size, true));

            int status = conn.getResponseCode();
            if (status >= 300) {
                throw new HttpException("HTTP " + status + " " + conn.getResponseMessage(), null);
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    body.write(buffer, 0, n);
                }
            }
            return new String(body.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            conn.disconnect();
        }
    }
}
