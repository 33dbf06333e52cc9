/*
 * Holds the state that persists across sessions: the orientation mode, the list of finished
 * entries, and the current entry, all kept through SharedPreferencesUtil. The orientation mode
 * selects which TiMuUtil list is active. The current entry is stored as a string and turned back
 * into an index on every lookup, so next and previous move within the active list and wrap at its
 * ends.
 */
package com.lz.localgamecfkjb.activity.KjBs;

import android.content.Context;
import android.text.TextUtils;

import com.lz.localgamecfkjb.bean.TiMuBean;
import com.lz.localgamecfkjb.utils.CacheUtis.SharedPreferencesUtil;
import com.lz.localgamecfkjb.utils.TiMuUtil;

import java.util.ArrayList;
import java.util.List;

public class KjBsManager {

    private List<TiMuBean> mListTiMus;
    private Context context;
    private static KjBsManager instance;
    /**
     * Created lazily on the first call, which fixes the Context for good; later calls ignore their
     * argument.
     */
    public static KjBsManager getInstance(Context context) {
        if (instance == null) {
            instance = new KjBsManager(context);
        }
        return instance;
    }

    /**
     * Field initialisers run before this body, so mListFinishedKj already exists here. setBsMode
     * writes the loaded mode back and picks the matching list.
     */
    private KjBsManager(Context context) {
        this.context = context;

        bsMode = SharedPreferencesUtil.getInstance(context).getKjBsMode();
        setBsMode(bsMode);

        // Pieces are split on commas and empty ones are skipped, so an empty stored string gives
        // an empty list.
        String[] splits = SharedPreferencesUtil.getInstance(context).getKjBsFinishKjStr().split(",");
        for (String split : splits) {
            if (!TextUtils.isEmpty(split)) {
                mListFinishedKj.add(split);
            }
        }
    }

    private int bsMode = 0;    //0=vertical, 1=horizontal
    public int getBsMode() {
        return bsMode;
    }
    public void setBsMode(int bsMode) {
        this.bsMode = bsMode;
        SharedPreferencesUtil.getInstance(context).setKjBsMode(bsMode);
        if (bsMode == 1) {
            mListTiMus = TiMuUtil.getInstance().getmListTiMus_horizontal();
        } else {
            mListTiMus = TiMuUtil.getInstance().getmListTiMus();
        }
    }

    private List<String> mListFinishedKj = new ArrayList<>();
    /**
     * Skips duplicates, then stores the whole list joined by commas, so ["a","b"] is saved as
     * "a,b".
     */
    public void addFinishedBsKj(String kj) {
        if (mListFinishedKj.contains(kj) == false) {
            mListFinishedKj.add(kj);
        }

        String resule = "";
        for (int i = 0; i < mListFinishedKj.size(); i++) {
            if (i > 0) {
                resule += ",";
            }
            resule += mListFinishedKj.get(i);
        }

        SharedPreferencesUtil.getInstance(context).setKjBsFinishKjStr(resule);
    }

    public boolean hasBsKj(String kj) {
        return mListFinishedKj.contains(kj);
    }

    public void setCurBsKj(String kj) {
        SharedPreferencesUtil.getInstance(context).setKjBsCurKj(kj);
    }

    public TiMuBean getCurBsKj() {
        // Each call reads the stored entry again, so a setCurBsKj call shows up here right away.
        int index = getCurKjIndex();
        return mListTiMus.get(index);
    }

    public TiMuBean getNextBsKj() {
        int index = getCurKjIndex();
        // Wraps around: with 45 entries, index 44 goes to 0.
        index++;
        if (index >= mListTiMus.size()) {
            index = 0;
        }
        return mListTiMus.get(index);
    }

    public TiMuBean getPreBsKj() {
        int index = getCurKjIndex();
        index--;
        // Wraps around: with 45 entries, index 0 goes to 44.
        if (index < 0) {
            index = mListTiMus.size() - 1;
        }
        return mListTiMus.get(index);
    }

    public int getCurKjIndex() {
        String curKj = SharedPreferencesUtil.getInstance(context).getKjBsCurKj();
        // Returns 0 when no entry is stored, and also when getIndexByKj finds no match.
        if (!TextUtils.isEmpty(curKj)) {
            return getIndexByKj(curKj);
        } else {
            return 0;
        }
    }

    private int getIndexByKj(String kj) {
        for (int i = 0; i < mListTiMus.size(); i++) {
            TiMuBean bean = mListTiMus.get(i);
            if (bean.getKoujue().equals(kj)) {
                return i;
            }
        }
        return 0;
    }

    public boolean checkIsFinishAll() {
        // Compares only the counts, so every finished entry is assumed to belong to the active
        // list.
        if (mListFinishedKj.size() == mListTiMus.size()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Clears the finished entries and the current entry, both in memory and in storage; the mode
     * is kept.
     */
    public void reset() {
        mListFinishedKj.clear();
        SharedPreferencesUtil.getInstance(context).setKjBsFinishKjStr("");
        SharedPreferencesUtil.getInstance(context).setKjBsCurKj("");
    }
}
