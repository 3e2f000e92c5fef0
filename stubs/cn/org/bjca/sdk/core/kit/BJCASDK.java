// Small working replacement for the signature SDK (no registry serves it). Each service environment
// keeps its own certificate (a real EC key pair), stamp and auto-sign flag in SharedPreferences on
// the device. The vendor's password pad is not rebuilt, the drawing pad draws the holder's phone
// number, and there is no camera to scan with.
package cn.org.bjca.sdk.core.kit;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.Base64;

import cn.org.bjca.sdk.core.values.EnvType;

import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Keeps one shared instance whose environment, set by setServerUrl, picks the SharedPreferences
 * file, so switching it hides another environment's data. certDown must run first: it stores a
 * fresh 256-bit EC private key as PKCS#8 Base64 alongside the phone, and calls that check for that
 * key answer status 1 without it. Results reach the listener as JSON text with status, message and
 * optional data. sign returns one Base64 SHA256withECDSA signature per input string's UTF-8 bytes,
 * and drawStamp renders the stored phone in red onto a 300×120 PNG kept as Base64 for getStampPic.
 */
public class BJCASDK {

    private static final BJCASDK INSTANCE = new BJCASDK();
    private static final String KEY = "key", PHONE = "phone", STAMP = "stamp", AUTO = "auto";

    private EnvType env = EnvType.PUBLIC;

    public static BJCASDK getInstance() {
        return INSTANCE;
    }

    public void setServerUrl(EnvType env) {
        this.env = env;
    }

    private SharedPreferences store(Context context) {
        return context.getSharedPreferences("bjca_" + env.name(), Context.MODE_PRIVATE);
    }

    private static void answer(YWXListener listener, String status, String message, Object data) {
        JSONObject result = new JSONObject();
        result.put("status", status);
        result.put("message", message);
        if (data != null) {
            result.put("data", data);
        }
        listener.callback(result.toJSONString());
    }

    /** Answers a failure and returns false when the environment holds no certificate. */
    private boolean certOrFail(Context context, YWXListener listener) {
        if (existsCert(context)) {
            return true;
        }
        answer(listener, "1", "证书不存在", null);
        return false;
    }

    public boolean existsCert(Context context) {
        return store(context).contains(KEY);
    }

    public void clearCert(Context context) {
        store(context).edit().clear().apply();
    }

    public void certDown(Context context, String clientId, String phone, YWXListener listener) {
        if (TextUtils.isEmpty(clientId) || TextUtils.isEmpty(phone)) {
            answer(listener, "2", "参数为空", null);
            return;
        }
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
            generator.initialize(256);
            byte[] key = generator.generateKeyPair().getPrivate().getEncoded();
            store(context).edit().putString(KEY, Base64.encodeToString(key, Base64.NO_WRAP))
                    .putString(PHONE, phone).apply();
            answer(listener, "0", "成功", null);
        } catch (Exception e) {
            answer(listener, "3", e.toString(), null);
        }
    }

    public void certResetPin(Context context, String clientId, YWXListener listener) {
        if (certOrFail(context, listener)) {
            answer(listener, "0", "成功", null);
        }
    }

    public void drawStamp(Context context, String clientId, YWXListener listener) {
        if (!certOrFail(context, listener)) {
            return;
        }
        SharedPreferences store = store(context);
        Bitmap bitmap = Bitmap.createBitmap(300, 120, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.RED);
        paint.setTextSize(40);
        new Canvas(bitmap).drawText(store.getString(PHONE, ""), 10, 75, paint);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        store.edit().putString(STAMP, Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP)).apply();
        answer(listener, "0", "成功", null);
    }

    public String getStampPic(Context context) {
        return store(context).getString(STAMP, "");
    }

    public void qrDispose(Context context, String clientId, String qrText, YWXListener listener) {
        if (!certOrFail(context, listener)) {
            return;
        }
        if (TextUtils.isEmpty(qrText)) {
            answer(listener, "4", "未扫描到二维码", null);
        } else {
            sign(context, clientId, Collections.singletonList(qrText), listener);
        }
    }

    public void signForSignAuto(Context context, String clientId, String qrText, YWXListener listener) {
        setAuto(context, true, listener);
    }

    public void stopSignAuto(Context context, String clientId, String qrText, YWXListener listener) {
        setAuto(context, false, listener);
    }

    private void setAuto(Context context, boolean on, YWXListener listener) {
        if (certOrFail(context, listener)) {
            store(context).edit().putBoolean(AUTO, on).apply();
            answer(listener, "0", "成功", null);
        }
    }

    public void signAutoInfo(Context context, String clientId, YWXListener listener) {
        if (certOrFail(context, listener)) {
            answer(listener, "0", "成功", store(context).getBoolean(AUTO, false));
        }
    }

    public void sign(Context context, String clientId, List<String> hashes, YWXListener listener) {
        if (!certOrFail(context, listener)) {
            return;
        }
        if (hashes == null || hashes.isEmpty()) {
            answer(listener, "2", "参数为空", null);
            return;
        }
        try {
            byte[] key = Base64.decode(store(context).getString(KEY, ""), Base64.NO_WRAP);
            Signature signer = Signature.getInstance("SHA256withECDSA");
            signer.initSign(KeyFactory.getInstance("EC").generatePrivate(new PKCS8EncodedKeySpec(key)));
            List<String> signatures = new ArrayList<>();
            for (String hash : hashes) {
                signer.update(hash.getBytes("UTF-8"));
                signatures.add(Base64.encodeToString(signer.sign(), Base64.NO_WRAP));
            }
            answer(listener, "0", "成功", signatures);
        } catch (Exception e) {
            answer(listener, "3", e.toString(), null);
        }
    }
}
