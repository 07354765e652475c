/*
 * Replacement for a settings class of the old Aliyun OSS SDK under its obfuscated name
 * (com.alibaba.sdk.android.oss.model.c): crypto.AppDataStore keeps one, and nothing sets or reads
 * any of it, so it holds nothing.
 */
package com.alibaba.sdk.android.oss.model;

public class c {
}
