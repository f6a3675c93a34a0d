/*
 * Drives the emulated MIDlet from loading through the menu into a running game, then back to the
 * menu and out. Both tests share the one emulator session opened once before them, so they run in
 * name order and b starts from the game that a leaves running.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static unnamed.Emulator.current;
import static unnamed.Emulator.midlet;
import static unnamed.Emulator.waitFor;

import com.galravia.primary.AppState;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest {

	@BeforeClass
	public static void start() throws Exception {
		Emulator.start();
	}

	@Test
	public void a_loadingThenMenuThenPlayRunsTheGame() {
		waitFor("the loading screen", () -> current() == midlet.canvas_Processing);
		waitFor("the menu", () -> current() == midlet.canvas_Menu && AppState.state == 1);

		midlet.canvas_Menu.keyPressed(-5);
		// The state is read straight after the key press, before any wait.
		assertEquals(0, AppState.state);
		GameScreen game = midlet.canvas_Game;
		waitFor("the game", () -> current() == game && AppState.state == 2 && GameScreen.state == 0);
		int frame = (Integer) Emulator.get(game, "frameCounter");
		// Passing needs the counter to move more than two past the value read just before, so the
		// game loop is ticking.
		waitFor("frames", () -> (Integer) Emulator.get(game, "frameCounter") > frame + 2);
	}

	@Test
	public void b_exitFromTheMenuEndsTheMidlet() {
		// the game's EXIT (in pause) leads back to the menu
		midlet.canvas_Game.keyReleased(-6);
		midlet.canvas_Game.keyReleased(-7);
		waitFor("the menu", () -> current() == midlet.canvas_Menu);

		midlet.canvas_Menu.keyPressed(-2);
		midlet.canvas_Menu.keyPressed(-5);
		// The MIDlet has ended once the emulator's current MIDlet is no longer this one.
		waitFor("the end", () -> MIDletBridge.getCurrentMIDlet() != midlet);
	}
}
