package unnamed;

import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

/**
 * Music and sound effects of the game. GameScreen.startGame loads the players.
 */
public final class SoundPlayer {

	//sounds to play
	public static final int MUSIC = 1,
	                        BANG  = 2,
	                        PING  = 3,
	                        BLAST = 4;

	/**
	 * Set once startGame has tried to load the players. A player that failed to load stays null.
	 */
	public static boolean loaded;

	public Player backgroundMusic,
	              bangSound,
	              blastSound,
	              pingSound;

	public SoundPlayer(final GameScreen game) {
	}

	/**
	 * Starts the looping background music
	 * @param sound MUSIC
	 */
	public final void play(final int sound) throws MediaException {

		if(sound == MUSIC && loaded && backgroundMusic != null)
			backgroundMusic.start();
	}

	/**
	 * Stops the background music
	 */
	public final void stop() throws MediaException {

		if(backgroundMusic != null)
			backgroundMusic.stop();
	}

	/**
	 * Plays one effect from its start
	 * @param sound BANG, PING or BLAST
	 */
	public final void playSound(final int sound) {

		Player player = sound == BANG ? bangSound : sound == PING ? pingSound : sound == BLAST ? blastSound : null;
		if(player == null)
			return;
		try {
			player.stop();
			player.setMediaTime(0);
			player.start();
		}
		catch (MediaException e) {}
	}
}
