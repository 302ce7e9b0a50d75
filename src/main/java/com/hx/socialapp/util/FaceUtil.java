/*
 * Turns face codes of the form [name] in text into inline images. Each name found by the pattern
 * is looked up as a drawable resource of the app. When one exists, the whole bracketed code is
 * covered by an ImageSpan of that drawable; when none exists, the code stays as plain text.
 */
package com.hx.socialapp.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情转换: 文字中的表情代码 [name] 换成同名的图片
 */
public class FaceUtil {

    private static FaceUtil mFaceUtil;

    // 表情代码, 如 [f001]
    private static final Pattern FACE_PATTERN = Pattern.compile("\\[([a-z0-9_]+)\\]");

    private FaceUtil() {
    }

    public static FaceUtil getInstace() {
        if (mFaceUtil == null) {
            mFaceUtil = new FaceUtil();
        }
        return mFaceUtil;
    }

    /**
     * 把表情代码替换为图片, 找不到图片的代码保持原文
     */
    public SpannableString getExpressionString(Context context, String str) {
        if (str == null) {
            // Null input gives an empty result instead of failing.
            str = "";
        }
        SpannableString spannableString = new SpannableString(str);
        Matcher matcher = FACE_PATTERN.matcher(str);
        while (matcher.find()) {
            // getIdentifier returns 0 when there is no drawable with that name.
            int resId = context.getResources().getIdentifier(matcher.group(1), "drawable",
                    context.getPackageName());
            if (resId == 0) {
                continue;
            }
            Drawable drawable = context.getResources().getDrawable(resId);
            // 表情与文字同高
            int size = (int) (context.getResources().getDisplayMetrics().density * 20);
            drawable.setBounds(0, 0, size, size);
            // The span covers the brackets too, so the whole code is drawn as the image;
            // EXCLUSIVE_EXCLUSIVE keeps text typed at either end out of the span.
            spannableString.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }
}
