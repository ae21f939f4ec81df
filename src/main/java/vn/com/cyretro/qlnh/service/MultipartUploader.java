/*
 * Streams a multipart/form-data POST over an HttpURLConnection instrumented by Firebase
 * Performance Monitoring. A constructor opens the connection, sets timeouts and headers and takes
 * its output stream, so all headers are fixed before any part is written. One constructor
 * authenticates with a cookie from SynchronizeService; the other uses CompanyCode, Token and
 * UserName headers and chunked streaming. Callers then call addFilePart once per file and
 * finishUpload once to close the body and read the reply.
 */
package vn.com.cyretro.qlnh.service;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import vn.com.cyretro.qlnh.sync.SynchronizeService;

public class MultipartUploader<T> {
    /**
     * "----" followed by the current millisecond count; it separates the parts, so it must not
     * occur inside any file's content.
     */
    private final String boundary;
    private String charset;
    private OutputStream outputStream;
    private PrintWriter writer;
    private HttpURLConnection connection;

    public MultipartUploader(String bodyName, String bodyName2) throws IOException {
        this.charset = bodyName2;
        this.boundary = "----" + System.currentTimeMillis();
        URL mURL = new URL(bodyName);
        // Both the connect and read timeouts below are 60000 ms.
        this.connection = (HttpURLConnection)FirebasePerfUrlConnection.instrument(mURL.openConnection());
        this.connection.setUseCaches(false);
        this.connection.setConnectTimeout(60000);
        this.connection.setReadTimeout(60000);
        this.connection.setDoOutput(true);
        this.connection.setDoInput(true);
        this.connection.setRequestProperty("Content-Type", "multipart/form-data; charset=utf-8; boundary=" + this.boundary);
        this.connection.setRequestProperty("Cookie", SynchronizeService.getInstance().getAuthCookieForUploadImage());
        // Taking the output stream connects the request, so request headers cannot be changed
        // after construction.
        this.outputStream = this.connection.getOutputStream();
        // Autoflush acts only on println, printf and format, not append, which is why the methods
        // below flush explicitly.
        this.writer = new PrintWriter(new OutputStreamWriter(this.outputStream, bodyName2), true);

    }

    /**
     * Writes one part: the boundary line, Content-Disposition with the field name and the file's
     * own name, a Content-Type guessed from the name (e.g. photo.jpg gives image/jpeg, unknown
     * names get application/octet-stream), a blank line, the raw bytes and a CRLF. Any exception
     * escapes unchecked through sneakyThrow.
     */
    public void addFilePart(String bodyName, File body) throws FileNotFoundException {
        try {
            String fileName = body.getName();
            this.writer.append("--" + this.boundary).append("\r\n");
            this.writer.append("Content-Disposition: form-data; name=\"" + bodyName + "\"; filename=\"" + fileName + "\"").append("\r\n");
            String contentType = URLConnection.guessContentTypeFromName(fileName);
            this.writer.append("Content-Type: " + (contentType != null ? contentType : "application/octet-stream")).append("\r\n");
            this.writer.append("Content-Transfer-Encoding: binary").append("\r\n");
            this.writer.append("\r\n");
            // Part headers go through the writer and the file bytes go straight to the stream, so
            // the writer must be flushed first or the headers could land after the bytes.
            this.writer.flush();

            // The input stream is closed even if a read or write throws midway.
            FileInputStream inputStream = new FileInputStream(body);
            try {
                byte[] buffer = new byte[4096];
                int bytesRead = -1;
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    this.outputStream.write(buffer, 0, bytesRead);
                }
                this.outputStream.flush();
            } finally {
                inputStream.close();
            }

            // The CRLF ends the part content before the next boundary line.
            this.writer.append("\r\n");
            this.writer.flush();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }

    }

    /**
     * The closing delimiter here is written as "--boundary--", the multipart end marker.
     * The body is read only on HTTP 200. Any other code returns "" and
     * leaves the connection open; the caller can check getResponseCode.
     */
    public String finishUpload() {
        try {
            StringBuilder bodyBuilder = new StringBuilder();
            this.writer.append("\r\n").flush();
            this.writer.append("--" + this.boundary + "--").append("\r\n");
            // Closing the writer also closes the output stream, which ends the request body; no
            // part can be added after this.
            this.writer.close();

            // Reading the response code waits for the server's reply.
            if (this.connection.getResponseCode() == 200) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(this.connection.getInputStream()));
                String line = null;
                while ((line = reader.readLine()) != null) {
                    bodyBuilder.append(line);
                }
                reader.close();
                this.connection.disconnect();
            }
            return bodyBuilder.toString();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Returns 0 only when no connection exists; otherwise the connection's code, waiting for the
     * response if it has not arrived yet.
     */
    public int getResponseCode() {
        try {
            HttpURLConnection connection = this.connection;
            if (connection != null) {
                return connection.getResponseCode();
            }

            return 0;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public MultipartUploader(String baseUrl, String charset, String userName, String token, String companyCode, int chunkSize) throws IOException {
        this.charset = charset;
        this.boundary = "----" + System.currentTimeMillis();
        URL mURL = new URL(baseUrl);
        this.connection = (HttpURLConnection)FirebasePerfUrlConnection.instrument(mURL.openConnection());
        this.connection.setUseCaches(false);
        this.connection.setConnectTimeout(60000);
        this.connection.setReadTimeout(60000);
        this.connection.setDoOutput(true);
        this.connection.setDoInput(true);
        // Chunked streaming sends the body in pieces of this size instead of buffering it all to
        // compute Content-Length.
        this.connection.setChunkedStreamingMode(chunkSize);
        this.connection.setRequestProperty("Content-Type", "multipart/form-data; charset=utf-8; boundary=" + this.boundary);
        this.connection.setRequestProperty("CompanyCode", companyCode);
        this.connection.setRequestProperty("Token", token);
        this.connection.setRequestProperty("UserName", userName);
        this.outputStream = this.connection.getOutputStream();
        this.writer = new PrintWriter(new OutputStreamWriter(this.outputStream, charset), true);
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
        // The cast to E is unchecked and erased at runtime, so the throwable is rethrown as is;
        // the RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (E) thrown;
    }

}
