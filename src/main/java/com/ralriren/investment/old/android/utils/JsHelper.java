package com.ralriren.investment.old.android.utils;

import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hack.Hack;
import com.ralriren.investment.old.android.entity.AvailableBenefitInBid;
import com.ralriren.investment.old.android.entity.BenefitSelectionResult;
import com.ralriren.investment.old.android.ui.invest.ProjectProcessor;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeJSON;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

/**
 * Runs the investment rules of the downloaded script giveFlAry.js with Rhino. The script defines
 * three global functions; each gets plain objects (the JSON of the Java values) and returns an
 * object or a JSON string:
 * <ul>
 * <li>checkInput(bidRulesInfo): {isLegal: 1 or 0, errorMsg}</li>
 * <li>needAdjust(bidRulesInfo): {isNeed: 1 or 0, reason, adjustNum}</li>
 * <li>selectBenefit(availableBenefits, amount): the fields of BenefitSelectionResult</li>
 * </ul>
 * Amounts are in cents. The script runs without access to Java. An empty script, a script error,
 * a missing function or an undefined result give null.
 */
public final class JsHelper {
    private static final String TAG = JsHelper.class.getSimpleName();
    private static final String SOURCE_NAME = "giveFlAry.js";

    private JsHelper() {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public static JSONObject checkInput(String script, ProjectProcessor.BidRulesInfo input) {
        String result = call(script, "checkInput", JSON.toJSONString(input));
        return result == null ? null : JSON.parseObject(result);
    }

    public static JSONObject needAdjust(String script, ProjectProcessor.BidRulesInfo input) {
        String result = call(script, "needAdjust", JSON.toJSONString(input));
        return result == null ? null : JSON.parseObject(result);
    }

    public static BenefitSelectionResult selectBenefit(String script, AvailableBenefitInBid benefits, long amount) {
        String result = call(script, "selectBenefit", JSON.toJSONString(benefits), (double) amount);
        return result == null ? null : JSON.parseObject(result, BenefitSelectionResult.class);
    }

    /**
     * Evaluates the script, then calls the named function with the JSON argument parsed into an
     * object, followed by the extra arguments as they are.
     *
     * @return the function's result as JSON text, or null
     */
    private static String call(String script, String functionName, String jsonArgument, Object... extraArguments) {
        if (TextUtils.isEmpty(script)) {
            return null;
        }
        Context cx = Context.enter();
        try {
            // Interpreted mode: Android can't load the classes Rhino would generate.
            cx.setOptimizationLevel(-1);
            cx.setLanguageVersion(Context.VERSION_ES6);
            Scriptable scope = cx.initSafeStandardObjects();
            cx.evaluateString(scope, script, SOURCE_NAME, 1, null);
            Object function = ScriptableObject.getProperty(scope, functionName);
            if (!(function instanceof Function)) {
                Logger.e(TAG, functionName + " is not defined in " + SOURCE_NAME);
                return null;
            }
            Scriptable json = (Scriptable) ScriptableObject.getProperty(scope, "JSON");
            Object[] arguments = new Object[extraArguments.length + 1];
            arguments[0] = ScriptableObject.callMethod(cx, json, "parse", new Object[]{jsonArgument});
            System.arraycopy(extraArguments, 0, arguments, 1, extraArguments.length);
            Object result = ((Function) function).call(cx, scope, scope, arguments);
            if (result == null || result instanceof org.mozilla.javascript.Undefined) {
                return null;
            }
            if (result instanceof CharSequence) {
                return result.toString();
            }
            Object text = NativeJSON.stringify(cx, scope, result, null, null);
            return text instanceof CharSequence ? text.toString() : null;
        } catch (RuntimeException e) {
            Logger.e(TAG, e);
            return null;
        } finally {
            Context.exit();
        }
    }
}
