/*
 * Data-free marker event recognised purely by its class.
 */
package com.soltelor.hiroad.event;

public class ReloadEvent {

}
