/*
 * Sends a RequestEnvelope to url as a SOAP POST over HTTP and parses the reply back into the same
 * envelope. Each call opens a fresh HttpURLConnection and writes the serialized body with a fixed
 * length. It then picks the error or normal response stream based on the status, and lets the
 * envelope parse that stream.
 */
package unnamed;

import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 通过HTTP POST发送SOAP信封，并把应答读回信封。timeout为连接和读取的超时（毫秒）。
 */
public class TransportClient {

    public final String url;
    public final int timeout;
    /** 最近一次发出的请求报文 */
    public String requestDump;

    public TransportClient(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    public void call(String soapAction, RequestEnvelope envelope) throws IOException, XmlPullParserException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        envelope.write(body);
        byte[] request = body.toByteArray();
        // Captured before connecting, so the dump keeps this request even if the connection fails;
        // it is decoded as UTF-8, the charset the Content-Type header declares.
        requestDump = new String(request, "UTF-8");

        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
            connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
            // The body length is known in advance, so the body is streamed with a fixed
            // Content-Length instead of being buffered by the connection.
            connection.setFixedLengthStreamingMode(request.length);
            OutputStream out = connection.getOutputStream();
            out.write(request);
            out.close();

            // A SOAP fault comes back with status 500 and its envelope in the error stream.
            InputStream in = connection.getResponseCode() >= 400
                    ? connection.getErrorStream() : connection.getInputStream();
            // getErrorStream returns null when the server sent no body, for example a 404 without
            // content; that case becomes an IOException naming the status.
            if (in == null) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            try {
                envelope.parse(in);
            } finally {
                in.close();
            }
        } finally {
            // Runs even when writing, reading the status or parsing throws, so the connection is
            // released on every path.
            connection.disconnect();
        }
    }
}
