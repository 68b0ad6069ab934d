package com.velrano.smartlab.ucellb2c;

import static org.junit.Assert.assertEquals;

import org.json.JSONArray;
import org.junit.Test;

/** Log in with the phone number and the code sent by SMS, and see the home screen with the number's balances. */
public class LoginTest extends AppTestBase {
    @Test
    public void logsInWithSmsCodeAndShowsTheServersBalance() throws Exception {
        logIn(NUMBER);
        waitUntil("balances", () -> !text(R.id.balance_count).isEmpty());
        JSONArray core = backend.subscriber(NUMBER).getJSONObject("balances").getJSONArray("core");
        double sum = 0;
        for (int i = 0; i < core.length(); i++) sum += core.getJSONObject(i).getDouble("value");
        assertEquals(sum, Double.parseDouble(text(R.id.balance_count)), 0.001);
    }
}
