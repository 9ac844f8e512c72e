/*
 * Checks the store catalog, purchase outcomes and purchase verification against the billing stub.
 * The stub connects at once and answers every product query. A billing flow is cancelled unless
 * setNextFlowResponse chose its response code, and that choice lasts for one flow only.
 */
package com.talritia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.util.Base64;

import app.billing.BillingBase;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class BillingTest extends GameTest {
    /**
     * Catalog ids are this prefix followed by 1 to 4.
     */
    private static final String ID = "com.talritia.gumballracing.c0";

    /**
     * Registers the store app's package; without it, initPurchase reports nothing to the game, as
     * the first test shows.
     */
    private void installStore() {
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        store.applicationInfo = new ApplicationInfo();
        shadowOf(activity.getPackageManager()).installPackage(store);
    }

    @Test
    public void storeSetUpListsEachCatalogProductOnlyWithTheStore() {
        FullActivity.initPurchase();
        tick(1);
        // With no store installed, initPurchase sends the game nothing.
        assertEquals(List.of(), game());
        installStore();
        FullActivity.initPurchase();
        tick(1);
        List<String> expected = new ArrayList<>();
        // One success line per product, in order 1 to 4, each built from the id twice, the title
        // and the description.
        for (int i = 1; i <= 4; i++) {
            expected.add("cc.WrapperX.supportInappOnProductRequestSuccess( '" + ID + i + ";" + ID + i + ";Title of " + ID + i + ";Description of " + ID + i + ";;0' );");
        }
        assertEquals(expected, game());
    }

    @Test
    public void purchaseSucceedsAfterConsumptionIsCancelledByDefaultAndFailsOnAnError() {
        installStore();
        FullActivity.initPurchase();
        tick(1);
        // Only the next flow succeeds. The flow after it falls back to the stub's default of
        // cancelled, so ID+3 is reported cancelled.
        BillingClient.setNextFlowResponse(BillingClient.BillingResponseCode.OK);
        FullActivity.startPurchase(ID + 2);
        FullActivity.startPurchase(ID + 3);
        tick(2);
        // The code is neither 0 (OK) nor 1 (cancelled), so this purchase is reported as a failure.
        BillingClient.setNextFlowResponse(6);
        FullActivity.startPurchase(ID + 1);
        tick(1);
        List<String> lines = game();
        // The first four lines are the catalog messages from initPurchase, so the purchase
        // outcomes start at index 4.
        assertEquals(List.of("cc.WrapperX.supportInappOnSuccess( '" + ID + "2' );", "cc.WrapperX.supportInappOnCanceled( '" + ID + "3' );",
                "cc.WrapperX.supportInappOnFailure( '" + ID + "1' );"), lines.subList(4, lines.size()));
    }

    @Test
    public void purchaseIsValidOnlyWhenSignedWithTheKeyAndConsumableByItsFirstProduct() throws Exception {
        // A fresh key pair for each run, so the signature below verifies only with this public
        // key.
        KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        String json = "{\"productIds\":[\"" + ID + "1\"],\"purchaseToken\":\"t\",\"purchaseState\":1}";
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(pair.getPrivate());
        signer.update(json.getBytes("UTF-8"));
        Purchase signed = new Purchase(json, Base64.encodeToString(signer.sign(), Base64.NO_WRAP));
        // configure is protected and this test lives in another package, so an anonymous subclass
        // calls it from its initializer.
        BillingBase keyed = new BillingBase() {
            {
                configure(null, null, List.of(ID + 1), Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP));
            }
        };
        assertTrue(keyed.isValidPurchase(signed));
        // The app's own catalog does not accept a purchase signed with this test key.
        assertFalse(new ProductCatalog().isValidPurchase(signed));
        // Only the token changes, from t to u; the old signature then no longer matches.
        assertFalse(keyed.isValidPurchase(new Purchase(json.replace("t\"", "u\""), signed.f())));
        // An empty signature fails the early check before any decoding.
        assertFalse(keyed.isValidPurchase(new Purchase(json, "")));
        assertTrue(keyed.isConsumable(signed));
        // Product 5 is not among the consumable ids. The empty signature does not matter, because
        // the consumable check never verifies.
        assertFalse(keyed.isConsumable(new Purchase(json.replace(ID + 1, ID + 5), "")));
    }
}
