/*
 * Describes one service entry: name, category and sub-category, state, campaign and bundle ids,
 * activation status and cost, currency, description, act and deact flags, and a list of Field
 * entries. Eight constructors fill different subsets, and anything not passed stays null until a
 * setter assigns it. The static constants hold 0 to 3. No constructor sets type, so it stays null
 * until setType is called.
 */
package com.velrano.smartlab.ucellb2c.model;

import java.util.ArrayList;

public class Services {

    /**
     * Boxed Integer constants 0 to 3, the same type as the type field that setType assigns.
     */
    public static final Integer BUTTON = 0;
    public static final Integer CHECKBOX = 1;
    public static final Integer EXPANDABLE = 2;
    public static final Integer ITEM = 3;


    Integer type;
    String compaignName;
    String category;
    String description;
    /**
     * Has a getter but no setter. Only constructors that take fields assign it, and they store the
     * caller's list reference.
     */
    ArrayList<Field> fields;
    Integer state;
    Integer campaignId;
    String bundleId;
    /**
     * These Boolean wrappers are null when a constructor omits them, so unboxing getActivated,
     * getAct or getDeact into a boolean would throw NullPointerException.
     */
    Boolean isActivated;
    String activationCost;
    Boolean act;
    Boolean deact;
    String currency;
    String subCategory;


    /**
     * subCategory is set only through this setter, never by a constructor.
     */
    public String getSubCategory() {
        return subCategory;
    }

    public void setSubCategory(String subCategory) {
        this.subCategory = subCategory;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ArrayList<Field> getFields() {
        return fields;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getCampaignId() {
        return campaignId;
    }

    public void setCampaignId(Integer campaignId) {
        this.campaignId = campaignId;
    }

    public String getBundleId() {
        return bundleId;
    }

    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    public Boolean getActivated() {
        return isActivated;
    }

    public void setActivated(Boolean activated) {
        isActivated = activated;
    }

    public String getActivationCost() {
        return activationCost;
    }

    public void setActivationCost(String activationCost) {
        this.activationCost = activationCost;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCompaignName() {
        return compaignName;
    }

    public void setCompaignName(String name) {
        this.compaignName = name;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public Boolean getAct() {
        return act;
    }

    public void setAct(Boolean act) {
        this.act = act;
    }

    public Boolean getDeact() {
        return deact;
    }

    public void setDeact(Boolean deact) {
        this.deact = deact;
    }


    /**
     * Sets only name and state; ids, activation data, flags and fields stay null.
     */
    public Services(String compaignName, Integer state) {
        this.compaignName = compaignName;
        this.state = state;
    }

    /**
     * Adds category to the two-argument form.
     */
    public Services(String compaignName, String category, Integer state) {
        this.compaignName = compaignName;
        this.category = category;
        this.state = state;
    }


    // offerId is accepted but not stored
    public Services(String offerId, String compaignName, Integer campaignId, String bundleId, Boolean isActivated, String activationCost, String currency) {
        this.compaignName = compaignName;
        this.campaignId = campaignId;
        this.bundleId = bundleId;
        this.isActivated = isActivated;
        this.activationCost = activationCost;
        this.currency = currency;
    }


    /**
     * Differs from the seven-argument form above only in the second parameter's type (Integer
     * versus String). A call with a literal null second argument is therefore ambiguous and needs
     * a cast.
     */
    public Services(String compaignName, Integer state, Integer campaignId, String bundleId, Boolean isActivated, String activationCost, String category) {
        this.compaignName = compaignName;
        this.state = state;
        this.campaignId = campaignId;
        this.bundleId = bundleId;
        this.isActivated = isActivated;
        this.activationCost = activationCost;
        this.category = category;
    }

    /**
     * Stores fields by reference; description, act, deact and currency stay null.
     */
    public Services(String compaignName, Integer state, Integer campaignId, String bundleId, Boolean isActivated, String activationCost, String category, ArrayList<Field> fields) {
        this.compaignName = compaignName;
        this.state = state;
        this.campaignId = campaignId;
        this.bundleId = bundleId;
        this.isActivated = isActivated;
        this.activationCost = activationCost;
        this.category = category;
        this.fields = fields;
    }

    public Services(String compaignName, Integer state, Integer campaignId, String bundleId, Boolean isActivated, String activationCost, String category, ArrayList<Field> fields, String description) {
        this.compaignName = compaignName;
        this.state = state;
        this.campaignId = campaignId;
        this.bundleId = bundleId;
        this.isActivated = isActivated;
        this.activationCost = activationCost;
        this.category = category;
        this.fields = fields;
        this.description = description;
    }

    /**
     * Adds the act and deact flags to the nine-argument form; currency stays null.
     */
    public Services(String compaignName, Integer state, Integer campaignId, String bundleId, Boolean isActivated, String activationCost, String category, ArrayList<Field> fields, String description, Boolean act, Boolean deact) {
        this.compaignName = compaignName;
        this.state = state;
        this.campaignId = campaignId;
        this.bundleId = bundleId;
        this.isActivated = isActivated;
        this.activationCost = activationCost;
        this.category = category;
        this.fields = fields;
        this.description = description;
        this.act = act;
        this.deact = deact;
    }


    /**
     * Sets every field except type and subCategory, which only their setters assign.
     */
    public Services(String compaignName, Integer state, Integer campaignId, String bundleId, Boolean isActivated, String activationCost, String category, ArrayList<Field> fields, String description, Boolean act, Boolean deact, String currency) {
        this.compaignName = compaignName;
        this.state = state;
        this.campaignId = campaignId;
        this.bundleId = bundleId;
        this.isActivated = isActivated;
        this.activationCost = activationCost;
        this.category = category;
        this.fields = fields;
        this.description = description;
        this.act = act;
        this.currency = currency;
        this.deact = deact;
    }
}
