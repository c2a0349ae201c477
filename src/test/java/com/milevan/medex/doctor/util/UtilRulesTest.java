/*
 * Unit tests, run under Robolectric, of the MagicUtil product-name rules and the DateUtil date
 * helpers. They pin the alias and return-score code of several products, the zero padding of
 * dates, the parsing of unpadded and invalid date strings, month lengths and the millisecond value
 * of today's midnight.
 */
package com.milevan.medex.doctor.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

    @Test
    public void productAliasesAndReturnScoreCodes() {
        assertEquals("预约手术", MagicUtil.getProductAlias("特需手术"));
        assertEquals("预约病床", MagicUtil.getProductAlias("特需病床"));
        assertEquals("专家会诊", MagicUtil.getProductAlias("专家会诊"));
        // A name with no rule maps to an empty string, not null.
        assertEquals("", MagicUtil.getProductAlias("普通门诊"));
        assertEquals("ZJDYR", MagicUtil.getReturnScoreCode("特需门诊"));
        assertEquals("YYZDR", MagicUtil.getReturnScoreCode("专家主刀"));
        assertEquals("", MagicUtil.getReturnScoreCode("视频会诊"));
    }

    @Test
    public void datesArePaddedAndParsedLikeTheScreensExpect() {
        assertEquals("2016-03-05", DateUtil.getFormatDateStr(2016, 3, 5));
        assertEquals("2016-12-25", DateUtil.getFormatDateStr(2016, 12, 25));
        assertEquals(DateUtil.getMillisOfDateStr("2016-03-05"), DateUtil.getMillisOfDateStr("2016-3-5"));
        // An unparseable string gives 0 rather than throwing.
        assertEquals(0, DateUtil.getMillisOfDateStr("not a date"));
        // A date-time string equals its date's midnight plus the time of day, here 9 × 3600 × 1000
        // ms for 09:00.
        assertEquals(DateUtil.getMillisOfDateStr("2016-03-05") + 9 * 3600 * 1000L,
                DateUtil.getMillisOfDateTimeStr("2016-03-05 09:00"));
        assertEquals(29, DateUtil.getMonthDaysCount(2016, 2));
        assertEquals(28, DateUtil.getMonthDaysCount(2015, 2));
    }

    @Test
    public void dayBoundariesAreMidnight() {
        // getMillisOfToday must be the midnight of today's date in the default zone, so both round
        // trips agree.
        String date = DateUtil.getFormatDateStr(Calendar.getInstance());
        long today = DateUtil.getMillisOfToday();
        assertEquals(date, DateUtil.getDateStrOfMills(today));
        assertEquals(DateUtil.getMillisOfDateStr(date), today);
    }
}
