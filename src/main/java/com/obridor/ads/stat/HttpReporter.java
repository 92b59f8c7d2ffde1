/*
 * Collects ad-mediation statistics and sends them over HTTP. The reportType methods each build a
 * ten-field pipe-delimited payload that starts with its type code, and submitStat wraps it in a
 * CommonStatTask. reportRequest and reportFilled instead queue PlacementRequestTask and
 * FilledRequestTask, and all of these tasks run on ThreadManager workers. Instances carry the
 * transport: postWithRetry POSTs a form body to a given path, and isReachable sends a GET to the
 * constructor's URL and reports whether it answered 200.
 */
package com.obridor.ads.stat;

import android.content.Context;
import android.text.TextUtils;

import com.obridor.ads.config.ResponseData;
import com.obridor.ads.request.http.ThreadManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;

/*
 * just post once.
 */
public final class HttpReporter {
    /**
     * Drops the report when the context is null or the payload is empty. It passes on the
     * application context rather than the caller's, so the queued task does not keep the caller's
     * context alive.
     */
    private static void submitStat(Context context, String args) {
        if (context != null && !TextUtils.isEmpty(args)) {
            Context appContext = context.getApplicationContext();
            ThreadManager.execute(new CommonStatTask(appContext, args));
        }
    }

    /**
     * Payload layout is 2|type1|type2||reqId|sdkType|status|orderId|errorMessage|adapterVersion,
     * with an empty fourth field. A null String such as errorMessage is written as the text null.
     */
    public static void reportType2(Context context, String orderId, int type1, int type2,
                                   String reqId, int sdkType,
                                   int status, String errorMessage, int adapterVersion) {
        StringBuilder sb = new StringBuilder();
        sb.append("2").append("|").append(type1).append("|").append(type2).append("|")
                .append("").append("|")
                .append(reqId).append("|")
                .append(sdkType).append("|")
                .append(status).append("|")
                .append(orderId).append("|")
                .append(errorMessage).append("|")
                .append(adapterVersion);
        String args = sb.toString();
        submitStat(context, args);
    }

    /**
     * Payload layout is 3|||type1|reqId|type2|status|orderId|errorMessage|adapterVersion. The
     * second and third fields are empty, so type1 sits in the fourth position.
     */
    public static void reportType3(Context context, String orderId, int type1,
                                   String reqId, int type2,
                                   int status, String errorMessage, int adapterVersion) {
        StringBuilder sb = new StringBuilder();
        sb.append("3").append("|")
                .append("").append("|")
                .append("").append("|")
                .append(type1).append("|")
                .append(reqId).append("|")
                .append(type2).append("|")
                .append(status).append("|")
                .append(orderId).append("|")
                .append(errorMessage).append("|")
                .append(adapterVersion);
        String args = sb.toString();
        submitStat(context, args);
    }

    /**
     * Payload layout is 4||||reason|errorCode|adapterVersion|orderId|errorMessage|3, where the
     * last field is always 3 rather than a parameter.
     */
    public static void reportType4(Context context, String orderId, String reason, int errorCode,
                                   int adapterVersion, String errorMessage) {
        StringBuilder sb = new StringBuilder();
        sb.append("4").append("|")
                .append("").append("|")
                .append("").append("|")
                .append("").append("|")
                .append(reason).append("|")
                .append(errorCode).append("|")
                .append(adapterVersion).append("|")
                .append(orderId).append("|")
                .append(errorMessage).append("|")
                .append("3");
        String args = sb.toString();
        submitStat(context, args);
    }

    /**
     * Uses the same layout as reportType4 but with a leading 1 and the caller's type as the last
     * field. For example, reason "timeout" and errorCode 5 give a payload starting
     * 1||||timeout|5|.
     */
    public static void reportType1(Context context, String orderId, String reason, int errorCode,
                                   int adapterVersion, String errorMessage, int type) {
        StringBuilder sb = new StringBuilder();
        sb.append("1").append("|")
                .append("").append("|")
                .append("").append("|")
                .append("").append("|")
                .append(reason).append("|")
                .append(errorCode).append("|")
                .append(adapterVersion).append("|")
                .append(orderId).append("|")
                .append(errorMessage).append("|")
                .append(type);
        String args = sb.toString();
        submitStat(context, args);
    }

    /**
     * Needs a non-null context, because unlike submitStat this method calls getApplicationContext
     * without a null check.
     */
    public static void reportRequest(ResponseData strategy, Context context, String placementid, String orderId
    ) {
        Context appContext = context.getApplicationContext();
        ThreadManager.execute(new PlacementRequestTask(strategy, placementid, orderId, appContext));
    }

    /**
     * Reads in 512-byte chunks until the end of the stream and returns all the bytes read. The
     * stream is left open for the caller to close.
     */
    private static byte[] readStream(InputStream inStream) throws IOException {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        byte[] buffer = new byte[512];
        int len = 0;
        while ((len = inStream.read(buffer)) != -1) {
            bout.write(buffer, 0, len);
        }
        return bout.toByteArray();
    }

    /**
     * Returns the response body as UTF-8 text, or an empty string when params is empty or any step
     * fails. The connect timeout is 10 s and the read timeout is 30 s.
     */
    private static String postForm(String path, String params) {
        if (TextUtils.isEmpty(params)) {
            return "";
        }
        URL url;
        HttpURLConnection conn = null;
        String result = "";
        PrintWriter out = null;
        InputStream inputStream = null;
        try {
            url = new URL(path);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestProperty("accept", "*/*");
            conn.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded");
            conn.setRequestProperty("connection", "Keep-Alive");
            conn.setRequestMethod("POST");
            conn.setRequestProperty("charset", "utf-8");

            String userAgent = null;
            if (!TextUtils.isEmpty(userAgent)) {
                conn.setRequestProperty("User-Agent", userAgent);
            }
            conn.setUseCaches(false);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setReadTimeout(30000);
            conn.setConnectTimeout(10000);
            conn.connect();
            // The body is written only after connecting and only when params holds more than
            // whitespace. PrintWriter encodes it with the platform default charset.
            if (!params.trim().equals("")) {
                out = new PrintWriter(conn.getOutputStream());
                // 发送请求参数
                out.print(params);
                // flush输出流的缓冲
                out.flush();
            }
            // getInputStream throws for error status codes, so control lands in the catch and
            // result stays empty.
            inputStream = conn.getInputStream();
            byte[] data = readStream(inputStream);
            result = new String(data, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
                if (conn != null) {
                    conn.disconnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Uses the same layout as reportType1, with 5 as the type code.
     */
    public static void reportType5(Context context, String orderId, String reason, int errorCode,
                                   int adapterVersion, String errorMessage, int type) {
        StringBuilder sb = new StringBuilder();
        sb.append("5").append("|")
                .append("").append("|")
                .append("").append("|")
                .append("").append("|")
                .append(reason).append("|")
                .append(errorCode).append("|")
                .append(adapterVersion).append("|")
                .append(orderId).append("|")
                .append(errorMessage).append("|")
                .append(type);
        String args = sb.toString();
        submitStat(context, args);
    }

    public static void reportFilled(ResponseData strategy, Context context, String placementid, String orderId
    ) {
        Context appContext = context.getApplicationContext();
        ThreadManager.execute(new FilledRequestTask(strategy, placementid, orderId, appContext));
    }


    /**
     * This is the target of isReachable. The no-argument constructor leaves it null, in which case
     * new URL throws and isReachable returns false.
     */
    private String url;
    private int retryDelayMs = 1000;
    /**
     * With a count of 1 the loop in postWithRetry runs once. The sleep after attempt i lasts
     * retryDelayMs * i, which is 0 ms for i = 0.
     */
    private int retryCount = 1;

    public HttpReporter() {
    }

    public HttpReporter(String url) {
        this.url = url;
    }

    /**
     * Stops at the first non-empty response and returns it; otherwise it returns the last empty
     * result. It posts to the path argument, not to the url field.
     */
    public final String postWithRetry(String path, String postData) {
        String response = "";
        for (int i = 0; i < retryCount; i++) {
            response = postForm(path, postData);
            if (!TextUtils.isEmpty(response)) {
                break;
            }
            try {
                Thread.sleep(retryDelayMs * i);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return response;
    }

    /**
     * Returns true only for status 200. Any exception, including the one getInputStream throws for
     * error codes, gives false. It waits up to 60 s to connect and 180 s to read, and never reads
     * the body.
     */
    public final boolean isReachable() {
        URL httpurl = null;
        HttpURLConnection connection = null;
        InputStream inStream = null;
        try {

            httpurl = new URL(url);
            connection = (HttpURLConnection) httpurl.openConnection();
            connection.setUseCaches(false);
            connection.setConnectTimeout(60 * 1000);
            connection.setReadTimeout(60 * 1000 * 3);
            connection.setRequestMethod("GET");
            inStream = connection.getInputStream();
            int responseCode = connection.getResponseCode();
            if (responseCode == 200) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (connection != null) {
                    connection.disconnect();
                }
                if (inStream != null) {
                    inStream.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
