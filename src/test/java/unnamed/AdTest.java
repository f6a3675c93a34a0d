/*
 * Checks the game's banner ads against a local ad server that the emulator runs: image and text
 * ads with their trackers, the context header sent back on the next fetch, the ad mode that
 * scrolls the banner, click actions and failing answers. All tests share one MIDlet, one game
 * screen and one server, and each starts from a new round. The loader's static request URL is
 * swapped only for the length of a fetch.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static unnamed.Emulator.frames;
import static unnamed.Emulator.get;
import static unnamed.Emulator.midlet;
import static unnamed.Emulator.requests;
import static unnamed.Emulator.waitFor;

import com.galravia.primary.Midlet;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The tests share server and banner state and run in name order; f_ stops the ad server, so it
 * must come last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AdTest {

	static GameScreen game;

	/** An image ad with its click action and trackers, in the lines that AdLoader reads */
	static String imageAd(String action) {
		// The emulator's server replaces {server} with its own address, so the banner and the
		// three tracker URLs all come back to it; the last line holds two trackers separated by a
		// comma.
		return "image\n{server}/banner.png\n" + action + "\n\nAd text\n\n\n{server}/t7\n{server}/t8a,{server}/t8b";
	}

	/** The next ad, fetched as the game does, once the last fetch is over */
	static void nextAd(String ad) {
		// A refresh made while a fetch is still running would mix its requests into this one, so
		// this waits until the loader thread has ended.
		waitFor("the last fetch", () -> get(midlet.adSmall, "running").equals(false)
				&& !((Thread) get(midlet.adSmall, "loaderThread")).isAlive());
		Emulator.nextAd = ad;
		// Cleared here so that later asserts only see the requests of this fetch.
		requests.clear();
		midlet.adSmall.refresh();
		waitFor("the fetch", () -> !requests.isEmpty() && get(midlet.adSmall, "running").equals(false));
	}

	@BeforeClass
	public static void start() throws Exception {
		// Set before start because the game fetches its first ad while it starts up.
		Emulator.nextAd = imageAd("http://www.advertiser.example/offer");
		Emulator.start();
		// play cancels the frame timer, so the game only moves when a test calls frames.
		game = Emulator.play();
	}

	@Before
	public void newRound() throws Exception {
		Emulator.newRound(game);
	}

	@Test
	public void a_theImageAdShowsItsTrackersAreCalledAndTheGameFetchesTheNextWithTheContext() throws Exception {
		waitFor("the image ad", () -> Midlet.existing_Banner != null && Midlet.existing_Banner != Midlet.company_Banner
				&& get(midlet.adSmall, "running").equals(false));
		assertEquals(176, Midlet.existing_Banner.getWidth());
		// The ad POST goes first and carries no context header, then the image, then the trackers
		// in the order they are listed.
		assertEquals(Arrays.asList("POST /ad null", "GET /banner.png null", "GET /t7 null", "GET /t8a null", "GET /t8b null"), requests);

		Emulator.nextAd = "text\nText ad\n\n\nThe ad's text\n\n\n{server}/t7\n";
		requests.clear();
		// After the first answer the server had logged one request, so it sent back ctx1; the next
		// ad POST is expected to send that value back, not the ctx2 or later values that came with
		// the image and tracker answers.
		frames(game, 15000 / 60 + 1);
		waitFor("the text ad", () -> Midlet.existing_Banner == Midlet.company_Banner);
		assertEquals(Arrays.asList("POST /ad ctx1", "GET /t7 null"), requests);
		// The content is the text line of the text ad, not its title.
		assertEquals("The ad's text", midlet.adSmall.getContent());
	}

	@Test
	public void b_anEmptyAnswerShowsTheStudiosBanner() {
		nextAd("");
		// The test expects no ad banner to be left after an empty answer.
		assertNull(Midlet.existing_Banner);
	}

	@Test
	public void c_upOrDownTogglesAdModeThatStopsPlayAndScrollsTheBanner() throws Exception {
		game.keyPressed(-1);
		// State 3 is ad mode; in it the steering key must leave the player where it is and scroll
		// the banner instead.
		assertEquals(3, GameScreen.state);
		int x = game.level.x;
		game.keyPressed(-3);
		frames(game, 2);
		game.keyReleased(-3);
		assertEquals(x, game.level.x);
		assertTrue((Integer) get(midlet, "bannerOffset") > 0);
		game.keyPressed(-2);
		assertEquals(0, GameScreen.state);
	}

	/** Fire in ad mode runs the ad's action; the URLs that go to the phone */
	static void click(String action, String url) {
		nextAd(imageAd(action));
		Emulator.platformRequests.clear();
		// Fire is given in ad mode, and -2 then leaves ad mode so that the next click starts from
		// play.
		game.keyPressed(-1);
		game.keyReleased(-5);
		game.keyPressed(-2);
		// Each URL comes from the last word of a message that the emulator reports.
		waitFor(url, () -> Emulator.platformRequests.contains(url));
	}

	@Test
	public void d_clickThroughRunsTheAdsAction() {
		click("http://www.advertiser.example/offer", "http://www.advertiser.example/offer");
		click("tel:5551234", "tel:5551234");
		// A wtai call is expected to reach the phone as a plain tel URL.
		click("wtai://wp/mc;5559", "tel:5559");

		// an ad with no action opens the studio's site, here by a tap on the banner
		nextAd(imageAd(""));
		// Two taps are made and the test checks only that the studio's site was asked for.
		game.pointerReleased(game.screenWidth - 1, game.screenHeight - 1);
		game.pointerReleased(1, 1);
		waitFor("the site", () -> Emulator.platformRequests.contains("http://www.gamestudio.example/"));

		nextAd(imageAd("sms:5556?body=SUPER"));
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// An SMS action is expected to print its number and body rather than open a URL, so
		// standard output is captured for the check.
		System.setOut(new PrintStream(printed, true));
		try {
			game.keyPressed(-1);
			game.keyReleased(-5);
			game.keyPressed(-2);
		} finally {
			// Restored in finally so that later output is not lost if a key handler throws.
			System.setOut(out);
		}
		assertTrue(printed.toString(), printed.toString().contains("SMS to 5556: SUPER"));
	}

	/** What a loader of the game's kind tells its listener, asked for an ad at path */
	static List<String> fetchAt(String path) throws InterruptedException {
		// A Vector, because the listener is called on the loader thread and read here.
		List<String> calls = new Vector<>();
		AdLoader loader = new AdLoader(new AdListener() {
			public void vservAdReceived(Object loader) {
				calls.add("received");
			}

			public void vservAdFailed(Object loader) {
				calls.add("failed");
			}
		});
		String url = AdAppRequest.requestUrl;
		// Keeps the query of the game's request and changes only the server path; restored in
		// finally because requestUrl is static and shared with the game's own loader.
		AdAppRequest.requestUrl = Emulator.url(path) + url.substring(url.indexOf('?'));
		try {
			loader.start();
			((Thread) get(loader, "loaderThread")).join(15000);
		} finally {
			AdAppRequest.requestUrl = url;
		}
		return calls;
	}

	/** Sends the ad with the code and the length announced (0: none; -1: no body) */
	static void answer(HttpExchange exchange, int code, long length, String ad) throws IOException {
		// For this server a length of 0 sends the body with no length announced, and -1 sends no
		// body.
		exchange.sendResponseHeaders(code, length);
		exchange.getResponseBody().write(ad.getBytes());
		exchange.close();
	}

	@Test
	public void e_redirectsUnannouncedLengthsAndFailingTrackersStillGiveTheAdCutOrRefusedAnswersFail() throws Exception {
		String ad = "text\nText ad\n\n\nThe ad's text\n\n\n";
		HttpServer server = Emulator.adServer;
		server.createContext("/moved", exchange -> {
			exchange.getResponseHeaders().set("Location", Emulator.url("/unannounced"));
			answer(exchange, 302, -1, "");
		});
		server.createContext("/unannounced", exchange -> answer(exchange, 200, 0, ad));
		assertEquals(Arrays.asList("received"), fetchAt("/moved"));

		server.createContext("/tracked", exchange -> answer(exchange, 200, 0, ad + Emulator.url("/broken")));
		// This tracker closes with no answer; the ad must still count as received.
		server.createContext("/broken", HttpExchange::close);
		assertEquals(Arrays.asList("received"), fetchAt("/tracked"));

		// Announces ten bytes more than it sends, so the answer arrives cut short.
		server.createContext("/cut", exchange -> answer(exchange, 200, ad.length() + 10, ad));
		assertEquals(Arrays.asList("failed"), fetchAt("/cut"));
		server.createContext("/refused", exchange -> answer(exchange, 503, -1, ""));
		assertEquals(Arrays.asList("failed"), fetchAt("/refused"));
	}

	@Test
	public void f_serverDownShowsTheStudiosBanner() {
		nextAd(imageAd(""));
		assertNotSame(Midlet.company_Banner, Midlet.existing_Banner);
		// With the server stopped, the next refresh is expected to fail and leave no ad banner.
		Emulator.adServer.stop(0);
		midlet.adSmall.refresh();
		waitFor("the failure", () -> Midlet.existing_Banner == null);
	}
}
