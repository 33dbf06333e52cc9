package com.lz.localgamecfkjb.bean;

import java.util.List;

/**
 * One 24-point level, read with Gson from the asset level_24dian/N.txt, e.g.
 * {"nums":[3,3,8,8],"tips":["8/(3-8/3)"]}. tips are solutions written with + - * / and brackets.
 */
public class LevelBean24Dian {
    private List<Integer> nums;
    private List<String> tips;

    public List<Integer> getNums() {
        return nums;
    }

    public List<String> getTips() {
        return tips;
    }
}
