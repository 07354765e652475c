package com.soltelor.hiroad.response;

/**
 * STS 令牌接口的返回 (login.HttpTokenClient)
 */
public class StsTokenResponse extends BaseResponse {
}
