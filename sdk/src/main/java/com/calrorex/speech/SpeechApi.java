/*
 * Turns each speech operation into a request to the system service named "speech", addressed by a
 * path such as "/playTTs" and carrying an optional protobuf payload. One shared instance, built
 * the first time get() is called, owns the service proxy and a map of open PCM streams. Many
 * operations come in two forms. One adapts the transport's ResponseCallback to a listener. The
 * other returns directly and turns a CallException into false, -1 or null. Streaming work (PCM
 * audio, TTS playback) uses sticky calls that deliver several responses and return a Cancelable,
 * while service events reach receivers subscribed on the global context under fixed "/speech/..."
 * topics.
 */
package com.calrorex.speech;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.protobuf.BoolValue;
import com.google.protobuf.Int32Value;
import com.google.protobuf.StringValue;
import com.calrorex.commons.ResponseListener;
import com.calrorex.master.Master;
import com.calrorex.master.call.CallConfiguration;
import com.calrorex.master.event.EventReceiver;
import com.calrorex.master.param.ProtoParam;
import com.calrorex.master.service.ServiceProxy;
import com.calrorex.speech.listener.PcmListener;
import com.calrorex.speech.listener.ResultCallback;
import com.calrorex.speech.listener.TTsListener;
import com.calrorex.speech.protos.Bind;
import com.calrorex.speech.protos.Speech;
import com.calrorex.mini.speech.receivers.AsrStateReceiver;
import com.calrorex.mini.speech.receivers.InitResultReceiver;
import com.calrorex.speech.receivers.SetWakeupWordReceiver;
import com.calrorex.speech.receivers.TTsStateReceiver;
import com.calrorex.mini.speech.receivers.TokenStateReceiver;
import com.calrorex.mini.speech.receivers.WakeupAngelReceiver;
import com.calrorex.mini.speech.receivers.WakeupReceiver;
import com.calrorex.transport.message.CallException;
import com.calrorex.transport.message.Cancelable;
import com.calrorex.transport.message.Request;
import com.calrorex.transport.message.Response;
import com.calrorex.transport.message.ResponseCallback;
import com.calrorex.transport.message.StickyResponseCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * <pre>
 * 语音服务接口:
 * 语音合成、语音识别、唤醒等操作的调用入口。
 *
 *
 * 语音合成调用步骤:
 * 1. playTTs 传入播放的文本,获取 Cancelable 对象
 * 2. Cancelable.cancel(), 停止播放
 * 3. stopTTs 停止播放
 * </pre>
 */
@Keep
public final class SpeechApi {

    private static final String TAG = SpeechApi.class.getSimpleName();

    /**
     * The global context of this Master is used twice: it creates the service proxy, and it holds
     * the event subscriptions made by subscribeEvent and removed by unsubscribeEvent.
     */
    private final Master master;

    /**
     * Every request in this class goes through this proxy. It has package access, so other classes
     * in com.calrorex.speech can reach the same proxy.
     */
    final ServiceProxy speech;
    /**
     * Maps each registered PcmListener to the Cancelable of its sticky stream. After construction
     * it is read and changed only inside the synchronized registerPcmListener and
     * unregisterPcmListener, so two threads cannot interleave a put with a remove. As with any
     * HashMap, keys match by equals and hashCode.
     */
    private Map<PcmListener, Cancelable> cancelables;

    /**
     * The JVM initializes this holder class, and so builds the one SpeechApi, the first time get()
     * reads _api. Class initialization runs once even when several threads call get() together.
     */
    private static final class Holder {
        private static SpeechApi _api = new SpeechApi();
    }

    private SpeechApi() {
        // Master has to be obtained first, because the proxy below is created from its global
        // context.
        master = Master.get();
        cancelables = new HashMap<>();
        speech = master.getGlobalContext().createSystemServiceProxy("speech");
        // The configuration sets suppressSyncCallOnMainThreadWarning, so the returning methods
        // below can be called on the main thread without that warning. They still wait for the
        // service's reply on whatever thread calls them.
        CallConfiguration callConfiguration = new CallConfiguration.Builder()
                .suppressSyncCallOnMainThreadWarning(true).build();
        speech.setConfiguration(callConfiguration);
    }

    public static SpeechApi get() {
        return Holder._api;
    }

    /**
     * 打开pcm录音，用于获取pcm音频数据
     *
     * @return 是否操作成功
     */
    public boolean startRecording() {
        try {
            // Success means the reply carries an empty param, so a reply with any payload returns
            // false. A CallException also returns false, after its stack trace is printed. Every
            // boolean method here that tests isEmpty() follows this same rule.
            return speech.call("/startRecording").getParam().isEmpty();
        } catch (CallException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 关闭pcm录音，用于获取pcm音频数据
     *
     * @return 是否操作成功
     */
    public boolean stopRecording() {
        try {
            // Only the recording state changes here. Streams opened by registerPcmListener stay in
            // cancelables until unregisterPcmListener cancels them.
            return speech.call("/stopRecording").getParam().isEmpty();
        } catch (CallException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 注册 PcmListener
     * 注册回调，接收音频数据
     *
     * @param pcmListener 监听回调函数
     */
    public synchronized void registerPcmListener(@NonNull final PcmListener pcmListener) {
        // A sticky call lets one request receive many responses, each carrying a chunk of audio.
        // With a null listener no callback is passed. The returned Cancelable is still stored,
        // under the null key, which HashMap allows.
        Cancelable cancelable = speech.callStickily("/registerPcmListener",
                pcmListener == null ? null : new StickyResponseCallback() {
                    @Override
                    public void onResponseStickily(Request request, Response response) {
                        try {
                            // Each sticky response is decoded as AudioCallbackData. It is passed
                            // on as sample rate, encoding and a byte array that toByteArray copies
                            // out of the protobuf ByteString.
                            ProtoParam<Speech.AudioCallbackData> param = ProtoParam.from(
                                    response.getParam(), Speech.AudioCallbackData.class);
                            Speech.AudioCallbackData speechInfo = param.getProtoMessage();
                            pcmListener.onPcmData(speechInfo.getSampleRate(),
                                    speechInfo.getEncoding(),
                                    speechInfo.getAudioData().toByteArray());
                        } catch (ProtoParam.InvalidProtoParamException e) {
                            // A payload that does not parse is reported with the local code 500.
                            // Nothing here cancels the stream, so later chunks still reach the
                            // listener.
                            e.printStackTrace();
                            pcmListener.onFailure(500, e.getMessage());
                        }
                    }

                    // The end of the stream reaches no PcmListener method. The listener only ever
                    // sees data or failures.
                    @Override
                    public void onResponseCompletely(Request request, Response response) {

                    }

                    @Override
                    public void onFailure(Request request, CallException e) {
                        // Transport failures pass on the service's own code and message unchanged.
                        pcmListener.onFailure(e.getCode(), e.getMessage());
                    }
                });
        // Registering the same listener again cancels its earlier stream, so unregister leaves
        // none running.
        Cancelable previous = cancelables.put(pcmListener, cancelable);
        if (previous != null) {
            previous.cancel();
        }
    }

    /**
     * 解除注册
     *
     * @param pcmListener 监听对象
     */
    public synchronized void unregisterPcmListener(@NonNull final PcmListener pcmListener) {
        // The entry is removed before it is cancelled, so a second unregister of the same listener
        // finds nothing and does nothing. A listener that was never registered is ignored the same
        // way.
        Cancelable cancelable = cancelables.remove(pcmListener);
        if (cancelable != null) {
            cancelable.cancel();
        }
    }

    /**
     * 语音播放
     *
     * @param text                需要转换的文本
     * @param ttsListenerCallback 播放回调
     * @return 取消命令
     */
    public Cancelable playTTs(String text, @Nullable final TTsListener ttsListenerCallback) {
        // The text goes out as a StringValue on a sticky call, and the returned Cancelable is the
        // handle for this one utterance. Protobuf string setters reject null, so a null text
        // throws NullPointerException before any request is sent. With a null listener the request
        // is still made, without a callback.
        return speech.callStickily("/playTTs", ProtoParam.create(
                StringValue.newBuilder().setValue(text).build()),
                ttsListenerCallback == null ? null : new StickyResponseCallback() {
                    @Override
                    public void onResponseStickily(Request request, Response response) {
                        try {
                            ProtoParam<Speech.TTsCallbackData> param = ProtoParam.from(
                                    response.getParam(), Speech.TTsCallbackData.class);
                            Speech.TTsCallbackData ttsPlayData = param.getProtoMessage();
                            // Only the BEGIN and VOLUME states are forwarded, and any other state
                            // reaches no listener method. Example: responses BEGIN, VOLUME 30,
                            // VOLUME 45, then completion give onTtsBegin, onTtsVolumeChange(30),
                            // onTtsVolumeChange(45), onTtsCompleted.
                            if (ttsPlayData.getState() == Speech.TTsState.BEGIN) {
                                ttsListenerCallback.onTtsBegin();
                            } else if (ttsPlayData.getState() == Speech.TTsState.VOLUME) {
                                ttsListenerCallback.onTtsVolumeChange(ttsPlayData.getVolume());
                            }
                        } catch (ProtoParam.InvalidProtoParamException e) {
                            e.printStackTrace();
                            // A reply that cannot be decoded becomes onError with the local code
                            // 500. The sticky call itself stays open.
                            ttsListenerCallback.onError(500, e.getMessage());
                        }
                    }

                    @Override
                    public void onResponseCompletely(Request request, Response response) {
                        // Completion of the sticky call maps to onTtsCompleted, while a transport
                        // failure goes to onError instead.
                        ttsListenerCallback.onTtsCompleted();
                    }

                    @Override
                    public void onFailure(Request request, CallException e) {
                        ttsListenerCallback.onError(e.getCode(), e.getMessage());
                    }
                });
    }

    /**
     * 本地音频播放
     *
     * @param mp3FileName         需要播放的mp3文件名
     * @param ttsListenerCallback 播放回调
     * @return 取消命令
     */
    public Cancelable playLocalTTs(String mp3FileName,
                                   @Nullable final TTsListener ttsListenerCallback) {
        // The callback mapping is the same as in playTTs, but the payload is an mp3 file name
        // rather than text. A null name throws in the StringValue builder before anything is sent.
        return speech.callStickily("/playLocalTTs", ProtoParam.create(
                StringValue.newBuilder().setValue(mp3FileName).build()),
                ttsListenerCallback == null ? null : new StickyResponseCallback() {
                    @Override
                    public void onResponseStickily(Request request, Response response) {
                        try {
                            ProtoParam<Speech.TTsCallbackData> param = ProtoParam.from(
                                    response.getParam(), Speech.TTsCallbackData.class);
                            Speech.TTsCallbackData ttsPlayData = param.getProtoMessage();
                            // As in playTTs, states other than BEGIN and VOLUME are dropped.
                            if (ttsPlayData.getState() == Speech.TTsState.BEGIN) {
                                ttsListenerCallback.onTtsBegin();
                            } else if (ttsPlayData.getState() == Speech.TTsState.VOLUME) {
                                ttsListenerCallback.onTtsVolumeChange(ttsPlayData.getVolume());
                            }
                        } catch (ProtoParam.InvalidProtoParamException e) {
                            e.printStackTrace();
                            ttsListenerCallback.onError(500, e.getMessage());
                        }
                    }

                    @Override
                    public void onResponseCompletely(Request request, Response response) {
                        ttsListenerCallback.onTtsCompleted();
                    }

                    @Override
                    public void onFailure(Request request, CallException e) {
                        ttsListenerCallback.onError(e.getCode(), e.getMessage());
                    }
                });
    }

    /**
     * 停止播放
     *
     * @param responseListener 停止回调
     */
    public void stopTTs(@Nullable final ResponseListener<Void> responseListener) {
        // No payload is sent. The listener receives null on success because the reply carries no
        // result. A null listener still sends the request, just without a callback.
        speech.call("/stopTTs", null, responseListener == null ? null : new ResponseCallback() {
            @Override
            public void onResponse(Request request, Response response) {
                responseListener.onResponseSuccess(null);
            }

            @Override
            public void onFailure(Request request, CallException e) {
                responseListener.onFailure(e.getCode(), e.getMessage());
            }
        });
    }

    /**
     * 停止播放
     *
     * @return 是否操作成功
     */
    public boolean stopTTs() {
        try {
            // This form returns directly and applies the empty-param rule described at
            // startRecording.
            return speech.call("/stopTTs").getParam().isEmpty();
        } catch (CallException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 设置唤醒词
     *
     * @param wakeupWords      唤醒词
     * @param responseListener 设置回调
     */
    public void setWakeupWords(String wakeupWords,
                               @Nullable final ResponseListener<Void> responseListener) {
        // The wake-up words are sent as one string, exactly as given, with no format check on this
        // side.
        speech.call("/setWakeupWords", ProtoParam.create(
                StringValue.newBuilder().setValue(wakeupWords).build()),
                responseListener == null ? null : new ResponseCallback() {
                    @Override
                    public void onResponse(Request request, Response response) {
                        responseListener.onResponseSuccess(null);
                    }

                    @Override
                    public void onFailure(Request request, CallException e) {
                        responseListener.onFailure(e.getCode(), e.getMessage());
                    }
                });
    }

    /**
     * 获取唤醒词
     *
     * @param responseListener 获取回调
     */
    public void getWakeupWords(@Nullable final ResponseListener<String> responseListener) {
        // This uses the call overload that sends no payload. The reply is decoded as a StringValue
        // and its value goes to the listener; a decode failure reports the local code 500 instead.
        speech.call("/getWakeupWords",
                responseListener == null ? null : new ResponseCallback() {
                    @Override
                    public void onResponse(Request request, Response response) {
                        try {
                            ProtoParam<StringValue> param = ProtoParam.from(
                                    response.getParam(), StringValue.class);
                            String wakeupword = param.getProtoMessage().getValue();
                            responseListener.onResponseSuccess(wakeupword);
                        } catch (ProtoParam.InvalidProtoParamException e) {
                            e.printStackTrace();
                            responseListener.onFailure(500, e.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Request request, CallException e) {
                        responseListener.onFailure(e.getCode(), e.getMessage());
                    }
                });
    }

    /**
     * 设置发音人
     *
     * @param voicerName       声音名称
     * @param responseListener 设置回调
     */
    public void setVoicerName(String voicerName,
                              @Nullable final ResponseListener<Void> responseListener) {
        // The voicer name is sent unchecked. getSpeechVoicers and getCurSpeechVoicer read back
        // what the service reports.
        speech.call("/setVoicerName", ProtoParam.create(
                StringValue.newBuilder().setValue(voicerName).build()),
                responseListener == null ? null : new ResponseCallback() {
                    @Override
                    public void onResponse(Request request, Response response) {
                        responseListener.onResponseSuccess(null);
                    }

                    @Override
                    public void onFailure(Request request, CallException e) {
                        responseListener.onFailure(e.getCode(), e.getMessage());
                    }
                });
    }

    /**
     * 设置发音人
     *
     * @param voicerName 声音名称
     * @return 是否操作成功
     */
    public boolean setVoicerName(String voicerName) {
        try {
            // This form returns directly. An empty reply param means success, and a CallException
            // gives false.
            return speech.call("/setVoicerName", ProtoParam.create(
                    StringValue.newBuilder().setValue(voicerName).build())).getParam().isEmpty();
        } catch (CallException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 设置TTs的播放速度
     *
     * @param speed            播放速度
     * @param responseListener 状态回调
     */
    public void setTTsSpeed(int speed,
                            @Nullable final ResponseListener<Void> responseListener) {
        // The speed is sent as an Int32Value exactly as passed. No range check is made here.
        speech.call("/setTTsSpeed", ProtoParam.create(
                Int32Value.newBuilder().setValue(speed).build()),
                responseListener == null ? null : new ResponseCallback() {
                    @Override
                    public void onResponse(Request request, Response response) {
                        responseListener.onResponseSuccess(null);
                    }

                    @Override
                    public void onFailure(Request request, CallException e) {
                        responseListener.onFailure(e.getCode(), e.getMessage());
                    }
                });
    }

    /**
     * 设置TTs的播放速度
     *
     * @param speed 播放速度
     * @return 是否操作成功
     */
    public boolean setTTsSpeed(int speed) {
        try {
            // This form returns directly and uses the same empty-param rule as the other setters.
            return speech.call("/setTTsSpeed", ProtoParam.create(
                    Int32Value.newBuilder().setValue(speed).build())).getParam().isEmpty();
        } catch (CallException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取TTs的播放速度
     *
     * @param responseListener 状态回调
     */
    public void getTTsSpeed(@NonNull final ResponseListener<Integer> responseListener) {
        // A callback is always built, in line with @NonNull. A null listener would therefore fail
        // only when the reply or failure arrives, not at the call.
        speech.call("/getTTsSpeed", new ResponseCallback() {
            @Override
            public void onResponse(Request request, Response response) {
                try {
                    ProtoParam<Int32Value> param = ProtoParam.from(
                            response.getParam(), Int32Value.class);
                    int speed = param.getProtoMessage().getValue();
                    responseListener.onResponseSuccess(speed);
                } catch (ProtoParam.InvalidProtoParamException e) {
                    e.printStackTrace();
                    responseListener.onFailure(500, e.getMessage());
                }
            }

            @Override
            public void onFailure(Request request, CallException e) {
                responseListener.onFailure(e.getCode(), e.getMessage());
            }
        });
    }

    /**
     * 获取TTs的播放速度
     *
     * @return 播放速度值，失败时为-1
     */
    public int getTTsSpeed() {
        try {
            // Both a transport error and a malformed reply return -1, so -1 is the failure value.
            // The two cases differ only in the stack trace that is printed.
            ProtoParam<Int32Value> param = ProtoParam.from(
                    speech.call("/getTTsSpeed").getParam(), Int32Value.class);
            return param.getProtoMessage().getValue();
        } catch (CallException e) {
            e.printStackTrace();
        } catch (ProtoParam.InvalidProtoParamException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 设置TTs的播放音量
     *
     * @param volume           播放音量
     * @param responseListener 状态回调
     */
    public void setTTsVolume(int volume,
                             @Nullable final ResponseListener<Void> responseListener) {
        // The volume is sent as an Int32Value with no range check. A null listener still sends the
        // request.
        speech.call("/setTTsVolume", ProtoParam.create(
                Int32Value.newBuilder().setValue(volume).build()),
                responseListener == null ? null : new ResponseCallback() {
                    @Override
                    public void onResponse(Request request, Response response) {
                        responseListener.onResponseSuccess(null);
                    }

                    @Override
                    public void onFailure(Request request, CallException e) {
                        responseListener.onFailure(e.getCode(), e.getMessage());
                    }
                });
    }

    /**
     * 设置TTs的播放音量
     *
     * @param volume 播放音量
     * @return 是否操作成功
     */
    public boolean setTTsVolume(int volume) {
        try {
            // This form returns directly and uses the empty-param rule.
            return speech.call("/setTTsVolume", ProtoParam.create(
                    Int32Value.newBuilder().setValue(volume).build())).getParam().isEmpty();
        } catch (CallException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取TTs的播放音量
     *
     * @param responseListener 状态回调
     */
    public void getTTsVolume(@NonNull final ResponseListener<Integer> responseListener) {
        // This works like getTTsSpeed with a listener: it decodes an Int32Value and uses the local
        // code 500 when decoding fails.
        speech.call("/getTTsVolume", new ResponseCallback() {
            @Override
            public void onResponse(Request request, Response response) {
                try {
                    ProtoParam<Int32Value> param = ProtoParam.from(response.getParam(), Int32Value.class);
                    int volume = param.getProtoMessage().getValue();
                    responseListener.onResponseSuccess(volume);
                } catch (ProtoParam.InvalidProtoParamException e) {
                    e.printStackTrace();
                    responseListener.onFailure(500, e.getMessage());
                }
            }

            @Override
            public void onFailure(Request request, CallException e) {
                responseListener.onFailure(e.getCode(), e.getMessage());
            }
        });
    }

    /**
     * 获取TTs的播放音量
     *
     * @return 播放音量值，失败时为-1
     */
    public int getTTsVolume() {
        try {
            // Any failure gives -1, whether the call failed or the reply did not decode as an
            // Int32Value.
            Response response = speech.call("/getTTsVolume");
            ProtoParam<Int32Value> param = ProtoParam.from(
                    response.getParam(), Int32Value.class);
            return param.getProtoMessage().getValue();
        } catch (CallException e) {
            e.printStackTrace();
        } catch (ProtoParam.InvalidProtoParamException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 获取发音人
     *
     * @param responseListener 状态回调
     */
    public void getSpeechVoicers(@NonNull final ResponseListener<Speech.SpeechVoicers> responseListener) {
        // The decoded SpeechVoicers message goes to the listener whole, with no filtering here.
        speech.call("/getSpeechVoicers", new ResponseCallback() {
            @Override
            public void onResponse(Request request, Response response) {
                try {
                    ProtoParam<Speech.SpeechVoicers> param = ProtoParam.from(
                            response.getParam(), Speech.SpeechVoicers.class);
                    Speech.SpeechVoicers voicers = param.getProtoMessage();
                    responseListener.onResponseSuccess(voicers);
                } catch (ProtoParam.InvalidProtoParamException e) {
                    e.printStackTrace();
                    responseListener.onFailure(500, e.getMessage());
                }
            }

            @Override
            public void onFailure(Request request, CallException e) {
                responseListener.onFailure(e.getCode(), e.getMessage());
            }
        });
    }

    /**
     * 获取发音人
     *
     * @return instance of Speech.SpeechVoicers，失败时为null
     */
    public Speech.SpeechVoicers getSpeechVoicers() {
        try {
            // This form gives null both on a CallException and on a reply that does not decode, so
            // callers must check for null.
            ProtoParam<Speech.SpeechVoicers> param = ProtoParam.from(
                    speech.call("/getSpeechVoicers").getParam(), Speech.SpeechVoicers.class);
            return param.getProtoMessage();
        } catch (CallException e) {
            e.printStackTrace();
        } catch (ProtoParam.InvalidProtoParamException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取当前使用发音人
     *
     * @param responseListener 状态回调
     */
    public void getCurSpeechVoicer(@NonNull final ResponseListener<Speech.SpeechVoicer> responseListener) {
        // The reply is decoded as one SpeechVoicer, the one currently in use, and passed on
        // unchanged.
        speech.call("/getCurSpeechVoicer", new ResponseCallback() {
            @Override
            public void onResponse(Request request, Response response) {
                try {
                    ProtoParam<Speech.SpeechVoicer> param = ProtoParam.from(
                            response.getParam(), Speech.SpeechVoicer.class);
                    Speech.SpeechVoicer voicer = param.getProtoMessage();
                    responseListener.onResponseSuccess(voicer);
                } catch (ProtoParam.InvalidProtoParamException e) {
                    e.printStackTrace();
                    responseListener.onFailure(500, e.getMessage());
                }
            }

            @Override
            public void onFailure(Request request, CallException e) {
                responseListener.onFailure(e.getCode(), e.getMessage());
            }
        });
    }

    /**
     * 获取当前使用发音人
     *
     * @return instance of Speech.SpeechVoicer，失败时为null
     */
    public Speech.SpeechVoicer getCurSpeechVoicer() {
        try {
            // Null is returned on any failure, as in getSpeechVoicers.
            ProtoParam<Speech.SpeechVoicer> param = ProtoParam.from(
                    speech.call("/getCurSpeechVoicer").getParam(), Speech.SpeechVoicer.class);
            return param.getProtoMessage();
        } catch (CallException e) {
            e.printStackTrace();
        } catch (ProtoParam.InvalidProtoParamException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 强制打开唤醒
     *
     * @param responseListener 状态回调
     */
    public void makeWakeup(@Nullable final ResponseListener<Void> responseListener) {
        // No payload is sent. Success passes null to the listener, and a null listener still sends
        // the request.
        speech.call("/makeWakeup", responseListener == null ? null : new ResponseCallback() {
            @Override
            public void onResponse(Request request, Response response) {
                responseListener.onResponseSuccess(null);
            }

            @Override
            public void onFailure(Request request, CallException e) {
                responseListener.onFailure(e.getCode(), e.getMessage());
            }
        });
    }

    /**
     * 强制打开唤醒
     *
     * @return 是否操作成功
     */
    public boolean makeWakeup() {
        try {
            // The request goes out with no payload. True means the reply param was empty.
            Response response = speech.call("/makeWakeup");
            return response.getParam().isEmpty();
        } catch (CallException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 启动语音识别
     *
     * @return 是否操作成功
     */
    public boolean startRecognize() {
        try {
            // Success uses the empty-param rule. Recognition results are not returned here;
            // AsrStateReceiver subscriptions carry ASR state.
            return speech.call("/startRecognize").getParam().isEmpty();
        } catch (CallException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 停止语音识别
     *
     * @return 是否操作成功
     */
    public boolean stopRecognize() {
        try {
            // This follows the same empty-param rule as startRecognize.
            return speech.call("/stopRecognize").getParam().isEmpty();
        } catch (CallException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 上报地图定位信息
     *
     * @param locationJson   定位信息(json)
     * @param resultCallback 结果回调，可为null
     */
    public void sendLocation(String locationJson, final ResultCallback resultCallback) {
        // A callback is always built and the null check happens inside it, so the location is sent
        // even without a callback. Success reports true. Failure reports only the error code and
        // drops the message. The JSON is not parsed here, but null would throw in the StringValue
        // builder.
        speech.call("/sendLocation", ProtoParam.create(
                StringValue.newBuilder().setValue(locationJson).build()
        ), new ResponseCallback() {
            @Override
            public void onResponse(Request request, Response response) {
                if (null != resultCallback) {
                    resultCallback.onResult(true);
                }
            }

            @Override
            public void onFailure(Request request, CallException e) {
                if (null != resultCallback) {
                    resultCallback.onError(e.getCode());
                }
            }
        });
    }

    /**
     * 获取地图定位保存的信息
     *
     * @param responseListener 结果回调，为null时不发起请求
     */
    public void getLocation(final ResponseListener<String> responseListener) {
        // With no listener the method returns before any request, so nothing is sent.
        // getWakeupWords, by contrast, still sends its request when given a null listener.
        if (null == responseListener) {
            return;
        }
        speech.call("/getLocation",
                null, new ResponseCallback() {
                    @Override
                    public void onResponse(Request request, Response response) {
                        try {
                            ProtoParam<StringValue> param = ProtoParam.from(
                                    response.getParam(), StringValue.class);
                            String locationStr = param.getProtoMessage().getValue();
                            responseListener.onResponseSuccess(locationStr);
                        } catch (ProtoParam.InvalidProtoParamException e) {
                            e.printStackTrace();
                            responseListener.onFailure(500, e.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Request request, CallException e) {
                        responseListener.onFailure(e.getCode(), e.getMessage());
                    }
                });
    }

    /**
     * 发送绑定请求
     *
     * @param clientId 客户端ID
     * @param scene    场景
     * @param ext1     额外信息
     * @param callback 结果回调，可为null
     */
    public void bindRequest(String clientId, String scene, String ext1, final ResultCallback callback) {
        // All three strings go into a Bind.BindRequest. Protobuf setters reject null, so each
        // argument must be a string (an empty one is allowed) or the builder throws before
        // sending. The callback is always built and checks for null itself.
        speech.call("/bindRequest", ProtoParam.create(
                Bind.BindRequest.newBuilder().setClientId(clientId).setScene(scene).setExt1(ext1).build()
        ), new ResponseCallback() {
            @Override
            public void onResponse(Request request, Response response) {
                if (null != callback) {
                    callback.onResult(true);
                }
            }

            @Override
            public void onFailure(Request request, CallException e) {
                if (null != callback) {
                    callback.onError(e.getCode());
                }
            }
        });
    }

    /**
     * 发送解绑请求
     *
     * @param clientId 客户端ID
     * @param ext1     额外信息
     * @param callback 结果回调，可为null
     */
    public void unBindRequest(String clientId, String ext1, final ResultCallback callback) {
        // This is the same pattern as bindRequest, with only clientId and ext1. Either string
        // being null throws in the builder.
        speech.call("/unBindRequest", ProtoParam.create(
                Bind.UnBindRequest.newBuilder().setClientId(clientId).setExt1(ext1).build()
        ), new ResponseCallback() {
            @Override
            public void onResponse(Request request, Response response) {
                if (null != callback) {
                    callback.onResult(true);
                }
            }

            @Override
            public void onFailure(Request request, CallException e) {
                if (null != callback) {
                    callback.onError(e.getCode());
                }
            }
        });
    }

    /**
     * 发送更换主人请求
     *
     * @param openId   用户ID
     * @param ext1     额外信息
     * @param callback 结果回调，可为null
     */
    public void changeMasterRequest(String openId, String ext1, final ResultCallback callback) {
        // This is the same pattern again, with openId and ext1 in a ChangeMasterRequest. Success
        // gives onResult(true), and failure gives only the code.
        speech.call("/changeMasterRequest", ProtoParam.create(
                Bind.ChangeMasterRequest.newBuilder().setOpenId(openId).setExt1(ext1).build()
        ), new ResponseCallback() {
            @Override
            public void onResponse(Request request, Response response) {
                if (null != callback) {
                    callback.onResult(true);
                }
            }

            @Override
            public void onFailure(Request request, CallException e) {
                if (null != callback) {
                    callback.onError(e.getCode());
                }
            }
        });
    }

    /**
     * Each subscribeEvent overload ties one receiver type to one fixed topic, and the compiler
     * picks the overload from the argument's static type. A null receiver is ignored with no
     * error.
     */
    public void subscribeEvent(WakeupReceiver receiver) {
        if (receiver == null)
            return;
        master.getGlobalContext().subscribe(receiver, "/speech/wakeup");
    }

    /**
     * TTsStateReceiver is tied to "/speech/TTsState". These events arrive separately from the
     * per-call TTsListener callbacks of playTTs.
     */
    public void subscribeEvent(TTsStateReceiver receiver) {
        if (receiver == null)
            return;
        master.getGlobalContext().subscribe(receiver, "/speech/TTsState");
    }

    public void subscribeEvent(AsrStateReceiver receiver) {
        if (receiver == null)
            return;
        master.getGlobalContext().subscribe(receiver, "/speech/AsrState");
    }

    public void subscribeEvent(SetWakeupWordReceiver receiver) {
        if (receiver == null)
            return;
        master.getGlobalContext().subscribe(receiver, "/speech/SetWakeupWord");
    }

    public void subscribeEvent(TokenStateReceiver receiver) {
        if (receiver == null)
            return;
        master.getGlobalContext().subscribe(receiver, "/speech/TokenState");
    }

    public void subscribeEvent(WakeupAngelReceiver receiver) {
        if (receiver == null)
            return;
        master.getGlobalContext().subscribe(receiver, "/speech/wakeupAngel");
    }

    /**
     * The receiver is subscribed first. A result the service publishes in reply to the request
     * below then already has a subscriber.
     */
    public void subscribeEvent(InitResultReceiver receiver) {
        if (receiver == null)
            return;
        master.getGlobalContext().subscribe(receiver, "/speech/initResult");
        try {
            // A failure of this request is only printed. The subscription made above stays in
            // place either way.
            speech.call("/subscribeInitResult");
        } catch (CallException e) {
            e.printStackTrace();
        }
    }

    /**
     * This accepts any EventReceiver and passes no topic, so one call serves receivers from every
     * subscribeEvent overload. A null receiver is ignored.
     */
    public void unsubscribeEvent(EventReceiver receiver) {
        if (receiver == null)
            return;
        master.getGlobalContext().unsubscribe(receiver);
    }

    /**
     * 麦克风是否打开
     *
     * @return true / false
     */
    public boolean isAsrListening() {
        try {
            // The reply is decoded as a BoolValue. False also comes back when the call fails or
            // the reply does not decode, so false does not prove the microphone is closed.
            Response response = speech.call("/isAsrListening");
            ProtoParam<BoolValue> param = ProtoParam.from(
                    response.getParam(), BoolValue.class);
            return param.getProtoMessage().getValue();
        } catch (CallException e) {
            e.printStackTrace();
        } catch (ProtoParam.InvalidProtoParamException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * setMicLockAngle 机器人锁定说话人角度
     *
     * @param angle 锁定角度
     */
    public void setMicLockAngle(int angle) {
        try {
            // The angle is sent as an Int32Value with no range check. The reply is ignored and
            // errors are only printed, so the caller cannot learn whether the lock took effect.
            speech.call("/setMicLockAngle", ProtoParam.create(
                    Int32Value.newBuilder().setValue(angle).build()
            ));
        } catch (CallException e) {
            e.printStackTrace();
        }
    }

    /**
     * startAsrListen 打开麦克风开始识别
     */
    public void startAsrListen() {
        try {
            // This sends a request with no payload and ignores the reply. A CallException is
            // printed and not rethrown.
            speech.call("/startAsrListen");
        } catch (CallException e) {
            e.printStackTrace();
        }
    }
}
