package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class AdLoader implements Runnable {
    /*
	 * ----------------------------------------------------------------------
	 *				 PUBLIC VARIABLES
	 * ----------------------------------------------------------------------
	 */

    /**
     * Indicates whether the ad has a clickthrough action associated or not
     */
    public boolean hasAction = false;

    /*
	 * ----------------------------------------------------------------------
     * 				 PRIVATE VARIABLES
	 * ----------------------------------------------------------------------
     */
    private Image adImage;
    private Thread loaderThread;
    private volatile boolean running = false;
    private String adType;
    private String actionType;
    private static String sessionContext;
    private String adFields[];
    private Object listener;
    private volatile boolean fetchPending = false;
    private volatile boolean imageFetchPending = false;
	

    /*
	 * ----------------------------------------------------------------------
     * CONSTRUCTOR
     * ----------------------------------------------------------------------
     */
    /**
     * Creates a new AdLoader instance
     * <p/>
     * On thread launch, an ad is fetched
     * <p/>
     * <code><pre>
     *   AdLoader loader = new AdLoader(this);
     *   loader.start();
     * </pre></code>
     *
     * @param host : The MIDlet to inform of availability of ads
     */
    public AdLoader(Object host) {
        listener = host;
    }

    /**
     * Get the type of ad. To handle different types of ads. The possible types are as follows:
     * <ul> <li>"image"</li> <li>"text"</li> </ul>
     * <p/>
     * The AdLoader object for the ad is passed to vservAdReceived in the AdListener
     * interface; the getContent() method returns the Image/Text as required.
     * <p/>
     * <code><pre>
     *      public void vservAdReceived(Object loader) </br>
     *      {                                            </br>
     *          if(((AdLoader)loader).getAdType().equals("image")) </br>
     *          {  </br>
     *              -----  </br>
     *              image = (Image)((AdLoader)loader).getContent(); </br>
     *              -----  </br>
     *          } else {	</br>
     *              -----  </br>
     *              String text = (String)((AdLoader)loader).getContent(); </br>
     *              -----  </br>
     *          }	</br>
     *      }				</br>
     * </pre></code>
     *
     * @return String type of ad , image or text
     */
    public String getAdType() {
        return adType;
    }

    private void processFields() {

        if (adFields[2] != null) {
            if (adFields[2].trim().length() != 0) {
                hasAction = true;
                //	 the action type follows from the scheme of the action url
                if (adFields[2].startsWith("http://")) {
                    actionType = "wap";
                } else if (adFields[2].startsWith("tel:") || adFields[2].startsWith("wtai://wp/mc;")) {
                    actionType = "voice call";
                } else if (adFields[2].startsWith("sms:") || adFields[2].startsWith("smsto:")) {
                    actionType = "sms";
                }
            }
        }
		//	 Image
        if (adFields[0] != null) {
            if (adFields[0].trim().length() != 0) {
                if (adFields[0].equals("image")) {
                    if (adFields[1] != null) {
                        if (adFields[1].trim().length() != 0) {
                            adType = "image";
                            imageFetchPending = true;
                        }
                    }
                } else if (adFields[0].equals("text")) {
                    if (adFields[1] != null) {
                        if (adFields[1].trim().length() != 0) {
                            adType = "text";
                            fireTrackers();
                            ((AdListener) listener).vservAdReceived(this);
                            running = false;
                        }
                    }
                }
            }
        }
    }

    /**
     * Used to launch the loader if a request has to be fetched from the server <p/> To launch the
     * AdLoader an Instance of the AdLoader object can be started <code><pre>
     *   AdLoader loader = new AdLoader(this);
     *   loader.start();
     * </pre></code>
     */
    public void start() {
		//	 request in this stage
        running = true;
        loaderThread = null;
        loaderThread = new Thread(this);
        loaderThread.start();
        hasAction = false;
        imageFetchPending = false;
        fetchPending = true;
    }

    /**
     * Fetches a new ad as start() does, unless a fetch is still running
     */
    public void refresh() {
        if (!running) {
            start();
        }
    }

    private void notifyFailure() {
		//	 notify listerners of failure and stop requesting
        ((AdListener) listener).vservAdFailed(this);
        running = false;
    }

    /**
     * Fetches a url from the server; the ad response is parsed into adFields
     *
     * @param url : The request url
     * @param mode : 0 for the ad request, 1 for the ad image, 2 for a tracker url
     */
    private void fetch(String url, int mode) {
        HttpConnection httpConn = null;
        InputStream in = null;
        OutputStream out = null;
        String reqUrl = "";
        String postData = "";
        if (mode == 0) {
			//	 Fetch the POST data
            reqUrl = url.substring(0, url.indexOf("?"));
            reqUrl += "?" + AdAppRequest.appIdParam;
            postData += url.substring(url.indexOf("?") + 1);
        }
        try {
			//	 Reading in an endless loop in order to handle HTTP
			//	 redirects later.
            while (true) {
                if (mode == 0) {
                    httpConn = (HttpConnection) Connector.open(reqUrl, Connector.READ_WRITE);
                } else {
                    httpConn = (HttpConnection) Connector.open(url, Connector.READ_WRITE);
                }

                if (mode == 0) {
                    if (sessionContext != null) {
                        if (sessionContext.trim().length() != 0) {
                            httpConn.setRequestProperty("X-VSERV-CONTEXT", sessionContext);
                        }
                    }
                    httpConn.setRequestMethod("POST");
					//	 Set the Content-Length
                    httpConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    httpConn.setRequestProperty("Content-length", postData.getBytes().length + "");
					//	 Open the OutputStream on the connection and send
					//	 the POST data
                    out = httpConn.openOutputStream();
                    out.write(postData.getBytes());
                }

                int response = httpConn.getResponseCode();

                if (response == HttpConnection.HTTP_TEMP_REDIRECT || response == HttpConnection.HTTP_MOVED_TEMP
                        || response == HttpConnection.HTTP_MOVED_PERM) {
                    url = reqUrl = httpConn.getHeaderField("location");
                    if (out != null) {
                        out.close();
                    }
                    httpConn.close();
                } else if (response == HttpConnection.HTTP_OK) {
                    if (mode != 2) {
                        if (mode == 0) {
                            if (httpConn.getHeaderField("X-VSERV-CONTEXT") != null) {
                                sessionContext = httpConn.getHeaderField("X-VSERV-CONTEXT");
                            }
                        }
                        in = httpConn.openInputStream();
						//	 Accessing the input stream with read helper, to its end, as the
						//	 length may not be announced; an answer cut short fails
                        ByteArrayOutputStream adBytes = new ByteArrayOutputStream();
                        byte[] buffer = new byte[1024];
                        for (int count = in.read(buffer); count != -1; count = in.read(buffer)) {
                            adBytes.write(buffer, 0, count);
                        }
                        byte[] adData = adBytes.toByteArray();
                        if (httpConn.getLength() > adData.length) {
                            throw new IOException("The answer ended before its length");
                        }
                        if (mode == 0) {
                            String adString = new String(adData);
							//	 Parsing of the Ad String received from server
                            if (adString.trim().length() == 0) {
                                notifyFailure();
                            } else {
                                adFields = null;
                                adFields = split(adString, "\n");
                                processFields();
                            }
                        } else if (mode == 1) {
                            adImage = null;
                            adImage = Image.createImage(adData, 0, adData.length);
                            fireTrackers();
                            ((AdListener) listener).vservAdReceived(this);
                            running = false;
                        }
                    }
                    break;
                } else {
                    throw new IOException("HTTP " + response);
                }
            }

        } catch (Exception e) {
			//	 A tracker that fails leaves the ad as it is
            if (mode != 2) {
                notifyFailure();
            }
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
                if (httpConn != null) {
                    httpConn.close();
                }
                System.gc();
            } catch (Exception e) {
                if (mode != 2) {
                    notifyFailure();
                }
            }
        }

    }

    /**
     * Performs the click action of the ad: a call, an sms or a wap url.
     */
    public void performAction() {
		//	 Could be a WTAI url, SMS, Call
        try {
            if (actionType.equals("voice call")) {
                if (adFields[2] != null) {
                    if (adFields[2].trim().length() != 0) {
                        if (adFields[2].startsWith("tel:")) {
                            dial(adFields[2].substring(adFields[2].lastIndexOf(':') + 1));
                        } else if (adFields[2].startsWith("wtai://wp/mc;")) {
                            dial(adFields[2].substring(adFields[2].lastIndexOf(';') + 1));
                        }
                    }
                }
            } else if (actionType.equals("sms")) {
                if (adFields[2] != null) {
                    if (adFields[2].trim().length() != 0) {
						//	 The message follows '=', the number sits between ':' and '?'
                        sendSms(adFields[2].substring(adFields[2].lastIndexOf('=') + 1),
                                adFields[2].substring(adFields[2].lastIndexOf(':') + 1, adFields[2].lastIndexOf('?')));
                    }
                }
            } else if (actionType.equals("wap")) {
				//	 Fire the wap url defined in the Ad Response
                if (adFields[2] != null) {
                    if (adFields[2].trim().length() != 0) {
                        openUrl(adFields[2].trim());
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Splits a string into the array of strings by the marker string passed
     *
     * @param original : The original string
     * @param markerString : Marker string on the basis of which to split
     * @return String[]
     */
    private static String[] split(String original, String markerString) {
        Vector tokens = new Vector();
        for (int i = original.indexOf(markerString); i >= 0; i = original.indexOf(markerString)) {
            tokens.addElement(original.substring(0, i));
            original = original.substring(i + markerString.length());
        }
        tokens.addElement(original);
        String[] ret = new String[tokens.size()];
        if (tokens.size() > 0) {
            for (int i = 0; i < tokens.size(); i++) {
                ret[i] = ((String) tokens.elementAt(i)).trim();
            }
        }
        return ret;
    }

    /**
     * Method to fire the tracker url as specified in the ad strings from the server.
     */
    private void fireTrackers() {
        try {
            String commaSeperatedUrl = null;
            String requestString = null;
            if (adFields[7] != null) {
                if (adFields[7].trim().length() != 0) {
                    requestString = adFields[7].trim();
                    fetch(requestString, 2);
                }
            }
            if (adFields[8] != null) {
                if (adFields[8].trim().length() != 0) {
                    commaSeperatedUrl = adFields[8].trim();
                    String urlArray[];
                    urlArray = split(commaSeperatedUrl, ",");
                    if (urlArray != null) {
                        for (int i = 0; i < urlArray.length; i++) {
                            requestString = urlArray[i].trim();
                            fetch(requestString, 2);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /*
	 * ---------------------------------------------------------------------- *
     * Utility Methods needed to open WAP URL, Dialing and send sms from the AdView Canvas by touch
     * -----------------------------------------------------------------------
     */

    /**
     * Method to open the Calling prompt on Touch on the Ad banner provided the ad response is a clickable to
     * call.
     *
     * @param phoneNumber : The phone number of the intended callee
     */
    private static void dial(String phoneNumber) {
        boolean value = false;
        try {
            value = AdAppRequest.midlet.platformRequest("tel:" + phoneNumber);
            if (value) {
                Display.getDisplay(AdAppRequest.midlet).setCurrent(null);
                AdAppRequest.midlet.notifyDestroyed();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Method to view the wap url's on touch on ad banner provided the ad response specifies that a wap url
     * action is to be performed.
     *
     * @param reqUrl : Url to fire to java platform
     */
    private static void openUrl(String reqUrl) {
        boolean value = false;
        try {
            value = AdAppRequest.midlet.platformRequest(reqUrl);
            if (value) {
                AdAppRequest.midlet.notifyDestroyed();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Method to send the sms to a number when the Ad is clicked, if the Ad response specifies an SMS based
     * action
     *
     * @param msg : The message to be sent
     * @param number : The number of the intended recipient
     */
    private static void sendSms(String msg, String number) {
        String url = "sms://" + number;
        MessageConnection messageConnection = null;
        try {
            messageConnection = (MessageConnection) Connector.open(url);
            TextMessage message = (TextMessage) messageConnection.newMessage(MessageConnection.TEXT_MESSAGE);
            message.setPayloadText(msg);
            messageConnection.send(message);
        } catch (Exception e) {
        } finally {
            try {
                if (messageConnection != null) {
                    messageConnection.close();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns the ad text string, in case the Ad is a text ad or Returns the Image object in case the Ad is
     * an Ad Image <p/> The AdLoader object for the ad can be passed to the vservAdReceived in the AdListener
     * interface <code><pre>
     *      public void vservAdReceived(Object loader) </br>
     *      {                                            </br>
     *          if(((AdLoader)loader).getAdType().equals("image")) </br>
     *          {  </br>
     *              -----  </br>
     *              image = (Image)((AdLoader)loader).getContent(); </br>
     *              -----  </br>
     *          } else { </br>
     *              -----  </br>
     *              String text = (String)((AdLoader)loader).getContent();  </br>
     *              -----  </br>
     *          }  </br>
     *      }                           </br>
     * </pre></code>
     *
     * @return The Image or the ad text based on the type of ad.
     */
    public Object getContent() {
        if (adType.equals("image")) {
            return adImage;
        } else {
            return adFields[4].trim();
        }
    }

    /*
	 * ---------------------------------------------------------------------- *
     * 				          Thread Implementations
     * ----------------------------------------------------------------------
     */
    /**
     * Runs the pending requests while the loader is running
     */
    public void run() {
        try {
            while (running) {
				//	 The server requests run on a separate thread so that the network
				//	 access does not hold up the application. The image of an image ad
				//	 is requested after the ad response has been received.

                if (fetchPending) {
                    fetch(AdAppRequest.requestUrl, 0);
                    fetchPending = false;
                }
                if (imageFetchPending) {
					//	 Load the image
                    fetch(adFields[1].trim(), 1);
                    imageFetchPending = false;
                }
            }
        } catch (Exception e) {
            notifyFailure();
        }
    }
}
