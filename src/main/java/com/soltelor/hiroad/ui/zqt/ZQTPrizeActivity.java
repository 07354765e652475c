/*
 * Shows the logged-in user's prizes as a two-column grid. PrizeListPresenter fetches them by
 * member id and reports back through the PrizeListView callbacks, which fill PrizeAdapter.
 * onResume picks between the grid, an empty-bag message and a not-logged-in prompt. The same
 * action view shows those messages and, when logged out, opens the login screen.
 */
package com.soltelor.hiroad.ui.zqt;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.soltelor.hiroad.application.HiRoadApplication;
import com.soltelor.hiroad.dialog.LoadingDialogManager;
import com.soltelor.hiroad.model.routedetail.TaskModel;
import com.soltelor.hiroad.ui.LoginActivity;
import com.soltelor.hiroad.ui.BrowserActivity;
import com.soltelor.hiroad.ui.zqt.adapter.PrizeAdapter;
import com.soltelor.hiroad.ui.zqt.presenter.PrizeListPresenter;
import com.soltelor.hiroad.ui.zqt.view.PrizeListView;
import com.soltelor.hiroad.widget.decoration.GridSpacingDecoration;
import com.soltelor.hiroad.zhuqingting.R;
import com.hiroad.common.DisplayUtils;

import java.util.List;

public class ZQTPrizeActivity extends AppCompatActivity implements PrizeListView,View.OnClickListener {

    private View backView;
    private TextView actionView;
    private RecyclerView prizeList;
    private PrizeAdapter prizeAdapter;
    private HiRoadApplication application;
    /**
     * Gets this activity as its view; it is unregistered in onDestroy.
     */
    private PrizeListPresenter presenter;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zqt_prize_layout);
        application = (HiRoadApplication) getApplicationContext();
        presenter = new PrizeListPresenter(this);
        initViews();

   }

    private void initViews() {
        backView = findViewById(R.id.back_btn);
        actionView = (TextView)findViewById(R.id.action_btn);
        prizeList = (RecyclerView)findViewById(R.id.prize_list);
        backView.setOnClickListener(this);
        actionView.setOnClickListener(this);

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this,2);
        prizeList.setLayoutManager(gridLayoutManager);
        prizeList.addItemDecoration(new GridSpacingDecoration(2, DisplayUtils.dip2px(this,20),true));
        prizeAdapter = new PrizeAdapter(this,this);
        prizeList.setAdapter(prizeAdapter);
    }

    /**
     * Runs on every return to the screen, so logging in on LoginActivity and coming back shows the
     * prizes. The adapter's tasks are null until a query succeeds, which is what triggers the one
     * fetch; once they are loaded, later resumes only toggle visibility.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (application.isLogin()) {
            if (prizeAdapter.getTasks() != null) {
                if (prizeAdapter.getTasks().size() == 0) {
                    actionView.setVisibility(View.VISIBLE);
                    prizeList.setVisibility(View.GONE);
                    actionView.setText("你的背包是空的");
                }else {
                    actionView.setVisibility(View.GONE);
                    prizeList.setVisibility(View.VISIBLE);

                }
            }else {
                // prizes not loaded yet
                actionView.setVisibility(View.GONE);
                prizeList.setVisibility(View.VISIBLE);
                // The grid is shown empty while the query runs; queryPrizeListSuccess then chooses
                // the final view.
                presenter.queryPrizeList(String.valueOf(application.getUserInfo().getMemberId()));
            }
        }else {
            prizeList.setVisibility(View.GONE);
            actionView.setVisibility(View.VISIBLE);
            actionView.setText("你还没登录");
        }
    }

    /**
     * Opens BrowserActivity on the task's extend1 value as the URL.
     */
    @Override
    public void onTaskItemClick(TaskModel taskModel) {
        Intent intent = new Intent(this,BrowserActivity.class);
        intent.putExtra("url",taskModel.getExtend1());
        startActivity(intent);
    }

    /**
     * Stores the tasks first, so later onResume calls skip the query, then shows the empty message
     * for 0 items or the grid otherwise.
     */
    @Override
    public void queryPrizeListSuccess(List<TaskModel> taskModels) {
        LoadingDialogManager.getInstance().dismissDialog();
        prizeAdapter.setTasks(taskModels);
        if (prizeAdapter.getTasks().size() == 0) {
            actionView.setVisibility(View.VISIBLE);
            prizeList.setVisibility(View.GONE);
            actionView.setText("你的背包是空的");
        }else {
            actionView.setVisibility(View.GONE);
            prizeList.setVisibility(View.VISIBLE);

        }
    }

    /**
     * The tasks stay null after a failure, so the next onResume queries again.
     */
    @Override
    public void queryPrizelistfailed(String error) {
        LoadingDialogManager.getInstance().dismissDialog();
        Toast.makeText(this,error, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.unregister();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
            // Does nothing when logged in, even while it shows the empty-bag message.
            case R.id.action_btn:
                if (!application.isLogin()) {
                    Intent intent = new Intent(getContext(),LoginActivity.class);
                    intent.putExtra("next_activity",1);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Required by PrizeListView; returns this activity.
     */
    @Override
    public Context getContext() {
        return this;
    }
}
