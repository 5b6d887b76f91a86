/*
 * Collects named query parameters and appends them to a page address as a URL-encoded query
 * string. Each addParameter overload stores text in one shared table, and getUrlAdress reads that
 * table at call time, so parameters must be added before the URL is built.
 */
package sk.welvilor.common.http;

import android.annotation.SuppressLint;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

public class HtmlAdressHelper {
	
	/**
	 * Hashtable keeps one value per name, so adding a name twice keeps only the last value; its
	 * key order is unspecified, so the order of pairs in the URL may differ from the order they
	 * were added.
	 */
	private Hashtable<String, String> prms = new Hashtable<String, String>();
	
	public HtmlAdressHelper()
	{}
	
	public void addParameter(String parameterName, String value)
	{
		// Hashtable rejects null values, so null is stored as an empty value and produces "name=".
		prms.put(parameterName, value == null ? "":value);
	}
	
	@SuppressLint("SimpleDateFormat")
	public void addParameter(String parameterName, Date value, String format)
	{
		// Unlike a null String, a null Date adds nothing at all.
		if(value == null) 
			return;
		
		if(format == null || format.length() == 0) {
			format = "yyyy-MM-dd'T'HH:mm:ss";
		}	
		// A new SimpleDateFormat is made on each call and uses the device's default time zone.
		DateFormat formatPom = new SimpleDateFormat(format);
		prms.put(parameterName, formatPom.format(value));
	}
	
	public void addParameter(String parameterName, Integer value)
	{
		// A null Integer, Long or Double throws NullPointerException here.
		prms.put(parameterName, value.toString());
	}
	
	public void addParameter(String parameterName, Long value)
	{
		prms.put(parameterName, value.toString());
	}
	
	public void addParameter(String parameterName, Double value)
	{
		prms.put(parameterName, value.toString());	
	}
	
	public String getUrlAdress(String pageUrl)
	{
		String url = pageUrl;
		String separator = "?";
		for(String key:prms.keySet())
		{
			try {
				// The first pair is joined with "?" and every later one with "&"; for example
				// {q="a b"} gives "page?q=a+b".
				url += separator + key + "=" + URLEncoder.encode(prms.get(key), "utf-8");
			} catch (UnsupportedEncodingException e) {
				url += separator + key + "=" + prms.get(key);
			}
			separator = "&";
		}
		return url;
	}
}
