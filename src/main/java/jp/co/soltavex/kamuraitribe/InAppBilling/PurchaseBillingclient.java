/*
 * Wraps the Google Play Billing client for one-time in-app products and reports every failure
 * through Store.errorCallback with a numbered message. initialize builds the client and connects,
 * and once setup succeeds it queries details for a fixed list of product ids and keeps them in
 * mProductDetailsList. billing picks one stored product by id and launches the purchase flow. The
 * outcome comes back asynchronously in purchasesUpdatedListener, which passes successful purchases
 * to mStore.mBillingListener. consumeAsync consumes a token, and checkUnfinishedPurchase consumes
 * every owned in-app purchase. initialize must run first, and billing also needs the product query
 * to have returned.
 */
package jp.co.soltavex.kamuraitribe.InAppBilling;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import jp.co.soltavex.kamuraitribe.Store;

public class PurchaseBillingclient {
    /**
     * Tag shared by every log call in this class.
     */
    private static final String TAG = "ZIPANG";
    /**
     * Stays null until initialize runs, and every public method calls isReady on it with no null
     * check, so initialize must be called before any of them.
     */
    private BillingClient mBillingClient = null;
    private Store mStore;
    /**
     * Set by billing only when the client is ready, and then compared against each stored product
     * id.
     */
    private String mProductId = null;
    private String mPayload = null;

    /**
     * Filled only by the product details callback and null until that callback returns OK, so
     * billing called before then fails on the loop.
     */
    private List<ProductDetails> mProductDetailsList;

    /**
     * Static, so every instance shares the last Activity given to initialize. The weak reference
     * does not keep the Activity alive, and get() returns null once it has been collected.
     */
    private static WeakReference<Activity> mActivityRef = null;


    /**
     * Registered on the client in initialize, so it receives the result of each launchBillingFlow
     * started by billing.
     */
    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
            Log.e(TAG, "onPurchasesUpdated");

            // When the client is no longer ready, the result code is ignored and error 110 is
            // reported with code 0.
            if (mBillingClient.isReady()) {
                // Only OK together with a non-null list counts as success. OK with a null list
                // falls into the switch, and because OK has no case there, it reaches default and
                // reports 109.
                if (billingResult.getResponseCode() == BillingResponseCode.OK && purchases != null) {
                    // The whole list is forwarded as it arrives, and nothing on this path consumes
                    // the purchases. Consumption is left to a later consumeAsync call with each
                    // token.
                    mStore.mBillingListener.onIabPurchaseFinished(purchases);
                } else {
                    // Each failure code gets its own log line and message, and the raw response
                    // code is always passed as the second argument. USER_CANCELED, ERROR and
                    // SERVICE_TIMEOUT use Store constants, and the other cases use numbered texts
                    // 101 to 108.
                    switch (billingResult.getResponseCode()) {
                        case BillingResponseCode.USER_CANCELED:
                            Log.e(TAG, "ユーザーがダイアログを押し戻すかキャンセルしました。");
                            Store.errorCallback(Store.ERROR_CANCEL, billingResult.getResponseCode());
                            break;
                        case BillingResponseCode.SERVICE_DISCONNECTED:
                            Log.e(TAG, "Playストアサービスは現在接続されていません-潜在的に一時的な状態です。");
                            Store.errorCallback("予期せぬエラーが発生しました。(102)", billingResult.getResponseCode());

                            break;
                        case BillingResponseCode.FEATURE_NOT_SUPPORTED:
                            Log.e(TAG, "リクエストされた機能は、現在のデバイスのPlayストアではサポートされていません。");
                            Store.errorCallback("予期せぬエラーが発生しました。(101)", billingResult.getResponseCode());

                            break;
                        case BillingResponseCode.SERVICE_UNAVAILABLE:
                            Log.e(TAG, "ネットワーク接続がダウンしています。");
                            Store.errorCallback("予期せぬエラーが発生しました。(103)", billingResult.getResponseCode());

                            break;
                        case BillingResponseCode.BILLING_UNAVAILABLE:
                            Log.e(TAG, "請求APIバージョンは、要求されたタイプではサポートされていません。");
                            Store.errorCallback("予期せぬエラーが発生しました。(104)", billingResult.getResponseCode());

                            break;
                        case BillingResponseCode.ITEM_UNAVAILABLE:
                            Log.e(TAG, "ご希望の商品はご購入いただけません。");
                            Store.errorCallback("予期せぬエラーが発生しました。(105)", billingResult.getResponseCode());

                            break;
                        case BillingResponseCode.DEVELOPER_ERROR:
                            Log.e(TAG, "APIに無効な引数が提供されました。このエラーは、アプリケーションがGoogle Playのアプリ内課金用に正しく署名または設定されていないか、マニフェストに必要な権限がないことを示している可能性もあります。");
                            Store.errorCallback("予期せぬエラーが発生しました。(106)", billingResult.getResponseCode());

                            break;
                        case BillingResponseCode.ERROR:
                            Log.e(TAG, "APIアクション中に致命的なエラーが発生しました。");
                            Store.errorCallback(Store.ERROR_CONSUME, billingResult.getResponseCode());
                            break;
                        case BillingResponseCode.ITEM_ALREADY_OWNED:
                            Log.e(TAG, "アイテムがすでに所有されているため、購入に失敗しました。");
                            Store.errorCallback("予期せぬエラーが発生しました。(107)", billingResult.getResponseCode());

                            break;
                        case BillingResponseCode.ITEM_NOT_OWNED:
                            Log.e(TAG, "アイテムが所有されていないため、消費に失敗しました。");
                            Store.errorCallback("予期せぬエラーが発生しました。(108)", billingResult.getResponseCode());

                            break;
                        case BillingResponseCode.SERVICE_TIMEOUT:
                            Log.e(TAG, "Google Playが応答する前に、リクエストが最大タイムアウトに達しました。");
                            Store.errorCallback(Store.ERROR_BEFORE_PURCHASE, billingResult.getResponseCode());

                            break;
                        // Covers codes not listed above, including OK when the purchase list is
                        // null. For example, NETWORK_ERROR has no case and lands here as 109.
                        default:
                            Store.errorCallback("予期せぬエラーが発生しました。(109)", billingResult.getResponseCode());
                            break;
                    }
                }
            } else {
                // Zero is passed instead of the result code because the readiness check decided
                // this path.
                Store.errorCallback("予期せぬエラーが発生しました。(110)", 0);
            }
        }
    };


    // 初期設定
    public void initialize(Store store, Activity activity) {
        mStore = store;
        // Overwrites the static reference, so a second initialize redirects all instances to the
        // new Activity.
        mActivityRef = new WeakReference<>(activity);

        // The listener is attached at build time, which is why purchase results reach the field
        // above. The library requires enablePendingPurchases before build.
        mBillingClient = BillingClient.newBuilder(mActivityRef.get()).setListener(purchasesUpdatedListener).enablePendingPurchases().build();
        // A freshly built client is not yet connected, so in practice this starts the connection.
        // The setup and disconnect callbacks below run later, asynchronously.
        if (!mBillingClient.isReady()) {
            mBillingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {

                    // Product details are requested only after a successful setup, because
                    // querying an unconnected client would fail. Any other setup result is
                    // reported as 201.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {

                        // Holds 86 ids: 001 to 006, 011, 022, 033 to 107, and then 30, 31 and 32.
                        // Those last three are distinct strings from any zero-padded form, and
                        // each id must match the store listing exactly to come back in the
                        // details.
                        final List<String> skuList = new ArrayList<>();
                        skuList.add("jp.co.soltavex.kamuraitribe.virtualmoney001");
                        skuList.add("jp.co.soltavex.kamuraitribe.virtualmoney002");
                        skuList.add("jp.co.soltavex.kamuraitribe.virtualmoney003");
                        skuList.add("jp.co.soltavex.kamuraitribe.virtualmoney004");
                        skuList.add("jp.co.soltavex.kamuraitribe.virtualmoney005");
                        skuList.add("jp.co.soltavex.kamuraitribe.virtualmoney006");
                        skuList.add("jp.co.soltavex.kamuraitribe.virtualmoney011");
                        skuList.add("jp.co.soltavex.kamuraitribe.virtualmoney022");
                        skuList.add("jp.co.soltavex.kamuraitribe.virtualmoney033");
                        skuList.add("jp.co.soltavex.kamuraitribe.virtualmoney034");
                        skuList.add("jp.co.soltavex.kamuraitribe.virtualmoney035");
                        skuList.add("jp.co.soltavex.kamuraitribe.virtualmoney036");
                        skuList.add("jp.co.soltavex.kamuraitribe.virtualmoney037");
                        skuList.add("jp.co.soltavex.kamuraitribe.virtualmoney038");
                        skuList.add("jp.co.soltavex.kamuraitribe.virtualmoney039");
                        skuList.add("jp.co.soltavex.kamuraitribe.virtualmoney040");
                        skuList.add("jp.co.soltavex.kamuraitribe.virtualmoney041");
                        skuList.add("jp.co.soltavex.kamuraitribe.virtualmoney042");
                        skuList.add("jp.co.soltavex.kamuraitribe.virtualmoney043");
                        skuList.add("jp.co.soltavex.kamuraitribe.virtualmoney044");
                        skuList.add("jp.co.soltavex.kamuraitribe.virtualmoney045");
                        skuList.add("jp.co.soltavex.kamuraitribe.virtualmoney046");
                        skuList.add("jp.co.soltavex.kamuraitribe.virtualmoney047");
                        skuList.add("jp.co.soltavex.kamuraitribe.virtualmoney048");
                        skuList.add("jp.co.soltavex.kamuraitribe.virtualmoney049");
                        skuList.add("jp.co.soltavex.kamuraitribe.virtualmoney050");
                        skuList.add("jp.co.soltavex.kamuraitribe.virtualmoney051");
                        skuList.add("jp.co.soltavex.kamuraitribe.virtualmoney052");
                        skuList.add("jp.co.soltavex.kamuraitribe.virtualmoney053");
                        skuList.add("jp.co.soltavex.kamuraitribe.virtualmoney054");
                        skuList.add("jp.co.soltavex.kamuraitribe.virtualmoney055");
                        skuList.add("jp.co.soltavex.kamuraitribe.virtualmoney056");
                        skuList.add("jp.co.soltavex.kamuraitribe.virtualmoney057");
                        skuList.add("jp.co.soltavex.kamuraitribe.virtualmoney058");
                        skuList.add("jp.co.soltavex.kamuraitribe.virtualmoney059");
                        skuList.add("jp.co.soltavex.kamuraitribe.virtualmoney060");
                        skuList.add("jp.co.soltavex.kamuraitribe.virtualmoney061");
                        skuList.add("jp.co.soltavex.kamuraitribe.virtualmoney062");
                        skuList.add("jp.co.soltavex.kamuraitribe.virtualmoney063");
                        skuList.add("jp.co.soltavex.kamuraitribe.virtualmoney064");
                        skuList.add("jp.co.soltavex.kamuraitribe.virtualmoney065");
                        skuList.add("jp.co.soltavex.kamuraitribe.virtualmoney066");
                        skuList.add("jp.co.soltavex.kamuraitribe.virtualmoney067");
                        skuList.add("jp.co.soltavex.kamuraitribe.virtualmoney068");
                        skuList.add("jp.co.soltavex.kamuraitribe.virtualmoney069");
                        skuList.add("jp.co.soltavex.kamuraitribe.virtualmoney070");
                        skuList.add("jp.co.soltavex.kamuraitribe.virtualmoney071");
                        skuList.add("jp.co.soltavex.kamuraitribe.virtualmoney072");
                        skuList.add("jp.co.soltavex.kamuraitribe.virtualmoney073");
                        skuList.add("jp.co.soltavex.kamuraitribe.virtualmoney074");
                        skuList.add("jp.co.soltavex.kamuraitribe.virtualmoney075");
                        skuList.add("jp.co.soltavex.kamuraitribe.virtualmoney076");
                        skuList.add("jp.co.soltavex.kamuraitribe.virtualmoney077");
                        skuList.add("jp.co.soltavex.kamuraitribe.virtualmoney078");
                        skuList.add("jp.co.soltavex.kamuraitribe.virtualmoney079");
                        skuList.add("jp.co.soltavex.kamuraitribe.virtualmoney080");
                        skuList.add("jp.co.soltavex.kamuraitribe.virtualmoney081");
                        skuList.add("jp.co.soltavex.kamuraitribe.virtualmoney082");
                        skuList.add("jp.co.soltavex.kamuraitribe.virtualmoney083");
                        skuList.add("jp.co.soltavex.kamuraitribe.virtualmoney084");
                        skuList.add("jp.co.soltavex.kamuraitribe.virtualmoney085");
                        skuList.add("jp.co.soltavex.kamuraitribe.virtualmoney086");
                        skuList.add("jp.co.soltavex.kamuraitribe.virtualmoney087");
                        skuList.add("jp.co.soltavex.kamuraitribe.virtualmoney088");
                        skuList.add("jp.co.soltavex.kamuraitribe.virtualmoney089");
                        skuList.add("jp.co.soltavex.kamuraitribe.virtualmoney090");
                        skuList.add("jp.co.soltavex.kamuraitribe.virtualmoney091");
                        skuList.add("jp.co.soltavex.kamuraitribe.virtualmoney092");
                        skuList.add("jp.co.soltavex.kamuraitribe.virtualmoney093");
                        skuList.add("jp.co.soltavex.kamuraitribe.virtualmoney094");
                        skuList.add("jp.co.soltavex.kamuraitribe.virtualmoney095");
                        skuList.add("jp.co.soltavex.kamuraitribe.virtualmoney096");
                        skuList.add("jp.co.soltavex.kamuraitribe.virtualmoney097");
                        skuList.add("jp.co.soltavex.kamuraitribe.virtualmoney098");
                        skuList.add("jp.co.soltavex.kamuraitribe.virtualmoney099");
                        skuList.add("jp.co.soltavex.kamuraitribe.virtualmoney100");
                        skuList.add("jp.co.soltavex.kamuraitribe.virtualmoney101");
                        skuList.add("jp.co.soltavex.kamuraitribe.virtualmoney102");
                        skuList.add("jp.co.soltavex.kamuraitribe.virtualmoney103");
                        skuList.add("jp.co.soltavex.kamuraitribe.virtualmoney104");
                        skuList.add("jp.co.soltavex.kamuraitribe.virtualmoney105");
                        skuList.add("jp.co.soltavex.kamuraitribe.virtualmoney106");
                        skuList.add("jp.co.soltavex.kamuraitribe.virtualmoney107");
                        skuList.add("jp.co.soltavex.kamuraitribe.virtualmoney30");
                        skuList.add("jp.co.soltavex.kamuraitribe.virtualmoney31");
                        skuList.add("jp.co.soltavex.kamuraitribe.virtualmoney32");


                        // One builder is reused for every id. Each build() captures the type and
                        // id set just before it, so every Product in the list holds its own id.
                        QueryProductDetailsParams.Product.Builder productBuilder = QueryProductDetailsParams.Product.newBuilder();
                        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
                        for (String skuId : skuList) {
                            productBuilder.setProductType(BillingClient.ProductType.INAPP);
                            productBuilder.setProductId(skuId);

                            productList.add(productBuilder.build());
                        }

                        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                                .setProductList(productList)
                                .build();
                        // The reply arrives on a later callback, so mProductDetailsList can still
                        // be null right after initialize returns.
                        mBillingClient.queryProductDetailsAsync(queryProductDetailsParams,
                                new ProductDetailsResponseListener() {
                                    @Override
                                    public void onProductDetailsResponse(@NonNull BillingResult productBillingResult, @Nullable List<ProductDetails> productDetailsList) {
                                        // check billingResult
                                        // process returned productDetailsList
                                        if(productBillingResult.getResponseCode() == BillingResponseCode.OK) {
                                            // Replaces the whole list with what the store
                                            // returned. Ids the store did not return are simply
                                            // absent, so billing later finds no match for them.
                                            mProductDetailsList = productDetailsList;

                                        }else {
                                            // A failed details query leaves mProductDetailsList
                                            // unchanged and reports 200 with code 0.
                                            Store.errorCallback("予期せぬエラーが発生しました。(200)", 0);
                                        }
                                    }
                                }
                        );
                    } else {
                        Store.errorCallback("予期せぬエラーが発生しました。(201)", 0);
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    // Nothing here reconnects after a disconnect. Later calls then see isReady
                    // false and report 300, 401 or 501 instead.
                    Store.errorCallback("予期せぬエラーが発生しました。(202)", 0);
                }
            });
        }
    }


    // 課金処理開始
    public void billing(String productId) {
        // The readiness check comes first, so mProductId is recorded only when a flow can actually
        // be started.
        if (mBillingClient.isReady()) {
            mProductId = productId;

            // Linear search by exact product id. When nothing matches, the loop ends without
            // launching a flow or reporting any error.
            for(ProductDetails item : mProductDetailsList) {
                if(mProductId.equals(item.getProductId())) {
                    // The flow is built from the stored ProductDetails object itself, which is why
                    // the details query must have returned this product.
                    List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
                    productDetailsParamsList.add(
                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                    .setProductDetails(item)
                                    .build()
                    );
                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                            .setProductDetailsParamsList(productDetailsParamsList)
                            .build();

                    // Passes whatever the weak reference still holds, so the Activity from
                    // initialize has to be alive at this point.
                    mBillingClient.launchBillingFlow(mActivityRef.get(), billingFlowParams);
                    // Stops at the first match, so only one flow is launched per call.
                    return;
                }
            }
        } else {
            Store.errorCallback("予期せぬエラーが発生しました。(300)", 0);
        }
    }

    /**
     * Consuming a purchase token lets the same one-time product be bought again. Readiness is
     * checked on each call, including the calls made per purchase by checkUnfinishedPurchase.
     */
    public void consumeAsync(String purchaseToken) {
        if (mBillingClient.isReady()) {
            ConsumeParams consumeParams =
                    ConsumeParams.newBuilder()
                            .setPurchaseToken(purchaseToken)
                            .build();

            // Only failures are reported. A successful consume produces no callback, so callers
            // cannot tell here when a token has finished.
            ConsumeResponseListener listener = new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                    if (billingResult.getResponseCode() != BillingResponseCode.OK) {
                        // Reports 400 with code 0 rather than the actual response code, so the
                        // specific failure is not passed on.
                        Store.errorCallback("予期せぬエラーが発生しました。(400)", 0);
                    }
                }
            };

            mBillingClient.consumeAsync(consumeParams, listener);
        } else {
            Store.errorCallback("予期せぬエラーが発生しました。(401)", 0);
        }
    }

    /**
     * Queries every owned in-app purchase and consumes each one directly. None of them is passed
     * to mStore.mBillingListener in this method.
     */
    public void checkUnfinishedPurchase() {
        if (mBillingClient.isReady()) {
            mBillingClient.queryPurchasesAsync(
                    QueryPurchasesParams.newBuilder()
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build(),
                    new PurchasesResponseListener() {
                        public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                            if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                                // Each token goes through consumeAsync, so one failed consume
                                // reports 400 for that token without stopping the rest.
                                for (Purchase purchase : purchases) {
                                    consumeAsync(purchase.getPurchaseToken());
                                }
                            } else {
                                // A failed query consumes nothing and reports 500 with code 0.
                                Store.errorCallback("予期せぬエラーが発生しました。(500)", 0);
                            }
                        }
                    });
        } else {
            Store.errorCallback("予期せぬエラーが発生しました。(501)", 0);
        }
    }
}
