/*
 * Marker type for password inputs that adds nothing to IInput.
 */
package com.galvevio.common.component.input;

public interface IPasswordInput extends IInput {

}
