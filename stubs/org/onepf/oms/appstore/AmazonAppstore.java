// Stand-in for the unserved OpenIAB library: reports whether Amazon's in-app purchasing SDK is present.
package org.onepf.oms.appstore;

public class AmazonAppstore {
    public static boolean hasAmazonClasses() {
        try {
            Class.forName("com.amazon.device.iap.PurchasingService");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
