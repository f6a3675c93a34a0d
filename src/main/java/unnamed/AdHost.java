package unnamed;

/**
 * What the ad classes call back on the MIDlet that shows the ads
 */
public interface AdHost {

	/**
	 * First start: build the screens
	 */
	void constructorMainApp();

	/**
	 * First start: show the first screen
	 */
	void startMainApp();

	/**
	 * Back from an ad or a pause: show the screen that was up
	 */
	void resumeMainApp();
}
