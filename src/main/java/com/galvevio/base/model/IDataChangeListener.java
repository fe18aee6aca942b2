package com.galvevio.base.model;

/**
 * Empty listener interface with no callbacks; IModel keeps a list of them.
 */
public interface IDataChangeListener {

}
