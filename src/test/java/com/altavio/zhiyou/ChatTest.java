package com.altavio.zhiyou;

import static org.junit.Assert.assertEquals;

import java.io.InputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ChatTest extends AppTestBase {

    @Test
    public void assetsThere() throws Exception {
        InputStream in = RuntimeEnvironment.getApplication().getAssets().open("database/Chat.db");
        byte[] b = new byte[16];
        in.read(b);
        assertEquals("SQLite format 3", new String(b, 0, 15));
        in = RuntimeEnvironment.getApplication().getAssets().open("database/Chat_message.db");
        int n = 0; while (in.read() >= 0) n++;
        assertEquals(8192, n);
    }
}
