package unnamed;

/**
 * Told by AdLoader whether an ad came
 */
public interface AdListener {

	/**
	 * @param loader the AdLoader that holds the ad
	 */
	void vservAdReceived(Object loader);

	/**
	 * @param loader the AdLoader whose fetch failed
	 */
	void vservAdFailed(Object loader);
}
