/*
 * Gathers the download URLs of a car's four forward and four retreat images, skipping each image
 * whose name already matches the given image version according to UrlUtils.matches. The result is
 * a HashSet, so identical URLs collapse into one entry.
 */
package com.soltelor.hiroad.login;

import com.soltelor.hiroad.model.user.CarModel;
import com.hiroad.common.UrlUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * 用户车辆图片URL集合
 *
 */
public class CarImageUtil {

    public static Set<String> collectImageUrls(CarModel carModel, String imgVer) {
        // 收集用户图片URL并去重
        Set<String> imageUrls = new HashSet<>();
        CarModel userCar = null;
        // The last-level model is used only when one exists and paceExt differs from 1f: paceExt
        // 1.5f with a last-level model picks that model, while 1f keeps carModel itself. A null
        // carModel throws here.
        if (carModel.getLastLevelCarModel() != null && carModel.getPaceExt() != 1f) {
            userCar = carModel.getLastLevelCarModel();
        } else {
            userCar = carModel;
        }

        // 前进图
        if (!UrlUtils.matches(imgVer, userCar.getCarForwardImageName1())) {
            // Each slot is checked on its own; a URL is added only when its paired name fails the
            // version match.
            imageUrls.add(userCar.getCarForwardImage1());
        }
        if (!UrlUtils.matches(imgVer, userCar.getCarForwardImageName2())) {
            imageUrls.add(userCar.getCarForwardImage2());
        }
        if (!UrlUtils.matches(imgVer, userCar.getCarForwardImageName3())) {
            imageUrls.add(userCar.getCarForwardImage3());
        }
        if (!UrlUtils.matches(imgVer, userCar.getCarForwardImageName4())) {
            imageUrls.add(userCar.getCarForwardImage4());
        }
        // 后退图
        if (!UrlUtils.matches(imgVer, userCar.getCarRetreatImageName1())) {
            imageUrls.add(userCar.getCarRetreatImage1());
        }
        if (!UrlUtils.matches(imgVer, userCar.getCarRetreatImageName2())) {
            imageUrls.add(userCar.getCarRetreatImage2());
        }
        if (!UrlUtils.matches(imgVer, userCar.getCarRetreatImageName3())) {
            imageUrls.add(userCar.getCarRetreatImage3());
        }
        if (!UrlUtils.matches(imgVer, userCar.getCarRetreatImageName4())) {
            imageUrls.add(userCar.getCarRetreatImage4());
        }

        return imageUrls;
    }
}
