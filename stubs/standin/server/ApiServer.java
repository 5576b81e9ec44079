// Stand-in for the app's API server (not available): an in-memory HTTP server on loopback that does the
// real work of every CommonApiService call, holds the push queue and takes the payment notify.
package standin.server;

import com.elnorex.phonelocation.bean.FriendRequestStatusEnum;
import com.elnorex.phonelocation.bean.JPushBean;
import com.elnorex.phonelocation.bean.ReplyAskForFriendLocationMsg;
import com.elnorex.phonelocation.bean.RequestAskForFriendLocationMsg;
import com.elnorex.phonelocation.bean.SetSharingLocationMsg;
import com.elnorex.phonelocation.net.net.ApiResponse;
import com.elnorex.phonelocation.net.net.BaseDto;
import com.elnorex.phonelocation.net.net.DataResponse;
import com.elnorex.phonelocation.net.net.PagedList;
import com.elnorex.phonelocation.net.net.common.dto.AddLocationDto;
import com.elnorex.phonelocation.net.net.common.dto.AskForFriendLocationDto;
import com.elnorex.phonelocation.net.net.common.dto.CreateOrderDto;
import com.elnorex.phonelocation.net.net.common.dto.DeleteUserBySelfDto;
import com.elnorex.phonelocation.net.net.common.dto.FriendListDto;
import com.elnorex.phonelocation.net.net.common.dto.IsCityFreeDto;
import com.elnorex.phonelocation.net.net.common.dto.IsUserLocationSharedDto;
import com.elnorex.phonelocation.net.net.common.dto.LastLocationDto;
import com.elnorex.phonelocation.net.net.common.dto.OrderStatusDto;
import com.elnorex.phonelocation.net.net.common.dto.ProcessRequestFriendDto;
import com.elnorex.phonelocation.net.net.common.dto.ProcessRequestFriendTwoWayDto;
import com.elnorex.phonelocation.net.net.common.dto.ProductListDto;
import com.elnorex.phonelocation.net.net.common.dto.QueryLocationHistoryDto;
import com.elnorex.phonelocation.net.net.common.dto.RegisterBySmsCodeDto;
import com.elnorex.phonelocation.net.net.common.dto.RegisterUserDto;
import com.elnorex.phonelocation.net.net.common.dto.ReplyAskForFriendLocationDto;
import com.elnorex.phonelocation.net.net.common.dto.RequestFriendDto;
import com.elnorex.phonelocation.net.net.common.dto.SendSmsCodeDto;
import com.elnorex.phonelocation.net.net.common.dto.SetSharingLocationDto;
import com.elnorex.phonelocation.net.net.common.vo.LocationHistory;
import com.elnorex.phonelocation.net.net.common.vo.LoginVO;
import com.elnorex.phonelocation.net.net.common.vo.OrderVO;
import com.elnorex.phonelocation.net.net.common.vo.ProductVO;
import com.elnorex.phonelocation.net.net.common.vo.UserFeatureVO;
import com.elnorex.phonelocation.net.net.common.vo.UserVO;
import com.elnorex.phonelocation.net.net.constants.FeatureEnum;
import com.elnorex.phonelocation.net.net.constants.PayStatusEnum;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.function.BiFunction;
import java.util.stream.Collectors;

public class ApiServer {
    static final String TOKEN_INVALID = "登录已失效，请重新登录";
    static final long DAY_MS = 24L * 60 * 60 * 1000;
    private static final Set<String> OPEN = new HashSet<>(Arrays.asList(
            "register", "sendSmsCode", "registerBySmsCode", "login", "config", "newDeviceUser", "payNotify"));

    /** Setting need_sms_verification_code ("true"/"false"), sent in config and login. */
    public volatile String needSmsVerificationCode = System.getProperty("need_sms_verification_code", "false");
    /** Cities answered as free by isCityFree. */
    public final Set<String> freeCities = ConcurrentHashMap.newKeySet();
    /** Further keys for the config map of config and login (e.g. wxappId, disableAlipay, dw_show_addfriend_tip). */
    public final Map<String, String> loginConfig = new ConcurrentHashMap<>();
    /** The catalog; tests may change or empty it. */
    public final List<ProductVO> products = new CopyOnWriteArrayList<>(Arrays.asList(
            new ProductVO(1, "月度会员", 15.0, 30, FeatureEnum.LOCATION),
            new ProductVO(2, "季度会员", 38.0, 90, FeatureEnum.LOCATION),
            new ProductVO(3, "年度会员", 98.0, 365, FeatureEnum.LOCATION)));

    private static class User {
        String password;
        boolean sharing = true;
        final Map<String, String> friends = new LinkedHashMap<>(); // friend -> remark
        final List<LocationHistory> points = new ArrayList<>();
        final Map<FeatureEnum, Long> features = new EnumMap<>(FeatureEnum.class);
        final LinkedList<JsonObject> pushes = new LinkedList<>();
        long pollGeneration;
    }

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Set<String> devices = new HashSet<>();
    private final Map<Long, JPushBean> requests = new LinkedHashMap<>();
    private final Map<String, OrderVO> orders = new HashMap<>();
    private final Map<String, String> orderOwners = new HashMap<>();
    private final Map<String, BiFunction<String, String, ApiResponse>> handlers = new HashMap<>();
    private long nextId = 1;
    private HttpServer server;

    public ApiServer() {
        String cities = System.getProperty("free_cities", "");
        for (String city : cities.split(",")) if (!city.trim().isEmpty()) freeCities.add(city.trim());
        routes();
    }

    public static ApiServer start(int port) throws IOException {
        ApiServer api = new ApiServer();
        System.setProperty("sun.net.httpserver.nodelay", "true"); // answers without the 40 ms Nagle wait
        api.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        api.server.createContext("/", api::handle);
        api.server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-server");
            t.setDaemon(true);
            return t;
        }));
        api.server.start();
        return api;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        ApiServer api = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("API server stand-in at " + api.baseUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(1);
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String token = exchange.getRequestHeaders().getFirst("token");
        ApiResponse response;
        try {
            response = "pushPoll".equals(name) ? pushPoll(token) : call(name, token, body);
        } catch (RuntimeException e) {
            e.printStackTrace();
            response = error(500, "服务器错误");
        }
        byte[] bytes = gson.toJson(response).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized ApiResponse call(String name, String token, String body) {
        BiFunction<String, String, ApiResponse> handler = handlers.get(name);
        if (handler == null) return error(404, "没有这个接口：" + name);
        String user = token == null ? null : tokens.get(token);
        if (!OPEN.contains(name) && user == null) return error(900, TOKEN_INVALID);
        return handler.apply(user, body.isEmpty() ? "{}" : body);
    }

    private <D> void on(String name, Class<D> type, BiFunction<String, D, ApiResponse> handler) {
        handlers.put(name, (user, body) -> handler.apply(user, gson.fromJson(body, type)));
    }

    private void routes() {
        // accounts
        on("register", RegisterUserDto.class, (me, d) -> register(d.getUserName(), d.getPassword()));
        on("sendSmsCode", SendSmsCodeDto.class, (me, d) -> {
            if (!isPhone(d.getSmsTo())) return error(1, "手机号格式不正确");
            String code = String.format("%06d", random.nextInt(1000000));
            smsCodes.put(d.getSmsTo(), code);
            System.out.println("SMS to " + d.getSmsTo() + ": " + code);
            return ok(null);
        });
        on("registerBySmsCode", RegisterBySmsCodeDto.class, (me, d) -> {
            String code = smsCodes.get(d.getPhone());
            if (code == null || !code.equals(d.getSmsCode())) return error(1, "验证码错误");
            ApiResponse response = register(d.getUserName(), d.getPassword());
            if (response.success()) smsCodes.remove(d.getPhone());
            return response;
        });
        on("login", RegisterUserDto.class, (me, d) -> {
            User user = users.get(d.getUserName());
            if (user == null || !user.password.equals(d.getPassword())) return error(1, "用户名或密码错误");
            LoginVO login = new LoginVO();
            login.setUserName(d.getUserName());
            login.setToken(UUID.randomUUID().toString());
            login.setConfig(config());
            login.setUserFeatures(features(user));
            tokens.put(login.getToken(), d.getUserName());
            return ok(login);
        });
        on("config", BaseDto.class, (me, d) -> ok(config()));
        on("newDeviceUser", JsonObject.class, (me, d) -> {
            devices.add(d.has("deviceId") ? d.get("deviceId").getAsString() : "unknown");
            return ok(null);
        });
        on("deleteUserBySelf", DeleteUserBySelfDto.class, (me, d) -> {
            if (!users.get(me).password.equals(d.getPassword())) return error(1, "密码错误");
            users.remove(me);
            for (User other : users.values()) other.friends.remove(me);
            requests.values().removeIf(r -> r.getUserName().equals(me) || r.getOtherUserName().equals(me));
            tokens.values().removeIf(me::equals);
            orders.keySet().removeIf(no -> me.equals(orderOwners.get(no)));
            orderOwners.values().removeIf(me::equals);
            notifyAll();
            return ok(null);
        });
        // friends
        on("requestFriend", RequestFriendDto.class, (me, d) -> {
            String other = d.getOtherUserName();
            if (me.equals(other)) return error(1, "不能添加自己为好友");
            if (!users.containsKey(other)) return error(101, "对方未注册");
            if (users.get(me).friends.containsKey(other)) return error(1, "你们已经是好友了");
            JPushBean request = new JPushBean(nextId++, me, other, d.getFriendRemark(), FriendRequestStatusEnum.WAITING);
            requests.put(request.getId(), request);
            push(other, "FRIEND_REQUEST", request);
            return ok(null);
        });
        on("isNotFriend", RequestFriendDto.class, (me, d) ->
                users.get(me).friends.containsKey(d.getOtherUserName()) ? error(1, "你们已经是好友了") : ok(null));
        on("getRequestAddList", FriendListDto.class, (me, d) -> ok(page(requests.values().stream()
                .filter(r -> r.getOtherUserName().equals(me) && r.getRequestStatus() == FriendRequestStatusEnum.WAITING)
                .collect(Collectors.toList()), d)));
        on("processRequestTwoWay", ProcessRequestFriendTwoWayDto.class, (me, d) -> {
            JPushBean request = answer(me, d.getRequestId(), d.isAgree(), d.getRemark());
            if (request == null) return error(1, "好友请求不存在或已处理");
            push(request.getUserName(), "FRIEND_ANSWER", request);
            return ok(null);
        });
        on("processRequest", ProcessRequestFriendDto.class, (me, d) ->
                answer(me, d.getRequestId(), d.isAgree(), null) == null ? error(1, "好友请求不存在或已处理") : ok(null));
        on("friendList", FriendListDto.class, (me, d) -> ok(page(users.get(me).friends.entrySet().stream()
                .map(f -> new UserVO(f.getKey(), f.getValue())).collect(Collectors.toList()), d)));
        // positions
        on("addLocation", AddLocationDto.class, (me, d) -> {
            LocationHistory point = new LocationHistory();
            point.setUserName(me);
            point.setLatituide(d.getLatitude());
            point.setLogituide(d.getLongitude());
            point.setTime(System.currentTimeMillis());
            users.get(me).points.add(point);
            return ok(null);
        });
        on("lastLocation", LastLocationDto.class, (me, d) -> {
            String denied = denied(me, d.getUserName());
            if (denied != null) return error(1, denied);
            List<LocationHistory> points = users.get(target(me, d.getUserName())).points;
            return points.isEmpty() ? error(1, "暂无位置信息") : ok(points.get(points.size() - 1));
        });
        on("history", QueryLocationHistoryDto.class, (me, d) -> {
            String denied = denied(me, d.getOtherUserName());
            if (denied != null) return error(1, denied);
            PagedList<LocationHistory> list = new PagedList<>();
            list.setContent(users.get(target(me, d.getOtherUserName())).points.stream()
                    .filter(p -> Instant.ofEpochMilli(p.getTime()).atZone(ZoneId.systemDefault()).toLocalDate().toString().equals(d.getDay()))
                    .collect(Collectors.toList()));
            list.setTotalPages(list.getContent().isEmpty() ? 0 : 1);
            return ok(list);
        });
        on("updateLocationTime", LastLocationDto.class, (me, d) -> {
            List<LocationHistory> points = users.get(me).points;
            if (points.isEmpty()) return error(1, "暂无位置信息");
            points.get(points.size() - 1).setTime(System.currentTimeMillis());
            return ok(null);
        });
        on("isUserLocationShared", IsUserLocationSharedDto.class, (me, d) -> {
            User user = users.get(d.getUserName());
            return user == null ? error(1, "用户不存在") : ok(user.sharing);
        });
        on("setShareMyLocation", SetSharingLocationDto.class, (me, d) -> {
            User user = users.get(me);
            user.sharing = d.isShare();
            if (!d.isShare()) for (String friend : user.friends.keySet()) push(friend, "SHARING_OFF", new SetSharingLocationMsg(me));
            return ok(null);
        });
        on("isCityFree", IsCityFreeDto.class, (me, d) -> ok(freeCities.contains(d.getCity())));
        on("askForFriendLocation", AskForFriendLocationDto.class, (me, d) -> {
            String denied = denied(me, d.getAskUsername());
            if (denied != null) return error(1, denied);
            push(d.getAskUsername(), "LOCATION_REQUEST", new RequestAskForFriendLocationMsg(me, d.getAskLocationTime()));
            return ok(null);
        });
        on("replyAskForFriendLocation", ReplyAskForFriendLocationDto.class, (me, d) -> {
            if (!users.get(me).friends.containsKey(d.getAskUsername())) return error(1, "不是好友");
            push(d.getAskUsername(), "LOCATION_REPLY", new ReplyAskForFriendLocationMsg(me, d.isLocationSwitch()));
            return ok(null);
        });
        // membership
        on("productList", ProductListDto.class, (me, d) ->
                ok(products.stream().filter(p -> p.getFeature() == d.getFeature()).collect(Collectors.toList())));
        on("createOrder", CreateOrderDto.class, (me, d) -> {
            if (product(d.getProductId()) == null) return error(1, "商品不存在");
            OrderVO order = new OrderVO(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + nextId++,
                    d.getProductId(), PayStatusEnum.PENDING);
            orders.put(order.getOrderNo(), order);
            orderOwners.put(order.getOrderNo(), me);
            return ok(order);
        });
        on("orderStatus", OrderStatusDto.class, (me, d) ->
                me.equals(orderOwners.get(d.getOrderNo())) ? ok(orders.get(d.getOrderNo())) : error(1, "订单不存在"));
        on("payNotify", OrderStatusDto.class, (me, d) -> {
            OrderVO order = orders.get(d.getOrderNo());
            if (order == null) return error(1, "订单不存在");
            if (order.getPayStatus() == PayStatusEnum.PENDING) {
                order.setPayStatus(PayStatusEnum.PAID);
                ProductVO product = product(order.getProductId());
                users.get(orderOwners.get(order.getOrderNo())).features.merge(product.getFeature(),
                        System.currentTimeMillis() + product.getDays() * DAY_MS,
                        (old, fresh) -> Math.max(old, System.currentTimeMillis()) + product.getDays() * DAY_MS);
            }
            return ok(null);
        });
        on("userFeatures", BaseDto.class, (me, d) -> ok(features(users.get(me))));
    }

    private ApiResponse register(String userName, String password) {
        if (!isPhone(userName)) return error(1, "请使用手机号注册");
        if (password == null || password.isEmpty()) return error(1, "密码不能为空");
        if (users.containsKey(userName)) return error(1, "该手机号已注册");
        User user = new User();
        user.password = password;
        users.put(userName, user);
        return ok(null);
    }

    private static boolean isPhone(String s) {
        return s != null && s.matches("1\\d{10}");
    }

    private Map<String, String> config() {
        Map<String, String> config = new HashMap<>(loginConfig);
        config.put("need_sms_verification_code", needSmsVerificationCode);
        return config;
    }

    private static List<UserFeatureVO> features(User user) {
        return user.features.entrySet().stream().map(f -> new UserFeatureVO(f.getKey(), f.getValue())).collect(Collectors.toList());
    }

    private ProductVO product(long id) {
        return products.stream().filter(p -> p.getId() == id).findFirst().orElse(null);
    }

    private static String target(String me, String other) {
        return other == null || other.isEmpty() ? me : other;
    }

    /** Why me may not see other's position, or null when allowed. */
    private String denied(String me, String other) {
        String target = target(me, other);
        if (target.equals(me)) return null;
        if (!users.containsKey(target) || !users.get(me).friends.containsKey(target)) return "不是好友";
        return users.get(target).sharing ? null : "对方已关闭位置共享";
    }

    private JPushBean answer(String me, long requestId, boolean agree, String remark) {
        JPushBean request = requests.get(requestId);
        if (request == null || !request.getOtherUserName().equals(me) || request.getRequestStatus() != FriendRequestStatusEnum.WAITING) return null;
        request.setRequestStatus(agree ? FriendRequestStatusEnum.ACCEPT : FriendRequestStatusEnum.DENIED);
        if (agree) {
            users.get(request.getUserName()).friends.put(me, request.getRemark());
            users.get(me).friends.put(request.getUserName(), remark);
        }
        return request;
    }

    private static <T> PagedList<T> page(List<T> all, FriendListDto d) {
        int size = d.getPageSize() > 0 ? d.getPageSize() : 20;
        PagedList<T> list = new PagedList<>();
        int from = Math.min(Math.max(d.getPageIndex(), 0) * size, all.size());
        list.setContent(new ArrayList<>(all.subList(from, Math.min(from + size, all.size()))));
        list.setTotalPages((all.size() + size - 1) / size);
        return list;
    }

    private void push(String userName, String kind, Object message) {
        User user = users.get(userName);
        if (user == null) return;
        JsonObject push = new JsonObject();
        push.addProperty("kind", kind);
        push.addProperty("json", gson.toJson(message));
        user.pushes.add(push);
        notifyAll();
    }

    /** Long poll: waits up to 25 s for the user's messages; a newer poll of the same user ends this one. */
    private synchronized ApiResponse pushPoll(String token) {
        String name = token == null ? null : tokens.get(token);
        if (name == null) return error(900, TOKEN_INVALID);
        User user = users.get(name);
        long generation = ++user.pollGeneration;
        notifyAll();
        long end = System.currentTimeMillis() + 25000;
        try {
            while (user.pushes.isEmpty() && user.pollGeneration == generation && users.get(name) == user
                    && System.currentTimeMillis() < end) {
                wait(Math.max(1, end - System.currentTimeMillis()));
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        List<JsonObject> messages = new ArrayList<>();
        if (user.pollGeneration == generation) {
            messages.addAll(user.pushes);
            user.pushes.clear();
        }
        return ok(messages);
    }

    private static ApiResponse ok(Object data) {
        DataResponse<Object> response = new DataResponse<>();
        response.setMessage("成功");
        response.setData(data);
        return response;
    }

    private static ApiResponse error(int code, String message) {
        ApiResponse response = new ApiResponse();
        response.setCode(code);
        response.setMessage(message);
        return response;
    }
}
