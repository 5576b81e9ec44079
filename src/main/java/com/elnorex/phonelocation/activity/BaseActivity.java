/*
 * Common base for the app's screens: it inflates the layout a subclass names, wires an optional
 * custom toolbar, and keeps shared helpers for progress and alert dialogs. Every instance
 * registers with MyApplication and NoticeManager on create and unregisters on destroy. Whichever
 * screen is alive therefore gets push callbacks and answers them with dialogs: friend request
 * results, incoming friend requests, and location view requests and replies. Subclasses supply
 * layoutId and initView; onCreate calls them in that order after the toolbar is set up, so views
 * looked up in initView already exist.
 */
package com.elnorex.phonelocation.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnorex.phonelocation.MyApplication;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.InterfaceManager.FriendInterface;
import com.elnorex.phonelocation.activity.InterfaceManager.LocationInterface;
import com.elnorex.phonelocation.bean.FriendRequestStatusEnum;
import com.elnorex.phonelocation.bean.JPushBean;
import com.elnorex.phonelocation.bean.ReplyAskForFriendLocationMsg;
import com.elnorex.phonelocation.bean.RequestAskForFriendLocationMsg;
import com.elnorex.phonelocation.bean.eventbus.RequestFriendEvent;
import com.elnorex.phonelocation.dialog.DialogTextViewBuilder;
import com.elnorex.phonelocation.dialog.NotInstallTipsDialog;
import com.elnorex.phonelocation.net.net.common.dto.ProcessRequestFriendTwoWayDto;
import com.elnorex.phonelocation.util.PublicUtil;
import com.elnorex.phonelocation.util.jutil.NoticeManager;

import de.greenrobot.event.EventBus;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener, NoticeManager.NoticeNotify {

    private TextView toolbarTitle;
    private LinearLayout backlayout;

    /**
     * Set to this in onCreate before initView, so subclasses and the dialog builders can use it
     * from initView on.
     */
    protected Activity context;

    /**
     * Each screen's own progress dialog, made on its first showProgress and dropped by
     * destroyProgress.
     */
    private ProgressDialog loadingDialog;


    /**
     * Set once when the class is loaded, not per activity.
     */
    public static long time = System.currentTimeMillis();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initToolbar and initView, since both look up views in it.
        setContentView(layoutId());
        MyApplication.addActivity(this);
        NoticeManager.getInstance().bindNotify(this);
        context = this;
        initToolbar();
        initView();
    }


    private void initToolbar(){
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            // The toolbar's own title is blanked so only the custom toolbarTitle text shows.
            toolbar.setTitle("");
            setSupportActionBar(toolbar);
        }

        // Layouts without a back layout or title view are allowed; each later use checks for null.
        backlayout = findViewById(R.id.backlayout);
        toolbarTitle = findViewById(R.id.toolbar_title);
        if(toolbarTitle != null){
            toolbarTitle.setText(PublicUtil.getAppName());
        }
        if(backlayout != null){
            backlayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Routes through onBackPressed, so a subclass override, such as one that moves
                    // the task back, applies to the toolbar button too.
                    onBackPressed();
                }
            });
        }

    }

    /**
     * Leaves the back layout hidden or shown as the layout defines it; does nothing if the layout
     * has none.
     */
    public void showBack() {
        if(backlayout != null){
            backlayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 显示进度对话框
     */
    protected void showProgress(String title, String message, boolean cancelable) {
        // Reuses the existing dialog and only calls show when it is not already visible, so
        // repeated calls update the text without stacking dialogs.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
        }
        loadingDialog.setTitle(title);
        loadingDialog.setCancelable(cancelable);
        loadingDialog.setMessage(message);
        loadingDialog.setCancelable(true);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    protected void showProgress() {
        showProgress("", "加载中...", true);
    }

    /**
     * Dismisses but keeps the instance for reuse; destroyProgress also drops it.
     */
    protected void hideProgress() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    protected void destroyProgress() {
        hideProgress();
        loadingDialog = null;
    }


    /**
     * Before initToolbar has run, or when the layout has no title view, the title is ignored.
     */
    public void setTitle(CharSequence title) {
        if(toolbarTitle != null){
            toolbarTitle.setText(title);
        }
    }

    public void setTitle(int title){
        if(toolbarTitle != null){
            toolbarTitle.setText(title);
        }
    }

    /**
     * 通用提示框
     */
    protected void showAlertDialog(String title, String msg, DialogInterface.OnClickListener okListener,
                                   DialogInterface.OnClickListener cancelListener) {
        showAlertDialog(title, msg, okListener, cancelListener, true);
    }

    /**
     * 通用提示框
     */
    protected void showAlertDialog(String title, String msg, DialogInterface.OnClickListener okListener,
                                   DialogInterface.OnClickListener cancelListener,
                                   boolean enableCancel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setCancelable(enableCancel);
        // Buttons are added only for non-null listeners; with both null the dialog has no buttons
        // and can be closed only when enableCancel is true.
        if (okListener != null) {
            builder.setPositiveButton("确定", okListener);
        }
        if (cancelListener != null) {
            builder.setNegativeButton("取消", cancelListener);
        }
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onNoticeArrived(JPushBean pushBean) {
        if(pushBean != null){
            // An accepted request posts RequestFriendEvent so subscribers can refresh, then tells
            // the user. A denial only shows a message, and any other status is ignored.
            if(pushBean.getRequestStatus() == FriendRequestStatusEnum.ACCEPT){
                EventBus.getDefault().post(new RequestFriendEvent());
                new NotInstallTipsDialog(this)
                        .setDesMessage(pushBean.getOtherUserName()+"	通过了您的好友请求！")
                        .show();
            }else if( pushBean.getRequestStatus() == FriendRequestStatusEnum.DENIED){
                new NotInstallTipsDialog(this)
                        .setDesMessage(pushBean.getOtherUserName()+"	拒绝您的好友请求！")
                        .show();
            }

        }

    }

    @Override
    public void onNoticeRequest(JPushBean pushBean) {
        if(pushBean != null){
            // Calls the private dialog below. Because it is private, a subclass method of the same
            // name does not replace it, and it answers each request directly with no queueing.
            showRequestFriendDialog(pushBean);
        }
    }

    @Override
    public void onNoticeRequestLocation(final RequestAskForFriendLocationMsg askForFriendLocationMsg) {
        new DialogTextViewBuilder.Builder(
                context,
                "请求获取位置提示",
                askForFriendLocationMsg.getFriendUserName() + " 请求查看您的位置信息，是否允许",
                "允许")
                .twoButton("拒绝")
                .isCancelable()
                .listener(new DialogTextViewBuilder.DialogOnClickListener() {
                    @Override
                    public void oneClick() {
                        // The request code from the message is sent back with the answer: true for
                        // allow, false for refuse.
                        LocationInterface.replyGetLocation(
                                askForFriendLocationMsg.getFriendUserName(),
                                askForFriendLocationMsg.getRequestCode(),
                                true);
                    }

                    @Override
                    public void twoClick() {
                        LocationInterface.replyGetLocation(
                                askForFriendLocationMsg.getFriendUserName(),
                                askForFriendLocationMsg.getRequestCode(),
                                false);
                    }
                }).build(false);
    }

    @Override
    public void onNoticeReplyLocation(final ReplyAskForFriendLocationMsg replyAskForFriendLocationMsg) {
        // On agreement the dialog button opens LocationActivity for that friend; on refusal the
        // dialog only informs.
        if(replyAskForFriendLocationMsg.getAgreement()){
            new DialogTextViewBuilder.Builder(
                    context,
                    "请求获取位置答复",
                    replyAskForFriendLocationMsg.getFriendUserName() + " 允许您的查看位置请求，您可以立即查看他的位置",
                    "立即查看")
                    .isCancelable()
                    .listener(new DialogTextViewBuilder.ListenerRealize() {
                        @Override
                        public void oneClick() {
                            LocationActivity.startIntent(BaseActivity.this.context, replyAskForFriendLocationMsg.getFriendUserName());
                        }
                    })
                    .build(false);
        }else {
            new DialogTextViewBuilder.Builder(
                    context,
                    "请求获取位置答复",
                    replyAskForFriendLocationMsg.getFriendUserName() + " 拒绝您的查看位置请求，您不能查看他的位置信息，您也可以再次请求查看位置",
                    "我知道了")
                    .isCancelable()
                    .build(false);
        }
    }


    private void showRequestFriendDialog(JPushBean bean) {
        new DialogTextViewBuilder.Builder(context, "通知", bean.getUserName() + "	请求添加好友，您的位置将会被共享！", "同意")
                .twoButton("拒绝").listener(new DialogTextViewBuilder.DialogOnClickListener() {
            @Override
            public void oneClick() {
                FriendInterface.processRequestTwoWay(new ProcessRequestFriendTwoWayDto(bean.getId(),true,""));
            }

            @Override
            public void twoClick() {
                FriendInterface.processRequestTwoWay(new ProcessRequestFriendTwoWayDto(bean.getId(),false,""));
            }
        }).build(false);
    }

    @Override
    protected void onDestroy() {
        destroyProgress();
        MyApplication.removeActivity(this);
        NoticeManager.getInstance().unBindNotify(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Called at the end of onCreate, after the layout, context and toolbar are ready.
     */
    protected abstract void initView();
    protected abstract int layoutId();
}
