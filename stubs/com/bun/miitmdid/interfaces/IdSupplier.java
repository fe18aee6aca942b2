// Stand-in for the MSA OAID SDK (com.bun.miitmdid); the real SDK needs its native library and a supporting device.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {

    String getOAID();
}
