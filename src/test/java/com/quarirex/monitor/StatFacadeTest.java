package com.quarirex.monitor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Base64;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class StatFacadeTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // GlobalConfig keeps its context statically; it is cleared so no test sees an earlier
        // test's state.
        GlobalConfig.setContext(null);
    }

    static byte[] aesDecrypt(byte[] data, byte[] key) throws Exception {
        // The two-argument form decrypts with an IV of 16 zero bytes, which the encryptor's output
        // must also have used.
        return aesDecrypt(data, key, new byte[16]);
    }

    static byte[] aesDecrypt(byte[] data, byte[] key, byte[] iv) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        return cipher.doFinal(data);
    }

    @Test
    public void encryptWithDeviceKeyAndDeviceId() throws Exception {
        String key = StatFacade.getDeviceKey(app);
        // The device key is 16 bytes in Base64, an AES-128 key.
        assertEquals(16, Base64.decode(key, Base64.NO_WRAP).length);
        // The device id is the same key with every '+' turned into '.'.
        assertEquals(key.replace("+", "."), GlobalConfig.getDeviceId());

        String iv = "0123456789abcdef";
        String cipher = StatFacade.encryptWithKey(iv, "role=7", app);
        byte[] plain = aesDecrypt(Base64.decode(cipher, Base64.NO_WRAP), Base64.decode(key, Base64.NO_WRAP), iv.getBytes());
        assertEquals("role=7", new String(plain, "UTF-8"));
    }

    @Test
    public void encryptAsyncErrorReachesListener() throws Exception {
        final String[] got = new String[1];
        final CountDownLatch done = new CountDownLatch(1);
        // "short-iv" is 8 bytes where AES needs 16, so the error must reach the listener as code
        // -1 with a message naming the IV.
        StatFacade.encryptAsync("short-iv", "role=7", app, new ErrorListener() {
            @Override
            public void onError(int code, String msg) {
                got[0] = code + " " + msg;
                done.countDown();
            }
        });
        // The listener can run on another thread; the latch waits up to 5 s for it.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertTrue(got[0], got[0].startsWith("-1 ") && got[0].contains("IV"));
    }

    @Test
    public void aesEncryptorUsesGlobalConfigKey() throws Exception {
        byte[] key = "fedcba9876543210".getBytes();
        GlobalConfig.setEncodedKey(Base64.encodeToString(key, Base64.NO_WRAP));
        byte[] payload = "ev_ac=pay`".getBytes();
        byte[] plain = aesDecrypt(new AesEncryptor().encrypt(payload), key);
        // The plain text is a 16-byte header followed by the payload, and the header's first byte
        // is the payload length: 10 for "ev_ac=pay`".
        assertEquals(16 + payload.length, plain.length);
        assertEquals(payload.length, plain[0]);
        assertArrayEquals(payload, java.util.Arrays.copyOfRange(plain, 16, plain.length));
    }
}
