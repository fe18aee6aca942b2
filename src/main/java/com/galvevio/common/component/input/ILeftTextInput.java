package com.galvevio.common.component.input;

/**
 * Marks the input views with a text to the left of the edit text.
 */
public interface ILeftTextInput extends IInput {

}
