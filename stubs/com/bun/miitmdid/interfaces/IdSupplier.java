// Stand-in for the MSA device-identifier SDK (com.bun.miitmdid): the device's ids as the SDK hands them over.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    boolean isSupported();

    String getOAID();

    String getVAID();

    String getAAID();
}
