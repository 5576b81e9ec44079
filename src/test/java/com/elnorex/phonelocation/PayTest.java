/*
 * Checks the purchase screen against the product catalog and config sent by the server. Each test
 * logs in a different phone, builds PayActivity, waits for product rows, then reads check boxes,
 * toasts and AlertDialogs. Payment goes through PayProvider, whose paid switch a test turns on and
 * Harness turns off after each test. The 800dp-tall qualifier gives room for every row, since rows
 * are counted with getChildCount, which counts only laid-out views.
 */
package com.elnorex.phonelocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elnorex.phonelocation.activity.PayActivity;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.common.vo.LoginVO;
import com.elnorex.phonelocation.net.net.common.vo.ProductVO;
import com.elnorex.phonelocation.net.net.common.vo.UserFeatureVO;
import com.elnorex.phonelocation.net.net.constants.FeatureEnum;
import com.elnorex.phonelocation.util.AppValidationMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.pay.PayProvider;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class PayTest extends Harness {

    /**
     * Set by open, so each call replaces the screen and list the helpers read.
     */
    private Activity activity;
    private RecyclerView recycler;

    /** Opens the purchase screen as the logged-in user and waits until n product rows show. */
    private void open(int rows) {
        activity = Robolectric.buildActivity(PayActivity.class).setup().get();
        recycler = activity.findViewById(R.id.recycler);
        // A row count of 0 skips the wait, for an empty catalog or when only the pay-method boxes
        // matter.
        if (rows > 0) waitFor(() -> recycler.getChildCount() == rows);
    }

    private boolean checked(int row) {
        // The row index is a child index, so it is valid only for rows on screen.
        return ((CheckBox) recycler.getChildAt(row).findViewById(R.id.cbProduct)).isChecked();
    }

    private String rowText(int row, int id) {
        return ((TextView) recycler.getChildAt(row).findViewById(id)).getText().toString();
    }

    private boolean dialogShows(String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Compares the whole message, not a substring as Harness.waitForDialog does; false while
        // no AlertDialog exists yet.
        return dialog != null && dialog.isShowing() && message.equals(shadowOf(dialog).getMessage().toString());
    }

    private void pay() {
        activity.findViewById(R.id.pay_btn).performClick();
    }

    @Test
    public void productsListWithFirstChecked() throws Exception {
        logIn("13800000001");
        // The server catalog holds three products.
        open(3);
        assertEquals("月度会员", rowText(0, R.id.tvProductName));
        assertEquals("¥98.00/365天", rowText(2, R.id.tvProductPrice));
        // The first product is checked when the list loads, and only it.
        assertTrue(checked(0));
        assertFalse(checked(1));
        recycler.getChildAt(1).performClick();
        // Clicking row 1 moves the check to it, so one product is chosen at a time.
        waitFor(() -> checked(1) && !checked(0));
    }

    @Test
    public void unpaidShowsMessageAndStaysNonMember() throws Exception {
        logIn("13800000002");
        open(3);
        // The paid switch is off, so the order ends unpaid and the user must stay without
        // membership.
        pay();
        waitForToast("支付未完成");
        assertFalse(AppValidationMgr.isVIP());
    }

    @Test
    public void paidPollsToSuccessAndMember() throws Exception {
        logIn("13800000003");
        open(3);
        // Turned on before pay, so the order the screen creates is reported paid; the screen then
        // shows the success dialog.
        PayProvider.setPaid(true);
        pay();
        waitFor(() -> dialogShows("开通成功"));
        // Membership is visible in the cached login data by the time the dialog shows.
        assertTrue(AppValidationMgr.isVIP());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(activity::isFinishing);
    }

    @Test
    public void emptyCatalogShowsRetry() throws Exception {
        logIn("13800000004");
        // A copy is kept so the same server's catalog can be restored before the retry.
        List<ProductVO> catalog = new ArrayList<>(server.products);
        server.products.clear();
        open(0);
        waitFor(() -> dialogShows("初始化数据失败，请重试！"));
        // The pay button is not clickable while no products are loaded.
        assertFalse(activity.findViewById(R.id.pay_btn).isClickable());
        // Restored before the retry button is pressed, so the reload finds three products.
        server.products.addAll(catalog);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> recycler.getChildCount() == 3 && checked(0));
        assertTrue(activity.findViewById(R.id.pay_btn).isClickable());
    }

    @Test
    public void payMethodBoxesFromConfig() throws Exception {
        server.loginConfig.put("wxappId", "wx1");
        logIn("13800000005");
        open(0);
        CheckBox ali = activity.findViewById(R.id.cbAliy), wx = activity.findViewById(R.id.cbWechat);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.wechatPayContainer).getVisibility());
        // The first pay method is checked by default and the second, shown because the config has
        // an app id, is not.
        assertTrue(ali.isChecked() && !wx.isChecked());
        wx.performClick();
        assertTrue(wx.isChecked() && !ali.isChecked());
        ali.performClick();
        assertTrue(ali.isChecked() && !wx.isChecked());
        // Clicking the already-checked box leaves it checked, so one method always stays chosen.
        ali.performClick();
        assertTrue(ali.isChecked() && !wx.isChecked());

        // The config is edited in the cached login data, not on the server, so the next open reads
        // it without logging in again.
        LoginVO login = CacheUtils.getLoginData();
        login.getConfig().put("disableAlipay", "true");
        CacheUtils.setLoginData(login);
        open(0);
        assertEquals(View.GONE, activity.findViewById(R.id.aliyPayContainer).getVisibility());
        // With this flag the first method's container is gone and the second box is checked.
        assertTrue(((CheckBox) activity.findViewById(R.id.cbWechat)).isChecked());

        login.setConfig(Collections.emptyMap());
        CacheUtils.setLoginData(login);
        open(0);
        // With an empty config there is no app id, so the second container is gone and the first
        // is shown and checked.
        assertEquals(View.GONE, activity.findViewById(R.id.wechatPayContainer).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.aliyPayContainer).getVisibility());
        assertTrue(((CheckBox) activity.findViewById(R.id.cbAliy)).isChecked());
    }

    @Test
    public void payRefusals() throws Exception {
        logIn("13800000006");
        // An empty catalog leaves no product chosen, the first failing condition.
        server.products.clear();
        open(0);
        waitFor(() -> dialogShows("初始化数据失败，请重试！"));
        // Each step adds one more failing condition and the newest message wins, so the screen
        // checks network first, then pay method, then product.
        pay();
        assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());
        ((CheckBox) activity.findViewById(R.id.cbAliy)).setChecked(false);
        pay();
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        pay();
        assertEquals("请连接网络", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void expiredFeatureIsNotMember() {
        // A single feature whose expiry is 1000 ms in the past; isVIP reads only the cached login
        // data, so no server call is made.
        LoginVO login = new LoginVO();
        login.setUserFeatures(Collections.singletonList(
                new UserFeatureVO(FeatureEnum.LOCATION, System.currentTimeMillis() - 1000)));
        CacheUtils.setLoginData(login);
        assertFalse(AppValidationMgr.isVIP());
    }
}
