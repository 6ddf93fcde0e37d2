/*
 * Carries out a purchase by text message. buy wraps the trade in an order that names MDOPayCode as
 * its pay-code key. It then hands the order to doPayment on the UI thread, which checks the pay
 * code and a channel id chosen from the current platform, and sends the pay code with the channel
 * id appended to a fixed number. Every outcome goes back to the caller's callback on the GL
 * thread, and an SMS error code of 0 is reported as a cancel.
 */
package com.misarel.android.operatorpayment.chinamobile;

import android.content.Context;

import com.misarel.android.InvokeCallback;
import com.misarel.android.MainActivityHolder;
import com.misarel.android.operatorpayment.OPPayment;
import com.misarel.android.operatorpayment.OrderIdGenerator;
import com.misarel.android.platform.PisaOrder;
import com.misarel.android.platform.PaymentResult;
import com.misarel.android.platform.PlatformType;
import com.misarel.android.platform.model.GoodsMeta;
import com.misarel.android.utils.LogUtils;
import com.misarel.android.utils.MapHelper;
import com.misarel.android.utils.SmsUtil;
import com.misarel.android.utils.StringUtil;

import java.util.Map;

/**
 * MDO支付<br>
 * 
 */
public class MdoPaymentDelegate implements OPPayment {
    
    private static final String SMS_DEST = "10658077016622";
    
    private Context mContext;
    
    public MdoPaymentDelegate() {
        // Without an argument, the context is the activity held in MainActivityHolder.
        this(MainActivityHolder.ACTIVITY);
    }

    public MdoPaymentDelegate(Context context) {
        mContext = context;
    }

    @Override
    public String getConsumerName() {
        return "mdo";
    }

    @Override
    public String generateOrderId() {
        // Order ids here come from the MAC-plus-time form of OrderIdGenerator.
        return OrderIdGenerator.genOrderId();
    }

    @Override
    public void buy(String tradeId, Map<String, Object> params, InvokeCallback callback) {
        // Only the pay-code key is changed in this subclass; tradeId and params go to the
        // PisaOrder constructor unchanged.
        final PisaOrder order = new PisaOrder(tradeId, params) {

            @Override
            protected String getKeyOfPayCode() {
                return "MDOPayCode";
            }
            
        };
        // doPayment is posted to the UI thread, so buy returns before any check or send happens.
        MainActivityHolder.ACTIVITY.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                doPayment(order, callback);
            }
        });
    }

    /**
     * 根据平台类型获取计费点渠道ID
     * 
     * @return 计费点渠道ID
     */
    private String getChannelId() {
        String channelId = null;
        // Only the five platforms listed get a channel id; any other platform leaves null, which
        // doPayment reports as an error.
        switch (MainActivityHolder.PLATFORM) {
        case DUOKU:
            channelId = "622009";
            break;
        case BAIDUAPP:
            channelId = "622001";
            break;
        case BAIDU_91:
            channelId = "622006";
            break;
        case HAO_123:
            channelId = "622010";
            break;
        case BAIDU_TIEBA:
            channelId = "622007";
            break;
        default:
            break;
        }
        return channelId;
    }
    
    private void doPayment(final PisaOrder order, final InvokeCallback callback) {
        String channelId = getChannelId();
        GoodsMeta goodsMeta = order.getGoodsMeta();
        // A failed check sends error code 0 straight to onError. This differs from send errors
        // with code 0, which sendCallback turns into a cancel.
        if (StringUtil.isBlank(goodsMeta.getPayCode()) || channelId == null) {
            MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {

                @Override
                public void run() {
                    callback.onError(0, "channelId or payCode is null");
                }
            });
        } else {
            SmsUtil.SendMessageLocals args = getSendMessageLocals(order);
            // The message body is the pay code followed directly by the six-character channel id.
            String realPayCode = goodsMeta.getPayCode() + channelId;
            LogUtils.d("MdoPaymentDelegate", "payCode=" + realPayCode + ",text=" + args.getText());

            InvokeCallback sendCallback = new InvokeCallback() {
                
                @Override
                public void onSuccess(Object result) {
                    // The trade id fills both id slots of the result, and the channel id is looked
                    // up again from the current platform.
                    final PaymentResult paymentResult = PaymentResult.createResult(order.getTradeId(), order.getTradeId(), getChannelId(), null);
                    MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
                        
                        @Override
                        public void run() {
                            callback.onSuccess(paymentResult.asMap());
                        }
                    });
                }
                
                @Override
                public void onError(final int errorCode, final String errExtra) {
                    MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
                        
                        @Override
                        public void run() {
                            // The sender's code 0 reaches the caller as a cancel rather than as an
                            // error.
                            if (errorCode == 0) {
                                callback.onCancel();
                            } else {
                                callback.onError(errorCode, errExtra);
                            }
                            
                        }
                    });
                }
                
                @Override
                public void onCancel() {
                    MainActivityHolder.ACTIVITY.runOnGLThread(new Runnable() {
                        
                        @Override
                        public void run() {
                            callback.onCancel();
                        }
                    });
                }
            };
            // The labels and text from getSendMessageLocals go with the send; the caller learns
            // the outcome only through sendCallback.
            SmsUtil.sendAnimalTextMessage(SMS_DEST, realPayCode, args, sendCallback);
        }
    }
    
    private SmsUtil.SendMessageLocals getSendMessageLocals(PisaOrder order) {
        SmsUtil.SendMessageLocals args = new SmsUtil.SendMessageLocals();
        args.setTitle("提示");
        args.setConfirmLabel("确认购买");
        args.setCancelLabel("取消购买");
        args.setSendSuccessMsg("购买成功！");
        args.setSendFailMsg("购买失败！");
        // The message text is read from params["meta"]["MDOText"], with null given as the default
        // at both levels, so a missing entry passes null to setText.
        Map<String, Object> goodsMetaDetail = new MapHelper(order.getRawParams()).getValue("meta", null);
        String mdoText = new MapHelper(goodsMetaDetail).optString("MDOText", null);
        args.setText(mdoText);
        return args;
    }

}
