package com.lz.lzadutis.bean;

/**
 * Stand-in for the ad SDK wrapper com.lz.lzadutis (not the real library): the notice that an ad
 * is on screen. The stand-in shows no ad, so it never sends one.
 */
public class AdShowBean {
}
