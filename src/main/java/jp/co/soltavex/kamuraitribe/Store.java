/*
 * Connects native code to in-app billing through one lazily created Store and one shared
 * PurchaseBillingclient, both held in static fields. create(activity) must run first: it saves the
 * activity that every later action posts its work through, then starts billing setup on that
 * activity's UI thread. purchase, consume and checkUnfinishedPurchase each run on the UI thread
 * and report back only through the native methods: finishedPurchase once per purchase,
 * finishedQueryInventory after a successful unfinished-purchase check, and errorCallback with one
 * of the message constants and code 0 when a step throws. onDestroy drops the billing client, so
 * the next call builds a new one.
 */
package jp.co.soltavex.kamuraitribe;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.Purchase;

import java.util.List;

import jp.co.soltavex.kamuraitribe.InAppBilling.PurchaseBillingclient;

import org.json.JSONException;
import org.json.JSONObject;

public class Store {
    private static final String TAG = "ZIPANG";

    // Call back error message
    public static final String ERROR_BEFORE_PURCHASE     = "購入前エラーが発生しました。" ;
    /**
     * Messages handed to native code through errorCallback; the text itself is what reaches the
     * other side, with the error code always 0 in this class.
     */
    public static final String ERROR_AFTER_PURCHASE      = "購入後エラーが発生しました。" ;
    public static final String ERROR_UNEXPECTED          = "予期せぬエラーが発生しました。" ;
    public static final String ERROR_CONSUME             = "購入処理が失敗しました。\n購入処理の状態不整合解消のため\nアプリを再起動してください。" ;
    public static final String ERROR_ALREADY_OWNED       = "未反映の課金データが存在します。\nアプリを再起動してください。" ;
    public static final String ERROR_NOT_INIT_STORE      = "この端末では購入できません。" ;
    public static final String ERROR_CANCEL              = "商品の購入をキャンセルしました。" ;
    public static final String ERROR_NOT_MESSAGE         = "" ;
    public static final String ERROR_INIT_STORE      = "ストア機能の初期化に失敗しました。" ;

    /**
     * Receives the purchases reported by the billing client; mBillingListener is the
     * implementation used here.
     */
    public interface BillingListener {
        void onIabPurchaseFinished(List<Purchase> purchase);
    }

    /**
     * Both singletons are created on first use by the getters below and shared by every caller.
     */
    private static Store            mStore = null;
    private static PurchaseBillingclient    mBillingclient = null;

    /**
     * Static and set only by create; every public action dereferences it, so calling one before
     * create throws a NullPointerException.
     */
    public static Activity mActivity;

    //************************************************************
    //! Functions
    //************************************************************
    public BillingListener mBillingListener = new BillingListener() {
        // Forwards each purchase separately to native finishedPurchase with its original JSON,
        // signature and order id, so two purchases give two calls and an empty list gives none.
        public void onIabPurchaseFinished(List<Purchase> purchases){
            Log.d(TAG, "Store.handlePurchaseSuccess()");

            String purchaseStr, dataSignature, orderId;
            purchaseStr     = "";
            dataSignature   = "";
            orderId         = "";

            int size = purchases.size();
            for(int i=0; i < size; i++){
                Purchase purchase = purchases.get(i);
                Log.d(TAG, "purchase.getOriginalJson()" + purchase.getOriginalJson());
                purchaseStr     = purchase.getOriginalJson();
                dataSignature   = purchase.getSignature();
                orderId         = purchase.getOrderId();
                finishedPurchase(purchaseStr, dataSignature, orderId);
            }
        }
    };

    /**
     * @fn getInstance()
     */
    public static Store getInstance() {
        if (null == mStore) {
            mStore = new Store();
        }
        return mStore;
    }

    public static PurchaseBillingclient purchaseBillingclientGetInstance() {
        if (null == mBillingclient){
            mBillingclient = new PurchaseBillingclient();
        }
        return mBillingclient;
    }

    /**
     * @fn Store()
     * コンストラクタ
     */
    private Store() {};

    /**
     * @fn init();
     * ライブラリ初期化
     */
    private void init() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Store store = getInstance();
                    // Passes the Store singleton along with the activity when initializing the
                    // billing client.
                    purchaseBillingclientGetInstance().initialize(store, mActivity);

                // libがnullの場合
                } catch (NullPointerException e) {
                    // A NullPointerException during setup is reported as ERROR_INIT_STORE, and the
                    // half-initialized client is dropped.
                    errorCallback(ERROR_INIT_STORE, 0);
                    onDestroy();
                }
            }
        });
    }

    /**
     * @fn create()
     * ライブラリ作成
     */
    public static Store create(Activity activity) {
        Store store = getInstance();
        // mActivity must be set before init, because init posts through it straight away.
        mActivity = activity;
        store.init();
        return store;
    }

    /**
     * @fn onDestroy();
     * ライブラリ破棄
     */
    public void onDestroy() {
        // Only the billing client is cleared; mStore and mActivity stay set, and the next
        // purchaseBillingclientGetInstance call creates a client that initialize has not been
        // called on.
        if (null != mBillingclient) {
            mBillingclient = null;
        }
    }

    /**
     * @fn purchase
     * 商品購入
     */
    public void purchase(final String productId){
        Log.d(TAG, "purchase() : "+ productId);
        // The result is discarded; the call only makes sure the singleton exists.
        getInstance();
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any exception from starting the purchase, IllegalStateException or
                    // otherwise, is reported as ERROR_BEFORE_PURCHASE.
                    purchaseBillingclientGetInstance().billing(productId);
                } catch (IllegalStateException e) {
                    Log.d(TAG, "purchase : " + e.getMessage());
                    errorCallback(ERROR_BEFORE_PURCHASE, 0);

                } catch (Exception e) {
                    Log.d(TAG, "purchase : " + e.getMessage());
                    errorCallback(ERROR_BEFORE_PURCHASE, 0);
                }
            }
        });
    }

    /**
     * @fn consume
     * 商品消費
     */
    public void consume(final String purchaseData, final String dataSignature){
        Log.d(TAG, "consume() : " + purchaseData);
        getInstance();
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String purchaseTokenStr = null;

                    // purchaseData must be a JSON object with a purchaseToken field, the form
                    // getOriginalJson returns; for example {"purchaseToken":"abc"} leads to
                    // consumeAsync("abc"), while malformed JSON or a missing field throws
                    // JSONException and reports ERROR_CONSUME.
                    JSONObject jo = new JSONObject(purchaseData);
                    purchaseTokenStr = jo.getString("purchaseToken");
                    purchaseBillingclientGetInstance().consumeAsync(purchaseTokenStr);
                } catch (JSONException jse) {
                    Log.d(TAG, "consume : " + Thread.currentThread().getStackTrace()[2].getLineNumber());
                    Log.d(TAG, "consume : " + jse.getMessage());
                    errorCallback(ERROR_CONSUME, 0);
                } catch (IllegalStateException e) {
                    Log.d(TAG, "consume : " + Thread.currentThread().getStackTrace()[2].getLineNumber());
                    Log.d(TAG, "consume : " + e.getMessage());
                    errorCallback(ERROR_CONSUME, 0);

                } catch (Exception e) {
                    Log.d(TAG, "consume : " + Thread.currentThread().getStackTrace()[2].getLineNumber());
                    Log.d(TAG, "consume : " + e.getMessage());
                    errorCallback(ERROR_CONSUME, 0);
                }
            }
        });
    }

    /**
     * @fn checkUnfinishedPurchase
     * 未完了課金のチェック
     */
    public void checkUnfinishedPurchase(){
        Log.d(TAG, "checkUnfinishedPurchase()");

        getInstance();
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    purchaseBillingclientGetInstance().checkUnfinishedPurchase();
                    // Runs only if the check returns without throwing; on an exception
                    // errorCallback is sent instead and finishedQueryInventory is not called.
                    finishedQueryInventory();

                } catch (IllegalStateException e) {
                    errorCallback(ERROR_NOT_MESSAGE, 0);
                    Log.d(TAG, "checkUnfinishedPurchase : " + Thread.currentThread().getStackTrace()[2].getLineNumber());
                    Log.d(TAG, "checkUnfinishedPurchase : " + e.getMessage());

                } catch (Exception e) {
                    errorCallback(ERROR_NOT_MESSAGE, 0);
                    Log.d(TAG, "checkUnfinishedPurchase : " + Thread.currentThread().getStackTrace()[2].getLineNumber());
                    Log.d(TAG, "checkUnfinishedPurchase : " + e.getMessage());
                }
            }
        });
    }

    //************************************************************
    //! Native functions
    //************************************************************
    /**
     * @fn getStorePublicKey
     * 公開鍵取得
     */
    public static native String getStorePublicKey();

    /**
     * @fn finishedPurchase
     * 購入結果データ送信
     */
    public static native void finishedPurchase(String purchaseData, String dataSignature, String orderId);

    /**
     * @fn finishedQueryInventory
     * 未完了課金チェック後
     */
    public static native void finishedQueryInventory();

    /**
     * @fn errorCallback
     * エラー
     */
    public static native void errorCallback(String errorMessege, int errorCode);
}
