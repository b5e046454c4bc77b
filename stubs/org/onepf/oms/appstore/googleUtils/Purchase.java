// Stand-in for the unserved OpenIAB library: a completed purchase (the stand-in billing never makes one).
package org.onepf.oms.appstore.googleUtils;

public class Purchase {
    private String sku;

    public String getSku() { return sku; }
}
