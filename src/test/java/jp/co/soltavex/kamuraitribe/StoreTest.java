/*
 * Tests purchase flows against the BillingClient used in tests, whose static sPaid field decides
 * whether a purchase goes through. An unpaid purchase must end in a cancel error, and a paid one
 * must send its purchase JSON to the engine. Consuming succeeds only once, a check consumes
 * unfinished purchases, and an unknown product starts nothing.
 */
package jp.co.soltavex.kamuraitribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {
	private static final String PRODUCT = "jp.co.soltavex.kamuraitribe.virtualmoney001";

	/** Only a test sets the billing stand-in to paid. */
	private static void setPaid(boolean paid) throws Exception {
		// sPaid is private and static, so reflection sets it with a null target.
		Field field = BillingClient.class.getDeclaredField("sPaid");
		field.setAccessible(true);
		field.set(null, paid);
	}

	/** Buys the product as paid and gives the purchase JSON that reached the engine. */
	private static String buy() throws Exception {
		setPaid(true);
		Engine.call("purchaseProduct", PRODUCT);
		// The last line the engine received is taken as the purchase result.
		String last = Engine.received().get(Engine.received().size() - 1);
		assertTrue(last, last.startsWith("finishedPurchase({"));
		// The JSON is cut from after the opening call text up to the first closing brace, so the
		// purchase JSON must hold no nested object.
		return last.substring("finishedPurchase(".length(), last.indexOf('}') + 1);
	}

	/**
	 * Resets sPaid after every test, because a static field outlives the test that set it.
	 */
	@After
	public void unpaid() throws Exception {
		setPaid(false);
	}

	@Test
	public void unpaidPurchaseEndsInCancel() throws Exception {
		Engine.start();
		Engine.call("purchaseProduct", PRODUCT);
		assertTrue(Engine.received().contains("errorCallback(" + Store.ERROR_CANCEL + ", " + BillingClient.BillingResponseCode.USER_CANCELED + ")"));
	}

	@Test
	public void paidPurchaseReachesEngineAndIsConsumedOnce() throws Exception {
		Engine.start();
		String json = buy();
		JSONObject purchase = new JSONObject(json);
		assertEquals(PRODUCT, purchase.getString("productId"));
		// The engine receives the JSON, an empty middle value and the order id, in that order.
		assertTrue(Engine.received().contains("finishedPurchase(" + json + ", , " + purchase.getString("orderId") + ")"));

		Engine.call("consumeProduct", json, "");
		assertEquals(0, errors());
		// A second consume of the same purchase must fail with the 400 message and 0. Text that is
		// not JSON must fail with ERROR_CONSUME.
		Engine.call("consumeProduct", json, "");
		assertTrue(Engine.received().contains("errorCallback(予期せぬエラーが発生しました。(400), 0)"));
		Engine.call("consumeProduct", "not json", "");
		assertTrue(Engine.received().contains("errorCallback(" + Store.ERROR_CONSUME + ", 0)"));
	}

	@Test
	public void unfinishedPurchasesAreConsumed() throws Exception {
		Engine.start();
		String json = buy();
		// The check consumes the bought purchase without an error, so the later manual consume
		// becomes the only error.
		Engine.call("checkUnfinishedPurchase");
		assertTrue(Engine.received().contains("finishedQueryInventory()"));
		assertEquals(0, errors());
		Engine.call("consumeProduct", json, "");
		assertEquals(1, errors());
	}

	@Test
	public void productNotQueriedStartsNoPurchase() throws Exception {
		Engine.start();
		setPaid(true);
		int before = Engine.received().size();
		// A product id that was never queried must leave the engine's line count unchanged.
		Engine.call("purchaseProduct", "jp.co.soltavex.kamuraitribe.unknown");
		assertEquals(before, Engine.received().size());
	}

	private static int errors() {
		int count = 0;
		for (String call : Engine.received()) {
			count += call.startsWith("errorCallback(") ? 1 : 0;
		}
		return count;
	}
}
