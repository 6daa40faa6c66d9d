/*
 * Runs one HTTP GET or POST on a new background thread and hands the response body, as a String in
 * Message.obj, to the given Handler. get and post build the request and start the thread at once;
 * run executes it with one timeout used for both connecting and reading. A non-200 status or an
 * IOException yields an empty string, so the handler cannot tell a failure from an empty body.
 */
package com.garsario.tools;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class HttpRequest implements Runnable {

  Handler completeHandler;
  String method;
  String url;
  String encode = "UTF-8";
  HttpUriRequest req;
  /**
   * Milliseconds, applied to both connection and socket timeouts; the one-argument constructor
   * sets 2000.
   */
  int timeout = 0;

  public HttpRequest(Handler completeHandler) {
    this.completeHandler = completeHandler;
    timeout = 2000;
  }
  
  public HttpRequest(Handler completeHandler,int timeout) {
    this.completeHandler = completeHandler;
    this.timeout = timeout;
  }

  public void get(String url, Map<String, String> params) {
    this.method = "get";
    this.url = url;
    String query = "";
    if (params != null && !params.isEmpty()) {
      for (Map.Entry<String, String> entry : params.entrySet()) {
        query += "&" + Uri.encode(entry.getKey()) + "=" + Uri.encode(entry.getValue());
      }
    }
    if (this.url.contains("?")) {
      this.url += query;
    }
    else {
      this.url += "?" + query;
    }
    req = new HttpGet(this.url);

    load();
  }

  /**
   * Form-encoded in UTF-8; if the encoding were unsupported, no request is sent and the handler
   * never receives a message.
   */
  public void post(String url, Map<String, String> params) {
    this.method = "post";
    this.url = url;
    List<NameValuePair> data = new ArrayList<NameValuePair>();
    if (params != null && !params.isEmpty()) {
      for (Map.Entry<String, String> entry : params.entrySet()) {
        data.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
      }
    }
    HttpPost httpPost = new HttpPost(url);
    req = httpPost;
    try {
      UrlEncodedFormEntity entity = new UrlEncodedFormEntity(data, encode);
      httpPost.setEntity(entity);
      load();
    }
    catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }

  }

  private void load() {
    new Thread(this).start();
  }

  /**
   * Each run builds its own client and shuts its connections down in finally; with a null handler
   * the result is simply dropped.
   */
  public void run() {
    final Message msg = new Message();
    DefaultHttpClient httpClient = new DefaultHttpClient();
    try {
      httpClient.getParams().setParameter("http.connection.timeout", timeout);
      httpClient.getParams().setParameter("http.socket.timeout", timeout);
      HttpResponse httpResponse = httpClient.execute(req);
      if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
        HttpEntity httpEntity = httpResponse.getEntity();
        String txt = EntityUtils.toString(httpEntity, encode);
        msg.obj = txt;
      }
      else {
        msg.obj = "";
      }
    }
    catch (IOException e) {
      e.printStackTrace();
      msg.obj = "";
    }
    finally {
      httpClient.getConnectionManager().shutdown();
    }
    if (completeHandler != null) {
      completeHandler.sendMessage(msg);
    }

  }

}
