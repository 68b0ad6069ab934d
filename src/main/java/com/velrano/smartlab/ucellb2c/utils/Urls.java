/*
 * Holds the backend endpoint addresses as interface constants, grouped by feature: auth, profile,
 * plans and services, promotions, news, roaming, USSD, FAQ, support tickets and static pages. Most
 * end with a slash so a further path segment can be appended directly. Some do not, so callers
 * must know which form each takes. Two contain a literal <id> placeholder that the real identifier
 * must replace before use. Several constants share the same string, so editing one does not change
 * the others.
 */
package com.velrano.smartlab.ucellb2c.utils;

public interface Urls {
    //Auth
    String getOTPcode = "https://app-backend.example/v2/auth/";
    /**
     * Identical to getOTPcode, so the two requests differ only in how callers send them.
     */
    String sendOTPcode = "https://app-backend.example/v2/auth/";
    String getNewToken = "https://app-backend.example/v2/auth/tokens/";

    //Profile
    String balance = "https://app-backend.example/v2/balance/";
    /**
     * Also the same address as the two OTP constants above.
     */
    String deleteSession = "https://app-backend.example/v2/auth/";
    String subscriberNumbers = "https://app-backend.example/v2/subscriber/phone-numbers/";
    String pinCode = "https://app-backend.example/v2/pin-code/";
    /**
     * Has no trailing slash, as do greeting, updateApp, the static pages and rouming, so appending
     * a segment needs a separator added.
     */
    String subscriberCharges = "https://app-backend.example/v2/subscriber/charges";
    String currentRate = "https://app-backend.example/v2/balance/currency/";
    String greeting = "https://app-backend.example/v2/greeting";
    String updateApp = "https://app-backend.example/v2/additional/android-app";
    String detalizationState = "https://app-backend.example/v2/service/call-history/state/";
    String orderDetalization = "https://app-backend.example/v2/service/call-history/";
    String offerGuestAll = "https://app-backend.example/v2/offer/guest/all/";
    String serviceGuestCategories = "https://app-backend.example/v2/service/guest/categories/";


    //MyVelrano
    String userData = "https://app-backend.example/v2/subscriber/info/";
    String currentPlan = "https://app-backend.example/v2/offer/current/";
    String getPlan = "https://app-backend.example/v2/offer/";
    String activateService = "https://app-backend.example/v2/service/activate/";
    String availablePlans = "https://app-backend.example/v2/offer/available/";
    String changePlan = "https://app-backend.example/v2/offer/change/";
    String deactivateService = "https://app-backend.example/v2/service/deactivate/";
    String activeSessions = "https://app-backend.example/v2/auth/active-sessions/";
    String privacyPolice = "https://app-backend.example/v2/additional/static-pages/privacy_policy";
    /**
     * The <id> segment is literal text and must be replaced with the session identifier before the
     * request is sent.
     */
    String terminateSession = "https://app-backend.example/v2/auth/<id>/terminate/";
    String terminateAll = "https://app-backend.example/v2/auth/all/";
    String authAndMyVelranoBackground = "https://app-backend.example/v2/greeting/default-images/";


    //Promotions
    String getPromotion = "https://app-backend.example/v2/promotion/";
    /**
     * Ends in page/, as allNews does, so a further segment is expected after it.
     */
    String getPromotions = "https://app-backend.example/v2/promotions/page/";
    String availableServices = "https://app-backend.example/v2/service/categories/";

    //News
    String allNews = "https://app-backend.example/v2/news/page/";
    String news = "https://app-backend.example/v2/news/";

    //Roming
    String rouming = "https://app-backend.example/v2/roamers";

    //Utolov
    String utolovCheckProfile ="https://app-backend.example/v2/ussd/";

    //Phone Number
    String supportPhoneNumber = "https://app-backend.example/v2/faq/info/";


    //FAQ
    String faqsThemes = "https://app-backend.example/v2/faq/themes/";
    String fasqQuestion = "https://app-backend.example/v2/faq/question/";
    /**
     * The <id> segment is literal text and must be replaced with the theme identifier.
     */
    String faqsTheme = "https://app-backend.example/v2/faq/theme/<id>/questions/";


    //Ticket_category
    String ticket_category = "https://app-backend.example/v2/ticket/onccgetcats/";
    String new_tickets = "https://app-backend.example/v2/ticket/occnewtckt/";
    String ticket_info = "https://app-backend.example/v2/ticket/onccgettckt/";
    String send_draft_ticket = "https://app-backend.example/v2/ticket/onccdraft2tckt/";
    String close_ticket = "https://app-backend.example/v2/ticket/onccclosesbs/";
    String makeClaim = "https://app-backend.example/v2/ticket/onccmakeclm/";
    String add_phrases = "https://app-backend.example/v2/ticket/onccnewphrsbs/";
    String all_tickets = "https://app-backend.example/v2/ticket/onccgettckts/";


    //Static page
    String publicOffer = "https://app-backend.example/v2/additional/static-pages/public_offer";

}
