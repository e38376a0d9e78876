package com.common.pay.bean;

import com.common.pay.NetResultBean;

import java.util.List;

/**
 * The order server's state of the orders asked for (V3); payStatus 20 or 21 means paid.
 */
public class PayOrderInfoListOutV3 extends NetResultBean {
    private List<DataDTO> data;

    /**
     * Null when the answer had no data list; check before iterating.
     */
    public List<DataDTO> getData() {
        return data;
    }

    public static class DataDTO {
        private String orderNo;
        private String prodId;
        /**
         * Order state code; 20 and 21 count as paid.
         */
        private long payStatus;

        public String getOrderNo() {
            return orderNo;
        }

        public String getProdId() {
            return prodId;
        }

        public long getPayStatus() {
            return payStatus;
        }
    }
}
