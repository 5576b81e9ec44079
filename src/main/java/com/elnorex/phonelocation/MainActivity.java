/*
 * Hosts the home fragment and, on start, pulls pending friend requests from the server and asks
 * the user about them one at a time. requestGetAddFriendList sends a paged request, and the result
 * comes back through the event bus to requestListEvent, which either fetches another page or
 * starts the dialog chain. judgeHasDataAndShowDialog and the dialog buttons share addFriendList,
 * requestFriendPosition and containList. Each answer advances the position, so the next dialog
 * opens only after the previous one is answered.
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

public class MainActivity extends BaseActivity {

    /**
     * Static flag, true between onResume and onPause, so other code can tell whether this screen
     * is in front.
     */
    public static boolean isForeground;

    /**
     * Page index sent with the next friend-request query; it only grows while paging continues.
     */
    private int addFriendListPage = 0;
    /**
     * Index into addFriendList of the next request to ask about.
     */
    private int requestFriendPosition = 0;
    private List<JPushBean> addFriendList = new ArrayList<>();
    /**
     * User names already answered; later entries from the same user are skipped without a dialog.
     */
    private List<String> containList = new ArrayList<>();

    @Override
    protected int layoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(PublicUtil.getAppName());
        initView();
        // Registration must happen before the first request below, or the reply event would have
        // no subscriber.
        EventBus.getDefault().register(this);

        PhoneLocationJpushManager.registerJpushManager(getApplicationContext());

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, new HomeFragment())
                .commitAllowingStateLoss();


        requestGetAddFriendList();
    }


    private void requestGetAddFriendList() {
        FriendInterface.requestGetAddFriendList(
                new FriendListDto().setPageIndex(addFriendListPage));
    }


    @Subscribe(threadMode = ThreadMode.MainThread)
    public void requestListEvent(GetRequestAddFriendListEvent event) {
        if (event != null) {
            List<JPushBean> jPushBeanList = event.getjPushBeanList();
            if (jPushBeanList != null) {
                addFriendList.addAll(jPushBeanList);
                // While the page just fetched is not the last one, the next page index is fetched,
                // and this handler runs again for that reply. The last page ends paging and starts
                // asking about the collected requests.
                if (addFriendListPage < event.getTotalPage() - 1) {
                    addFriendListPage++;
                    requestGetAddFriendList();
                } else {
                    judgeHasDataAndShowDialog();
                }
            }
        }
    }

    private void judgeHasDataAndShowDialog() {
        // Stops once the position passes the last entry. Example: with entries [A, B, A],
        // answering A leaves position 1 and containList {A}, so B is shown. After B the position
        // is 2; A is skipped to position 3, and 2 >= 3 fails, so the chain ends.
        if ((addFriendList.size() - 1 >= requestFriendPosition)) {
            JPushBean bean = addFriendList.get(requestFriendPosition);
            if (containList.contains(bean.getUserName())) {
                requestFriendPosition++;
                judgeHasDataAndShowDialog();
            } else {
                showRequestFriendDialog(bean);
            }
        }
    }

    protected void showRequestFriendDialog(JPushBean bean) {
        new DialogTextViewBuilder.Builder(context, "提示",
                bean.getUserName() + "	请求添加好友，您的位置将会被共享！",
                "同意").twoButton("拒绝").listener(new DialogTextViewBuilder.DialogOnClickListener() {
            @Override
            public void oneClick() {
                // Both buttons take the same steps, differing only in the accept flag: send the
                // answer, advance, remember the user, then show the next pending request.
                FriendInterface.processRequestTwoWay(new ProcessRequestFriendTwoWayDto(bean.getId(), true, ""));
                requestFriendPosition++;
                containList.add(bean.getUserName());
                judgeHasDataAndShowDialog();
            }

            @Override
            public void twoClick() {
                FriendInterface.processRequestTwoWay(new ProcessRequestFriendTwoWayDto(bean.getId(), false, ""));
                requestFriendPosition++;
                containList.add(bean.getUserName());
                judgeHasDataAndShowDialog();
            }
        })
                .build(false);
    }

    @Override
    public void onBackPressed() {
        Toast.makeText(this, "后台运行", Toast.LENGTH_SHORT).show();
        // The task goes to the background instead of finishing, so this activity and its event bus
        // subscription stay alive.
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
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
