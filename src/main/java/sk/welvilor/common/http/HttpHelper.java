/*
 * Sends HTTP requests and returns the response body as a string: a SOAP POST with optional Basic
 * authentication, and a GET done either through HttpURLConnection or through the Apache client,
 * chosen by API level. Credentials set by setBasicAuthentication are kept on the instance and used
 * only by the POST method. On an HTTP error status the connection methods log the status and error
 * body and return an empty string. isOnline is a separate static connectivity check.
 */
package sk.welvilor.common.http;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpHelper {

	/**
	 * The Authorization header is sent only when the user name is non-empty; a null password is
	 * joined as the text "null".
	 */
	private String _userName;
	private String _password;

	
	public HttpHelper()
	{
		
	}
	
	public void setBasicAuthentication(String userName, String password)
	{
		_userName = userName;
		_password = password;
	}


	/**
	 * Returns an empty string when the server answers with an error status; failures while
	 * opening, connecting or writing propagate to the caller.
	 */
	public String getResult(String url, String soapMessage) throws Exception
    {
    	String responseString = "";
    	URL urlObj = new URL(url);
        
        // This setting is static and applies to every HttpURLConnection in the process, not just
        // this request.
        HttpURLConnection.setFollowRedirects(true);
        HttpURLConnection con = (HttpURLConnection) urlObj.openConnection();
        con.setDoInput(true);
        con.setDoOutput(true);  //POST
        
        con.setAllowUserInteraction(false);
        con.setUseCaches(false);
        // Both timeouts are 10 seconds, in milliseconds.
        con.setConnectTimeout(10000);
        con.setReadTimeout(10000);

        con.setRequestMethod("POST");         
        // If the http.agent property is absent, the header becomes "null ZAO".
        con.setRequestProperty("User-Agent", System.getProperties().getProperty("http.agent") + " ZAO");        
        con.setRequestProperty("Accept-Charset", "utf-8");
        con.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        // The length counts UTF-8 bytes, matching the bytes written below; for example "é" is one
        // character but two bytes.
        con.setRequestProperty("Content-Length", ""+soapMessage.getBytes("UTF8").length);
        
        // Basic auth
        if(_userName != null && _userName.length() > 0) {
	        String auth = _userName + ":" + _password;
	        // Base64.DEFAULT adds line breaks, which are removed next because a header value must
	        // be a single line.
	        auth = Base64.encodeToString(auth.getBytes(), Base64.DEFAULT);
	        auth = auth.replace("\n", "");
	        auth = "Basic "+ auth;
	        con.setRequestProperty("Authorization", auth);  
        }      
        
        // All request headers must be set before connect, since they cannot be changed afterwards.
        con.connect();
        
        DataOutputStream dos = new DataOutputStream (con.getOutputStream ());
        byte[] b = soapMessage.getBytes("UTF-8");
        dos.write(b);  

         dos.flush ();                
         InputStream is = null;
        
         // getInputStream throws for error statuses such as 404 or 500, which sends control to the
         // catch block that reads the error stream instead.
         try {
        	 is = new BufferedInputStream(con.getInputStream());
        	 if(is != null)
        	 	responseString = convertStreamToString(is);
        } catch(Exception ex)
        {
        	// If getResponseCode itself throws, that exception leaves the method after the finally
        	// block runs.
        	int status = con.getResponseCode();        	        	
        	InputStream error = con.getErrorStream();
        	try
        	{
        		String errorBody = convertStreamToString(error);
        		Log.e("HttpHelper", ex.getMessage());
        		Log.e("HttpHelper", "Status: "+status);
        		Log.e("HttpHelper", "Error: "+errorBody);
        	}
        	finally
        	{
        		if(error != null)
        			error.close();
        	}
        }   
        finally
        {
        	// Errors while closing are ignored so that disconnect still runs.
        	if(is != null)
        		try 
        		{
        			is.close(); 
        		} catch (Exception e){
        			
        		}
        	con.disconnect();
        }
    	return responseString;
    }
    
	/**
	 * Sends a GET with no body and no Authorization header; error handling matches the POST
	 * method.
	 */
	public String getResultHttpURLConnection(String url) throws Exception
	{
    	String responseString = "";
    	
        URL urlObj = new URL(url);
        
        HttpURLConnection.setFollowRedirects(true);
        HttpURLConnection con = (HttpURLConnection) urlObj.openConnection();

        con.setAllowUserInteraction(false);
        con.setUseCaches(false);
        con.setConnectTimeout(10000);
        con.setReadTimeout(10000);

        con.setRequestMethod("GET");         
        con.setRequestProperty("User-Agent", System.getProperties().getProperty("http.agent") + " ZAO");        
        con.setRequestProperty("Accept-Charset", "utf-8");
        con.setRequestProperty("Content-Type", "text/xml; charset=utf-8");        
        
        con.connect();

        InputStream is = null;
        try {

	        is = new BufferedInputStream(con.getInputStream());
	        if(is != null)
	        	responseString = convertStreamToString(is);
        } catch(Exception ex)
        {
        	int status = con.getResponseCode();        	        	
        	InputStream error = con.getErrorStream();
        	try
        	{
        		String errorBody = convertStreamToString(error);
        		Log.e("HttpHelper", ex.getMessage());
        		Log.e("HttpHelper", "Status: "+status);
        		Log.e("HttpHelper", "Error: "+errorBody);
        	}
        	finally
        	{
        		if(error != null)
        			error.close();
        	}
        }   
        finally
        {
        	if(is != null)
        		try 
        		{
        			is.close(); 
        		} catch (Exception e){}
        }
    	// Any failure in disconnect is swallowed, so the body already read is still returned.
    	try
    	{
    		con.disconnect();
    	} catch (Exception e) {}
    	return responseString;
	}
	
    /**
     * Reads the stream into a string and closes the stream.
     */
    private static String convertStreamToString(InputStream is) {
    	// A failed response may have no error body at all.
    	if (is == null)
    		return "";
    	// Every line gets a trailing newline, so "a\r\nb" becomes "a\nb\n"; the reader uses the
    	// platform default charset.
    	BufferedReader reader = null;
    	
    	try {
			reader = new BufferedReader(new InputStreamReader(is));
		} catch (Exception e)
		{
			e.printStackTrace();
		}
        StringBuilder sb = new StringBuilder();

        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }
	
	/**
	 * Returns true when the active network is connected or connecting, and false when there is no
	 * active network.
	 */
	public static boolean isOnline(Activity activity) 
	{
        ConnectivityManager cm = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
	}

	public String getResult(String url) throws Exception {
		String result = "";
		// Froyo and below use the Apache client. Newer levels use HttpURLConnection.
		if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO)
			result = getResultDefaultHttpClient(url);
		else
			result = getResultHttpURLConnection(url);
		
		// Only the HttpURLConnection branch can throw; the Apache branch catches its own
		// exceptions.
		return result;
	}
	
	/**
	 * The status code is not checked, so an error page's body is returned like a normal one; any
	 * exception is printed and an empty string is returned.
	 */
	public String getResultDefaultHttpClient(String url) {
			    	
    	String responseString = "";
    	HttpGet httpGet = new HttpGet(url);
        HttpResponse httpResponse;   
		DefaultHttpClient httpclient = new DefaultHttpClient();
		try {
			httpResponse = httpclient.execute(httpGet);
			//get the entity
			HttpEntity httpEntity = httpResponse.getEntity();
		 	if (httpEntity!=null) {
		 		
		 		// UTF-8 is used only when the response declares no charset of its own.
		 		responseString = EntityUtils.toString(httpEntity, "UTF-8");
		 	} 		
		} catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
    	return responseString;
	}

	

}
