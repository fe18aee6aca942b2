/*
 * Declares a callback interface that has no methods.
 */
package com.galvevio.common.oss;

public interface UploadCallback {
}
