/*
 * Fixed, process-wide configuration: backend hosts read from system properties, menu and list data
 * for the UI, and the values RequestHelper.buildHeader uses to sign and format each request
 * header.
 */
package com.soltelor.hiroad.crypto;

import com.soltelor.hiroad.model.CityModel;
import com.soltelor.hiroad.model.Menu;
import com.soltelor.hiroad.model.SettingMenu;
import com.soltelor.hiroad.model.ShareMenu;
import com.soltelor.hiroad.model.routedetail.TaskModel;
import com.soltelor.hiroad.zhuqingting.R;

public class AppConstants {
    /** The backend's service, its file host and its api host; each a setting that defaults to the host named in the code. */
    public static final String SERVICE_URL = System.getProperty("hiroad.service.url", "http://service.example/AppInterface/servlet/Service");
    public static final String FILE_HOST = System.getProperty("hiroad.file.host", "http://app-server.example");
    public static final String API_HOST = System.getProperty("hiroad.api.host", "http://api.example");
    /**
     * Array references are final but their elements are not, so any caller can overwrite an entry
     * and every reader sees the change; the same holds for the arrays below.
     */
    public static final int[] loadingImageIds = {R.drawable.load_1_ya223, R.drawable.load_2_ya223, R.drawable.load_3_ya223, R.drawable.load_4_ya223, R.drawable.load_5_ya223};
    public static final ShareMenu[] shareMenus = new ShareMenu[]{
            new ShareMenu(R.drawable.hiroad_share_wechat_ico, "微信好友"),
            new ShareMenu(R.drawable.hiroad_share_moments_ico, "朋友圈"),
            new ShareMenu(R.drawable.hiroad_share_qq_ico, "QQ"),
            new ShareMenu(R.drawable.hiroad_share_zone_ico, "QQ空间"),
            new ShareMenu(R.drawable.hiroad_share_sina_ico, "新浪微博")
    };
    public static final SettingMenu[] settingMenus = new SettingMenu[]{
            new SettingMenu("将[ExampleApp·示例出行]推荐给好友", R.drawable.setting_tuijian),
            new SettingMenu("版权声明", R.drawable.setting_yindao),
            new SettingMenu("关于[ExampleApp·示例出行]", R.drawable.setting_guanyu),
            new SettingMenu("清除[ExampleApp·示例出行]缓存", R.drawable.setting_qingchu)
    };
    public static final Menu[] homeMenus = new Menu[]{
            new Menu("个人中心", R.drawable.home_menu_home_btn),
            new Menu("停车社区", R.drawable.home_menu_shequ_btn),
            new Menu("个人车库", R.drawable.home_menu_cheku_btn),
            new Menu("个人勋章", R.drawable.home_menu_xunzhang_btn),
            new Menu("收藏路书", R.drawable.home_menu_lushu_btn)
    };
    /**
     * Codes are kept as strings so leading zeros survive: stored as an int, "0755" would become
     * 755 and "010" would become 10.
     */
    public static final CityModel[] cities = new CityModel[]{
            new CityModel("北京", "010"), new CityModel("上海", "021"),
            new CityModel("天津", "022"), new CityModel("重庆", "023"),
            new CityModel("广州", "020"), new CityModel("深圳", "0755"),
            new CityModel("长沙", "0731"), new CityModel("西安", "029"),
            new CityModel("成都", "028"), new CityModel("杭州", "0571"),
            new CityModel("南京", "025")
    };

    public static final TaskModel[] tasks = new TaskModel[]{
            new TaskModel(-1L, "dl.png", "300", true),
            new TaskModel(-2L, "sl.png", "301", true)
    };

    /**
     * Not final: appId and secretKey can be replaced at run time, and buildHeader reads them
     * afresh on each call, so a change applies to the next header built.
     */
    public static String appId = "YOUR_APP_ID";

    public static String secretKey = "";

    /**
     * Positional template with seven slots, %1$s to %7$s, filled by buildHeader in argument order;
     * the trailing fill= key is left with no value.
     */
    public static String headerFormat = "appId=%1$s&version=%2$s&method=%3$s&timestamp=%4$s&uuId=%5$s&sign=%6$s&lang=%7$s&fill=";
}
