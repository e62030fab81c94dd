/*
 * Tests the speech path called from Unity. UserAudio.recognizeAudio takes a game object, a method
 * name, a byte length, a sample rate and the audio bytes, and its answers reach Unity as log lines
 * under the "Unity" tag, which unity() collects in the form "object.method(message)". Recognized
 * text arrives as "msg|text" followed by "over", and an error as "error|reason". The last test
 * checks JsonParser.parseIatResult on its own.
 */
package com.welvazo.papasg;

import com.alnelor.sdk.papa2.Bridge;
import com.gf.gamecenter.GFTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class UserAudioTest {

    @Before
    public void setUp() {
        GFTestSupport.resetSingletons();
        GFTestSupport.server();
        // the Unity game's activity, which Unity's calls run on
        Robolectric.buildActivity(Bridge.class).setup();
        ShadowLog.clear();
    }

    @Test
    public void recognizedTextGoesToUnityThenOver() {
        byte[] speech = "你好世界".getBytes(StandardCharsets.UTF_8);
        UserAudio.recognizeAudio("SpeechObj", "OnSpeech", speech.length, "16000", speech);
        // Recognition finishes asynchronously; waiting for two messages covers the text and the
        // closing "over".
        GFTestSupport.waitFor(() -> unity().size() >= 2);
        assertEquals("[SpeechObj.OnSpeech(msg|你好世界), SpeechObj.OnSpeech(over)]", unity().toString());
    }

    @Test
    public void onlyDataLenBytesAreRecognizedAndEmptyAudioIsAnError() {
        byte[] speech = "你好世界".getBytes(StandardCharsets.UTF_8);
        // Only the first 6 bytes are used: each of these characters takes 3 bytes in UTF-8, so 6
        // bytes hold the first two characters.
        UserAudio.recognizeAudio("SpeechObj", "OnSpeech", 6, "16000", speech);
        GFTestSupport.waitFor(() -> unity().size() >= 2);
        assertEquals("SpeechObj.OnSpeech(msg|你好)", unity().get(0));

        ShadowLog.clear();
        // A length of 0 gives a single error message and no "over".
        UserAudio.recognizeAudio("Other", "OnError", 0, "8000", new byte[0]);
        GFTestSupport.waitFor(() -> !unity().isEmpty());
        assertEquals("[Other.OnError(error|No speech: the audio was empty)]", unity().toString());
    }

    @Test
    public void parseIatResultJoinsFirstCandidatesAndKeepsWhatPrecedesAnError() {
        // Only the first "w" in each word's "cw" candidates is used, the words are joined in
        // order, and other fields are ignored.
        assertEquals("今天天气", JsonParser.parseIatResult(
                "{\"sn\":1,\"ls\":true,\"ws\":[{\"bg\":0,\"cw\":[{\"w\":\"今天\",\"sc\":0},{\"w\":\"金天\"}]},"
                        + "{\"cw\":[{\"w\":\"天气\"}]}]}"));
        // second word has no candidates: the first is kept
        assertEquals("今天", JsonParser.parseIatResult("{\"ws\":[{\"cw\":[{\"w\":\"今天\"}]},{\"cw\":[]}]}"));
        // Text that isn't JSON, or JSON without "ws", gives the empty string.
        assertEquals("", JsonParser.parseIatResult("not json"));
        assertEquals("", JsonParser.parseIatResult("{\"sn\":1}"));
    }

    private static List<String> unity() {
        List<String> out = new ArrayList<>();
        // Each log message under the "Unity" tag becomes one entry, in the order logged.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            out.add(item.msg);
        }
        return out;
    }
}
