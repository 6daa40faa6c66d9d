/*
 * Tests HttpRequest against the local server from AppTestBase. post sends its parameters as a
 * UTF-8 form body and passes the response body to the Handler on the main thread, or an empty
 * string on a 500. get encodes each parameter into the query.
 */
package com.garsario.ZombieDungeon;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.garsario.tools.HttpRequest;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HttpRequestTest extends AppTestBase {

    @Test
    public void postSendsAUtf8FormAndHandsOnTheBodyOrNothingWhenNotOk() throws Exception {
        final List<Object> answers = new ArrayList<Object>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                answers.add(msg.obj);
            }
        };
        List<String> requests = serve(200, "saved");
        new HttpRequest(handler).post("http://localhost:" + PORT + "/score", Collections.singletonMap("name", "Zombie Dungeon é"));
        awaitMain(() -> answers.size() == 1);
        // Form encoding: the space becomes + and é becomes its UTF-8 bytes %C3%A9.
        assertEquals("POST /score name=Zombie+Dungeon+%C3%A9", requests.get(0));
        assertEquals("saved", answers.get(0));
        tearDown();

        serve(500, "broken");
        new HttpRequest(handler).post("http://localhost:" + PORT + "/score", Collections.singletonMap("name", "x"));
        awaitMain(() -> answers.size() == 2);
        assertEquals("", answers.get(1));
    }

    @Test
    public void getEncodesEachParameter() throws Exception {
        List<String> requests = serve(200, "found");
        new HttpRequest(null).get("http://localhost:" + PORT + "/find", Collections.singletonMap("name", "Tom & Jerry=1"));
        awaitMain(() -> requests.size() == 1);
        // Unlike post, the space is %20 here, the query begins with "&" before the first pair, and
        // the body is empty.
        assertEquals("GET /find?&name=Tom%20%26%20Jerry%3D1 ", requests.get(0));
    }
}
