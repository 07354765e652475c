/*
 * Runs an SMS-code login and then, for accounts with no nickname yet, a nickname step, switching
 * the same screen between the two through the state field. Tapping get-code starts a countdown and
 * asks UserAccountService for a code. The VerifyCodeResponse from EventBus is stored, and the
 * login button checks the typed phone and code against it locally before asking the service to log
 * in. The LoginResponse handler stores the member and the search data in the application, then
 * either leaves or switches to nickname mode, and ModifyUserInfoResponse leaves once the alias is
 * saved. The nextActivity extra decides whether leaving returns RESULT_OK with a ShowEvent or
 * opens ZQTHomeActivity.
 */
package com.soltelor.hiroad.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.soltelor.hiroad.api.UserDbUtils;
import com.soltelor.hiroad.dialog.LoadingDialogManager;
import com.soltelor.hiroad.event.HideEvent;
import com.soltelor.hiroad.event.ShowEvent;
import com.soltelor.hiroad.login.ToastUtil;
import com.soltelor.hiroad.model.prepareprodsearch.PrepareProdSearchInfo;
import com.soltelor.hiroad.response.LoginResponse;
import com.soltelor.hiroad.response.ModifyUserInfoResponse;
import com.soltelor.hiroad.response.VerifyCodeResponse;
import com.soltelor.hiroad.ui.presenter.UserAccountService;
import com.soltelor.hiroad.ui.zqt.ZQTHomeActivity;
import com.soltelor.hiroad.widget.ReboundTextView;
import com.soltelor.hiroad.widget.TimeText;
import com.soltelor.hiroad.zhuqingting.R;
import com.hiroad.common.DisplayUtils;
import com.hiroad.ioc.annotation.ContentView;
import com.hiroad.ioc.annotation.ViewInject;
import com.hiroad.ioc.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@ContentView(R.layout.activity_hiroad_login_layout)
public class LoginActivity extends BaseActivity implements TimeText.OnCountDownFinishListener {

    /**
     * Read from the "next_activity" extra: -1 posts a HideEvent on create, 1 makes a finished
     * login post ShowEvent and return RESULT_OK, and any other value opens ZQTHomeActivity
     * instead.
     */
    private int nextActivity = 0;

    @ViewInject(R.id.login_btn)
    private ReboundTextView loginBtn;
    @ViewInject(R.id.get_smscode)
    private TimeText countDownTimer;

    @ViewInject(R.id.input_layout)
    private View inputLayout;
    @ViewInject(R.id.login_view)
    private View loginView;
    @ViewInject(R.id.title_layout)
    private View titleLayout;
    @ViewInject(R.id.login_bg)
    private ImageView loginBgView;
    @ViewInject(R.id.name_input_layout)
    private View nameInputLayout;
    @ViewInject(R.id.name_password_input_layout)
    private View loginInputView;
    @ViewInject(R.id.name_input)
    private EditText nameInput;
    @ViewInject(R.id.password_input)
    private EditText smsCodeInput;
    @ViewInject(R.id.telephone)
    private EditText telephoneInput;

    /**
     * Created in onCreate with this activity and released in onDestroy, so it must not be used
     * outside that span.
     */
    private UserAccountService mPresenter;

    /**
     * These three fields are written both by the text watchers and by the click handler, which
     * re-reads the inputs before using them.
     */
    private String smsCode;
    private String telephone;
    private String userName;
    //1:短信验证登录， 2：登录后需要设置昵称
    private int state;

    /**
     * Must run after state is read in onCreate, because the visible layout and button label depend
     * on it.
     */
    private void initViews() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleLayout.getLayoutParams();
            layoutParams.topMargin = DisplayUtils.getStatusBarHeight(this);
            titleLayout.setLayoutParams(layoutParams);
        }
        // The code button starts unclickable; the phone watcher and checkTelNum enable it only
        // once the number has 11 characters.
        countDownTimer.setOnCountDownFinishListener(this);
        countDownTimer.setClickable(false);
        smsCodeInput.addTextChangedListener(smsTextWatcher);
        telephoneInput.addTextChangedListener(teltPhoneTextWatcher);

        // State 1 shows the phone and code inputs; any other value shows only the nickname input.
        if (state == 1) {
            nameInputLayout.setVisibility(View.GONE);
            loginInputView.setVisibility(View.VISIBLE);
            loginBtn.setText("注册/登录");
        } else {
            loginInputView.setVisibility(View.INVISIBLE);
            nameInputLayout.setVisibility(View.VISIBLE);
            loginBtn.setText("开始车游");
        }
    }

    @OnClick({R.id.get_smscode, R.id.login_btn, R.id.title_left_btn})
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.title_left_btn:
                finish();
                break;
            case R.id.get_smscode:
                telephone = telephoneInput.getText().toString().trim();
                // Only the length is checked, so any 11 characters after trimming pass. The button
                // is disabled and the countdown started before the request goes out, which blocks
                // repeat requests until onCountDownFinish.
                if (telephone.length() == 11) {
                    countDownTimer.setClickable(false);
                    countDownTimer.startCountDownTimer();
                    mPresenter.requestVerifyCode(telephone);
                } else {
                    ToastUtil.makeToast(this, getString(R.string.hint_tel_error), 400).show();
                }
                break;
            case R.id.login_btn:
                // In state 1 the number must be 11 characters and the code non-empty, and both
                // must equal the values in the stored VerifyCodeResponse. Only then is the button
                // disabled and the login requested; LoginResponse enables it again on failure or
                // when it switches to nickname mode.
                if (state == 1) {
                    telephone = telephoneInput.getText().toString().trim();
                    smsCode = smsCodeInput.getText().toString().trim();
                    if (telephone.length() == 11) {
                        if (!TextUtils.isEmpty(smsCode)) {
                            if (verifyCodeResponse != null) {
                                if (telephone.equals(verifyCodeResponse.getMobileNum())) {
                                    if (smsCode.equals(verifyCodeResponse.getVerifyCode())) {
                                        loginBtn.setClickable(false);
                                        mPresenter.requestDeviceLogin(telephone);
                                    } else {
                                        ToastUtil.makeToast(this, "短信验证码错误", 400).show();
                                    }
                                } else {
                                    ToastUtil.makeToast(this, "手机号不一致，请重新填写手机号", 400).show();
                                }
                            }
                        } else {
                            ToastUtil.makeToast(this, "短信校验码不能为空", 400).show();
                        }
                    } else {
                        ToastUtil.makeToast(this, getString(R.string.hint_tel_error), 400).show();
                    }
                } else {
                    // Nickname mode: the text is not trimmed, so any non-empty text, even spaces
                    // only, is sent to modifyAlias.
                    userName = nameInput.getText().toString();
                    if(!TextUtils.isEmpty(userName)){
                        mPresenter.modifyAlias(userName);
                    } else {
                        Toast.makeText(this, "userName！", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }

    }

    /**
     * Works on the telephone field rather than the input, so callers refresh that field first. For
     * example, 10 characters leave the code button disabled and 11 enable it.
     */
    private void checkTelNum(){
        if (telephone.length() != 11 ) {
            countDownTimer.setClickable(false);
        } else {
            countDownTimer.setClickable(true);
        }
    }
    //手机号输入框
    private TextWatcher teltPhoneTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Keeps the telephone field current on every edit so the code button tracks the length
            // as the user types.
            telephone = s.toString().trim();
            checkTelNum();
        }
    };

    //密码输入框
    private TextWatcher smsTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Cached only; the login click reads the input again anyway.
            smsCode = s.toString().trim();
        }
    };

    /**
     * After the countdown the button is relabelled and enabled again only if the current input
     * still has 11 characters.
     */
    @Override
    public void onCountDownFinish() {
        countDownTimer.setText("重新获取");
        telephone = telephoneInput.getText().toString().trim();
        checkTelNum();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPresenter = new UserAccountService(this);
        EventBus.getDefault().register(this);
        // Defaults to 1, SMS login, when the caller passes no "STATE" extra.
        state = getIntent().getIntExtra("STATE", 1);

        nextActivity = getIntent().getIntExtra("next_activity", 0);
        // A -1 caller gets a HideEvent as soon as the screen opens.
        if (nextActivity == -1) {
            EventBus.getDefault().post(new HideEvent());
        }
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here stops the response handlers from running on a destroyed activity.
        EventBus.getDefault().unregister(this);
        mPresenter.release();
        if(hiRoadApplication.getRefWatcher() != null) {
            hiRoadApplication.getRefWatcher().watch(this);
        }
    }

    // 登录返回结果
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginResponse response) {
        // Error code 0 is the only success path; any other code just enables the button again
        // below.
        if (response.getErrorCode() == 0) {
            com.alibaba.sdk.android.oss.a_2.j();

            Map<String, String> paramMap = new HashMap<>();
            // Flag 0 is tagged as a guest and 1 as a phone login; any other flag sends the
            // analytics event with an empty map.
            if(response.getMember().getFlag() == 0) {
                paramMap.put("type", "游客");
            } else if(response.getMember().getFlag() == 1) {
                paramMap.put("type", "手机号");
            }
            MobclickAgent.onEvent(LoginActivity.this, "login_event", paramMap);

            // 从接口响应实例中获得正在使用的车模型
            if (response.getCurrrentCar() != null) {
                response.getMember().setSelect_car_model_id(response.getCurrrentCar().getCarModelId());
            }
            hiRoadApplication.setUser(response.getMember());
            hiRoadApplication.setCommUser(response.getMember());
            // Saves to the local database whatever user the application returns from getUserInfo
            // after the two setters.
            UserDbUtils.saveOrUpdateUser(hiRoadApplication.getDbManager(), hiRoadApplication.getUserInfo());
            // Gathers the lists sent with the login response into one object kept by the
            // application.
            PrepareProdSearchInfo prepareProdSearchInfo = new PrepareProdSearchInfo();
            prepareProdSearchInfo.setBroadcast(response.getBroadcast());
            prepareProdSearchInfo.setCityListInfo(response.getCityListInfo());
            prepareProdSearchInfo.setCycleListInfo(response.getCycleListInfo());
            prepareProdSearchInfo.setRouteTypeListInfo(response.getRouteTypeListInfo());
            prepareProdSearchInfo.setTr(response.getTr());
            prepareProdSearchInfo.setRecommendTouristRouteList(response.getRecommendTouristRouteList());
            prepareProdSearchInfo.setRouteBannerList(response.getRouteBannerList());
            prepareProdSearchInfo.setRouteSubjects(response.getRouteSubjectlist());
            prepareProdSearchInfo.setArealistInfo(response.getArealistInfo());

            hiRoadApplication.setPrepareProdSearchInfo(prepareProdSearchInfo);

            // A member who already has an alias leaves the screen. With an empty alias the screen
            // switches to nickname mode and sets state 2, so the next button press calls
            // modifyAlias.
            if (!TextUtils.isEmpty(response.getMember().getAlias())) {
                if(nextActivity == 1) {
                    EventBus.getDefault().post(new ShowEvent());
                    setResult(RESULT_OK);
                } else {
                    startActivity(new Intent(LoginActivity.this, ZQTHomeActivity.class));
                }
                finish();
            } else {
                loginInputView.setVisibility(View.INVISIBLE);
                nameInputLayout.setVisibility(View.VISIBLE);
                loginBtn.setText("开始车游");
                loginBtn.setClickable(true);
                state = 2;
            }

        } else {
            loginBtn.setClickable(true);
        }

        // The loading dialog is dismissed after both success and failure.
        LoadingDialogManager.getInstance().dismissDialog();
    }

    //修改用户信息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ModifyUserInfoResponse response) {
        if (response.getErrorCode() == 0) {
            // The new alias is read from the response's param map, put on the current user, and
            // then pushed to the shared user.
            String alias = (String) response.getParam().get("alias");
            hiRoadApplication.getUserInfo().setAlias(alias);
            hiRoadApplication.setCommUser(hiRoadApplication.getUserInfo());
            if(nextActivity == 1) {
                EventBus.getDefault().post(new ShowEvent());
                setResult(RESULT_OK);
            } else {
                startActivity(new Intent(LoginActivity.this, ZQTHomeActivity.class));
            }
            finish();
        } else {
            Toast.makeText(this, response.getErrorMsg(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Holds the last successful code response for the login check. A failed response leaves any
     * earlier one in place.
     */
    private VerifyCodeResponse verifyCodeResponse;
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(VerifyCodeResponse response) {
        if (response.getErrorCode() == 0) {
            verifyCodeResponse = response;
        } else {
            ToastUtil.makeWhiteToast(this, response.getErrorMsg(), 0).show();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onPageStart in onResume so that "LoginScreen" time is only counted while the
        // screen is in the foreground.
        MobclickAgent.onPageEnd("LoginScreen");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("LoginScreen");
        MobclickAgent.onResume(this);
    }
}
