/*
 * Empty base type that DaoManager extends; it declares no fields or methods.
 */
package com.galvevio.download.db;

public class BaseDaoManager {
}
