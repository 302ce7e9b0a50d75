/*
 * Tests AppConfig round trips. readObject gives null before anything is saved under USER, and a
 * saved UserEntity reads back with the same fields. get returns the given default until put stores
 * a value, for boolean and string keys alike.
 */
package com.hx.socialapp.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.hx.socialapp.datastruct.UserEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    @Test
    public void keepsSerializableUserAndValues() {
        Context context = RuntimeEnvironment.getApplication();
        // Null holds because Robolectric gives each test a fresh application with empty storage.
        assertNull(AppConfig.readObject(context, "USER"));

        UserEntity user = new UserEntity();
        user.setId("u000001");
        user.setNickname("张三");
        user.setMobilephone("13800000000");
        user.setUsertype(1);
        AppConfig.saveObject(context, "USER", user);

        UserEntity read = (UserEntity) AppConfig.readObject(context, "USER");
        assertEquals("u000001", read.getId());
        assertEquals("张三", read.getNickname());
        assertEquals("13800000000", read.getMobilephone());
        assertEquals(1, read.getUsertype());

        assertEquals(false, AppConfig.get(context, "STATE", false));
        AppConfig.put(context, "STATE", true);
        AppConfig.put(context, "AREA", "{\"data\":[]}");
        assertEquals(true, AppConfig.get(context, "STATE", false));
        assertEquals("{\"data\":[]}", AppConfig.get(context, "AREA", ""));
        // A key never put returns its default, here the empty string.
        assertEquals("", AppConfig.get(context, "FRIEND_APPLY_TIME", ""));
    }
}
