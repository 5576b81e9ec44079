/*
 * Hosts the home screen in HomeFragment and then walks the user through pending friend requests
 * one dialog at a time. onCreate registers with EventBus and the push manager and asks for page 0
 * of the request list. Each GetRequestAddFriendListEvent appends its page and asks for the next
 * until the last page arrives. Then judgeHasDataAndShowDialog shows the entry at
 * requestFriendPosition. Each answer in the dialog advances that position and calls the method
 * again, which forms a chain that ends when the list runs out.
 */
package com.elnorex.phonelocation;

import android.os.Bundle;
import android.widget.Toast;

import com.elnorex.phonelocation.activity.BaseActivity;
import com.elnorex.phonelocation.activity.InterfaceManager.FriendInterface;
import com.elnorex.phonelocation.bean.JPushBean;
import com.elnorex.phonelocation.bean.eventbus.GetRequestAddFriendListEvent;
import com.elnorex.phonelocation.dialog.DialogTextViewBuilder;
import com.elnorex.phonelocation.fragment.HomeFragment;
import com.elnorex.phonelocation.net.net.common.dto.FriendListDto;
import com.elnorex.phonelocation.net.net.common.dto.ProcessRequestFriendTwoWayDto;
import com.elnorex.phonelocation.util.PublicUtil;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.ArrayList;
import java.util.List;

public class MainActivity2 extends BaseActivity {

    /**
     * Static, so other classes can read it without an instance; it is true only between onResume
     * and onPause.
     */
    public static boolean isForeground = false;

    /**
     * addFriendListPage is the zero-based page index sent with the next list request;
     * requestFriendPosition indexes addFriendList at the next request to show.
     */
    private int addFriendListPage = 0,requestFriendPosition = 0;
    private List<JPushBean> addFriendList = new ArrayList<>();
    /**
     * Usernames already answered in this activity; later entries for the same user are skipped
     * without a dialog.
     */
    private List<String> containList = new ArrayList<>();

    @Override
    protected int layoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(PublicUtil.getAppName());
        initView();
        EventBus.getDefault().register(this);
        PhoneLocationJpushManager.registerJpushManager(MainActivity2.this.getApplicationContext());
        // Unlike commit(), commitAllowingStateLoss does not throw if the activity state has
        // already been saved.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new HomeFragment()).commitAllowingStateLoss();
        requestGetAddFriendList();
    }

    private void requestGetAddFriendList() {
        FriendInterface.requestGetAddFriendList(new FriendListDto().setPageIndex(addFriendListPage));
    }

    /**
     * Runs on the main thread because it ends in showing dialogs and changes the lists that the
     * dialog clicks also change.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void requestListEvent(GetRequestAddFriendListEvent requestListEvent) {
        // A null event or a null page list ends the chain silently, so no further pages load and
        // no dialog appears.
        if (requestListEvent != null) {
            List<JPushBean> jPushBeans = requestListEvent.getjPushBeanList();
            if (jPushBeans != null) {
                addFriendList.addAll(jPushBeans);
                // Another page is fetched while the page just fetched is not the last of
                // getTotalPage(); after the last, collection stops and the dialogs begin. Pages keep
                // appending to addFriendList, which is never cleared.
                if (addFriendListPage < requestListEvent.getTotalPage() - 1) {
                    addFriendListPage++;
                    requestGetAddFriendList();
                }else {
                    judgeHasDataAndShowDialog();
                }
            }
        }
    }

    private void judgeHasDataAndShowDialog() {
        // Same as requestFriendPosition < size; for example, size 3 and position 3 give 2 >= 3,
        // which is false, so the chain stops. An empty list never shows a dialog.
        if ((addFriendList.size()-1) >= requestFriendPosition) {
            JPushBean bean = addFriendList.get(requestFriendPosition);
            // A skipped entry recurses at once, so a run of consecutive duplicates adds one stack
            // frame each.
            if (containList.contains(bean.getUserName())) {
                requestFriendPosition++;
                judgeHasDataAndShowDialog();
            }else {
                showRequestFriendDialog(bean);
            }
        }
    }

    /**
     * 对方请求对方进行的两方确认好友对话框
     * @param jPushBean
     */
    protected void showRequestFriendDialog(final JPushBean jPushBean) {
        // The title is "prompt", the message is the username, a tab and "requests to add you as a
        // friend", and the buttons are "agree" and "reject".
        new DialogTextViewBuilder.Builder(context,"提示",jPushBean.getUserName() + "\t请求添加好友","同意")
                .twoButton("拒绝")
                .listener(new DialogTextViewBuilder.DialogOnClickListener() {
                    @Override
                    public void oneClick() {
                        // Accepting sends true with the request id; twoClick sends false. Both
                        // paths then advance, record the username and show the next request.
                        FriendInterface.processRequestTwoWay(new ProcessRequestFriendTwoWayDto(jPushBean.getId(),true,""));
                        requestFriendPosition++;
                        containList.add(jPushBean.getUserName());
                        judgeHasDataAndShowDialog();
                    }

                    @Override
                    public void twoClick() {
                        FriendInterface.processRequestTwoWay(new ProcessRequestFriendTwoWayDto(jPushBean.getId(),false,""));
                        requestFriendPosition++;
                        containList.add(jPushBean.getUserName());
                        judgeHasDataAndShowDialog();
                    }
                }).build(false);
    }

    @Override
    protected void initView() {

    }

    /**
     * 点击返回键
     */
    @Override
    public void onBackPressed() {
        // Back sends the whole task to the background instead of finishing the activity, so this
        // activity and its subscriptions stay alive; the toast says the app keeps running in the
        // background.
        Toast.makeText(MainActivity2.this, "后台运行", Toast.LENGTH_SHORT).show();
        moveTaskToBack(true);
    }

    @Override
    protected void onResume() {
        isForeground = true;
        super.onResume();
    }

    @Override
    protected void onPause() {
        isForeground = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register call in onCreate, so events stop reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
