/*
 * Runs a singleton speech-to-text session on top of the NativeNui engine. setingSdkToken stores a
 * token and, when microphone permission is granted, creates a 16 kHz mono recorder and initializes
 * the engine. audioStart begins a push-to-talk dialog on a dedicated handler thread. The engine
 * then pulls microphone bytes through onNuiNeedAudioData and reports audio-state changes and
 * recognition events through the callback methods. Partial text goes to the listener given to
 * audioStart and final text to the listener given to audioStop. callbackEvents records whether any
 * engine event arrived since the start, so a stop with no events reports empty text.
 */
package com.melsario.aismart.module.gpt;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.HandlerThread;

import androidx.core.app.ActivityCompat;

import com.alibaba.idst.nui.AsrResult;
import com.alibaba.idst.nui.CommonUtils;
import com.alibaba.idst.nui.Constants;
import com.alibaba.idst.nui.INativeNuiCallback;
import com.alibaba.idst.nui.KwsResult;
import com.alibaba.idst.nui.NativeNui;

import java.util.concurrent.atomic.AtomicBoolean;

import mit.alibaba.nuidemo.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class NuiManager implements INativeNuiCallback {
    /**
     * Read-size unit in bytes. At 16000 Hz, 16-bit mono is 32000 bytes per second, so 640 bytes is
     * 20 ms, and the recorder buffer of 640 * 4 = 2560 bytes holds 80 ms.
     */
    static final int WAVE_FRAM_SIZE = 640;
    /**
     * The recorder uses this rate, and the engine is told the same rate separately as the string
     * "16000".
     */
    public static final int SAMPLE_RATE = 16000;
    private HandlerThread mHanderThread;
    /**
     * Handler on the background thread, so startDialog and audioStop run one after another in
     * posting order.
     */
    private Handler mHandler;
    private Context context;
    private AudioRecord mAudioRecorder;
    private AtomicBoolean vadMode = new AtomicBoolean(false);
    /**
     * Engine instance created with the manager. It is usable only after doNuiInit has called
     * initialize.
     */
    NativeNui nui_instance = new NativeNui();
    private String aLiYunToken = "";

    /**
     * Set false by audioStart and by a recognition error, set true by any engine event. audioStop
     * reads it to decide whether to report an empty result.
     */
    private Boolean callbackEvents = true; //是否回调回去event，
    /**
     * Receives final results, or "" on error or early stop. Set only inside audioStop's posted
     * task.
     */
    private CallbackAsrResult callbackTextRecognitionResult = null;//回调外部
    /**
     * Receives partial results while the user is speaking. Set by audioStart.
     */
    private CallbackAsrResult callbackKaiShiTextRecognitionResult = null;//回调外部

    
    private static NuiManager nuiManager;

    /**
     * Lazily creates one shared instance without synchronization. Only the Context from the first
     * call is kept, and later contexts are ignored.
     */
    public static NuiManager getInstance(Context context) {
        if (nuiManager == null) {
            nuiManager = new NuiManager(context);
        }
        return nuiManager;
    }

    /**
     * Each construction starts a new background thread for engine calls.
     */
    public NuiManager(Context context){
        this.context = context;
        mHanderThread = new HandlerThread("process_thread");
        mHanderThread.start();
        mHandler = new Handler(mHanderThread.getLooper());
    }
    //设置SdkToken
    public void setingSdkToken(String t){
        aLiYunToken = t;
        // Every call re-runs full initialization, including a new recorder and a new debug
        // directory.
        doNuiInit();
    }
    public String getSdkToken(){
        return aLiYunToken;
    }

    private void doNuiInit(){
        // Without microphone permission this returns quietly: no recorder is created and the
        // engine is not initialized.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // 注意这些路径必须可读写，nui库文件会在ams下载热词与个性化模型相关文件
        mAudioRecorder = new AudioRecord(MediaRecorder.AudioSource.DEFAULT,
                SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, WAVE_FRAM_SIZE * 4);
        // Assets are copied before getModelPath is read and passed as the engine workspace.
        CommonUtils.copyAssetsData(context);
        // A timestamped directory is used per initialization, so debug output from separate runs
        // does not mix.
        String debugPath = context.getExternalCacheDir().getAbsolutePath()+"/debug_"+System.currentTimeMillis();
        Utils.createDir(debugPath);
        String assets_path = CommonUtils.getModelPath(context); // assets路径
        // initialize must come first. setParams then applies the recognition options from
        // genParams.
        nui_instance.initialize(this, genInitParams(assets_path, debugPath),
                Constants.LogLevel.LOG_LEVEL_VERBOSE, true);
        nui_instance.setParams(genParams());
    }

    /**
     * Builds the engine's startup JSON. If a JSONException occurs, it returns the empty string it
     * started with.
     */
    private String genInitParams(String asset_path, String debug_path) {
        String str = "";
        try {
            JSONObject obj = new JSONObject();
            // 填入appkey和token
            // 使用在线鉴权方案
            obj.put("app_key", "YOUR_APP_KEY");
            // Uses whatever token the latest setingSdkToken stored. It is the empty string if that
            // was never called.
            obj.put("token", aLiYunToken);
            obj.put("device_id", Utils.getDeviceId());
            obj.put("url", "wss://nls-gateway.cn-shanghai.aliyuncs.com:443/ws/v1");
            obj.put("workspace", asset_path);
            // Must match the recorder's SAMPLE_RATE, because the engine receives raw PCM from it.
            obj.put("sample_rate", "16000");
            obj.put("format", "opus");
            obj.put("save_wav", "true");//是否保存wav文件
            // 调试音频与日志的存储路径
            obj.put("debug_path", debug_path);
            obj.put("service_mode", "4");
            str = obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Builds per-session options: intermediate results on, punctuation and inverse text
     * normalization on.
     */
    private String genParams() {
        String str = "";
        try {
            JSONObject nlsConfig = new JSONObject();
            nlsConfig.put("enable_intermediate_result", true);// 实时返回中间识别结果
            nlsConfig.put("enable_punctuation_prediction", true);// 设置在识别结束后是否添加标点
            nlsConfig.put("enable_inverse_text_normalization", true);// 设置是否启用逆文本正则化（ITN）
            JSONObject obj = new JSONObject();
            obj.put("nls_config", nlsConfig);

            obj.put("service_type", 0);
            str = obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return str;
    }
    //开始说话
    private void startDialog() {
        // Runs on the handler thread, so it is ordered with any pending audioStop task.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // P2T(Push to talk)模式启动识别
                Constants.VadMode vad_mode = Constants.VadMode.TYPE_P2T;
                nui_instance.startDialog(vad_mode, genDialogParams());
            }
        });
    }
    //开始说话参数
    private String genDialogParams() {
        // An empty JSON object, "{}". The dialog adds no extra options.
        JSONObject obj = new JSONObject();
        return obj.toString();
    }

    @Override
    public int onNuiNeedAudioData(byte[] buffer, int len) {
        // If the recorder is not initialized, the engine gets -1 instead of audio.
        if(mAudioRecorder.getState() != AudioRecord.STATE_INITIALIZED) {
            return -1;
        }
        // Returns the number of bytes read, or AudioRecord's negative error code, straight back to
        // the engine.
        int ret = mAudioRecorder.read(buffer, 0, len);
        return ret;
    }

    @Override
    public void onNuiAudioStateChanged(Constants.AudioState state) {
        // The engine drives the microphone: open starts recording, pause stops it and close
        // releases it.
        if (state == Constants.AudioState.STATE_OPEN) {
            if(mAudioRecorder != null) {
                mAudioRecorder.startRecording();
            }
        } else if (state == Constants.AudioState.STATE_CLOSE) {
            if(mAudioRecorder != null) {
                // After release this recorder cannot record again until doNuiInit builds a new
                // one.
                mAudioRecorder.release();
            }
        } else if (state == Constants.AudioState.STATE_PAUSE) {
            if(mAudioRecorder != null) {
                mAudioRecorder.stop();
            }
        }
    }

    @Override
    public void onNuiAudioRMSChanged(float val) {
    }

    @Override
    public void onNuiVprEventCallback(Constants.NuiVprEvent event) {

    }

    //这里就是结果的回调(除开复合模式)，所有的回调都在这儿
    @Override
    public void onNuiEventCallback(Constants.NuiEvent event, final int resultCode,
                                   final int arg2, final KwsResult kwsResult, final AsrResult asrResult) {
        // Any event marks the session as having answered. The error branch below turns this back
        // to false.
        callbackEvents = true;
        if (event == Constants.NuiEvent.EVENT_ASR_RESULT) {
            //识别结果
            try {
                // The result JSON carries the text under payload.result. A missing key falls into
                // the catch block, and no listener is called.
                JSONObject jobj = new JSONObject(asrResult.asrResult);
                JSONObject payload = jobj.getJSONObject("payload");
                String asrString = payload.getString("result");
                if (callbackTextRecognitionResult != null) {
                    callbackTextRecognitionResult.callbackMethod(asrString);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else if (event == Constants.NuiEvent.EVENT_ASR_PARTIAL_RESULT) {
            //边说边显示转文字结果
            try {
                JSONObject jobj = new JSONObject(asrResult.asrResult);
                JSONObject payload = jobj.getJSONObject("payload");
                String asrString;

                asrString = payload.getString("result");

                // Partial text goes only to the audioStart listener, and only while it is set.
                if (callbackKaiShiTextRecognitionResult != null) {
                    callbackKaiShiTextRecognitionResult.callbackMethod(asrString);
                }
            } catch (JSONException e){
                e.printStackTrace();
            }
        }else if (event == Constants.NuiEvent.EVENT_ASR_ERROR) {
            //识别报错，按取消处理(回调空)
            callbackEvents = false;
            if (callbackTextRecognitionResult != null) {
                callbackTextRecognitionResult.callbackMethod("");
            }
        }else if (event == Constants.NuiEvent.EVENT_MIC_ERROR) {
            //录音出错，停止录制
            if(mAudioRecorder != null) {
                mAudioRecorder.stop();
            }
        }
    }

    /**
     * 开始识别说话文字
     */
    public void audioStart(CallbackAsrResult textRecognitionResult) {
        if (callbackKaiShiTextRecognitionResult != null) {
            callbackKaiShiTextRecognitionResult = null;
        }
        // Replaces any earlier partial-result listener with the new one.
        callbackKaiShiTextRecognitionResult = textRecognitionResult;
        // Clears the final listener, so a listener from an earlier stop does not get this
        // session's result.
        callbackTextRecognitionResult = null;
        // Reset so a stop that comes before any engine event is treated as a cancel.
        callbackEvents = false;
        //调用这个就是说话识别开始了
        startDialog();
    }

    /**
     * 结束识别说话文字
     */
    public void audioStop(CallbackAsrResult textRecognitionResult) {
        // Queued behind startDialog on the handler thread, so stopDialog never runs before the
        // dialog has started.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callbackTextRecognitionResult != null) {
                    callbackTextRecognitionResult = null;
                }
                // The final listener is set only here, so final results that arrive before this
                // task runs reach no one.
                NuiManager.this.callbackTextRecognitionResult = textRecognitionResult;
                if (nui_instance != null) {
                    nui_instance.stopDialog();
                }
                if(mAudioRecorder != null) {
                    mAudioRecorder.stop();
                }
                // No engine event since audioStart means there is no result, so the listener gets
                // "" immediately.
                if (!callbackEvents) {
                    //callback未返回事件之前点击"结束录音"，则按取消录音处理(回调空)
                    callbackTextRecognitionResult.callbackMethod("");
                }
            }
        });
    }

    /**
     * Runs on the caller's thread. It drops both listeners first, so events after stopDialog reach
     * no one.
     */
    public void audioCancel() {
        if (callbackTextRecognitionResult != null) {
            callbackTextRecognitionResult = null;
        }
        if (callbackKaiShiTextRecognitionResult != null) {
            callbackKaiShiTextRecognitionResult = null;
        }

        if (nui_instance != null) {
            nui_instance.stopDialog();
        }
        if(mAudioRecorder != null) {
            mAudioRecorder.stop();
        }
    }


    /**
     * Single-method listener that receives recognized text, or "" for an empty result.
     */
    interface CallbackAsrResult {
        void callbackMethod(String asrText);
    }
}
