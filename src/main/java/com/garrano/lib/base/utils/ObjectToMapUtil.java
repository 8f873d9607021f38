/*
 * Declares an empty utility class with no fields or methods.
 */
package com.garrano.lib.base.utils;

public class ObjectToMapUtil {
}
