/*
 * A reply with no fields beyond the error code and message.
 */
package com.soltelor.hiroad.response;

public class CancelCollectedResponse extends BaseResponse {
}
