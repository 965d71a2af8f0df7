/*
 * Drives AppActivity's static Lua entry points and checks what comes back: answers recorded per
 * callback id by GameHost.lua, and messages the UnionSDK class logs under its tag. Each test gets
 * a fresh GameHost in start(), makes its calls, then runs host.idle() so queued work finishes
 * before anything is read. Logged SDK messages are compared as exact strings, so key order in the
 * expected JSON matters. The UnionSDK singleton's paid flag outlives a test and is reset in a
 * finally block.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;

import com.google.gson.Gson;
import com.union.sdk.UnionSDK;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/** Jobs 2 to 11: AppActivity's Lua calls through the publisher SDK stand-in, as Lua sees them. */
@RunWith(RobolectricTestRunner.class)
public class UnionSdkJobsTest {
    /**
     * A role body without braces, so tests can wrap it in "{...}" alone or append extra keys after
     * a comma. ServerId is a number here, and the SDK side expects it as the string "3".
     */
    private static final String ROLE = "\"ServerId\":3,\"RoleId\":\"r42\",\"RoleName\":\"Ayla\",\"ServerName\":\"S3\",\"RoleLevel\":12";
    /**
     * A complete order used by the pay, subscribe and page-helper calls. Its ServerId is already
     * the string "3" and PayMoney is a number.
     */
    private static final String ORDER = "{\"RoleLevel\":12,\"ServerId\":\"3\",\"RoleId\":\"r42\",\"RoleName\":\"Ayla\",\"cpOrderId\":\"o-1\","
            + "\"ProductId\":\"global.stgl.1usd\",\"PayMoney\":4.99,\"Description\":\"Gems\",\"Currency\":\"USD\",\"ServerName\":\"S3\",\"ext\":\"x\",\"PayStone\":\"7\"}";

    private GameHost host;

    @Before
    public void start() {
        host = GameHost.start();
    }

    /**
     * Every message logged so far under UnionSDK.TAG.
     */
    private List<String> sdk() {
        return GameHost.log(UnionSDK.TAG);
    }

    /** What the SDK logged that starts with the prefix, oldest first. */
    private List<String> sdk(String prefix) {
        return sdk().stream().filter(m -> m.startsWith(prefix)).collect(Collectors.toList());
    }

    /**
     * The newest matching message, or null when none matched, which makes a following assertEquals
     * fail with a clear value.
     */
    private String lastSdk(String prefix) {
        List<String> found = sdk(prefix);
        return found.isEmpty() ? null : found.get(found.size() - 1);
    }

    /**
     * Each call takes one intent off Robolectric's queue of started activities, so consecutive
     * calls return consecutive intents.
     */
    private Intent nextActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void loginAnswersTheGuestAccountOfThisDevice() throws Exception {
        AppActivity.goatLogin(11);
        host.idle();

        // The answer's data field is itself a JSON string, so it is parsed a second time below.
        JSONObject answer = new JSONObject(GameHost.lua(11).get(0));
        assertEquals(0, answer.getInt("errCode"));
        assertEquals("", answer.getString("message"));
        JSONObject user = new JSONObject(answer.getString("data"));
        assertEquals("guest-" + AppActivity.getEfunUUid(), user.getString("userId"));
        assertEquals("guest", user.getString("loginType"));
        // Callback id 11 is expected to be released after its single answer.
        assertTrue(GameHost.lua().contains("release 11"));
    }

    @Test
    public void accountEventsReachTheRegisteredFunction() throws Exception {
        AppActivity.registerGoatAccountEvent(21);
        AppActivity.goatLogin(11);
        AppActivity.showGoatSwitchAccount();
        AppActivity.signInWithGoatID("facebook", 5);
        AppActivity.showGoatBindAccount();
        AppActivity.goatDelAccount(0);
        host.idle();

        // The five calls after registering are expected to yield exactly four events on id 21,
        // read by position. The bind event at index 2 must carry the same userId as the switched
        // account at index 1.
        List<String> events = GameHost.lua(21);
        assertEquals(4, events.size());
        String switched = new JSONObject(new JSONObject(events.get(1)).getString("data")).getString("userId");
        assertEquals(0, new JSONObject(events.get(0)).getInt("errCode"));
        assertEquals(0, new JSONObject(events.get(1)).getInt("errCode"));
        JSONObject bind = new JSONObject(events.get(2));
        assertEquals(1, bind.getInt("errCode"));
        assertEquals(switched, new JSONObject(bind.getString("data")).getString("userId"));
        assertEquals(2, new JSONObject(events.get(3)).getInt("errCode"));
        assertFalse("the account event id serves repeated events", GameHost.lua().contains("release 21"));
    }

    @Test
    public void userCentreFaqAndPagesGetTheRole() {
        AppActivity.goatUserCenter("{" + ROLE + "}", 1);
        AppActivity.goatShowFAQ("{" + ROLE + "}");
        AppActivity.openHttpUrlOfGoat("{" + ROLE + "}", "https://example.com/event");
        host.idle();

        // The capitalised Lua keys become lower-case SDK keys. ServerId 3 turns into the string
        // "3", and enterType is 0.
        String role = "{\"serverId\":\"3\",\"serverName\":\"S3\",\"roleId\":\"r42\",\"roleName\":\"Ayla\",\"roleLevel\":12,\"enterType\":0}";
        assertEquals("startProfile " + role, lastSdk("startProfile"));
        assertEquals("startCustomService " + role, lastSdk("startCustomService"));
        // The URL is opened as an ACTION_VIEW intent with the given address as its data.
        Intent page = nextActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://example.com/event", page.getDataString());
    }

    @Test
    public void passwordIsResetOnlyWithTheCodeSentToTheAccount() throws Exception {
        AppActivity.goatSendVerificationCode("{\"Account\":\"ayla@example.com\"}", 31);
        host.idle();
        assertEquals(0, new JSONObject(GameHost.lua(31).get(0)).getInt("errCode"));
        String sent = lastSdk("verification code for ayla@example.com");
        // The code is the last space-separated word of the newest SDK message about this account.
        String code = sent.substring(sent.lastIndexOf(' ') + 1);
        // Always differs from the real code, even when the real code is 000000.
        String wrong = code.equals("000000") ? "111111" : "000000";

        AppActivity.goatResetPassword("{\"Account\":\"ayla@example.com\",\"PassWord\":\"n3w\",\"Verification\":\"" + wrong + "\"}", 32);
        host.idle();
        // A wrong code gets no answer at all rather than an error answer.
        assertEquals(Collections.emptyList(), GameHost.lua(32));

        AppActivity.goatResetPassword("{\"Account\":\"ayla@example.com\",\"PassWord\":\"n3w\",\"Verification\":\"" + code + "\"}", 33);
        host.idle();
        assertEquals(0, new JSONObject(GameHost.lua(33).get(0)).getInt("errCode"));

        // The old password is the one set just above, so this step depends on the reset having
        // succeeded.
        AppActivity.goatAlterPassword("{\"Account\":\"ayla@example.com\",\"OldPassWord\":\"n3w\",\"NewPassWord\":\"n3wer\"}", 34);
        host.idle();
        assertEquals(0, new JSONObject(GameHost.lua(34).get(0)).getInt("errCode"));
    }

    @Test
    public void payAnswersUnpaidUnlessBillingIsPaid() {
        AppActivity.goatPay(ORDER, 41);
        AppActivity.goatSubscribe(ORDER, 42);
        host.idle();
        // While billing is unpaid, pay answers paySuccess false and subscribe does not answer at
        // all.
        assertEquals(Arrays.asList("{\"paySuccess\":false}"), GameHost.lua(41));
        assertEquals(Collections.emptyList(), GameHost.lua(42));
        // In the SDK request, ProductId becomes skuId and PayMoney becomes amount, and roleLevel
        // is sent as the string "12".
        assertEquals("purchase {\"skuId\":\"global.stgl.1usd\",\"amount\":4.99,\"currency\":\"USD\",\"serverId\":\"3\",\"serverName\":\"S3\","
                + "\"roleLevel\":\"12\",\"roleId\":\"r42\",\"roleName\":\"Ayla\",\"cpOrderId\":\"o-1\",\"ext\":\"x\"}", lastSdk("purchase"));

        UnionSDK.getInstance().setPaid(true);
        // The finally block restores the shared singleton even if a call throws, so later tests
        // still see an unpaid SDK.
        try {
            AppActivity.goatPay(ORDER, 43);
            AppActivity.goatSubscribe(ORDER, 44);
            host.idle();
        } finally {
            UnionSDK.getInstance().setPaid(false);
        }
        // Once paid, both calls answer with PayMoney as the string "4.99", not a number.
        assertEquals(Arrays.asList("{\"paySuccess\":true,\"PayMoney\":\"4.99\"}"), GameHost.lua(43));
        assertEquals(Arrays.asList("{\"paySuccess\":true,\"PayMoney\":\"4.99\"}"), GameHost.lua(44));
        assertTrue(GameHost.lua().contains("release 43"));
    }

    @Test
    public void storePagesHelperAndReissue() {
        AppActivity.openStartStore("google");
        host.idle();
        // The google store opens the market page for the game's package.
        assertEquals("market://details?id=com.renmevik.global", nextActivity().getDataString());

        AppActivity.goatOpenStoreSubscribe("{\"ProductId\":\"global.stgl.30usd.mc\"}");
        host.idle();
        // A subscription product opens the store's subscriptions page with its sku and the package
        // name.
        assertEquals("https://play.google.com/store/account/subscriptions?sku=global.stgl.30usd.mc&package=com.renmevik.global",
                nextActivity().getDataString());

        AppActivity.openStartStore("review");
        AppActivity.goatPageHelper(ORDER, 45);
        AppActivity.reissueRewardsSilently();
        AppActivity.goatReissueRewardsSilently();
        host.idle();
        assertTrue(GameHost.log("wjtec").contains("评分成功！！！"));
        assertTrue(lastSdk("pageHelper").contains("\"cpOrderId\":\"o-1\""));
        // The two reissue calls reach the same SDK method, so two messages are logged.
        assertEquals(2, sdk("reissueRewardsSilently").size());
    }

    @Test
    public void adsPlayOnlyThePreparedIdentifiers() {
        AppActivity.gtSetPreAdList("{" + ROLE + ",\"AdIdentifys\":[\"reward_daily\",\"reward_shop\"]}");
        host.idle();
        // Only identifiers listed in the prepared list report ready.
        assertTrue(AppActivity.gtAdIsReady("reward_shop"));
        assertFalse(AppActivity.gtAdIsReady("reward_other"));

        AppActivity.gtLoadAdToShow("{" + ROLE + ",\"AdIdentify\":\"reward_daily\",\"Ext\":\"chest\"}", 51);
        host.idle();
        // A prepared ad answers three states in the order 2, 1, 3, then its callback id is
        // released.
        assertEquals(Arrays.asList("{\"state\":2}", "{\"state\":1}", "{\"state\":3}"), GameHost.lua(51));
        assertTrue(GameHost.lua().contains("release 51"));
        assertTrue(lastSdk("loadAdToShow").contains("\"ext\":\"chest\""));

        AppActivity.gtLoadAdToShow("{" + ROLE + ",\"AdIdentify\":\"reward_other\"}", 52);
        host.idle();
        // An unprepared identifier gets a single state 0 with a message. The ext sent to the SDK
        // falls back to "ext" when the Lua JSON has no Ext key.
        assertEquals(Arrays.asList("{\"state\":0,\"msg\":\"no ad loaded for reward_other\"}"), GameHost.lua(52));
        assertTrue(lastSdk("loadAdToShow").contains("\"ext\":\"ext\""));
    }

    @Test
    public void traceEventSendsOneKindOfParamsToBothOrSelfOnly() {
        String head = "{\"EventName\":\"e\"," + ROLE;
        // A price with a currency and no step duration gives a logEvent carrying currency and
        // amount.
        AppActivity.goatTraceEvent(head + ",\"stepDuration\":0,\"Price\":4.99,\"Currency\":\"USD\",\"bBothTrace\":0}");
        // A non-zero stepDuration is sent as step_duration to the self-only log.
        AppActivity.goatTraceEvent(head + ",\"stepDuration\":2.5,\"Price\":0,\"Currency\":\"\"}");
        AppActivity.goatTraceEvent(head + ",\"stepDuration\":0,\"Price\":0,\"Currency\":\"\"}");
        AppActivity.goatTraceEvent(head + ",\"Price\":4.99,\"Currency\":\"USD\",\"bBothTrace\":1}");
        // Empty input still logs, with an empty event name and a default role whose serverId is
        // "0".
        AppActivity.goatTraceEvent("");
        host.idle();

        // Role keys here are in alphabetical order, unlike the role objects sent by trackRole.
        String role = "\"roleId\":\"r42\",\"roleLevel\":12,\"roleName\":\"Ayla\",\"serverId\":\"3\",\"serverName\":\"S3\"";
        List<String> events = sdk("logEvent");
        assertEquals(Arrays.asList(
                "logEvent e {\"currency\":\"USD\",\"amount\":4.99," + role + "}",
                "logEventOnlySelf e {\"step_duration\":2.5," + role + "}",
                "logEventOnlySelf e {" + role + "}",
                "logEventOnlySelf e {" + role + "}",
                "logEventOnlySelf  {\"roleId\":\"\",\"roleLevel\":0,\"roleName\":\"\",\"serverId\":\"0\",\"serverName\":\"\"}"), events);
    }

    @Test
    public void rolesAndHbLogsReachTheSdk() {
        AppActivity.goatBindRole("{" + ROLE + ",\"UIVersion\":\"2\"}");
        AppActivity.channelGameRole("{\"ServerId\":3,\"UIVersion\":\"2\"}");
        AppActivity.goatUploadHbLogs();
        AppActivity.goatStopHbLogs();
        AppActivity.goatCloseHbLogs();
        host.idle();

        List<String> messages = sdk();
        // A bound role keeps enterType 0, and UIVersion travels as the UI_VERSION extra.
        assertTrue(messages.contains("trackRole {\"serverId\":\"3\",\"serverName\":\"S3\",\"roleId\":\"r42\",\"roleName\":\"Ayla\",\"roleLevel\":12,\"enterType\":0} {\"UI_VERSION\":\"2\"}"));
        // A channel role given only ServerId gets empty names, level 0 and enterType 10003.
        assertTrue(messages.contains("trackRole {\"serverId\":\"3\",\"serverName\":\"\",\"roleId\":\"\",\"roleName\":\"\",\"roleLevel\":0,\"enterType\":10003} {\"UI_VERSION\":\"2\"}"));
        // containsAll checks presence only, not the order of the three log calls.
        assertTrue(messages.containsAll(Arrays.asList("uploadHbLogs", "stopHbLogs", "closeHBLogs")));
    }

    @Test
    public void createGoatRoleKeepsTheKeysBeforeAMissingOne() {
        // RoleName is absent, and the test expects serverName and roleLevel to come back empty and
        // 0 as well, although the input gives them.
        assertEquals("{\"serverId\":\"3\",\"serverName\":\"\",\"roleId\":\"r42\",\"roleName\":\"\",\"roleLevel\":0,\"enterType\":0}",
                new Gson().toJson(AppActivity.createGoatRole("{\"ServerId\":3,\"RoleId\":\"r42\",\"ServerName\":\"S3\",\"RoleLevel\":12}")));
    }

    @Test
    public void shareSucceedsOnlyWithAPicture() {
        AppActivity.goatShare("{\"ShareType\":1,\"ShareUrl\":\"\",\"ShareDes\":\"\",\"ShareImagePath\":\"/sdcard/shot.png\",\"ShareLinkName\":\"\",\"ShareImageUrl\":\"\",\"ShareScreen\":0}", 61);
        AppActivity.goatShare("{\"ShareType\":1,\"ShareUrl\":\"\",\"ShareDes\":\"\",\"ShareImagePath\":\"\",\"ShareLinkName\":\"\",\"ShareImageUrl\":\"\",\"ShareScreen\":0}", 62);
        host.idle();
        // With an image path the share answers shareSuccess as the string "1", and without one it
        // gives no answer.
        assertEquals(Arrays.asList("{\"shareSuccess\":\"1\"}"), GameHost.lua(61));
        assertEquals(Collections.emptyList(), GameHost.lua(62));
    }

    @Test
    public void eachLanguageCallKeepsItsOwnListElseEnUs() {
        AppActivity.setGoatLanguage("fa_IR");
        AppActivity.setGoatLanguage("th_TH");
        AppActivity.efunSetLanguage("th_TH");
        AppActivity.efunSetLanguage("fa_IR");
        host.idle();
        // The two calls accept different lists. setGoatLanguage keeps fa_IR but replaces th_TH
        // with en_US, and efunSetLanguage does the reverse.
        assertEquals(Arrays.asList("setLanguage fa_IR", "setLanguage en_US", "setLanguage th_TH", "setLanguage en_US"),
                sdk("setLanguage"));
    }

    @Test
    public void infoComesFromThisDevice() throws Exception {
        AppActivity.goatGetIpInfo(71);
        host.idle();
        JSONObject answer = new JSONObject(GameHost.lua(71).get(0));
        assertEquals(0, answer.getInt("errCode"));
        // The country comes from the JVM's default Locale.
        assertEquals(java.util.Locale.getDefault().getCountry(), new JSONObject(answer.getString("data")).getString("country"));

        assertEquals(Build.MODEL, AppActivity.goatGetSystemInfo("model"));
        // An unknown key answers an empty string rather than null.
        assertEquals("", AppActivity.goatGetSystemInfo("unknown"));
        assertEquals(AppActivity.getEfunUUid(), AppActivity.getSdkInfo("deviceId"));
        assertFalse(AppActivity.getEfunUUid().isEmpty());
        // The advertising id stays empty until the services package is installed below.
        assertEquals("", AppActivity.getDeviceAdvertisingId());

        assertEquals("", AppActivity.getGoatPlatform());
        // Setting the store as the installer makes the platform report google.
        RuntimeEnvironment.getApplication().getPackageManager().setInstallerPackageName("com.renmevik.global", "com.android.vending");
        assertEquals("google", AppActivity.getGoatPlatform());

        assertEquals(0, AppActivity.isGooglePlayServices());
        PackageInfo services = new PackageInfo();
        services.packageName = "com.google.android.gms";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(services);
        assertEquals(1, AppActivity.isGooglePlayServices());
        String advertisingId = AppActivity.getDeviceAdvertisingId();
        assertFalse(advertisingId.isEmpty());
        // A second call returns the same advertising id, so the id stays stable once made.
        assertEquals(advertisingId, AppActivity.getDeviceAdvertisingId());
    }
}
