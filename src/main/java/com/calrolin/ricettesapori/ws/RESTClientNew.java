/*
 * Runs one HTTP request on its own background thread and reports the outcome to a
 * RESTClientListener. A caller first sets optional headers and Basic credentials, then calls an
 * execute method. That method stores the request in fields and calls start(). run() then builds a
 * form-encoded parameter string and sends it in one of three ways: as a query string for GET, as
 * the request body through HttpURLConnection for any other method, or as a multipart upload
 * through HttpRequest. The text response is passed to postResult. Because each call ends in
 * Thread.start(), one instance serves a single request, and the setters must come before the
 * execute call.
 */
package com.calrolin.ricettesapori.ws;

import android.util.Base64;
import android.util.Log;

import com.calrolin.ricettesapori.RicetteSaporiApplication;
import com.github.kevinsawicki.http.HttpRequest;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

/**
 * Classe che utilizzata per tutti i WebService per la comunicazione verso il server.
 *
 */
public class RESTClientNew extends Thread {

    /**
     * Method names; type is passed to setRequestMethod unchanged, and run() compares it with GET
     * to choose between query-string and body encoding.
     */
    public static final String POST = "POST";
    public static final String GET = "GET";
    public static final String PUT = "PUT";
    public static final String DELETE = "DELETE";

    /**
     * Negative codes sent to onError when there is no HTTP status: a malformed URL, an I/O
     * failure, and a multipart library error (written as the literal -3 in run).
     */
    public static final int INVALID_URL = -1;
    public static final int CONNECTION_FAILED = -2;
    public static final int MULTIPART_ERROR = -3;

    /**
     * Timeouts in milliseconds (60 s) used by both connection styles; they are static and not
     * final, so a change affects every instance.
     */
    private static int READ_TIMEOUT = 60000;
    private static int CONNECTION_TIMEOUT = 60000;

    /**
     * onResponseReceived is called only for a status-200 reply; every other outcome, including
     * exceptions, goes to onError. Both callbacks run on the worker thread, not on the caller's.
     */
    public interface RESTClientListener {
        void onResponseReceived(String methodURL, int responseCode, Object responseBody);
        void onError(String methodURL, int errorCode, String errorMessage);
    }

    public String username = "";
    /**
     * Holds the X-Ricette-Response-Status response header and is set only by the multipart path;
     * when non-empty, postResult accepts a 200 only if this text contains 200.
     */
    private String header = "";

    private String methodName;
    private RESTClientListener listener;
    private Map<String, Object> headers;
    private Map<String, Object> params;
    private String password = "";
    private File file;
    private String fileField = "";
    private String body = "";
    private String contentType = "";
    /**
     * HTTP method name for non-multipart requests; it stays empty for multipart uploads, which
     * always POST.
     */
    private String type = "";
    private boolean isMultipart = false;
    private boolean authRequired = false;
    /**
     * An ordinal of WSConfig.Type that selects the MIME type of the uploaded file part.
     */
    private int fileType = 0;

    /**
     * Esegue il metodo preso in parametro
     * @param listener
     * @param methodURL
     * @param dictionary
     */
    public void executeMethod(RESTClientListener listener, String methodURL, Map<String, Object> dictionary) {
        // Plain GET with no content type, so the parameters go into the query string.
        executeMethod(listener, methodURL, dictionary, null, GET);
    }

    /**
     * Esegue il metodo preso in parametro
     * @param listener
     * @param methodURL
     * @param dictionary
     * @param contentType
     * @param type
     */
    public void executeMethod(RESTClientListener listener, String methodURL, Map<String, Object> dictionary, String contentType, String type) {
        this.listener = listener;
        this.methodName = methodURL;
        this.params = dictionary;
        this.contentType = contentType;
        this.type = type;
        // start() runs run() on a new thread; calling any execute method a second time on the same
        // instance throws IllegalThreadStateException.
        this.start();
    }

    /**
     * Esegue il metodo preso in parametro inserendo nel body il valore preso in parametro
     * @param listener
     * @param methodURL
     * @param dictionary
     * @param postBody
     * @param contentType
     * @param type
     */
    public void executeMethod(RESTClientListener listener, String methodURL, Map<String, Object> dictionary, String postBody, String contentType, String type) {
        this.listener = listener;
        this.methodName = methodURL;
        this.params = dictionary;
        // postBody is written after any encoded parameters, so with a non-GET type both end up in
        // the same request body.
        this.body = postBody;
        this.contentType = contentType;
        this.type = type;
        this.start();
    }

    /**
     * Esegue un metodo POST con un format multipart-form-data
     * @param listener
     * @param methodURL
     * @param dictionary
     * @param file
     * @param fileField
     * @param type
     */
    public void executePostMultipartMethod(RESTClientListener listener, String methodURL, Map<String, Object> dictionary, File file, String fileField, int type) {
        this.listener = listener;
        this.methodName = methodURL;
        this.params = dictionary;
        // isMultipart sends run() to runPostMultipartMethod; the encoded string that run() still
        // builds is not used on this path, and params go out as form parts instead.
        this.isMultipart = true;
        this.file = file;
        this.fileField = fileField;
        this.fileType = type;
        this.start();
    }

    /**
     * Read on the worker thread, so this must be set before an execute method; each value is sent
     * as String.valueOf(value).
     */
    public void setHeaders(Map<String, Object> headers) {
        this.headers = headers;
    }

    public void setAuthRequired(boolean authRequired) {
        this.authRequired = authRequired;
    }

    public void setAuthUsernameAndPassword(String username, String password) {
        this.username = username;
        this.password = password;
    }

    private HttpURLConnection runGetMethod(HttpURLConnection urlConnection, URL url, String encoded) throws IOException {
        // The url and urlConnection arguments are replaced, not used. encoded already starts with
        // ? when there are parameters, so it is appended directly, e.g. base + ?id=5.
        url = new URL(this.methodName + encoded);

        urlConnection = (HttpURLConnection)url.openConnection();
        urlConnection.setRequestMethod(this.type);
        urlConnection.setReadTimeout(RESTClientNew.READ_TIMEOUT);
        urlConnection.setConnectTimeout(RESTClientNew.CONNECTION_TIMEOUT);

        if (authRequired) {
            String data = username + ":" + password;
            // Basic auth value is username:password, Base64-encoded without line breaks; for
            // example, a:b becomes YTpi.
            String base64 = Base64.encodeToString(data.getBytes(), Base64.NO_WRAP);
            urlConnection.addRequestProperty("Authorization", "Basic " + base64);
        }

        if (this.headers != null) {
            // addRequestProperty adds rather than replaces, so a custom Authorization header is
            // sent alongside the Basic one.
            for (String key : this.headers.keySet()) {
                urlConnection.addRequestProperty(key, String.valueOf(this.headers.get(key)));
            }
        }

        return urlConnection;
    }

    private HttpURLConnection runPostMethod(HttpURLConnection urlConnection, URL url, String encoded) throws IOException {
        OutputStream out = null;
        BufferedWriter outBw = null;
        boolean failed = false;
        // Parameters are not put in the URL here; they are written into the body below.
        url = new URL(this.methodName);
        urlConnection = (HttpURLConnection)url.openConnection();
        urlConnection.setRequestMethod(this.type);
        // setDoOutput(true) is required before getOutputStream, which opens the connection and
        // sends the headers.
        urlConnection.setDoOutput(true);
        urlConnection.setReadTimeout(RESTClientNew.READ_TIMEOUT);
        urlConnection.setConnectTimeout(RESTClientNew.CONNECTION_TIMEOUT);
        urlConnection.addRequestProperty("Accept", "*/*");

        if (this.contentType != null && !this.contentType.isEmpty()) {
            urlConnection.addRequestProperty("Content-Type", this.contentType);
        }

        if (authRequired) {
            String data = username + ":" + password;
            String base64 = Base64.encodeToString(data.getBytes(), Base64.NO_WRAP);
            urlConnection.addRequestProperty("Authorization", "Basic " + base64);
        }

        if (this.headers != null) {
            for (String key : this.headers.keySet()) {
                // Any header whose addition throws is skipped, so the request still goes out.
                try {
                    urlConnection.addRequestProperty(key, String.valueOf(this.headers.get(key)));
                } catch (Exception e) {}
            }
        }

        try {
            out = urlConnection.getOutputStream();
            outBw = new BufferedWriter(new OutputStreamWriter(out, "utf-8"));

            // For non-GET types encoded begins with &, e.g. &name=pasta&lang=en, and is written as
            // is, ahead of body.
            if (encoded != null && !encoded.isEmpty()) {
                outBw.write(encoded);
            }

            if (this.body != null && !this.body.isEmpty()) {
                outBw.write(this.body);
            }

            outBw.flush();
        } catch (Exception e) {
            // The write failure is reported here with CONNECTION_FAILED; the null return below
            // makes run() stop without reporting again.
            failed = true;
            this.postResult(null, CONNECTION_FAILED, e.getMessage());
            String errorMessage = "";

            if (e.getMessage() != null && !e.getMessage().isEmpty()) {
                errorMessage += e.getMessage();
            }

            Log.e(RicetteSaporiApplication.getAppName().toUpperCase(), "WS LOG - ERROR - Method: " + this.methodName + "\nMethod type: " + this.type + "\nError: " + errorMessage);
        } finally {
            if (outBw != null) {
                outBw.close();
            }

            if (out != null) {
                out.close();
            }
        }

        if (failed) {
            urlConnection.disconnect();
            return null;
        }

        return urlConnection;
    }

    private void runPostMultipartMethod() {
        // The request is built here but only sent when code() is called below.
        HttpRequest request = HttpRequest.post(this.methodName);
        request.connectTimeout(CONNECTION_TIMEOUT);
        request.readTimeout(READ_TIMEOUT);
        request.contentType("multipart/form-data");
        request.acceptJson();

        if (this.authRequired) {
            request.basic(this.username, this.password);
        }

        // The file's MIME type comes from comparing fileType with WSConfig.Type ordinals; a value
        // matching none adds no file part, and only the params are sent.
        if (this.fileType == WSConfig.Type.VIDEO_TYPE.ordinal()) {
            request.part(this.fileField, this.file.getName(), "video/mp4", this.file);
        } else if (this.fileType == WSConfig.Type.PHOTO_TYPE.ordinal()) {
            request.part(this.fileField, this.file.getName(), "image/x-jpg", this.file);
        } else if (this.fileType == WSConfig.Type.AUDIO_TYPE.ordinal()) {
            request.part(this.fileField, this.file.getName(), "audio/mpeg", this.file);
        }

        if (this.params != null) {
            for (String key : this.params.keySet()) {
                // Each param value is sent as a text part using its toString().
                request.part(key, this.params.get(key).toString());
            }
        }

        // code() sends the request and waits for the status; body() then reads the response text.
        int code = request.code();
        String body = request.body();

        if (request.headers() != null && request.headers().size() > 0) {
            // headers() maps each name to a list, so the stored text is the list's string form,
            // e.g. [200]; postResult tests it with contains.
            this.header = String.valueOf(request.headers().get("X-Ricette-Response-Status"));
        }

        request.disconnect();

        if (body != null) {
            Log.d(RicetteSaporiApplication.getAppName().toUpperCase(),"WS LOG - Multipart - Method: " + this.methodName + "\nResponse: " + body);
        }

        // The two-argument postResult is used, so a 200 status still counts as an error when the
        // status header lacks 200.
        this.postResult(body, code);
    }

    @Override
    public void run() {
        // url and urlConnection are passed into the run methods, which create their own; only the
        // returned connection is kept for the final disconnect.
        HttpURLConnection urlConnection = null;
        URL url = null;
        String encoded = "";
        boolean first = true;

        // Builds encoded in map iteration order. For GET the first key starts with ? and later
        // pairs with &; for other types every pair starts with &. List values repeat the key, e.g.
        // GET with {q: [a, b c]} gives ?q=a&q=b+c.
        if (this.params != null) {
            for (String key : this.params.keySet()) {
                try {
                    if (type.equals("GET") && first) {
                        if (this.params.get(key) instanceof ArrayList) {
                            for (int i = 0; i < ((ArrayList) this.params.get(key)).size(); i++) {
                                if (i == 0) {
                                    encoded += "?" + key + "=" + URLEncoder.encode(String.valueOf(((ArrayList) this.params.get(key)).get(0)), "utf-8");
                                } else {
                                    encoded += "&" + key + "=" + URLEncoder.encode(String.valueOf(((ArrayList) this.params.get(key)).get(i)), "utf-8");
                                }
                            }
                        } else {
                            encoded += "?" + key + "=" + URLEncoder.encode(String.valueOf(this.params.get(key)), "utf-8");
                        }

                        first = false;
                    } else {
                        if (this.params.get(key) instanceof ArrayList) {
                            for (int i = 0; i < ((ArrayList) this.params.get(key)).size(); i++) {
                                encoded += "&" + key + "=" + URLEncoder.encode(String.valueOf(((ArrayList) this.params.get(key)).get(i)), "utf-8");
                            }
                        } else {
                            encoded += "&" + key + "=" + URLEncoder.encode(String.valueOf(this.params.get(key)), "utf-8");
                        }
                    }
                } catch (Exception e) {
                    // If encoding throws, the raw value is appended unencoded.
                    encoded += "&" + key + "=" + this.params.get(key);
                }
            }
        }

        try {
            if (this.isMultipart) {
                try {
                    // The multipart path ignores both encoded and type.
                    this.runPostMultipartMethod();
                } catch (HttpRequest.HttpRequestException e) {
                    // -3 equals MULTIPART_ERROR; the message is also passed as body, which the
                    // three-argument postResult ignores.
                    this.postResult(e.getMessage(), -3, e.getMessage());
                    String error = "Method type: Multipart\nError: ";

                    if (e.getMessage() != null) {
                        error += e.getMessage();
                    }

                    Log.e(RicetteSaporiApplication.getAppName().toUpperCase(), "WS LOG - ERROR - " + error);
                }
            } else {
                if (this.type.equals(GET)) {
                    urlConnection = this.runGetMethod(urlConnection, url, encoded);
                } else {
                    urlConnection = this.runPostMethod(urlConnection, url, encoded);
                }

                // A null connection means runPostMethod has already reported its failure, so the
                // listener gets nothing more.
                if (urlConnection == null) {
                    return;
                }

                InputStream in = null;
                BufferedReader bufferedReader = null;

                try {
                    in = new BufferedInputStream(urlConnection.getInputStream());
                    // getInputStream throws for statuses of 400 and up, which moves control to the
                    // catch below, where the status code is read instead.
                    bufferedReader = new BufferedReader(new InputStreamReader(in));

                    StringBuilder result = new StringBuilder();
                    String line;

                    // readLine drops line terminators, so a multi-line response arrives as one
                    // joined string.
                    while ((line = bufferedReader.readLine()) != null) {
                        result.append(line);
                    }

                    Log.d(RicetteSaporiApplication.getAppName().toUpperCase(), "WS LOG - Method: " + this.methodName + "\nResponse: " + result.toString());

                    // Only 200 reaches onResponseReceived; other 2xx codes such as 201 go to
                    // onError.
                    this.postResult(result.toString(), urlConnection.getResponseCode());
                } catch (Exception e) {
                    // Reached mainly on HTTP error statuses; the listener gets the status and its
                    // text, e.g. Error code 404: Not Found.
                    int code = urlConnection.getResponseCode();
                    String message = urlConnection.getResponseMessage();

                    Log.e(RicetteSaporiApplication.getAppName().toUpperCase(), "WS LOG - ERROR - Method: " + this.methodName + "\nMethod type: " + this.type + "\nError: " + message);

                    this.postResult(null, code, "Error code " + code + ": " + message);
                } finally {
                    if (bufferedReader != null) {
                        bufferedReader.close();
                    }

                    if (in != null) {
                        in.close();
                    }
                }
            }
        } catch (MalformedURLException e) {
            // MalformedURLException is caught before its parent IOException, so bad URLs report
            // INVALID_URL while other I/O failures report CONNECTION_FAILED.
            e.printStackTrace();
            Log.e(RicetteSaporiApplication.getAppName().toUpperCase(), "WS LOG - ERROR - Method: " + this.methodName + "\nMethod type: " + this.type + "\nError: " + e.getMessage());
            this.postResult(null, INVALID_URL, e.getMessage());
        } catch (IOException e) {
            Log.e(RicetteSaporiApplication.getAppName().toUpperCase(), "WS LOG - ERROR - Method: " + this.methodName + "\nMethod type: " + this.type + "\nError: " + e.getMessage());
            this.postResult(null, CONNECTION_FAILED, e.getMessage());
        } finally {
            // Disconnect runs on every path that obtained a connection, including after a reported
            // error.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    /**
     * Success requires code exactly 200. When header is set, which happens only for multipart, it
     * must also contain 200; otherwise the listener gets onError with a generic message and the
     * body is dropped.
     */
    private void postResult(String body, int code) {
        if (code == 200) {
            if (this.header != null && !this.header.isEmpty()) {
                if (this.header != null && !this.header.isEmpty()) {
                    if (this.header.contains("200")) {
                        this.listener.onResponseReceived(this.methodName, code, body);
                    } else {
                        this.listener.onError(this.methodName, code, "An error occours");
                    }
                } else {
                    this.listener.onError(this.methodName, code, "An error occours");
                }
            } else {
                this.listener.onResponseReceived(this.methodName, code, body);
            }
        } else {
            this.listener.onError(this.methodName, code, "An error occours");
        }
    }

    /**
     * Always reports an error: body is ignored, and a null message is replaced by the generic
     * text.
     */
    private void postResult(String body, int code, String message) {
        if (message != null) {
            this.listener.onError(this.methodName, code, message);
        } else {
            this.listener.onError(this.methodName, code, "An error occours");
        }
    }

}
