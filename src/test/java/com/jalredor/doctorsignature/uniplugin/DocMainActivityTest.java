package com.jalredor.doctorsignature.uniplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DocMainActivityTest {

    private DocMainActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(DocMainActivity.class).setup().get();
    }

    private String click(int id) {
        activity.findViewById(id).performClick();
        return ((TextView) activity.findViewById(R.id.text)).getText().toString();
    }

    @Test
    public void startShowsTheScreenWithAReadyModule() {
        for (int id : new int[]{R.id.id_stamp_pic, R.id.button0, R.id.button3, R.id.button4, R.id.button5,
                R.id.btn_editPass, R.id.btn_qrcode, R.id.btn_openAuthSign, R.id.btn_stopAuthSign, R.id.btn_Sign}) {
            assertNotNull(activity.findViewById(id));
        }
        assertEquals("本地不存在证书", click(R.id.button1));
    }
}
