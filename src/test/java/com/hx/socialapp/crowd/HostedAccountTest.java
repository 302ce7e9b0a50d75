/*
 * Tests the hosted payment account: real-name confirmation, setting and changing the trade
 * password, top-up and withdrawal, and the weekly statement. The app's screens are driven through
 * Screens. Assertions read, and sometimes change, rows in Backend.state() tables such as
 * hostedAccounts and hostedRecords. Hosted looks those rows up and fetches or posts the browser's
 * pages over HTTP, the way a user would submit the web form. Each test signs in its own user:
 * u000001 for the account setup tests, and u000002 for the money tests, whose balance starts at
 * 12160.00.
 */
package com.hx.socialapp.crowd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.hx.socialapp.R;
import com.hx.socialapp.Screens;
import com.hx.socialapp.activity.crowd.ApplyCashActivity;
import com.hx.socialapp.activity.crowd.FundDetailsActivity;
import com.hx.socialapp.activity.crowd.MyCrowdAccountActivity;
import com.hx.socialapp.activity.crowd.RealNameConfirmActivity;
import com.hx.socialapp.activity.crowd.RechargeActivity;
import com.hx.socialapp.activity.user.PersonInfoActivity;
import com.hx.socialapp.base.BrowserActivity;
import com.hx.socialapp.datastruct.FundDetailEntity;
import com.hx.socialapp.datastruct.UserEntity;
import com.hx.socialapp.dialog.RealNameFailDialog;
import com.hx.socialapp.util.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import backend.Backend;

/** Real name, trade password, and the hosted account's balance, top-up, withdrawal and statement. */
@RunWith(RobolectricTestRunner.class)
public class HostedAccountTest {

    @Before
    public void setUp() {
        Screens.start();
    }

    @After
    public void tearDown() {
        Screens.finish();
    }

    /**
     * Sets a field's text directly. Every form in these tests is filled this way.
     */
    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    @Test
    public void aRealNameOpensTheAccountAndLeadsToTheTradePasswordPage() {
        Screens.signIn("u000001");
        RealNameConfirmActivity form = Robolectric.buildActivity(RealNameConfirmActivity.class).setup().get();
        type(form, R.id.edit_Name, "张伟");
        type(form, R.id.txt_ID, "440106199001010013");
        // With a valid name and ID number, submitting must open the browser on the set-password
        // page and finish the form.
        Screens.click(form.findViewById(R.id.btn_relName));
        BrowserActivity browser = Screens.next(BrowserActivity.class);
        assertEquals("设置交易密码", browser.getIntent().getStringExtra("title"));
        assertTrue(Hosted.url(browser).contains("/sina/setPayPassword.html"));
        assertTrue(form.isFinishing());
        // The new account row is keyed by user id and holds the name and ID number exactly as they
        // were typed.
        JSONObject acc = Backend.state().table("hostedAccounts").get("u000001");
        assertEquals("张伟", acc.getString("trueName"));
        assertEquals("440106199001010013", acc.getString("idCard"));
    }

    @Test
    public void anEmptyNameIsToastedAndAWrongIdNumberRefused() {
        Screens.signIn("u000001");
        RealNameConfirmActivity form = Robolectric.buildActivity(RealNameConfirmActivity.class).setup().get();
        type(form, R.id.txt_ID, "440106199001010013");
        // The name field is still empty here, so the submit stops with a toast.
        Screens.click(form.findViewById(R.id.btn_relName));
        assertEquals("请输入真实姓名", Screens.toast());

        type(form, R.id.edit_Name, "张伟");
        type(form, R.id.txt_ID, "440106199001010014");
        Screens.click(form.findViewById(R.id.btn_relName));
        // An ID number that fails the check is answered with a RealNameFailDialog, which appears
        // asynchronously, so the test waits for it.
        Screens.until(() -> Screens.dialog() instanceof RealNameFailDialog);
        assertEquals("身份证号码有误，请核对后重新输入",
                ((TextView) Screens.dialog().findViewById(R.id.txt_content)).getText().toString());
        // A refused number leaves no account row behind.
        assertNull(Backend.state().table("hostedAccounts").get("u000001"));
    }

    @Test
    public void theTradePasswordIsSetAndChangedOnTheAccountsPage() {
        Screens.signIn("u000001");
        // tradePasswd 0 makes the screen offer to set a password rather than change one. acc is
        // the row the table holds, so the later asserts see what the pages write.
        JSONObject acc = Hosted.account("u000001", 0);
        ActivityController<PersonInfoActivity> c = Robolectric.buildActivity(PersonInfoActivity.class).setup();
        Screens.until(() -> Hosted.saved().getHasSetTruename() == 1);
        // Lets pending UI work finish before the row is clicked.
        Screens.settle(300);
        Screens.click(c.get().findViewById(R.id.lay_setTranPass));
        String page = Hosted.url(Screens.next(BrowserActivity.class));
        assertTrue(page.contains("/sina/setPayPassword.html"));
        // Posts matching passwords as the page's form. Success must flip the row's tradePasswd
        // from 0 to 1.
        assertTrue(Hosted.post(page, "password=135790&password2=135790").contains("支付密码设置成功"));
        assertEquals(1, acc.getIntValue("tradePasswd"));

        // Pausing and resuming makes the screen reload, so its label shows the password as set.
        c.pause().resume();
        Screens.until(() -> "已设置".equals(Hosted.text(c.get(), R.id.txt_payPwd_Type)));
        Screens.settle(300);
        Screens.click(c.get().findViewById(R.id.lay_setTranPass));
        BrowserActivity browser = Screens.next(BrowserActivity.class);
        assertEquals("修改交易密码", browser.getIntent().getStringExtra("title"));
        // Compares payPassword before and after the change rather than with a fixed value, so the
        // test does not depend on how the password is stored.
        String before = acc.getString("payPassword");
        assertTrue(Hosted.post(Hosted.url(browser), "oldPassword=135790&password=246801&password2=246801")
                .contains("支付密码修改成功"));
        assertNotEquals(before, acc.getString("payPassword"));
    }

    @Test
    public void topUpAndWithdrawalWaitOnTheBankAndTheBalanceBoundsAWithdrawal() {
        Screens.signIn("u000002");
        ActivityController<MyCrowdAccountActivity> c = Robolectric.buildActivity(MyCrowdAccountActivity.class).setup();
        Screens.until(() -> "12160.00".equals(Hosted.text(c.get(), R.id.txt_balance)));
        // The top-up button is tapped only once the saved user shows a bound card.
        Screens.until(() -> Hosted.saved().getHasSetBankCard() == 1);
        Screens.click(c.get().findViewById(R.id.btn_recharge));
        RechargeActivity recharge = Screens.next(RechargeActivity.class);
        type(recharge, R.id.editMoney, "500");
        Screens.click(recharge.findViewById(R.id.btn_confirm));
        BrowserActivity browser = Screens.next(BrowserActivity.class);
        assertEquals("充值", browser.getIntent().getStringExtra("title"));
        List<JSONObject> deposits = Hosted.records("u000002", "deposit");
        // The newest deposit is the last record, and confirming 500 must have created it unpaid as
        // 500.00.
        JSONObject deposit = deposits.get(deposits.size() - 1);
        assertEquals("500.00", deposit.getString("amount"));
        assertEquals("unpaid", deposit.getString("status"));
        // Confirming on the page while the deposit is still unpaid reports it as not finished.
        assertTrue(Hosted.post(Hosted.url(browser), "confirm=1").contains("仍未完成"));

        deposit.put("status", "paid"); // the bank paid it
        c.pause().resume();
        // Resuming fetches the balance again: 12160.00 + 500.00 = 12660.00.
        Screens.until(() -> "12660.00".equals(Hosted.text(c.get(), R.id.txt_balance)));
        Screens.click(c.get().findViewById(R.id.btn_post));
        ApplyCashActivity cash = Screens.next(ApplyCashActivity.class);
        type(cash, R.id.edit_money, "12660.01");
        Screens.click(cash.findViewById(R.id.btn_postCash));
        // 12660.01 is one cent over the balance, so the request is refused with a toast.
        assertEquals("提现超额", Screens.toast());
        type(cash, R.id.edit_money, "100");
        Screens.click(cash.findViewById(R.id.btn_postCash));
        assertEquals("提现", Screens.next(BrowserActivity.class).getIntent().getStringExtra("title"));
        List<JSONObject> withdrawals = Hosted.records("u000002", "withdraw");
        // A withdrawal within the balance opens its page and adds an unpaid withdraw record.
        assertEquals("unpaid", withdrawals.get(withdrawals.size() - 1).getString("status"));
    }

    @Test
    public void aWithdrawalTappedWhileTheBalanceFailedFetchesItFirst() {
        UserEntity user = Screens.signIn("u000002");
        user.setTradePasswd(1);
        user.setHasSetBankCard(1);
        // Marks the saved user as having a trade password and a bound card, so the tap reaches the
        // balance check without the setup pages.
        AppConfig.saveObject(RuntimeEnvironment.getApplication(), "USER", user);
        Backend.stop(); // no network
        MyCrowdAccountActivity account = Robolectric.buildActivity(MyCrowdAccountActivity.class).setup().get();
        // With the backend stopped, the balance fetch fails and shows a toast.
        Screens.until(() -> Screens.toast() != null);
        Backend.start();
        Screens.click(account.findViewById(R.id.btn_post));
        // The first tap opens no screen. It fetches the balance instead, which the next line waits
        // for.
        assertNull(Screens.next());
        Screens.until(() -> "12160.00".equals(Hosted.text(account, R.id.txt_balance)));
        Screens.click(account.findViewById(R.id.btn_post));
        // Once the balance is known, it is passed to the withdrawal screen as available_balance.
        assertEquals("12160.00", Screens.next(ApplyCashActivity.class).getIntent().getStringExtra("available_balance"));
    }

    @Test
    public void theStatementListsThePaidRecordsOfTheChosenWeek() {
        Screens.signIn("u000002");
        FundDetailsActivity statement = Robolectric.buildActivity(FundDetailsActivity.class).setup().get();
        ListView list = (ListView) statement.findViewById(R.id.listview);
        Screens.until(() -> list.getCount() > 0);
        // The first statement row is a 1000.00 record.
        assertEquals("1000.00", ((FundDetailEntity.detailBean) list.getItemAtPosition(0)).getMoney());

        Screens.click(statement.findViewById(R.id.img_time));
        DatePickerDialog picker = (DatePickerDialog) Screens.dialog();
        LocalDate refunded = LocalDate.parse(Backend.state().table("hostedRecords").get(16).getString("createdate")
                .substring(0, 10));
        LocalDate chosen = refunded.plusDays(2);
        // Picks the day two days after the refund. DatePicker months are zero-based, so one is
        // subtracted.
        picker.updateDate(chosen.getYear(), chosen.getMonthValue() - 1, chosen.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The chosen week must list only the refund, with income equal to its amount.
        Screens.until(() -> list.getCount() == 1
                && "众筹退款".equals(((FundDetailEntity.detailBean) list.getItemAtPosition(0)).getDetail()));
        assertEquals("收入：1000.00", Hosted.text(statement, R.id.txt_inCome));
        DateTimeFormatter day = DateTimeFormatter.ofPattern("yyyy年MM月dd日");
        // The range runs from seven days before the chosen day to the chosen day. For a refund on
        // day d, the label spans day d−5 to day d+2.
        assertEquals(chosen.minusDays(7).format(day) + "-" + chosen.format(day), Hosted.text(statement, R.id.txt_Time));
    }
}
