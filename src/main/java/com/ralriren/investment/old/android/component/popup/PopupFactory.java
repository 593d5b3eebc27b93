/*
 * Static lookups keyed by popup type that turn a queued request into a dialog and say on which
 * pages it may appear. PopupManager calls getWhitelist to filter queued entries against the
 * current page key, then makePopup to build the dialog for the chosen entry. Both switches know
 * the same five type strings; an unknown type yields no dialog and an empty whitelist.
 */
package com.ralriren.investment.old.android.component.popup;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.NonNull;

import com.hack.Hack;
import com.ralriren.investment.old.android.entity.BirthdayDialogEntity;
import com.ralriren.investment.old.android.entity.PrizeDialogEntity;
import com.ralriren.investment.old.android.ui.CalendarActivity;
import com.ralriren.investment.old.android.ui.investment.DepositMoneyDetailActivity;
import com.ralriren.investment.old.android.ui.investment.DepositMoneyQuitActivity;
import com.ralriren.investment.old.android.ui.investment.InvestmentDetailActivity;
import com.ralriren.investment.old.android.ui.investment.MyInvestmentListActivity;
import com.ralriren.investment.old.android.ui.investment.RepayDetailsActivity;
import com.ralriren.investment.old.android.ui.investment.TransferActivity;
import com.ralriren.investment.old.android.ui.main.MainActivity;
import com.ralriren.investment.old.android.ui.main.MainFragment;
import com.ralriren.investment.old.android.ui.main.MoreActivity;
import com.ralriren.investment.old.android.ui.main.TendersInSetActivity;
import com.ralriren.investment.old.android.ui.main.account.MyAccountFragment;
import com.ralriren.investment.old.android.ui.main.financing.FinancingFragment;
import com.ralriren.investment.old.android.ui.message.MessageAnnouncementActivity;
import com.ralriren.investment.old.android.ui.message.MessageCenterActivity;
import com.ralriren.investment.old.android.ui.message.MessageDetailActivity;
import com.ralriren.investment.old.android.ui.message.TenderSetMessageDetailActivity;
import com.ralriren.investment.old.android.ui.money.MoneyDetailActivity;
import com.ralriren.investment.old.android.ui.money.MyMoneyActivity;
import com.ralriren.investment.old.android.ui.prize.MyInterestRateCouponActivity;
import com.ralriren.investment.old.android.ui.prize.MyRedEnvelopeActivity;
import com.ralriren.investment.old.android.ui.sc.SecurityCenterActivity;
import com.ralriren.investment.old.android.ui.web.WebViewActivity;
import com.ralriren.investment.old.android.widget.dialog.AdDialogFragment;
import com.ralriren.investment.old.android.widget.dialog.BankDepositDialogFragment;
import com.ralriren.investment.old.android.widget.dialog.BirthdayDialogFragment;
import com.ralriren.investment.old.android.widget.dialog.OpenNotificationDialogFragment;
import com.ralriren.investment.old.android.widget.dialog.PopupDialogFragment;
import com.ralriren.investment.old.android.widget.dialog.PrizeDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class PopupFactory {

    /**
     * Private and never called here, so the class only serves its static methods.
     */
    private PopupFactory() {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * The activity argument is not used; the dialog receives an activity later, when PopupManager
     * calls popup on it.
     */
    static Popup makePopup(Activity activity, Object data, @NonNull String type) {
        // Typed as PopupDialogFragment yet returned as Popup, so that fragment base type
        // implements Popup.
        PopupDialogFragment popup = null;
        switch (type) {
            case "bank_deposit":
                popup = BankDepositDialogFragment.newInstance();
                break;
            case "prize":
                // The payload must match the type: prize needs a PrizeDialogEntity, ad a list,
                // birthday a BirthdayDialogEntity, or the cast throws ClassCastException;
                // bank_deposit and open_notification ignore it.
                popup = PrizeDialogFragment.newInstance((PrizeDialogEntity) data);
                break;
            case "ad":
                popup = AdDialogFragment.newInstance((ArrayList) data);
                break;
            case "birthday":
                popup = BirthdayDialogFragment.newInstance((BirthdayDialogEntity) data);
                break;
            case "open_notification":
                popup = OpenNotificationDialogFragment.newInstance();
                break;
        }

        // Null for any type not listed above; by then PopupManager has already removed the entry,
        // so it is dropped without being shown.
        return popup;
    }

    /**
     * Returns the fully qualified class names of the activities and fragments where a popup of
     * this type may appear; PopupManager compares them with the page key, which is the activity's
     * class name unless a caller passes another key such as a fragment's.
     */
    static List<String> getWhitelist(@NonNull String type) {
        // A fresh list each call, so callers may change it; an unknown type leaves it empty and
        // its entries are never picked.
        List<String> list = new ArrayList<>();
        switch (type) {
            // Bank deposit prompts appear on the main screen and its three tab fragments plus a
            // few pages such as the web view and calendar.
            case "bank_deposit":
                list.add(MainActivity.class.getName());
                list.add(WebViewActivity.class.getName());
                list.add(MyRedEnvelopeActivity.class.getName());
                list.add(MyInterestRateCouponActivity.class.getName());
                list.add(CalendarActivity.class.getName());
                list.add(MainFragment.class.getName());
                list.add(FinancingFragment.class.getName());
                list.add(MyAccountFragment.class.getName());
                break;
            // Prize dialogs have the widest list, covering investment, message, money and security
            // pages as well as the main tabs.
            case "prize":
                list.add(MainActivity.class.getName());
                list.add(MoreActivity.class.getName());
                list.add(TendersInSetActivity.class.getName());
                list.add(DepositMoneyDetailActivity.class.getName());
                list.add(DepositMoneyQuitActivity.class.getName());
                list.add(InvestmentDetailActivity.class.getName());
                list.add(MyInvestmentListActivity.class.getName());
                list.add(RepayDetailsActivity.class.getName());
                list.add(TransferActivity.class.getName());
                list.add(MessageAnnouncementActivity.class.getName());
                list.add(MessageCenterActivity.class.getName());
                list.add(MessageDetailActivity.class.getName());
                list.add(TenderSetMessageDetailActivity.class.getName());
                list.add(MoneyDetailActivity.class.getName());
                list.add(MyMoneyActivity.class.getName());
                list.add(SecurityCenterActivity.class.getName());
                list.add(CalendarActivity.class.getName());
                list.add(WebViewActivity.class.getName());
                list.add(MainFragment.class.getName());
                list.add(FinancingFragment.class.getName());
                list.add(MyAccountFragment.class.getName());
                break;
            // Ad and birthday share one list: only the main activity and its tab fragments.
            case "ad":
            case "birthday":
                list.add(MainActivity.class.getName());
                list.add(MainFragment.class.getName());
                list.add(FinancingFragment.class.getName());
                list.add(MyAccountFragment.class.getName());
                break;
            // Only the account fragment, so this prompt waits in the queue until that page key is
            // reported.
            case "open_notification":
                list.add(MyAccountFragment.class.getName());
                break;
        }

        return list;
    }
}
