/*
 * Keeps one user's quiz progress in SharedPreferences, under keys made of a fixed prefix, an
 * optional group id, "_" and the user id from SharedPreferencesUtil. The current group id (default
 * 1) selects the group for the status, index, Lx and Cs entries, so those values change whenever
 * the current group does. The rate and max-index entries instead take a groupId argument, and
 * clearBsStatus leaves them alone. The Lx and Cs lists are stored as Gson JSON strings, and each
 * setter appends by reading, adding and writing back the whole list. For example, user "u42" in
 * group 3 has its status stored under "Key_Kjbs_Current_Group_Status_3_u42".
 */
package com.lz.localgamecfkjb.utils;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lz.localgamecfkjb.bean.TiMuBean;
import com.lz.localgamecfkjb.utils.CacheUtis.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class BsUtil {

    //某新用户当前使用的题目分类
    private static final String Key_Kjbs_Current_Group_Id = "Key_Kjbs_Current_Group_Id_";


    //某新用户，组Id最新汇率
    private static final String Key_Kjbs_Newset_Group_Cs_Rate = "Key_Kjbs_Newset_Group_Cs_Rate_";
    //某新用户，组Id已经闯到的题目最大索引
    private static final String Key_Kjbs_Max_Group_Bs_Index = "Key_Kjbs_Max_Group_Bs_Index_";



    //某新用户当前分类试看的状态
    private static final String Key_Kjbs_Current_Group_Status = "Key_Kjbs_Current_Group_Status_";
    //某新用户当前分类使用的题目索引
    private static final String Key_Kjbs_Current_Group_Bs_Index = "Key_Kjbs_Current_Group_Bs_Index_";
    //某新用户当前分类，Lx 记录的题目列表
    private static final String Key_Kjbs_Lx_Kj = "Key_Kjbs_Lx_Kj_";
    //某新用户当前分类，Cs 记录的题目列表
    private static final String Key_Kjbs_Cs_Kj = "Key_Kjbs_Cs_Kj_";



    public static int getCurrentGroupId(Context context){
        String userid = SharedPreferencesUtil.getInstance(context).getUserid( );
        return SharedPreferencesUtil.getInstance(context).getInt(Key_Kjbs_Current_Group_Id + userid, 1);
    }
    public static void changeCurrentGroupId(Context context,int GroupId){
        // Re-selecting the group already in use returns early, so its saved status, index and
        // lists are kept.
        int oldId = getCurrentGroupId(context);
        if (oldId == GroupId){
            return;
        }
        // The clear must run before the new id is stored, because clearBsStatus works on whatever
        // group is current, so this call wipes the group being left. If the order were swapped,
        // the new group would be wiped instead.
        clearBsStatus(context);
        String userid = SharedPreferencesUtil.getInstance(context).getUserid( );
        SharedPreferencesUtil.getInstance(context).putInt(Key_Kjbs_Current_Group_Id + userid,
                GroupId);
    }


    public static void clearBsStatus(Context context){
        // The reset values 1 and 0 match the defaults the getters return, so a cleared group reads
        // the same as one that was never used.
        setCurrentGroupStatus(context,1);
        setCurrentGroupBsIndex(context,0);
        int current_group_id = BsUtil.getCurrentGroupId(context);
        String userid = SharedPreferencesUtil.getInstance(context).getUserid( );
        //清空当前分类的两份题目记录
        SharedPreferencesUtil.getInstance(context).putString(Key_Kjbs_Lx_Kj + current_group_id + "_"+ userid,
                "");
        SharedPreferencesUtil.getInstance(context).putString(Key_Kjbs_Cs_Kj + current_group_id + "_"+ userid,
                "");
    }

    public static int getCurrentGroupStatus(Context context){
        int current_group_id = BsUtil.getCurrentGroupId(context);
        String userid = SharedPreferencesUtil.getInstance(context).getUserid( );
        return SharedPreferencesUtil.getInstance(context).getInt(Key_Kjbs_Current_Group_Status + current_group_id+ "_" + userid, 1);
    }
    public static void setCurrentGroupStatus(Context context,int GroupStatus){
        int current_group_id = BsUtil.getCurrentGroupId(context);
        String userid = SharedPreferencesUtil.getInstance(context).getUserid( );
        SharedPreferencesUtil.getInstance(context).putInt(Key_Kjbs_Current_Group_Status + current_group_id+ "_" + userid,
                GroupStatus);
    }

    public static int getCurrentGroupBsIndex(Context context){
        int current_group_id = BsUtil.getCurrentGroupId(context);
        String userid = SharedPreferencesUtil.getInstance(context).getUserid( );
        return SharedPreferencesUtil.getInstance(context).getInt(Key_Kjbs_Current_Group_Bs_Index + current_group_id+ "_" + userid, 0);
    }
    public static void setCurrentGroupBsIndex(Context context,int GroupBsIndex){
        int current_group_id = BsUtil.getCurrentGroupId(context);
        String userid = SharedPreferencesUtil.getInstance(context).getUserid( );
        SharedPreferencesUtil.getInstance(context).putInt(Key_Kjbs_Current_Group_Bs_Index + current_group_id+ "_" + userid,
                GroupBsIndex);
    }


    /**
     * A missing or empty entry yields a new empty ArrayList, so callers never get null here. The
     * list is built fresh on each call, and changes made to it are not saved.
     */
    public static List<TiMuBean> getCurrentGroupLxKjHistory(Context context, Gson gson){
        int current_group_id = BsUtil.getCurrentGroupId(context);
        String userid = SharedPreferencesUtil.getInstance(context).getUserid( );
        String lx_kj_content = SharedPreferencesUtil.getInstance(context).getString(Key_Kjbs_Lx_Kj + current_group_id + "_"+ userid,
                "");
        List<TiMuBean> lx_kj_list = new ArrayList<>();
        if (!TextUtils.isEmpty(lx_kj_content)){
            lx_kj_list = gson.fromJson(lx_kj_content, new TypeToken<List<TiMuBean>>(){}.getType());
        }
        return lx_kj_list;
    }
    /**
     * Adding the same item twice keeps both copies. Each call re-serializes the whole list, so the
     * cost grows with the list's length.
     */
    public static void setCurrentGroupLxKjHistory(Context context,TiMuBean choseTiMu, Gson gson){
        List<TiMuBean> lx_kj_list = getCurrentGroupLxKjHistory(context,gson);
        lx_kj_list.add(choseTiMu);
        int current_group_id = BsUtil.getCurrentGroupId(context);
        String userid = SharedPreferencesUtil.getInstance(context).getUserid( );
        SharedPreferencesUtil.getInstance(context).putString(Key_Kjbs_Lx_Kj + current_group_id + "_"+ userid,
                gson.toJson(lx_kj_list));
    }

    /**
     * Same read as the Lx list, but under the Cs key. The two lists are independent of each other.
     */
    public static List<TiMuBean> getCurrentGroupCsKjHistory(Context context, Gson gson){
        int current_group_id = BsUtil.getCurrentGroupId(context);
        String userid = SharedPreferencesUtil.getInstance(context).getUserid( );
        String cs_kj_content = SharedPreferencesUtil.getInstance(context).getString(Key_Kjbs_Cs_Kj + current_group_id + "_"+ userid,
                "");
        List<TiMuBean> cs_kj_list = new ArrayList<>();
        if (!TextUtils.isEmpty(cs_kj_content)){
            cs_kj_list = gson.fromJson(cs_kj_content, new TypeToken<List<TiMuBean>>(){}.getType());
        }
        return cs_kj_list;
    }
    public static void setCurrentGroupCsKjHistory(Context context,TiMuBean choseTiMu, Gson gson){
        List<TiMuBean> cs_kj_list = getCurrentGroupCsKjHistory(context,gson);
        cs_kj_list.add(choseTiMu);
        int current_group_id = BsUtil.getCurrentGroupId(context);
        String userid = SharedPreferencesUtil.getInstance(context).getUserid( );
        SharedPreferencesUtil.getInstance(context).putString(Key_Kjbs_Cs_Kj + current_group_id + "_"+ userid,
                gson.toJson(cs_kj_list));
    }




    /**
     * Reads the given group, not the current one, and returns "" when nothing was stored.
     */
    public static String getGroupNewstRate(Context context,int groupId){
        String userid = SharedPreferencesUtil.getInstance(context).getUserid( );
        return SharedPreferencesUtil.getInstance(context).getString(Key_Kjbs_Newset_Group_Cs_Rate + groupId + "_"+ userid, "");
    }
    public static void setGroupNewstRate(Context context,int groupId,String reteId){
        String userid = SharedPreferencesUtil.getInstance(context).getUserid( );
        SharedPreferencesUtil.getInstance(context).putString(Key_Kjbs_Newset_Group_Cs_Rate + groupId + "_"+ userid,
                reteId);
    }





    public static int getMaxGroupBsIndex(Context context,int groupId){
        String userid = SharedPreferencesUtil.getInstance(context).getUserid( );
        return SharedPreferencesUtil.getInstance(context).getInt(Key_Kjbs_Max_Group_Bs_Index + groupId+ "_" + userid, 0);
    }
    public static void setMaxGroupBsIndex(Context context,int groupId,int bsIndex){
        String userid = SharedPreferencesUtil.getInstance(context).getUserid( );
        // The stored value only grows. With 5 stored, passing 3 changes nothing and passing 7
        // stores 7. With nothing stored the read gives 0, so passing 0 writes nothing.
        int maxIndex = getMaxGroupBsIndex(context,groupId);
        if (bsIndex>maxIndex){
            SharedPreferencesUtil.getInstance(context).putInt(Key_Kjbs_Max_Group_Bs_Index + groupId+ "_" + userid,
                    bsIndex);
        }
    }








}
