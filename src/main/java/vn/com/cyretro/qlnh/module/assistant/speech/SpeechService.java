/*
 * Sends a text to the URL that ServiceUrlHelper gives for ServiceType.ASSISTANT and "chatbot",
 * using HTTP GET on a background thread. The response body is handed to a callback on the main
 * thread. createTask only builds the AsyncTask, and the caller must start it with execute. The
 * query carries the URL-encoded text and the voice type; the gender and the cached company and
 * branch values go in request headers.
 */
package vn.com.cyretro.qlnh.module.assistant.speech;

import android.os.AsyncTask;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import vn.com.cyretro.qlnh.common.CachedPreferences;
import vn.com.cyretro.qlnh.common.ServiceUrlHelper;
import vn.com.cyretro.qlnh.enums.ServiceType;

/**
 * dùng service voice của trợ lý ảo
 */
public class SpeechService {

    /**
     * createTask reports both success and failure through onResult, passing null on failure;
     * onError is not called from this class.
     */
    public interface ICallback {
        void onResult(String url);

        void onError(int errorCode);
    }

    /**
     * Reads the whole stream into a string.
     *
     * @param stream InputStream
     * @return the content read
     */
    private static String readStream(InputStream stream) {
        // readLine drops line breaks, so the lines are joined with nothing between them. A read
        // error returns null.
        StringBuffer sb = new StringBuffer();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(
                    new InputStreamReader(stream));
            String line = "";
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Closing the reader also closes the wrapped stream, and a failure there is only
            // printed, so the text already read is still returned.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }

    /**
     * Tạo task
     *
     * @param type     voice type
     * @param text     text
     * @param gender   gender
     * @param callback call back
     * @return the task, or null when the text is empty
     */
    public AsyncTask<Void, Void, String> createTask(int type, String text, int gender, ICallback callback) {
        // Null text and empty text both produce no task, so the caller must check for null before
        // executing.
        if (text != null && text.length() > 0) {
            AsyncTask<Void, Void, String> mTask = new AsyncTask<Void, Void, String>() {

                @Override
                protected void onPostExecute(String result) {
                    // Runs on the main thread with whatever doInBackground returned, which is null
                    // after any exception or read error.
                    callback.onResult(result);
                }

                @Override
                protected String doInBackground(Void... params) {
                    InputStream is = null;
                    try {
                        // URLEncoder turns a space into a plus sign and reserved characters into
                        // percent escapes. For example, text "hello world" with type 2 gives the
                        // query ?message=hello+world&voice=2.
                        String content = URLEncoder.encode(text, "UTF-8");
                        String urlService = ServiceUrlHelper.getInstance().getUrl(ServiceType.ASSISTANT, "chatbot", -1);
                        String serverUrl = urlService +
                                "?message=" + content +
                                "&voice=" + type;
                        URL url = new URL(serverUrl);
                        // The connection is wrapped by Firebase Performance Monitoring so that its
                        // network timing is recorded.
                        HttpURLConnection urlConnection =
                                (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                        // The company code and branch ID come from cached preferences and are null
                        // when nothing is cached.
                        String companyCode = CachedPreferences.getInstance().getString("Cache_CompanyCode", null);
                        String branchId = CachedPreferences.getInstance().getStringOrNull("Cache_BranchID");
                        urlConnection.setRequestProperty("Token", "YOUR_API_TOKEN");
                        urlConnection.setRequestProperty("CompanyCode", companyCode);
                        urlConnection.setRequestProperty("BranchID", branchId);
                        urlConnection.setRequestProperty("Gender", String.valueOf(gender));
                        // The connection waits up to 15 seconds to connect and 10 seconds between
                        // reads; a timeout throws and ends in a null result.
                        urlConnection.setReadTimeout(10000);
                        urlConnection.setConnectTimeout(15000);
                        urlConnection.setRequestMethod("GET");
                        urlConnection.setDoInput(true);
                        urlConnection.connect();
                        is = urlConnection.getInputStream();
                        // A status of 400 or above makes getInputStream throw, so error bodies are
                        // not read and the result is null.
                        return readStream(is);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        return null;
                    } finally {
                        // is stays null when the request failed before a response, so only a
                        // stream that was opened gets closed here.
                        if (is != null) {
                            try {
                                is.close();
                            } catch (Exception ee) {
                                ee.printStackTrace();
                            }
                        }
                    }
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                }
            };
            return mTask;
        } else {
            return null;
        }
    }
}
