/*
 * Tests the BUILD_TYPE_TMOBILE3PG build and IAPManager's matching branches through ROG_OTP, whose
 * calls are recorded in ROG_OTP.calls and whose paid ids the test sets.
 */
package com.briverio.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenlelor.iap.IAPManager;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;

/**
 * The T-Mobile build on the carrier library, and IAPManager's T-Mobile branches.
 */
public class TMobileTest extends GameTest {
	private static final String FULL = "com.briverio.game.fullversion";

	/**
	 * Waits up to 500 times for 10 ms without running main-thread work, since only the carrier
	 * call count is awaited.
	 */
	private static List<String> carrierCalls(int count) throws InterruptedException {
		for (int i = 0; i < 500 && ROG_OTP.calls.size() < count; i++) {
			Thread.sleep(10);
		}
		return ROG_OTP.calls;
	}

	@Test
	public void buildValidatesAndPricesOffTheGlThreadThenBuysTheMappedProduct() throws Exception {
		AppConfig.buildType = AppConfig.BUILD_TYPE_TMOBILE3PG;
		start();
		assertEquals(Arrays.asList("loadPurchData", "validate", "pricing"), carrierCalls(3));

		send(NDKJavaLink.CMD_INAPPPURCHASE, FULL, 51);
		frames(1);
		String unpaid = "Utils.PurchaseResponse 51 " + FULL + " 1 1";
		assertTrue(engineAfter(unpaid).contains(unpaid));
		// The carrier id for FULL is 1001.fullversion, so marking this id paid makes the second
		// purchase succeed.
		ROG_OTP.paidProductIds.add("1001.fullversion");
		send(NDKJavaLink.CMD_INAPPPURCHASE, FULL, 52);
		frames(1);
		String paid = "Utils.PurchaseResponse 52 " + FULL + " 2 1";
		assertTrue(engineAfter(paid).contains(paid));
		assertEquals(Arrays.asList("purchase 1001.fullversion", "purchase 1001.fullversion"), ROG_OTP.calls.subList(3, 5));

		send(NDKJavaLink.CMD_TMOB_IAP_VALIDATE, null, 0);
		// Validate repeats the start-up validate and pricing calls, at indexes 5 and 6.
		assertEquals(Arrays.asList("validate", "pricing"), carrierCalls(7).subList(5, 7));
	}

	@Test
	@Config(qualifiers = "mcc002")
	public void iapManagerRunsItsTMobileBranches() throws Exception {
		launch();
		// It is registered before the surface change so the init calls are recorded.
		Responses responses = new Responses();
		display.onSurfaceChanged(null, 480, 800);
		frames(8);
		// The refused licence leaves the MRC product (index 0 here) a demo; then every state.
		assertEquals(Arrays.asList("list 8 2002 0 7", "campaign2 4", "campaign2 3", "planebundle1 3", "planebundle2 3",
				"planebundle3 3", "planebundle4 3", "planebundle5 3", "planebundle6 3", "fullversion 3"), responses.await(10));
		assertTrue(IAPManager.m_bRestoreCalled && IAPManagerGame.TMobileStartGameUpdate());

		responses.calls.clear();
		controller.pause().resume();
		// Pause and resume report all eight product states again.
		assertEquals(8, responses.calls.size());
		responses.calls.clear();
		IAPManagerGame.GetPricingInfo();
		IAPManagerGame.GetTMobileGameDescription();
		IAPManagerGame.GetAllTMobileInfo();
		String desc = activity.getString(com.zenlelor.iap.R.string.app_desc);
		// Prices are null throughout; only the two description calls supply app_desc.
		assertEquals(Arrays.asList("prices null null", "prices null " + desc, "prices null " + desc), responses.calls);

		responses.calls.clear();
		IAPManagerGame.RequestProduct(7);
		// Index 7 is FULL, still unpaid, so this request fails before the id is marked paid.
		responses.await(1);
		ROG_OTP.paidProductIds.add("2002.fullversion");
		IAPManagerGame.RequestProduct(FULL);
		assertEquals(Arrays.asList("fullversion 1", "fullversion 2"), responses.await(2));
		// The paid purchase is stored as 1.
		assertEquals(1, activity.getSharedPreferences("FMK_TMOBILE_PREFS", 0).getInt(FULL, 0));
	}
}
