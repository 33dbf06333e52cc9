/*
 * Checks every question that TiMuUtil's generators return. draw passes each question back as the
 * previous one, applies the checks common to all types, then the type's own Check lambda. Shared
 * helpers test the options for a single correct answer, for four different values, and for a 9×9
 * table fact with matching voice name. Separate tests cover table types, jj questions in two
 * result ranges, gj multiplication and division, and print sheets with recitation groups.
 */
package com.lz.localgamecfkjb.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lz.localgamecfkjb.bean.TiMuBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * Each generator is drawn many times, each draw chained to the previous one as the screens do.
 * Checked: the question is consistent, its answer is among the options (the answer the screen's
 * view accepts), and it never repeats the previous pair.
 */
@RunWith(RobolectricTestRunner.class)
public class TiMuUtilTest {
    private static final int DRAWS = 400;
    private final TiMuUtil tiMuUtil = TiMuUtil.getInstance();

    private interface Generator {
        TiMuBean next(TiMuBean last);
    }

    private interface Check {
        void check(TiMuBean q);
    }

    /**
     * last is null only on the first call, so the no-repeat check starts with the second question.
     */
    private static void draw(String tmType, Generator generator, Check check) {
        TiMuBean last = null;
        for (int i = 0; i < DRAWS; i++) {
            TiMuBean q = generator.next(last);
            q.setTmType(tmType);
            String at = tmType + " " + q.getNum1() + "," + q.getNum2() + "=" + q.getResult() + " " + q.getGrx();
            assertEquals(at, 4, q.getGrx().size());
            if (last != null) {
                // Only the same ordered pair counts as a repeat: 7,3 after 3,7 passes.
                assertFalse(at, q.getNum1() == last.getNum1() && q.getNum2() == last.getNum2());
            }
            check.check(q);
            last = q;
        }
    }

    /** The answer is offered exactly once, among positive numbers. */
    private static void assertSingleAnswer(List<Integer> grx, int answer) {
        // frequency counts equal values, so [21, 28, 21, 24] fails with 2 for answer 21.
        assertEquals("" + grx, 1, Collections.frequency(grx, answer));
        for (int option : grx) assertTrue("" + grx, option > 0);
    }

    private static void assertDistinct(List<Integer> grx) {
        assertEquals("" + grx, 4, new HashSet<>(grx).size());
    }

    private static boolean between(int v, int min, int max) {
        return v >= min && v <= max;
    }

    private void assertTableEntry(TiMuBean q) {
        // Order-free: 7×3 and 3×7 both give small 3 and big 7, voice name kj_3_7, and getVoiceName
        // on the koujue text must give the same name.
        int small = Math.min(q.getNum1(), q.getNum2());
        int big = Math.max(q.getNum1(), q.getNum2());
        assertTrue(between(small, 1, 9) && between(big, 1, 9));
        assertEquals(small * big, q.getResult());
        assertEquals("kj_" + small + "_" + big, q.getVoiceName());
        assertEquals(q.getVoiceName(), tiMuUtil.getVoiceName(q.getKoujue()));
    }

    @Test
    public void tableQuestionsCflxFjlxChuflxChuffjlx() {
        draw("cflx", tiMuUtil::getCflxTiMu, q -> {
            assertTableEntry(q);
            assertSingleAnswer(q.getGrx(), q.getResult());
            assertDistinct(q.getGrx());
        });
        // For fjlx the options are factors: both num1 and num2, each within 1..9, e.g. 3 and 7
        // plus two other digits for 21.
        draw("fjlx", tiMuUtil::getFjlxTiMu, q -> {
            assertTableEntry(q);
            assertTrue(q.getNum1() <= q.getNum2());
            assertDistinct(q.getGrx());
            assertTrue(q.getGrx().containsAll(Arrays.asList(q.getNum1(), q.getNum2())));
            for (int option : q.getGrx()) assertTrue(between(option, 1, 9));
        });
        draw("jj_chuflx", tiMuUtil::getJinJieChuFaLxTiMu, q -> {
            assertTableEntry(q);
            // result ÷ num1 = □: num2 is the only option that fits
            assertDistinct(q.getGrx());
            // For 21 ÷ 3 the option 7 must give 7 × 3 = 21, and any other option, say 6, must not.
            for (int option : q.getGrx()) assertEquals(option == q.getNum2(), option * q.getNum1() == q.getResult());
        });
        draw("jj_chuffjlx", tiMuUtil::getJinJieChuFaFjlxTiMu, q -> {
            assertTableEntry(q);
            // □ ÷ □ = num1: the dividend result and the divisor num2 are offered
            assertTrue(q.getGrx().contains(q.getResult()));
            assertTrue(q.getGrx().contains(q.getNum2()));
        });
    }

    @Test
    public void jinJieOneDigitTimesTwoDigitsInBothRanges() {
        // Two result ranges; the lambdas read range[1] as the upper limit, and range is final so
        // they can capture it.
        for (final int[] range : new int[][]{{10, 99}, {100, 999}}) {
            Check factors = q -> {
                assertEquals(q.getNum1() * q.getNum2(), q.getResult());
                assertTrue(q.getResult() <= range[1]);
                int small = Math.min(q.getNum1(), q.getNum2());
                // At least one factor is a single digit, e.g. 7 × 86 = 602 in the 100..999 range.
                assertTrue(between(small, 1, 9));
            };
            draw("jj_1x2", last -> tiMuUtil.getJinJieOneMulTwoTiMu(last, range[0], range[1]), q -> {
                factors.check(q);
                assertSingleAnswer(q.getGrx(), q.getResult());
            });
            draw("jj_cffjlx", last -> tiMuUtil.getJinJieCfFjlxTiMu(last, range[0], range[1]), q -> {
                factors.check(q);
                assertTrue(q.getGrx().containsAll(Arrays.asList(q.getNum1(), q.getNum2())));
                assertDistinct(q.getGrx());
            });
        }
    }

    @Test
    public void gaoJieMultiplicationAndDivision() {
        for (final String type : new String[]{"gj_1w_x_3w", "gj_11_x_any", "gj_m5_x_n5"}) {
            for (final int[] range : new int[][]{{100, 999}, {1000, 9999}}) {
                draw(type, last -> tiMuUtil.getGaoJieMulTiMu(type, last, range[0], range[1]), q -> {
                    int a = q.getNum1();
                    int b = q.getNum2();
                    assertEquals(a * b, q.getResult());
                    assertSingleAnswer(q.getGrx(), q.getResult());
                    assertDistinct(q.getGrx());
                    if ("gj_1w_x_3w".equals(type)) {
                        // One factor is 1..9 and the other at least 100, e.g. 4 × 215 = 860 within
                        // 100..999.
                        assertTrue(between(Math.min(a, b), 1, 9) && Math.max(a, b) >= 100);
                        assertTrue(q.getResult() <= range[1]);
                    } else if ("gj_11_x_any".equals(type)) {
                        assertTrue(a == 11 && between(b, 1, 99) || b == 11 && between(a, 1, 99));
                    } else {
                        // Both factors end in 5 and lie in 15..95, e.g. 35 × 65 = 2275.
                        assertTrue(a % 10 == 5 && b % 10 == 5 && between(a, 15, 95) && between(b, 15, 95));
                    }
                });
            }
        }
        // num1 is the two-digit divisor and num2 the answer: for 288 ÷ 24 the options must hold 12
        // exactly once.
        draw("gj_3w_c_2w", tiMuUtil::getGaoJie3wChu2wTiMu, q -> {
            assertTrue(between(q.getNum1(), 10, 99));
            assertEquals(q.getNum1() * q.getNum2(), q.getResult());
            assertTrue(q.getResult() <= 999);
            assertSingleAnswer(q.getGrx(), q.getNum2());
            assertDistinct(q.getGrx());
        });
        draw("gj_chu_ys", tiMuUtil::getGaoJieChuYsTiMu, q -> {
            // result ÷ num1 = num2 remainder r, with 0 < r < num1
            int r = q.getResult() - q.getNum1() * q.getNum2();
            assertTrue(between(q.getNum1(), 2, 9) && between(q.getNum2(), 2, 9));
            assertTrue(between(r, 1, q.getNum1() - 1));
            assertEquals(r, q.getResult() % q.getNum1());
            assertTrue(q.getGrx().contains(q.getNum2()) && q.getGrx().contains(r));
        });
    }

    @Test
    public void printSheetsAndRecitationGroups() {
        List<TiMuBean> table = tiMuUtil.getPrintTiMu(100, 0);
        assertEquals(100, table.size());
        // The first 45 must all differ, 45 being the pairs a ≤ b from 1..9 (9 + 8 + ... + 1).
        assertEquals(45, new HashSet<>(table.subList(0, 45)).size());
        for (int type = 1; type <= 2; type++) {
            List<TiMuBean> sheet = tiMuUtil.getPrintTiMu(30, type);
            assertEquals(30, sheet.size());
            for (TiMuBean q : sheet) {
                String tmType = q.getTmType();
                assertTrue(tmType, type == 1 ? tmType.startsWith("jj_") : tmType.startsWith("gj_"));
                // gj_chu_ys keeps the remainder in result, so it is removed first: 23 - 23 % 5 =
                // 20 = 5 × 4.
                int product = tmType.equals("gj_chu_ys") ? q.getResult() - q.getResult() % q.getNum1() : q.getResult();
                assertEquals(q.getNum1() * q.getNum2(), product);
            }
        }

        // Expected group sizes for ids 1..8. The first four sum to 17 + 13 + 9 + 6 = 45 and the
        // last four to 10 + 11 + 15 + 9 = 45, so each half must cover all 45 table entries with no
        // overlap.
        int[] sizes = {17, 13, 9, 6, 10, 11, 15, 9};
        HashSet<TiMuBean> vertical = new HashSet<>();
        HashSet<TiMuBean> horizontal = new HashSet<>();
        for (int group = 1; group <= 8; group++) {
            List<TiMuBean> items = tiMuUtil.getBsGroupById(group);
            assertEquals(sizes[group - 1], items.size());
            (group <= 4 ? vertical : horizontal).addAll(items);
        }
        assertEquals(45, vertical.size());
        assertEquals(45, horizontal.size());
        // An id past 8 gives an empty list rather than an error.
        assertTrue(tiMuUtil.getBsGroupById(9).isEmpty());
    }
}
