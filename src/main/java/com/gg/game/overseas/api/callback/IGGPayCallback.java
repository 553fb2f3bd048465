package com.gg.game.overseas.api.callback;

public interface IGGPayCallback{
   void onPaySuccess(String data);
   void onPayCancel();

   /**
    * @param code 失败码
    * @param msg  具体信息
    */
   void onPayFailed(int code,String msg);

    /**
     * 创建订单成功
     */
   void onOrderCreate(String orderId);
}
