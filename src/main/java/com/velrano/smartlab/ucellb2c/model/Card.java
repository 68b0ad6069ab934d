package com.velrano.smartlab.ucellb2c.model;

/**
 * A payment card saved in the subscriber's profile: its masked number and the server's id.
 */
public class Card {

    private boolean selected;
    private String cardNumber;
    private int cardId;

    public Card(boolean selected, String cardNumber, int cardId) {
        this.selected = selected;
        this.cardNumber = cardNumber;
        this.cardId = cardId;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public int getCardId() {
        return cardId;
    }
}
