// Stand-in for the payment provider's SDK (billing, not available): answers unpaid. Only test code may
// switch it to paid; then it sends the server stand-in the payment notify, as the provider would.
package standin.pay;

import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.net.net.common.dto.OrderStatusDto;
import com.elnorex.phonelocation.net.net.constants.PayTypeEnum;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public final class PayProvider {
    private static volatile boolean paid;

    private PayProvider() {
    }

    /** For test code only. */
    public static void setPaid(boolean paid) {
        PayProvider.paid = paid;
    }

    /** Returns null when paid, else the failure message. */
    public static String pay(String orderNo, PayTypeEnum type) {
        if (!paid) return "支付未完成";
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(HttpUtils.baseUrl + "payNotify").openConnection();
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(new Gson().toJson(new OrderStatusDto(orderNo)).getBytes(StandardCharsets.UTF_8));
            }
            connection.getInputStream().close();
            connection.disconnect();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
