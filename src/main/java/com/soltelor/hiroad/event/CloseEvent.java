/*
 * Marker event with no data; subscribers react to its type alone.
 */
package com.soltelor.hiroad.event;

public class CloseEvent {

    public CloseEvent() {

    }
}
