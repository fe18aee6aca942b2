/*
 * Wraps a bundle version string that is supplied once through the constructor.
 */
package com.zy.course.event;

public class RNUpdateMessage {

  private String bundleVersion;

  public RNUpdateMessage(String bundleVersion) {
    this.bundleVersion = bundleVersion;
  }
}
