/*
 * Carries an index that can be read through the public field or the accessors.
 */
package com.zy.course.event;

public class AudioPlayMessage {

  public int index;

  public int getIndex() {
    return index;
  }

  public void setIndex(int index) {
    this.index = index;
  }
}
