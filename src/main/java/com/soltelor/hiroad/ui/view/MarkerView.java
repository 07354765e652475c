/*
 * An empty interface with no methods, so implementing it adds no obligations.
 */
package com.soltelor.hiroad.ui.view;

public interface MarkerView {
}
