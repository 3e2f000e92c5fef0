/*
 * Exercises DocMainActivity under Robolectric by clicking its buttons and reading back what the
 * screen shows: the JSON answer text in the R.id.text view, the latest toast, or the stamp image.
 * A few steps instead call the activity's plug module directly and pass an Answer, so the JSON
 * that would go to JS can be inspected. Most tests click button3 first, which applies for a
 * certificate, because the later calls are checked for success. Each test starts from a new
 * activity built by setUp.
 */
package com.jalredor.doctorsignature.uniplugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.bridge.JSCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class DocMainActivityTest {

    private DocMainActivity activity;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so its views and plug exist
        // before a test clicks anything.
        activity = Robolectric.buildActivity(DocMainActivity.class).setup().get();
    }

    /**
     * The text is read straight after performClick, so only an answer written during the click is
     * seen; otherwise the previous text comes back.
     */
    private String click(int id) {
        activity.findViewById(id).performClick();
        return ((TextView) activity.findViewById(R.id.text)).getText().toString();
    }

    /** The answer that the module hands to JS, as the host's JSCallback gets it. */
    private static class Answer implements JSCallback {
        /**
         * Holds only the last value given to invoke, and invokeAndKeepAlive ignores its argument,
         * so a keep-alive answer would leave data unchanged.
         */
        Object data;

        @Override
        public void invoke(Object data) {
            this.data = data;
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
        }
    }

    /**
     * Parses the answer text as a JSON object; a null answer throws at toString.
     */
    private static JSONObject json(Object answer) {
        return JSONObject.parseObject(answer.toString());
    }

    private ImageView stamp() {
        return activity.findViewById(R.id.id_stamp_pic);
    }

    @Test
    public void startShowsTheScreenWithAReadyModule() {
        // The stamp image and every action button must be inflated, and button1 must then report
        // that no certificate exists yet.
        for (int id : new int[]{R.id.id_stamp_pic, R.id.button0, R.id.button3, R.id.button4, R.id.button5,
                R.id.btn_editPass, R.id.btn_qrcode, R.id.btn_openAuthSign, R.id.btn_stopAuthSign, R.id.btn_Sign}) {
            assertNotNull(activity.findViewById(id));
        }
        assertEquals("本地不存在证书", click(R.id.button1));
    }

    @Test
    public void certificateIsKeptPerServiceEnvironmentAndUnknownCodesMeanCodeOne() {
        // The certificate applied after button0 must be seen after doctorSetServer(7) but not
        // after doctorSetServer(0), so codes 7 and 0 must lead to different stores, with 7
        // reaching the one that button0 picked.
        click(R.id.button0);
        click(R.id.button3);
        activity.plug.doctorSetServer(7);
        assertEquals("本地存在证书", click(R.id.button1));
        activity.plug.doctorSetServer(0);
        assertEquals("本地不存在证书", click(R.id.button1));
    }

    @Test
    public void certificateIsAppliedForAndRemoved() {
        assertEquals("0", json(click(R.id.button3)).getString("status"));
        assertEquals("本地存在证书", click(R.id.button1));
        // Removal is called on plug directly, since no button does it, and button1 must then
        // report no certificate again.
        activity.plug.bjcaRemoveCert();
        assertEquals("本地不存在证书", click(R.id.button1));
    }

    @Test
    public void passwordResetAnswerIsShown() {
        click(R.id.button3);
        assertEquals("0", json(click(R.id.btn_editPass)).getString("status"));
    }

    @Test
    public void setStampShowsTheDrawnStamp() {
        click(R.id.button3);
        // Button5 sets the stamp; the image must then be visible and hold a bitmap, and the cast
        // throws if the drawable is not a BitmapDrawable.
        click(R.id.button5);
        assertEquals(View.VISIBLE, stamp().getVisibility());
        assertNotNull(((BitmapDrawable) stamp().getDrawable()).getBitmap());
    }

    @Test
    public void stampPictureNeedsACertificateAndASetStamp() {
        // Three stages: with no certificate, button4 toasts that no stamp exists; with a
        // certificate but no stamp, it toasts that the picture is unset and keeps the image GONE;
        // after button5, it makes the image visible.
        click(R.id.button4);
        assertEquals("不存在签章", ShadowToast.getTextOfLatestToast());
        click(R.id.button3);
        click(R.id.button4);
        assertEquals("用户个人签章图片未设置～", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, stamp().getVisibility());
        click(R.id.button5);
        // The image is hidden by hand after button5, so the last check proves that button4 itself
        // shows it.
        stamp().setVisibility(View.GONE);
        click(R.id.button4);
        assertEquals(View.VISIBLE, stamp().getVisibility());
    }

    @Test
    public void qrSignAsksForTheCameraFirst() {
        click(R.id.button3);
        // Without camera permission, the click writes an empty text and instead requests CAMERA
        // with request code 100.
        assertEquals("", click(R.id.btn_qrcode));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(100, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);
        // After the grant, the click must give an answer that has a status; the status value
        // itself is not checked.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertNotNull(json(click(R.id.btn_qrcode)).getString("status"));
    }

    @Test
    public void passwordFreeSigningIsTurnedOnAndOff() {
        click(R.id.button3);
        // The same Answer is reused, and each signAutoInfo call overwrites data, so each read
        // shows only the latest flag: true after btn_openAuthSign, false after btn_stopAuthSign.
        Answer info = new Answer();
        assertEquals("0", json(click(R.id.btn_openAuthSign)).getString("status"));
        activity.plug.signAutoInfo(DocMainActivity.clientid, info);
        assertEquals(true, json(info.data).getBoolean("data"));
        assertEquals("0", json(click(R.id.btn_stopAuthSign)).getString("status"));
        activity.plug.signAutoInfo(DocMainActivity.clientid, info);
        assertEquals(false, json(info.data).getBoolean("data"));
    }

    @Test
    public void hashesAreSignedInOneCall() {
        click(R.id.button3);
        // btn_Sign must return exactly one signature in data, while the batch call on two hashes
        // must return two, one per input, in a single answer.
        assertEquals(1, json(click(R.id.btn_Sign)).getJSONArray("data").size());
        Answer batch = new Answer();
        activity.plug.bjcaBatchSignList(DocMainActivity.clientid, Arrays.asList("a1", "b2"), batch);
        assertEquals(2, json(batch.data).getJSONArray("data").size());
    }
}
