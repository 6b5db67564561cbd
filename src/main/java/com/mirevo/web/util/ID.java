package com.mirevo.web.util;

import java.io.Serializable;

/**
 * Key of a managed object. Two IDs are equal when they are of the same kind and hold the same
 * value, and toString gives the text that Tools.parseID turns back into an equal ID.
 */
public interface ID extends Serializable {
}
