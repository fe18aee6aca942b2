package com.galvevio.common.component.input;

/**
 * Marks the input views with an image to the left of the edit text.
 */
public interface ILeftImageInput extends IInput {

}
