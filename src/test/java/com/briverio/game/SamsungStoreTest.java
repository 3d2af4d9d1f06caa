/*
 * Tests the purchase path of the build type GameTest sets by default, with Plasma.paidItemIds
 * deciding which products are paid and a local HTTP server answering verification. Engine answers
 * read Utils.PurchaseResponse with pointer, product, state and 1; some arrive from other threads,
 * so tests poll with engineAfter or Responses.await.
 */
package com.briverio.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.flurry.android.FlurryAgent;
import com.samsungapps.plasma.ItemInformation;
import com.samsungapps.plasma.Plasma;
import com.sun.net.httpserver.HttpServer;
import com.zenlelor.iap.IAPManager;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The default build: Samsung's store through IAPManagerGame, IAPManager and SamsungIAPActivity.
 */
public class SamsungStoreTest extends GameTest {
	private static final String FULL = "com.briverio.game.fullversion";
	private HttpServer verifier;
	/**
	 * Holds the query string of every verification request, in arrival order.
	 */
	private final List<String> verified = new ArrayList<String>();

	/** A verification server on this machine that answers status true or false. */
	private void verifyServer(final boolean status) throws Exception {
		// Port 0 lets the system pick a free port; the real port is then put into the URL under
		// Plasma.VERIFY_URL_PROPERTY.
		verifier = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		verifier.createContext("/verify", exchange -> {
			verified.add(exchange.getRequestURI().getQuery());
			// The status is sent as a JSON string, "true" or "false".
			byte[] body = ("{\"status\":\"" + status + "\"}").getBytes();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		verifier.start();
		System.setProperty(Plasma.VERIFY_URL_PROPERTY, "http://localhost:" + verifier.getAddress().getPort() + "/verify");
	}

	@After
	public void stopServer() {
		if (verifier != null) {
			verifier.stop(0);
		}
	}

	private void buy(String productId, int marketPtr) {
		send(NDKJavaLink.CMD_INAPPPURCHASE, productId, marketPtr);
		// The frame lets the renderer run the queued purchase request.
		frames(1);
	}

	@Test
	public void startListsProductsAndRestoresEachMaintainedProduct() throws Exception {
		Plasma.paidItemIds.add("com.briverio.game.planebundle1");
		start();
		// Fields follow setIAPList: length 8, then gameId, mrcIndex and fullGameIndex, where 7 is
		// FULL's place in the list.
		assertEquals(Arrays.asList("IAPManagerGame.setIAPList [com.briverio.game.campaign2,"
				+ "com.briverio.game.planebundle1,com.briverio.game.planebundle2,com.briverio.game.planebundle3,"
				+ "com.briverio.game.planebundle4,com.briverio.game.planebundle5,com.briverio.game.planebundle6,"
				+ FULL + "] 8 1001 -1 7"), engine("IAPManagerGame"));
		// Restore answers every product once with pointer 0: the paid planebundle1 gets state 2
		// and the unpaid campaign2 gets state 3.
		List<String> restored = engine("Utils.PurchaseResponse");
		assertEquals(8, restored.size());
		assertEquals("Utils.PurchaseResponse 0 com.briverio.game.campaign2 3 1", restored.get(0));
		assertEquals("Utils.PurchaseResponse 0 com.briverio.game.planebundle1 2 1", restored.get(1));
		// Restore writes 1 for a paid product and 0 for an unpaid one; the default of -1 for FULL
		// proves the 0 was written.
		assertEquals(1, activity.getSharedPreferences("FMK_PREFS", 0).getInt("com.briverio.game.planebundle1", 0));
		assertEquals(0, activity.getSharedPreferences("FMK_PREFS", 0).getInt(FULL, -1));
	}

	@Test
	public void confirmedPurchaseOfTheFullVersionIsAnsweredAsPurchasedAndLoggedOnce() throws Exception {
		verifyServer(true);
		Plasma.paidItemIds.add(FULL);
		start();
		buy(FULL, 77);
		assertTrue(engineAfter("Utils.PurchaseResponse 77 " + FULL + " 2 1").contains("Utils.PurchaseResponse 77 " + FULL + " 2 1"));
		// The verification request carries the purchase id.
		assertTrue(verified.get(0).contains("&purchaseID="));
		buy(FULL, 78);
		engineAfter("Utils.PurchaseResponse 78 " + FULL + " 2 1");

		// Two confirmed purchases produce one analytics event.
		assertEquals(1, FlurryAgent.events.size());
		assertEquals("isFull_event", FlurryAgent.events.get(0).eventId);
		assertEquals("Google", FlurryAgent.events.get(0).parameters.get("FULL"));
		assertTrue(GameActivity.flurry_isFull);
		assertTrue(activity.getSharedPreferences("GamePrefs", 0).getBoolean("flurry_isFull", false));
		assertEquals(1, activity.getSharedPreferences("FMK_PREFS", 0).getInt(FULL, 0));
	}

	@Test
	public void unpaidOrRefusedPurchaseIsAnsweredAsFailed() throws Exception {
		verifyServer(false);
		start();
		// It is registered after start, so restore answers at start are not recorded.
		Responses responses = new Responses();
		buy("com.briverio.game.campaign2", 5);
		Plasma.paidItemIds.add("com.briverio.game.planebundle2");
		buy("com.briverio.game.planebundle2", 6);
		assertEquals(Arrays.asList("campaign2 1", "planebundle2 1"), responses.await(2));
		// Only the paid planebundle2 reached the server; the unpaid campaign2 failed without
		// asking, and the server's false answer failed the other.
		assertEquals(1, verified.size());
	}

	@Test
	public void pricesFromTheItemListComeBackThroughGetPricingInfo() throws Exception {
		Plasma.items.add(new ItemInformation("com.briverio.game.planebundle3", "Bundle 3", "Three planes", 1.99, "$"));
		start();
		Responses responses = new Responses();
		IAPManagerGame.GetPricingInfo();
		// There is one slot per product by index, and only planebundle3, at index 3, has a price.
		assertEquals(Arrays.asList("prices [null, null, null, 1.99, null, null, null, null] null"), responses.calls);
		assertEquals("Bundle 3", IAPManager.getProducts().get(3).title);
	}

	@Test
	public void engineHearsOnlyPurchasedAndNotOwnedStates() throws Exception {
		start();
		GameRenderer.cbMarketPtr = 3;
		// Every state from USERCANCELLED to MRC_DEMO is reported, yet only three reach the engine,
		// all with pointer 3 from cbMarketPtr.
		for (int state = IAPManager.CBPURCHASE_USERCANCELLED; state <= IAPManager.CBPURCHASE_MRC_DEMO; state++) {
			IAPManager.PurchaseResponse("com.briverio.game.campaign2", state);
		}
		assertEquals(Arrays.asList("Utils.PurchaseResponse 3 com.briverio.game.campaign2 3 1",
				"Utils.PurchaseResponse 3 com.briverio.game.campaign2 2 1",
				"Utils.PurchaseResponse 3 com.briverio.game.campaign2 3 1"), engine("Utils.PurchaseResponse 3"));
	}

	@Test
	public void networkErrorShowsADialogThatItsButtonCloses() throws Exception {
		start();
		IAPManager.callIAPWithNetworkError();
		// The dialog is shown from posted work, so the looper must run first.
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Network error", shadowOf(dialog).getTitle());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void purchaseThatCannotBeQueuedFailsWithTheCallersPointer() throws Exception {
		start();
		GameRenderer.cbMarketPtr = 1;
		// With no view the request can't be queued: the command returns 0 and fails at once with
		// the caller's 42, not cbMarketPtr's 1.
		activity.gameView = null;
		assertEquals(0, send(NDKJavaLink.CMD_INAPPPURCHASE, FULL, 42));
		assertEquals(Arrays.asList("Utils.PurchaseResponse 42 " + FULL + " 1 1"), engine("Utils.PurchaseResponse 42"));
	}
}
