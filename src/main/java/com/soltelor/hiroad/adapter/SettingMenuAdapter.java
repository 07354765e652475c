/*
 * Shows the settings menu entries as RecyclerView rows and handles their taps. Rows are told apart
 * by the icon resource of their SettingMenu, not by position. The clear icon opens the clean-data
 * dialog, the recommend icon opens a share dialog with a fixed link, title, text and images, and
 * the guide and about icons open their own dialogs. The adapter passes itself to the clean-data
 * dialog, and onClick also handles that dialog's two buttons. Each button starts a background
 * thread that clears the image cache, or the cache plus the scenic files, and posts a StartEvent
 * when done.
 */
package com.soltelor.hiroad.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.soltelor.hiroad.adapter.holder.MenuViewHolder;
import com.soltelor.hiroad.dialog.AboutDialog;
import com.soltelor.hiroad.dialog.CleanDataDialogManager;
import com.soltelor.hiroad.dialog.GuideDialog;
import com.soltelor.hiroad.dialog.ShareDialogManager2;
import com.soltelor.hiroad.event.StartEvent;
import com.soltelor.hiroad.login.ScenicFileCleaner;
import com.soltelor.hiroad.model.HiRoadShareInfo;
import com.soltelor.hiroad.model.SettingMenu;
import com.soltelor.hiroad.zhuqingting.R;
import com.facebook.drawee.backends.pipeline.Fresco;

import org.greenrobot.eventbus.EventBus;

public class SettingMenuAdapter extends RecyclerView.Adapter implements View.OnClickListener{

    /**
     * 清理任务线程(清理缓存文件)
     */
    Runnable clearCacheTask = new Runnable() {
        @Override
        public void run() {
            Fresco.getImagePipelineFactory().getMainFileCache().clearAll();
            EventBus.getDefault().post(new StartEvent());
        }
    };

    /**
     * 清理任务线程（清理所有文件）
     */
    Runnable clearAllTask = new Runnable() {
        @Override
        public void run() {
            Fresco.getImagePipelineFactory().getMainFileCache().clearAll();
            ScenicFileCleaner.clearZipFiles();
            ScenicFileCleaner.clearUnZipFiles();
            EventBus.getDefault().post(new StartEvent());
        }
    };
    private SettingMenu[] menus;
    private Context context;

    public SettingMenuAdapter(SettingMenu[] menus,Context context) {
        this.menus = menus;
        this.context = context;
    }


    @Override
    public int getItemCount() {
        // A null array gives zero rows.
        if(menus==null){
            return 0;
        }else {
            return menus.length;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        bindViewHolder((MenuViewHolder)viewHolder,i);
    }

    public MenuViewHolder createItemViewHolder(ViewGroup viewGroup, int i) {
        View view=View.inflate(context, R.layout.activity_setting_menu_list_item,null);
        return new MenuViewHolder(view);
    }

    public void bindViewHolder(MenuViewHolder viewHolder, int i) {
        SettingMenu menu=menus[i];
        viewHolder.menuName.setText(menu.getMenuName());
        viewHolder.menuIcon.setImageResource(menu.getMenuIcoResId());
        // Every row gets the same view id, which is how onClick tells a row tap from a dialog
        // button tap; the position goes into a tag under that id.
        viewHolder.itemView.setId(R.id.usercenter_carlist_click);
        viewHolder.itemView.setOnClickListener(this);
        viewHolder.itemView.setTag(R.id.usercenter_carlist_click,i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createItemViewHolder(viewGroup,i);
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.usercenter_carlist_click){
            int position=(int)v.getTag(R.id.usercenter_carlist_click);
            SettingMenu menu=menus[position];
            // The icon resource picks the action, so two menus sharing an icon act alike, and an
            // icon not listed here does nothing.
            switch (menu.getMenuIcoResId()){
                case R.drawable.setting_qingchu:
                    CleanDataDialogManager.getInstance().show(context,this);
                    break;
                case R.drawable.setting_tuijian:
                    HiRoadShareInfo shareInfo = new HiRoadShareInfo();
                    shareInfo.setWebUrl("http://share.example/share/fenxiang.html");
                    shareInfo.setShareTitle((String) context.getString(com.hiroad.R.string.app_name));
                    shareInfo.setShareText("下载看看吧！");
                    shareInfo.setImgData(BitmapFactory.decodeResource(context.getResources(),R.drawable.ic_launcher));
                    shareInfo.setImgUrl("http://oss-bucket.example/icons/app_icon.png");
                    ShareDialogManager2.getInstance().show(context, shareInfo, 2);
                    break;
                case R.drawable.setting_yindao:
                    GuideDialog.getInstance().show(context);
                    break;
                case R.drawable.setting_guanyu:
                    AboutDialog.getInstance().show(context);
                    break;
            }
        }else {
            // Other ids are handled as the clean-data dialog's buttons: left clears the image
            // cache and right clears everything, both dismissing the dialog first and running the
            // work off the main thread.
            switch (v.getId()){
                //清理缓存(图片缓存)
                case R.id.clean_left_btn:
                    CleanDataDialogManager.getInstance().dismiss();
                    new Thread(clearCacheTask).start();
                    break;

                //清理所有(缓存文件)
                case R.id.clean_right_btn:
                    CleanDataDialogManager.getInstance().dismiss();
                    new Thread(clearAllTask).start();
                    break;

            }
        }

    }
}
