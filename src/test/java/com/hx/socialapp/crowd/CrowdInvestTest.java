/*
 * Checks investing in a crowdfunding project from its detail screen: the pay dialog and hosted pay
 * page, the gates that come before them, and the dialog's limits. detail builds the screen for an
 * item id with type 13 and waits for the participant count to show. join waits for the saved
 * bank-card flag, clicks 我要参与 and returns the dialog that appears. The gates test changes the
 * account between steps and pauses and resumes the same screen, then waits for the new saved flag
 * before joining again.
 */
package com.hx.socialapp.crowd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.hx.socialapp.R;
import com.hx.socialapp.Screens;
import com.hx.socialapp.activity.crowd.AddBankCardThreeActivity;
import com.hx.socialapp.activity.crowd.CrowdFundedDetailActivity;
import com.hx.socialapp.activity.crowd.RealNameConfirmActivity;
import com.hx.socialapp.base.BrowserActivity;
import com.hx.socialapp.dialog.CrowdPayDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** Investing in a project, its gates, and the pay dialog's refusals. */
@RunWith(RobolectricTestRunner.class)
public class CrowdInvestTest {

    @Before
    public void setUp() {
        Screens.start();
    }

    @After
    public void tearDown() {
        Screens.finish();
    }

    private static ActivityController<CrowdFundedDetailActivity> detail(String itemId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CrowdFundedDetailActivity.class);
        intent.putExtra("itemId", itemId);
        intent.putExtra("type", "13");
        ActivityController<CrowdFundedDetailActivity> c = Robolectric.buildActivity(CrowdFundedDetailActivity.class, intent).setup();
        // The participant text starting with 参与人 marks the project details as loaded.
        Screens.until(() -> Hosted.text(c.get(), R.id.txt_part_num).startsWith("参与人"));
        return c;
    }

    /** Clicks 我要参与 once the account's flags are in; the dialog the click shows. */
    private static Dialog join(CrowdFundedDetailActivity d, int bankCard) {
        // The click waits until the saved bank-card flag matches, since which dialog appears
        // depends on the account flags, as the gates test shows.
        Screens.until(() -> Hosted.saved().getHasSetBankCard() == bankCard);
        Screens.settle(200);
        Screens.click(d.findViewById(R.id.txt_join));
        Screens.until(() -> Screens.dialog() != null);
        return Screens.dialog();
    }

    @Test
    public void investingOpensTheHostedPayPageAndStaysUnpaid() {
        Screens.signIn("u000002");
        CrowdFundedDetailActivity d = detail("4").get();
        Dialog pay = join(d, 1);
        assertTrue(pay instanceof CrowdPayDialog);
        // The balance is 12160.00, and 2 units cost 2000.00, so each unit is 1000.00.
        assertEquals("12160.00", ((TextView) pay.findViewById(R.id.account_money)).getText().toString());
        ((EditText) pay.findViewById(R.id.edit_num)).setText("2");
        assertEquals("2000.00", ((TextView) pay.findViewById(R.id.txt_pay_money)).getText().toString());
        Screens.click(pay.findViewById(R.id.btn_pay));

        BrowserActivity browser = Screens.next(BrowserActivity.class);
        assertEquals("众筹购买", browser.getIntent().getStringExtra("title"));
        // The newest invest record for u000002 holds item 4, quantity 2 and amount 2000.00.
        List<JSONObject> invests = Hosted.records("u000002", "invest");
        JSONObject mine = invests.get(invests.size() - 1);
        assertEquals("4", mine.getString("cfitemsid"));
        assertEquals(2, mine.getIntValue("quantity"));
        assertEquals("2000.00", mine.getString("amount"));
        // The hosted page reads 待支付, and posting a confirm without paying answers 仍未完成, so the
        // record stays unpaid.
        assertTrue(Hosted.get(Hosted.url(browser)).contains("待支付"));
        assertTrue(Hosted.post(Hosted.url(browser), "confirm=1").contains("仍未完成"));
        assertEquals("unpaid", mine.getString("status"));
    }

    @Test
    public void eachGateSendsTheUserToItsScreenInOrder() {
        Screens.signIn("u000001");
        ActivityController<CrowdFundedDetailActivity> c = detail("3");
        // The gates come in order: real name, then pay password, then bank card. Each tip's
        // confirm opens the screen for that gate.
        Dialog tips = join(c.get(), 0);
        assertEquals("你还未实名，请先实名", ((TextView) tips.findViewById(R.id.txt_tips)).getText().toString());
        Screens.click(tips.findViewById(R.id.txt_confirm));
        Screens.next(RealNameConfirmActivity.class);

        JSONObject acc = Hosted.account("u000001", 0);
        // After pause and resume, the wait confirms that the new true-name flag is saved before
        // the next join.
        c.pause().resume();
        Screens.until(() -> Hosted.saved().getHasSetTruename() == 1);
        tips = join(c.get(), 0);
        assertEquals("请先设置支付密码", ((TextView) tips.findViewById(R.id.txt_tips)).getText().toString());
        Screens.click(tips.findViewById(R.id.txt_confirm));
        assertTrue(Hosted.url(Screens.next(BrowserActivity.class)).contains("/sina/setPayPassword.html"));

        // Putting tradePasswd 1 into the account returned above clears the second gate after the
        // next resume.
        acc.put("tradePasswd", 1);
        c.pause().resume();
        Screens.until(() -> Hosted.saved().getTradePasswd() == 1);
        tips = join(c.get(), 0);
        assertEquals("请先绑定银行卡", ((TextView) tips.findViewById(R.id.txt_tips)).getText().toString());
        Screens.click(tips.findViewById(R.id.txt_confirm));
        Screens.next(AddBankCardThreeActivity.class);

        // With a card on the account every gate passes, and join now waits for a bank-card flag of
        // 1 before the pay dialog opens.
        Hosted.card("u000001");
        c.pause().resume();
        assertTrue(join(c.get(), 1) instanceof CrowdPayDialog);
    }

    @Test
    public void thePayDialogRefusesMoreUnitsThanLeftAndMoreMoneyThanTheBalance() {
        Screens.signIn("u000002");
        Dialog pay = join(detail("4").get(), 1);
        EditText count = (EditText) pay.findViewById(R.id.edit_num);
        count.setText("46"); // 45 left
        // Both too many units and a count too large for an int get the same remaining-quantity
        // toast.
        Screens.click(pay.findViewById(R.id.btn_pay));
        assertEquals("当前输入数量大于剩余数量", Screens.toast());
        count.setText("99999999999"); // past an int
        Screens.click(pay.findViewById(R.id.btn_pay));
        assertEquals("当前输入数量大于剩余数量", Screens.toast());
        count.setText("13"); // 13000.00, balance 12160.00
        Screens.click(pay.findViewById(R.id.btn_pay));
        // The unit check comes first: 13 is within the 45 left, but it costs more than the
        // balance.
        assertEquals("账户余额不足", Screens.toast());
        Screens.settle(300);
        // After a 300 ms settle there are still 4 invest records, so no refused attempt left a
        // record.
        assertEquals(4, Hosted.records("u000002", "invest").size());
    }
}
