import static org.junit.Assert.assertEquals;

import java.io.File;
import java.lang.reflect.Proxy;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;

/** "More games": the pages, the marker on the menu row, and a link handed to the phone. */
public class IgpTest {
	@Test
	public void thePagesPageThroughAndALinkOpensThePageUrlAndEndsTheGame() throws Throwable {
		File home = Play.home();
		Play.fresh(home, Link.class);
		Play.fresh(home, Marker.class);
	}

	public static class Link implements Runnable {
		public void run() {
			Play.returning();
			// Save byte 18 is 1 before the pages are opened, cleared on opening, and still 0 in
			// the next run.
			assertEquals(1, GameScreen.readSaveByte(18));
			// record what the MIDlet asks the phone to open
			String[] requested = new String[1];
			MicroEmulator emulator = MIDletBridge.getMicroEmulator();
			MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(getClass().getClassLoader(),
					new Class[] { MicroEmulator.class }, (proxy, method, args) -> {
						// Returning false tells the MIDlet it need not exit for the request, so
						// the game ending afterwards is its own doing. Every other call goes to
						// the real emulator.
						if (method.getName().equals("platformRequest")) {
							requested[0] = (String) args[0];
							return false;
						}
						return method.invoke(emulator, args);
					}));
			Play.choose(4);
			Play.screen(51);
			assertEquals(0, GameScreen.readSaveByte(18));
			Play.press('6', '6');
			assertEquals(2, GameScreen.sectionV[0]);
			// Three presses left from page 2 land on page 4, so paging wraps round.
			Play.press('4', '4', '4');
			assertEquals(4, GameScreen.sectionV[0]);
			// back to the main menu, and in again
			Play.leave(-6);
			Play.screen(5);
			Play.menuList();
			Play.choose(4);
			Play.screen(51);
			Play.press('6');
			Play.press('5');
			Play.screen(27);
			Play.leave(-7);
			Play.ended();
			assertEquals("http://localhost/games/lmns", requested[0]);
		}
	}

	public static class Marker implements Runnable {
		public void run() {
			Play.returning();
			assertEquals(0, GameScreen.readSaveByte(18));
			Play.stop();
		}
	}
}
