package com.lz.localgamecfkjb.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One question or rhyme of the table. It goes into Bundles as Serializable and into
 * SharedPreferences as Gson JSON, so it holds plain fields only: the same question always gives
 * the same JSON.
 */
public class TiMuBean implements Serializable {
    private int num1;
    private int num2;
    private int result;
    /**
     * 口诀，如"一一得一"
     */
    private String koujue;
    /**
     * 口诀音频名，如"kj_1_1"
     */
    private String voiceName;
    /**
     * 题目类型，如"cflx"、"gj_chu_ys"
     */
    private String tmType;
    /**
     * 选项(含正确答案的干扰项)
     */
    private List<Integer> grx;
    /**
     * 是否答对
     */
    private boolean right;
    /**
     * 用户点击的选项，0为未选
     */
    private int clickOptionNum;

    public int getNum1() {
        return num1;
    }

    public void setNum1(int num1) {
        this.num1 = num1;
    }

    public int getNum2() {
        return num2;
    }

    public void setNum2(int num2) {
        this.num2 = num2;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getKoujue() {
        return koujue;
    }

    public void setKoujue(String koujue) {
        this.koujue = koujue;
    }

    public String getVoiceName() {
        return voiceName;
    }

    public void setVoiceName(String voiceName) {
        this.voiceName = voiceName;
    }

    public String getTmType() {
        return tmType;
    }

    public void setTmType(String tmType) {
        this.tmType = tmType;
    }

    public List<Integer> getGrx() {
        return grx;
    }

    public void setGrx(List<Integer> grx) {
        this.grx = grx;
    }

    public boolean isRight() {
        return right;
    }

    public void setRight(boolean right) {
        this.right = right;
    }

    public int getClickOptionNum() {
        return clickOptionNum;
    }

    public void setClickOptionNum(int clickOptionNum) {
        this.clickOptionNum = clickOptionNum;
    }
}
