/*
 * Configures billing with four fixed in-app product IDs, passing two separately built lists of the
 * same IDs.
 */
package com.talritia;

import java.util.ArrayList;

import app.billing.BillingBase;

public class ProductCatalog extends BillingBase {
    public ProductCatalog() {
        ArrayList listEnsureList = ensureList(null);
        configure(addProductIds(listEnsureList), null, addProductIds(null), "");
    }

    public ArrayList addProductIds(ArrayList productIds) {
        // A null argument gets a new list; otherwise the IDs are appended, so two calls on one
        // list duplicate them.
        ArrayList arrayList = productIds == null ? new ArrayList() : productIds;
        arrayList.add("com.talritia.gumballracing.c01");
        arrayList.add("com.talritia.gumballracing.c02");
        arrayList.add("com.talritia.gumballracing.c03");
        arrayList.add("com.talritia.gumballracing.c04");
        return arrayList;
    }

    public ArrayList ensureList(ArrayList list) {
        return list == null ? new ArrayList() : list;
    }
}
