/*
 * System API singleton that reads the robot id and subscribes receivers to "/sysError" events,
 * using a proxy to the "sys" system service.
 */
package com.calrorex.mini.sys;

import android.annotation.SuppressLint;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.protobuf.StringValue;
import com.calrorex.master.Master;
import com.calrorex.master.call.CallConfiguration;
import com.calrorex.master.param.ProtoParam;
import com.calrorex.master.service.ServiceProxy;
import com.calrorex.mini.sys.receiver.SysErrorReceiver;
import com.calrorex.transport.message.CallException;

@Keep
public final class SysApi {
  private final ServiceProxy sys;

  /**
   * No timeout is set here, unlike the 30 * 1000 in StandupApi, so the builder's default applies.
   */
  private SysApi() {
    Master master = Master.get();
    sys = master.getGlobalContext().createSystemServiceProxy("sys");

    CallConfiguration configuration = new CallConfiguration.Builder()
        .suppressSyncCallOnMainThreadWarning(true)
        .build();
    sys.setConfiguration(configuration);
  }

  public static SysApi get() {
    return Holder._api;
  }


  @Nullable
  public String readRobotId() {
    String sid = SystemProperties.getRobotId();
    // 1. 从property里获取id
    if (TextUtils.isEmpty(sid)) {
      // 再没有，从master获取
      try {
        ProtoParam<StringValue> protoParam = ProtoParam.from(

            sys.call("/readRobotSid").getParam(),
            StringValue.class
        );
        sid = protoParam.getProtoMessage().getValue();
      } catch (ProtoParam.InvalidProtoParamException | CallException e) {
        e.printStackTrace();
      }
    }

    return sid;
  }

  public void subscribeSysErrorEvent(SysErrorReceiver receiver) {
    Master.get().getGlobalContext().subscribe(receiver, "/sysError");
  }

  /**
   * Passes only the receiver, with no path.
   */
  public void unsubscribeSysErrorEvent(SysErrorReceiver receiver) {
    Master.get().getGlobalContext().unsubscribe(receiver);
  }




  /**
   * singleton holder
   */
  static private final class Holder {
    @SuppressLint("StaticFieldLeak")
    static private SysApi _api = new SysApi();
  }
}
