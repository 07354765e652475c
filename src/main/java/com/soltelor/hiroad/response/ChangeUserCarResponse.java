/*
 * Adds nothing to the base reply's error code and message.
 */
package com.soltelor.hiroad.response;

public class ChangeUserCarResponse extends BaseResponse {
}
