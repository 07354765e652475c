package com.soltelor.hiroad.ui.zqt.event;

/**
 * 站位事件
 */
public class PlaceholderEvent {
}
