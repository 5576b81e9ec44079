/*
 * Membership purchase screen: it lists products, lets the user pick Alipay or WeChat, starts
 * payment through PayInterface, then polls the server until the order settles. getRootVipList asks
 * PayInterface for products, and the list arrives over EventBus in VipBus. A successful PayEvent
 * carrying an order number starts getOrderStatus, whose background loop posts a PayResultEvent
 * back to the main thread. payResultEvent then shows a dialog that finishes the screen with
 * RESULT_OK. EventBus registration happens first in initView and is removed in onDestroy, where
 * PayDao's activity reference is also cleared.
 */
package com.elnorex.phonelocation.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.elnorex.phonelocation.R;
import com.elnorex.phonelocation.activity.InterfaceManager.PayInterface;
import com.elnorex.phonelocation.adapter.ProductAdapter;
import com.elnorex.phonelocation.bean.eventbus.PayEvent;
import com.elnorex.phonelocation.bean.eventbus.PayResultEvent;
import com.elnorex.phonelocation.net.PayDao;
import com.elnorex.phonelocation.net.net.AppExecutors;
import com.elnorex.phonelocation.net.net.BaseDto;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.DataResponse;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.net.net.common.CommonApiService;
import com.elnorex.phonelocation.net.net.common.dto.OrderStatusDto;
import com.elnorex.phonelocation.net.net.common.vo.LoginVO;
import com.elnorex.phonelocation.net.net.common.vo.OrderVO;
import com.elnorex.phonelocation.net.net.common.vo.ProductVO;
import com.elnorex.phonelocation.net.net.common.vo.UserFeatureVO;
import com.elnorex.phonelocation.net.net.constants.PayTypeEnum;
import com.elnorex.phonelocation.util.NetUtil;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class PayActivity extends BaseActivity implements View.OnClickListener, IWXAPIEventHandler {
    private RecyclerView recyclerView;
    private ProductAdapter productAdapter;
    private IWXAPI api;
    private Button payButton;
    private float payMoney;
    private AppCompatCheckBox cbAliy, cbWechat;
    private RelativeLayout wechatPayContainer, aliyPayContainer;
    private TextView tvName, tvDes, tvPrice;
    /**
     * The flag is set on the main thread and cleared by the polling thread; being atomic, the
     * cleared value is seen by the loop's next check.
     */
    private AtomicBoolean shouldLoading = new AtomicBoolean(false);

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        showBack();
        setTitle("开通会员");
        recyclerView = findViewById(R.id.recycler);
        payButton = findViewById(R.id.pay_btn);
        cbAliy = findViewById(R.id.cbAliy);
        cbWechat = findViewById(R.id.cbWechat);
        wechatPayContainer = findViewById(R.id.wechatPayContainer);
        aliyPayContainer = findViewById(R.id.aliyPayContainer);
        tvName = findViewById(R.id.tvName);
        tvDes = findViewById(R.id.tvDes);
        tvPrice = findViewById(R.id.tvPrice);
        payButton.setOnClickListener(this);
        cbAliy.setOnClickListener(this);
        cbWechat.setOnClickListener(this);
        initWechatPay();
        initRecyclerView();
        //wx
        String wxappId = CacheUtils.getLoginData().getConfig("wxappId", "");
        boolean disableWechat = TextUtils.isEmpty(wxappId);
        wechatPayContainer.setVisibility(disableWechat ? View.GONE : View.VISIBLE);
        //wx switch
        cbAliy.setChecked(disableWechat);
        cbWechat.setChecked(!disableWechat);
        //alp
        boolean disableAlipay = CacheUtils.getLoginData().getConfigBoolean("disableAlipay", false);
        aliyPayContainer.setVisibility(disableAlipay ? View.GONE : View.VISIBLE);
        //alp switch
        cbAliy.setChecked(!disableAlipay);
        cbWechat.setChecked(disableAlipay);
        getRootVipList();
    }

    private void initRecyclerView() {
        //添加adpter
        productAdapter = new ProductAdapter(this);
        recyclerView.setAdapter(productAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    private void getRootVipList() {
        // The progress indicator shown here is hidden in VipBus once the product list event
        // arrives.
        showProgress();
        PayInterface.getProductList();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void VipBus(List<ProductVO> list) {
        if (list != null && list.size() > 0) {
            productAdapter.setCheckedProduct(list.get(0));
            productAdapter.getCheckedProduct().setChecked(true);
            payButton.setClickable(true);
            setData(list);
        } else
            showGetDataFail();
        hideProgress();
    }

    private void setData(List<ProductVO> list) {
        if (productAdapter != null) {
            productAdapter.setDatas(list);
        }
    }

    private void showGetDataFail() {
        // The pay button stays unclickable until a retry loads the products.
        payButton.setClickable(false);
        // The retry dialog cannot be dismissed by touching outside, but the back key still closes
        // it because it is cancelable.
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示").setMessage("初始化数据失败，请重试！").setCancelable(true).setPositiveButton("重试", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getRootVipList();
            }
        }).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar home button closes the screen without setting a result.
        if (android.R.id.home == item.getItemId()) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // The two checkboxes act as a radio pair: tapping either one forces it checked and clears
        // the other, even if it was already checked.
        switch (v.getId()) {
            case R.id.pay_btn:
                payVip();
                break;
            case R.id.cbAliy: {
                cbAliy.setChecked(true);
                cbWechat.setChecked(false);
            }
            break;
            case R.id.cbWechat: {
                cbWechat.setChecked(true);
                cbAliy.setChecked(false);
            }
            break;
        }
    }

    private void payVip() {
        if (!NetUtil.isNetWorkAvailable(this)) {
            Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
            return;
        }
        // A payment method must be selected before any order is started.
        if (!cbAliy.isChecked() && !cbWechat.isChecked()) {
            Toast.makeText(context, "请选择支付方式", Toast.LENGTH_SHORT).show();
            return;
        }
        PayTypeEnum payType;
        // If both boxes were somehow checked, Alipay wins.
        if (cbAliy.isChecked()) {
            payType = PayTypeEnum.ALIPAY_APP;
        } else {
            payType = PayTypeEnum.WXPAY_APP;
        }
        if (productAdapter != null && productAdapter.getCheckedProduct() != null)
            PayInterface.pay(this, productAdapter.getCheckedProduct(), payType, "");
        else
            Toast.makeText(context, "请选择商品", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroy() {
        // PayDao's activity is cleared so that it no longer holds this screen after destruction.
        PayDao.getInstance().setActivity(null);
        super.onDestroy();
        // Unregistering happens after the base class teardown, so events can still be delivered
        // during super.onDestroy.
        EventBus.getDefault().unregister(this);
    }


    private void showPaySuccessDialog(String title, String msg) {
        // The dialog cannot be cancelled, and its only button sets RESULT_OK and finishes. It is
        // also used for failure messages, so every outcome reached here ends the screen that way.
        new android.app.AlertDialog.Builder(this).setTitle(title).setMessage(msg).setCancelable(false).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setResult(RESULT_OK);
                finish();
            }
        }).show();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void payEvent(PayEvent payEvent) {
        // Only a successful payment with an order number moves on to server-side status polling;
        // otherwise the event's message is shown.
        if (payEvent.isSucceed()) {
            getOrderStatus(payEvent.getOrderNo());
        } else {
            Toast.makeText(context, payEvent.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected int layoutId() {
        return R.layout.activity_pay2;
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void payResultEvent(PayResultEvent event) {
        hideProgress();
        if (null != event) {
            if (event.isSuccess()) {
                showPaySuccessDialog("提示", "开通成功");
            } else {
                showPaySuccessDialog("提示", event.getResult());
            }
        } else {
            showPaySuccessDialog("提示", "数据同步失败，请重新登录或联系客服");
        }
    }

    private void getOrderStatus(String orderNo) {
        showProgress("温馨提示", "正在同步支付数据,请稍后...", false);
        // The flag is set before the task is queued, so the loop's first check passes.
        shouldLoading.set(true);
        // The API calls block, so the loop runs on the network IO executor and reports back only
        // through EventBus.
        AppExecutors.runNetworkIO(() -> {
            CommonApiService apiService = HttpUtils.getService(CommonApiService.class);
            // The loop ends only after a status that clears the flag (refunded, closed or paid).
            // An unsuccessful response leaves the flag set and the loop requests again.
            while (shouldLoading.get()) {
                DataResponse<OrderVO> orderStatus = apiService.orderStatus(new OrderStatusDto(orderNo));
                if (orderStatus.success()) {
                    switch (orderStatus.getData().getPayStatus()) {
                        case REFUNDED:
                            shouldLoading.set(false);
                            EventBus.getDefault().post(new PayResultEvent().setSuccess(false).setResult("已退款"));
                            break;
                        case CLOSED:
                            shouldLoading.set(false);
                            EventBus.getDefault().post(new PayResultEvent().setSuccess(false).setResult("交易已关闭"));
                            break;
                        // For a pending order the thread sleeps 3000 ms, so polls come about every
                        // three seconds plus request time.
                        case PENDING:
                            try {
                                Thread.sleep(3000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            break;
                        case PAID:
                            // The flag is cleared first, so this is the last pass. The user's
                            // features are then fetched and written into the cached login data, so
                            // membership shows without a new login.
                            shouldLoading.set(false);
                            DataResponse<List<UserFeatureVO>> userFeatures = apiService.userFeatures(new BaseDto());
                            if (userFeatures.success()) {
                                LoginVO loginVO = CacheUtils.getLoginData();
                                loginVO.setUserFeatures(userFeatures.getData());
                                CacheUtils.setLoginData(loginVO);
                                EventBus.getDefault().post(new PayResultEvent().setSuccess(true));
                            } else {
                                EventBus.getDefault().post(new PayResultEvent().setSuccess(false).setResult("支付成功,获取信息出错,请重启软件"));
                            }
                            break;
                        default:
                            break;
                    }
                }
            }

        });
    }

    private void initWechatPay() {
    }

    /**
     * The WeChat SDK request and response callbacks do nothing here; this screen takes payment
     * results from PayEvent instead.
     */
    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
    }
}
