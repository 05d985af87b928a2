// Stand-in for the MSA device-identifier SDK (com.bun.miitmdid): the listener the ids are answered through.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
