/*
 * Holds the product catalog and licence key that configure sets, turns the id lists into the
 * product list for a details query, and checks purchases against the key. Subclasses must call
 * configure before anything else: until then every field is null, so getProductList gives an empty
 * list and isConsumable and isValidPurchase give false. Nothing is cached, so each isValidPurchase
 * call decodes the key and builds a new verifier.
 */
package app.billing;

import android.util.Base64;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * The store's catalog: in-app, subscription and consumable ids, and the licence key that
 * purchases are checked against.
 */
public abstract class BillingBase {
    private List<String> inappIds;
    private List<String> subsIds;
    private List<String> consumableIds;
    private String licenseKey;

    /**
     * The key is the store's base64 RSA public key; an empty one makes every purchase invalid.
     */
    protected void configure(List<String> inappIds, List<String> subsIds, List<String> consumableIds, String licenseKey) {
        // The lists are kept as given, not copied, so later changes made by the caller show
        // through here.
        this.inappIds = inappIds;
        this.subsIds = subsIds;
        this.consumableIds = consumableIds;
        this.licenseKey = licenseKey;
    }

    /**
     * In-app entries come before subscriptions. For example, in-app [x, y] and subs [z] give x, y,
     * z in that order.
     */
    public List<QueryProductDetailsParams.Product> getProductList() {
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        // Consumable ids are not added here, so a consumable appears in the query only if it is
        // also among the in-app ids.
        addProducts(products, inappIds, BillingClient.ProductType.INAPP);
        addProducts(products, subsIds, BillingClient.ProductType.SUBS);
        return products;
    }

    private static void addProducts(List<QueryProductDetailsParams.Product> products, List<String> ids, String type) {
        // A list that was never configured adds nothing instead of throwing.
        if (ids == null) {
            return;
        }
        for (String id : ids) {
            // Builds one entry for each id, passing the id and the given type into the builder
            // chain.
            products.add(QueryProductDetailsParams.Product.a().b(id).c(type).a());
        }
    }

    public boolean isConsumable(Purchase purchase) {
        // Only the first element of the list that c() returns is matched. The isEmpty check keeps
        // get(0) from throwing on an empty list, and null consumable ids give false.
        return consumableIds != null && !purchase.c().isEmpty() && consumableIds.contains(purchase.c().get(0));
    }

    /**
     * True only when the purchase's signature over its original JSON verifies (SHA1withRSA)
     * against the licence key.
     */
    public boolean isValidPurchase(Purchase purchase) {
        // Checking fails fast: a null or empty key, or a null or empty f() value, gives false
        // before any decoding.
        if (licenseKey == null || licenseKey.isEmpty() || purchase.f() == null || purchase.f().isEmpty()) {
            return false;
        }
        try {
            // The key must be a base64 X.509 public-key encoding. Bad base64 or a malformed key
            // throws, and the catch below turns that into false.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(licenseKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            // The signed bytes are the UTF-8 encoding of a(), so the signer must have signed
            // exactly that string in UTF-8.
            verifier.update(purchase.a().getBytes("UTF-8"));
            return verifier.verify(Base64.decode(purchase.f(), Base64.DEFAULT));
        } catch (Exception e) {
            return false;
        }
    }
}
