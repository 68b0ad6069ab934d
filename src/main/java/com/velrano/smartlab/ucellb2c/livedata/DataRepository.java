/*
 * Wraps one AppDatabase in a lazily created singleton, and each method forwards to one or more of
 * that database's DAOs. Reads return the DAO's LiveData directly, except the subscriber info list,
 * which goes through a MediatorLiveData that only republishes once the database's created flag
 * holds a value. Several list inserts empty their table first so the new list replaces the old
 * rows, while others add to what is stored; InsertOffersList also clears tabs, so tabs must be
 * inserted after offers. The methods do no threading of their own, so callers decide which thread
 * the writes run on.
 */
package com.velrano.smartlab.ucellb2c.livedata;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;

import com.velrano.smartlab.ucellb2c.livedata.db.AppDatabase;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.BalanceEntity;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.BalancesItemEntity;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.ChargesEntity;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.DataEntity;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.FieldEntity;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.HelloEntity;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.NewsEntity;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.NumberEntity;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.OfferEntity;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.PhraseEntity;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.RefillEntity;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.ServiceEntity;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.SubscriberInfoEntity;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.TabsEntity;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.TicketCategoryEntity;
import com.velrano.smartlab.ucellb2c.livedata.db.entity.TicketEntity;
import com.velrano.smartlab.ucellb2c.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class DataRepository {
    /**
     * Created on the first getInstance call; after that, any database passed to getInstance is
     * ignored.
     */
    private static DataRepository sInstance;

    private final AppDatabase mDatabase;

    /**
     * Returned by getSubscriberInfo; it mirrors the DAO query, but it is fed only once the created
     * flag has a value.
     */
    private MediatorLiveData<List<SubscriberInfoEntity>> mObservableSubscriberInfo;

    private DataRepository(final AppDatabase database) {
        mDatabase = database;
        mObservableSubscriberInfo = new MediatorLiveData<>();
        // MediatorLiveData observes this source only while the mediator itself has active
        // observers, so DAO updates are not pulled in when nobody is listening.
        mObservableSubscriberInfo.addSource(mDatabase.subscriberInfoDao().loadAllSubcriberInfo(),
                SubscriberInfoEntities -> {
                    // Updates that arrive before the created flag has a non-null value are dropped
                    // and not replayed, so observers see nothing until the next DAO emission after
                    // the flag is set. Only null is checked here, not what the flag holds.
                    if (mDatabase.getDatabaseCreated().getValue() != null) {
                        // postValue accepts calls from any thread and delivers on the main thread,
                        // and several quick posts may be merged into the last one.
                        mObservableSubscriberInfo.postValue(SubscriberInfoEntities);
                    }
                });
    }

    public static DataRepository getInstance(final AppDatabase database) {
        // The outer check skips the lock once the instance exists, and the inner check stops two
        // threads that both saw null from building two repositories.
        if (sInstance == null) {
            synchronized (DataRepository.class) {
                if (sInstance == null) {
                    // The first database wins: a later call with a different AppDatabase still
                    // returns the repository bound to the first one.
                    sInstance = new DataRepository(database);
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns the same mediator on every call, so all observers share one stream.
     */
    public LiveData<List<SubscriberInfoEntity>> getSubscriberInfo() {
        return mObservableSubscriberInfo;
    }

    public LiveData<SubscriberInfoEntity> loadSubscriberInfo(String msisdn) {
        return mDatabase.subscriberInfoDao().loadSubscriberInfo(msisdn);
    }

    public void InsertSubscriberInfo(SubscriberInfoEntity subscriberInfoEntity) {
        // A null entity is skipped without reaching the DAO.
        if (subscriberInfoEntity != null)
            mDatabase.subscriberInfoDao().insertSubscriberInfoEntity(subscriberInfoEntity);
    }

    public void InsertServices(List<ServiceEntity> serviceEntity) {
        mDatabase.serviceDao().insertServices(serviceEntity);
    }

    public LiveData<List<ServiceEntity>> loadServicesEntityLiveData(String categoryName) {
        return mDatabase.serviceDao().loadServices(categoryName);
    }

    public LiveData<List<ServiceEntity>> loadAllServicesEntityLiveData() {
        return mDatabase.serviceDao().loadAllServices();
    }

    public LiveData<List<ServiceEntity>> loadDifferrentServicesEntityLiveData() {
        return mDatabase.serviceDao().loadDifferentServices();
    }

    public void InsertServicesFieldsList(List<FieldEntity> fieldEntities) {
        mDatabase.fieldDao().insertFields(fieldEntities);
    }

    public LiveData<List<FieldEntity>> loadAllFieldsEntityLiveData(String serviceId) {
        return mDatabase.fieldDao().loadFields(serviceId);
    }

    public LiveData<List<FieldEntity>> loadAllFieldsByCategoryNameAndSubCategoryName(String categoryName, String subCategoryName) {
        return mDatabase.fieldDao().loadFieldByCategoryNameAndSubCategoryName(categoryName, subCategoryName);
    }

    public LiveData<ServiceEntity> loadServiceEntityLiveData(String offerId) {
        return mDatabase.serviceDao().loadServiceData(offerId);
    }

    public LiveData<List<ServiceEntity>> loadServiceByCategoryNameAndSubCategoryName(String categoryName, String subCategoryName) {
        return mDatabase.serviceDao().loadServiceByCategoryNameAndSubCategoryName(categoryName, subCategoryName);
    }

    public LiveData<List<ServiceEntity>> loadListPacketServicesBySystemName(String name) {
        return mDatabase.serviceDao().loadListPacketServicesBySystemName(name);
    }

    public LiveData<List<OfferEntity>> loadAllOffersEntityLiveData() {
        return mDatabase.offerDao().loadAllOffers();
    }

    public LiveData<List<OfferEntity>> loadSelectedOffersEntityLiveData(ArrayList<Integer> arrayList) {
        // Copies the list into a boxed Integer array for the DAO query, so [3, 7] becomes {3, 7};
        // an empty list gives a zero-length array, and a null list throws at size().
        Integer[] array = new Integer[arrayList.size()];
        for (int i = 0; i < arrayList.size(); i++) {
            array[i] = arrayList.get(i);
        }
        return mDatabase.offerDao().loadSelectedOffers(array);
    }

    public LiveData<List<TabsEntity>> loadSelectedOfferTabsEntityLiveData(ArrayList<Integer> arrayList, String title) {
        // Same list-to-array copy as loadSelectedOffers, and the title is passed alongside it to
        // the tab query.
        Integer[] array = new Integer[arrayList.size()];
        for (int i = 0; i < arrayList.size(); i++) {
            array[i] = arrayList.get(i);
        }
        return mDatabase.tabDao().loadDataByArrayAndName(array, title);
    }

    public LiveData<OfferEntity> loadOffersByOfferId(String offerId) {
        return mDatabase.offerDao().loadOfferData(offerId);
    }

    public LiveData<OfferEntity> loadCurrentOffer() {
        return mDatabase.offerDao().loadCurrentOffer();
    }

    public LiveData<List<TabsEntity>> loadTabsByOfferId(String offerId) {
        return mDatabase.tabDao().loadTabsByOffer(offerId);
    }

    public LiveData<HelloEntity> loadHello(int position, String lang) {
        return mDatabase.helloDao().loadHello(position, lang);
    }

    public void InsertOffersList(ArrayList<OfferEntity> offerEntities) {
        // Clears tabs, then offers, then inserts the new offers, so no tab rows from the earlier
        // offer set survive. InsertTabsList has to be called after this method, or its rows are
        // wiped here.
        mDatabase.tabDao().deleteAllTabsData();
        mDatabase.offerDao().deleteOfferData();
        mDatabase.offerDao().insertOffers(offerEntities);
    }

    public void InsertTabsList(ArrayList<TabsEntity> tabsEntities) {
        mDatabase.tabDao().insertTabs(tabsEntities);
    }

    public void InsertOffer(OfferEntity offerEntity) {
        // Reads the stored active flag for this offer id before writing, so an offer already
        // marked active keeps the flag when it is stored again.
        Integer is_active = mDatabase.offerDao().isActive(offerEntity.getOfferId());
        // The null check must come first, because comparing 1 == is_active unboxes the value and
        // would throw on null; any value other than 1 leaves the entity's own flag as it came.
        if (is_active != null && 1 == is_active) {
            // Queries isActive a second time only to log it.
            Logger.i("IS_ACTIVE_", "->" + mDatabase.offerDao().isActive(offerEntity.getOfferId()));
            offerEntity.setIsActive(1);

            mDatabase.offerDao().insertOffer(offerEntity);
        } else {
            mDatabase.offerDao().insertOffer(offerEntity);
        }
    }

    public void InsertActiveOffer(String offerClass) {
        // Clears every active mark first, so an offer that was active before does not stay marked
        // alongside the one set next.
        mDatabase.offerDao().deactivateAllOffers();
        mDatabase.offerDao().setActiveOffer(offerClass);
    }

    public LiveData<List<BalanceEntity>> loadBalances() {
        return mDatabase.balanceDao().loadAllBalances();
    }

    public LiveData<List<BalancesItemEntity>> loadBalancesItemByName(String name) {
        return mDatabase.balancesItemDao().loadAllBalancesItemByName(name);
    }

    public void InsertBalancesData(List<BalanceEntity> balanceEntityList) {
        Logger.i("VELRANO_LIVE_DATA", "InsertBalancesData");
        // Replaces the table rather than merging into it: a list of two balances leaves exactly
        // those two rows from this call, and an empty list leaves none.
        mDatabase.balanceDao().deleteAllBalances();
        mDatabase.balanceDao().insertBalancesData(balanceEntityList);
    }

    public void InsertBalancesItemData(List<BalancesItemEntity> balancesItemEntityList) {
        Logger.i("VELRANO_LIVE_DATA", "InsertBalancesItemData");
        // Empties the items table first, so stored items absent from the new list are gone
        // afterwards.
        mDatabase.balancesItemDao().deleteAllBalancesItemsData();
        mDatabase.balancesItemDao().insertBalancesItemsData(balancesItemEntityList);
    }

    public LiveData<List<NewsEntity>> loadAllNews() {
        return mDatabase.newsDao().loadAllNews();
    }

    public LiveData<NewsEntity> loadNews(int id) {
        return mDatabase.newsDao().loadNews(id);
    }

    public LiveData<List<DataEntity>> loadData() {
        return mDatabase.dataDao().loadData();
    }

    public void InsertData(DataEntity dataEntity) {
        mDatabase.dataDao().insertData(dataEntity);
    }

    public void InsertListData(List<DataEntity> dataEntities) {
        mDatabase.dataDao().insertListData(dataEntities);
    }

    public void InsertNumbers(List<NumberEntity> numberEntities) {
        // Replaces the stored numbers, so any number missing from the new list disappears.
        mDatabase.numberDao().deleteAllNumbers();
        mDatabase.numberDao().insertNumbersData(numberEntities);
    }

    public void InsertNewsData(List<NewsEntity> newsEntityList) {
        // News rows are not cleared first, so older news stays next to the new rows.
        mDatabase.newsDao().insertNewsData(newsEntityList);
    }

    public void InsertHelloData(List<HelloEntity> helloEntityList) {
        // Hello rows are fully replaced by the new list.
        mDatabase.helloDao().deleteAllHello();
        mDatabase.helloDao().insertHelloData(helloEntityList);
    }
    public void InsertActiveServices(List<ServiceEntity> serviceEntity) {
        // Makes one DAO call per service, passing only that entity's bundle id and campaign id;
        // the entities' other fields are not used, and an empty list makes no call.
        for (int i = 0; i < serviceEntity.size(); i++)
            mDatabase.serviceDao().insertActiveServices(serviceEntity.get(i).getBundleId(), serviceEntity.get(i).getCampaignId());
    }

    public LiveData<List<ServiceEntity>> loadAllActiveServicesEntityLiveData() {
        return mDatabase.serviceDao().loadActiveServiceData();
    }

    public LiveData<List<NumberEntity>> loadAllNumbersEntityLiveData() {
        return mDatabase.numberDao().loadNumbersData();
    }

    public void changeActiveNumbersEntityLiveData(String msisdn) {
        // Clears the active mark on all numbers before marking msisdn, so the number that was
        // active before does not stay marked.
        mDatabase.numberDao().deactivateNumbers();
        mDatabase.numberDao().changeActiveNumber(msisdn);
    }

    public LiveData<List<TicketEntity>> loadAllConversation() {
        return mDatabase.ticketDao().loadAlltickets();
    }

    public LiveData<TicketEntity> loadTicket(int ticketId) {
        return mDatabase.ticketDao().loadTicket(ticketId);
    }

    public void InsertTicketsData(List<TicketEntity> conversationEntityList) {
        // Replaces all tickets; InsertTicketData below adds a single ticket without clearing.
        mDatabase.ticketDao().deleteAlltickets();
        mDatabase.ticketDao().insertTicketsData(conversationEntityList);
    }

    public void InsertTicketData(TicketEntity ticketEntity) {
        mDatabase.ticketDao().insertTicketData(ticketEntity);
    }

    public LiveData<List<TicketCategoryEntity>> loadTicketsCategories() {
        return mDatabase.ticketCategoryDao().loadAllticketsCategories();
    }

    public void InsertTicketsCategoriesData(List<TicketCategoryEntity> ticketCategoryEntityList) {
        // Categories are fully replaced by the new list.
        mDatabase.ticketCategoryDao().deleteAllTicketsCategories();
        mDatabase.ticketCategoryDao().insertTicketsData(ticketCategoryEntityList);
    }

    public void InsertPhrases(List<PhraseEntity> phraseEntities) {
        // Deletes only the phrases for the first entity's ticket id; phrases in the list with
        // other ticket ids are added without their old rows being cleared. An empty list skips the
        // delete.
        if (phraseEntities.size() > 0)
            mDatabase.phrasesDao().deleteAllPhrasesByTicketdId(phraseEntities.get(0).getTicketId());

        mDatabase.phrasesDao().insertPhrases(phraseEntities);
    }

    public LiveData<List<PhraseEntity>> loadPhrasesByTicked(int ticketId) {
        return mDatabase.phrasesDao().loadPhrases(ticketId);
    }

    public LiveData<List<ChargesEntity>> loadChargesData() {
        return mDatabase.chargesDao().loadData();
    }

    public void InsertCharges(List<ChargesEntity> chargesEntities) {
        // Charges are added without clearing the table, unlike refills below.
        mDatabase.chargesDao().insertData(chargesEntities);
    }

    public LiveData<List<RefillEntity>> loadRefillData() {
        return mDatabase.refillDao().loadRefillData();
    }

    public LiveData<List<RefillEntity>> refillsList() {
        return mDatabase.refillDao().refillsList();
    }

    public void InsertRefill(List<RefillEntity> refillEntities) {
        // Refills are fully replaced by the new list.
        mDatabase.refillDao().deleteAllData();
        mDatabase.refillDao().insertData(refillEntities);
    }

    public void controllService(int state, String bundleId, String campaignId){
        // state, bundleId and campaignId are passed through unchanged.
        mDatabase.serviceDao().controllService(state, bundleId, campaignId);
    }

    public void deleteAllTableData() {
        // Empties fourteen tables, deleting tabs before offers in the same order InsertOffersList
        // uses; the data and hello rows are not cleared here.
        mDatabase.fieldDao().deleteAllFieldsData();
        mDatabase.serviceDao().deleteServiceData();
        mDatabase.subscriberInfoDao().deleteSubscriberInfoData();
        mDatabase.tabDao().deleteAllTabsData();
        mDatabase.offerDao().deleteOfferData();
        mDatabase.balancesItemDao().deleteAllBalancesItemsData();
        mDatabase.balanceDao().deleteAllBalances();
        mDatabase.newsDao().deleteAllNews();
        mDatabase.numberDao().deleteAllNumbers();
        mDatabase.ticketDao().deleteAlltickets();
        mDatabase.ticketCategoryDao().deleteAllTicketsCategories();
        mDatabase.phrasesDao().deleteAllPhrases();
        mDatabase.chargesDao().deleteAllData();
        mDatabase.refillDao().deleteAllData();
    }
}
