/*
 * Checks StringUtil's date formatters and parsers against a fixed local time, and its join, trim
 * and emptiness helpers. Times are built with GregorianCalendar in the machine's time zone, so the
 * expected strings hold in any zone. Input that does not parse is expected to fall back to 0, the
 * epoch.
 */
package com.example.lanct_unicom_health.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.time.Instant;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Test;

public class StringUtilTest {
    private final StringUtil util = StringUtil.getInstance();
    /** 2019-01-05 09:07 on this machine's clock. */
    private final long time = new GregorianCalendar(2019, Calendar.JANUARY, 5, 9, 7).getTimeInMillis();

    @Test
    public void timesAreFormattedInTheirPatterns() {
        assertEquals("2019-01-05 09:07", util.getTimeString(time));
        assertEquals("2019-01-05 09:07", util.formatTimeStringByYYYY_MMDD_HHMM(time));
        assertEquals("2019.01.05 09:07", util.getArticleTimeString(time));
        assertEquals("2019年01月05日", util.getXinLingArticleTimeString(time));
        assertEquals("01月05日", util.getXinLingArticleTimeStringMD(time));
        assertEquals("2019年01月", util.getXinLingArticleTimeStringYM(time));
        assertEquals("2019-01-05", util.getListTimeStringByMyfromat(time));
        assertEquals("2019-01-05 09:07", util.getTradeLogTime(time));
        Calendar now = Calendar.getInstance();
        // For the present moment getTradeLogTime drops the year and keeps month, day, hour and
        // minute, while the 2019 time above keeps its year.
        assertEquals(String.format("%tm-%<td %<tH:%<tM", now), util.getTradeLogTime(now.getTimeInMillis()));
        now.add(Calendar.MONTH, -1);
        // getMonthAgoDate formats the date one calendar month back in the given pattern, checked
        // against Calendar.add with -1 month.
        assertEquals(String.format("%tY-%<tm", now), StringUtil.getMonthAgoDate("yyyy-MM"));
    }

    @Test
    public void timestampsAreParsedAndFallBackToTheEpoch() {
        long chat = Instant.parse("2018-07-11T10:54:05.666Z").toEpochMilli();
        // A timestamp with milliseconds and a numeric offset parses to the same instant:
        // 10:54+0000 and 18:54+0800 both mean 10:54 UTC. Formatting the parse result must
        // therefore equal formatting the instant directly.
        assertEquals(util.getArticleTimeString(chat), util.getChatroomTimeString("2018-07-11T10:54:05.666+0000"));
        assertEquals(util.getXinLingArticleTimeString(chat), util.getXinLingTimeString("2018-07-11T18:54:05.666+0800"));
        // A Z suffix without milliseconds does not parse, and neither does a bare date, so both
        // format as time 0.
        assertEquals(util.getArticleTimeString(0), util.getChatroomTimeString("2018-07-11T10:54:05Z"));
        assertEquals(util.getXinLingArticleTimeString(0), util.getXinLingTimeString("2018-07-11"));
        assertEquals(new GregorianCalendar(2026, Calendar.JANUARY, 5).getTimeInMillis(), util.getTimestamp("2026-01-05"));
        // Parsing is lenient: February 29 2026 does not exist and rolls over to March 1. Text in
        // another shape and null both give 0.
        assertEquals(new GregorianCalendar(2026, Calendar.MARCH, 1).getTimeInMillis(), util.getTimestamp("2026-02-29"));
        assertEquals(0, util.getTimestamp("5 Jan"));
        assertEquals(0, util.getTimestamp(null));
    }

    @Test
    public void stringsAreJoinedTrimmedAndChecked() {
        assertEquals("1,2,3", StringUtil.join(List.of(1, 2, 3), ","));
        assertEquals("", StringUtil.join(List.of(), ","));
        // A null element is joined as the word null.
        assertEquals("1-null", StringUtil.join(Arrays.asList(1, null), "-"));
        // Only plain spaces are removed; the tab and the ideographic space U+3000 stay.
        assertEquals("ab\tc\u3000d", StringUtil.trimAllWhitespace(" a b\tc\u3000d "));
        assertTrue(StringUtil.isEmpty(null));
        assertTrue(StringUtil.isEmpty(""));
        // isEmpty is true only for null and the empty string, not for blanks. isNotNull is false
        // only for null.
        assertFalse(StringUtil.isEmpty("  "));
        assertFalse(StringUtil.isNotNull(null));
        assertTrue(StringUtil.isNotNull(""));
    }
}
