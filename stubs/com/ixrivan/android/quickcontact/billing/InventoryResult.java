// Stand-in for the Play in-app billing service's inventory: the items owned.
package com.ixrivan.android.quickcontact.billing;

import java.util.HashSet;
import java.util.Set;

public class InventoryResult {
    private final Set<String> owned;

    InventoryResult(Set<String> owned) {
        this.owned = new HashSet<>(owned);
    }

    public boolean hasPurchase(String sku) {
        return owned.contains(sku);
    }
}
