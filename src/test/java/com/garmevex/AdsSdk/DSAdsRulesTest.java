/*
 * Exercises static rules of the ad SDK: slot rotation and parameter lookup in DSAdsParams, and the
 * type-switch table in DSAdsSDKLogic. It also covers per-channel type support, statistics event
 * names, request signing, HTTP result handling and the joined device-id string. setUp installs a
 * fixed parameter JSON into the static DSADS_AllParams before each test, while other statics a
 * test sets are not reset here. The HTTP tests start the shared test server and read back what it
 * received.
 */
package com.garmevex.AdsSdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ds.dnwbdcs.AppTestSupport;
import com.garmevex.AdsSdk.Code.DSAdsType;
import com.garmevex.AdsSdk.Code.DSStatisticsEventId;
import com.garmevex.AdsSdk.httpNet.DSAdsHttpConnection;
import com.garmevex.AdsSdk.httpNet.DSEncryptUtils;
import com.garmevex.AdsSdk.params.DSAdsParams;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import standin.StandInServer;

/** The rules that the ad SDK rests on. */
@RunWith(RobolectricTestRunner.class)
public class DSAdsRulesTest {
    /**
     * Channel 1 has an app id, a key and a type-4 entry holding three ad ids a, b and c, a 640x100
     * size and callRule 0.
     */
    private static final String PARAMS = "{\"1\":{\"adsAppId\":\"5001121\",\"adsKey\":\"k\",\"param\":"
            + "{\"4\":{\"adsId\":[\"a\",\"b\",\"c\"],\"adsWidth\":640,\"adsHeight\":100,\"callRule\":0}}}}";

    @Before
    public void setUp() throws Exception {
        AppTestSupport.prepareDevice(true);
        DSAdsParams.DSADS_AllParams = PARAMS;
    }

    @Test
    public void slotRotationPicksTheNextIdAndWrapsAround() {
        // Slots are 1-based: slot 1 is followed by 2, and after slot 3 of three ids the slot wraps
        // to 1.
        assertEquals(2, DSAdsParams.getCurrSlotNum(1, 4, 1));
        assertEquals(1, DSAdsParams.getCurrSlotNum(1, 4, 3));
        // Slot 2 reads "b", and slot 4 wraps to "a" because (4 - 1) mod 3 = 0.
        assertEquals("b", DSAdsParams.getAdsParamByKey(1, "adsId", 4, 2));
        assertEquals("a", DSAdsParams.getAdsParamByKey(1, "adsId", 4, 4));
        // Type 0 with slot 0 reads channel-level keys, numbers come back as strings, and an
        // unknown type or channel gives an empty string.
        assertEquals("5001121", DSAdsParams.getAdsParamByKey(1, "adsAppId", 0, 0));
        assertEquals("640", DSAdsParams.getAdsParamByKey(1, "adsWidth", 4, 0));
        assertEquals("100", DSAdsParams.getAdsParamByKey(1, "adsHeight", 4, 0));
        assertEquals("", DSAdsParams.getAdsParamByKey(1, "adsId", 5, 1));
        assertEquals("", DSAdsParams.getAdsParamByKey(2, "adsId", 4, 1));
        DSAdsParams.currSlotNum = 3;
        // Type 5 has no ids, so the slot falls back to 1; the result is stored, so the no-argument
        // getCurrSlotNum() also returns 1.
        assertEquals(1, DSAdsParams.getCurrSlotNum(1, 5, 3));
        assertEquals(1, DSAdsParams.getCurrSlotNum());

        assertTrue(DSAdsParams.getAdsTypeIsSlotNumProol(1, 4));
        // A callRule 2 record for channel 1 type 4 turns the pool rule off there, while channel 2
        // keeps it with only a callRule 0 record.
        DSAdsParams.DSADS_ChangeTypeParams = "[{\"adsChannel\":1,\"destType\":4,\"callRule\":0},"
                + "{\"adsChannel\":1,\"destType\":4,\"callRule\":2},{\"adsChannel\":2,\"destType\":4,\"callRule\":0}]";
        assertFalse(DSAdsParams.getAdsTypeIsSlotNumProol(1, 4));
        assertTrue(DSAdsParams.getAdsTypeIsSlotNumProol(2, 4));
        // With the pool rule off, getCurrSlotNum returns cpSlotNum (3) instead of the next slot
        // (2) and stores that value.
        DSAdsParams.cpSlotNum = 3;
        assertEquals(3, DSAdsParams.getCurrSlotNum(1, 4, 1));
        assertEquals(3, DSAdsParams.getCurrSlotNum());
        DSAdsParams.DSADS_AllParams = "";
        // An empty parameter string gives null, unlike the empty string returned for missing keys.
        assertNull(DSAdsParams.getAdsParamByKey(1, "adsId", 4, 1));
    }

    @Test
    public void typeSwitchTableIsKeptAndAppliedFromTheServersRecords() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DSAdsSDKLogic logic = DSAdsSDKLogic.getInstance();
        logic.setContext(activity);
        logic.setAppActivtiy(activity);
        // Clearing with -1 leaves no mapping, so each type maps to itself.
        logic.setCurrentAdsType(-1, -1, -1);
        assertEquals(3, logic.getCurrentAdsType(1, 3));
        assertEquals(12, logic.getCurrentAdsType(1, 12));
        // Maps channel 2 type 2 to 9; the mapping is per channel, so channel 1 type 2 stays 2.
        logic.setCurrentAdsType(2, 2, 9);
        DSAdsParams.DSADSLocalAdsParams = "";
        assertEquals(9, logic.getCurrentAdsType(2, 2));
        assertEquals(2, logic.getCurrentAdsType(1, 2));

        // The first record is enabled and switches channel 1 type 5 to 4, with its own app id, ids
        // x and y, and callRule 3. The second record, for type 3, has state 0.
        String table = "[{\"state\":1,\"destAdsAppId\":\"5009\",\"adsChannel\":1,\"srcType\":5,\"destType\":4,"
                + "\"adsId\":[\"x\",\"y\"],\"callRule\":3},{\"state\":0,\"destAdsAppId\":\"5009\",\"adsChannel\":1,"
                + "\"srcType\":3,\"destType\":13,\"adsId\":[\"z\"],\"callRule\":0}]";
        logic.resetChangeAdsTypeParams(table);
        assertEquals(table, DSAdsParams.DSADS_ChangeTypeParams);
        // The first call only stores the table, so type 5 still maps to itself.
        assertEquals(5, logic.getCurrentAdsType(1, 5));
        logic.resetChangeAdsTypeParams(table);
        // Sending the same table a second time applies it: 5 maps to 4 and the state-0 record is
        // ignored. The enabled record's ids, app id and callRule are also written into
        // DSADS_AllParams.
        assertEquals(4, logic.getCurrentAdsType(1, 5));
        assertEquals(3, logic.getCurrentAdsType(1, 3));
        assertEquals("y", DSAdsParams.getAdsParamByKey(1, "adsId", 4, 2));
        assertEquals("5009", DSAdsParams.getAdsParamByKey(1, "adsAppId", 0, 0));
        assertTrue(DSAdsParams.DSADS_AllParams.contains("\"callRule\":3"));
    }

    @Test
    public void channelsSupportTheirOwnTypes() {
        for (int type = 1; type <= 13; type++) {
            // Expected support per channel: 1 supports all types but 6 and 8; 2 supports 2–4; 3
            // supports 2–4 and 6; 4 and 5 support 1–4; 6 supports none.
            assertEquals(type != 6 && type != 8, DSAdsType.isSupport(1, type));
            assertEquals(type >= 2 && type <= 4, DSAdsType.isSupport(2, type));
            assertEquals(type >= 2 && type <= 4 || type == 6, DSAdsType.isSupport(3, type));
            assertEquals(type >= 1 && type <= 4, DSAdsType.isSupport(4, type));
            assertEquals(type >= 1 && type <= 4, DSAdsType.isSupport(5, type));
            assertFalse(DSAdsType.isSupport(6, type));
        }
    }

    @Test
    public void statisticsIdsJoinEventAndTypeNames() {
        // Ids join the event name with the type name, so event 10 with type 4 gives
        // LoadSuccessAdsRewardVideo; an unknown event or type gives an empty string.
        assertEquals("LoadSuccessAdsRewardVideo", DSStatisticsEventId.getStatisticsEventId(1, 4, 10));
        assertEquals("ClickedAdsNatvie", DSStatisticsEventId.getStatisticsEventId(1, 6, 13));
        assertEquals("RequestAdsNativeInterstitialExpress", DSStatisticsEventId.getStatisticsEventId(1, 13, 31));
        assertEquals("", DSStatisticsEventId.getStatisticsEventId(1, 4, 16));
        assertEquals("", DSStatisticsEventId.getStatisticsEventId(1, 0, 10));
        // getStatisticsEventTypeId returns only the type name, here for type 12 despite event 99.
        assertEquals("NativeBannerExpress", DSStatisticsEventId.getStatisticsEventTypeId(1, 12, 99));
        assertEquals("", DSStatisticsEventId.getStatisticsEventTypeId(1, 14, 10));
    }

    @Test
    public void requestsAreSignedWithTheMd5OfTheSortedValuesAndTheKey() throws Exception {
        assertEquals("0000000018e6137ac2caab16074784a6", DSEncryptUtils.md5("jk8ssl"));
        // md5 returns 32 lowercase hex digits with leading zeros kept, and null for a single
        // space.
        assertNull(DSEncryptUtils.md5(" "));
        StandInServer server = AppTestSupport.startServer();
        DSAdsParams.DSAppKey = "key";
        // The sign is the MD5 of the values in sorted order, 1#2#3, followed by '#' and the app
        // key; the number 3 is signed as "3".
        String answer = DSAdsSDKLogic.RequestHttp("http://ads.server.example/ads/", "event", "{\"b\":\"2\",\"a\":\"1\",\"c\":3}");
        // The reply is the server's body followed by CRLF and the event name.
        assertEquals("{\"code\": 100}\r\nevent", answer);
        // The JSON body is cut from the recorded request starting at its first '{'.
        JSONObject sent = new JSONObject(server.received.get(0).substring(server.received.get(0).indexOf('{')));
        String expected = String.format("%032x", new BigInteger(1,
                MessageDigest.getInstance("MD5").digest("1#2#3#key".getBytes(StandardCharsets.UTF_8))));
        assertEquals(expected, sent.getString("sign"));
        server.stop();
    }

    @Test
    public void httpGivesNullOnAnAnswerOtherThan200() throws Exception {
        StandInServer server = AppTestSupport.startServer();
        // Non-200 answers give null from both doPost and doGet, while a 200 body comes back with a
        // trailing CRLF.
        assertNull(DSAdsHttpConnection.doPost("http://ads.server.example/ads/", "nothing", "{}"));
        assertNull(DSAdsHttpConnection.doGet("http://ads.server.example/missing", null));
        assertEquals("{\"gv\": \"1.2.2\"}\r\n", DSAdsHttpConnection.doGet("http://s1.game.example/api?type=vercheck", null));
        server.stop();
    }

    @Test
    public void channelDeviceIdsAreJoinedWithoutATrailingBar() {
        // Ids are joined as PREFIX-id in the order TD, UM, JL, RY, BUGLY. Unset ones are skipped,
        // and '|' appears only between entries.
        assertEquals("", DSAdsParams.getCountChannelDeviceId());
        DSAdsParams.TDDeviceID = "t";
        DSAdsParams.RYDeviceID = "r";
        assertEquals("TD-t|RY-r", DSAdsParams.getCountChannelDeviceId());
        DSAdsParams.UMDeviceID = "u";
        DSAdsParams.JLYQDeviceID = "j";
        DSAdsParams.BuglyDeviceId = "b";
        assertEquals("TD-t|UM-u|JL-j|RY-r|BUGLY-b", DSAdsParams.getCountChannelDeviceId());
    }
}
