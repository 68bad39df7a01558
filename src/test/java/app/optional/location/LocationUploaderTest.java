/*
 * Tests LocationUploader against the local server: uploads with privacy consent, refused and
 * unreadable replies, and the encode, decode and base-URL helpers.
 */
package app.optional.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bytedance.bdlocation.client.BDLocationConfig;
import com.bytedance.ttgame.module.location.LocationExample;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sdkserver.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class LocationUploaderTest {
    private SdkServer server;

    @Before
    public void setUp() throws Exception {
        server = LocationExample.startHost(RuntimeEnvironment.getApplication());
        server.received.clear();
        // Clears any scripted reply and confirms consent, so each test starts from the accepting
        // case.
        server.locationReply = null;
        PrivacyChecker.setConfirmed(true);
    }

    @Test
    public void aConfirmedUploadSendsTheEncodedRecord() {
        BatchRecord record = new BatchRecord();
        assertTrue(LocationUploader.uploadBatch(record));

        // The record travels encoded in the wifibss field of the first request the server
        // received.
        String wifibss = server.received.get(0).get("wifibss").getAsString();
        JsonObject sent = JsonParser.parseString(LocationUploader.decode(wifibss)).getAsJsonObject();
        // A new BatchRecord starts at zero. After the upload its timestamp is positive and equals
        // the sent value, so uploadBatch fills it in.
        assertEquals(record.timestamp, sent.get("timestamp").getAsLong());
        assertTrue(record.timestamp > 0);
    }

    @Test
    public void anUnconfirmedOrRefusedUploadFails() {
        PrivacyChecker.setConfirmed(false);
        assertFalse(LocationUploader.uploadBatch(new BatchRecord()));
        // Without consent nothing is sent at all.
        assertTrue(server.received.isEmpty());

        PrivacyChecker.setConfirmed(true);
        // A JSON reply with a nonzero code and a reply that is not JSON both give false.
        server.locationReply = "{\"code\":1001,\"message\":\"refused\"}";
        assertFalse(LocationUploader.uploadBatch(new BatchRecord()));
        server.locationReply = "<html>busy</html>";
        assertFalse(LocationUploader.uploadBatch(new BatchRecord()));
    }

    @Test
    public void encodeDecodeAndBaseUrl() {
        JsonObject json = JsonParser.parseString("{\"bss\":\"a0:b1:c2\",\"rssi\":-61,\"name\":\"~?>\"}").getAsJsonObject();
        String cipher = LocationUploader.encode(json);
        // The round trip keeps the JSON text exact, including colons, a negative number and
        // symbols.
        assertEquals(json.toString(), LocationUploader.decode(cipher));

        // Setting the base URL to null makes getBaseUrl return an empty string rather than null.
        BDLocationConfig.setBaseUrl(null);
        assertEquals("", LocationUploader.getBaseUrl());
    }
}
