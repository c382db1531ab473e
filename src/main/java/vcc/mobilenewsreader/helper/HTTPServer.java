/*
 * Runs HTTP requests through the Apache-based client and turns the response body into a String,
 * either for direct use or for parsing by JsonProvinceLinkHay. getResponse sends a GET and returns
 * an empty string on failure, while the two POST helpers send form or JSON bodies and pass
 * exceptions on to the caller. getDetail, login, getChannel and share build the URL or form fields
 * for one endpoint and call these helpers. Every call creates its own client and shuts down its
 * connection manager in finally, so no connection is kept between calls.
 */
package vcc.mobilenewsreader.helper;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import kks.lib.helper.AndroidHttpClient;
import kks.lib.helper.Logger;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.json.JSONObject;

import vcc.mobilenewsreader.entity.AuthenLinkHay;
import vcc.mobilenewsreader.utils.Constant;
import vcc.mobilenewsreader.utils.L;

public class HTTPServer {
  
  
  /**
   * The parser is stateless and is shared by every call on this instance.
   */
  JsonProvinceLinkHay linkHayJsonProvince = new JsonProvinceLinkHay();
  public HTTPServer() {
  }
  
  /**
   * Any exception is caught and printed, so on failure the caller gets an empty string rather than
   * an exception.
   */
  public String getResponse(String pUrl, boolean pIsGZIP, Object cookie) throws Exception {
    InputStream is = null;
    AndroidHttpClient httpclient = null;
    Logger.d("HTTPServer", "url : "+pUrl);
    try {
      httpclient = AndroidHttpClient.newInstance("Android", 20 * 1000);
      // The socket (read) and connect timeouts are both set to Constant.TIME_OUT on this client's
      // params.
      HttpConnectionParams.setSoTimeout(httpclient.getParams(), Constant.TIME_OUT);
      HttpConnectionParams.setConnectionTimeout(httpclient.getParams(), Constant.TIME_OUT);
      HttpGet get = new HttpGet(pUrl);
      //set the cookie
      if(cookie != null)
    	get.setHeader("Cookie", cookie.toString());
      // The cookie header is sent only when a cookie is given, and its text is whatever that
      // object's toString returns.
      HttpEntity entity = httpclient.execute(get, (HttpContext) null).getEntity();
      is = entity.getContent();
      // The caller must say whether the body is gzip-compressed, since the stream is unwrapped
      // only when pIsGZIP is true.
      if (pIsGZIP) is = new GZIPInputStream(is);
      BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
      StringBuilder sb = new StringBuilder();

      String line = null;
      // readLine removes the line endings, so "\n" is added back after each line, including the
      // last one.
      while ((line = reader.readLine()) != null) {
        sb.append(line + "\n");
      }
      return sb.toString();
    } catch (IOException e) {
      e.printStackTrace();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      try {
        if (is != null) is.close();
      } catch (Exception e) {
        e.printStackTrace();
      }
      // The connection manager is shut down even after a failure, so each call frees its
      // connections.
      if (httpclient != null) httpclient.getConnectionManager().shutdown();
    }

    return "";
  }

  public String getResponsePost(String pUrl, List<NameValuePair> nvps, boolean isEncoding) throws Exception {
	  
	  // Create a new HttpClient and Post Header
	  L.e("getResponsePost ");
	  AndroidHttpClient mAndroidHttpClient = AndroidHttpClient.newInstance("Android", 20 * 1000);
	  HttpPost httppost = new HttpPost(pUrl);

	  // The form fields are encoded as UTF-8, which matches the charset named in this header.
	  httppost.setHeader("Content-type", "application/x-www-form-urlencoded; charset=utf-8;");
	   try {
	        // Add your data
	        httppost.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));
	       
	      HttpResponse iResponse =  mAndroidHttpClient.execute(httppost);
	      BufferedReader reader = new BufferedReader(new InputStreamReader(iResponse.getEntity().getContent(), "UTF-8"));
	      String line = null;
	      StringBuilder sb = new StringBuilder(); 
	      while ((line = reader.readLine()) != null) {
	    	  sb.append(line);
	          sb.append("\n");
	      }
	      // the body may carry login tokens, so only its length is logged
	      L.e("url sdfffffffffffffffffffffffffffff "+sb.length());
	      return sb.toString();
	      
	 } catch (ClientProtocolException e) {
	      // These catch blocks pass each exception on unchanged, so the only effect of the try is
	      // the shutdown in finally.
	      throw e;
	 } catch (IOException e) {
	      throw e;
	 } catch (Exception e) {
	      throw e;
	 } finally {
	      mAndroidHttpClient.getConnectionManager().shutdown();
	 }
  
  }
  public String getResponsePostWithJson(String pUrl, String jsonData, boolean isEncoding) throws Exception {
	  
	  // Create a new HttpClient and Post Header
	  AndroidHttpClient httpClient  = AndroidHttpClient.newInstance("Android", 20 * 1000);
	  HttpPost httppost = new HttpPost(pUrl);

	  // The JSON text is sent as raw UTF-8 bytes with a JSON content type; it is not form-encoded.
	  httppost.setHeader("Content-type", "application/json; charset=utf-8;");
	   try {
	      // Add your data
	        ByteArrayEntity entity = new ByteArrayEntity(jsonData.getBytes("UTF-8"));
		  httppost.setEntity(entity);
		  
		  HttpResponse iResponse =  httpClient.execute(httppost);
		  
		  BufferedReader reader = new BufferedReader(new InputStreamReader(iResponse.getEntity().getContent(), "UTF-8"));
	      String line = null;
	      StringBuilder sb = new StringBuilder(); 
	      while ((line = reader.readLine()) != null) {
	    	  sb.append(line);
	          sb.append("\n");
	      }
	      return sb.toString();

	 } catch (ClientProtocolException e) {
	      throw e;
	 } catch (IOException e) {
	      throw e;
	 } catch (Exception e) {
	      throw e;
	 } finally {
	      httpClient.getConnectionManager().shutdown();
	 }
  
  }
  public String getDetail(String contentToEncr) throws Exception {
	    
	    String enr_request = contentToEncr;
	    try {

      // The given value is added to the query string as it is, with no URL encoding, and
      // getResponse turns any failure into an empty string.
      enr_request = "http://reader-api.example/lite/index.php?app_id=YOUR_APP_ID&enc_request="+enr_request;
      return getResponse(enr_request, false, null);
	    } catch (Exception e) {
	      throw e;
	    } 

	  }
  public AuthenLinkHay login(Context context, String area) throws Exception {
	  L.e("login ");
	    String response = "";
	    try {

	      // The list stays empty, so the login POST is sent with no form fields.
	      List<NameValuePair> nvps = new ArrayList<NameValuePair>(2);
	      Gson gson = new GsonBuilder().create();
	      response = getResponsePost("https://linkhay.com/appApi/authentication/login", nvps, false);

	      AuthenLinkHay authenLinkHay = null;
		    // An empty or non-JSON response makes this constructor throw, and that is passed to
		    // the caller; a Gson mapping failure, by contrast, is printed and the method returns
		    // null.
		    JSONObject json = new JSONObject(response);
			try {
				authenLinkHay = gson.fromJson(
						json.toString(), AuthenLinkHay.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return authenLinkHay;
	    } catch (Exception e) {
	      throw e;
	    } 

	  }

  public LinkHayAllChanelDTO getChannel (String access_token) throws Exception {
	    
	    String response = "";
	    try {
	      // The service needs the app's consumer key along with the user's access token to list
	      // channels.
	      List<NameValuePair> nvps = new ArrayList<NameValuePair>(2);
	      nvps.add(new BasicNameValuePair("consumer_key", Constant.LINKHAY_CONSUMER_KEY));
	      nvps.add(new BasicNameValuePair("access_token", access_token));
	      
	      response = getResponsePost("https://linkhay.com/ShareLinkGetChannels.php", nvps, false);
	      
	      // A response with no "data" field, or with malformed data, throws from the parser, and
	      // the exception reaches the caller.
	      return linkHayJsonProvince.parseChannel(response);
	    } catch (Exception e) {
	      throw e;
	    } 

	  }
  public MessengerLinkHayDTO share (String linkhay_token, String title, String description, String linkHayURL, String categoryId, String ownURL, Context context ) throws Exception {
	    
	    String response = "";
	    try {

	      // The form field names do not follow the parameter names: description is sent as
	      // image_url, and ownURL as description.
	      List<NameValuePair> nvps = new ArrayList<NameValuePair>(2);
	      nvps.add(new BasicNameValuePair("linkhay_token", linkhay_token));
	      nvps.add(new BasicNameValuePair("title", title));
	      nvps.add(new BasicNameValuePair("image_url", description));
	      nvps.add(new BasicNameValuePair("link_url", linkHayURL));
	      nvps.add(new BasicNameValuePair("cat_id", categoryId));
	      L.e("channel_id: "+categoryId);
	      nvps.add(new BasicNameValuePair("description", ownURL));
	      
	      
	      response = getResponsePost("https://linkhay.com/appApi/post_link/save", nvps, false);
	      return linkHayJsonProvince.parseShare(response);
	    } catch (Exception e) {
	    	// Unlike getChannel, any failure here, including a parse error, is printed and ends in
	    	// a null result.
	    	e.printStackTrace();
	    } 
		return null;

	  }
  
  

}
