/*
 * Demo screen that drives the signing plugin from native buttons rather than from a Weex page.
 * onCreate builds a DoctorSignPlug around a WXSDKInstance wrapping this activity, then calls init
 * so the plugin captures this activity as its context, then selects server environment 1. Each
 * button in onClick calls one plugin method with an anonymous JSCallback whose invoke writes the
 * result into the text view or shows the stamp image; every invokeAndKeepAlive is left empty.
 * Apart from doctorSetServer, each plugin method called here passes the context set by init to the
 * SDK, so init must run before any click.
 */
package com.jalredor.doctorsignature.uniplugin;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import java.util.ArrayList;
import java.util.List;

public class DocMainActivity extends Activity implements View.OnClickListener{

    /**
     * Assigned in onCreate to the most recently created instance of this activity; being public
     * and static, they keep that reference after the activity goes away, until another instance
     * replaces them.
     */
    public static Context context;
    public static Activity activity;
    protected Button button0;
    protected Button button1;
    protected Button button3;
    protected Button button4;
    protected Button button5;
    protected Button btnQrcode;
    protected Button btnOpenAuthSign;
    protected Button btnStopAuthSign;
    protected Button btnSign;
    protected Button btnEditPass;
    protected TextView text;
    protected ImageView idStampPic;
    /**
     * Single toast reused by showMessage; it stays null until the first message.
     */
    private Toast mToast;

    //北京CA 分配的 clientid
    public static String clientid = "YOUR_CLIENT_ID";
    //申请证书的手机号
    public static String phoneNo = "13800000000";
    /**
     * Plugin used by every button; it is created and initialised in onCreate, so it is null before
     * that.
     */
    DoctorSignPlug plug;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.doc_activity_main);

        // The static handles and the views are set before the plugin is created; clicks cannot
        // arrive before onCreate returns, so plug is set by the time onClick runs.
        context = this;
        activity = this;
        initView();


        plug = new DoctorSignPlug();
        // init reads getContext() from this instance and casts it to Activity, so the instance
        // must wrap this activity and be assigned before init runs.
        plug.mWXSDKInstance = new WXSDKInstance(this);
        plug.init();
        // Code 1 selects the INTEGRATE environment in doctorSetServer; button0 repeats the same
        // choice.
        plug.doctorSetServer(1);
    }

    /**
     * Binds the result text, the stamp image and the ten buttons, and makes this activity the
     * click listener of each, so every click is routed through onClick.
     */
    private void initView(){

        text = findViewById(R.id.text);
        button0 = findViewById(R.id.button0);
        button0.setOnClickListener(this);
        button1 = findViewById(R.id.button1);
        button1.setOnClickListener(this);
        button3 = findViewById(R.id.button3);
        button3.setOnClickListener(this);
        button4 = findViewById(R.id.button4);
        button4.setOnClickListener(this);
        button5= findViewById(R.id.button5);
        button5.setOnClickListener(this);


        idStampPic = findViewById(R.id.id_stamp_pic);


        btnEditPass = findViewById(R.id.btn_editPass);
        btnEditPass.setOnClickListener(this);
        btnOpenAuthSign = findViewById(R.id.btn_openAuthSign);
        btnOpenAuthSign.setOnClickListener(this);
        btnQrcode = findViewById(R.id.btn_qrcode);
        btnQrcode.setOnClickListener(this);
        btnStopAuthSign = findViewById(R.id.btn_stopAuthSign);
        btnStopAuthSign.setOnClickListener(this);
        btnSign = findViewById(R.id.btn_Sign);
        btnSign.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The old result is cleared first, because some calls answer later and some never write
        // the text, such as button0 or a QR scan that is waiting for the camera permission.
        text.setText("");
        if(v.getId() == R.id.button0){

            plug.doctorSetServer(1);
        }else if(v.getId() == R.id.button1){
            plug.isBjcaExistsCert(new JSCallback() {
                @Override
                public void invoke(Object o) {
                    // The plugin passes a Boolean, so this unboxing cast holds.
                    boolean result = (boolean)o;
                    if(result){
                        text.setText("本地存在证书");
                    }else{
                        text.setText("本地不存在证书");
                    }
                }

                @Override
                public void invokeAndKeepAlive(Object o) {

                }
            });
        }else if(v.getId() == R.id.button3){
            // The reply is a parsed JSON object or, when parsing fails, the raw string; toString
            // covers both cases.
            plug.bjcaCertDown(clientid, phoneNo, new JSCallback() {
                @Override
                public void invoke(Object o) {
                    text.setText(o.toString());
                }

                @Override
                public void invokeAndKeepAlive(Object o) {

                }
            });
        }else if(v.getId() == R.id.button4){
            plug.bjcaStampPic(new JSCallback() {
                @Override
                public void invoke(Object o) {
                    String stampPic = o.toString();
                    // bjcaStampPic sends this exact text when no certificate exists; any other
                    // value is treated as Base64 image data.
                    if("不存在签章".equals(stampPic)) {
                        showMessage("不存在签章");
                    }else {
                        showStampPic(stampPic);
                    }
                }

                @Override
                public void invokeAndKeepAlive(Object o) {

                }
            });
        }else if(v.getId() == R.id.button5){
            // Whatever drawStamp reports, the stamp picture is fetched again so the image view
            // shows the current stamp; the set-stamp result itself is not displayed.
            plug.bjcaSetStamp(clientid, new JSCallback() {
                @Override
                public void invoke(Object o) {
                    plug.bjcaStampPic(new JSCallback() {
                        @Override
                        public void invoke(Object o) {
                            String stampPic = o.toString();
                            if("不存在签章".equals(stampPic)) {
                                showMessage("不存在签章");
                            }else {
                                showStampPic(stampPic);
                            }
                        }

                        @Override
                        public void invokeAndKeepAlive(Object o) {

                        }
                    });
                }

                @Override
                public void invokeAndKeepAlive(Object o) {

                }
            });
        }else if(v.getId() == R.id.btn_editPass){
            // The edit-password button runs the certificate PIN reset.
            plug.bjcaCertReset(clientid, new JSCallback() {
                @Override
                public void invoke(Object o) {
                    text.setText(o.toString());
                }

                @Override
                public void invokeAndKeepAlive(Object o) {

                }
            });
        }else if(v.getId() == R.id.btn_openAuthSign){
            plug.signForSignAuto(clientid, new JSCallback() {
                @Override
                public void invoke(Object o) {
                    text.setText(o.toString());
                }

                @Override
                public void invokeAndKeepAlive(Object o) {

                }
            });
        }else if(v.getId() == R.id.btn_qrcode){
            plug.bjcaQrSign(clientid, new JSCallback() {
                @Override
                public void invoke(Object o) {
                    text.setText(o.toString());
                }

                @Override
                public void invokeAndKeepAlive(Object o) {

                }
            });
        }else if(v.getId() == R.id.btn_stopAuthSign){
            plug.stopSignAuto(clientid, new JSCallback() {
                @Override
                public void invoke(Object o) {
                    text.setText(o.toString());
                }

                @Override
                public void invokeAndKeepAlive(Object o) {

                }
            });
        }else if(v.getId() == R.id.btn_Sign){

            // The batch sign call takes a list, so a single hash is wrapped in a one-element list;
            // the log line only prints it.
            List<String> list = new ArrayList<String>();
            //待签署文件的hash值
            String shaHash="0a86af1737f04ddfb394ff05e8cfe2e8";
            list.add(shaHash);
            Log.e("test",list.toString());

            plug.bjcaBatchSignList(clientid, list, new JSCallback() {
                @Override
                public void invoke(Object o) {
                    text.setText(o.toString());
                }

                @Override
                public void invokeAndKeepAlive(Object o) {

                }
            });
        }
    }
    /**
     * An empty or null stamp hides the image and shows a toast. Otherwise the string is
     * Base64-decoded and the resulting bitmap is shown.
     */
    private void showStampPic(String stamp){
        if(TextUtils.isEmpty(stamp)){
            idStampPic.setVisibility(View.GONE);
            showMessage("用户个人签章图片未设置～");
        }else {
            byte[] decode = Base64.decode(stamp, Base64.DEFAULT);
            final Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
            idStampPic.setImageBitmap(bitmap);
            idStampPic.setVisibility(View.VISIBLE);
        }

    }

    /**
     * One toast is reused, so a new message replaces the text already showing instead of queueing
     * another toast. It is created lazily on first use, and later calls only change its text;
     * synchronized keeps that lazy creation to a single instance.
     */
    protected synchronized void showMessage(final String message) {
        if (mToast == null) {
            mToast = Toast.makeText(this, message, Toast.LENGTH_LONG);
            mToast.setDuration(Toast.LENGTH_LONG);
        }
        mToast.setText(message);
        mToast.show();
    }
}
