/*
 * Weex module that exposes the certificate signing SDK to JavaScript. Each @JSMethod runs on the
 * UI thread, calls one method of the BJCASDK singleton, and reports back through a JSCallback.
 * init must run first, because every SDK call except setServerUrl passes the activity it stores.
 * The asynchronous operations share one reply pattern: the SDK's string result is parsed with
 * fastjson and the JSONObject is sent to JavaScript, with the raw string sent instead when parsing
 * throws. doctorSetServer changes the SDK's environment on the shared singleton, so it affects
 * every call made after it.
 */
package com.jalredor.doctorsignature.uniplugin;

import android.Manifest;
import android.app.Activity;
import android.support.v4.app.ActivityCompat;

import cn.org.bjca.sdk.core.kit.BJCASDK;
import cn.org.bjca.sdk.core.kit.YWXListener;
import cn.org.bjca.sdk.core.values.EnvType;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.jalredor.doctorsignature.uniplugin.utils.PermissionHelper;

import java.util.List;

public class DoctorSignPlug extends WXModule{

    /**
     * Activity taken from the Weex instance in init. It is null until init runs, and it is passed
     * to the SDK calls below.
     */
    private Activity context;

    @JSMethod(uiThread = true)
    public void init(){
        // The cast requires the Weex instance to wrap an Activity;
        // ActivityCompat.requestPermissions in bjcaQrSign needs that type.
        context = (Activity) mWXSDKInstance.getContext();
    }


    /**
     * 按编号切换服务环境，未知编号使用 INTEGRATE
     */
    @JSMethod(uiThread = true)
    public void doctorSetServer(int envCode){
        // For example, envCode 2 selects TEST, while 1, 7 or -1 all end up on INTEGRATE, the first
        // explicitly and the others through default.
        switch (envCode){

            case 0:
                BJCASDK.getInstance().setServerUrl(EnvType.PUBLIC);
                break;

            case 1:
                BJCASDK.getInstance().setServerUrl(EnvType.INTEGRATE);
                break;

            case 2:
                BJCASDK.getInstance().setServerUrl(EnvType.TEST);
                break;

            case 3:
                BJCASDK.getInstance().setServerUrl(EnvType.DEV);
                break;

            default:
                BJCASDK.getInstance().setServerUrl(EnvType.INTEGRATE);
                break;
        }
    }


    /**
     *  判断本地是否存在证书
     */
    @JSMethod(uiThread = true)
    public void isBjcaExistsCert(JSCallback callback){
        //判断本地是否存在证书
        boolean resultFlag = BJCASDK.getInstance().existsCert(context);
        // Invoked synchronously with a Boolean, which callers cast back to boolean.
        callback.invoke(resultFlag);
    }

    /**
     * 申请证书
     * @param clientid
     * @param phoneNo   申请证书的手机号
     * @param jsCallback   响应
     */
    @JSMethod(uiThread = true)
    public void bjcaCertDown(String clientid, String phoneNo, final  JSCallback jsCallback){
        // The listener may fire after this method returns; jsCallback is final so the anonymous
        // listener can capture it.
        BJCASDK.getInstance().certDown(context,clientid, phoneNo, new YWXListener() {
            @Override
            public void callback(String result) {
                // parseObject throws on text that is not a JSON object; the catch prints the trace
                // and forwards the unparsed text, so JavaScript receives either a JSONObject or a
                // String.
                try {
                    JSONObject jsonObject = JSONObject.parseObject(result);
                    jsCallback.invoke(jsonObject);
                }catch (Exception e){
                    e.printStackTrace();
                    jsCallback.invoke(result);
                }

            }
        });
    }

    /**
     * Description:删除证书
     */
    @JSMethod(uiThread = true)
    public void bjcaRemoveCert(){
        // Removes the local certificate without any reply, because this method takes no callback.
        BJCASDK.getInstance().clearCert(context);
    }


    /**
     * 重置密码
     * @param clientid
     * @param jsCallback   响应
     */
    @JSMethod(uiThread = true)
    public void bjcaCertReset(String clientid, final  JSCallback jsCallback) {
        // Same parse-or-raw reply as bjcaCertDown.
        BJCASDK.getInstance().certResetPin(context, clientid, new YWXListener() {
            @Override
            public void callback(String result) {
                try {
                    JSONObject jsonObject = JSONObject.parseObject(result);
                    jsCallback.invoke(jsonObject);
                }catch (Exception e){
                    e.printStackTrace();
                    jsCallback.invoke(result);
                }

            }
        });
    }

    /**
     * 设置印章
     * @param clientid
     * @param jsCallback   响应
     */
    @JSMethod(uiThread = true)
    public void bjcaSetStamp(String clientid, final  JSCallback jsCallback) {
        // The reply carries only the SDK result, not the image. The picture is read afterwards
        // through bjcaStampPic, as the demo activity does.
        BJCASDK.getInstance().drawStamp(context, clientid, new YWXListener() {
            @Override
            public void callback(String result) {
                try {
                    JSONObject jsonObject = JSONObject.parseObject(result);
                    jsCallback.invoke(jsonObject);
                }catch (Exception e){
                    e.printStackTrace();
                    jsCallback.invoke(result);
                }
            }
        });
    }

    /**
     * 获取印章，通过 callback 返回签章图片
     */
    @JSMethod(uiThread = true)
    public void bjcaStampPic(JSCallback callback) {
        //判断本地是否存在证书
        boolean resultFlag = BJCASDK.getInstance().existsCert(context);
        // Without a certificate, the fixed text 不存在签章 is returned and getStampPic is skipped.
        // Callers compare against that exact string; any other value is the SDK's picture string,
        // which the demo decodes as Base64.
        if (!resultFlag) {
            callback.invoke("不存在签章");
            return;
        }
        String stampPic = BJCASDK.getInstance().getStampPic(context);
        callback.invoke(stampPic);
    }

    /**
     * 扫码签署
     * @param clientid
     * @param jsCallback   响应
     */
    @JSMethod(uiThread = true)
    public void bjcaQrSign(String clientid, final  JSCallback jsCallback) {

        // Extra argument for qrDispose; it is the empty literal on every call.
        String qAndShaval="";
        // When the camera permission is missing, it is only requested with request code 100 and
        // jsCallback is not invoked on this path. The scan starts on a later call, after the
        // permission has been granted.
        if (PermissionHelper.islacksOfPermission(context,Manifest.permission.CAMERA)) {
            ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.CAMERA}, 100);
        } else {
            BJCASDK.getInstance().qrDispose(context, clientid, qAndShaval, new YWXListener() {
                @Override
                public void callback(String result) {
                    try {
                        JSONObject jsonObject = JSONObject.parseObject(result);
                        jsCallback.invoke(jsonObject);
                    }catch (Exception e){
                        e.printStackTrace();
                        jsCallback.invoke(result);
                    }
                }
            });
        }
    }

    /**
     * 开启免密签署
     * @param clientid
     * @param jsCallback   响应
     */
    @JSMethod(uiThread = true)
    public void signForSignAuto(String clientid, final  JSCallback jsCallback) {

        // Empty extra argument, as in bjcaQrSign.
        String qAndShaval="";
        BJCASDK.getInstance().signForSignAuto(context, clientid, qAndShaval, new YWXListener() {
            @Override
            public void callback(String result) {
                try {
                    JSONObject jsonObject = JSONObject.parseObject(result);
                    jsCallback.invoke(jsonObject);
                }catch (Exception e){
                    e.printStackTrace();
                    jsCallback.invoke(result);
                }
            }
        });
    }

    /**
     * 关闭免密签署
     * @param clientid
     * @param jsCallback   响应
     */
    @JSMethod(uiThread = true)
    public void stopSignAuto(String clientid, final  JSCallback jsCallback) {

        String qAndShaval="";
        // Same empty extra argument and parse-or-raw reply as signForSignAuto.
        BJCASDK.getInstance().stopSignAuto(context, clientid, qAndShaval, new YWXListener() {
            @Override
            public void callback(String result) {
                try {
                    JSONObject jsonObject = JSONObject.parseObject(result);
                    jsCallback.invoke(jsonObject);
                }catch (Exception e){
                    e.printStackTrace();
                    jsCallback.invoke(result);
                }
            }
        });
    }

    /**
     * 免密签署状态查询接口
     * @param clientid
     * @param jsCallback   响应
     */
    @JSMethod(uiThread = true)
    public void signAutoInfo(String clientid, final  JSCallback jsCallback) {
        // Takes no extra argument, unlike the start and stop calls.
        BJCASDK.getInstance().signAutoInfo(context, clientid, new YWXListener() {
            @Override
            public void callback(String result) {
                try {
                    JSONObject jsonObject = JSONObject.parseObject(result);
                    jsCallback.invoke(jsonObject);
                }catch (Exception e){
                    e.printStackTrace();
                    jsCallback.invoke(result);
                }
            }
        });
    }

    /**
     * 开始签署
     * @param clientid
     * @param hashs   待签署文件的hash值列表
     * @param jsCallback   响应
     */
    @JSMethod(uiThread = true)
    public void bjcaBatchSignList(String clientid, List<String> hashs,final  JSCallback jsCallback) {

        // hashs goes to the SDK as received; the demo sends a one-element list of hash strings.
        BJCASDK.getInstance().sign(context, clientid,hashs, new YWXListener() {
            @Override
            public void callback(String result) {
                try {
                    JSONObject jsonObject = JSONObject.parseObject(result);
                    jsCallback.invoke(jsonObject);
                }catch (Exception e){
                    e.printStackTrace();
                    jsCallback.invoke(result);
                }
            }
        });
    }
}
