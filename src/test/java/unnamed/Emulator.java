package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galravia.primary.Midlet;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Timer;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;

/**
 * Runs the game's MIDlet in MicroEmulator's headless mode, as the README starts it in the window,
 * with the JAD's ad server setting pointed at an ad server made by the test on a free port.
 */
final class Emulator {

	/** The requests that the ad server got: method, path and the context header sent back */
	static final List<String> requests = new Vector<>();
	/** The URLs that the MIDlet asked the phone to open */
	static final List<String> platformRequests = new Vector<>();
	/** The answer to the next ad request */
	static volatile String nextAd = "";

	static HttpServer adServer;
	static Midlet midlet;

	static Midlet start() throws Exception {
		adServer = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		adServer.createContext("/", exchange -> {
			requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " "
					+ exchange.getRequestHeaders().getFirst("X-VSERV-CONTEXT"));
			byte[] answer = exchange.getRequestURI().getPath().equals("/banner.png")
					? Files.readAllBytes(Paths.get("stubs/adserver/banner.png"))
					: exchange.getRequestMethod().equals("POST") ? nextAd.replace("{server}", url("")).getBytes() : new byte[0];
			exchange.getResponseHeaders().set("X-VSERV-CONTEXT", "ctx" + requests.size());
			exchange.sendResponseHeaders(200, answer.length == 0 ? -1 : answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		adServer.start();

		String jad = new String(Files.readAllBytes(Paths.get("src/main/resources/primary.jad")), StandardCharsets.UTF_8)
				.replaceAll("Ad-Server-URL: .*", "Ad-Server-URL: " + url("/ad"));
		File file = File.createTempFile("primary", ".jad");
		file.deleteOnExit();
		Files.write(file.toPath(), jad.getBytes(StandardCharsets.UTF_8));

		Message.addListener((level, title, text, error) -> platformRequests.add(text.substring(text.lastIndexOf(' ') + 1)));
		Headless.main(new String[] {"--appclassloader", "system", Midlet.class.getName(), "--propertiesjad", file.getPath()});
		waitFor("the MIDlet", () -> MIDletBridge.getCurrentMIDlet() instanceof Midlet);
		midlet = (Midlet) MIDletBridge.getCurrentMIDlet();
		return midlet;
	}

	static String url(String path) {
		return "http://localhost:" + adServer.getAddress().getPort() + path;
	}

	static Displayable current() {
		return Display.getDisplay(midlet).getCurrent();
	}

	/** Menu, PLAY, the loading screen and the game; then its frames run only when a test calls frames() */
	static GameScreen play() throws Exception {
		waitFor("the menu", () -> current() == midlet.canvas_Menu);
		GameScreen game = midlet.canvas_Game;
		set(game, "bulletIndex", 1);
		midlet.canvas_Menu.keyPressed(-5);
		// startGame resets bulletIndex last, after it has scheduled the frame timer
		waitFor("the game", () -> current() == game && get(game, "bulletIndex").equals(0));
		((Timer) get(game, "timer")).cancel();
		return game;
	}

	/** A new round (game over, then fire) with the enemies and coins far above the screen */
	static void newRound(GameScreen game) throws Exception {
		game.hud.loseLife(game.screenWidth);
		settle();
		game.keyReleased(-5);
		assertEquals(0, GameScreen.state);
		for (Object enemy : (Object[]) get(game, "enemies"))
			set(enemy, "posY", -100000);
		for (Object coin : (Object[]) get(game, "coins"))
			set(coin, "posY", -100000);
		frames(game, 1);
	}

	/** Waits for the screen changes that are on the way (game over shows the game screen again) */
	static void settle() throws InterruptedException {
		for (int i = 0; i < 2; i++) {
			CountDownLatch done = new CountDownLatch(1);
			Display.getDisplay(midlet).callSerially(done::countDown);
			done.await();
		}
	}

	/** Runs n frames of the game, as the frame timer does */
	static void frames(GameScreen game, int n) throws Exception {
		for (int i = 0; i < n; i++)
			game.updateFrame();
	}

	static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			assertTrue("waited for " + what, System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	static Object get(Object owner, String name) {
		try {
			return field(owner, name).get(owner);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	static void set(Object owner, String name, int value) throws ReflectiveOperationException {
		field(owner, name).setInt(owner, value);
	}

	private static Field field(Object owner, String name) throws NoSuchFieldException {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}
}
