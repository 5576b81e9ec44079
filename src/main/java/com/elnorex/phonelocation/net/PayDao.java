/*
 * Singleton that passes an order number and pay type to PayProvider and turns its answer into a
 * PayEvent on the default EventBus. A null failure string means success; any other value is the
 * failure text. setActivity stores an activity, but pay does not read it.
 */
package com.elnorex.phonelocation.net;

import android.app.Activity;

import com.elnorex.phonelocation.bean.eventbus.PayEvent;
import com.elnorex.phonelocation.net.net.common.vo.OrderVO;
import com.elnorex.phonelocation.net.net.constants.PayTypeEnum;

import de.greenrobot.event.EventBus;
import standin.pay.PayProvider;

/**
 * Hands an order to the payment provider and posts the outcome as PayEvent.
 */
public class PayDao {
    private static final PayDao INSTANCE = new PayDao();
    private Activity activity;

    private PayDao() {
    }

    public static PayDao getInstance() {
        return INSTANCE;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void pay(OrderVO order, PayTypeEnum type) {
        String failure = PayProvider.pay(order.getOrderNo(), type);
        // Posted on the thread that calls pay; subscribers get the order number on success and on
        // failure alike.
        EventBus.getDefault().post(new PayEvent(failure == null, order.getOrderNo(), failure));
    }
}
