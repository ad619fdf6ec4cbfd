/*
 * Integer codes for messages passed between the UI-thread handler and the decode thread; each must
 * stay distinct.
 */
package com.garvimex.modules.qrcodescanner;

public class QrcsMessageType {
    // message
    public static final int Decode = 1; // 解码
    public static final int Quit = 2; // 退出
    public static final int DecodeSucceeded = 3; // 解码成功
    public static final int DecodeFailed = 4;// 解码失败
    public static final int RestartPreview = 5;// 重新预览
}
