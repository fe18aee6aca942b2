/*
 * Empty marker interface shared by the base activity, ViewModel and repository.
 */
package com.zy.mvvm;

public interface IBaseMvvmCommand {
}
