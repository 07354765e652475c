/*
 * Empty marker event; its type alone carries the meaning when posted.
 */
package com.soltelor.hiroad.event;

public class ClearEvent {

}
