/*
 * Shows the user's friends in a paged list with pull-to-refresh and load-more, and lets the user
 * ask a friend for their location or start the add-friend flow. Each load sets pageIndex and
 * LOAD_TYPE, then getData sends a FriendListDto through FriendInterface. friendEventBus takes
 * PagedList events and either replaces or appends the adapter data, depending on LOAD_TYPE.
 * Friend-request events also restart the list from page 0. The fragment is on EventBus only
 * between onCreateView and onDestroyView, and every subscriber runs on the main thread.
 */
package com.elnorex.phonelocation.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.AddFriendActivity;
import com.elnorex.phonelocation.activity.InterfaceManager.FriendInterface;
import com.elnorex.phonelocation.activity.InterfaceManager.LocationInterface;
import com.elnorex.phonelocation.activity.PayActivity;
import com.elnorex.phonelocation.adapter.FriendAdapter;
import com.elnorex.phonelocation.bean.eventbus.ProcessRequestFriendEvent;
import com.elnorex.phonelocation.bean.eventbus.RequestFriendEvent;
import com.elnorex.phonelocation.bean.eventbus.RequestLocationEvent;
import com.elnorex.phonelocation.dialog.DialogExchangeSucceed;
import com.elnorex.phonelocation.dialog.DialogTextViewBuilder;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.PagedList;
import com.elnorex.phonelocation.net.net.common.dto.FriendListDto;
import com.elnorex.phonelocation.net.net.common.vo.UserVO;
import com.elnorex.phonelocation.util.AppValidationMgr;
import com.elnorex.phonelocation.util.T;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

public class FriendFragment extends BaseFragment implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {
    private RecyclerView recycler;
    private LinearLayout addContainer;
    private SmartRefreshLayout swipeToLoadLayout;
    private FriendAdapter adapter;
    /**
     * Zero-based page being requested: refresh resets it to 0, and each load-more adds 1 before
     * the request goes out.
     */
    private int pageIndex = 0;
    /**
     * REFRESH and LOADMORE are the two values LOAD_TYPE takes. LOAD_TYPE holds the kind of load
     * started last, and friendEventBus reads it to decide between replacing and appending the
     * list.
     */
    private int REFRESH = 0, LOADMORE = 1, LOAD_TYPE = REFRESH;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_friend, container, false);
        // Registered here and unregistered in onDestroyView, so a view made again registers again
        // and events reach only a live view.
        EventBus.getDefault().register(this);
        setHasOptionsMenu(true);
        initView(view);
        getData();
        return view;
    }

    public void initView(View view) {
        recycler = view.findViewById(R.id.recycler);
        addContainer = view.findViewById(R.id.addContainer);
        swipeToLoadLayout = view.findViewById(R.id.swipeToLoadLayout);

        adapter = new FriendAdapter(context);
        // Tapping a friend first asks for confirmation. The confirm button passes the phone to
        // requestGetShareApi together with a follow-up that requests that friend's location.
        adapter.setItemListener(phone -> new DialogTextViewBuilder.Builder(context,
                "\u6e29\u99a8\u63d0\u793a", "查看好友位置需征求对方同意才能查看，是否发送请求信息", "发送")
                .twoButton("取消")
                .isCancelable().listener(new DialogTextViewBuilder.ListenerRealize() {
                    @Override
                    public void oneClick() {
                        requestGetShareApi(phone, () -> {
                            LocationInterface.requestGetLocation(phone, 0);
                        });
                    }
                }).build(false));
        recycler.setAdapter(adapter);
        recycler.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        recycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
    }

    /**
     * On success a fixed notice is shown; on failure the message carried by the event is shown.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void requestLocationEvent(RequestLocationEvent event) {
        if (event.success())
            T.show(context, "\u5df2发送请求");
        else
            T.show(context, event.getMessage(), Toast.LENGTH_SHORT);
    }

    /**
     * Shows progress and asks for the page at pageIndex; friendEventBus hides the progress when a
     * PagedList arrives.
     */
    private void getData() {
        this.showProgress();
        FriendListDto dto = new FriendListDto();
        dto.setPageIndex(pageIndex);
        FriendInterface.friendList(dto);
    }

    /**
     * Starts over from the first page, so the result replaces the adapter data instead of being
     * appended to it.
     */
    public void refresh() {
        LOAD_TYPE = REFRESH;
        pageIndex = 0;
        getData();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        LOAD_TYPE = LOADMORE;
        pageIndex++;
        getData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        refresh();
    }

    /**
     * Reloads from page 0 when a ProcessRequestFriendEvent is posted; refreshFriend does the same
     * for RequestFriendEvent.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void processRequestFriendEvent(ProcessRequestFriendEvent event) {
        refresh();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_add, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_add) {
            addFriendDialogTipListener(this::addFriend);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * When the login config flag dw_show_addfriend_tip is set or the user is VIP, shows
     * DialogExchangeSucceed and runs the listener on confirm; otherwise runs the listener at once.
     * For example, with the flag false and a non-VIP user, addFriend runs directly and opens
     * PayActivity.
     */
    private void addFriendDialogTipListener(HomeFragment.DialogConfirmListener listener) {
        boolean show = CacheUtils.getLoginData().getConfigBoolean("dw_show_addfriend_tip", false);
        if (show || AppValidationMgr.isVIP()) {
            new DialogExchangeSucceed(context)
                    .setListener(listener::onConfirm)
                    .show();
            return;
        }
        listener.onConfirm();
    }

    /**
     * Non-VIP users are sent to PayActivity; only VIP users reach AddFriendActivity.
     */
    private void addFriend() {
        if (!AppValidationMgr.isVIP())
            startActivity(new Intent(context, PayActivity.class));
        else
            AddFriendActivity.startIntent(context, "");
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void refreshFriend(RequestFriendEvent event) {
        refresh();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void friendEventBus(PagedList<UserVO> pagedList) {
        hideProgress();
        // A null list only hides progress, and the list, the load-more switch and the empty view
        // stay as they were.
        if (pagedList != null) {
            // Load-more stays on only while a later page exists. With 3 total pages, pageIndex 0
            // and 1 keep it on and pageIndex 2 turns it off. With 0 pages, 0 < -1 is false, so it
            // is off.
            swipeToLoadLayout.setEnableLoadMore(pageIndex < pagedList.getTotalPages() - 1);
            if (LOAD_TYPE == REFRESH) {
                adapter.setDatas(pagedList.getContent());
                swipeToLoadLayout.finishRefresh();
            } else {
                // Appends in place and notifies only the new range: 20 old items plus a page of 15
                // gives notifyItemRangeInserted(20, 15).
                int oldSize = adapter.getDatas().size();
                adapter.getDatas().addAll(pagedList.getContent());
                int newSize = adapter.getDatas().size();
                adapter.notifyItemRangeInserted(oldSize, newSize - oldSize);
                swipeToLoadLayout.finishLoadMore();
            }
            // The add prompt is visible only when the list ends up empty after either kind of
            // load.
            addContainer.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

}
