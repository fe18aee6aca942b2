package com.galvevio.common.component.input;

/**
 * Marks the password input views with a text to the left of the edit text.
 */
public interface ILeftTextInputPassword extends IPasswordInput {

}
