/*
 * Carries an int status, readable through the public field or the accessors.
 */
package com.zy.course.event;

public class NetworkMessage {
  public int status;

  public int getStatus() {
    return status;
  }

  public void setStatus(int status) {
    this.status = status;
  }
}
