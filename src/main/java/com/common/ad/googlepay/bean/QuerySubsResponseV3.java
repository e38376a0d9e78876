/*
 * Holds the parsed reply of the V3 subscription query. The reply nests as data, then
 * payOrderDtoList, then one PayOrderDtoListDTO per order. Each entry carries amount, currency,
 * ids, the purchase token, an expiry flag and the period end time. The end time is stored as a
 * long and returned as a formatted string.
 */
package com.common.ad.googlepay.bean;

import androidx.annotation.Keep;

import com.common.pay.NetResultBean;

import app.util4.StringUtils;

import java.util.Date;
import java.util.List;

@Keep
public class QuerySubsResponseV3 extends NetResultBean{
    /**
     * Left null when the reply has no data object, so callers must check it before calling
     * getPayOrderDtoList.
     */
    private DataDTO data;

    public DataDTO getData() {
        return data;
    }

    public void setData(DataDTO data) {
        this.data = data;
    }


    @Keep
    public static class DataDTO {
        /**
         * Null when the reply omits the list.
         */
        private List<PayOrderDtoListDTO> payOrderDtoList;

        public List<PayOrderDtoListDTO> getPayOrderDtoList() {
            return payOrderDtoList;
        }

        public void setPayOrderDtoList(List<PayOrderDtoListDTO> payOrderDtoList) {
            this.payOrderDtoList = payOrderDtoList;
        }

        @Keep
        public static class PayOrderDtoListDTO {
            private String amount;
            private String currency;
            private String deviceId;
            /**
             * Passed to new Date(long), which reads it as milliseconds since the epoch. A missing
             * value stays 0.
             */
            private long endTimeOfPeriod;
            private String orderNo;
            private String prodId;
            private String userId;
            private String purchaseToken;
            private int isExpired;

            public String getAmount() {
                return amount;
            }

            public String getCurrency() {
                return currency;
            }

            public String getDeviceId() {
                return deviceId;
            }

            /**
             * Returns formatted text, not the stored long, by way of
             * StringUtils.ByteStringDecoder. With the default 0, it formats the epoch start.
             */
            public String getEndTimeOfPeriod() {
                return StringUtils.ByteStringDecoder.format(new Date(endTimeOfPeriod));
            }

            public int getIsExpired() {
                return isExpired;
            }

            public String getOrderNo() {
                return orderNo;
            }

            public String getProdId() {
                return prodId;
            }

            public String getPurchaseToken() {
                return purchaseToken;
            }

            public String getUserId() {
                return userId;
            }

            /**
             * Setters exist only for amount, currency, isExpired, orderNo and userId. deviceId,
             * endTimeOfPeriod, prodId and purchaseToken can be filled only by field reflection
             * during parsing.
             */
            public void setAmount(String amount) {
                this.amount = amount;
            }

            public void setCurrency(String currency) {
                this.currency = currency;
            }

            public void setIsExpired(int isExpired) {
                this.isExpired = isExpired;
            }

            public void setOrderNo(String orderNo) {
                this.orderNo = orderNo;
            }

            public void setUserId(String userId) {
                this.userId = userId;
            }


            @Override
            public String toString() {
                // Prints endTimeOfPeriod as the raw long, not the formatted value that
                // getEndTimeOfPeriod returns.
                return "PayOrderDtoListDTO{" +
                        "amount='" + amount + '\'' +
                        ", currency='" + currency + '\'' +
                        ", deviceId='" + deviceId + '\'' +
                        ", endTimeOfPeriod=" + endTimeOfPeriod +
                        ", orderNo='" + orderNo + '\'' +
                        ", prodId='" + prodId + '\'' +
                        ", userId='" + userId + '\'' +
                        ", purchaseToken='" + purchaseToken + '\'' +
                        ", isExpired=" + isExpired +
                        '}';
            }
        }
    }
}
