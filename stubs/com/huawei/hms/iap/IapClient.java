// Stand-in for Huawei's in-app purchase client (not served). The checkout intent is answered by
// whoever runs the app through answerCheckout: it ends unpaid (60000) unless a test's own call to
// payNextCheckout made the next one paid. A paid checkout gives signed purchase data and the
// purchase becomes owned until it is consumed; consuming succeeds only for an owned token.
package com.huawei.hms.iap;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Purchases live in static lists shared by the whole process, and no server is contacted, so
 * createPurchaseIntent never fails here, unlike the real client.
 */
public class IapClient {
    public static final String ACTION_CHECKOUT = "com.huawei.hms.iap.CHECKOUT";
    public static final String EXTRA_RETURN_CODE = "returnCode";
    public static final String EXTRA_PURCHASE_DATA = "inAppPurchaseData";
    public static final String EXTRA_SIGNATURE = "inAppDataSignature";

    private static final List<String> ownedData = new ArrayList<String>();
    private static final List<String> ownedSignatures = new ArrayList<String>();
    private static final List<String> ownedTokens = new ArrayList<String>();
    private static boolean payNext;

    public static void payNextCheckout() {
        payNext = true;
    }

    /** The checkout's answer to its intent: paid only after payNextCheckout, else 60000. */
    public static Intent answerCheckout(Intent checkout) throws JSONException {
        Intent result = new Intent();
        if (!payNext) {
            return result.putExtra(EXTRA_RETURN_CODE, 60000);
        }
        payNext = false;
        String token = UUID.randomUUID().toString();
        String data = new JSONObject()
                .put("productId", checkout.getStringExtra("productId"))
                .put("developerPayload", checkout.getStringExtra("developerPayload"))
                .put("purchaseTime", System.currentTimeMillis())
                .put("purchaseToken", token).toString();
        String signature = sign(data);
        synchronized (ownedData) {
            ownedData.add(data);
            ownedSignatures.add(signature);
            ownedTokens.add(token);
        }
        return result.putExtra(EXTRA_RETURN_CODE, 0).putExtra(EXTRA_PURCHASE_DATA, data).putExtra(EXTRA_SIGNATURE, signature);
    }

    /** The signature of purchase data: hex SHA-256 of its text. */
    public static String sign(String data) {
        try {
            StringBuilder hex = new StringBuilder();
            // Anyone can recompute this digest, whereas real purchase data carries an RSA
            // signature that only the store's public key verifies.
            for (byte b : MessageDigest.getInstance("SHA-256").digest(data.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
        Intent checkout = new Intent(ACTION_CHECKOUT)
                .putExtra("productId", req.getProductId())
                .putExtra("priceType", req.getPriceType())
                .putExtra("developerPayload", req.getDeveloperPayload());
        return Task.fromResult(new PurchaseIntentResult(new Status(0, "success", checkout)));
    }

    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        return new PurchaseResultInfo(data.getIntExtra(EXTRA_RETURN_CODE, 1),
                data.getStringExtra(EXTRA_PURCHASE_DATA), data.getStringExtra(EXTRA_SIGNATURE));
    }

    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        synchronized (ownedData) {
            // Ignores the request's price type and returns every owned purchase, while the real
            // call filters by it.
            return Task.fromResult(new OwnedPurchasesResult(new ArrayList<String>(ownedData), new ArrayList<String>(ownedSignatures)));
        }
    }

    public Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
        synchronized (ownedData) {
            int index = ownedTokens.indexOf(req.getPurchaseToken());
            if (index < 0) {
                return Task.fromException(new IapApiException(new Status(1, "purchase not owned")));
            }
            ownedTokens.remove(index);
            ownedSignatures.remove(index);
            return Task.fromResult(new ConsumeOwnedPurchaseResult(ownedData.remove(index)));
        }
    }
}
