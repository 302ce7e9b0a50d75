/*
 * Checks the shared helpers that parse server JSON replies, format money and dates, hash text and
 * turn "key=value" strings into request parameters, each test feeding fixed inputs and comparing
 * exact outputs under the Robolectric runner.
 */
package com.hx.socialapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.hx.socialapp.datastruct.BaseBean;
import com.hx.socialapp.util.DataUtils;
import com.hx.socialapp.util.MoneyUtil;

import org.apache.commons.httpclient.NameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ConstantTest {

    @Test
    public void parsesServerReply() {
        String reply = "{\"retCode\":\"000\",\"rtnMsg\":\"成功\",\"count\":2,"
                + "\"data\":[{\"retCode\":\"a\"},{\"retCode\":\"b\"}],\"object\":{\"name\":\"x\"}}";
        BaseBean bean = Constant.getPerson(reply, BaseBean.class);
        assertEquals(Constant.RETURN_SUCCESS_CODE, bean.retCode);
        assertEquals("成功", bean.rtnMsg);
        assertEquals(2, bean.count);

        Map map = Constant.getPerson(reply, Map.class);
        // Concatenating with "" turns the nested data value back into text, which getPersons
        // parses again; the entries keep their order, so the second has retCode "b".
        List<BaseBean> list = Constant.getPersons(map.get("data") + "", BaseBean.class);
        assertEquals(2, list.size());
        assertEquals("b", list.get(1).retCode);
    }

    @Test
    public void formatsMoney() {
        assertEquals("12.50", Constant.ConvertDoubleToFormat(12.5));
        assertEquals("3.00", Constant.ConvertDoubleToFormat(3));
        // 2.675 is held as a double slightly below 2.675, so expecting "2.68" checks that the
        // formatter rounds the written value up rather than dropping to 2.67.
        assertEquals("2.68", Constant.ConvertDoubleToFormat(2.675));
        assertEquals("37.50", MoneyUtil.moneyMul("3", "12.5"));
        assertEquals("0.83", MoneyUtil.moneyMul("100", "0.008333"));
        assertEquals("满100.00减10.00", Constant.getString("满%s减%s", "100.00", "10.00"));
    }

    @Test
    public void parsesAndFormatsDates() {
        // the date pickers build unpadded fields and a trailing line break
        Date date = Constant.stringToDate(String.format("%d-%d-%d %d:%d:%s\n", 2024, 1, 5, 9, 3, "00"));
        // The built text is "2024-1-5 9:3:00" plus a line break; the field checks show it parses,
        // the padded form below yields the same Date, and unparseable text gives null.
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        assertEquals(2024, c.get(Calendar.YEAR));
        assertEquals(Calendar.JANUARY, c.get(Calendar.MONTH));
        assertEquals(5, c.get(Calendar.DAY_OF_MONTH));
        assertEquals(9, c.get(Calendar.HOUR_OF_DAY));
        assertEquals(3, c.get(Calendar.MINUTE));
        assertEquals(date, Constant.stringToDate("2024-01-05 09:03:00"));
        assertNull(Constant.stringToDate("not a date"));

        assertEquals("2024-01-01 12:00:00", DataUtils.paresDateTime("20240101120000"));
        // Seven days before 2024-01-01 12:00 crosses the year to 2023-12-25 12:00, kept in the
        // compact form.
        assertEquals("20231225120000", DataUtils.getBeforeSevenDay("20240101120000"));
        assertEquals("2024年01月01日", DataUtils.getStringData("20240101120000", "yyyyMMddHHmmss", "yyyy年MM月dd日"));
        assertEquals("刚刚", Constant.convertTimeToFormat(null, DataUtils.format(new Date(), "yyyy-MM-dd HH:mm:ss")));
    }

    @Test
    public void buildsRequestParameters() {
        assertEquals("e10adc3949ba59abbe56e057f20f883e", Constant.getMD5("123456"));
        // Each entry is split at its first '=', so "title=a=b" gives value "a=b"; a "version" pair
        // of "1.01" is appended, making three pairs from two entries.
        NameValuePair[] query = Constant.getPostParam(new ArrayList<String>(Arrays.asList("userid=7", "title=a=b")));
        assertEquals(3, query.length);
        assertEquals("title", query[1].getName());
        assertEquals("a=b", query[1].getValue());
        assertEquals("version", query[2].getName());
        assertEquals("1.01", query[2].getValue());
        assertEquals("7", Constant.getBasicPostParam(new ArrayList<String>(Arrays.asList("userId=7"))).get(0).getValue());
    }
}
