/*
 * Stand-in for the app's backend server (not part of the app): crowd funding and the hosted money
 * account on port 9993 (/sp/crowdfunding …, /sp/user/getUserCFstatus, /sp/usercenter …, /sp/bank …,
 * /sp/sina …), the project pages on 1008 (/portal/app/projectIntrodution.html) and the hosted
 * account's own pages on 1008 (/sina/…), which the app opens in its browser at a call's redirect_url.
 *
 * Projects ("crowdItems": unitprice, quantity, dates, images, intro …) keep only what does not move;
 * raised money, units left, backers, progress and followers are computed from the investments and the
 * "crowdFollows" table. A project "13" whose units are all sold reads as "14" (succeeded).
 *
 * The hosted account of a user ("hostedAccounts", id = the user id) is opened by the real-name check
 * and keeps the real name, the ID number, the trade-password flag (set on the account's own page) and
 * a key that the account's pages carry. A bank card ("bankCards") is pending until the SMS code sent
 * to its phone comes back with its ticket; unbinding takes a ticket and a code too. The code is what
 * the bank would text: kept in the "sms" table (Backend.state().smsCode(phone)), never in a reply.
 *
 * Money is billing. Top-ups, withdrawals and investments are "hostedRecords" {identity_id, kind
 * (deposit, withdraw, invest, dividend, refund), amount, status, createdate, paytime, cfitemsid,
 * quantity}; the app's calls only add them "unpaid" and their pages answer unpaid. Only paid records
 * count: the balance is their sum (withdrawals and investments taken off), a pending withdrawal holds
 * its amount out of the available balance, and paid investments are a project's backers. Only test
 * code marks a record paid (status "paid", paytime) or adds a paid one.
 *
 * The hosted-account calls answer {response_code, response_message, …} ("APPLY_SUCCESS" = done,
 * "PAYPWD_HAS_SET" = the trade password exists, "APPLY_FAIL" = refused), not the retCode envelope.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

class CrowdApi extends Api {

    private static final SecureRandom RANDOM = new SecureRandom();
    /** Where the hosted account's pages are (the app opens them in its browser). */
    private static final String PAGES = "https://portal.example:1008/sina/";
    private static final DateTimeFormatter SINA_TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
    /** The statuses of the project tabs: 全部, 预热中, 众筹中, 已结束. */
    private static final int[][] TABS = {{12, 13, 14, 17, 31}, {12}, {13}, {14, 17, 31}};
    /** The statuses of my tabs: 全部, 集资中, 集资成功, 集资失败. */
    private static final int[][] MY_TABS = {{13, 14, 17, 31}, {13}, {14, 17}, {31}};
    /** How long a texted card code stays good. */
    private static final int CODE_MINUTES = 10;

    /** A refusal of a hosted-account call, answered as {response_code, response_message}. */
    private static final class Fail extends RuntimeException {
        final String code;

        Fail(String code, String msg) {
            super(msg, null, false, false);
            this.code = code;
        }
    }

    private static Fail fail(String msg) {
        return new Fail("APPLY_FAIL", msg);
    }

    /** A hosted-account endpoint: a Fail thrown by the handler becomes its answer. */
    private void sina(String path, Handler h) {
        on(9993, path, q -> {
            try {
                return h.handle(q);
            } catch (Fail f) {
                return Reply.json(obj("response_code", f.code, "response_message", f.getMessage()));
            }
        });
    }

    private static JSONObject success(String msg) {
        return obj("response_code", "APPLY_SUCCESS", "response_message", msg);
    }

    @Override
    protected void routes() {
        // ---- 众筹项目 ----

        on(9993, "/sp/crowdfunding/getItems", q -> {
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject it : table("crowdItems")) {
                JSONObject v = item(it);
                if (inTab(TABS, q.s("appstatus"), v.getIntValue("appstatus"))) {
                    rows.add(v);
                }
            }
            return crowdPage(rows, q);
        });

        // 我的众筹: 有已支付投资的项目
        on(9993, "/sp/crowdfunding/myCrowdfunding", q -> {
            String id = user(q.s("userinfoid")).getString("id");
            String tab = q.s("appstatus");
            Set<String> mine = new LinkedHashSet<>();
            BigDecimal profit = BigDecimal.ZERO;
            for (JSONObject r : paid(id)) {
                if ("invest".equals(r.getString("kind"))) {
                    mine.add(r.getString("cfitemsid"));
                } else if ("dividend".equals(r.getString("kind"))) {
                    profit = profit.add(money(r.getString("amount")));
                }
            }
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject it : table("crowdItems")) {
                if (!mine.contains(it.getString("id"))) {
                    continue;
                }
                JSONObject v = item(it);
                if (inTab(MY_TABS, tab, v.getIntValue("appstatus"))) {
                    rows.add(v);
                }
            }
            return crowdPage(rows, q).object(obj("balance", text(balance(id)), "profit", text(profit)));
        });

        // 项目详情, 参与人分页 (totalPage = 参与人的页数)
        on(9993, "/sp/crowdfunding/getcrowdfunding", q -> {
            JSONObject it = table("crowdItems").get(q.s("cfitemsid"));
            if (it == null) {
                throw gone("该项目不存在");
            }
            List<JSONObject> people = new ArrayList<>();
            for (JSONObject r : investments(it.getString("id"))) {
                JSONObject u = table("users").get(r.getString("identity_id"));
                people.add(obj("createdate", paidAt(r), "quantity", r.getIntValue("quantity"),
                        "investmentamount", r.getString("amount"), "photo", u == null ? "" : u.getString("photo")));
            }
            people.sort(Comparator.comparing((JSONObject p) -> p.getString("createdate")).reversed());
            int from = Math.min(people.size(), q.page() * q.size());
            JSONObject v = item(it);
            v.put("participationlist", people.subList(from, Math.min(people.size(), from + q.size())));
            return ok().object(v).put("totalPage", pages(people.size(), q.size()));
        });

        // 关注 (打开预热项目时); 每人一次
        on(9993, "/sp/crowdfunding/focusCrowdfunding", q -> {
            JSONObject it = table("crowdItems").get(q.s("cfitemsid"));
            if (it == null) {
                throw gone("该项目不存在");
            }
            String id = user(q.s("userinfoid")).getString("id");
            if (table("crowdFollows").find(f -> it.getString("id").equals(f.getString("cfitemsid"))
                    && id.equals(f.getString("userinfoid"))) == null) {
                table("crowdFollows").insert(obj("cfitemsid", it.getString("id"), "userinfoid", id, "createdate", now()));
            }
            return ok("关注成功");
        });

        // 参与: 记下待支付的投资, 由托管账户的支付页面付款
        on(9993, "/sp/crowdfunding/joinCrowdfunding", q -> {
            JSONObject it = table("crowdItems").get(q.s("cfitemsid"));
            if (it == null) {
                throw gone("该项目不存在");
            }
            String id = user(q.s("userinfoid")).getString("id");
            JSONObject acc = table("hostedAccounts").get(id);
            if (acc == null) {
                throw refuse("请先实名认证");
            }
            if (acc.getIntValue("tradePasswd") != 1) {
                throw refuse("请先设置支付密码");
            }
            if (card(id) == null) {
                throw refuse("请先绑定银行卡");
            }
            JSONObject v = item(it);
            if (v.getIntValue("appstatus") != 13) {
                throw refuse("该项目当前不可参与");
            }
            int n = q.i("quantity", 0);
            if (n <= 0) {
                throw refuse("请输入众筹数量");
            }
            if (n > v.getIntValue("boughtnumber")) {
                throw refuse("当前输入数量大于可筹数量");
            }
            BigDecimal amount = amount(q.s("investmentamount"));
            if (amount == null || amount.compareTo(money(it.getString("unitprice")).multiply(BigDecimal.valueOf(n))) != 0) {
                throw refuse("投资金额与份数不符");
            }
            if (amount.compareTo(available(id)) > 0) {
                throw refuse("账户余额不足");
            }
            JSONObject r = record(id, "invest", amount);
            r.put("cfitemsid", it.getString("id"));
            r.put("quantity", n);
            return ok("请完成支付").object(obj("redirect_url", page("pay.html", acc, r)));
        });

        // 项目详情页 (浏览器打开)
        on(1008, "/portal/app/projectIntrodution.html", q -> {
            JSONObject it = table("crowdItems").get(q.s("cfitemsid"));
            if (it == null) {
                return html("项目详情", "<p>该项目不存在</p>");
            }
            return html(it.getString("itemname"), "<h3>" + esc(it.getString("itemname")) + "</h3>"
                    + "<p>项目编号：" + esc(it.getString("itemno")) + "</p>" + it.getString("intro"));
        });

        // ---- 托管账户状态 ----

        on(9993, "/sp/user/getUserCFstatus", q -> {
            String id = user(q.s("userinfoid")).getString("id");
            JSONObject acc = table("hostedAccounts").get(id);
            return ok().object(obj("hasSetTruename", acc == null ? 0 : 1,
                    "tradePasswd", acc != null && acc.getIntValue("tradePasswd") == 1 ? 1 : 0,
                    "hasSetBankCard", card(id) == null ? 0 : 1,
                    "trueName", acc == null ? "" : acc.getString("trueName"),
                    "idCard", acc == null ? "" : acc.getString("idCard")));
        });

        // 实名认证: 开立托管账户
        sina("/sp/usercenter/realNameVerify", q -> {
            String id = member(q.s("identity_id"));
            String name = q.s("real_name").trim();
            String cert = q.s("cert_no").trim().toUpperCase();
            if (table("hostedAccounts").get(id) != null) {
                throw fail("您已完成实名认证");
            }
            if (name.isEmpty()) {
                throw fail("请输入真实姓名");
            }
            if (!idNumber(cert)) {
                throw fail("身份证号码有误，请核对后重新输入");
            }
            if (table("hostedAccounts").find("idCard", cert) != null) {
                throw fail("该身份证号已被其他账户认证");
            }
            byte[] key = new byte[8];
            RANDOM.nextBytes(key);
            table("hostedAccounts").insert(obj("id", id, "trueName", name, "idCard", cert, "tradePasswd", 0,
                    "payPassword", "", "key", hex(key), "createdate", now()));
            return Reply.json(success("实名认证成功"));
        });

        // 设置 / 修改交易密码: 只给出页面地址, 密码在页面上设置
        sina("/sp/usercenter/setSinaPassword", q -> {
            JSONObject acc = account(q.s("identity_id"));
            if (acc.getIntValue("tradePasswd") == 1) {
                throw new Fail("PAYPWD_HAS_SET", "支付密码已设置");
            }
            JSONObject r = success("请设置支付密码");
            r.put("redirect_url", page("setPayPassword.html", acc, null));
            return Reply.json(r);
        });

        sina("/sp/usercenter/modifySinaPassword", q -> {
            JSONObject acc = account(q.s("identity_id"));
            if (acc.getIntValue("tradePasswd") != 1) {
                throw fail("请先设置支付密码");
            }
            JSONObject r = success("请修改支付密码");
            r.put("redirect_url", page("modifyPayPassword.html", acc, null));
            return Reply.json(r);
        });

        // ---- 银行卡 ----

        on(9993, "/sp/bank/getBankCodeList", q -> ok().data(table("banks").all()));

        // 用户已绑定的卡 (参数是用户 id)
        on(9993, "/sp/bank/getBankInfoByBankCode", q -> {
            JSONObject c = card(user(q.s("userinfoid")).getString("id"));
            if (c == null) {
                throw refuse("您还未绑定银行卡");
            }
            JSONObject bank = table("banks").find("bankcode", c.getString("bank_code"));
            String no = c.getString("bank_account_no");
            return ok().object(obj("bankname", bank.getString("bankname"), "bankcode", bank.getString("bankcode"),
                    "bankAccountNo", "**** **** **** " + no.substring(no.length() - 4), "image", bank.getString("image")));
        });

        // 绑卡第一步: 待验证的卡和 ticket, 验证码发到预留手机
        sina("/sp/usercenter/bindBankCard", q -> {
            JSONObject acc = account(q.s("identity_id"));
            String id = acc.getString("id");
            if (card(id) != null) {
                throw fail("您已绑定银行卡，请先解绑");
            }
            if (table("banks").find("bankcode", q.s("bank_code")) == null) {
                throw fail("请选择开户银行");
            }
            String no = q.s("bank_account_no").replace(" ", "");
            if (!no.matches("\\d{12,19}")) {
                throw fail("银行卡号有误");
            }
            String phone = q.s("phone_no").trim();
            if (!phone.matches("1\\d{10}")) {
                throw fail("银行预留手机号码有误");
            }
            if (q.s("province").isEmpty() || q.s("city").isEmpty()) {
                throw fail("请选择开户地");
            }
            String type = q.s("card_type");
            String cardType = "CREDIT".equals(type) || "2".equals(type) ? "CREDIT" : "DEBIT";
            table("bankCards").removeIf(c -> id.equals(c.getString("identity_id")) && "pending".equals(c.getString("status")));
            String ticket = ticket();
            table("bankCards").insert(obj("identity_id", id, "bank_code", q.s("bank_code"), "bank_account_no", no,
                    "phone_no", phone, "card_type", cardType, "province", q.s("province"), "city", q.s("city"),
                    "status", "pending", "ticket", ticket, "createdate", now()));
            sendCode(phone, "bindcard");
            JSONObject r = success("验证码已发送至尾号" + phone.substring(7) + "的手机");
            r.put("ticket", ticket);
            return Reply.json(r);
        });

        sina("/sp/usercenter/bindBankCardAdvance", q -> {
            String id = account(q.s("identity_id")).getString("id");
            JSONObject c = table("bankCards").find(x -> id.equals(x.getString("identity_id"))
                    && "pending".equals(x.getString("status")) && x.getString("ticket").equals(q.s("ticket")));
            if (c == null) {
                throw fail("绑卡请求已失效，请重新绑卡");
            }
            useCode(c.getString("phone_no"), "bindcard", q.s("valid_code"));
            c.put("status", "bound");
            c.remove("ticket");
            c.put("binddate", now());
            return Reply.json(success("绑卡成功"));
        });

        // 解绑: ticket, 验证码发到该卡的预留手机
        sina("/sp/usercenter/unBindBankCard", q -> {
            JSONObject c = card(account(q.s("identity_id")).getString("id"));
            if (c == null) {
                throw fail("您还未绑定银行卡");
            }
            c.put("ticket", ticket());
            sendCode(c.getString("phone_no"), "unbindcard");
            JSONObject r = success("验证码已发送至尾号" + c.getString("phone_no").substring(7) + "的手机");
            r.put("ticket", c.getString("ticket"));
            return Reply.json(r);
        });

        sina("/sp/usercenter/unBindBankCardAdvance", q -> {
            JSONObject c = card(account(q.s("identity_id")).getString("id"));
            if (c == null || !q.s("ticket").equals(c.getString("ticket"))) {
                throw fail("解绑请求已失效，请重新操作");
            }
            useCode(c.getString("phone_no"), "unbindcard", q.s("valid_code"));
            table("bankCards").remove(c);
            return Reply.json(success("解绑成功"));
        });

        // ---- 余额、明细、充值、提现 ----

        sina("/sp/sina/queryBalance", q -> {
            String id = account(q.s("identity_id")).getString("id");
            JSONObject r = success("查询成功");
            r.put("balance", text(balance(id)));
            r.put("available_balance", text(available(id)));
            return Reply.json(r);
        });

        // 明细: start_time..end_time (yyyyMMddHHmmss) 内的已支付记录, 新的在前; page_no 从 1 起
        sina("/sp/sina/queryAccountDetails", q -> {
            String id = account(q.s("identity_id")).getString("id");
            List<JSONObject> all = paid(id);
            all.sort(Comparator.comparing(CrowdApi::paidAt));
            List<String> lines = new ArrayList<>();
            BigDecimal after = BigDecimal.ZERO;
            BigDecimal income = BigDecimal.ZERO;
            BigDecimal payout = BigDecimal.ZERO;
            String from = q.s("start_time");
            String to = q.s("end_time");
            for (JSONObject r : all) {
                BigDecimal amount = money(r.getString("amount"));
                boolean in = income(r);
                after = in ? after.add(amount) : after.subtract(amount);
                String time = LocalDateTime.parse(paidAt(r), TIME).format(SINA_TIME);
                if ((!from.isEmpty() && time.compareTo(from) < 0) || (!to.isEmpty() && time.compareTo(to) > 0)) {
                    continue;
                }
                if (in) {
                    income = income.add(amount);
                } else {
                    payout = payout.add(amount);
                }
                lines.add(0, summary(r) + "^" + time + "^" + (in ? "+" : "-") + "^" + text(amount) + "^" + text(after));
            }
            int size = q.i("page_size", 10) > 0 ? q.i("page_size", 10) : 10;
            int start = Math.min(lines.size(), (Math.max(1, q.i("page_no", 1)) - 1) * size);
            JSONObject r = success("查询成功");
            r.put("detail_list", String.join("|", lines.subList(start, Math.min(lines.size(), start + size))));
            r.put("total_item", String.valueOf(lines.size()));
            r.put("total_income", text(income));
            r.put("total_payout", text(payout));
            return Reply.json(r);
        });

        sina("/sp/sina/createHostingDeposit", q -> {
            JSONObject acc = account(q.s("identity_id"));
            if (card(acc.getString("id")) == null) {
                throw fail("请先绑定银行卡");
            }
            BigDecimal amount = amount(q.s("amount"));
            if (amount == null) {
                throw fail("请输入正确的金额");
            }
            JSONObject r = record(acc.getString("id"), "deposit", amount);
            JSONObject out = success("充值请求已受理");
            out.put("redirect_url", page("pay.html", acc, r));
            return Reply.json(out);
        });

        sina("/sp/sina/createHostingWithdraw", q -> {
            JSONObject acc = account(q.s("identity_id"));
            if (card(acc.getString("id")) == null) {
                throw fail("请先绑定银行卡");
            }
            BigDecimal amount = amount(q.s("amount"));
            if (amount == null) {
                throw fail("请输入正确的金额");
            }
            if (amount.compareTo(available(acc.getString("id"))) > 0) {
                throw fail("提现超额");
            }
            JSONObject r = record(acc.getString("id"), "withdraw", amount);
            JSONObject out = success("提现请求已受理");
            out.put("redirect_url", page("pay.html", acc, r));
            return Reply.json(out);
        });

        // ---- 托管账户的页面 (1008/sina, 在应用的浏览器里打开) ----

        on(1008, "/sina/setPayPassword.html", q -> {
            JSONObject acc = pageAccount(q);
            if (acc == null) {
                return html("设置支付密码", "<p>页面已失效</p>");
            }
            String form = "<form method=\"post\">"
                    + "<p>支付密码（6位数字）<input type=\"password\" name=\"password\" maxlength=\"6\"></p>"
                    + "<p>确认密码<input type=\"password\" name=\"password2\" maxlength=\"6\"></p>"
                    + "<p><button type=\"submit\">确定</button></p></form>";
            if (acc.getIntValue("tradePasswd") == 1) {
                return html("设置支付密码", "<p>支付密码已设置</p>");
            }
            if (!"POST".equals(q.method)) {
                return html("设置支付密码", form);
            }
            String p = q.s("password");
            if (!p.matches("\\d{6}")) {
                return html("设置支付密码", "<p>支付密码须为6位数字</p>" + form);
            }
            if (!p.equals(q.s("password2"))) {
                return html("设置支付密码", "<p>两次输入的密码不一致</p>" + form);
            }
            acc.put("payPassword", md5(p));
            acc.put("tradePasswd", 1);
            return html("设置支付密码", "<p>支付密码设置成功，请返回应用</p>");
        });

        on(1008, "/sina/modifyPayPassword.html", q -> {
            JSONObject acc = pageAccount(q);
            if (acc == null || acc.getIntValue("tradePasswd") != 1) {
                return html("修改支付密码", "<p>页面已失效</p>");
            }
            String form = "<form method=\"post\">"
                    + "<p>原支付密码<input type=\"password\" name=\"oldPassword\" maxlength=\"6\"></p>"
                    + "<p>新支付密码（6位数字）<input type=\"password\" name=\"password\" maxlength=\"6\"></p>"
                    + "<p>确认新密码<input type=\"password\" name=\"password2\" maxlength=\"6\"></p>"
                    + "<p><button type=\"submit\">确定</button></p></form>";
            if (!"POST".equals(q.method)) {
                return html("修改支付密码", form);
            }
            if (!md5(q.s("oldPassword")).equals(acc.getString("payPassword"))) {
                return html("修改支付密码", "<p>原支付密码错误</p>" + form);
            }
            String p = q.s("password");
            if (!p.matches("\\d{6}")) {
                return html("修改支付密码", "<p>支付密码须为6位数字</p>" + form);
            }
            if (!p.equals(q.s("password2"))) {
                return html("修改支付密码", "<p>两次输入的密码不一致</p>" + form);
            }
            acc.put("payPassword", md5(p));
            return html("修改支付密码", "<p>支付密码修改成功，请返回应用</p>");
        });

        // 充值 / 提现 / 众筹购买: 显示该笔记录及其状态; "确认" 后仍按记录的状态回答 (付款由银行完成)
        on(1008, "/sina/pay.html", q -> {
            JSONObject acc = pageAccount(q);
            JSONObject r = acc == null ? null : table("hostedRecords").get(q.s("id"));
            if (r == null || !acc.getString("id").equals(r.getString("identity_id"))) {
                return html("托管账户", "<p>页面已失效</p>");
            }
            boolean done = "paid".equals(r.getString("status"));
            StringBuilder b = new StringBuilder("<p>" + esc(summary(r)) + "</p>");
            if (r.get("quantity") != null) {
                b.append("<p>份数：").append(r.getIntValue("quantity")).append("</p>");
            }
            b.append("<p>金额：").append(r.getString("amount")).append("元</p>");
            b.append("<p>状态：").append(done ? "已完成" : "待支付").append("</p>");
            if (!done && "POST".equals(q.method)) {
                b.append("<p>尚未收到银行的付款确认，该笔").append(esc(summary(r))).append("仍未完成</p>");
            } else if (!done) {
                b.append("<form method=\"post\"><button type=\"submit\">确认</button></form>");
            }
            return html(summary(r), b.toString());
        });
    }

    // ---- 项目 ----

    /** The project as the app reads it (CrowdEntity.DataBean and CrowdDetailEntity fields). */
    private static JSONObject item(JSONObject it) {
        String id = it.getString("id");
        BigDecimal price = money(it.getString("unitprice"));
        int quantity = it.getIntValue("quantity");
        int sold = 0;
        BigDecimal raised = BigDecimal.ZERO;
        Set<String> backers = new LinkedHashSet<>();
        for (JSONObject r : investments(id)) {
            sold += r.getIntValue("quantity");
            raised = raised.add(money(r.getString("amount")));
            backers.add(r.getString("identity_id"));
        }
        BigDecimal target = price.multiply(BigDecimal.valueOf(quantity));
        int status = it.getIntValue("appstatus");
        if (status == 13 && sold >= quantity) {
            status = 14;
        }
        long days = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(it.getString("cfenddate").substring(0, 10)));
        JSONObject v = (JSONObject) it.clone();
        v.remove("intro");
        v.put("appstatus", status);
        v.put("unitprice", text(price));
        v.put("targetfund", text(target));
        v.put("crowdfund", text(raised));
        v.put("boughtnumber", Math.max(0, quantity - sold));
        v.put("remaining", Math.max(0, days));
        v.put("participationcount", backers.size());
        v.put("attentioncount", table("crowdFollows").where("cfitemsid", id).size());
        v.put("progress", target.signum() == 0 ? "0.0"
                : raised.multiply(BigDecimal.valueOf(100)).divide(target, 1, RoundingMode.DOWN).toPlainString());
        return v;
    }

    /** Whether a project of that status shows in the tab ("0" or none = the first). */
    private static boolean inTab(int[][] tabs, String tab, int status) {
        int t = "1".equals(tab) ? 1 : "2".equals(tab) ? 2 : "3".equals(tab) ? 3 : 0;
        for (int s : tabs[t]) {
            if (s == status) {
                return true;
            }
        }
        return false;
    }

    /** The paid investments in the project, oldest first. */
    private static List<JSONObject> investments(String itemId) {
        return table("hostedRecords").where(r -> "invest".equals(r.getString("kind"))
                && "paid".equals(r.getString("status")) && itemId.equals(r.getString("cfitemsid")));
    }

    /** A page of projects in the CrowdEntity shape: data and totalPage. */
    private static Reply crowdPage(List<JSONObject> rows, Req q) {
        return ok().page(rows, q).put("totalPage", pages(rows.size(), q.size()));
    }

    private static int pages(int n, int size) {
        return (n + size - 1) / size;
    }

    // ---- 账户 ----

    /** The id of that user, or a refusal in the hosted account's shape. */
    private static String member(String id) {
        JSONObject u = table("users").get(id);
        if (u == null) {
            throw fail("用户不存在");
        }
        return u.getString("id");
    }

    /** The user's hosted account, or a refusal (no real name yet). */
    private static JSONObject account(String id) {
        JSONObject acc = table("hostedAccounts").get(member(id));
        if (acc == null) {
            throw fail("请先实名认证");
        }
        return acc;
    }

    /** The account a page names by identity_id and key, or null. */
    private static JSONObject pageAccount(Req q) {
        JSONObject acc = table("hostedAccounts").get(q.s("identity_id"));
        return acc != null && acc.getString("key").equals(q.s("key")) ? acc : null;
    }

    /** The user's bound card, or null. */
    private static JSONObject card(String id) {
        return table("bankCards").find(c -> id.equals(c.getString("identity_id")) && "bound".equals(c.getString("status")));
    }

    /** The user's paid records, in table order. */
    private static List<JSONObject> paid(String id) {
        return table("hostedRecords").where(r -> id.equals(r.getString("identity_id")) && "paid".equals(r.getString("status")));
    }

    private static boolean income(JSONObject r) {
        String kind = r.getString("kind");
        return "deposit".equals(kind) || "dividend".equals(kind) || "refund".equals(kind);
    }

    private static BigDecimal balance(String id) {
        BigDecimal sum = BigDecimal.ZERO;
        for (JSONObject r : paid(id)) {
            sum = income(r) ? sum.add(money(r.getString("amount"))) : sum.subtract(money(r.getString("amount")));
        }
        return sum;
    }

    /** The balance less the withdrawals still pending. */
    private static BigDecimal available(String id) {
        BigDecimal sum = balance(id);
        for (JSONObject r : table("hostedRecords").where(r -> id.equals(r.getString("identity_id"))
                && "withdraw".equals(r.getString("kind")) && !"paid".equals(r.getString("status")))) {
            sum = sum.subtract(money(r.getString("amount")));
        }
        return sum;
    }

    /** A new unpaid record of the account. */
    private static JSONObject record(String id, String kind, BigDecimal amount) {
        return table("hostedRecords").insert(obj("identity_id", id, "kind", kind, "amount", text(amount),
                "status", "unpaid", "createdate", now()));
    }

    /** When the record was paid (its request time when no pay time was written). */
    private static String paidAt(JSONObject r) {
        String t = r.getString("paytime");
        return t == null || t.isEmpty() ? r.getString("createdate") : t;
    }

    private static String summary(JSONObject r) {
        switch (r.getString("kind")) {
            case "deposit":
                return "充值";
            case "withdraw":
                return "提现";
            case "dividend":
                return "众筹分红";
            case "refund":
                return "众筹退款";
            default:
                JSONObject it = table("crowdItems").get(r.getString("cfitemsid"));
                return "众筹购买" + (it == null ? "" : "-" + it.getString("itemname"));
        }
    }

    /** The account's page; a record's pages also carry its id. */
    private static String page(String name, JSONObject acc, JSONObject record) {
        return PAGES + name + "?identity_id=" + acc.getString("id") + "&key=" + acc.getString("key")
                + (record == null ? "" : "&id=" + record.get("id"));
    }

    // ---- 验证码 ----

    private static String ticket() {
        byte[] b = new byte[12];
        RANDOM.nextBytes(b);
        return hex(b);
    }

    /** A new code texted to the phone, replacing any earlier one. */
    private static void sendCode(String phone, String cat) {
        table("sms").removeIf(s -> phone.equals(s.getString("phone")));
        table("sms").insert(obj("phone", phone, "cat", cat, "code", String.format("%06d", RANDOM.nextInt(1000000)),
                "sent", now()));
    }

    /** Uses up the code last texted to the phone for this purpose, or refuses. */
    private static void useCode(String phone, String cat, String code) {
        JSONObject sms = table("sms").find("phone", phone);
        if (sms == null || !cat.equals(sms.getString("cat"))) {
            throw fail("请先获取验证码");
        }
        if (!sms.getString("code").equals(code.trim())) {
            throw fail("验证码错误");
        }
        if (LocalDateTime.parse(sms.getString("sent"), TIME).plusMinutes(CODE_MINUTES).isBefore(LocalDateTime.now())) {
            throw fail("验证码已过期，请重新获取");
        }
        table("sms").remove(sms);
    }

    // ---- 值 ----

    private static BigDecimal money(String s) {
        return new BigDecimal(s.trim());
    }

    /** The amount when it is positive with at most two decimals, else null. */
    private static BigDecimal amount(String s) {
        try {
            BigDecimal a = money(s);
            return a.signum() > 0 && a.scale() <= 2 ? a : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String text(BigDecimal a) {
        return a.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** An 18-place resident ID number whose check character is right (GB 11643). */
    static boolean idNumber(String s) {
        if (!s.matches("\\d{17}[\\dX]")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (s.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == s.charAt(17);
    }

    private static String md5(String s) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static Reply html(String title, String body) {
        return Reply.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + esc(title)
                + "</title></head><body>" + body + "</body></html>");
    }
}
