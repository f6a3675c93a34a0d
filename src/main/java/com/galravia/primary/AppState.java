package com.galravia.primary;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * State shared by the screens: which screen is up, the ad keys and the saved settings
 */
public final class AppState {

	/**
	 * 0 loading, 1 menu, 2 game
	 */
	public static int state = 0;

	//keys of the ids that AdZones keeps
	public static final String zone = "zone";
	public static final String appId = "appId";

	/**
	 * Loads a PNG resource and scales it to exactly width x height
	 */
	public static Image loadImage(final String path, final int width, final int height) {

		Image image;
		try {
			image = Image.createImage(path);
		}
		catch (java.io.IOException e) {
			throw new RuntimeException(path + ": " + e.getMessage());
		}
		int[] source = new int[image.getWidth() * image.getHeight()];
		image.getRGB(source, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());

		//nearest pixel of the source for each pixel of the result
		int[] scaled = new int[width * height];
		for(int y = 0; y < height; y++)
			for(int x = 0; x < width; x++)
				scaled[y * width + x] = source[(y * image.getHeight() / height) * image.getWidth() + x * image.getWidth() / width];

		return Image.createRGBImage(scaled, width, height, true);
	}

	/**
	 * The saved value of a setting, "" when nothing is saved
	 */
	public static String readSetting(final String key) {

		try {
			RecordStore store = RecordStore.openRecordStore(key, false);
			try {
				return new String(store.getRecord(1));
			}
			finally {
				store.closeRecordStore();
			}
		}
		catch (Exception e) {
			return "";
		}
	}

	/**
	 * Saves a setting in a record store of its own, so that it outlives the program
	 */
	public static void saveSetting(final String key, final String value) {

		try {
			RecordStore store = RecordStore.openRecordStore(key, true);
			byte[] data = value.getBytes();
			if(store.getNumRecords() == 0)
				store.addRecord(data, 0, data.length);
			else
				store.setRecord(1, data, 0, data.length);
			store.closeRecordStore();
		}
		catch (Exception e) {}
	}
}
