/*
 * Validates two kinds of password and rates the strength of login passwords. setupValidator
 * watches a password field: on every edit it rates the text with getLoginPasswordSecurityLevel,
 * then updates a hint, a strength label and an icon. checkPassword and checkTradePassword are
 * one-shot checks that show a confirm dialog for the first rule that fails and return whether the
 * password passed. All character rules share one allowed set: ASCII letters, digits and the
 * punctuation listed in VALID_SIGNS.
 */
package com.ralriren.investment.old.android.utils;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.hack.Hack;
import com.ralriren.investment.old.android.R;
import com.ralriren.investment.old.android.entity.PasswordSecurity;
import com.ralriren.investment.old.android.widget.ClearableEditText;
import com.ralriren.investment.old.android.widget.SimpleTextWatcher;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PasswordValidator {

    /**
     * Quoted so that regex metacharacters in this list match literally once it is spliced into the
     * character classes below.
     */
    private static final String VALID_SIGNS = Pattern.quote("~`!@#$%^&*()-_=+;:|'\",./?><{}\\[]");

    private PasswordValidator() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * The view must contain the new_password, password_hint, level_text and level_icon ids. A
     * missing id gives null, which fails when the listener is added or when it first fires.
     */
    public static void setupValidator(Context context, View view) {
        final ClearableEditText passwordEditText = view.findViewById(R.id.new_password);
        final TextView passwordHintView = view.findViewById(R.id.password_hint);
        final TextView levelTextView = view.findViewById(R.id.level_text);
        final View levelIconView = view.findViewById(R.id.level_icon);

        passwordEditText.addTextChangedListener(new SimpleTextWatcher() {
            {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                String password = s.toString();
                PasswordSecurity level = getLoginPasswordSecurityLevel(password);

                if (password.contains(" ")) {
                    passwordHintView.setText("请勿输入空格");
                } else if (!isAllCharacterInvalid(password)) {
                    passwordHintView.setText("请勿输入英文符号、字母、数字以外的字符");
                } else if (password.length() > 20) {
                    passwordHintView.setText("密码长度不能超过20位");
                } else {
                    passwordHintView.setText(R.string.login_password_rule_hint);
                }

                setLevelStatus(level, levelTextView, levelIconView);
            }
        });
    }

    private static void setLevelStatus(PasswordSecurity level, TextView levelTextView,
                                       View levelIconView) {
        Resources resources = levelIconView.getResources();

        // HIGH, MID and LOW each map to a label and a matching drawable. Any other level, such as
        // NONE for empty text or INVALID, clears the label and shows the neutral hint icon.
        switch (level) {
            case HIGH:
                levelTextView.setText("高");
                levelIconView.setBackground(resources.getDrawable(R.drawable.strong));
                break;

            case MID:
                levelTextView.setText("中");
                levelIconView.setBackground(resources.getDrawable(R.drawable.mid));
                break;

            case LOW:
                levelTextView.setText("低");
                levelIconView.setBackground(resources.getDrawable(R.drawable.weak));
                break;

            default:
                levelTextView.setText("");
                levelIconView.setBackground(resources.getDrawable(R.drawable.password_hint));
                break;
        }
    }

    public static boolean checkPassword(Context context, String password) {
        boolean flag = false;
        // Checks run in a fixed order and only the first failure is reported. The length pattern
        // uses '.', so it counts every character except line terminators.
        if (TextUtils.isEmpty(password)) {
            UiHelper.showConfirm(context, "请输入密码");
        } else if (!Pattern.matches(".{8,20}", password)) {
            UiHelper.showConfirm(context, context.getString(R.string.password_length_error));
        } else if (password.contains(" ")) {
            UiHelper.showConfirm(context, "请勿输入空格");
        } else if (!checkLoginPasswordCharacter(password)) {
            UiHelper.showConfirm(context, "密码不符合规范");
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * Returns true when every character is an ASCII letter, digit or listed sign, and also for an
     * empty string, because the class may repeat zero times. The watcher negates the result to
     * detect disallowed characters.
     */
    public static boolean isAllCharacterInvalid(CharSequence password) {
        Pattern p = Pattern.compile("^[a-zA-Z\\d" + VALID_SIGNS + "]*$");
        Matcher m = p.matcher(password);
        return m.find();
    }

    private static boolean checkLoginPasswordCharacter(CharSequence password) {
        // The lookaheads require at least one letter and one digit anywhere in the text; the
        // anchored class then limits the whole string to 8 to 20 allowed characters.
        Pattern p = Pattern.compile(
                "^(?=.*[a-zA-Z])(?=.*\\d)[a-zA-Z\\d" + VALID_SIGNS + "]{8,20}$");
        Matcher m = p.matcher(password);
        return m.find();
    }

    private static boolean checkTradePasswordCharacter(CharSequence password) {
        // Uses the same allowed set as the login rule but allows 6 to 20 characters and does not
        // require both letters and digits, so "123456" matches.
        Pattern p = Pattern.compile("^[a-zA-Z\\d" + VALID_SIGNS + "]{6,20}$");
        Matcher m = p.matcher(password);
        return m.find();
    }

    public static PasswordSecurity getLoginPasswordSecurityLevel(CharSequence password) {
        PasswordSecurity level;
        int length = password.length();
        // Empty text is NONE, and anything failing the login character rule is INVALID. Valid
        // passwords are rated by length: 8 to 9 is LOW, 10 to 11 is MID, 12 to 20 is HIGH; for
        // example "abcd12345678" has 12 characters and is HIGH.
        if (length == 0) {
            level = PasswordSecurity.NONE;
        } else if (checkLoginPasswordCharacter(password)) {
            if (length < 10) {
                level = PasswordSecurity.LOW;
            } else if (length < 12) {
                level = PasswordSecurity.MID;
            } else if (length <= 20) {
                level = PasswordSecurity.HIGH;
            } else {
                level = PasswordSecurity.INVALID;
            }
        } else {
            level = PasswordSecurity.INVALID;
        }
        return level;
    }

    public static boolean checkTradePassword(Context context, String password) {
        boolean flag = false;
        if (TextUtils.isEmpty(password)) {
            UiHelper.showConfirm(context, "请输入密码");
        } else if (!Pattern.matches(".{6,20}", password)) {
            UiHelper.showConfirm(context, context.getString(R.string.trade_password_length_error));
        } else if (password.contains(" ")) {
            UiHelper.showConfirm(context, "请勿输入空格");
        } else if (!checkTradePasswordCharacter(password)) {
            UiHelper.showConfirm(context, "密码不符合规范");
        } else {
            flag = true;
        }
        return flag;
    }
}
