/*
 * Data for one card. resLayout doubles as the RecyclerView view type and must equal one of the
 * layouts given to CardView.setAdapter; tiMuBean travels with the bean to onCardItemConvert.
 */
package com.lz.localgamecfkjb.view.cardview;

import com.lz.localgamecfkjb.bean.TiMuBean;

/**
 * One card of CardView: resLayout picks the card's layout.
 */
public class CardBean {
    private String cardxh;// 卡片序号
    private int resLayout;
    private TiMuBean tiMuBean;

    public void setCardxh(String cardxh) {
        this.cardxh = cardxh;
    }

    public int getResLayout() {
        return resLayout;
    }

    public void setResLayout(int resLayout) {
        this.resLayout = resLayout;
    }

    public TiMuBean getTiMuBean() {
        return tiMuBean;
    }

    public void setTiMuBean(TiMuBean tiMuBean) {
        this.tiMuBean = tiMuBean;
    }
}
