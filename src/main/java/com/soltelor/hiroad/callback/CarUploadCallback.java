package com.soltelor.hiroad.callback;

/**
 * 用户车辆更新回调
 *
 */
public interface CarUploadCallback {

    /**
     * 将用户车辆更新到服务器
     */
	void updateUserCarToServer(String carModelJson);
}
