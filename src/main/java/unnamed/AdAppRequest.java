package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

/**
 * Sets up the banner requests of AdLoader for an app
 */
public final class AdAppRequest {

	/**
	 * The MIDlet that AdLoader dials, opens URLs and closes through
	 */
	public static MIDlet midlet;

	/**
	 * Sent in the URL of each request
	 */
	public static String appIdParam;

	/**
	 * The ad server's URL, then "?" and the request's fields, which AdLoader posts
	 */
	public static String requestUrl;

	/**
	 * @param host the MIDlet
	 * @param params appId and the other fields of the request
	 */
	public AdAppRequest(final MIDlet host, final Hashtable params) {

		midlet = host;
		appIdParam = "appId=" + params.get("appId");

		StringBuffer fields = new StringBuffer();
		for(Enumeration keys = params.keys(); keys.hasMoreElements();) {
			Object key = keys.nextElement();
			if(fields.length() > 0)
				fields.append('&');
			fields.append(key).append('=').append(params.get(key));
		}
		requestUrl = host.getAppProperty("Ad-Server-URL") + "?" + fields;
	}
}
