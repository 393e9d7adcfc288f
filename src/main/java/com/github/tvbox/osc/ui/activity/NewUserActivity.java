/*
 * Drives a user-account screen. The screen shows a scrolling notice and account details, and links
 * to history, favourites, about, settings and a payment web page. init wires every view and sends
 * two signed HTTP requests: one for the notice and, when a token is stored, one for user info.
 * userBean is read from UserSession and is shared by showUser, the payment button and
 * onActivityResult. The account button switches between a logout confirmation and a login form.
 * Logging out clears the stored session and local watch and favourite records. Returning from the
 * payment page re-fetches user info and compares VIP levels.
 */
package com.github.tvbox.osc.ui.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.base.AppUtils;
import androidx.base.ClickReporter;
import androidx.base.ConfirmDialog;
import androidx.base.DialogFactory;
import androidx.base.FavoriteRecord;
import androidx.base.HttpRequest;
import androidx.base.LoginTask;
import androidx.base.PaymentCallback;
import androidx.base.NoticeCallback;
import androidx.base.ResultCallback;
import androidx.base.ServiceLocator;
import androidx.base.UrlJoiner;
import androidx.base.UserInfoCallback;
import androidx.base.UserSession;
import androidx.base.WatchRecord;

import com.github.tvbox.osc.base.BaseActivity;
import com.github.tvbox.osc.beanry.InitBean;
import com.github.tvbox.osc.beanry.ReUserBean;
import com.github.tvbox.osc.ui.tv.widget.AlwaysMarqueeTextView;

import live.huaren.tv.R;

public class NewUserActivity extends BaseActivity {
    public static final int DEFAULT_CODE = 0;
    public AlwaysMarqueeTextView noticeView;
    public ConfirmDialog logoutDialog;
    /**
     * Session user loaded in init. It is null when nobody is logged in, and showUser and
     * onActivityResult read its msg.info without a null check.
     */
    public ReUserBean userBean;
    /**
     * Login form built by showLoginDialog. It is replaced on every call.
     */
    public Dialog formDialog;
    public TextView versionView;
    public TextView macView;
    public TextView priceView;
    public TextView endTimeView;

    /**
     * Checks the form input in a fixed order and stops at the first failure with a toast: username
     * present, username at least five characters, password present. For example "abcd" (4
     * characters) is rejected, while "abcde" passes the length check. The "user_reg" action is
     * refused before any input is read, so registration never reaches the network. Only valid
     * input shows the loading indicator and starts LoginTask on a new thread, which keeps the
     * request off the UI thread.
     */
    public static void submitLogin(NewUserActivity activity, String action, EditText userEt, EditText passEt) {
        if (action.equals("user_reg")) {
            AppUtils.showToast(activity, "典藏版已关闭注册", R.drawable.toast_err);
            return;
        }
        String username = userEt.getText().toString().trim();
        String password = passEt.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            AppUtils.showToast(activity, "您还没输入账号", R.drawable.toast_err);
        } else if (username.length() < 5) {
            AppUtils.showToast(activity, "输入的账号小于6位", R.drawable.toast_err);
        } else if (TextUtils.isEmpty(password)) {
            AppUtils.showToast(activity, "您还没输入密码", R.drawable.toast_err);
        } else {
            AppUtils.showLoading(activity, R.string.is_loading);
            Thread loginThread = new Thread(new LoginTask(activity, action, username, password));
            loginThread.start();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_new;
    }

    @Override
    public void init() {
        this.noticeView = findViewById(R.id.gonggao);
        this.versionView = findViewById(R.id.activity_about_version);
        // InitBean is fetched once here and captured by the subscription click listener below. A
        // uiMode of exactly "y" is the only value that shows the subscription button.
        InitBean initBean = UserSession.getInitBean("");
        if ("y".equals(initBean.msg.uiMode)) findViewById(R.id.taocan_dinggou).setVisibility(View.VISIBLE);
        else findViewById(R.id.taocan_dinggou).setVisibility(View.GONE);
        ((View) this.noticeView.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickReporter.report(v);
                NewUserActivity.this.jumpActivity(MessageActivity.class);
            }
        });
        Log.d("devlog", "getNotice");
        String api = AppUtils.getApiUrl("inotice");
        HttpRequest httpRequest = new HttpRequest<>(api);
        String key = AppUtils.sign("null");
        // The notice request sends the time in seconds (1234567 ms becomes 1234) and a signature
        // over the literal text "null". NoticeCallback receives the response.
        httpRequest.params("t", System.currentTimeMillis() / 1000L).params("sign", key).execute(new NoticeCallback(this));

        this.versionView.setText(AppUtils.getVersionName(BaseActivity.context));
        findViewById(R.id.taocan_dinggou).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String webUrl = initBean.msg.website;
                // With no session user, the subscription button forwards to the account button's
                // click handler, which opens the login form.
                if (NewUserActivity.this.userBean == null) {
                    NewUserActivity.this.findViewById(R.id.account).performClick();
                } else {
                    String newUrl = UrlJoiner.join(webUrl, "/tvgopay.html?user_id=").append(NewUserActivity.this.userBean.msg.info.id).append("&user_name=").append(NewUserActivity.this.userBean.msg.info.name).toString();
                    // Request code 1 is the value onActivityResult checks to treat the return as a
                    // finished payment attempt.
                    NewUserActivity.this.startActivityForResult(new Intent(v.getContext(), WebViewActivity.class).putExtra("newUrl", newUrl), 1);
                }
            }
        });
        findViewById(R.id.history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewUserActivity.this.jumpActivity(HistoryActivity.class);
            }
        });
        findViewById(R.id.fav).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickReporter.report(v);
                NewUserActivity.this.jumpActivity(CollectActivity.class);
            }
        });
        findViewById(R.id.user_fragment_about).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickReporter.report(v);
                NewUserActivity.this.jumpActivity(AboutActivity.class);
            }
        });
        findViewById(R.id.user_System_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickReporter.report(v);
                NewUserActivity.this.jumpActivity(SettingActivity.class);
            }
        });

        this.macView = findViewById(R.id.llUserMac);
        this.priceView = findViewById(R.id.llUserPrice);
        this.endTimeView = findViewById(R.id.llUserEndTime);
        ImageView btnRefresh = findViewById(R.id.lv_user_Refresh);

        this.userBean = UserSession.getUserBean("");

        // A session counts as logged in only when the bean exists and its token is not empty.
        // Otherwise the end-time row is hidden and the login prompt is shown.
        if (this.userBean == null || !AppUtils.isNotEmpty(this.userBean.msg.token)) {
            findViewById(R.id.llUserEndTime).setVisibility(View.GONE);
            findViewById(R.id.ll_user_login_text).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.llUserEndTime).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_user_login_text).setVisibility(View.GONE);
            // Cached data is shown first. The request below then refreshes it through
            // UserInfoCallback.
            showUser();

            requestUserInfo(this.userBean.msg.token, new UserInfoCallback(this, false));
        }
        findViewById(R.id.account).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The session is re-read on every click rather than using the field, so it
                // reflects the current stored state. A non-null bean alone is enough to offer
                // logout.
                final ReUserBean userBean = UserSession.getUserBean("");
                if (userBean != null) {
                    NewUserActivity.this.logoutDialog = new ConfirmDialog(BaseActivity.context, "退出登录？", "确认", "返回", new ConfirmDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            NewUserActivity activity = NewUserActivity.this;
                            ClickReporter.report(v);
                            if (userBean == null || !AppUtils.isNotEmpty(userBean.msg.token)) {
                                activity.showLoginDialog(v);
                                return;
                            }
                            // All four stored credentials are cleared before local data is wiped,
                            // so the next launch starts with no account.
                            UserSession.saveUserInfo(null);

                            UserSession.saveAccount(null);

                            UserSession.savePassword(null);

                            UserSession.saveToken(null);

                            for (WatchRecord watchRecord : ServiceLocator.getInstance().getWatchRecordDao().getAll()) {
                                ServiceLocator.getInstance().getWatchRecordDao().delete(watchRecord);
                            }
                            // Favourites are fetched with a limit of 999999 and deleted one at a
                            // time.
                            for (FavoriteRecord favoriteRecord : ServiceLocator.getInstance().getFavoriteRecordDao().getRecords(999999)) {
                                ServiceLocator.getInstance().getFavoriteRecordDao().delete(favoriteRecord);
                            }
                            Toast.makeText(activity, "退出登录", Toast.LENGTH_SHORT).show();
                            activity.jumpActivity(HomeActivity.class);
                            // Finishing after opening HomeActivity keeps this screen, with its
                            // stale user data, from staying on the back stack.
                            activity.finish();
                        }

                        @Override
                        public void onBack() {
                            NewUserActivity.this.logoutDialog.hide();
                        }

                        @Override
                        public void cancel() {
                        }
                    });
                    if (!NewUserActivity.this.logoutDialog.isShowing()) {
                        NewUserActivity.this.logoutDialog.show();
                    }
                } else {
                    NewUserActivity.this.showLoginDialog(v);
                }
            }
        });
    }

    public void showUser() {
        // A stored account name takes priority over the name in the server response.
        if (AppUtils.isNotEmpty(UserSession.getAccountName())) {
            this.macView.setText(UserSession.getAccountName());
        } else {
            this.macView.setText(this.userBean.msg.info.name);
        }
        String vipText = AppUtils.getVipText(this.userBean.msg.info.vip);

        // The end-time row is hidden only when the VIP text equals the free-mode label. Its text
        // is set in both cases.
        if (!"免费模式".equals(vipText)) {
            this.endTimeView.setVisibility(View.VISIBLE);
        } else {
            this.endTimeView.setVisibility(View.GONE);
        }
        this.endTimeView.setText("SVIP：" + vipText);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the payment page: reload the user info and compare VIP levels.
        if (requestCode == 1) {
            // The old VIP level and token are captured before the request, so the later comparison
            // is against the level held before payment.
            final int vip = this.userBean.msg.info.vip;
            final String token = this.userBean.msg.token;
            ResultCallback listener = new ResultCallback() {
                @Override
                public void onResult(Object result, Object id) {
                    // The result is posted to the UI thread so the toasts run on the main thread,
                    // whichever thread delivers the callback.
                    NewUserActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A null result or a level that did not rise both report payment as
                            // not yet successful. A non-null result that is not an Integer
                            // produces no toast. Example: old vip 1 with result 2 shows success,
                            // while result 1 shows not yet.
                            if (result == null) {
                                Toast.makeText(NewUserActivity.this, "支付还未成功", Toast.LENGTH_LONG).show();
                            } else if (result instanceof Integer) {
                                if (vip < (Integer) result) {
                                    Toast.makeText(NewUserActivity.this, "支付成功", Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(NewUserActivity.this, "支付还未成功", Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    });
                }
            };
            requestUserInfo(token, new PaymentCallback(this, listener));
        }
    }

    /**
     * Builds a signed user-info request shared by init and the payment return. It sends the token,
     * the time in seconds and a signature over "token=" plus the token. The given callback handles
     * the response.
     */
    public void requestUserInfo(String token, ResultCallback callback) {
        String api = AppUtils.getApiUrl("iuserinfo");
        HttpRequest httpRequest = new HttpRequest<>(api);
        HttpRequest params = httpRequest.params("token", token).params("t", System.currentTimeMillis() / 1000L);
        String sign = AppUtils.sign("token=" + token);
        params.params("sign", sign).execute(callback);
    }

    @Override
    public void onBackPressed() {
        // When the screen was opened with the "login" extra set, going back opens HomeActivity
        // with useCache set to true. The activity finishes in either case.
        if (getIntent().getBooleanExtra("login", false)) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("useCache", true);
            jumpActivityWithBundle(HomeActivity.class, bundle);
        }
        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // ConfirmDialog is handled as a Dialog here. It is dismissed and cancelled, then the field
        // is cleared, so the window does not outlive the activity.
        Dialog dialog = this.logoutDialog;
        if (dialog != null) {
            dialog.dismiss();
            this.logoutDialog.cancel();
        }
        this.logoutDialog = null;
    }

    /**
     * Inflates the username and password form into a dialog. Both buttons pass the same two fields
     * to submitLogin: the positive button with "ilogon" and the negative button with "user_reg",
     * which submitLogin refuses with a toast.
     */
    public final void showLoginDialog(View v) {
        DialogFactory.DialogFactoryBuilder formBuilder = new DialogFactory.DialogFactoryBuilder(v.getContext());
        View formContent = View.inflate(v.getContext(), R.layout.user_form, null);
        final EditText userEt = formContent.findViewById(R.id.user_name_et);
        final EditText passEt = formContent.findViewById(R.id.user_pass_et);

        formBuilder.contentView = formContent;
        DialogInterface.OnClickListener submitListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                NewUserActivity.submitLogin(NewUserActivity.this, "ilogon", userEt, passEt);
            }
        };
        formBuilder.positiveText = "登录";
        formBuilder.positiveListener = submitListener;

        DialogInterface.OnClickListener registerListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                NewUserActivity.submitLogin(NewUserActivity.this, "user_reg", userEt, passEt);
            }
        };
        formBuilder.negativeText = "注册";
        formBuilder.negativeListener = registerListener;
        this.formDialog = formBuilder.create();
        this.formDialog.show();
    }
}
