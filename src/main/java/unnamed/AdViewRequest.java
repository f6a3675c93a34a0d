package unnamed;

import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

/**
 * STAND-IN for the ad network's full-screen ad (ad services are not rebuilt here).
 * It shows no ad and hands control back at once, as showAt asks:
 * "start" builds and starts the app the first time and resumes it after a pause,
 * "mid" resumes the app, "end" ends the MIDlet.
 * zoneId, viewMandatory and proceedTime are taken and not used.
 */
public final class AdViewRequest {

	//the MIDlet that has been started already
	private static MIDlet started;

	public AdViewRequest(final MIDlet host, final Hashtable params) {

		String showAt = (String) params.get("showAt");
		AdHost app = (AdHost) host;

		if ("start".equals(showAt)) {
			if (started != host) {
				started = host;
				app.constructorMainApp();
				app.startMainApp();
			}
			else
				app.resumeMainApp();
		}
		else if ("mid".equals(showAt)) {
			app.resumeMainApp();
		}
		else if ("end".equals(showAt)) {
			host.notifyDestroyed();
		}
	}
}
