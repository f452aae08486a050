package com.my.adpoymer.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.my.adpoymer.model.AdConfig2;
import com.my.adpoymer.util.check.AdValidator;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sdk.remote.AesUtil;

/** The config answer's protocol (AES data, JSON keys) and the request gate. */
@RunWith(RobolectricTestRunner.class)
public class CoreProtocolTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private AdConfig2 parse(String answer) {
        AdRequestManager manager = new AdRequestManager(context) {
            @Override
            protected void handle(Context c, String adSlotId, String resultString, int choose, String requestId) {
            }
        };
        return manager.parseJson(answer, "req1");
    }

    @Test
    public void configAnswerIsDecryptedAndParsed() throws Exception {
        long ts = 1700000012345L;
        int modulus = (int) (ts % 100000);
        String config = "{\"configList\":[{\"platformId\":\"gdt\",\"id\":7,\"spaceId\":\"s1\",\"adSpaceId\":\"p1\","
                + "\"dw\":5,\"td\":" + (modulus * 17L) + "}],"
                + "\"bs\":{\"btot\":1,\"bcs\":[{\"pid\":\"kuaishou\",\"tid\":\"t9\",\"price\":42}]},"
                + "\"op\":{\"fre\":3}}";
        String key = ("5238" + ts).substring(0, 16);
        JSONObject answer = new JSONObject().put("status", 0).put("ts", ts).put("message", "tok")
                .put("br", 0.8).put("data", AesUtil.encrypt(key, config));

        AdConfig2 parsed = parse(answer.toString());

        AdConfig2.AdSpaceConfig space = parsed.getConfigList().get(0);
        assertEquals("gdt", space.getPlatformId());
        assertEquals(7, space.getConfigId());
        assertEquals(5, space.getWeight());
        // td / (ts % 100000) = 17 = bits 0 and 4: support and enabled, nothing else.
        assertTrue(space.isSupportFlag());
        assertTrue(space.isEnabled());
        assertFalse(space.isValid());
        assertTrue(space.getUniqueId().endsWith("_req1"));
        assertEquals(42, parsed.getBidSettings().getBidCandidates().get(0).getPrice());
        assertEquals(3, parsed.getOptions().getFre());
        assertEquals("tok", parsed.getMessage());
        assertEquals(0.8, parsed.getRate(), 0.0001);
    }

    @Test
    public void dataEncryptedWithAnotherKeyIsRefused() throws Exception {
        String wrong = AesUtil.encrypt("0000000000000000", "{\"configList\":[]}");
        JSONObject answer = new JSONObject().put("status", 0).put("ts", 1700000012345L).put("data", wrong);
        assertNull(parse(answer.toString()));
    }

    @Test
    public void validatorRefusesARepeatWithinTheInterval() {
        assertTrue(AdValidator.canRequest(context, "s1", "_open", 60));
        assertFalse(AdValidator.canRequest(context, "s1", "_open", 60));
        assertTrue(AdValidator.canRequest(context, "s1", "_insert", 60));
    }
}
