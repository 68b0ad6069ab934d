/*
 * Turns server JSON responses into the app's database entities and Card models. Each static method
 * reads fixed keys from one JSONObject and builds either one entity or a list of them. None of the
 * methods read or write the class's fields, so they can be called in any order. Single-entity
 * builders catch JSONException and return null when any required key is missing or unconvertible.
 * List builders return whatever was collected before the first exception, so one bad element
 * shortens the list instead of failing the call. setBalancesList instead appends into two lists
 * owned by the caller.
 */
package com.velrano.smartlab.ucellb2c.datatransfer;

import com.velrano.smartlab.ucellb2c.controller.UserDataPreferences;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.BalanceEntity;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.BalancesItemEntity;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.ChargesEntity;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.DataEntity;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.FieldEntity;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.OfferEntity;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.PhraseEntity;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.RefillEntity;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.ServiceEntity;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.SubscriberInfoEntity;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.TicketEntity;
import com.velrano.smartlab.ucellb2c.model.Card;
import com.velrano.smartlab.ucellb2c.utils.Logger;
import com.velrano.smartlab.ucellb2c.utils.Utilities;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataTransfer {

    /**
     * Offered as values for the status argument of the two offer builders; no method here reads
     * them, and since they are not final they can be reassigned at runtime.
     */
    public static int ACTIVE_OFFER = 1, NOT_ACTIVE_OFFER = 0;

    /**
     * The phone number comes from stored preferences rather than the JSON, so it must already be
     * saved before this runs. Code and text are both read from the nested "status" object, and
     * saleDate is passed through Utilities.getFormattedDate. Any missing key makes the whole
     * result null, silently, so callers must null-check.
     */
    public static SubscriberInfoEntity getUserInfo(JSONObject json_object){
        SubscriberInfoEntity subscriberInfoEntity = null;

        try {
            subscriberInfoEntity = new SubscriberInfoEntity(
                    UserDataPreferences.getPhoneNumber(),
                    json_object.getJSONObject("status").getInt("code"),
                    json_object.getString("name"),
                    json_object.getString("passportSerialNo"),
                    json_object.getJSONObject("status").getString("text"),
                    json_object.getString("agreementNumber"),
                    Utilities.getFormattedDate(json_object.getString("saleDate")));


        } catch (JSONException e) {
        }

        return  subscriberInfoEntity;
    }

    /**
     * All 23 keys are required and case-sensitive as written, with mixed casing such as "Msisdn",
     * "LpDate" and "tid". If one is absent or has the wrong type, the exception is swallowed and
     * null is returned rather than a partly filled ticket.
     */
    public static TicketEntity getTicket(JSONObject json_object){
        TicketEntity ticketEntity = null;

        try {
            ticketEntity = new TicketEntity(
                    json_object.getInt("tid"),
                    json_object.getString("ttitle"),
                    json_object.getString("tcat"),
                    json_object.getString("ttext"),
                    json_object.getString("tdate"),
                    json_object.getString("Msisdn"),
                    json_object.getString("LpDate"),
                    json_object.getString("LpAgo"),
                    json_object.getBoolean("SbsReady"),
                    json_object.getBoolean("EmpReady"),
                    json_object.getInt("TotalVis"),
                    json_object.getInt("tstate"),
                    json_object.getInt("LpAuthor"),
                    json_object.getInt("LpAct"),
                    json_object.getInt("tgroup"),
                    json_object.getBoolean("Writeable"),
                    json_object.getBoolean("CouldClaim"),
                    json_object.getBoolean("CouldAdd"),
                    json_object.getString("intro"),
                    json_object.getString("tclosedate"),
                    json_object.getBoolean("CouldClose"),
                    json_object.getString("tnum"),
                    json_object.getString("ttlintro"));

        } catch (JSONException e) {
        }

        return  ticketEntity;
    }



    /**
     * Unlike getOfferEntity, the first constructor argument is always 1, whatever the JSON says,
     * and the name is read from "title" rather than "name".
     */
    public static OfferEntity getActiveOfferEntity(JSONObject json_object,  int status){
        OfferEntity offerEntity = null;

        try {


            offerEntity = new OfferEntity(
                    1,
                    status,
                    json_object.getString("id"),
                    json_object.getString("title"),
                    json_object.getString("desc"));

        } catch (JSONException e) {
        }

        return  offerEntity;
    }


    /**
     * The first constructor argument is derived from "type". For example, "Active" or "ACTIVE"
     * gives 1 because the comparison ignores case, while "inactive" or any other text gives 0. A
     * missing "type" throws before construction, so the method returns null.
     */
    public static OfferEntity getOfferEntity(JSONObject json_object,  int status){
        OfferEntity offerEntity = null;

        try {

            int current=0;
            if(json_object.getString("type").equalsIgnoreCase("active")) current = 1;

            offerEntity = new OfferEntity(
                    current,
                    status,
                    json_object.getString("id"),
                    json_object.getString("name"),
                    json_object.getString("desc"));

        } catch (JSONException e) {
        }

        return  offerEntity;
    }


    /**
     * Every one of the ten keys is required; a response lacking, for example, "isDraft" yields
     * null instead of a phrase with a default flag.
     */
    public static PhraseEntity getPhraseEntity(JSONObject json_object){
        PhraseEntity phraseEntity = null;

        try {
            phraseEntity = new PhraseEntity(
                    json_object.getInt("Id"),
                    json_object.getInt("TicketId"),
                    json_object.getInt("ActId"),
                    json_object.getString("AuthorStr"),
                    json_object.getString("Text"),
                    json_object.getString("DateStr"),
                    json_object.getInt("Author"),
                    json_object.getBoolean("SbsReady"),
                    json_object.getString("TimeAgo"),
                    json_object.getBoolean("isDraft"));


        } catch (JSONException e) {
        }

        return  phraseEntity;
    }

    /**
     * Reads the "expenses" array; if it is missing, the result is an empty list. Values go through
     * Utilities.getRoundedNumber, and "count" is optional, with -1 when absent. If element 3 lacks
     * "unit", elements 0 to 2 are returned and the rest are dropped.
     */
    public static List<ChargesEntity> getCharges(JSONObject json_object)  {
        List<ChargesEntity> chargesEntities = new ArrayList<>();
        try {

            JSONArray jarray_charges = json_object.getJSONArray("expenses");

            for (int i = 0; i < jarray_charges.length(); i++) {
                // Each raw element is logged before it is parsed, so the element that caused a
                // failure shows up as the last log entry.
                Logger.i("CHARGE:"+i,jarray_charges.getJSONObject(i).toString());
                JSONObject jobjec_charge = jarray_charges.getJSONObject(i);
                chargesEntities.add(
                        new ChargesEntity(
                                jobjec_charge.getString("type"),
                                jobjec_charge.getString("title"),
                                Utilities.getRoundedNumber(jobjec_charge.getString("value")),
                                jobjec_charge.has("count") ? jobjec_charge.getInt("count") : -1,
                                jobjec_charge.getString("unit")));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return chargesEntities;
    }

    /**
     * Same pattern as getCharges over the "refills" array: each entry needs both "value", which is
     * rounded, and "date". The first incomplete entry ends the list.
     */
    public static List<RefillEntity> getRefills(JSONObject json_object)  {
        List<RefillEntity> refillEntities = new ArrayList<>();

        try {

            JSONArray jarray_refills= json_object.getJSONArray("refills");

            for (int i = 0; i < jarray_refills.length(); i++) {
                Logger.i("REFILLS:"+i,jarray_refills.getJSONObject(i).toString());
                JSONObject jobjec_refill = jarray_refills.getJSONObject(i);
                refillEntities.add(new RefillEntity(Utilities.getRoundedNumber(jobjec_refill.getString("value")),jobjec_refill.getString("date")));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return refillEntities;
    }

    public static List<DataEntity> getDataEntities(JSONObject json_object){
        List<DataEntity> dataEntities = new ArrayList<>();
        try {

            // The two period rows are added only together: if either "from" or "to" is absent, the
            // list stays empty rather than holding one bound.
            if(json_object.has("from") && json_object.has("to")) {

                dataEntities.add(new DataEntity(
                        "charges_period_from",
                        json_object.getString("from")));

                dataEntities.add(new DataEntity(
                        "charges_period_to",
                        json_object.getString("to")));

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return dataEntities;

    }

    /**
     * The response nests twice: a top-level "data" array of categories, each with its own "data"
     * array of services. Every service is flattened into one list in category order. A
     * JSONException on any service abandons all later services, including those in later
     * categories, but keeps the ones already added.
     */
    public static List<ServiceEntity> getServiceEntities(JSONObject json_object){


        List<ServiceEntity> serviceEntities = new ArrayList<>();

        try {
            JSONArray categoriesJSONArray = json_object.getJSONArray("data");

            for (int i = 0; i < categoriesJSONArray.length(); i++) {
                JSONObject categoryJSONObject = categoriesJSONArray.getJSONObject(i);
                JSONArray servicesJSONArray = categoryJSONObject.getJSONArray("data");

                for (int j = 0; j < servicesJSONArray.length(); j++) {
                    ServiceEntity serviceEntity = new ServiceEntity();
                    JSONObject serviceEntityJJSONObject = servicesJSONArray.getJSONObject(j);



                    // Every key read here with getString or getInt is required; the optional ones
                    // below are guarded with has or isNull.
                    serviceEntity.setOfferId(serviceEntityJJSONObject.getString("offer_id"));
                    serviceEntity.setCampaignId(serviceEntityJJSONObject.getInt("campaign_id"));
                    serviceEntity.setBundleId(serviceEntityJJSONObject.getInt("bundle_id"));

                    serviceEntity.setAct(serviceEntityJJSONObject.getInt("act"));
                    serviceEntity.setDeact(serviceEntityJJSONObject.getInt("deact"));
                    serviceEntity.setCategoryName(serviceEntityJJSONObject.getString("category_name"));
                    serviceEntity.setSubCategoryName(serviceEntityJJSONObject.getString("subcategory_name"));
                    serviceEntity.setCost(serviceEntityJJSONObject.getString("cost"));
                    serviceEntity.setTitle(serviceEntityJJSONObject.getString("title"));
                    serviceEntity.setDesc(serviceEntityJJSONObject.getString("desc"));
                    serviceEntity.setCurrency(serviceEntityJJSONObject.getString("currency"));
                    serviceEntity.setImg(serviceEntityJJSONObject.getString("thumbnail"));
                    serviceEntity.setUnit(serviceEntityJJSONObject.getString("unit"));
                    // A missing isActivated flag is stored as 0.
                    if(serviceEntityJJSONObject.has("isActivated"))
                        serviceEntity.setIsActivated(serviceEntityJJSONObject.getInt("isActivated"));
                    else if(!serviceEntityJJSONObject.has("isActivated"))
                        serviceEntity.setIsActivated(0);

                    // a subcategory of "null" puts the service in state 4, otherwise state 2
                    if(serviceEntityJJSONObject.getString("subcategory_name").equalsIgnoreCase("null")){
                        serviceEntity.setState(4);
                    }else{
                        serviceEntity.setState(2);
                    }

                    // "name" takes precedence over "systemName". If neither is present, the system
                    // name is left at whatever ServiceEntity starts with.
                    if(serviceEntityJJSONObject.has("name")){
                        serviceEntity.setSystemName(serviceEntityJJSONObject.getString("name"));
                    }else if(serviceEntityJJSONObject.has("systemName")){
                        serviceEntity.setSystemName(serviceEntityJJSONObject.getString("systemName"));
                    }

                    // isNull is true both when the key is absent and when it holds JSON null, so
                    // the fee fields are skipped in either case. Inside, "value" and "desc" are
                    // required, while "title" falls back to an empty string through optString.
                    if(!serviceEntityJJSONObject.isNull("subscriptionFee")) {
                        JSONObject subscriptionFee = serviceEntityJJSONObject.optJSONObject("subscriptionFee");
                        serviceEntity.setSubscriptionFeeValue(subscriptionFee.getString("value"));
                        serviceEntity.setSubscriptionFeeTitle(subscriptionFee.optString("title"));
                        serviceEntity.setSubscriptionFeeDesc(subscriptionFee.getString("desc"));
                    }

                    // Within quantity and validityPeriod every read uses opt, so a missing "value"
                    // becomes 0 for the amount and an empty string for the packet limit, without
                    // throwing.
                    if(!serviceEntityJJSONObject.isNull("quantity")) {
                        serviceEntity.setAmount(serviceEntityJJSONObject.optJSONObject("quantity").optInt("value"));
                        serviceEntity.setAmountTitle(serviceEntityJJSONObject.optJSONObject("quantity").optString("title"));
                    }

                    if(!serviceEntityJJSONObject.isNull("validityPeriod")) {
                        serviceEntity.setPacketLimit(serviceEntityJJSONObject.optJSONObject("validityPeriod").optString("value"));
                        serviceEntity.setPacketLimitTime(serviceEntityJJSONObject.optJSONObject("validityPeriod").optString("unit"));
                    }
                    serviceEntities.add(serviceEntity);
                }

            }



        } catch (JSONException e) {
            e.printStackTrace();
        }
        return serviceEntities;
    }

    /**
     * Walks the same category and service nesting as getServiceEntities, but emits one FieldEntity
     * per entry of each service's "fields" array. The fields from all services end up in one flat
     * list.
     */
    public static List<FieldEntity> getServiceEntitiesFields(JSONObject json_object){
        List<FieldEntity> fieldEntities = new ArrayList<>();
        try {
            JSONArray categoriesJSONArray = json_object.getJSONArray("data");


            for (int i = 0; i < categoriesJSONArray.length(); i++) {
                JSONObject categoryJSONObject = categoriesJSONArray.getJSONObject(i);
                JSONArray servicesJSONArray = categoryJSONObject.getJSONArray("data");

                for (int j = 0; j < servicesJSONArray.length(); j++) {
                    // "fields" is required on every service. One service without it stops the
                    // walk, and all later services contribute no fields.
                    JSONArray fieldsJSONArray = servicesJSONArray.getJSONObject(j).getJSONArray("fields");

                    for (int k = 0; k < fieldsJSONArray.length(); k++) {
                        JSONObject fieldJSONObject = fieldsJSONArray.getJSONObject(k);

                        // Each field is tagged with its service's offer_id, the same value
                        // getServiceEntities stores with setOfferId, which is what links fields
                        // back to their service.
                        fieldEntities.add(new FieldEntity(
                                fieldJSONObject.getString("title"),
                                fieldJSONObject.getString("value"),
                                fieldJSONObject.getString("type"),
                                servicesJSONArray.getJSONObject(j).getString("offer_id")));
                    }

                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return fieldEntities;
    }

    /**
     * Appends to the caller's lists without clearing them, so calling twice with the same lists
     * duplicates entries. Each of the four groups "core", "data", "voice" and "sms" must exist
     * under "data". If "voice" is missing, the core and data entries already appended stay in the
     * lists and sms is never read.
     */
    public static void setBalancesList(JSONObject json_object, List<BalanceEntity> balanceEntities, List<BalancesItemEntity> balancesItemEntities){
        try {

            JSONObject jobject_data= json_object.getJSONObject("data");
            ArrayList<String> names_list = new ArrayList<>();
            names_list.add(0, "core");
            names_list.add(1, "data");
            names_list.add(2, "voice");
            names_list.add(3, "sms");
            // The bound of 4 matches the four names added just above; adding a group means
            // extending both.
            for(int s=0; s < 4; s++) {
                JSONObject current_object = jobject_data.getJSONObject(names_list.get(s));
                // "core" balances keep decimals, the others are whole numbers
                if(names_list.get(s).equalsIgnoreCase(names_list.get(0))){
                    // total and unit are read with optString, so a missing value reaches
                    // Utilities.getRoundedNumber or getIntNumber as an empty string instead of
                    // throwing.
                    balanceEntities.add(new BalanceEntity(names_list.get(s), Utilities.getRoundedNumber(current_object.optString("total")), current_object.optString("unit")));


                }else{
                    balanceEntities.add(new BalanceEntity(names_list.get(s), Utilities.getIntNumber(current_object.optString("total")), current_object.optString("unit")));

                }
                // Each item takes the group's name and the group-level unit, not a unit of its
                // own. For example, an "sms" group with two items produces one BalanceEntity named
                // "sms" and two BalancesItemEntity rows also named "sms".
                JSONArray items_jarray = current_object.getJSONArray("items");
                for (int cc = 0; cc < items_jarray.length(); cc++) {
                    JSONObject jobject_item = items_jarray.getJSONObject(cc);
                    // Items follow the same rule as the group total: decimals are kept for "core"
                    // and whole numbers are used for the others.
                    if(names_list.get(s).equalsIgnoreCase(names_list.get(0))){
                        // An expiresIn whose text is the literal "null" becomes an empty string.
                        // Any other value is formatted as a date, and "title", "value" and
                        // "expiresIn" are all required.
                        balancesItemEntities.add(new BalancesItemEntity(names_list.get(s), jobject_item.getString("title"), Utilities.getRoundedNumber(jobject_item.getString("value")),
                                jobject_item.getString("expiresIn").equals("null") ? "" : Utilities.getFormattedDate(jobject_item.getString("expiresIn")), current_object.optString("unit")));

                    }else{
                        balancesItemEntities.add(new BalancesItemEntity(names_list.get(s), jobject_item.getString("title"), Utilities.getIntNumber(jobject_item.getString("value")),
                                jobject_item.getString("expiresIn").equals("null") ? "" : Utilities.getFormattedDate(jobject_item.getString("expiresIn")), current_object.optString("unit")));

                    }

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads data.profile_cards in array order, passing false as the first Card argument for every
     * card. A card missing "number" or "id" ends the list at that point, and a missing "data" or
     * "profile_cards" gives an empty list.
     */
    public static  List<Card> getCardsList(JSONObject json_object){
        List<Card> cards = new ArrayList<>();
        try {
            JSONObject json_object_data = json_object.getJSONObject("data");
            JSONArray cardsListJsonArray = json_object_data.getJSONArray("profile_cards");


            for (int i = 0; i < cardsListJsonArray.length(); i++) {
                JSONObject cardJsonObject = cardsListJsonArray.getJSONObject(i);
                cards.add(new Card(false, cardJsonObject.getString("number"), cardJsonObject.getInt("id")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return cards;
    }

}
