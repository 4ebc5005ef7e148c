/*
 * Keeps the two SIM slots' SubscriptionInfo in one process-wide instance tied to the application
 * context. The constructor fills the slots. readSimOperators, readDualSimInfo and readSimNames
 * derive their arrays and flag from those slots, so they must run after readTelephonyInfo.
 * readSimNames must also follow readSimOperators, because it falls back to the operator names. The
 * getters return only what the last of these calls stored.
 */
package com.ixrivan.android.quickcontact.sim;

import android.content.Context;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;

import java.util.List;

/**
 * Reads the SIM cards of slots 0 and 1 from Android's SubscriptionManager. A value that Android
 * does not give (no SIM, no permission) stays null, or -1 for a subscription id.
 */
public class SimDetector {
    private static SimDetector instance;

    private final Context context;
    private final SubscriptionInfo[] slots = new SubscriptionInfo[2];
    private final String[] operators = new String[2];
    private final String[] names = new String[2];
    private boolean dualSim;

    private SimDetector(Context context) {
        this.context = context;
        readTelephonyInfo();
    }

    public static synchronized SimDetector getInstance(Context context) {
        Context app = context.getApplicationContext();
        // A different application context, such as a new test's application, rebuilds the detector
        // and rereads the SIMs.
        if (instance == null || instance.context != app) {
            instance = new SimDetector(app);
        }
        return instance;
    }

    /** Reads the active subscription of each slot. */
    public void readTelephonyInfo() {
        // Cleared first, so a SIM removed since the last read is not kept; operators, names and
        // dualSim keep old values until their read methods run again.
        slots[0] = null;
        slots[1] = null;
        try {
            List<SubscriptionInfo> infos = SubscriptionManager.from(context).getActiveSubscriptionInfoList();
            if (infos != null) {
                for (SubscriptionInfo info : infos) {
                    int slot = info.getSimSlotIndex();
                    // Only slots 0 and 1 fit the two-element arrays; any other index, including
                    // the invalid index -1, is skipped.
                    if (slot == 0 || slot == 1) {
                        slots[slot] = info;
                    }
                }
            }
        } catch (SecurityException ex) {
            // Without READ_PHONE_STATE no SIM is known.
        }
    }

    public void readSimOperators() {
        for (int i = 0; i < 2; i++) {
            operators[i] = slots[i] == null ? null : text(slots[i].getCarrierName());
        }
    }

    public void readDualSimInfo() {
        dualSim = slots[0] != null && slots[1] != null;
    }

    /** The name the user gave each SIM, else its operator's. */
    public void readSimNames() {
        for (int i = 0; i < 2; i++) {
            names[i] = slots[i] == null ? null : text(slots[i].getDisplayName());
            if (names[i] == null) {
                names[i] = operators[i];
            }
        }
    }

    private static String text(CharSequence value) {
        // Empty text counts as missing, so an empty display name falls back to the operator name
        // in readSimNames.
        return value == null || value.length() == 0 ? null : value.toString();
    }

    public String getFirstSimName() {
        return names[0];
    }

    public String getSecondSimName() {
        return names[1];
    }

    public boolean isDualSim() {
        return dualSim;
    }

    public int getFirstSimSubscriptionId() {
        return slots[0] == null ? -1 : slots[0].getSubscriptionId();
    }

    public int getSecondSimSubscriptionId() {
        return slots[1] == null ? -1 : slots[1].getSubscriptionId();
    }
}
