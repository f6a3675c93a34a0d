package unnamed;

import com.galravia.primary.AppState;

/**
 * The ids that the ad network knows for this game
 */
public final class AdZones {

	private static final String ZONE_ID = "4417";
	private static final String APP_ID = "20931";

	/**
	 * @param key AppState.zone or AppState.appId
	 */
	public static String idOf(final String key) {

		if (AppState.appId.equals(key))
			return APP_ID;
		return ZONE_ID;
	}
}
