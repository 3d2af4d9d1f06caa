/*
 * Covers start-up for the remaining build types and two purchase paths, setting
 * AppConfig.buildType and device fields before start(). Purchase answers carry the pointer sent
 * with each request, and products restored at init show as eight PurchaseResponse lines with
 * pointer 0.
 */
package com.briverio.game;

import static org.junit.Assert.assertEquals;

import com.amazon.inapp.purchasing.PurchasingManager;
import com.zenlelor.iap.IAPManager;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

/**
 * The Amazon, Google, Nook and T-Mobile builds' init, and the Amazon and Google purchase paths.
 */
public class StoreBuildsTest extends GameTest {
	private static final String FULL = "com.briverio.game.fullversion";

	/**
	 * Starts a fresh activity for one build and manufacturer, clearing called_init so init runs
	 * again within the same test, and returns its last SetFreemium line, or null if the start
	 * logged nothing.
	 */
	private String freemium(int buildType, String manufacturer) throws Exception {
		AppConfig.buildType = buildType;
		ShadowBuild.setManufacturer(manufacturer);
		GameRenderer.called_init = false;
		int lines = engine().size();
		start();
		List<String> freemium = engine("Utils.SetFreemium");
		// Earlier starts in the same test have already logged, so the last match belongs to this
		// start.
		return engine().size() > lines ? freemium.get(freemium.size() - 1) : null;
	}

	@Test
	public void freemiumFollowsTheBuildAndTheDevice() throws Exception {
		assertEquals("Utils.SetFreemium 0", freemium(AppConfig.BUILD_TYPE_AMAZON_IAP, "Amazon"));
		assertEquals("Utils.SetFreemium 1", freemium(AppConfig.BUILD_TYPE_AMAZON_IAP, "BarnesAndNoble"));
		assertEquals("Utils.SetFreemium 0", freemium(AppConfig.BUILD_TYPE_NOOK, "BarnesAndNoble"));
		assertEquals("Utils.SetFreemium 1", freemium(AppConfig.BUILD_TYPE_NOOK, "Amazon"));
		assertEquals("Utils.SetFreemium 1", freemium(AppConfig.BUILD_TYPE_GOOGLE, "Amazon"));
		assertEquals("Utils.SetFreemium 1", freemium(AppConfig.BUILD_TYPE_TMOBILE3PG, "Amazon"));
		// Starts two, four, five and six gave 1, which makes four lines, so no start logged the
		// value twice.
		assertEquals(4, engine("Utils.SetFreemium 1").size());
	}

	@Test
	@Config(qualifiers = "mcc001")
	public void amazonRestoresAtInitAndPurchasesComeBackWithTheRequestsPointer() throws Exception {
		AppConfig.buildType = AppConfig.BUILD_TYPE_AMAZON_IAP;
		PurchasingManager.entitledSkus.add("com.briverio.game.planebundle2");
		start();
		List<String> restored = engine("Utils.PurchaseResponse");
		assertEquals(8, restored.size());
		// Product order is fixed: planebundle2 is at index 2 and FULL at index 7.
		assertEquals("Utils.PurchaseResponse 0 com.briverio.game.planebundle2 2 1", restored.get(2));
		assertEquals("Utils.PurchaseResponse 0 " + FULL + " 3 1", restored.get(7));
		send(NDKJavaLink.CMD_INAPPPURCHASE, FULL, 31);
		frames(1);
		// The product is entitled only after the first request, so 31 fails with 1 and 32 succeeds
		// with 2.
		PurchasingManager.entitledSkus.add(FULL);
		send(NDKJavaLink.CMD_INAPPPURCHASE, FULL, 32);
		frames(1);
		assertEquals(Arrays.asList("Utils.PurchaseResponse 31 " + FULL + " 1 1", "Utils.PurchaseResponse 32 " + FULL + " 2 1"),
				engine("Utils.PurchaseResponse").subList(8, 10));
		controller.recreate();
		// Recreating keeps eight products rather than adding a second set.
		assertEquals(8, IAPManager.getProducts().size());
	}

	@Test
	public void googlePurchaseIsAnsweredAsFailedWithTheRequestsPointer() throws Exception {
		AppConfig.buildType = AppConfig.BUILD_TYPE_GOOGLE;
		start();
		send(NDKJavaLink.CMD_INAPPPURCHASE, FULL, 21);
		// Nothing is answered until a frame is drawn.
		assertEquals(Arrays.asList(), engine("Utils.PurchaseResponse"));
		frames(1);
		assertEquals(Arrays.asList("Utils.PurchaseResponse 21 " + FULL + " 1 1"), engine("Utils.PurchaseResponse"));
	}

	@Test
	@Config(qualifiers = "mcc001")
	public void iapManagerRunsItsAmazonBranches() throws Exception {
		// The build type is left at GameTest's default, yet entitledSkus still decides the restore
		// states.
		PurchasingManager.entitledSkus.add("com.briverio.game.planebundle4");
		start();
		List<String> restored = engine("Utils.PurchaseResponse");
		assertEquals(8, restored.size());
		assertEquals("Utils.PurchaseResponse 0 com.briverio.game.planebundle4 2 1", restored.get(4));
		assertEquals("Utils.PurchaseResponse 0 " + FULL + " 3 1", restored.get(7));

		Responses responses = new Responses();
		controller.pause().stop();
		IAPManagerGame.RequestProduct(FULL);
		idle();
		// While stopped, a request gives no delegate call even after idle.
		assertEquals(Arrays.asList(), responses.calls);
		controller.start();
		IAPManagerGame.RequestProduct(FULL);
		IAPManagerGame.checkProductsState();
		IAPManagerGame.GetPricingInfo();
		idle();
		// The eight state lines and the prices come before the request's answer, though the
		// request was made first.
		assertEquals(Arrays.asList("campaign2 3", "planebundle1 3", "planebundle2 3", "planebundle3 3", "planebundle4 2",
				"planebundle5 3", "planebundle6 3", "fullversion 3",
				"prices [null, null, null, null, null, null, null, null] null", "fullversion 1"), responses.calls);
	}
}
