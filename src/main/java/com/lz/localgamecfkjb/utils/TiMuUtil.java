/*
 * Builds multiplication and division practice questions from a fixed table of the 45 facts a×b
 * with 1 ≤ a ≤ b ≤ 9, each with its koujue text and voice name. A single lazily created instance
 * builds the table once in its constructor. The generators either draw a fact from that table or
 * make random factors inside a product band. Each generator takes the previously shown question
 * and draws again when the new factor pair matches it, then returns a new bean with a shuffled
 * four-value option list made from the correct value and distractors taken from neighboring
 * factors. getPrintTiMu chains the generators into a batch, feeding each new question back in as
 * the previous one, while the remaining methods expose, slice and convert the table.
 */
package com.lz.localgamecfkjb.utils;

import android.text.TextUtils;

import com.lz.localgamecfkjb.R;
import com.lz.localgamecfkjb.bean.TiMuBean;
import com.lz.localgamecfkjb.view.cardview.CardBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 题目生成工具
 */
public class TiMuUtil {

    private static TiMuUtil mInstance;
    /**
     * The 45 facts ordered by first factor, then second (1×1…1×9, 2×2…2×9, …, 9×9). The
     * table-based generators and groups 1 to 4 of getBsGroupById index into this order.
     */
    private List<TiMuBean> mListTiMus;
    /**
     * The same 45 bean objects, not copies, ordered by second factor and then first (1×1, 1×2,
     * 2×2, 1×3, …, 9×9). This lets groups 5 to 8 of getBsGroupById cut it by column.
     */
    private List<TiMuBean> mListTiMus_horizontal;

    /**
     * The instance is created on the first call, and the table is built only then, in the
     * constructor, so every later caller shares the same lists.
     */
    public static TiMuUtil getInstance() {
        if (mInstance == null) {
            mInstance = new TiMuUtil();
        }
        return mInstance;
    }

    public void release(){
    }

    private TiMuUtil(){
        initAllTiMus();
    }

    /**
     * Multiplication question taken from the table. A random fact is drawn and its display order
     * is flipped at random. The options are the product plus three products formed by stepping one
     * factor. The koujue text, voice name and product go into a new bean, so the shared table
     * entry is not touched.
     */
    public TiMuBean getCflxTiMu(TiMuBean lastTiMuBean){
        TiMuBean tiMuBean = null;
        //从所有题目中随机抽取一个(数字随机变更乘积顺序)
        int positon = RandomUtils.getRandom(0,mListTiMus.size() - 1);
        TiMuBean tmpTiMu = mListTiMus.get(positon);

        // A fact whose pair matches the previous question in either order makes the method call
        // itself again until another fact comes up. Each pair appears once in the table, so at
        // least 44 of the 45 facts pass.
        if(lastTiMuBean != null){
            //防重复
            if(lastTiMuBean.getNum1() == tmpTiMu.getNum1()
                    && lastTiMuBean.getNum2() == tmpTiMu.getNum2()){
                return getCflxTiMu(lastTiMuBean);
            }
            if(lastTiMuBean.getNum2() == tmpTiMu.getNum1()
                    && lastTiMuBean.getNum1() == tmpTiMu.getNum2()){
                return getCflxTiMu(lastTiMuBean);
            }
        }

        tiMuBean = new TiMuBean();
        tiMuBean.setKoujue(tmpTiMu.getKoujue());
        tiMuBean.setVoiceName(tmpTiMu.getVoiceName());
        tiMuBean.setResult(tmpTiMu.getResult());
        //随机变更因子
        int yinziPosition = RandomUtils.getRandom(0,1);
        tiMuBean.setNum1(yinziPosition == 0 ? tmpTiMu.getNum1() : tmpTiMu.getNum2());
        tiMuBean.setNum2(yinziPosition == 0 ? tmpTiMu.getNum2() : tmpTiMu.getNum1());

        //获得干扰项
        List<Integer> listGrx = new ArrayList<>();
        //添加结果
        listGrx.add(tmpTiMu.getResult());

        // In table order num1 ≤ num2. Example 3×7: the middle-range num1 gives 4×7=28 and 2×7=14,
        // and num2 adds 8×3=24 or 6×3=18 by coin flip, so the options are 21, 28, 14 and one of 24
        // or 18.
        int num1 = tmpTiMu.getNum1();
        int num2 = tmpTiMu.getNum2();

        //生产干扰项,可能有重复
        if(num1 != num2){
            // At the ends of 1..9 the stepped factor moves in one direction only, so it never
            // leaves the range. For 1×5 the first-factor distractors are 2×5=10 and 3×5=15.
            if(num1 + 1 > 9){
                listGrx.add((num1 - 1) * num2);
                listGrx.add((num1 - 2) * num2);
            }else if(num1 - 1 <= 0){
                listGrx.add((num1 + 1) * num2);
                listGrx.add((num1 + 2) * num2);
            }else{
                listGrx.add((num1+1) * num2);
                listGrx.add((num1-1) * num2);
            }

            // The second factor adds one distractor. In the middle range a coin flip picks its
            // next or previous multiple.
            if(num2 + 1 > 9){
                listGrx.add((num2 - 1) * num1);
            }else if(num2 - 1 <= 0){
                listGrx.add((num2 + 1) * num1);
            }else{
                int s = RandomUtils.getRandom(0,1);
                listGrx.add(s == 0 ? (num2 + 1) * num1 : (num2 - 1) * num1);
            }
        }else{
            //如果相等
            if(num1 == 9){
                // A square has a single factor to vary, so all three distractors come from it and
                // step away from the ends of 1..9. 9×9 gives 72, 63 and 54; 8×8 gives 72, 56 and
                // 48.
                listGrx.add((num1 - 1) * num2);
                listGrx.add((num1 - 2) * num2);
                listGrx.add((num1 - 3) * num2);
            }else if(num1 == 8){
                listGrx.add((num1 + 1) * num2);
                listGrx.add((num1 - 1) * num2);
                listGrx.add((num1 - 2) * num2);
            }else if(num1 == 1){
                listGrx.add((num1 + 1) * num2);
                listGrx.add((num1 + 2) * num2);
                listGrx.add((num1 + 3) * num2);
            }else if(num1 == 2){
                listGrx.add((num1 - 1) * num2);
                listGrx.add((num1 + 1) * num2);
                listGrx.add((num1 + 2) * num2);
            }else{
                // Middle squares use one of two spreads. For 5×5, s==0 gives 20, 30 and 35, while
                // s==1 gives 30, 20 and 15.
                int s = RandomUtils.getRandom(0,1);
                if(s == 0){
                    listGrx.add((num2 - 1) * num1);
                    listGrx.add((num2 + 1) * num1);
                    listGrx.add((num2 + 2) * num1);
                }else{
                    listGrx.add((num2 + 1) * num1);
                    listGrx.add((num2 - 1) * num1);
                    listGrx.add((num2 - 2) * num1);
                }
            }
        }
        // Shuffling places the correct product at a random position among the four options.
        Collections.shuffle(listGrx);

        tiMuBean.setGrx(listGrx);
        return tiMuBean;
    }

    /**
     * 分解练习
     * @param lastTiMuBean
     * @return
     */
    public TiMuBean getFjlxTiMu(TiMuBean lastTiMuBean){
        // Factor-picking question from a random table fact, kept in table order with no flip. The
        // options are candidate factors, not products: both factors plus two other digits, or for
        // a square the factor plus three other digits. Repeats of the previous pair are redrawn as
        // in getCflxTiMu.
        TiMuBean tiMuBean = null;
        //从所有题目中随机抽取一个(数字随机变更乘积顺序)
        int positon = RandomUtils.getRandom(0,mListTiMus.size() - 1);
        TiMuBean tmpTiMu = mListTiMus.get(positon);

        if(lastTiMuBean != null){
            //防重复
            if(lastTiMuBean.getNum1() == tmpTiMu.getNum1()
                    && lastTiMuBean.getNum2() == tmpTiMu.getNum2()){
                return getFjlxTiMu(lastTiMuBean);
            }
            if(lastTiMuBean.getNum2() == tmpTiMu.getNum1()
                    && lastTiMuBean.getNum1() == tmpTiMu.getNum2()){
                return getFjlxTiMu(lastTiMuBean);
            }
        }

        tiMuBean = new TiMuBean();
        tiMuBean.setKoujue(tmpTiMu.getKoujue());
        tiMuBean.setResult(tmpTiMu.getResult());
        tiMuBean.setNum1(tmpTiMu.getNum1());
        tiMuBean.setNum2(tmpTiMu.getNum2());
        tiMuBean.setVoiceName(tmpTiMu.getVoiceName());
        //获得干扰项
        List<Integer> listGrx = new ArrayList<>();

        int num1 = tmpTiMu.getNum1();
        int num2 = tmpTiMu.getNum2();
        // Digits 1..9 other than the factors, shuffled so the first entries act as random distinct
        // fillers. At least seven digits remain, so indexes 0 to 2 always exist. Example 3×7: the
        // pool is 1, 2, 4, 5, 6, 8, 9, and the options are 3, 7 and two of those.
        List<Integer> gjList = new ArrayList<>();

        for(int i = 1;i <= 9;i++){
            if(i == num1 || i == num2){
                continue;
            }
            gjList.add(i);
        }

        Collections.shuffle(gjList);

        //生产干扰项,可能有重复
        if(num1 != num2){
            // Distinct factors take two of the four places, leaving room for two fillers.
            listGrx.add(tmpTiMu.getNum1());
            listGrx.add(tmpTiMu.getNum2());
            listGrx.add(gjList.get(0));
            listGrx.add(gjList.get(1));
        }else{
            // A square has one distinct factor, so three fillers keep the count at four. For
            // example, 4×4 gives 4 and three of 1, 2, 3, 5, 6, 7, 8, 9.
            listGrx.add(tmpTiMu.getNum1());
            listGrx.add(gjList.get(0));
            listGrx.add(gjList.get(1));
            listGrx.add(gjList.get(2));
        }
        Collections.shuffle(listGrx);

        tiMuBean.setGrx(listGrx);
        return tiMuBean;
    }

    /**
     * 中级进阶1位数乘两位数
     * @param lastTiMuBean
     * @return
     */
    public TiMuBean getJinJieOneMulTwoTiMu(TiMuBean lastTiMuBean,int min,int max){
        // One-digit by two-digit multiplication with the product in [min, max]. A new draw is made
        // when the band leaves no two-digit partner for the one-digit factor, when the pair
        // repeats the previous question, or when fewer than two usable neighbor products remain.
        // The four options are the product, the product moved by 10, and two neighbor products.
        TiMuBean tiMuBean = new TiMuBean();
        //随机生成一个1到9之间的数
        int num1 = RandomUtils.getRandom(1,9);
        //求出随机结果范围(乘积)
        int maxNum2 = Math.min(99, max / num1);
        // Example with min=100, max=999 and num1=4: maxNum2 = min(99, 249) = 99 and minNum2 =
        // max(10, ceil(100/4)) = 25, so num2 is drawn from 25..99. A num1 with no two-digit
        // partner in the band (1 for 100..999) is drawn again.
        int minNum2 = Math.max(10, (min + num1 - 1) / num1);
        if (minNum2 > maxNum2) return getJinJieOneMulTwoTiMu(lastTiMuBean,min,max);
        int num2 = RandomUtils.getRandom(minNum2,maxNum2);
        //获取因子顺序
        tiMuBean.setNum1(RandomUtils.isRandom() ? num1 : num2);
        // Dividing the product by the chosen first factor recovers the other factor. For 4×25, if
        // num1 is set to 25, then num2 = 100/25 = 4.
        tiMuBean.setNum2((num1 * num2) / tiMuBean.getNum1());
        tiMuBean.setResult(num1 * num2);

        // This check ignores the previous question's tmType. Any earlier bean with the same two
        // numbers, in either order, triggers a redraw.
        if(lastTiMuBean != null){
            if(lastTiMuBean.getNum1() == tiMuBean.getNum1()
                    && lastTiMuBean.getNum2() == tiMuBean.getNum2()){
                return getJinJieOneMulTwoTiMu(lastTiMuBean,min,max);
            }
            if(lastTiMuBean.getNum2() == tiMuBean.getNum1()
                    && lastTiMuBean.getNum1() == tiMuBean.getNum2()){
                return getJinJieOneMulTwoTiMu(lastTiMuBean,min,max);
            }
        }

        //获得干扰项
        List<Integer> listGrx = new ArrayList<>();
        //添加结果
        listGrx.add(tiMuBean.getResult());

        //记录一位数因子
        int singleNum = num1;
        // From here num1 and num2 follow the displayed order. singleNum tells which of them is the
        // one-digit factor, so each number's neighbors are bounded by 1..9 or by 10..99 as fits.
        num1 = tiMuBean.getNum1();
        num2 = tiMuBean.getNum2();

        // Neighbor products collect here, and upward steps are kept only while they stay ≤ max.
        // Example 4×25 with band 100..999: 5×25=125, 3×25=75, 26×4=104 and 24×4=96.
        List<Integer> gjxList = new ArrayList<>();
        //生产干扰项,可能有重复
        if(num1 == singleNum){
            if(num1 + 1 > 9){
                gjxList.add((num1 - 1) * num2);
                gjxList.add((num1 - 2) * num2);
            }else if(num1 - 1 <= 0){
                int tmpx = (num1 + 1) * num2;
                if(tmpx <= max){
                    gjxList.add(tmpx);
                }
                int tmpx1 = (num1 + 2) * num2;
                if(tmpx1 <= max){
                    gjxList.add(tmpx1);
                }
            }else{
                int tmpx = (num1+1) * num2;
                if(tmpx <= max){
                    gjxList.add(tmpx);
                }
                gjxList.add((num1-1) * num2);
            }
        }else{
            // For a two-digit factor of 10, both steps go upward (11 and 12 times the other
            // factor) so it keeps two digits. Only products ≤ max are kept.
            if(num1 + 1 > 99){
                gjxList.add((num1 - 1) * num2);
                gjxList.add((num1 - 2) * num2);
            }else if(num1 - 1 <= 9){
                int tmpx = (num1 + 1) * num2;
                if(tmpx <= max){
                    gjxList.add(tmpx);
                }
                int tmpx1 = (num1 + 2) * num2;
                if(tmpx1 <= max){
                    gjxList.add(tmpx1);
                }
            }else{
                int tmpx = (num1+1) * num2;
                if(tmpx <= max){
                    gjxList.add(tmpx);
                }
                gjxList.add((num1-1) * num2);
            }
        }

        // The second number follows the same rules: a one-digit factor steps within 1..9 and a
        // two-digit one within 10..99, with upward products again limited by max.
        if(num2 == singleNum){
            if(num2 + 1 > 9){
                gjxList.add((num2 - 1) * num1);
                gjxList.add((num2 - 2) * num1);
            }else if(num2 - 1 <= 0){
                int tmpx = (num2 + 1) * num1;
                if(tmpx <= max){
                    gjxList.add(tmpx);
                }
                int tmpx2 = (num2 + 2) * num1;
                if(tmpx2 <= max){
                    gjxList.add(tmpx2);
                }
            }else{
                int tmpx = (num2+1) * num1;
                if(tmpx <= max){
                    gjxList.add(tmpx);
                }

                gjxList.add((num2-1) * num1);
            }
        }else{
            if(num2 + 1 > 99){
                gjxList.add((num2 - 1) * num1);
                gjxList.add((num2 - 2) * num1);
            }else if(num2 - 1 <= 9){
                int tmpx = (num2 + 1) * num1;
                if(tmpx <= max){
                    gjxList.add(tmpx);
                }
                int tmpx1 = (num2 + 2) * num1;
                if(tmpx1 <= max){
                    gjxList.add(tmpx1);
                }
            }else{
                int tmpx =(num2+1) * num1;
                if(tmpx <= max){
                    gjxList.add(tmpx);
                }

                gjxList.add((num2-1) * num1);
            }
        }

        // Another distractor is the product moved by 10. It is forced upward when the lower value
        // would fall below min, and picked by coin flip when both directions fit the band. Example
        // 100 in band 100..999: 90 < 100, so 110 is used.
        int rs = tiMuBean.getResult() - 10;
        if(rs < min){
            rs = tiMuBean.getResult() + 10;
        }else{
            int rs1 = tiMuBean.getResult() + 10;
            if(rs1 <= max){
                rs = RandomUtils.isRandom() ? rs1 : rs;
            }
        }
        listGrx.add(rs);

        // Only the first neighbor equal to the shifted value is removed, so that value is not
        // offered twice. In the 4×25 example none of 125, 75, 104 or 96 equals 110.
        for(int i = 0;i < gjxList.size();i++){
            if(gjxList.get(i) == rs){
                gjxList.remove(i);
                break;
            }
        }

        // With fewer than two neighbor products left, the method starts over with a new question
        // instead of returning fewer than four options.
        if(gjxList.size() < 2){
            return getJinJieOneMulTwoTiMu(lastTiMuBean,min,max);
        }

        Collections.shuffle(gjxList);

        listGrx.add(gjxList.get(0));
        listGrx.add(gjxList.get(1));

        Collections.shuffle(listGrx);

        tiMuBean.setGrx(listGrx);

        return tiMuBean;
    }

    /**
     * 中级进阶乘法分解练习
     * @param lastTiMuBean
     * @param min
     * @param max
     * @return
     */
    public TiMuBean getJinJieCfFjlxTiMu(TiMuBean lastTiMuBean,int min,int max){
        // Factor-picking form of the one-digit by two-digit question. Factors are drawn and
        // checked for repeats exactly as in getJinJieOneMulTwoTiMu. The four options are the two
        // factors plus one neighbor of each.
        TiMuBean tiMuBean = new TiMuBean();
        //随机生成一个1到9之间的数
        int num1 = RandomUtils.getRandom(1,9);
        //求出随机结果范围(乘积)
        int maxNum2 = Math.min(99, max / num1);
        int minNum2 = Math.max(10, (min + num1 - 1) / num1);
        if (minNum2 > maxNum2) return getJinJieCfFjlxTiMu(lastTiMuBean,min,max);
        int num2 = RandomUtils.getRandom(minNum2,maxNum2);
        //获取因子顺序
        tiMuBean.setNum1(RandomUtils.isRandom() ? num1 : num2);
        tiMuBean.setNum2((num1 * num2) / tiMuBean.getNum1());
        tiMuBean.setResult(num1 * num2);

        if(lastTiMuBean != null){
            if(lastTiMuBean.getNum1() == tiMuBean.getNum1()
                    && lastTiMuBean.getNum2() == tiMuBean.getNum2()){
                return getJinJieCfFjlxTiMu(lastTiMuBean,min,max);
            }
            if(lastTiMuBean.getNum2() == tiMuBean.getNum1()
                    && lastTiMuBean.getNum1() == tiMuBean.getNum2()){
                return getJinJieCfFjlxTiMu(lastTiMuBean,min,max);
            }
        }

        //获得干扰项
        List<Integer> listGrx = new ArrayList<>();

        num1 = tiMuBean.getNum1();
        num2 = tiMuBean.getNum2();

        listGrx.add(tiMuBean.getNum1());
        listGrx.add(tiMuBean.getNum2());

        // The smaller factor is the one-digit one, and its neighbor stays in 1..9: 1 gives 2, 9
        // gives 8, otherwise ±1 by coin flip. The larger factor's neighbor keeps two digits the
        // same way: 10 gives 11 and 99 gives 98. Example 6×47: the options are 6, 47, 5 or 7, and
        // 46 or 48.
        int rv = Math.min(num1,num2);
        if(rv == 1){
            listGrx.add(2);
        }else if(rv == 9){
            listGrx.add(8);
        }else{
            int r = RandomUtils.getRandom(0,1);
            listGrx.add(r == 0 ? rv-1 : rv+1);
        }
        rv = Math.max(num1,num2);
        if(rv == 10){
            listGrx.add(11);
        }else if(rv == 99){
            listGrx.add(98);
        }else{
            int r = RandomUtils.getRandom(0,1);
            listGrx.add(r == 0 ? rv-1 : rv+1);
        }

        Collections.shuffle(listGrx);

        tiMuBean.setGrx(listGrx);

        return tiMuBean;
    }

    /**
     * 中级进阶除法练习
     * @param lastTiMuBean
     * @return
     */
    public TiMuBean getJinJieChuFaLxTiMu(TiMuBean lastTiMuBean){
        // Division question built on a table fact. After a coin-flip factor order, the correct
        // option is num2, the product divided by num1. Three other digits from 1..9 that match
        // neither factor fill the remaining places. Repeats are redrawn as in getCflxTiMu.
        TiMuBean tiMuBean = null;
        //从所有题目中随机抽取一个(数字随机变更乘积顺序)
        int positon = RandomUtils.getRandom(0,mListTiMus.size() - 1);
        TiMuBean tmpTiMu = mListTiMus.get(positon);

        if(lastTiMuBean != null){
            //防重复
            if(lastTiMuBean.getNum1() == tmpTiMu.getNum1()
                    && lastTiMuBean.getNum2() == tmpTiMu.getNum2()){
                return getJinJieChuFaLxTiMu(lastTiMuBean);
            }
            if(lastTiMuBean.getNum2() == tmpTiMu.getNum1()
                    && lastTiMuBean.getNum1() == tmpTiMu.getNum2()){
                return getJinJieChuFaLxTiMu(lastTiMuBean);
            }
        }

        tiMuBean = new TiMuBean();
        tiMuBean.setKoujue(tmpTiMu.getKoujue());
        tiMuBean.setVoiceName(tmpTiMu.getVoiceName());
        tiMuBean.setResult(tmpTiMu.getResult());
        //随机变更因子
        int yinziPosition = RandomUtils.getRandom(0,1);
        tiMuBean.setNum1(yinziPosition == 0 ? tmpTiMu.getNum1() : tmpTiMu.getNum2());
        tiMuBean.setNum2(yinziPosition == 0 ? tmpTiMu.getNum2() : tmpTiMu.getNum1());

        //获得干扰项
        List<Integer> listGrx = new ArrayList<>();
        int num1 = tiMuBean.getNum1();
        int num2 = tiMuBean.getNum2();

        listGrx.add(num2);

        // Example 3×7 shown as 7 and 3: the product is 21, the correct option is 3, and three of
        // 1, 2, 4, 5, 6, 8, 9 are added. For a square such as 6×6 the pool is the eight digits
        // other than 6.
        List<Integer> gjxList = new ArrayList<>();
        for(int i = 1;i <= 9; i++){
            if(i == num1 || i == num2){
                continue;
            }
            gjxList.add(i);
        }
        Collections.shuffle(gjxList);
        listGrx.add(gjxList.get(0));
        listGrx.add(gjxList.get(1));
        listGrx.add(gjxList.get(2));
        Collections.shuffle(listGrx);
        tiMuBean.setGrx(listGrx);
        return tiMuBean;
    }

    /**
     * 中级进阶除法分解练习
     * @param lastTiMuBean
     * @return
     */
    public TiMuBean getJinJieChuFaFjlxTiMu(TiMuBean lastTiMuBean){
        // Division form whose options mix the quotient with other values. After a coin-flip factor
        // order, the fillers are digits 1..9 equal to neither factor nor the product.
        TiMuBean tiMuBean = null;
        //从所有题目中随机抽取一个(数字随机变更乘积顺序)
        int positon = RandomUtils.getRandom(0,mListTiMus.size() - 1);
        TiMuBean tmpTiMu = mListTiMus.get(positon);

        if(lastTiMuBean != null){
            //防重复
            if(lastTiMuBean.getNum1() == tmpTiMu.getNum1()
                    && lastTiMuBean.getNum2() == tmpTiMu.getNum2()){
                return getJinJieChuFaFjlxTiMu(lastTiMuBean);
            }
            if(lastTiMuBean.getNum2() == tmpTiMu.getNum1()
                    && lastTiMuBean.getNum1() == tmpTiMu.getNum2()){
                return getJinJieChuFaFjlxTiMu(lastTiMuBean);
            }
        }

        tiMuBean = new TiMuBean();
        tiMuBean.setKoujue(tmpTiMu.getKoujue());
        tiMuBean.setVoiceName(tmpTiMu.getVoiceName());
        tiMuBean.setResult(tmpTiMu.getResult());
        //随机变更因子
        int yinziPosition = RandomUtils.getRandom(0,1);
        tiMuBean.setNum1(yinziPosition == 0 ? tmpTiMu.getNum1() : tmpTiMu.getNum2());
        tiMuBean.setNum2(yinziPosition == 0 ? tmpTiMu.getNum2() : tmpTiMu.getNum1());

        //获得干扰项
        List<Integer> listGrx = new ArrayList<>();
        int num1 = tiMuBean.getNum1();
        int num2 = tiMuBean.getNum2();
        int result = tiMuBean.getResult();
        List<Integer> gjList = new ArrayList<>();
        for(int i = 1;i <= 9; i++){
            if(i == num1 || i == num2
                    || i == result){
                continue;
            }
            gjList.add(i);
        }
        Collections.shuffle(gjList);
        // num2 equals the product only when num1 is 1. In that case the options are num2, two
        // filler digits, and a third filler times num1, which is the filler itself. Otherwise they
        // are num2, the product, one filler digit, and one filler times num1. Example 3 then 7: 7,
        // 21, a digit d, and e×3 for fillers d and e.
        if(num2 == result){
            listGrx.add(num2);
            listGrx.add(gjList.get(0));
            listGrx.add(gjList.get(1));
            listGrx.add(gjList.get(2) * num1);
        }else{
            listGrx.add(num2);
            listGrx.add(result);
            listGrx.add(gjList.get(0));
            listGrx.add(gjList.get(1) * num1);
        }
        Collections.shuffle(listGrx);
        tiMuBean.setGrx(listGrx);
        return tiMuBean;
    }

    /**
     * 高级练习乘法题目生成
     * @param lastTiMuBean
     * @param min
     * @param max
     * @return
     */
    public TiMuBean getGaoJieMulTiMu(String tmType,TiMuBean lastTiMuBean,int min,int max){
        // Advanced multiplication in three forms chosen by tmType: one-digit by three-digit within
        // [min, max], 11 times 1..99, or two numbers ending in 5. Any other tmType value falls
        // into the last form. The options are the product, the product moved by 10, and two
        // neighbor products inside the band. A new question is drawn when the pair repeats a
        // previous one of the same type or when fewer than two neighbor products qualify.
        TiMuBean tiMuBean;

        //随机生成两个因子
        int num1;
        int num2;
        if("gj_1w_x_3w".equals(tmType)){
            num1 = RandomUtils.getRandom(1, 9);
            //求出随机结果范围(乘积)
            int maxNum2 = Math.min(999, max / num1);
            int minNum2 = Math.max(100, (min + num1 - 1) / num1);
            if (minNum2 > maxNum2) return getGaoJieMulTiMu(tmType,lastTiMuBean,min,max);
            num2 = RandomUtils.getRandom(minNum2, maxNum2);
        }else if("gj_11_x_any".equals(tmType)){
            // The band is replaced by what this form can reach, 11×1=11 up to 11×99=1089, so the
            // caller's min and max have no effect. The replaced values are the ones passed on to
            // recursive calls.
            num1 = 11;
            num2 = RandomUtils.getRandom(1,99);
            max = 1089;
            min = 11;
        }else{
            // Each factor is one of 15, 25, …, 95, so the product lies between 15×15=225 and
            // 95×95=9025, which becomes the band.
            num1 = RandomUtils.getRandom(1,9) * 10 + 5;
            num2 = RandomUtils.getRandom(1,9) * 10 + 5;
            max = 9025;
            min = 225;
        }

        // Random display order, with num2 recovered from the product as in getJinJieOneMulTwoTiMu.
        tiMuBean = new TiMuBean();
        //获取因子顺序
        tiMuBean.setNum1(RandomUtils.isRandom() ? num1 : num2);
        tiMuBean.setNum2((num1 * num2) / tiMuBean.getNum1());
        tiMuBean.setResult(num1 * num2);

        // Only a previous question of the same tmType is compared, so a matching pair from another
        // form does not force a redraw.
        if(lastTiMuBean != null && tmType.equals(lastTiMuBean.getTmType())){
            if(lastTiMuBean.getNum1() == tiMuBean.getNum1()
                    && lastTiMuBean.getNum2() == tiMuBean.getNum2()){
                return getGaoJieMulTiMu(tmType,lastTiMuBean,min,max);
            }
            if(lastTiMuBean.getNum2() == tiMuBean.getNum1()
                    && lastTiMuBean.getNum1() == tiMuBean.getNum2()){
                return getGaoJieMulTiMu(tmType,lastTiMuBean,min,max);
            }
        }

        //获得干扰项
        List<Integer> listGrx = new ArrayList<>();
        listGrx.add(tiMuBean.getResult());

        // Same ±10 rule as in getJinJieOneMulTwoTiMu, kept inside [min, max] where both directions
        // fit.
        int rs = tiMuBean.getResult() - 10;
        if(rs < min){
            rs = tiMuBean.getResult() + 10;
        }else{
            int rs1 = tiMuBean.getResult() + 10;
            if(rs1 <= max){
                rs = RandomUtils.isRandom() ? rs1 : rs;
            }
        }
        listGrx.add(rs);

        num1 = tiMuBean.getNum1();
        num2 = tiMuBean.getNum2();
        List<Integer> gjxList = new ArrayList<>();
        // Each neighbor product is kept only if it lies inside [min, max] and is not already an
        // option. Example 35×75=2625: 34×75=2550, 36×75=2700, 74×35=2590 and 76×35=2660 all
        // qualify, and two are picked at random.
        int tmpx = (num1 - 1) * num2;
        int tmpx1 = (num1+1) * num2;
        if(tmpx >= min && tmpx <= max && !listGrx.contains(tmpx)){
            gjxList.add(tmpx);
        }
        if(tmpx1 >= min && tmpx1 <= max && !listGrx.contains(tmpx1)){
            gjxList.add(tmpx1);
        }

        int tmpx2 = (num2 - 1) * num1;
        int tmpx3 = (num2 + 1) * num1;
        // With equal factors (such as 95×95) these repeat the two above, so they are kept only
        // once.
        if(tmpx2 >= min && tmpx2 <= max && !listGrx.contains(tmpx2) && !gjxList.contains(tmpx2)){
            gjxList.add(tmpx2);
        }
        if(tmpx3 >= min && tmpx3 <= max && !listGrx.contains(tmpx3) && !gjxList.contains(tmpx3)){
            gjxList.add(tmpx3);
        }

        // Example near the limit: 11×1 yields 10 (below 11) and 0, leaving only 12 and 22 beside
        // 11 and 21. Any draw with fewer than two survivors restarts the method.
        if(gjxList.size() < 2){
            return getGaoJieMulTiMu(tmType,lastTiMuBean,min,max);
        }

        Collections.shuffle(gjxList);

        listGrx.add(gjxList.get(0));
        listGrx.add(gjxList.get(1));

        Collections.shuffle(listGrx);

        tiMuBean.setGrx(listGrx);

        return tiMuBean;
    }

    /**
     * 部分题目可能多次 - 高级3位数除以2位数练习题目
     * @param lastTiMuBean
     * @return
     */
    public TiMuBean getGaoJie3wChu2wTiMu(TiMuBean lastTiMuBean){
        // Three-digit by two-digit division. num1 is the two-digit divisor, num2 the quotient, and
        // result stores the dividend num1×num2. The four options are the quotient plus three of
        // its neighbors.
        TiMuBean tiMuBean;

        //随机生成一个两位数
        int num1;
        int num2;
        num1 = RandomUtils.getRandom(10, 99);

        //求出随机结果范围(乘积)
        int maxNum2 = Math.min(999, 999 / num1);
        // Example num1=45: maxNum2 = 999/45 = 22 and minNum2 = ceil(100/45) = 3, so the quotient
        // is drawn from 3..22 and the dividend is three-digit (135..990).
        int minNum2 = (100 + num1 - 1) / num1;
        // The lower bound is at least 2 for every divisor from 10 to 99 (ceil(100/99) = 2). The
        // interval from 100/num1 to 999/num1 is wider than 9, so it always holds a whole quotient.
        num2 = RandomUtils.getRandom(minNum2, maxNum2);

        // Only a previous question of this type is compared. The same divisor and quotient, or the
        // two swapped, trigger a redraw.
        if(lastTiMuBean != null && "gj_3w_c_2w".equals(lastTiMuBean.getTmType())){
            if(lastTiMuBean.getNum1() == num1
                    && lastTiMuBean.getNum2() == num2){
                return getGaoJie3wChu2wTiMu(lastTiMuBean);
            }
            if(lastTiMuBean.getNum2() == num1
                    && lastTiMuBean.getNum1() == num2){
                return getGaoJie3wChu2wTiMu(lastTiMuBean);
            }
        }

        // The dividend goes in result, the divisor in num1, and the correct answer, the quotient,
        // in num2.
        tiMuBean = new TiMuBean();
        tiMuBean.setResult(num1 * num2);
        tiMuBean.setNum1(num1);
        tiMuBean.setNum2(num2);

        //获得干扰项
        List<Integer> listGrx = new ArrayList<>();
        listGrx.add(num2);

        List<Integer> gjxList = new ArrayList<>();
        // Candidate neighbors never drop below 1. Quotients above 3 offer num2−2 to num2+3, a
        // quotient of 3 offers 2, 4, 5 and 6, and smaller quotients offer only num2+1 to num2+3.
        // Example quotient 2: the options are 2, 3, 4 and 5 in random order.
        if(num2 > 3){
            gjxList.add(num2 - 1);
            gjxList.add(num2 - 2);
            gjxList.add(num2 + 1);
            gjxList.add(num2 + 2);
            gjxList.add(num2 + 3);
        }else if(num2 > 2){
            gjxList.add(num2 - 1);
            gjxList.add(num2 + 1);
            gjxList.add(num2 + 2);
            gjxList.add(num2 + 3);
        }else{
            gjxList.add(num2 + 1);
            gjxList.add(num2 + 2);
            gjxList.add(num2 + 3);
        }
        Collections.shuffle(gjxList);
        listGrx.add(gjxList.get(0));
        listGrx.add(gjxList.get(1));
        listGrx.add(gjxList.get(2));

        Collections.shuffle(listGrx);

        tiMuBean.setGrx(listGrx);

        return tiMuBean;
    }

    /**
     * 部分题目可能多次 - 高级除法练习题目
     * @param lastTiMuBean
     * @return
     */
    public TiMuBean getGaoJieChuYsTiMu(TiMuBean lastTiMuBean){
        // Division with remainder. Divisor num1 and quotient num2 are drawn between 2 and 9, and
        // the remainder rv between 1 and num1−1, so it stays below the divisor. result holds the
        // dividend num1×num2+rv. The options are the quotient, the remainder and two neighbors of
        // the quotient that differ from the remainder.
        TiMuBean tiMuBean;

        //随机生成除数、商和余数
        int num1;
        int num2;
        int rv;
        num1 = RandomUtils.getRandom(2, 9);
        num2 = RandomUtils.getRandom(2,9);
        rv = RandomUtils.getRandom(1,num1 - 1);

        int result = num1 * num2 + rv;
        // Only the divisor and quotient are compared with a previous question of this type. A
        // different remainder does not prevent a repeat, and swapped pairs are not treated as
        // repeats.
        if(lastTiMuBean != null && "gj_chu_ys".equals(lastTiMuBean.getTmType())){
            if(lastTiMuBean.getNum1() == num1
                    && lastTiMuBean.getNum2() == num2){
                return getGaoJieChuYsTiMu(lastTiMuBean);
            }
        }

        tiMuBean = new TiMuBean();
        tiMuBean.setResult(result);
        tiMuBean.setNum1(num1);
        tiMuBean.setNum2(num2);

        //获得干扰项
        List<Integer> listGrx = new ArrayList<>();
        listGrx.add(num2);
        listGrx.add(rv);

        List<Integer> gjxList = new ArrayList<>();
        // Example: divisor 7, quotient 4, remainder 3 gives dividend 31. The neighbor 3 is skipped
        // because it equals the remainder, so two of 2, 5, 6 and 7 join 4 and 3.
        if(num2 > 3){
            if(num2 - 1 != rv){
                gjxList.add(num2 - 1);
            }
            if(num2 - 2 != rv){
                gjxList.add(num2 - 2);
            }

            gjxList.add(num2 + 1);
            gjxList.add(num2 + 2);
            gjxList.add(num2 + 3);
        }else if(num2 > 2){
            if(num2 - 1 != rv){
                gjxList.add(num2 - 1);
            }

            gjxList.add(num2 + 1);
            gjxList.add(num2 + 2);
            gjxList.add(num2 + 3);
        }else{
            gjxList.add(num2 + 1);
            gjxList.add(num2 + 2);
            gjxList.add(num2 + 3);
        }

        // Walking backward lets remove(i) drop every upward neighbor equal to the remainder
        // without skipping the element that follows it.
        for(int i = gjxList.size() - 1; i >= 0; i--){
            if(gjxList.get(i) == rv){
                gjxList.remove(i);
            }
        }

        // Restarts with a new question if filtering left fewer than two neighbors.
        if(gjxList.size() < 2){
            return getGaoJieChuYsTiMu(lastTiMuBean);
        }

        Collections.shuffle(gjxList);
        listGrx.add(gjxList.get(0));
        listGrx.add(gjxList.get(1));

        Collections.shuffle(listGrx);

        tiMuBean.setGrx(listGrx);

        return tiMuBean;
    }

    /**
     * Returns a random table fact in table order with no option list, redrawing when the pair
     * repeats the previous question in either order.
     */
    public TiMuBean getKjlxTiMu(TiMuBean lastTiMuBean){
        TiMuBean tiMuBean = null;
        //从所有题目中随机抽取一个(数字随机变更乘积顺序)
        int positon = RandomUtils.getRandom(0,mListTiMus.size() - 1);
        TiMuBean tmpTiMu = mListTiMus.get(positon);

        if(lastTiMuBean != null){
            //防重复
            if(lastTiMuBean.getNum1() == tmpTiMu.getNum1()
                    && lastTiMuBean.getNum2() == tmpTiMu.getNum2()){
                return getKjlxTiMu(lastTiMuBean);
            }
            if(lastTiMuBean.getNum2() == tmpTiMu.getNum1()
                    && lastTiMuBean.getNum1() == tmpTiMu.getNum2()){
                return getKjlxTiMu(lastTiMuBean);
            }
        }

        // Copied field by field into a new bean, so changes to the result do not reach the shared
        // table.
        tiMuBean = new TiMuBean();
        tiMuBean.setKoujue(tmpTiMu.getKoujue());
        tiMuBean.setResult(tmpTiMu.getResult());
        tiMuBean.setNum1(tmpTiMu.getNum1());
        tiMuBean.setNum2(tmpTiMu.getNum2());
        tiMuBean.setVoiceName(tmpTiMu.getVoiceName());
        return tiMuBean;
    }

    /**
     * 获得打印题目
     * @param amount
     * @param type 0:乘法口诀 1:中级 2:高级
     * @return
     */
    public List<TiMuBean> getPrintTiMu(int amount,int type){
        // Builds amount questions of one level. Any type other than 0, 1 or 2 yields an empty
        // list.
        List<TiMuBean> listQz = new ArrayList<>();

        // Type 0 returns the table beans themselves, not copies. A shuffled copy of the list is
        // cut to amount. Beyond 45, the whole table is added once and the remainder comes from
        // fresh shuffles. Example amount 100: 45, then 45 more, then the first 10 of a third
        // shuffle.
        if(type == 0){
            //乘法题目
            List<TiMuBean> listTimu = new ArrayList<>();
            listTimu.addAll(mListTiMus);
            Collections.shuffle(listTimu);
            //判断题目数量
            if(amount <= listTimu.size()){
                for(int i = 0;i < amount;i++){
                    listQz.add(listTimu.get(i));
                }
            }else{
                listQz.addAll(listTimu);
                int yy = amount - listTimu.size();
                while (yy > 0){
                    Collections.shuffle(listTimu);
                    int cz = Math.min(yy,listTimu.size());
                    for(int i = 0;i < cz;i++){
                        yy--;
                        listQz.add(listTimu.get(i));
                    }
                }
            }
        }else if(type == 1){
            //中级题目
            TiMuBean bean = null;
            // Each step picks multiplication or division by coin flip. Multiplication then picks
            // the band 10..99 or 100..999. Each new bean is passed back as the previous question,
            // so consecutive questions avoid the same pair.
            while (listQz.size() < amount){
                if(RandomUtils.isRandom()){
                    boolean mflx = RandomUtils.isRandom();
                    bean = TiMuUtil.getInstance().getJinJieOneMulTwoTiMu(bean,mflx ? 10 : 100,mflx ? 99 : 999);
                    bean.setTmType("jj_1x2");
                }else{
                    bean = TiMuUtil.getInstance().getJinJieChuFaLxTiMu(bean);
                    bean.setTmType("jj_chuflx");
                }

                listQz.add(bean);
            }
        }else if(type == 2){
            //高级
            TiMuBean bean = null;
            // r chooses among five generators: 1 to 3 are the three multiplication forms, 4 is
            // three-digit division, and 5 is division with remainder. The tag is set on each bean
            // after it is made because the repeat checks read the previous bean's tmType.
            while(listQz.size() < amount){
                int r = RandomUtils.getRandom(1,5);
                if(r == 1 || r == 2 || r == 3){
                    boolean mflx = RandomUtils.isRandom();
                    // The band 100..999 or 1000..9999 matters only for gj_1w_x_3w. The other two
                    // forms replace it inside getGaoJieMulTiMu.
                    int maxx = mflx ? 999 : 9999;
                    int minx = mflx ? 100 : 1000;
                    String tp = "";
                    if(r == 1){
                        tp = "gj_1w_x_3w";
                    }else if(r == 2){
                        tp = "gj_11_x_any";
                    }else{
                        tp = "gj_m5_x_n5";
                    }
                    bean = TiMuUtil.getInstance().getGaoJieMulTiMu(tp,bean,minx,maxx);
                    bean.setTmType(tp);
                }else if(r == 4){
                    bean = TiMuUtil.getInstance().getGaoJie3wChu2wTiMu(bean);
                    bean.setTmType("gj_3w_c_2w");
                }else{
                    bean = TiMuUtil.getInstance().getGaoJieChuYsTiMu(bean);
                    bean.setTmType("gj_chu_ys");
                }
                listQz.add(bean);
            }
        }

        return listQz;
    }

    /**
     * 创建口诀表数据
     * @return
     */
    public List<CardBean> getKjbCardBeans(){
        // One card per table fact, in table order, numbered 1 to 45 as text. Each card holds a new
        // bean with the fact's values, so changes to a card do not touch the shared table.
        List<CardBean> listCards = new ArrayList<>();

        for(int i = 0; i < mListTiMus.size();i++){
            TiMuBean tmpTimu = mListTiMus.get(i);

            CardBean card = new CardBean();
            card.setCardxh((i + 1) + "");

            TiMuBean ben = new TiMuBean();
            ben.setNum1(tmpTimu.getNum1());
            ben.setNum2(tmpTimu.getNum2());
            ben.setResult(tmpTimu.getResult());
            ben.setKoujue(tmpTimu.getKoujue());
            ben.setVoiceName(tmpTimu.getVoiceName());

            card.setTiMuBean(ben);
            card.setResLayout(R.layout.item_cfkjb_card);

            listCards.add(card);
        }

        return listCards;
    }

    /**
     * 根据口诀获取音频文件名
     *
     * @return
     */
    public String getVoiceName(String koujue) {
        // An empty or null koujue, or a table that is not yet built, yields an empty string. So
        // does a text that matches no entry.
        if (TextUtils.isEmpty(koujue) || mListTiMus == null) {
            return "";
        }
        String voiceName = "";
        // Linear scan over the table; the first entry with equal koujue text wins.
        for (TiMuBean bean : mListTiMus) {
            if (koujue.equals(bean.getKoujue())) {
                voiceName = bean.getVoiceName();
                break;
            }
        }
        return voiceName;
    }

    /**
     * Fills both orderings from the same 45 bean objects. The row-ordered list drives the random
     * draws, printing and cards. Within this class the column-ordered list is read by groups 5 to
     * 8 and by its getter.
     */
    private void initAllTiMus() {
        //1-9
        mListTiMus = new ArrayList<>();

        TiMuBean timu01 = new TiMuBean();
        timu01.setNum1(1);
        timu01.setNum2(1);
        timu01.setResult(1);
        timu01.setKoujue("一一得一");
        timu01.setVoiceName("kj_1_1");

        TiMuBean timu02 = new TiMuBean();
        timu02.setNum1(1);
        timu02.setNum2(2);
        timu02.setResult(2);
        timu02.setKoujue("一二得二");
        timu02.setVoiceName("kj_1_2");

        TiMuBean timu03 = new TiMuBean();
        timu03.setNum1(1);
        timu03.setNum2(3);
        timu03.setResult(3);
        timu03.setKoujue("一三得三");
        timu03.setVoiceName("kj_1_3");

        TiMuBean timu04 = new TiMuBean();
        timu04.setNum1(1);
        timu04.setNum2(4);
        timu04.setResult(4);
        timu04.setKoujue("一四得四");
        timu04.setVoiceName("kj_1_4");

        TiMuBean timu05 = new TiMuBean();
        timu05.setNum1(1);
        timu05.setNum2(5);
        timu05.setResult(5);
        timu05.setKoujue("一五得五");
        timu05.setVoiceName("kj_1_5");

        TiMuBean timu06 = new TiMuBean();
        timu06.setNum1(1);
        timu06.setNum2(6);
        timu06.setResult(6);
        timu06.setKoujue("一六得六");
        timu06.setVoiceName("kj_1_6");

        TiMuBean timu07 = new TiMuBean();
        timu07.setNum1(1);
        timu07.setNum2(7);
        timu07.setResult(7);
        timu07.setKoujue("一七得七");
        timu07.setVoiceName("kj_1_7");

        TiMuBean timu08 = new TiMuBean();
        timu08.setNum1(1);
        timu08.setNum2(8);
        timu08.setResult(8);
        timu08.setKoujue("一八得八");
        timu08.setVoiceName("kj_1_8");

        TiMuBean timu09 = new TiMuBean();
        timu09.setNum1(1);
        timu09.setNum2(9);
        timu09.setResult(9);
        timu09.setKoujue("一九得九");
        timu09.setVoiceName("kj_1_9");

        TiMuBean timu10 = new TiMuBean();
        timu10.setNum1(2);
        timu10.setNum2(2);
        timu10.setResult(4);
        timu10.setKoujue("二二得四");
        timu10.setVoiceName("kj_2_2");

        TiMuBean timu11 = new TiMuBean();
        timu11.setNum1(2);
        timu11.setNum2(3);
        timu11.setResult(6);
        timu11.setKoujue("二三得六");
        timu11.setVoiceName("kj_2_3");

        TiMuBean timu12 = new TiMuBean();
        timu12.setNum1(2);
        timu12.setNum2(4);
        timu12.setResult(8);
        timu12.setKoujue("二四得八");
        timu12.setVoiceName("kj_2_4");

        TiMuBean timu13 = new TiMuBean();
        timu13.setNum1(2);
        timu13.setNum2(5);
        timu13.setResult(10);
        timu13.setKoujue("二五一十");
        timu13.setVoiceName("kj_2_5");

        TiMuBean timu14 = new TiMuBean();
        timu14.setNum1(2);
        timu14.setNum2(6);
        timu14.setResult(12);
        timu14.setKoujue("二六十二");
        timu14.setVoiceName("kj_2_6");

        TiMuBean timu15 = new TiMuBean();
        timu15.setNum1(2);
        timu15.setNum2(7);
        timu15.setResult(14);
        timu15.setKoujue("二七十四");
        timu15.setVoiceName("kj_2_7");

        TiMuBean timu16 = new TiMuBean();
        timu16.setNum1(2);
        timu16.setNum2(8);
        timu16.setResult(16);
        timu16.setKoujue("二八十六");
        timu16.setVoiceName("kj_2_8");

        TiMuBean timu17 = new TiMuBean();
        timu17.setNum1(2);
        timu17.setNum2(9);
        timu17.setResult(18);
        timu17.setKoujue("二九十八");
        timu17.setVoiceName("kj_2_9");

        TiMuBean timu18 = new TiMuBean();
        timu18.setNum1(3);
        timu18.setNum2(3);
        timu18.setResult(9);
        timu18.setKoujue("三三得九");
        timu18.setVoiceName("kj_3_3");

        TiMuBean timu19 = new TiMuBean();
        timu19.setNum1(3);
        timu19.setNum2(4);
        timu19.setResult(12);
        timu19.setKoujue("三四十二");
        timu19.setVoiceName("kj_3_4");

        TiMuBean timu20 = new TiMuBean();
        timu20.setNum1(3);
        timu20.setNum2(5);
        timu20.setResult(15);
        timu20.setKoujue("三五十五");
        timu20.setVoiceName("kj_3_5");

        TiMuBean timu21 = new TiMuBean();
        timu21.setNum1(3);
        timu21.setNum2(6);
        timu21.setResult(18);
        timu21.setKoujue("三六十八");
        timu21.setVoiceName("kj_3_6");

        TiMuBean timu22 = new TiMuBean();
        timu22.setNum1(3);
        timu22.setNum2(7);
        timu22.setResult(21);
        timu22.setKoujue("三七二十一");
        timu22.setVoiceName("kj_3_7");

        TiMuBean timu23 = new TiMuBean();
        timu23.setNum1(3);
        timu23.setNum2(8);
        timu23.setResult(24);
        timu23.setKoujue("三八二十四");
        timu23.setVoiceName("kj_3_8");

        TiMuBean timu24 = new TiMuBean();
        timu24.setNum1(3);
        timu24.setNum2(9);
        timu24.setResult(27);
        timu24.setKoujue("三九二十七");
        timu24.setVoiceName("kj_3_9");

        TiMuBean timu25 = new TiMuBean();
        timu25.setNum1(4);
        timu25.setNum2(4);
        timu25.setResult(16);
        timu25.setKoujue("四四十六");
        timu25.setVoiceName("kj_4_4");

        TiMuBean timu26 = new TiMuBean();
        timu26.setNum1(4);
        timu26.setNum2(5);
        timu26.setResult(20);
        timu26.setKoujue("四五二十");
        timu26.setVoiceName("kj_4_5");

        TiMuBean timu27 = new TiMuBean();
        timu27.setNum1(4);
        timu27.setNum2(6);
        timu27.setResult(24);
        timu27.setKoujue("四六二十四");
        timu27.setVoiceName("kj_4_6");

        TiMuBean timu28 = new TiMuBean();
        timu28.setNum1(4);
        timu28.setNum2(7);
        timu28.setResult(28);
        timu28.setKoujue("四七二十八");
        timu28.setVoiceName("kj_4_7");

        TiMuBean timu29 = new TiMuBean();
        timu29.setNum1(4);
        timu29.setNum2(8);
        timu29.setResult(32);
        timu29.setKoujue("四八三十二");
        timu29.setVoiceName("kj_4_8");

        TiMuBean timu30 = new TiMuBean();
        timu30.setNum1(4);
        timu30.setNum2(9);
        timu30.setResult(36);
        timu30.setKoujue("四九三十六");
        timu30.setVoiceName("kj_4_9");

        TiMuBean timu31 = new TiMuBean();
        timu31.setNum1(5);
        timu31.setNum2(5);
        timu31.setResult(25);
        timu31.setKoujue("五五二十五");
        timu31.setVoiceName("kj_5_5");

        TiMuBean timu32 = new TiMuBean();
        timu32.setNum1(5);
        timu32.setNum2(6);
        timu32.setResult(30);
        timu32.setKoujue("五六三十");
        timu32.setVoiceName("kj_5_6");

        TiMuBean timu33 = new TiMuBean();
        timu33.setNum1(5);
        timu33.setNum2(7);
        timu33.setResult(35);
        timu33.setKoujue("五七三十五");
        timu33.setVoiceName("kj_5_7");

        TiMuBean timu34 = new TiMuBean();
        timu34.setNum1(5);
        timu34.setNum2(8);
        timu34.setResult(40);
        timu34.setKoujue("五八四十");
        timu34.setVoiceName("kj_5_8");

        TiMuBean timu35 = new TiMuBean();
        timu35.setNum1(5);
        timu35.setNum2(9);
        timu35.setResult(45);
        timu35.setKoujue("五九四十五");
        timu35.setVoiceName("kj_5_9");

        TiMuBean timu36 = new TiMuBean();
        timu36.setNum1(6);
        timu36.setNum2(6);
        timu36.setResult(36);
        timu36.setKoujue("六六三十六");
        timu36.setVoiceName("kj_6_6");

        TiMuBean timu37 = new TiMuBean();
        timu37.setNum1(6);
        timu37.setNum2(7);
        timu37.setResult(42);
        timu37.setKoujue("六七四十二");
        timu37.setVoiceName("kj_6_7");

        TiMuBean timu38 = new TiMuBean();
        timu38.setNum1(6);
        timu38.setNum2(8);
        timu38.setResult(48);
        timu38.setKoujue("六八四十八");
        timu38.setVoiceName("kj_6_8");

        TiMuBean timu39 = new TiMuBean();
        timu39.setNum1(6);
        timu39.setNum2(9);
        timu39.setResult(54);
        timu39.setKoujue("六九五十四");
        timu39.setVoiceName("kj_6_9");

        TiMuBean timu40 = new TiMuBean();
        timu40.setNum1(7);
        timu40.setNum2(7);
        timu40.setResult(49);
        timu40.setKoujue("七七四十九");
        timu40.setVoiceName("kj_7_7");

        TiMuBean timu41 = new TiMuBean();
        timu41.setNum1(7);
        timu41.setNum2(8);
        timu41.setResult(56);
        timu41.setKoujue("七八五十六");
        timu41.setVoiceName("kj_7_8");

        TiMuBean timu42 = new TiMuBean();
        timu42.setNum1(7);
        timu42.setNum2(9);
        timu42.setResult(63);
        timu42.setKoujue("七九六十三");
        timu42.setVoiceName("kj_7_9");

        TiMuBean timu43 = new TiMuBean();
        timu43.setNum1(8);
        timu43.setNum2(8);
        timu43.setResult(64);
        timu43.setKoujue("八八六十四");
        timu43.setVoiceName("kj_8_8");

        TiMuBean timu44 = new TiMuBean();
        timu44.setNum1(8);
        timu44.setNum2(9);
        timu44.setResult(72);
        timu44.setKoujue("八九七十二");
        timu44.setVoiceName("kj_8_9");

        TiMuBean timu45 = new TiMuBean();
        timu45.setNum1(9);
        timu45.setNum2(9);
        timu45.setResult(81);
        timu45.setKoujue("九九八十一");
        timu45.setVoiceName("kj_9_9");

        // Row order: the first factor runs 1..9, and within it the second runs from the first
        // factor up to 9. A row starting at a therefore holds 10−a entries (9, 8, …, 1).
        mListTiMus.add(timu01);
        mListTiMus.add(timu02);
        mListTiMus.add(timu03);
        mListTiMus.add(timu04);
        mListTiMus.add(timu05);
        mListTiMus.add(timu06);
        mListTiMus.add(timu07);
        mListTiMus.add(timu08);
        mListTiMus.add(timu09);
        mListTiMus.add(timu10);
        mListTiMus.add(timu11);
        mListTiMus.add(timu12);
        mListTiMus.add(timu13);
        mListTiMus.add(timu14);
        mListTiMus.add(timu15);
        mListTiMus.add(timu16);
        mListTiMus.add(timu17);
        mListTiMus.add(timu18);
        mListTiMus.add(timu19);
        mListTiMus.add(timu20);
        mListTiMus.add(timu21);
        mListTiMus.add(timu22);
        mListTiMus.add(timu23);
        mListTiMus.add(timu24);
        mListTiMus.add(timu25);
        mListTiMus.add(timu26);
        mListTiMus.add(timu27);
        mListTiMus.add(timu28);
        mListTiMus.add(timu29);
        mListTiMus.add(timu30);
        mListTiMus.add(timu31);
        mListTiMus.add(timu32);
        mListTiMus.add(timu33);
        mListTiMus.add(timu34);
        mListTiMus.add(timu35);
        mListTiMus.add(timu36);
        mListTiMus.add(timu37);
        mListTiMus.add(timu38);
        mListTiMus.add(timu39);
        mListTiMus.add(timu40);
        mListTiMus.add(timu41);
        mListTiMus.add(timu42);
        mListTiMus.add(timu43);
        mListTiMus.add(timu44);
        mListTiMus.add(timu45);

        // Column order groups the facts by second factor: one entry for 1, two for 2, up to nine
        // for 9, with the first factor rising within each group.
        mListTiMus_horizontal = new ArrayList<>();
        mListTiMus_horizontal.add(timu01);
        mListTiMus_horizontal.add(timu02);
        mListTiMus_horizontal.add(timu10);
        mListTiMus_horizontal.add(timu03);
        mListTiMus_horizontal.add(timu11);
        mListTiMus_horizontal.add(timu18);
        mListTiMus_horizontal.add(timu04);
        mListTiMus_horizontal.add(timu12);
        mListTiMus_horizontal.add(timu19);
        mListTiMus_horizontal.add(timu25);
        mListTiMus_horizontal.add(timu05);
        mListTiMus_horizontal.add(timu13);
        mListTiMus_horizontal.add(timu20);
        mListTiMus_horizontal.add(timu26);
        mListTiMus_horizontal.add(timu31);
        mListTiMus_horizontal.add(timu06);
        mListTiMus_horizontal.add(timu14);
        mListTiMus_horizontal.add(timu21);
        mListTiMus_horizontal.add(timu27);
        mListTiMus_horizontal.add(timu32);
        mListTiMus_horizontal.add(timu36);
        mListTiMus_horizontal.add(timu07);
        mListTiMus_horizontal.add(timu15);
        mListTiMus_horizontal.add(timu22);
        mListTiMus_horizontal.add(timu28);
        mListTiMus_horizontal.add(timu33);
        mListTiMus_horizontal.add(timu37);
        mListTiMus_horizontal.add(timu40);
        mListTiMus_horizontal.add(timu08);
        mListTiMus_horizontal.add(timu16);
        mListTiMus_horizontal.add(timu23);
        mListTiMus_horizontal.add(timu29);
        mListTiMus_horizontal.add(timu34);
        mListTiMus_horizontal.add(timu38);
        mListTiMus_horizontal.add(timu41);
        mListTiMus_horizontal.add(timu43);
        mListTiMus_horizontal.add(timu09);
        mListTiMus_horizontal.add(timu17);
        mListTiMus_horizontal.add(timu24);
        mListTiMus_horizontal.add(timu30);
        mListTiMus_horizontal.add(timu35);
        mListTiMus_horizontal.add(timu39);
        mListTiMus_horizontal.add(timu42);
        mListTiMus_horizontal.add(timu44);
        mListTiMus_horizontal.add(timu45);
    }

    /**
     * Returns the shared list itself, so a caller that changes it changes what every generator
     * draws from.
     */
    public List<TiMuBean> getmListTiMus() {
        return mListTiMus;
    }

    /**
     * Returns the shared column-ordered list itself, whose beans are the same objects as in the
     * row-ordered list.
     */
    public List<TiMuBean> getmListTiMus_horizontal() {
        return mListTiMus_horizontal;
    }

    /**
     * 获得表示板题目组
     * @param groupId
     * @return
     */
    public List<TiMuBean> getBsGroupById(int groupId){
        // Fixed slices of the table: groups 1 to 4 take whole rows of the row-ordered list, and
        // groups 5 to 8 take whole columns of the column-ordered list. Any other id returns an
        // empty list.
        List<TiMuBean> list = new ArrayList<>();
        if(groupId == 1){
            // Indexes 0..16 are rows 1 and 2 (9+8 facts), 17..29 rows 3 and 4 (7+6), 30..38 rows 5
            // and 6 (5+4), and 39..44 rows 7 to 9 (3+2+1).
            for(int i = 0;i < 17;i++){
                list.add(mListTiMus.get(i));
            }
            return list;
        }else if(groupId == 2){
            for(int i = 17;i < 30;i++){
                list.add(mListTiMus.get(i));
            }
            return list;
        }else if(groupId == 3){
            for(int i = 30;i < 39;i++){
                list.add(mListTiMus.get(i));
            }
            return list;
        }else if(groupId == 4){
            for(int i = 39;i < 45;i++){
                list.add(mListTiMus.get(i));
            }
            return list;
        }else if(groupId == 5){
            // Indexes 0..9 are columns 1 to 4 (1+2+3+4 facts), 10..20 columns 5 and 6 (5+6),
            // 21..35 columns 7 and 8 (7+8), and 36..44 column 9.
            for(int i = 0;i < 10;i++){
                list.add(mListTiMus_horizontal.get(i));
            }
            return list;
        }else if(groupId == 6){
            for(int i = 10;i < 21;i++){
                list.add(mListTiMus_horizontal.get(i));
            }
            return list;
        }else if(groupId == 7){
            for(int i = 21;i < 36;i++){
                list.add(mListTiMus_horizontal.get(i));
            }
            return list;
        }else if(groupId == 8){
            for(int i = 36;i < 45;i++){
                list.add(mListTiMus_horizontal.get(i));
            }
            return list;
        }
        return list;
    }
}
