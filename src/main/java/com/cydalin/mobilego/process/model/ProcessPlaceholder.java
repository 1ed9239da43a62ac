/*
 * An empty class with no fields or methods.
 */
package com.cydalin.mobilego.process.model;

public class ProcessPlaceholder {
}
