/*
 * Builds a SOAP 1.1 envelope as a string. Parameters are added as XML elements to one accumulated
 * string in call order. getSoapMessage wraps either a body set directly or one built from the
 * method name and those parameters, and adds an AuthHeader when an auth code is set.
 */
package sk.welvilor.common.http;

import android.annotation.SuppressLint;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SoapHelper {
	
	/**
	 * Once set, either by SetBody or by the first getSoapMessage, this body is reused, so
	 * parameters added later are not included.
	 */
	private String _body;
	private String _authCode;
	private String _methodName;

	/**
	 * Elements accumulate in call order, and repeated names are kept.
	 */
	String prms = "";

	public SoapHelper()
	{
		prms = "";
	}
	
	public void SetBody(String body)
	{
		_body = body;
	}
	
	public void SetAuthCode(String authCode)
	{
		_authCode = authCode;
	}

	public void setMethod(String methodName)
	{
		_methodName = methodName;
	}
	
	public void addParameterAsCData(String parameterName, String value)
	{
		// Null and empty values both produce an empty element.
		if(value == null || value.length() == 0) {
			prms += "<" + parameterName + "></" + parameterName + ">";
		} else {	
			// CDATA cannot contain "]]>", so it is split across two sections; "a]]>b" becomes
			// "<![CDATA[a]]]]><![CDATA[>b]]>".
			prms += "<" + parameterName + "><![CDATA[" + value.replace("]]>", "]]]]><![CDATA[>") + "]]></" + parameterName + ">";
		}
	}
	
	public void addParameter(String parameterName, String value)
	{
		// Only the value is escaped, not the element name; "a<b" becomes "a&lt;b", and null
		// becomes an empty element.
		prms += "<" + parameterName + ">" + (value == null ? "" : escapeXml(value)) + "</" + parameterName + ">";
	}
	
	private static String escapeXml(String value)
	{
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&apos;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	@SuppressLint("SimpleDateFormat")
	public void addParameter(String parameterName, Date value, String format)
	{
		if(value == null) 
			return;
		
		if(format == null || format.length() == 0) {
			format = "yyyy-MM-dd'T'HH:mm:ss";
		}	
		DateFormat formatPom = new SimpleDateFormat(format);
		// Dates go through the String overload and so are escaped too; a null date adds no
		// element.
		addParameter(parameterName, formatPom.format(value));
	}
	
	public void addParameter(String parameterName, Integer value)
	{
		// A null numeric value throws NullPointerException.
		addParameter(parameterName, value.toString());
	}
	
	public void addParameter(String parameterName, Long value)
	{
		addParameter(parameterName, value.toString());
	}
	
	public void addParameter(String parameterName, Double value)
	{
		addParameter(parameterName, value.toString());
	}
	
	public void addParameter(String parameterName, Float value)
	{
		addParameter(parameterName, value.toString());
	}
	
	public void addParameterIgnore0(String parameterName, Integer value)
	{
		// Zero produces an empty element rather than no element; for example 0 gives "<n></n>",
		// and a null value throws when it is unboxed.
		addParameter(parameterName, value == 0 ? "": value.toString());
	}
	
	public void addParameterIgnore0(String parameterName, Long value)
	{
		addParameter(parameterName, value == 0 ? "": value.toString());
	}
	
	public void addParameterIgnore0(String parameterName, Double value)
	{
		addParameter(parameterName, value == 0 ? "": value.toString());	
	}
	
	public void addParameterIgnore0(String parameterName, Float value)
	{
		addParameter(parameterName, value == 0 ? "": value.toString());
	}

	private void buildBody() {
		_body = "<"+_methodName  +" xmlns=\"http://tempuri.org/\">";
		_body += prms;
		_body += "</"+_methodName+">";
	}
	

	public String getSoapMessage()
	{
		String soapMsg = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"; 
		soapMsg += "<soap:Header>"; 
		// The header element is always present, but the AuthHeader appears only for a non-empty
		// code.
		if(_authCode != null && _authCode.length() > 0) 
		{
			soapMsg += "<AuthHeader xmlns=\"http://tempuri.org/\">";
		    soapMsg += "<AuthCode>"+escapeXml(_authCode)+"</AuthCode>";
		    soapMsg += "</AuthHeader>";
		}
		soapMsg += "</soap:Header>";
		soapMsg += "<soap:Body>";
		// The body is built only if none was set.
		if(_body == null) {
			buildBody();
		}
		soapMsg += _body;
		soapMsg += "</soap:Body>";
		soapMsg += "</soap:Envelope>";
		return soapMsg;
	}
	
	
}
