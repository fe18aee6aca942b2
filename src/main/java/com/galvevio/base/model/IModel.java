/*
 * Abstract base that owns a private list of data change listeners.
 */
package com.galvevio.base.model;

import java.util.ArrayList;
import java.util.List;

public abstract class IModel {

    private List<IDataChangeListener> listeners = new ArrayList<>();

}
