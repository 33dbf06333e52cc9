package com.lz.localgamecfkjb.bean;

import java.util.List;

/**
 * Reply of getVipWares: the VIP products on sale. items stays null when absent.
 */
public class VipWaresBean {
    private int status;
    private List<ItemsBean> items;

    public int getStatus() {
        return status;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    /**
     * One product. Names, prices and texts arrive URL-encoded; waresid goes back as sent when an
     * order is created. canbuy "0" means it cannot be bought, and buymsg tells why.
     */
    public static class ItemsBean {
        private String waresid;
        private String waresname;
        private String nprice;
        private String oprice;
        private String day_price_des;
        private String canbuy;
        private String buymsg;

        public String getWaresid() {
            return waresid;
        }

        public String getWaresname() {
            return waresname;
        }

        public String getNprice() {
            return nprice;
        }

        public String getOprice() {
            return oprice;
        }

        public String getDay_price_des() {
            return day_price_des;
        }

        public String getCanbuy() {
            return canbuy;
        }

        public String getBuymsg() {
            return buymsg;
        }
    }
}
