/*
 * Blocking HTTP helpers built on HttpURLConnection: doPost sends a JSON body and doGet fetches a
 * URL, each returning the body text on HTTP 200 and null otherwise. Both use a 15 s connect and 60
 * s read timeout, read the body line by line as UTF-8 with each line ending in "\r\n", and close
 * their streams and disconnect in finally. Android rejects network calls on the main thread, so
 * callers must run these on a worker thread.
 */
package com.garmevex.AdsSdk.httpNet;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

public class DSAdsHttpConnection {
    
    public static String doPost(String host, String path, String postData) {
        HttpURLConnection connection = null;
        OutputStream outputStream = null;
        BufferedReader reader = null;
        String response = null;
        try {
            // host and path are joined as they are, so one of them must carry the separating
            // slash.
            URL url = new URL(host + path);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(15 * 1000);
            connection.setReadTimeout(60 * 1000);
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.addRequestProperty("Accept-Charset", "UTF-8");
            outputStream = connection.getOutputStream();
            // 向服务器写数据
            outputStream.write(postData.getBytes());
            // getResponseCode() completes the request and waits for the status; any code other
            // than 200 leaves response null without reading the error body.
            int responseCode = connection.getResponseCode();
            Log.i("DSAdsHttpConnection","ResponseCode:"+responseCode);
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = connection.getInputStream();
                reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                StringBuffer stringBuffer = new StringBuffer();
                String result;
                while ((result = reader.readLine()) != null) {
                    stringBuffer.append(result);
                    stringBuffer.append("\r\n");
                }
                // path is appended after the last line break; for example, a body {"ok":1} for
                // path /cfg returns "{"ok":1}\r\n/cfg".
                response = stringBuffer.append(path).toString();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return response;
    }


    /**
     * Uses the same timeouts and line handling as doPost, but takes the URL whole, writes nothing
     * and appends nothing to the result. A one-line body "ok" comes back as "ok\r\n".
     */
    public static String doGet(final String strUrl, JSONObject object) {
        String data = null;
        HttpURLConnection urlConnection = null;
        InputStream is = null;
        BufferedReader reader = null;
        try {
            URL url = new URL(strUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            //设置15秒的连接超时时间
            urlConnection.setConnectTimeout(15 * 1000);
            //设置60秒的数据返回超时时间
            urlConnection.setReadTimeout(60 * 1000);
            // 开始连接
            urlConnection.connect();
            // Any status other than 200 returns null.
            if (urlConnection.getResponseCode() == 200) {
                // 获取响应的输入流对象
                is = urlConnection.getInputStream();
                //高效缓存,机制
                reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                StringBuffer buffer = new StringBuffer();
                String line = "";
                while ((line = reader.readLine()) != null) {
                    buffer.append(line);
                    buffer.append("\r\n");
                }
                data = buffer.toString();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing the reader also closes the stream it wraps; disconnect then frees the
            // connection.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }

        }
        return data;
    }
}
