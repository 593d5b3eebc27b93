package com.ralriren.investment.old.android.entity;

import android.os.Build;

import com.hack.Hack;

/**
 * The user's bound depository bank card, the bank's icon and the state of the unbind button
 * (0 hidden, 1 shown but disabled, 2 shown and enabled). card is null when the server sends
 * none.
 */
public class MyBankInfoEntity {
    private Card card;
    private String icon;
    private int unBindCardButton;

    public MyBankInfoEntity() {
        if (Build.VERSION.SDK_INT < 21) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public Card getCard() {
        return card;
    }

    public void setCard(Card card) {
        this.card = card;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getUnBindCardButton() {
        return unBindCardButton;
    }

    public void setUnBindCardButton(int unBindCardButton) {
        this.unBindCardButton = unBindCardButton;
    }

    /**
     * The card: its record id (sent back when changing the reserved mobile), the card number, the
     * bank name and the mobile reserved at the bank.
     */
    public static class Card {
        private long id;
        private String cardId;
        private String bankName;
        private String cardMobile;

        public Card() {
            if (Build.VERSION.SDK_INT < 21) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getCardId() {
            return cardId;
        }

        public void setCardId(String cardId) {
            this.cardId = cardId;
        }

        public String getBankName() {
            return bankName;
        }

        public void setBankName(String bankName) {
            this.bankName = bankName;
        }

        public String getCardMobile() {
            return cardMobile;
        }

        public void setCardMobile(String cardMobile) {
            this.cardMobile = cardMobile;
        }
    }
}
