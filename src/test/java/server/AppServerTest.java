package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.garrilix.wifi.bean.HomeMeFeatures;
import com.garrilix.wifi.bean.RewardVideoBean;
import com.garrilix.wifi.bean.WiFiFreeBean;
import com.garrilix.wifi.bean.WiFiTextBean;
import com.garrilix.wifi.consdef.ServerConfig;
import com.garrilix.wifi.listener.DataCallback;
import com.garrilix.wifi.main.model.RewardVideoModel;
import com.garrilix.wifi.main.model.ServerRequest;
import com.garrilix.wifi.tool.model.ToolModel;
import com.garrilix.wifi.utils.UserManager;
import com.garrilix.wifi.v.sample.model.FunDataModel;
import com.orhanobut.hawk.Hawk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/** The stand-in server on a free loopback port, asked through the app's models as their callers ask. */
@RunWith(RobolectricTestRunner.class)
public class AppServerTest {
    private final String baseUrl = ServerConfig.baseUrl;
    private AppServer server;

    /** Records one answer of a model, delivered on the main looper. */
    static class Answer<T> implements DataCallback<T> {
        T data;
        String error;
        int code;
        boolean done;

        @Override
        public void onSuccess(T data, int type) {
            this.data = data;
            done = true;
        }

        @Override
        public void onError(String msg, int code) {
            this.error = msg;
            this.code = code;
            done = true;
        }

        Answer<T> await() throws InterruptedException {
            for (int i = 0; i < 1000 && !done; i++) {
                Thread.sleep(10);
                ShadowLooper.idleMainLooper();
            }
            assertTrue("no answer", done);
            return this;
        }
    }

    @Before
    public void setUp() throws Exception {
        Hawk.init(RuntimeEnvironment.getApplication()).build();
        server = new AppServer(AppServer.DEFAULT_DATA);
        ServerConfig.baseUrl = "http://127.0.0.1:" + server.start(0);
    }

    @After
    public void tearDown() {
        server.stop();
        ServerConfig.baseUrl = baseUrl;
    }

    @Test
    public void rewardClaimAsTheHomeCallsItRaisesGoldOnce() throws Exception {
        Answer<RewardVideoBean> first = new Answer<>();
        new RewardVideoModel(first).loadReward(UserManager.getInstance().getUserId(), "flow_reward");
        assertNull(first.await().error);
        String userId = UserManager.getInstance().getUserId();
        assertFalse("the first request registers the user", userId.isEmpty());
        assertEquals(3000 + 200, server.users.get(userId).gold);

        Answer<RewardVideoBean> second = new Answer<>();
        new RewardVideoModel(second).loadReward(userId, "flow_reward");
        assertEquals(10003, second.await().code);
        assertEquals(3000 + 200, server.users.get(userId).gold);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void modelsDeliverTheServersListsAndCacheTheGrid() throws Exception {
        Answer<Object> features = new Answer<>();
        new ToolModel(features).loadFeatures(UserManager.getInstance().getToken(), "2");
        List<Object> rows = (List<Object>) features.await().data;
        assertEquals(7, rows.size());
        assertEquals("检查更新", ((HomeMeFeatures.DataBean.ListBean) rows.get(0)).getText());

        Answer<Object> fun = new Answer<>();
        new FunDataModel(fun).load(UserManager.getInstance().getUserId());
        List<Object> sections = (List<Object>) fun.await().data;
        WiFiTextBean grid = (WiFiTextBean) sections.get(0);
        assertEquals(1, grid.getPosition());
        assertEquals(13, grid.getData().size());
        assertEquals("aqjc", grid.getData().get(0).getType());
        assertTrue(sections.get(1) instanceof WiFiFreeBean);
        List<Object> cached = FunDataModel.parse((String) Hawk.get("KEY_FUN_CACHE_DATA"));
        assertEquals("安全检测", ((WiFiTextBean) cached.get(0)).getData().get(0).getDescribe());
    }

    @Test
    public void anUnknownTokenIsRefusedAndTheUserRegisteredAgain() throws Exception {
        Hawk.put(UserManager.KEY_USER_ID, "1");
        Hawk.put(UserManager.KEY_USER_TOKEN, "stale");
        Answer<Object> refused = new Answer<>();
        new ToolModel(refused).loadFeatures(UserManager.getInstance().getToken(), "2");
        assertEquals(401, refused.await().code);

        Answer<Object> again = new Answer<>();
        new ToolModel(again).loadFeatures(UserManager.getInstance().getToken(), "2");
        assertNull(again.await().error);
        assertNotEquals("1", UserManager.getInstance().getUserId());
    }

    @Test
    public void signInAndWithdrawRules() throws Exception {
        String id = ServerRequest.data(ServerRequest.post("/user/register"))
                .getAsJsonObject().get("user_id").getAsString();
        ServerRequest.post("/sign", "user_id", id);
        refused(10001, "/sign", "user_id", id);
        assertEquals(3000 + 100, server.users.get(id).gold);

        refused(11001, "/withdraw/request", "user_id", id, "withdraw_id", "3", "money", "5", "type", "gold");
        refused(11003, "/withdraw/request", "user_id", id, "withdraw_id", "2", "money", "1", "type", "video");
        ServerRequest.post("/withdraw/request", "user_id", id, "withdraw_id", "1", "money", "0.3", "type", "gold");
        assertEquals(3100 - 3000, server.users.get(id).gold);
        refused(11004, "/withdraw/request", "user_id", id, "withdraw_id", "1", "money", "0.3", "type", "gold");
        assertEquals(100, server.users.get(id).gold);
    }

    private static void refused(int code, String path, String... params) throws Exception {
        try {
            ServerRequest.post(path, params);
            fail(path + " accepted");
        } catch (ServerRequest.Failure e) {
            assertEquals(code, e.code);
        }
    }
}
