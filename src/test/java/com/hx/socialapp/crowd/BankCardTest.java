/*
 * Walks the bank-card flow for two accounts: binding a new card through the form, the code screen
 * and the card screen, and unbinding an existing card with a texted code. The type and code
 * helpers fill a view and press next. The right code is read from the backend's record of the SMS
 * sent to the phone, so the test can first submit a code that is sure to differ. Card state is
 * read from the backend bankCards table, whose status moves from pending to bound.
 */
package com.hx.socialapp.crowd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.hx.socialapp.R;
import com.hx.socialapp.Screens;
import com.hx.socialapp.activity.crowd.AddBankCardActivity;
import com.hx.socialapp.activity.crowd.AddBankCardFiveActivity;
import com.hx.socialapp.activity.crowd.AddBankCardFourActivity;
import com.hx.socialapp.activity.crowd.AddBankCardThreeActivity;
import com.hx.socialapp.activity.user.PersonInfoActivity;
import com.hx.socialapp.dialog.AddressDialog;
import com.hx.socialapp.util.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

/** Binding a bank card with the texted code, seeing it and unbinding it. */
@RunWith(RobolectricTestRunner.class)
public class BankCardTest {

    @Before
    public void setUp() {
        Screens.start();
    }

    @After
    public void tearDown() {
        Screens.finish();
    }

    /**
     * Sets the text of whatever TextView the id names; here that is the card number and phone
     * fields.
     */
    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Types the code into the code screen's box and sends it. */
    private static void code(AddBankCardFourActivity four, String code) {
        // The whole code goes into the first TextView found inside pswView.
        TextView box = Screens.texts(four.findViewById(R.id.pswView)).get(0);
        box.setText(code);
        Screens.click(four.findViewById(R.id.btn_next));
    }

    @Test
    public void aCardIsBoundWithTheTextedCodeAndNotWithAWrongOne() {
        Screens.signIn("u000001");
        Hosted.account("u000001", 1);
        PersonInfoActivity person = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
        // The profile is opened only after the saved true-name flag reads 1, which Hosted.account
        // set up with its argument of 1.
        Screens.until(() -> Hosted.saved().getHasSetTruename() == 1);
        Screens.click(person.findViewById(R.id.lay_myBackCard));
        AddBankCardActivity intro = Screens.next(AddBankCardActivity.class);
        Screens.click(intro.findViewById(R.id.lay_add_bankCard));
        AddBankCardThreeActivity form = Screens.next(AddBankCardThreeActivity.class);
        // The form is prefilled with the account's real name, 张伟.
        assertEquals("张伟", Hosted.text(form, R.id.edit_name));
        // Waits until both the AREA string and the bankCode object are saved in AppConfig before
        // opening the pickers.
        Screens.until(() -> !"".equals(AppConfig.get(RuntimeEnvironment.getApplication(), "AREA", ""))
                && AppConfig.readObject(RuntimeEnvironment.getApplication(), "bankCode") != null);

        Screens.click(form.findViewById(R.id.lay_address));
        Screens.until(() -> Screens.dialog() instanceof AddressDialog);
        // Confirming each picker without moving it accepts its default selection: 广东省广州市市辖区 and
        // 中国工商银行.
        Screens.click(Screens.dialog().findViewById(R.id.address_sure_btn));
        assertEquals("广东省广州市市辖区", Hosted.text(form, R.id.txt_address_bank));
        Screens.click(form.findViewById(R.id.lay_address_bank));
        Screens.click(Screens.dialog().findViewById(R.id.txt_wheel_confirm));
        assertEquals("中国工商银行", Hosted.text(form, R.id.txt_bankName));
        type(form, R.id.edit_bank_card, "6222021234567890123");
        type(form, R.id.edit_phone, "13900001111");
        Screens.click(form.findViewById(R.id.btn_next));

        AddBankCardFourActivity four = Screens.next(AddBankCardFourActivity.class);
        String sent = Backend.state().smsCode("13900001111");
        // Picks 111111 when the sent code is 000000 and 000000 otherwise, so the first try is
        // always wrong. The card row stays pending.
        code(four, sent.equals("000000") ? "111111" : "000000");
        Screens.until(() -> "验证码错误".equals(Screens.toast()));
        JSONObject card = Backend.state().table("bankCards").find("identity_id", "u000001");
        assertEquals("pending", card.getString("status"));

        // The right code binds the card as ICBC. The card screen masks everything but the last
        // four digits, 0123 of 6222021234567890123.
        code(four, sent);
        AddBankCardFiveActivity mine = Screens.next(AddBankCardFiveActivity.class);
        assertEquals("bound", card.getString("status"));
        assertEquals("ICBC", card.getString("bank_code"));
        Screens.until(() -> "中国工商银行".equals(Hosted.text(mine, R.id.txt_bankName)));
        assertEquals("**** **** **** 0123", Hosted.text(mine, R.id.txt_bankNumber));
    }

    @Test
    public void theBoundCardShowsAndIsUnboundWithTheTextedCode() {
        Screens.signIn("u000002");
        // u000002 already has a bound card ending in 5678.
        AddBankCardFiveActivity mine = Robolectric.buildActivity(AddBankCardFiveActivity.class).setup().get();
        Screens.until(() -> "中国工商银行".equals(Hosted.text(mine, R.id.txt_bankName)));
        assertEquals("**** **** **** 5678", Hosted.text(mine, R.id.txt_bankNumber));
        Screens.click(mine.findViewById(R.id.menu_text));
        Screens.click(Screens.dialog().findViewById(R.id.txt_unbund));
        AddBankCardFourActivity four = Screens.next(AddBankCardFourActivity.class);
        // The code screen learns from the type extra that it came from the card list. A correct
        // code then unbinds the card: the toast shows, the card screen finishes and the row is
        // deleted.
        assertEquals("fromBankList", four.getIntent().getStringExtra("type"));
        code(four, Backend.state().smsCode("13800000002"));
        Screens.until(() -> "解绑成功".equals(Screens.toast()));
        assertTrue(mine.isFinishing());
        assertNull(Backend.state().table("bankCards").find("identity_id", "u000002"));
    }
}
