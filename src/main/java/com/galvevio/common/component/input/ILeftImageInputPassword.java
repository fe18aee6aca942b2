package com.galvevio.common.component.input;

/**
 * Marks the password input views with an image to the left of the edit text.
 */
public interface ILeftImageInputPassword extends IPasswordInput {

}
